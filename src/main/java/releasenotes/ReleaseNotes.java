package releasenotes;

import android.content.Context;

/**
 * The release notes of this version (see {@link de.eldelio.ntv.optimization.ReleaseNotes}).
 */
public class ReleaseNotes extends de.eldelio.ntv.optimization.ReleaseNotes {

    public ReleaseNotes(Context context) {
        super(context);
    }

    /** Whether to offer the notes now; each true counts as one offer. */
    public boolean shouldShow() {
        return checkPendingAndCountView();
    }
}
