package de.eldelio.ntv.accessories.db;

import de.eldelio.ntv.data.config.MenuItemType;

/**
 * A rubric whose teasers are synced for the widget, the watch and the Gear, and how many of them
 * subscribe it (table rubricinfo).
 */
public class RubricInfo {
    private final String id;
    private final MenuItemType type;
    private String title;
    private String url;
    private int subcriptions;

    public RubricInfo(String id, MenuItemType type, String title, String url, int subcriptions) {
        this.id = id;
        this.type = type;
        this.title = title;
        this.url = url;
        this.subcriptions = subcriptions;
    }

    public String getId() {
        return id;
    }

    public MenuItemType getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getSubcriptions() {
        return subcriptions;
    }

    public void setSubcriptions(int subcriptions) {
        this.subcriptions = subcriptions;
    }
}
