/*
 * Drives the navigation drawer: an expandable list of menu groups and their children, a row of
 * sticky rubric views, and a header with a search field and a settings icon. Clicks on list rows,
 * sticky rows and header controls pass a rubric and an argument bundle tagged with the "Menü"
 * origin to the registered RubricExhibitor, then close the drawer. setMenuItems feeds both the
 * list adapter and the sticky row. setSelectedItem or exhibit stores the current item and its
 * arguments, and updateSideMenuSelection works out from them which list row or sticky view to
 * highlight. The header and sticky handlers use rubricExhibitor without a null check, so
 * setRubricExhibitor has to come before any of those clicks.
 */
package de.eldelio.ntv.appframe;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import de.eldelio.ntv.billing.Billing;
import de.eldelio.ntv.data.config.Menu;
import de.eldelio.ntv.data.config.MenuItem;
import de.eldelio.ntv.data.config.MenuItemType;
import de.eldelio.ntv.data.config.Rubric;
import de.eldelio.ntv.data.config.StockRubric;
import de.eldelio.ntv.data.config.VisibilityPolicy;
import de.eldelio.ntv.data.stock.StockInstrument;
import de.eldelio.ntv.data.tracking.GoogleAnalyticsPixelItem;
import de.eldelio.ntv.data.tracking.PixelItem;
import de.eldelio.ntv.main.stock.StockListDetailsFragment;
import de.eldelio.ntv.newsreader.lib.R;
import de.eldelio.robotarms.graphics.ImageUtil;
import de.eldelio.robotarms.util.StandardUtil;

import java.util.ArrayList;
import java.util.List;

public class SideMenu implements MenuItemNavigationControl
{
    private RubricNavigationAdapter rubricNavigationAdapter;
    private final ViewGroup drawerContentPane;
    private ExpandableListView menuView;
    private RubricExhibitor rubricExhibitor;
    private DrawerLayout drawerLayout;

    /**
     * Last selection and its arguments, stored by setSelectedItem. updateSideMenuSelection reads
     * them again each time it runs, including from the runnables that click listeners post.
     */
    private MenuItem menuItem;
    private Bundle menuItemArgs;
    private ViewGroup stickyArea;

    /**
     * Filtered in the same order as the child views added to stickyArea, so an index in this list
     * is also the index of that rubric's view. Selection highlighting depends on this.
     */
    private final ArrayList<Rubric> stickyItems = new ArrayList<>();

