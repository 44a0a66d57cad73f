/*
 * Base for tracking items that pass Agof, Adex and intern pixel calls on to the objects given at
 * construction, while subclasses provide the Google Analytics URL and the dimension list. The
 * article, feed and rubric items pass one content object for all three roles. The only dimension
 * added here is the origin, which can travel in a Bundle made by createBundleWithOrigin.
 */
package de.eldelio.ntv.data.tracking;

import android.os.Bundle;
import android.util.SparseArray;

import de.eldelio.ntv.data.tracking.adex.AdexItem;
import de.eldelio.ntv.data.tracking.adex.TechnicalServicePixel;
import de.eldelio.ntv.data.tracking.agof.AgofItem;
import de.eldelio.ntv.data.tracking.agof.AgofPixel;
import de.eldelio.ntv.data.tracking.intern.InternPixel;
import de.eldelio.ntv.data.tracking.intern.InternPixelItem;

/**
 * Abstract wrapper class implementing a {@link PixelItem} for the different tracking systems:
 * <ul>
 *  <li>Adex</li>
 *  <li>Agof</li>
 *  <li>Google analytics</li>
 *  <li>intern</li>
 * </ul>
 * It delegates the Agof, Adex and intern methods to the wrapped items.
 * 
 */
public abstract class GoogleAnalyticsPixelItem implements PixelItem
{
    private final AgofItem agofItem;
    private final AdexItem adexItem;
    private final InternPixelItem internPixelItem;
    /**
     * The screen or path that led here; null means no origin dimension is added.
     */
    protected final String origin;
    
    /**
     * The delegates are not checked, so a null one throws only when one of its methods is first
     * called.
     */
    GoogleAnalyticsPixelItem(final AgofItem agofItem, final AdexItem adexItem, final InternPixelItem internPixelItem, final String origin)
    {
        this.agofItem = agofItem;
        this.adexItem = adexItem;
        this.internPixelItem = internPixelItem;
        this.origin = origin;
    }
    
    @Override
    public void setAgof(final AgofPixel agof)
    {
        agofItem.setAgof(agof);
    }
    
    @Override
    public AgofPixel getAgof()
    {
        return agofItem.getAgof();
    }
    
    @Override
    public TechnicalServicePixel getAdex()
    {
        return adexItem.getAdex();
    }

    @Override
    public void setInternPixel(final InternPixel internPixel)
    {
        internPixelItem.setInternPixel(internPixel);        
    }
    
    @Override
    public InternPixel getInternPixel()
    {
        return internPixelItem.getInternPixel();        
    }
    
    @Override
    public void applyAdditionalCustomDimensions(final SparseArray<String> customDimensions)
    {
        // Example: origin x sets index 9 to x. Subclasses call this before or after writing their
        // own indexes, and that order decides which value wins at index 9.
        if(origin != null)
        {
            customDimensions.put(9, origin);
        }
    }

    public static Bundle createBundleWithOrigin(final String origin)
    {
        // A null origin gives an empty Bundle; otherwise the Bundle holds it under
        // tracking.origin.
        return PixelItem.putOrigin(new Bundle(), origin);
    }
}
