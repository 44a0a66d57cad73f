/*
 * Process-wide singleton that tracks the rubric on screen and the stored "momo" settings. Momo
 * counts as active only for a rubric that supports it, on a non-tablet device, with the enabled
 * flag set. Each setting is read from the "momo_state" preferences on its first get and cached in
 * a field, and each setter updates the field and writes the preferences. isActive and
 * isAlternative both report the same state.
 */
package de.eldelio.ntv.appframe;

import android.content.SharedPreferences;

import de.eldelio.ntv.data.config.Rubric;
import de.eldelio.ntv.util.TabletDetector;

public class MomoState implements MoMoState, MomoVariant {

    private Rubric currentRubric = null;
    /**
     * A null Boolean means the value has not yet been loaded from preferences.
     */
    private Boolean momoActive = null;
    /**
     * -1 marks the rating as not yet loaded, so a stored rating of -1 is read again on every call.
     */
    private int momoRating = -1;
    private Boolean momoStockCompact = null;
    private Boolean momoStockFull = null;

    private MomoState() {
        // private singleton constructor
    }

    public static MomoState getInstance() {
        return LAZY_HOLDER.momoState;
    }

    /**
     * The holder class is initialized on the first getInstance call, and the JVM's class
     * initialization creates the instance exactly once.
     */
    private static class LAZY_HOLDER {
        static MomoState momoState = new MomoState();
    }

    void setCurrentRubric(Rubric rubric) {
        this.currentRubric = rubric;
    }

    public boolean isMomoActive() {
        // The null check comes first to guard supportsMomo, and the preference lookup comes last
        // so it runs only when the other conditions pass.
        return this.currentRubric != null && currentRubric.supportsMomo() && !TabletDetector.isTablet() && isMomoEnabled();
    }

    @Override
    public boolean isActive() {
        return isMomoActive();
    }

    @Override
    public boolean isAlternative() {
        return isMomoActive();
    }

    /** The rubric on screen changed. */
    public void onRubricChanged(Rubric rubric) {
        setCurrentRubric(rubric);
    }

    public boolean isMomoEnabled() {
        if (this.momoActive == null) {
            this.momoActive = openPreferences().getBoolean("momo_active", false);
        }
        return this.momoActive;
    }

    public void setMomoEnabled(boolean newValue) {
        // The field is set before the write so that later gets return the new value at once, while
        // apply stores it in the background.
        this.momoActive = newValue;
        openPreferences().edit().putBoolean("momo_active", newValue).apply();
    }

    public int getMomoRating() {
        if (this.momoRating == -1) {
            this.momoRating = openPreferences().getInt("momo_rating", 0);
        }
        return this.momoRating;
    }

    public void setMomoRating(int newValue) {
        this.momoRating = newValue;
        openPreferences().edit().putInt("momo_rating", newValue).apply();
    }

    public void setMomoStockCompact(boolean newValue) {
        this.momoStockCompact = newValue;
        openPreferences().edit().putBoolean("momo_stock_compact", newValue).apply();
    }

    public boolean isMomoStockCompact() {
        if (this.momoStockCompact == null) {
            this.momoStockCompact = openPreferences().getBoolean("momo_stock_compact", false);
        }
        return this.momoStockCompact;
    }

    public void setMomoStockFull(boolean newValue) {
        this.momoStockFull = newValue;
        openPreferences().edit().putBoolean("momo_stock_full", newValue).apply();
    }

    public boolean isMomoStockFull() {
        if (this.momoStockFull == null) {
            this.momoStockFull = openPreferences().getBoolean("momo_stock_full", false);
        }
        return this.momoStockFull;
    }

    public void setMomoSwitchHintClosed(boolean momoSwitchHintClosed) {
        openPreferences().edit().putBoolean("momo_switch_hint_closed", momoSwitchHintClosed).apply();
    }

    public boolean isMomoSwitchHintClosed() {
        // the switch hint is never shown
        return true;
    }

    private SharedPreferences openPreferences() {
        // Mode 0 opens the file privately to this application.
        return NtvApplication.getCurrentApplication().getSharedPreferences("momo_state", 0);
    }
}