    /**
     * Main-thread handler used to refresh the highlight after the list has finished handling a
     * click.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public SideMenu(final Activity activity, final boolean singlePaneMode) {
        this.rubricNavigationAdapter = new RubricNavigationAdapter(activity, singlePaneMode);
        drawerLayout = activity.findViewById(R.id.drawer_layout);
        this.drawerContentPane = drawerLayout.findViewById(R.id.drawer_content);
        menuView = drawerLayout.findViewById(R.id.sideMenu);
        // Single choice keeps at most one checked row, which lets updateSideMenuSelection clear
        // the old highlight through getCheckedItemPosition.
        menuView.setChoiceMode(ExpandableListView.CHOICE_MODE_SINGLE);

        stickyArea = drawerLayout.findViewById(R.id.stickyItems);
        final View stickyHeader = drawerLayout.findViewById(R.id.stickyHeader);
        setupHeader(stickyHeader);

        menuView.setAdapter(rubricNavigationAdapter);
        expandGroups();
        // Returning true consumes the click, so the list neither expands nor collapses the group.
        // Rubric groups are exhibited and consume the click, and non-collapsible Menu groups also
        // consume it. Everything else returns false, so the list toggles that group's expansion.
        menuView.setOnGroupClickListener((expandableListView, view, groupPosition, id) -> {
            // Posted before any early return, so the highlight is recomputed even when the click
            // is ignored.
            handler.post(this::updateSideMenuSelection);
            // Skips the click when no exhibitor is set or the position is past the adapter's
            // current group count.
            if (rubricExhibitor == null || rubricNavigationAdapter.getGroupCount() <= groupPosition) {
                return false;
            }
            Object item = rubricNavigationAdapter.getGroup(groupPosition);
            if (item instanceof Rubric) {
                rubricExhibitor.exhibit((Rubric) item, GoogleAnalyticsPixelItem.createBundleWithOrigin("Menü"));
                drawerLayout.closeDrawer(drawerContentPane);
                return true;
            }
            boolean dontExpand = false;
            if (item instanceof Menu) {
                // A non-collapsible menu acts as a link: it opens its click URL when one is set,
                // and it never expands.
                if (!((Menu) item).isCollapsible() && StandardUtil.hasContent(((Menu) item).getClickUrl())) {
                    ClickTargets.invokeClickTarget(drawerLayout.getContext(), ((Menu) item).getClickUrl(), null, null);
                }
                if (!((Menu) item).isCollapsible())
                    dontExpand = true;
            }
            return dontExpand;
        });
        menuView.setOnChildClickListener((expandableListView, view, groupPosition, childPosition, id) -> {
            if (rubricExhibitor == null || rubricNavigationAdapter.getGroupCount() <= groupPosition ||
                    rubricNavigationAdapter.getChildrenCount(groupPosition) <= childPosition) {
                return false;
            }

            Object item = rubricNavigationAdapter.getChild(groupPosition, childPosition);

            // Unlike the group listener, the refresh is posted only after the bounds check has
            // passed.
            handler.post(this::updateSideMenuSelection);
            if (item instanceof Rubric) {
                rubricExhibitor.exhibit((Rubric) item, GoogleAnalyticsPixelItem.createBundleWithOrigin("Menü"));
                drawerLayout.closeDrawer(drawerContentPane);
                return true;
            }

            if (item instanceof StockRubric.StockInstrumentMenuItem) {
                StockRubric.StockInstrumentMenuItem instrumentItem = (StockRubric.StockInstrumentMenuItem) item;
                StockRubric rubric = instrumentItem.getStockRubric();
                StockInstrument stockInstrument = instrumentItem.getStockInstrument();
                // An instrument entry without an instrument still shows its stock rubric, but with
                // an empty bundle. Otherwise the arguments carry the instrument so the details
                // fragment can select it.
                Bundle bundle = stockInstrument == null ? new Bundle() : StockListDetailsFragment.createArguments(stockInstrument, rubric);
                rubricExhibitor.exhibit(rubric, PixelItem.putOrigin(bundle, "Menü"));
                drawerLayout.closeDrawer(drawerContentPane);
            }

            // Instrument entries fall through to here as well, so only plain Rubric children
            // consume the click.
            return false;
        });
    }

    private void setupHeader(View stickyHeader) {
        final EditText searchInput = stickyHeader.findViewById(R.id.searchInput);
        searchInput.setCompoundDrawablesWithIntrinsicBounds(ImageUtil.getTintedDrawable(searchInput.getContext(), R.drawable.ic_menu_search, searchInput.getContext().getResources().getColor(R.color.intention_foregroundGrey)), null, null, null);
        // Acts only on the IME search action with non-blank trimmed text, for example "  dax "
        // becomes "dax". Any other case returns false and leaves the editor's default handling in
        // place.
        searchInput.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                CharSequence text = StandardUtil.noNull(textView.getText());
                String query = text.toString().trim();
                if (StandardUtil.hasContent(query)) {
                    // Focus is dropped and the keyboard hidden before the drawer closes, so the
                    // keyboard does not stay open over the search result.
                    searchInput.clearFocus();
                    Rubric searchRubric = NtvApplication.getCurrentApplication().getRubricProvider().getRubric(MenuItemType.SEARCH, null);
                    Bundle bundle = new Bundle();
                    bundle.putString("de.syvovio.Bundle.SEARCH_QUERY", query);
                    rubricExhibitor.exhibit(searchRubric, PixelItem.putOrigin(bundle, "Menü"));
                    InputMethodManager imm = (InputMethodManager) searchInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (null != imm) {
                        imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
                    }
                    drawerLayout.closeDrawer(drawerContentPane);
                    return true;
                }
            }
            return false;
        });

        stickyHeader.findViewById(R.id.iconSettings).setOnClickListener(view -> {
            Rubric informationRubric = NtvApplication.getCurrentApplication().getRubricProvider().getRubric(MenuItemType.INFO, null);
            Bundle bundle = new Bundle();
            rubricExhibitor.exhibit(informationRubric, PixelItem.putOrigin(bundle, "Menü"));
            drawerLayout.closeDrawer(drawerContentPane);
        });
    }

    /**
     * Syncs the list's expansion with the adapter's isExpanded. A group the adapter does not
     * report as expanded is collapsed, unless it is a non-collapsible Menu, which keeps its
     * current state. Group index i is used directly on getMenuItems, so this relies on adapter
     * groups matching that list one to one.
     */
    private void expandGroups() {
        if (menuView != null && rubricNavigationAdapter != null) {
            for (int i = 0; i < rubricNavigationAdapter.getGroupCount(); i++) {
                if (rubricNavigationAdapter.isExpanded(i)) {
                    menuView.expandGroup(i, false);
                } else {
                    final Object menuItem = getMenuItems().get(i);
                    if (!(menuItem instanceof Menu) || ((Menu) menuItem).isCollapsible()) {
                        menuView.collapseGroup(i);
                    }
                }
            }
        }
    }

