/*
 * Tracking item for a rubric, which serves as the Agof, Adex and intern item and also provides the
 * Google Analytics URL and the dimension list. For rubrics that support Momo, dimension 29 records
 * whether Momo is on. The base class then adds the origin at index 9.
 */
package de.eldelio.ntv.data.tracking;

import android.os.Bundle;
import android.util.SparseArray;

import de.eldelio.ntv.appframe.MomoState;
import de.eldelio.ntv.data.config.Rubric;

import java.util.List;

/**
 * Wrapper class, implementing a {@link PixelItem} for a Rubrik and delegates all its method calls to {@link Rubric}.
 * 
 */
public class RubricPixelItem extends GoogleAnalyticsPixelItem
{
    private final Rubric rubric;
    
    public RubricPixelItem(final Rubric rubric, final String origin) {
        super(rubric, rubric, rubric, origin);
        this.rubric = rubric;
    }
    
    /**
     * Takes the origin from the bundle's tracking.origin key; a null bundle means no origin.
     */
    public RubricPixelItem(final Rubric rubric, final Bundle params) {
        this(rubric, PixelItem.getOrigin(params));
    }

    @Override
    public String getGoogleAnalyticsUrl()
    {
        return rubric.getGoogleAnalyticsUrl();
    }

    @Override
    public void setGoogleAnalyticsUrl(final String googleAnalyticsUrl)
    {
        rubric.setGoogleAnalyticsUrl(googleAnalyticsUrl);
    }
    
    @Override
    public List<String> getCustomDimensions()
    {
        return rubric.getCustomDimensions();
    }

    @Override
    public void applyAdditionalCustomDimensions(final SparseArray<String> customDimensions)
    {
        // Rubrics without Momo support leave index 29 unset. Otherwise it is modern when MomoState
        // reports Momo as enabled, and klassisch when it does not.
        if (rubric.supportsMomo())
        {
            customDimensions.put(29, MomoState.getInstance().isMomoEnabled() ? "modern":"klassisch");
        }
        super.applyAdditionalCustomDimensions(customDimensions);
    }
    
    public Rubric getRubric()
    {
        return rubric;
    }
}
