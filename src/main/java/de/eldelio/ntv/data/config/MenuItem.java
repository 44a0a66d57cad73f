/*
 * Base menu entry that reads its name, type, id, icon URL and new flag from JSON and writes them
 * back out. Equality and the cached hash use only the concrete class, name, type and id, so icon
 * URL and showAsNew never affect them. The setters for name, type, id and icon URL set the cached
 * hash back to zero, so the next hashCode call computes it again.
 */
package de.eldelio.ntv.data.config;

import de.eldelio.robotarms.util.StandardUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Basisklasse für Menüeinträge.
 */
public abstract class MenuItem implements MenuEntry, Cloneable
{
    private static final String JSON_NAME = "name";
    private static final String JSON_ITEM_TYPE = "itemType";
    private static final String JSON_ID = "id";
    private static final String JSON_ICON_URL = "iconUrl";
    private static final String JSON_SHOW_AS_NEW = "showAsNew";

    protected String id;
    protected String name = null;
    protected MenuItemType itemType = null;
    protected String iconUrl = null;
    /** Link wurde neu aufgenommen in das Menu. */
    protected boolean showAsNew = false;

    /**
     * Cached hash, where zero means not yet computed; a hash that really is zero is therefore
     * computed again on every call.
     */
    private int hash = 0;

    protected MenuItem()
    {
    }

    /**
     * optString gives an empty string for a missing name, type, id or icon URL, but getBoolean
     * throws JSONException when showAsNew is missing or cannot be read as a boolean, so that key
     * is required.
     */
    protected void readFromJSON(final JSONObject menuItem) throws JSONException
    {
        name = menuItem.optString(JSON_NAME);
        itemType = MenuItemType.getByName(menuItem.optString(JSON_ITEM_TYPE));
        this.id = menuItem.optString(JSON_ID);
        this.iconUrl = menuItem.optString(JSON_ICON_URL);
        showAsNew = menuItem.getBoolean(JSON_SHOW_AS_NEW);
    }

    /**
     * Here the short name is the full name; subclasses can override it.
     */
    public String getShortName()
    {
        return getName();
    }

    public String getName()
    {
        return name;
    }

    public void setName(final String name)
    {
        hash = 0;
        this.name = name;
    }

    public String getIconUrl()
    {
        return iconUrl;
    }

    public void setIconUrl(final String iconUrl)
    {
        hash = 0;
        this.iconUrl = iconUrl;
    }

    public MenuItemType getItemType()
    {
        return itemType;
    }

    public void setItemType(final MenuItemType itemType)
    {
        hash = 0;
        this.itemType = itemType;
    }

    @Override
    public String toString()
    {
        try
        {
            // Gives the class's simple name followed by its JSON; if building the JSON fails, the
            // catch block returns a shorter text with only name and id.
            return getClass().getSimpleName() + toJSON().toString();
        } catch (final JSONException e)
        {
            e.printStackTrace();
            return getClass().getSimpleName() + "{" + "name='" + name + "'" + " id='" + id + "' [...] }";
        }
    }

    public JSONObject toJSON() throws JSONException
    {
        final JSONObject menuItem = new JSONObject();
        menuItem.putOpt(JSON_NAME, name);
        // In org.json, put with a null value removes the key, so a missing type is left out just
        // as the putOpt fields are; showAsNew is always written.
        menuItem.put(JSON_ITEM_TYPE, itemType != null ? itemType.getName() : null);
        menuItem.putOpt(JSON_ID, id);
        menuItem.putOpt(JSON_ICON_URL, iconUrl);
        menuItem.put(JSON_SHOW_AS_NEW, showAsNew);
        return menuItem;
    }

    @Override
    public MenuItem clone()
    {
        try
        {
            // Object.clone makes a shallow copy, so the cached hash is copied along with the other
            // fields.
            return (MenuItem) super.clone();
        } catch (final CloneNotSupportedException e)
        {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int hashCode()
    {
        // Type and id are joined through string conversion, so a null value appears as the text
        // null in the hashed string.
        if (hash == 0)
        {
            // @formatter:off
            final String toHash = getClass().getCanonicalName()
                 + StandardUtil.noNull(name)
                 + itemType
                 + id
                 ;
            // @formatter:on
            hash = toHash.hashCode();
        }
        return hash;
    }

    @Override
    public boolean equals(final Object o)
    {
        // Equality compares the same fields that hashCode() hashes.
        if (!(o instanceof MenuItem) || getClass() != o.getClass())
        {
            return false;
        }
        final MenuItem other = (MenuItem) o;
        // The instanceof test also rejects null. Like hashCode, this compares names through noNull
        // and compares type and id as String.valueOf text, so two null ids are equal.
        return StandardUtil.noNull(name).equals(StandardUtil.noNull(other.name))
                && String.valueOf(itemType).equals(String.valueOf(other.itemType))
                && String.valueOf(id).equals(String.valueOf(other.id));
    }

    public void setShowAsNew(final boolean showAsNew)
    {
        this.showAsNew = showAsNew;
    }

    public boolean showAsNew()
    {
        return showAsNew;
    }

    public void setId(final String id)
    {
        hash = 0;
        this.id = id;
    }

    public String getId()
    {
        return id;
    }

    /**
     * Never beta at this level; subclasses may override this.
     */
    public boolean showAsBeta()
    {
        return false;
    }
}
