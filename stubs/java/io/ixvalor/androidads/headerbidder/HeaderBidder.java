// Stand-in for the AdA ad SDK parts the tree lacks, which no registry serves: a bidder asked before each ad call,
// whose answer goes into the ad request.
package io.ixvalor.androidads.headerbidder;

import com.google.android.gms.ads.admanager.AdManagerAdRequest;

import io.ixvalor.androidads.adslots.AdSizeConfig;
import io.ixvalor.androidads.adslots.AdSlotManagerConfig;

import java.util.ArrayList;

public interface HeaderBidder {

    String getNameOfHeaderBidder();

    void init(AdSlotManagerConfig config);

    void request();

    void appendToAdCall(AdManagerAdRequest.Builder builder, ArrayList<AdSizeConfig> adSizeConfigs);
}
