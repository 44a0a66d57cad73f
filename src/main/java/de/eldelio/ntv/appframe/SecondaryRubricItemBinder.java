/*
 * Binds secondary rubric entries through the inherited binder, with the icon step overridden to do
 * nothing.
 */
package de.eldelio.ntv.appframe;

import de.eldelio.ntv.data.config.MenuEntry;

class SecondaryRubricItemBinder extends RubricNavigationAdapter.RubricItemBinder {

    final RubricNavigationAdapter owner;

    SecondaryRubricItemBinder(RubricNavigationAdapter owner, int iconViewResId) {
        // The inner base class needs the adapter as its enclosing instance.
        owner.super(iconViewResId);
        this.owner = owner;
    }

    @Override
    protected void bindIcon(MenuEntry item, RubricNavigationAdapter.RubricViewHolder views) {
    }

}
