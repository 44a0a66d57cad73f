/*
 * Holds one named style whose color and layout settings stay raw strings and are turned into
 * Android color ints only when a getter runs. Each color getter resolves its own value through
 * getColor. When that yields null, it asks the parent: the style named by parentName in the shared
 * StyleSet, or the default style. Lookups therefore walk up the chain until some ancestor defines
 * the color. apply merges another style's settings into this one.
 */
package de.eldelio.ntv.styles;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;

import de.eldelio.ntv.appframe.NightModeManager;

import java.util.HashMap;

import app.util2.CommonUtils;

public class Style {

    /**
     * Shared by all styles. It caches the resource identifier found for each referenced name,
     * including 0 for names with no color resource, so getIdentifier runs once per name.
     */
    static HashMap<String, Integer> resourceKeys = new HashMap<String, Integer>();

    private final String name;
    private final Resources resources;
    /**
     * Null means not set. The constructor seeds it from the style name, and getTeaserLayout fills
     * any remaining gap.
     */
    private TeaserLayoutType teaserLayout = null;
    private Boolean showMediaIcon = null;
    private Boolean showMediaHint = null;
    private String parentName = null;
    /**
     * Each color field is meant to hold a '#' hex string or an '@' reference. Null or any other
     * text makes the matching getter fall back to the parent.
     */
    private String accentColor = null;
    private String headerBackgroundColor = null;
    private String headerForegroundColor = null;
    private String backgroundColor = null;
    private String headlineColor = null;
    private String subheadlineColor = null;
    private String subheadlineBackgroundColor = null;
    private String videotimeColor = null;
    private String rubricColor = null;
    private String rubricBackgroundColor = null;
    private String teaserTextColor = null;

    public Style(String name, Resources resources) {
        this.name = name;
        this.teaserLayout = TeaserLayoutType.forStyle(name);
        this.resources = resources;
    }

    private static Integer getColor(Context context, String color) {
        if (CommonUtils.hasText(color)) {
            if (color.charAt(0) == '@') {
                // Reference to constant
                String colorRef = color.substring(1);

                String newName = StyleSet.getInstance(context.getResources()).constants.get(colorRef);
                if (!CommonUtils.isEmpty(newName)) {
                    return getColor(context, newName);
                }

                Integer rID = resourceKeys.get(colorRef);
                if (rID == null) {
                    // getIdentifier returns 0 when no such color resource exists. That 0 is cached
                    // as well and sends later lookups straight to the color definitions.
                    rID = context.getResources().getIdentifier(colorRef, "color", context.getPackageName());
                    resourceKeys.put(colorRef, rID);
                }
                if (rID != 0) {
                    return context.getResources().getColor(rID);
                } else {
                    ColorDefinition colorDef = StyleSet.getInstance(context.getResources()).colors.get(colorRef);
                    if (colorDef != null) {
                        return getColor(context, (NightModeManager.UiNightMode.of(context) == NightModeManager.UiNightMode.YES) ? colorDef.getDarkColor() : colorDef.getLightColor());
                    }
                }
            } else if (color.charAt(0) == '#') {
                // Color.parseColor accepts #RRGGBB or #AARRGGBB and throws
                // IllegalArgumentException for other text after '#'.
                return Color.parseColor(color);
            }
        }
        return null;
    }

    /**
     * Looked up anew on every call, never stored, so the parent always reflects the current
     * StyleSet.
     */
    private Style getParent() {
        return CommonUtils.hasText(parentName) ? StyleSet.getInstance(resources).getStyle(parentName) : StyleSet.getDefaultStyle(StyleSet.DEFAULT, resources);
    }

    /**
     * Merges only the layout, the two media flags and the color fields. name, resources and
     * parentName stay as they are on this style.
     */
    public void apply(Style source) {
        // Der aktuelle (=this) Style ist der Target Style, in den der source Style hinein merged wird.
        this.teaserLayout = CommonUtils.coalesce(source.teaserLayout, this.teaserLayout);
        this.showMediaIcon = CommonUtils.coalesce(source.showMediaIcon, showMediaIcon);
        this.showMediaHint = CommonUtils.coalesce(source.showMediaHint, showMediaHint);
        this.accentColor = CommonUtils.coalesce(source.accentColor, this.accentColor);
        this.headerBackgroundColor = CommonUtils.coalesce(source.headerBackgroundColor, this.headerBackgroundColor);
        this.headerForegroundColor = CommonUtils.coalesce(source.headerForegroundColor, this.headerForegroundColor);
        this.backgroundColor = CommonUtils.coalesce(source.backgroundColor, this.backgroundColor);
        this.headlineColor = CommonUtils.coalesce(source.headlineColor, this.headlineColor);
        this.subheadlineColor = CommonUtils.coalesce(source.subheadlineColor, this.subheadlineColor);
        this.subheadlineBackgroundColor = CommonUtils.coalesce(source.subheadlineBackgroundColor, this.subheadlineBackgroundColor);
        this.videotimeColor = CommonUtils.coalesce(source.videotimeColor, this.videotimeColor);
        this.rubricColor = CommonUtils.coalesce(source.rubricColor, this.rubricColor);
        this.rubricBackgroundColor = CommonUtils.coalesce(source.rubricBackgroundColor, this.rubricBackgroundColor);
        this.teaserTextColor = CommonUtils.coalesce(source.teaserTextColor, this.teaserTextColor);
    }

