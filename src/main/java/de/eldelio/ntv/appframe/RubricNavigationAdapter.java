/*
 * Serves the navigation menu to an expandable list. Each top-level item is a group, and its
 * children are a menu's items or an expandable rubric's subitems. Group and child rows are built
 * by two ItemViewRecyclers whose binders set the title, the badge, the fold indicator and the
 * highlight, reading the selected item from a field. The expanded state is stored in
 * SharedPreferences under a per-group key list, which setItems rebuilds in step with the item
 * list. An empty item list is replaced by a loading placeholder, so there is always at least one
 * group, and observers are notified after each replacement.
 */
package de.eldelio.ntv.appframe;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.util2.CommonUtils;
import de.eldelio.lit.ntv.android.R;
import de.eldelio.ntv.data.config.Menu;
import de.eldelio.ntv.data.config.MenuItem2;
import de.eldelio.ntv.data.config.MenuItemType;
import de.eldelio.ntv.data.config.Rubric;
import de.syvovio.components.ui.ItemViewRecycler;
import de.eldelio.robotarms.graphics.ImageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter that displays the menu items that can be used for navigation.
 */
public class RubricNavigationAdapter implements ExpandableListAdapter {
    private final GroupExpandState expandState;
    /**
     * Never empty: the constructor and setItems insert the loading placeholder when there is
     * nothing else to show.
     */
    private final List items = new ArrayList();
    private MenuItem2 selectedItem = null;
    private final MenuItem2 loadingItem;
    private final ItemViewRecycler groupRecycler;
    private final ItemViewRecycler childRecycler;
    private final int normalColor;
    private final int highlightColor;
    /**
     * Accessed only while synchronized on itself, in register, unregister and notifyObservers.
     */
    private final List observers = new ArrayList();

    /**
     * A menu counts all its items, and a rubric counts its subitems only when it is expandable and
     * has some; any other item has no children.
     */
    private int getSubitemCount(MenuItem2 item) {
        if (item instanceof Menu) {
            return ((Menu) item).getItems().size();
        } else if (item instanceof Rubric) {
            Rubric rubric = (Rubric) item;
            if (rubric.isExpandable() && CommonUtils.hasItems(rubric.getSubitems())) {
                return rubric.getSubitems().size();
            }
        }
        return 0;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        MenuItem2 group = (MenuItem2) items.get(groupPosition);
        if (group instanceof Menu) {
            return ((Menu) group).getItems().get(childPosition);
        } else if (group instanceof Rubric) {
            Rubric rubric = (Rubric) group;
            // Here rubric subitems are returned without checking isExpandable, whereas the count
            // in getSubitemCount requires it.
            if (CommonUtils.hasItems(rubric.getSubitems())) {
                return rubric.getSubitems().get(childPosition);
            }
        }
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        MenuItem2 item = (MenuItem2) getChild(groupPosition, childPosition);
        return childRecycler.getView(item, convertView, parent);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        int size = 0;
        // A negative position yields zero rather than an index error.
        if (groupPosition >= 0) {
            size = getSubitemCount((MenuItem2) items.get(groupPosition));
        }
        return size;
    }

    /**
     * Group g's id is (g + 1) * 1000. Child ids are negated, so group 2, child 5 gives -3005. A child id
     * of 1000 would collide with the next group's first child (-2000 for group 0).
     */
    @Override
    public long getCombinedChildId(long groupId, long childId) {
        // max. 1000 children
        return -(getCombinedGroupId(groupId) + childId);
    }

    @Override
    public long getCombinedGroupId(long groupId) {
        // Group ids are positive multiples of 1000: group 0 gives 1000 and group 2 gives 3000,
        // which keeps them apart from the negative child ids.
        return (groupId + 1) * 1000;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return items.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return items.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        MenuItem2 item = (MenuItem2) getGroup(groupPosition);
        return groupRecycler.getView(item, convertView, parent);
    }

