package email;

import android.content.Context;
import android.content.Intent;

import de.eldelio.ntv.help.FeedbackMailBuilder;

/**
 * A feedback mail to the given address ({@link FeedbackMailBuilder}): subject, then the app's and
 * the device's details in the body, then the intent that lets the user pick a mail app.
 */
public class EmailIntentBuilder extends FeedbackMailBuilder {

    public EmailIntentBuilder(final Context context, final String mailAddress) {
        super(context, mailAddress);
    }

    public EmailIntentBuilder setSubject(final String subject) {
        subject(subject);
        return this;
    }

    /** Puts the app's and the device's details into the body. */
    public EmailIntentBuilder prepare() {
        deviceInfosToBody();
        return this;
    }

    public Intent createIntent() {
        return createChooserIntent();
    }
}