    public int getAccentColor(Context context) {
        Integer result = getColor(context, accentColor);

        // Example: with accentColor null and parent 'x', this returns x's accent color, or x's
        // parent's, and so on up to the default style.
        return result != null ? result : getParent().getAccentColor(context);
    }

    public int getBackgroundColor(Context context) {
        Integer result = getColor(context, backgroundColor);

        return result != null ? result : getParent().getBackgroundColor(context);
    }

    /**
     * Returns Integer rather than int, but the result still comes from the same
     * own-value-then-parent chain.
     */
    public Integer getHeaderBackgroundColor(Context context) {
        Integer result = getColor(context, headerBackgroundColor);

        return result != null ? result : getParent().getHeaderBackgroundColor(context);
    }

    public Integer getHeaderForegroundColor(Context context) {
        Integer result = getColor(context, headerForegroundColor);

        return result != null ? result : getParent().getHeaderForegroundColor(context);
    }

    public int getHeadlineColor(Context context) {
        Integer result = getColor(context, headlineColor);

        return result != null ? result : getParent().getHeadlineColor(context);
    }

    public String getName() {
        return name;
    }

    public String getParentName() {
        return parentName;
    }

    public int getRubricBackgroundColor(Context context) {
        Integer result = getColor(context, rubricBackgroundColor);

        return result != null ? result : getParent().getRubricBackgroundColor(context);
    }

    public int getRubricColor(Context context) {
        Integer result = getColor(context, rubricColor);

        return result != null ? result : getParent().getRubricColor(context);
    }

    public int getSubheadlineBackgroundColor(Context context) {
        Integer result = getColor(context, subheadlineBackgroundColor);

        return result != null ? result : getParent().getSubheadlineBackgroundColor(context);
    }

    public int getSubheadlineColor(Context context) {
        Integer result = getColor(context, subheadlineColor);

        return result != null ? result : getParent().getSubheadlineColor(context);
    }

    /**
     * Tries the stored layout, then the layout known for the style name, then the parent's.
     * Whatever is found is written back into the field, so later calls no longer consult the
     * parent.
     */
    public TeaserLayoutType getTeaserLayout() {
        if (teaserLayout == null) {
            teaserLayout = TeaserLayoutType.forStyle(name);
        }
        if (teaserLayout == null) {
            teaserLayout = getParent().getTeaserLayout();
        }
        return teaserLayout;
    }

    public int getTeaserTextColor(Context context) {
        Integer result = getColor(context, teaserTextColor);

        return result != null ? result : getParent().getTeaserTextColor(context);
    }

    public int getVideotimeColor(Context context) {
        Integer result = getColor(context, videotimeColor);

        return result != null ? result : getParent().getVideotimeColor(context);
    }

    public void setAccentColor(String accentColor) {
        this.accentColor = accentColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setHeaderBackgroundColor(String headerBackgroundColor) {
        this.headerBackgroundColor = headerBackgroundColor;
    }

    public void setHeaderForegroundColor(String headerForegroundColor) {
        this.headerForegroundColor = headerForegroundColor;
    }

    public void setHeadlineColor(String headlineColor) {
        this.headlineColor = headlineColor;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public void setRubricBackgroundColor(String rubricBackgroundColor) {
        this.rubricBackgroundColor = rubricBackgroundColor;
    }

    public void setRubricColor(String rubricColor) {
        this.rubricColor = rubricColor;
    }

    public void setShowMediaHint(Boolean showMediaHint) {
        this.showMediaHint = showMediaHint;
    }

    public void setShowMediaIcon(Boolean showMediaIcon) {
        this.showMediaIcon = showMediaIcon;
    }

    public void setSubheadlineBackgroundColor(String subheadlineBackgroundColor) {
        this.subheadlineBackgroundColor = subheadlineBackgroundColor;
    }

    public void setSubheadlineColor(String subheadlineColor) {
        this.subheadlineColor = subheadlineColor;
    }

    public void setTeaserLayout(TeaserLayoutType teaserLayout) {
        this.teaserLayout = teaserLayout;
    }

    public void setTeaserTextColor(String teaserTextColor) {
        this.teaserTextColor = teaserTextColor;
    }

    public void setVideotimeColor(String videotimeColor) {
        this.videotimeColor = videotimeColor;
    }

    /**
     * An unset flag counts as true. Unlike the colors, these flags never consult the parent style.
     */
    public boolean showMediaHint() {
        return showMediaHint != null ? (boolean) showMediaHint : true;
    }

    /**
     * Same default of true as showMediaHint, but returned boxed as a Boolean.
     */
    public Boolean showMediaIcon() {
        return showMediaIcon != null ? (boolean) showMediaIcon : true;
    }
}
