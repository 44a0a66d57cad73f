/*
 * Contract for a navigation control that holds a list of menu items, tells whether an item is the
 * active rubric and works as a RubricExhibitor.
 */
package de.eldelio.ntv.appframe;

import de.eldelio.ntv.data.config.MenuItem;

import java.util.List;

public interface MenuItemNavigationControl extends RubricExhibitor {
    void setMenuItems(List<MenuItem> menuItems);

    List<MenuItem> getMenuItems();

    boolean isActiveRubric(MenuItem menuItem);

    /**
     * reference to the RubricExhibitor
     */
    void setRubricExhibitor(RubricExhibitor rubricExhibitor);
}
