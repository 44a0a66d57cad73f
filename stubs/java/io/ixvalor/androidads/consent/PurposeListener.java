// Stand-in for the AdA ad SDK parts the tree lacks, which no registry serves: a part that needs consent to some
// purposes (and one vendor) before it may work.
package io.ixvalor.androidads.consent;

import java.util.List;

public interface PurposeListener {

    List<Purpose> getRequiredPurposes();

    /** The vendor id that must be allowed too, or null. */
    Integer getRequiredVendor();

    void onPurposeReceived(boolean allowed);

    void onConsentStringReceived(String consentString);
}