    public List getItems() {
        return items;
    }

    @SuppressWarnings("unchecked")
    public List<MenuItem2> getMenuItems() {
        return (List<MenuItem2>) items;
    }

    public void setMenuItems(final List<? extends MenuItem2> menuItems) {
        setItems(menuItems);
    }

    public boolean isGroupExpanded(int groupIndex) {
        return expandState.isExpanded(groupIndex);
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, so they change whenever setItems replaces the list.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public void notifyObservers() {
        // Copying under the lock lets an observer register or unregister from inside onChanged
        // without changing the list being iterated.
        List observersCopy = new ArrayList(observers.size());
        synchronized (observers) {
            observersCopy.addAll(observers);
        }
        // dispatch the onChanged event without holding a lock
        for (DataSetObserver observer : (List<DataSetObserver>) observersCopy) {
            observer.onChanged();
        }
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        // The state is stored in preferences, so it outlives this adapter.
        expandState.setExpanded(groupPosition, false);
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        expandState.setExpanded(groupPosition, true);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        synchronized (observers) {
            observers.add(observer);
        }
    }

    public void setItems(final List menuItems) {
        items.clear();
        // Keys are cleared and rebuilt together with the items, so key index i always belongs to
        // group i; isExpanded and setExpanded rely on this.
        expandState.clearKeys();
        if (!menuItems.isEmpty()) {
            items.addAll(menuItems);
            expandState.addKeys(menuItems);
        } else {
            // The loading placeholder keeps at least one group in the list.
            items.add(loadingItem);
            expandState.addKey(loadingItem);
        }
        notifyObservers();
    }

    public void setSelectedItem(MenuItem2 selectedItem) {
        this.selectedItem = selectedItem;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        synchronized (observers) {
            observers.remove(observer);
        }
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public boolean isEmpty() {
        // Always false, because items always holds at least the loading placeholder.
        return false;
    }

    /**
     * Represents data needed to bind a menu item view in the target ItemViewRecycler
     */
    private static class ItemViewHolder {
        /**
         * Binders null-check groupIndicator, titleBold and indicator, so a layout without those
         * views still binds; title is used without a check.
         */
        private final ImageView groupIndicator;
        private final TextView title;
        private final TextView titleBold;
        private final TextView indicator;
        /**
         * Fold drawables are loaded on first use and kept per row view, so a recycled row reuses
         * them.
         */
        private Drawable foldCloseDrawable = null;
        private Drawable foldOpenDrawable = null;

        public ItemViewHolder(View convertView) {
            groupIndicator = (ImageView) convertView.findViewById(R.id.groupIndicator);
            title = (TextView) convertView.findViewById(com.appnext.core.R.id.text);
            titleBold = (TextView) convertView.findViewById(R.id.textBold);
            indicator = (TextView) convertView.findViewById(R.id.indicator);
        }
    }

    /**
     * This class keeps a separate list of keys as strings that can be used in shared preferences.
     *
     * The keys are either taken from {@link MenuItem2#getId()} or generated based on the type of the item
     * and its position when it is added using {@link #addKeys} or {@link #addKey}
     *
     * The expanded state can be stored to shared preferences using {@link #setExpanded} and it can be queried
     * using {@link #isExpanded}
     */
    private class GroupExpandState {
        private final SharedPreferences prefs;
        private final List keys = new ArrayList();

        private GroupExpandState(Context context) {
            prefs = context.getSharedPreferences("rubric_navigation", Context.MODE_PRIVATE);
        }

        /**
         * An item without an id gets its class's simple name plus its position, so a Rubric at
         * position 2 becomes Rubric2. Such keys follow position, so a reordered menu can pick up
         * another group's stored state.
         */
        private String keyFor(MenuItem2 item, int position) {
            final String id = item.getId();
            return TextUtils.isEmpty(id) ? item.getClass().getSimpleName() + position : id;
        }

        public void addKey(MenuItem2 item) {
            // keys.size() is the index the new key takes, which matches the item's index in items.
            keys.add(keyFor(item, keys.size()));
        }

        public void addKeys(List menuItems) {
            for (MenuItem2 item : (List<MenuItem2>) menuItems) {
                addKey(item);
            }
        }

        public void clearKeys() {
            keys.clear();
        }

        public boolean isExpanded(int groupPosition) {
            final String key = (String) keys.get(groupPosition);
            final MenuItem2 item = (MenuItem2) items.get(groupPosition);
            // With no stored value, a menu uses its expanded-by-default flag and any other item
            // starts collapsed.
            return prefs.getBoolean(key, (item instanceof Menu) ? ((Menu) item).isExpandedByDefault() : false);
        }

        public void setExpanded(int groupPosition, boolean expanded) {
            final String key = (String) keys.get(groupPosition);
            // apply() writes to disk in the background, while the new value is readable at once
            // from the same preferences object.
            prefs.edit().putBoolean(key, expanded).apply();
        }
    }

    public RubricNavigationAdapter(Context context) {
        // A rubric without an id, so its expand key becomes Rubric plus its position.
        this.loadingItem = new Rubric(null, MenuItemType.LOADING_HINT, context.getString(R.string.loading));
        this.expandState = new GroupExpandState(context);
        this.groupRecycler = new ItemViewRecycler<>(new RubricGroupBinder(), ItemViewHolder::new);
        this.childRecycler = new ItemViewRecycler<>(new SecondaryItemBinder(), ItemViewHolder::new);

        // Seeded before the first setItems, so the list shows the loading hint instead of nothing.
        items.add(loadingItem);
        expandState.addKey(loadingItem);

        // These are color resource ids, resolved per row with ContextCompat at bind time.
        this.normalColor = R.color.intention_iconInteractiveHighlighted;
        this.highlightColor = R.color.ntvBlueBlack2;
    }

    /**
     * When both flags are set, beta wins the text. The badge background is the indicator drawable
     * tinted with the red intention color. Indicators that are not TextViews, and items with
     * neither flag, are set to GONE.
     */
    static void applyNewBetaBadge(final View indicator, MenuItem2 item) {
        if(indicator == null) return;
        // if 'beta' or 'new' show the indicator in this style
        if ((indicator instanceof TextView) && (item.showAsNew() || item.showAsBeta())) {
            indicator.setVisibility(View.VISIBLE);
            Context context = indicator.getContext();
            Resources resources = context.getResources();
            Drawable background = ImageUtil.getTintedDrawable(context, R.drawable.indicator_background, resources.getColor(R.color.intention_backgroundNtvRed));
            indicator.setBackgroundDrawable(background);
            final TextView tv = (TextView) indicator;
            tv.setText(item.showAsBeta() ? "beta":"neu");
        } else {
            // TODO: keep hidden or remove completely?!?
            indicator.setVisibility(View.GONE);
        }
    }

    abstract class ItemViewBinder implements ItemViewRecycler.ViewBinder {
        private final int layoutRes;

        private ItemViewBinder(int layoutRes) {
            this.layoutRes = layoutRes;
        }

        public boolean showIndicator(MenuItem2 item) {
            // only show an indicator image for expandable items that have subitems
            return (item instanceof Menu) && (((Menu) item).isExpandable()) && getSubitemCount(item) > 0;
        }

        public void bindItemViews(View convertView, ItemViewHolder holder, MenuItem2 item) {
            holder.title.setText(item.getName());
            applyNewBetaBadge(holder.indicator, item);

            if (holder.groupIndicator != null) {
                holder.groupIndicator.setVisibility(showIndicator(item) ? View.VISIBLE : View.GONE);
            }

            // The selected item takes normalColor, and every other item takes highlightColor.
            int intent_iconInteractive = ContextCompat.getColor(convertView.getContext(),
                    isSelectedItem(item) ? normalColor : highlightColor);
            holder.title.setTextColor(intent_iconInteractive);

            // Layouts that have a bold title show exactly one of the two title views, chosen by
            // showSecondaryText.
            if (holder.titleBold != null) {
                holder.titleBold.setText(item.getName());
                holder.titleBold.setTextColor(intent_iconInteractive);
                final boolean showSecondary = showSecondaryText(item);
                holder.title.setVisibility(showSecondary ? View.GONE : View.VISIBLE);
                holder.titleBold.setVisibility(showSecondary ? View.VISIBLE : View.GONE);
            }
        }

        protected boolean showSecondaryText(MenuItem2 item) {
            return isSelectedItem(item);
        }

        protected boolean isSelectedItem(MenuItem2 item) {
            return item == selectedItem;
        }

        @Override
        public View createView(ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // Inflated with attachToRoot false, because the row is returned to the list rather
            // than added to parent here.
            View view = inflater.inflate(layoutRes, parent, false);
            ViewHelper.setup(view);
            return view;
        }

        @Override
        public void bind(View view, Object holder, Object data) {
            bindItemViews((View) view, (ItemViewHolder) holder, (MenuItem2) data);
        }
    }

    class RubricGroupBinder extends ItemViewBinder {
        RubricGroupBinder() {
            super(R.layout.list_item_menu);
        }

        private void updateFoldIndicator(MenuItem2 item, ItemViewHolder holder) {
            if (holder.groupIndicator != null) {
                // The group number comes from indexOf, so an item not in items (index -1) or an
                // item without children keeps its current drawable.
                final int groupNr = items.indexOf(item);
                if (groupNr >= 0 && getSubitemCount(item) > 0) {
                    Resources r = holder.groupIndicator.getResources();
                    Drawable foldDrawable = null;
                    if (expandState.isExpanded(groupNr)) {
                        if (holder.foldCloseDrawable == null) {
                            holder.foldCloseDrawable = r.getDrawable(R.drawable.fold_indicator_close);
                        }
                        foldDrawable = holder.foldCloseDrawable;
                    } else {
                        if (holder.foldOpenDrawable == null) {
                            holder.foldOpenDrawable = r.getDrawable(R.drawable.fold_indicator_open);
                        }
                        foldDrawable = holder.foldOpenDrawable;
                    }
                    holder.groupIndicator.setImageDrawable(foldDrawable);
                }
            }
        }

        @Override
        public void bindItemViews(View convertView, ItemViewHolder holder, MenuItem2 item) {
            // Runs before the base binding, which then shows or hides the indicator through
            // showIndicator; a rubric group with subitems gets a drawable here but is set to GONE
            // there.
            updateFoldIndicator(item, holder);
            super.bindItemViews(convertView, holder, item);
        }

        @Override
        protected boolean showSecondaryText(MenuItem2 item) {
            // An expanded, expandable menu with children shows the bold title even when it is not
            // selected.
            return ((item instanceof Menu) && ((Menu) item).isExpandable() && getSubitemCount(item) > 0 && isGroupExpanded(items.indexOf(item)))
                    || super.showSecondaryText(item);
        }

        @Override
        protected boolean isSelectedItem(MenuItem2 item) {
            // be selected if one of the subitems is selected
            if (item instanceof Rubric) {
                Rubric rubric = (Rubric) item;
                // A rubric with subitems counts as selected only through them; being the selected
                // item itself does not count.
                if (rubric.hasSubitems()) {
                    return rubric.getSubitems().contains(selectedItem);
                }
            }
            return super.isSelectedItem(item);
        }
    }

    /**
     * Child rows use the base binding unchanged, only with the secondary layout.
     */
    class SecondaryItemBinder extends ItemViewBinder {
        SecondaryItemBinder() {
            super(R.layout.list_item_menu_secondary);
        }
    }
}