    public void setSelectedItem(MenuItem item, Bundle args) {
        this.menuItem = item;
        this.menuItemArgs = args;
        updateSideMenuSelection();
    }

    /**
     * First clears the old highlight: the checked list row if there is one, otherwise every sticky
     * view. It then scans the top-level items in order and stops at the first match. Children of
     * expanded Menu groups are tried first. Next come children of expanded Rubrics, then the group
     * row of a collapsed Rubric that contains the item, then a top-level item equal to it. Only
     * when the list has no match is a sticky view selected.
     */
    private void updateSideMenuSelection() {
        MenuItem item = menuItem;
        Bundle args = menuItemArgs;
        int selectedPosition = menuView.getCheckedItemPosition();
        if (selectedPosition != ExpandableListView.INVALID_POSITION) {
            menuView.setItemChecked(selectedPosition, false);
        } else {
            for (int index = 0; index < stickyArea.getChildCount(); index++) {
                final View child = stickyArea.getChildAt(index);
                child.setSelected(false);
            }
        }

        List<MenuItem> menuItems = rubricNavigationAdapter.getMenuItems();

        for (int i = 0; i < menuItems.size(); i++) {
            MenuItem menuItem = menuItems.get(i);

            if (menuItem instanceof Menu && rubricNavigationAdapter.isExpanded(i)) {
                List<MenuItem> subitems = ((Menu) menuItem).getItems();

                // Stock selections are matched by the instrument in the arguments, not by rubric
                // equality. Two instruments match on equal instrument ids. If either one is null,
                // the entry matches only when both are null, for example an entry without an
                // instrument while the arguments carry none.
                if (item instanceof StockRubric) {
                    StockInstrument currentInstrument = StockListDetailsFragment.getStockInstrumentFromArgs(args);
                    for (int s = 0; s < subitems.size(); s++) {
                        MenuItem subitem = subitems.get(s);
                        if (subitem instanceof StockRubric.StockInstrumentMenuItem) {
                            StockInstrument instrument = ((StockRubric.StockInstrumentMenuItem) subitem).getStockInstrument();
                            if (currentInstrument != null && instrument != null) {
                                // always compare the InstrumentIds.
                                if (currentInstrument.getInstrumentId().equals(instrument.getInstrumentId())) {
                                    highlightSelectedSubItem(i, s);
                                    return;
                                }
                            } else if (currentInstrument == instrument) {
                                highlightSelectedSubItem(i, s);
                                return;
                            }
                        }
                    }
                } else if (highlightSelectedSubItem(item, i, subitems)) {
                    return;
                }
            }

            // For a Rubric with subitems: if it is expanded, the matching child is highlighted. If
            // it is collapsed but contains the selection, its group row stands in for it.
            if (menuItem instanceof Rubric) {
                Rubric rubric = (Rubric) menuItem;
                if (rubric.hasSubitems()) {
                    if (rubric.isExpandable() && rubricNavigationAdapter.isExpanded(i)) {
                        // expanded rubric: highlight the matching sub item
                        if (highlightSelectedSubItem(item, i, rubric.getSubitems())) {
                            return;
                        }
                    } else if (rubric.getSubitems().contains(item)) {
                        // collapsed rubric with the selection being a sub item
                        long packedGroupPosition = ExpandableListView.getPackedPositionForGroup(i);
                        menuView.setItemChecked(menuView.getFlatListPosition(packedGroupPosition), true);
                        return;
                    }
                }
            }

            // The group's packed position has to be converted to a flat list position, because
            // setItemChecked works on flat positions.
            if (menuItem.equals(item)) {
                long flatListPosition = ExpandableListView.getPackedPositionForGroup(i);
                selectedPosition = menuView.getFlatListPosition(flatListPosition);
                menuView.setItemChecked(selectedPosition, true);
                return; // we got it.
            }
        }

        // Reached only when no list row matched. The sticky view at the rubric's index in
        // stickyItems is selected and all other sticky views are deselected.
        if (item instanceof Rubric && stickyItems.contains(item)) {
            int selectedIndex = stickyItems.indexOf(item);
            for (int index = 0; index < stickyArea.getChildCount(); index++) {
                final View child = stickyArea.getChildAt(index);
                child.setSelected(index == selectedIndex);
            }
        }
    }

