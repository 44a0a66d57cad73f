/*
 * Base for the stock screens: it resolves the rubric each screen reports, adds the stock search
 * action to the options menu, and opens instrument or search screens in the left pane. onCreate
 * takes the rubric from saved state first, then from the fragment arguments, and finally from the
 * provider's stock-ticker rubric. Submitting in the search view calls doSearch, which subclasses
 * may override to search in place instead of pushing a new screen. While the search is expanded,
 * the other visible menu items are hidden and their ids recorded, and collapsing shows exactly
 * those items again.
 */
package de.eldelio.ntv.main.stock;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import de.eldelio.ntv.appframe.NtvActionBarActivity;
import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.data.config.MenuItemType;
import de.eldelio.ntv.data.config.Rubric;
import de.eldelio.ntv.data.stock.StockInstrument;
import de.eldelio.ntv.main.BaseFragment;
import de.eldelio.ntv.newsreader.lib.R;
import de.eldelio.ntv.screenadapter.StockListScreenAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class StockFragment extends BaseFragment implements StockListScreenAdapter.StockRefresh {

    /**
     * Filled once in onCreate; subclasses read it through getRubric only after calling
     * super.onCreate.
     */
    private Rubric rubric = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called and the search item never appears.
        setHasOptionsMenu(true);

        if (savedInstanceState != null) {
            rubric = Rubric.getFromBundle(savedInstanceState);
        }

        // Arguments fill the rubric only when saved state did not, so a restored rubric takes
        // precedence.
        if (getArguments() != null && rubric == null) {
            rubric = Rubric.getFromBundle(getArguments());
        }

        // Fallback when neither bundle carries a rubric: the provider's rubric for the stock
        // ticker item, looked up with a null second argument.
        if (rubric == null) {
            rubric = NtvApplication.getCurrentApplication()
                    .getRubricProvider().getRubric(MenuItemType.STOCK_TICKER, null);
        }
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.stock, menu);

        final MenuItem searchItem = menu.findItem(R.id.menu_search_stock);
        // The action view is cast to the AndroidX SearchView, so the menu resource must declare
        // that class for this item.
        setupSearchAction(menu, searchItem, (SearchView) searchItem.getActionView());
    }

    private void setupSearchAction(final Menu menu, final MenuItem searchItem, final SearchView search) {
        search.setSubmitButtonEnabled(false);
        search.setQueryHint(getString(R.string.stock_search_hint));

        // Losing focus collapses the action view, which runs onMenuItemActionCollapse below and
        // brings back the hidden items.
        search.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(final View v, final boolean hasFocus) {
                if (!hasFocus) {
                    MenuItemCompat.collapseActionView(searchItem);
                }
            }
        });

        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(final String newText) {
                // Returning false leaves typing to the SearchView's default handling; only a
                // submit triggers a search.
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(final String query) {
                final CharSequence text = search.getQuery();
                if (text.length() > -1) {
                    // Goes through doSearch, so StockSearchFragment's override reruns the search
                    // in place, while other subclasses push a new search screen.
                    doSearch(text.toString());
                }
                // true marks the submit as handled, so the SearchView does not run its own default
                // search action.
                return true;
            }
        });

        //
        // expanding the search hides the other visible items
        //
        MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {
            // Ids hidden on expand, kept per listener so that collapse re-shows only these and not
            // items that were already hidden before.
            List<Integer> visibleItemsBackup = new ArrayList<>();

            @Override
            public boolean onMenuItemActionExpand(final MenuItem item) {
                visibleItemsBackup.clear();
                for (int i = 0; i < menu.size(); i++) {
                    final MenuItem anyItem = menu.getItem(i);

                    // Skips the search item itself and items already invisible, so both keep their
                    // state after collapse.
                    if (item.getItemId() != anyItem.getItemId()
                            && anyItem.isVisible()) {
                        visibleItemsBackup.add(anyItem.getItemId());
                        anyItem.setVisible(false);
                    }
                }

                // Reapply the home button logo and focus the search field once the action view has changed
                new Handler().post(new Runnable() {
                    public void run() {
                        final Activity activity = getActivity();
                        if (activity instanceof NtvActionBarActivity) {
                            ((NtvActionBarActivity) activity).applyLogoToHomeButton();
                        }

                        // The fragment may be detached by the time the posted runnable runs, so
                        // both the activity and the action view are checked first.
                        if (item.getActionView() != null && activity != null) {
                            item.getActionView().requestFocus();
                            final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(item.getActionView(), InputMethodManager.SHOW_IMPLICIT);
                        }

                    }
                });

                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(final MenuItem item) {
                for (final Integer hiddenId : visibleItemsBackup) {
                    // Looks each id up again in the same menu, so it relies on the menu still
                    // holding the items hidden on expand.
                    menu.findItem(hiddenId).setVisible(true);
                }
                // Cleared so the next expand starts with an empty record.
                visibleItemsBackup.clear();

                // Reapply the home button logo once the action view has changed
                new Handler().post(new Runnable() {
                    public void run() {
                        final FragmentActivity activity = getActivity();
                        if (activity instanceof NtvActionBarActivity) {
                            ((NtvActionBarActivity) activity).applyLogoToHomeButton();
                        }
                    }
                });
                return true;
            }
        });
    }

    /**
     * Pushes an instrument screen into the left pane on the back stack, so Back returns here. The
     * instrument goes through the constructor, not through arguments; StockInstrumentFragment
     * keeps it across recreation through its own saved state.
     */
    protected void openStockInstrument(StockInstrument stockInstrument) {
        final FragmentTransaction trans = requireFragmentManager()
                .beginTransaction();

        final Fragment fragment = new StockInstrumentFragment(
                stockInstrument);
        trans.replace(R.id.leftPane, fragment);

        trans.addToBackStack(null);
        trans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        trans.commit();
    }

    protected void doSearch(final String query) {
        final FragmentTransaction trans = requireFragmentManager()
                .beginTransaction();

        // The query travels in arguments built by StockSearchFragment.createArguments, so the
        // framework can recreate the fragment with it.
        final Fragment fragment = Fragment.instantiate(getActivity(), StockSearchFragment.class.getName(), StockSearchFragment.createArguments(query));
        trans.replace(R.id.leftPane, fragment);

        trans.addToBackStack(null);
        trans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        trans.commit();
    }

    /**
     * Holds the value resolved in onCreate; null before onCreate has run.
     */
    protected Rubric getRubric() {
        return rubric;
    }
}
