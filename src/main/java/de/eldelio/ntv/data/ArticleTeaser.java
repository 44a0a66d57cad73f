/*
 * Declares the view of an article teaser as shown in a section list, on top of the section-item
 * defaults for pseudo id and parent section. Apart from setStyles, every method only reads.
 */
package de.eldelio.ntv.data;

import de.eldelio.ntv.data.content.Image;
import de.eldelio.ntv.data.content.SectionItem;

/**
 * Abstrakte Repräsentation eines Artikel-Teasers.
 */
public interface ArticleTeaser extends SectionItem 
{
    public ArticleAttributes getCustomAttributes();

    public String getId();

    public String getHeadline();

    public String getSubHeadline();

    public String getChannel();

    /**
     * Publication time is offered twice, as text here and as a millisecond value in
     * getPubDateMillis.
     */
    public String getPubDate();

    public long getPubDateMillis();

    public String getStyles();

    /**
     * The only setter in this contract; it replaces the value that getStyles returns.
     */
    public void setStyles(String styles);

    public String getDefaultStyle();

    public String getLinkUrl();

    public String getImageUrl();

    public Image getImage();

    public CharSequence getShortCopy();

    public boolean hasAudioFeature();

    public String getHomeSection();

    public boolean isAdvertisement();
    
    public boolean isUpdated();
}
