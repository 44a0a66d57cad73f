package ic;

import android.content.Context;
import android.content.Intent;

import de.eldelio.ntv.help.FeedbackMailBuilder;

/**
 * A feedback mail to the given address ({@link FeedbackMailBuilder}), with the app's details and
 * the subscription state in its body where asked for.
 */
public class MailIntentBuilder extends FeedbackMailBuilder {

    private boolean includeSubscriptionOverview = false;
    private boolean useChooser = true;

    public MailIntentBuilder(final Context context, final String mailAddress) {
        super(context, mailAddress);
    }

    public MailIntentBuilder setSubject(final String subject) {
        subject(subject);
        return this;
    }

    /** Adds the device, app and subscription details to the body. */
    public MailIntentBuilder setIncludeSubscriptionOverview(final boolean include) {
        this.includeSubscriptionOverview = include;
        return this;
    }

    /** Without a chooser, the mail intent itself is started. */
    public MailIntentBuilder setUseChooser(final boolean useChooser) {
        this.useChooser = useChooser;
        return this;
    }

    /** Platform and device kind, e.g. "Android Phone". */
    public String getAppName() {
        return getAppTypeName();
    }

    public Intent build() {
        if (includeSubscriptionOverview) {
            deviceInfosToBody();
        }
        return useChooser ? createChooserIntent() : getMailIntent();
    }
}
