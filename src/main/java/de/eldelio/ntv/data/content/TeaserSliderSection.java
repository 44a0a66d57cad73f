package de.eldelio.ntv.data.content;

import java.util.Locale;

/**
 * A row of teasers the reader swipes through.
 */
public class TeaserSliderSection extends Section {

    private static final long serialVersionUID = 5052207315357102905L;

    /**
     * Art des Sliders (Attribut teasertype).
     */
    public enum SliderType {
        UNSPECIFIED,
        IMAGE_SLIDER,
        FULL_SIZE_IMAGE_SLIDER,
        TEXT_SLIDER;

        /**
         * Case and underscores are ignored, and "_SLIDER" may be left out ("image", "fullsizeimage",
         * "text"); a null or unknown name gives UNSPECIFIED.
         */
        public static SliderType getByName(final String name) {
            if (name != null) {
                final String key = name.replace("_", "").toUpperCase(Locale.ROOT);
                for (final SliderType type : values()) {
                    final String constant = type.name().replace("_", "");
                    if (constant.equals(key) || constant.equals(key + "SLIDER")) {
                        return type;
                    }
                }
            }
            return UNSPECIFIED;
        }
    }

    private SliderType sliderType = SliderType.UNSPECIFIED;
    private String layoutType;

    public TeaserSliderSection() {
        super(Type.TEASER_SLIDER);
    }

    public SliderType getSliderType() {
        return sliderType;
    }

    public void setSliderType(final SliderType sliderType) {
        this.sliderType = sliderType != null ? sliderType : SliderType.UNSPECIFIED;
    }

    /**
     * The layout of the teasers, which sets their aspect ratio.
     */
    public String getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(final String layoutType) {
        this.layoutType = layoutType;
    }

    public void setLayout(final String layoutType) {
        setLayoutType(layoutType);
    }

    public void addTeaser(final Teaser teaser) {
        addSectionItem(teaser);
    }

    public void setHasAdvertisement(final boolean advertising) {
        setAdvertising(advertising);
    }
}
