// Stand-in for the AdA ad SDK parts the tree lacks, which no registry serves: what an interstitial slot asks the ad server for.
package io.ixvalor.androidads.adslots.interstitial;

import android.content.Context;
import android.content.res.Configuration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class InterstitialConfig {

    /** The format the interstitial is requested in. */
    public enum Option {
        PHONE, TABLET
    }

    private final boolean indexPage;
    private final boolean videoPage;
    private final Option option;
    private final List<String> keywords = new ArrayList<>();
    private String adUnit;

    public InterstitialConfig(boolean indexPage, boolean videoPage, Option option) {
        this.indexPage = indexPage;
        this.videoPage = videoPage;
        this.option = option;
    }

    /**
     * Large screens get the tablet format.
     */
    public static Option getInterstitialOption(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? Option.TABLET : Option.PHONE;
    }

    public void setAdUnit(String adUnit) {
        this.adUnit = adUnit;
    }

    public String getAdUnit() {
        return adUnit;
    }

    public void addKeywords(String... keywords) {
        this.keywords.addAll(Arrays.asList(keywords));
    }

    public List<String> getKeywords() {
        return keywords;
    }
}
