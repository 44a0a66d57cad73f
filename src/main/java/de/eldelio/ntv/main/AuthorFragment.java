/*
 * Shows an author's feed with the author's box as a header above the feed's items. When data
 * arrives, showData looks for the first AuthorBox in the feed and takes it out of its section. It
 * binds the box into the header view and hides the header when there is none. It then updates the
 * activity title and passes the reduced feed to the superclass. getTitle depends on the author
 * field that showData sets, so showData must set it before the title is updated.
 */
package de.eldelio.ntv.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.eldelio.ntv.adapter.AuthorHeaderItemView;
import app.util2.ViewUtils;

import de.eldelio.lit.ntv.android.R;
import de.eldelio.ntv.data.content.AuthorBox;
import de.eldelio.ntv.data.content.ContentItem;
import de.eldelio.ntv.data.content.Feed;
import de.eldelio.ntv.data.content.Section;

public class AuthorFragment extends FeedFragment2 {

    private AuthorHeaderItemView headerPresenter = null;
    private AuthorBox author = null;

    @Override
    protected String getTitle() {
        // When a header shows an author, the title is null, so only the header names the page;
        // otherwise the inherited title is used.
        return headerPresenter != null && author != null ? null : super.getTitle();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_author, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        headerPresenter = new AuthorHeaderItemView(requireContext());
    }

    @Override
    protected void showData(Feed feed) {

        if(getView() == null || headerPresenter == null)
            return;

        final View headerContainer = getView().findViewById(R.id.author_head);

        // Cleared on every call so that a feed without an AuthorBox hides the header left over
        // from an earlier feed.
        author = null;
        if (feed != null && !feed.isEmpty()) {
            feed = feed.clone();
            for(Section section : feed.getSections()) {
                for(ContentItem item : section.getItems()) {
                    if(item instanceof AuthorBox) {
                        author = (AuthorBox)item;
                        break;
                    }
                }
                // The inner break only leaves the item loop, so this check stops the section loop
                // too; only the first AuthorBox found is used and removed.
                if(author != null) {
                    section.getItems().remove(author);
                    headerPresenter.bind(author, headerContainer);
                    break;
                }
                // TODO: fehlgeschlagenes Laden des Feeds
                // TODO: Ich hab keine Ahnung wo wir den Fehlerfall hingeben
            }
        }
        ViewUtils.setGone(headerContainer, author == null);
        // This runs after author is set, so getTitle sees the result of this call.
        requireActivity().setTitle(getTitle());
        super.showData(feed);
    }
}
