// Stand-in for the AdA ad SDK parts the tree lacks, which no registry serves: a header bidder that may bid only with
// the reader's consent; a finished request is announced on the event bus.
package io.ixvalor.androidads.headerbidder;

import org.greenrobot.eventbus.EventBus;

import io.ixvalor.androidads.consent.PurposeListener;
import io.ixvalor.androidads.events.HeaderBidderReadyEvent;

public abstract class HeaderBidderWithConsent implements HeaderBidder, PurposeListener {

    private boolean active;
    private boolean answerReceived;
    private boolean consentAllowed;

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean getAnswerReceived() {
        return answerReceived;
    }

    public void setAnswerReceived(boolean answerReceived) {
        this.answerReceived = answerReceived;
    }

    public boolean isConsentAllowed() {
        return consentAllowed;
    }

    @Override
    public void onPurposeReceived(boolean allowed) {
        consentAllowed = allowed;
    }

    protected void requestFinished() {
        EventBus.getDefault().post(new HeaderBidderReadyEvent(this));
    }
}