    /**
     * Linear search using equals. Only the first equal child is highlighted, and the return value
     * tells the caller whether to stop scanning.
     */
    private boolean highlightSelectedSubItem(MenuItem sub, int index, List<? extends MenuItem> subItems) {
        for (int s = 0; s < subItems.size(); s++) {
            MenuItem subitem = subItems.get(s);
            if (subitem.equals(sub)) {
                highlightSelectedSubItem(index, s);
                return true;
            }
        }
        return false;
    }

    /**
     * Expands the group first so the child row exists in the flat list before its position is
     * looked up and checked.
     */
    private void highlightSelectedSubItem(int parentIndex, int s) {
        int selectedPosition;
        menuView.expandGroup(parentIndex);
        long flatListPosition = ExpandableListView.getPackedPositionForChild(parentIndex, s);
        selectedPosition = menuView.getFlatListPosition(flatListPosition);
        menuView.setItemChecked(selectedPosition, true);
    }

    @Override
    public List<MenuItem> getMenuItems() {
        return rubricNavigationAdapter.getMenuItems();
    }

    /**
     * A rubric becomes sticky only when its visibility is STICKY. NOADS rubrics are skipped when
     * billing is unsupported, and ad rubrics are skipped when the user is ads-free. The sticky
     * views are rebuilt from scratch, and the area is hidden when none remain.
     */
    @Override
    public void setMenuItems(List<MenuItem> menuItems) {
        rubricNavigationAdapter.setMenuItems(menuItems);

        stickyItems.clear();
        for (MenuItem item : menuItems) {
            if (item instanceof Rubric && VisibilityPolicy.STICKY.equals(((Rubric) item).getVisibility())) {
                if (MenuItemType.NOADS.equals(item.getItemType()) && !Billing.isBillingSupported()) {
                    continue; // noads not supported.
                }
                if (((Rubric) item).isAd() && Billing.isAdsFree()) {
                    continue;
                }
                stickyItems.add((Rubric) item);
            }
        }
        stickyArea.removeAllViews();
        if (stickyItems.isEmpty()) {
            stickyArea.setVisibility(View.GONE);
        } else {
            stickyArea.setVisibility(View.VISIBLE);
            LayoutInflater inflater = LayoutInflater.from(menuView.getContext());
            for (Rubric rubric : stickyItems) {
                View item = inflater.inflate(R.layout.list_item_sidebar, stickyArea, false);
                stickyArea.addView(item);
                // Closes every drawer, not just the content pane as the list listeners do.
                item.setOnClickListener(view -> {
                    rubricExhibitor.exhibit(rubric, GoogleAnalyticsPixelItem.createBundleWithOrigin("Menü"));
                    drawerLayout.closeDrawers();
                });
                ImageView icon = item.findViewById(R.id.icon);
                View groupIndicator = item.findViewById(R.id.groupIndicator);
                TextView title = item.findViewById(R.id.text);
                View indicator = item.findViewById(R.id.indicator);
                if (groupIndicator != null) {
                    groupIndicator.setVisibility(View.GONE);
                }
                if (icon != null) {
                    // Shows the drawable MenuIcons returns right away, and the callback swaps in
                    // any drawable it is later handed.
                    icon.setImageDrawable(MenuIcons.get(rubric, (fpath, drawable) -> icon.setImageDrawable(drawable)));
                }
                title.setText(rubric.getName());
                RubricNavigationAdapter.applyNewIndicator(indicator, rubric);
            }
        }
        // The font and expansion state are applied again because the views and the adapter
        // contents have just been replaced.
        ApplicationFont.applyFont(stickyArea);
        expandGroups();
    }

    @Override
    public boolean exhibit(final Rubric rubric, final Bundle args) {
        if (!rubric.isExternal()) {
            setSelectedItem(rubric, args);
        }
        return true;
    }

    @Override
    public void setRubricExhibitor(final RubricExhibitor rubricExhibitor) {
        this.rubricExhibitor = rubricExhibitor;
    }

    @Override
    public boolean isActiveRubric(MenuItem menuItem) {
        if (menuItem instanceof Rubric) {
            return rubricNavigationAdapter.isRubricEnabled((Rubric) menuItem);
        }
        return false;
    }

    /**
     * Setting the adapter again rebuilds the list, and expandGroups then restores expansion from
     * the adapter's state.
     */
    public void refreshLayout() {
        menuView.setAdapter(rubricNavigationAdapter);
        expandGroups();
    }
}
