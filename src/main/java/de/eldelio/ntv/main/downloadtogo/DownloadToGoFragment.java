package de.eldelio.ntv.main.downloadtogo;

import android.os.Bundle;

import app.tabbed.TeaserFragment;

import de.eldelio.ntv.data.content.ContentTypeEnum;

/**
 * The download-to-go rubric as one list, of the stored articles of one content type.
 */
public class DownloadToGoFragment extends TeaserFragment {

    /**
     * Writes into args what the list shows.
     *
     * @param contentType the content type to list, or null for all
     * @param teaserStyle the style every teaser is shown in, or null for their own
     */
    public static void addArgs(final Bundle args, final ContentTypeEnum contentType, final String teaserStyle) {
        newInstance(args, contentType, teaserStyle);
    }
}
