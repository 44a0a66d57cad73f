package de.eldelio.ntv.main.downloadtogo;

/**
 * The download-to-go rubric with tabs for all content, texts, audios and galleries (see
 * {@link app.tabbed.DownloadToGoFragment}).
 */
public class DownloadToGoTabbedFragment extends app.tabbed.DownloadToGoFragment {
}
