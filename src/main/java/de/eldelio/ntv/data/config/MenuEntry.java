package de.eldelio.ntv.data.config;

/**
 * A row of the menu: its name, icon and type.
 */
public interface MenuEntry {

    String getName();

    String getIconUrl();

    MenuItemType getItemType();
}
