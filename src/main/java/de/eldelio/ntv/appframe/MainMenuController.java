/*
 * Builds filtered copies of the configured main and secondary menus and hands the main list to the
 * navigation view. updateMenus rebuilds both lists from the config provider. It drops rubrics that
 * are hidden, rubrics tied to pure availability while pure is unavailable, and ad rubrics for
 * ad-free users, and it renames the pure entry by subscription state. The stored lists are then
 * searched for the start rubric, main list first. Article and rubric changes are passed straight
 * to the view.
 */
package de.eldelio.ntv.appframe;

import android.content.Context;

import de.eldelio.lit.ntv.android.R;
import de.eldelio.ntv.billing.AdFreeStatus;
import de.eldelio.ntv.billing.Billing;
import de.eldelio.ntv.data.Article;
import de.eldelio.ntv.data.config.Menu;
import de.eldelio.ntv.data.config.MenuItem2;
import de.eldelio.ntv.data.config.MenuItemType;
import de.eldelio.ntv.data.config.Rubric;
import de.eldelio.ntv.data.config.VisibilityPolicy;
import collections.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Controller that keeps the main navigation menu in sync with the application config.
 */
public class MainMenuController implements RubricNavigation {
    /**
     * Both lists are reused because fillMenuItems clears and refills them, so the reference
     * returned by getSecondaryItems sees later updates.
     */
    private final List mainItems = new ArrayList();
    private final List secondaryItems = new ArrayList();
    private final NavigationView view;
    private final AdFreeStatus billing;

    private final String manageLabel;
    private final String pureLabel;

    /**
     * Constructor
     * @param context a Context
     * @param view    the view that this controller will control
     */
    public MainMenuController(Context context, NavigationView view) {
        this.manageLabel = context.getString(R.string.channel_pure_manage);
        this.pureLabel = context.getString(R.string.channel_pure);
        this.view = view;
        billing = AppLocator.from(context).getBilling();
    }

    /**
     * Top-level rubrics are added only if visible, and are not cloned unless they are the pure
     * entry. Any other item is cloned. A cloned menu gets a fresh sub-list holding only its
     * visible rubrics, so its non-rubric sub-items are dropped.
     */
    private void fillMenuItems(List target, List source) {
        target.clear();
        for (MenuItem2 item : (List<MenuItem2>) source) {
            if (item.getItemType().equals(MenuItemType.PURE)) {
                // The name is set on the clone, so the item in the config menu keeps its own name.
                item = item.clone();
                if (Billing.isPureSubscribed()) {
                    item.setName(manageLabel);
                } else {
                    item.setName(pureLabel);
                }
            }
            if (item instanceof Rubric) {
                Rubric rubric = (Rubric) item;
                if (isRubricVisible(rubric)) {
                    target.add(rubric);
                }
            } else {
                MenuItem2 targetItem = item.clone();
                target.add(targetItem);
                if (item instanceof Menu) {
                    List subitems = ((Menu) item).getItems();
                    Menu targetMenu = (Menu) targetItem;
                    // a menu holding only the stock ticker keeps its items unfiltered
                    if (subitems.size() == 1 && ((MenuItem2) subitems.get(0)).getItemType() == MenuItemType.STOCK_TICKER) {
                        // continue skips the sub-item filtering below, so this clone keeps
                        // whatever items clone() gave it.
                        continue;
                    }
                    List submenu = new ArrayList(subitems.size());
                    // The new list is set before adding, so addItem fills it rather than the
                    // cloned item list.
                    targetMenu.setItems(submenu);
                    for (MenuItem2 subItem : (List<MenuItem2>) subitems) {
                        if ((subItem instanceof Rubric)) {
                            Rubric subRubric = (Rubric) subItem;
                            if (isRubricVisible(subRubric)) {
                                targetMenu.addItem(subItem);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Searches depth-first through menus. A START_PAGE rubric ends the search at once; otherwise
     * the first rubric that is not NOADS is kept, and rubrics with NEVER visibility are skipped.
     * For [NOADS, A, menu(START_PAGE)], the NOADS rubric is passed over, A is kept, and the nested
     * start page then replaces it.
     */
    private Rubric findStartRubric(List items) {
        Rubric result = null;

        if (CollectionUtils.isNotEmpty(items)) {
            for (MenuItem2 item : (List<MenuItem2>) items) {
                Rubric tmp = null;
                if (item instanceof Rubric) {
                    tmp = (Rubric) item;
                    if (tmp.getVisibility() == VisibilityPolicy.NEVER) {
                        continue;
                    }
                } else if (item instanceof Menu) {
                    tmp = findStartRubric(((Menu) item).getItems());
                }
                if (tmp != null) {
                    if (MenuItemType.START_PAGE.equals(tmp.getItemType())) {
                        result = tmp;
                        break;
                    }
                    if (result == null && !MenuItemType.NOADS.equals(tmp.getItemType())) {
                        result = tmp;
                    }
                }
            }
        }
        return result;
    }

    private boolean isRubricVisible(Rubric rubric) {
        // Visible means: not NEVER; NOADS and PURE rubrics only while pure is available; ad
        // rubrics only while the user is not ad-free.
        return rubric.getVisibility() != VisibilityPolicy.NEVER
                && ((!MenuItemType.NOADS.equals(rubric.getItemType()) && !MenuItemType.PURE.equals(rubric.getItemType())) || Billing.isPureAvailable())
                && (!rubric.isAd() || !billing.isAdFree());
    }

    public void updateMenus(ConfigProvider configProvider) {
        final Menu mainMenu = configProvider.getMainMenu();
        final Menu secondaryMenu = configProvider.getSecondaryMenu();
        // A missing main menu empties both lists, even when a secondary menu exists.
        if (mainMenu != null) {
            fillMenuItems(mainItems, mainMenu.getItems());
            if (secondaryMenu != null) {
                fillMenuItems(secondaryItems, secondaryMenu.getItems());
            } else {
                fillMenuItems(secondaryItems, Collections.emptyList());
            }
        } else {
            fillMenuItems(mainItems, Collections.emptyList());
            fillMenuItems(secondaryItems, Collections.emptyList());
        }
        // Only the main items go to the view; the secondary list serves getMoreMenuItems and the
        // start rubric fallback.
        view.setMenuItems(mainItems);
    }

    public void applyConfig(ConfigProvider configProvider) {
        updateMenus(configProvider);
    }

    @SuppressWarnings("unchecked")
    public List<MenuItem2> getMoreMenuItems() {
        return (List<MenuItem2>) getSecondaryItems();
    }

    /**
     * @return the secondary menu items
     */
    public List getSecondaryItems() {
        return secondaryItems;
    }

    public Rubric getStartRubric() {
        final Rubric startRubric = findStartRubric(mainItems);
        // Falls back to the secondary list only when the main list yields no rubric at all.
        return (startRubric != null) ? startRubric : findStartRubric(secondaryItems);
    }

    public void setArticle(Article article) {
        view.setArticle(article);
    }

    public void setRubric(Rubric rubric) {
        view.setRubric(rubric);
    }
}
