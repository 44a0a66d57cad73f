package de.eldelio.ntv.data.config;

import java.util.ArrayList;
import java.util.List;

/**
 * Ein Menü der Konfiguration: das volle, das kurze oder ein aufklappbares Untermenü, mit seinen
 * Einträgen (Rubriken und weiteren Menüs).
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class Menu extends MenuItem2 {

    private static final long serialVersionUID = -1876213005318291556L;

    private MenuTypeEnum type;
    private List items = new ArrayList();
    private boolean collapsible;
    private boolean collapsed;
    private boolean showAsBeta;
    private String clickUrl;

    public Menu() {
        super(MenuItemType.MENU);
    }

    public MenuTypeEnum getType() {
        return type;
    }

    public void setType(final MenuTypeEnum type) {
        this.type = type;
    }

    public void setMenuType(final MenuTypeEnum type) {
        setType(type);
    }

    /**
     * The entries (MenuItem), the list itself.
     */
    public List getItems() {
        return items;
    }

    public void setItems(final List items) {
        this.items = items;
    }

    public boolean hasSubItems() {
        return !items.isEmpty();
    }

    public void addItem(final MenuItem item) {
        items.add(item);
    }

    /**
     * A collapsible menu opens and closes in the menu list; one that is not shows its entries
     * always and may open a click target instead.
     */
    public boolean isCollapsible() {
        return collapsible;
    }

    public boolean isExpandable() {
        return collapsible;
    }

    public void setCollapsible(final boolean collapsible) {
        this.collapsible = collapsible;
    }

    public void setCollapsed(final boolean collapsed) {
        this.collapsed = collapsed;
    }

    public void setStartExpanded(final boolean startExpanded) {
        setCollapsed(!startExpanded);
    }

    public boolean isExpandedByDefault() {
        return !collapsed;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public void setClickUrl(final String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public void setClickTarget(final String clickUrl) {
        setClickUrl(clickUrl);
    }

    @Override
    public boolean showAsBeta() {
        return showAsBeta;
    }

    public void setShowAsBeta(final boolean showAsBeta) {
        this.showAsBeta = showAsBeta;
    }

    /**
     * The entries are copied into a new list; the entries themselves are shared.
     */
    @Override
    public Menu clone() {
        final Menu copy = (Menu) super.clone();
        copy.items = new ArrayList(items);
        return copy;
    }
}
