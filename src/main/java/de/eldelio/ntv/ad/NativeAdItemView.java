/*
 * Builds the list row for a native ad. When the advertisement has a unit code and Billing does not
 * report ad-free mode, it inflates a teaser layout, places an SDK ad view inside the teaser's
 * container and starts loading it. Once the SDK reports success, the teaser is shown and the ad
 * view is taken out again. Clicks open the click URL in WebActivity. Any exception, or a missing
 * unit code, yields a blank View instead.
 */
package de.eldelio.ntv.ad;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.guj.ems.mobile.sdk.autonative.AutoNativeConfig;
import de.guj.ems.mobile.sdk.util.SdkUtil;
import de.guj.ems.mobile.sdk.views.GuJEMSAdView;
import de.eldelio.ntv.WebActivity;
import de.eldelio.ntv.billing.Billing;
import de.eldelio.ntv.data.ads.Advertisement;
import de.eldelio.ntv.newsreader.lib.R;
import de.eldelio.robotarms.util.StandardUtil;

public class NativeAdItemView extends EmsBannerAdItemView
{
    public NativeAdItemView()
    {
        super( null );
    }


    @Override
    protected View createView( final Context context, final Advertisement item, final ViewWrapper viewWrapper )
    {
        try
        {
            if ( StandardUtil.hasContent( item.getUnitCode() ) && !Billing.isAdsFree() )
            {
                final LayoutInflater inflater = LayoutInflater.from( context );
                View nativeAdTeaser = inflater.inflate( R.layout.list_item_channel_nativead_teaser, null, false);

                final String baseUrl = "http://www.newsportal.example";
                SdkUtil.setAutonativeBaseUrl( baseUrl );

                final ViewGroup parent = nativeAdTeaser.findViewById( R.id.ems_autonative_container );
                final View teaserView = nativeAdTeaser.findViewById( R.id.ems_autonative_teaser );

                // The click callback receives the click URL, title, text and image URL, but only
                // the click URL is used.
                final GuJEMSAdView nativeAdView = new GuJEMSAdView( context, R.layout.template_nativead_teaser, false, item.getUnitCode(), teaserView,
                        AutoNativeConfig.TeaserAspectRatio.ThreeToTwo, ( clickUrl, title, text, imageUrl ) -> context.startActivity( WebActivity.createIntent( context, clickUrl ) ) );

                parent.addView( nativeAdView );

                nativeAdView.setOnAdSuccessListener( ()->{
                    teaserView.setVisibility( View.VISIBLE );
                    parent.removeView( nativeAdView );
                } );

                nativeAdView.load();

                return nativeAdTeaser;
            }
        }
        catch ( final Exception e )
        {
            e.printStackTrace();
        }
        // Reached when the ad is skipped or setup threw, so the caller gets an empty placeholder
        // View.
        return new View( context );
    }
}
