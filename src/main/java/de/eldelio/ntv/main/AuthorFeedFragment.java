/*
 * Feed screen that lifts the first author box out of the loaded feed and shows it in a separate
 * header above the list. showData removes that item from its section, binds it into the header
 * view, and hides the header when no author box is found. It then pushes the title to the activity
 * and passes the trimmed feed to the parent class for the list. getTitle returns null while an
 * author is shown.
 */
package de.eldelio.ntv.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.eldelio.ntv.adapter.AuthorHeaderItemView;
import de.eldelio.ntv.data.content.AuthorBox;
import de.eldelio.ntv.data.content.Feed;
import de.eldelio.ntv.data.content.Section;
import de.eldelio.ntv.data.content.SectionItem;
import de.eldelio.ntv.newsreader.lib.R;
import de.eldelio.robotarms.util.Views;

public class AuthorFeedFragment extends FeedFragment2 {

    private AuthorHeaderItemView authorHead = null;
    private AuthorBox author = null;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_author, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created here because it needs a context; showData does nothing until this exists.
        authorHead = new AuthorHeaderItemView(requireContext());
    }

    @Override
    protected String getTitle() {
        // Returns null while both the header helper and an author are present, so no page title is
        // shown. Otherwise it falls back to the rubric title.
        return (authorHead!=null && author!=null)? null : super.getTitle(); // wenn wir den (langen) Seitennamen irgendwo nicht anzeigen, können wir stattdessen den Namen des Autors (AuthorBox) zeigen
    }

    @Override
    protected void showData(Feed feed) {
        if(getView()!=null && authorHead!=null) {
            final View    header = getView().findViewById(R.id.author_head);
            // Reset on every call so that a feed without an author box hides a header left over
            // from an earlier load.
            author = null;
            if(feed!=null && !feed.isEmpty()) {
                // The removal below works on the object returned by clone(), not on the feed
                // passed in.
                feed = feed.clone();
                for(Section section : feed.getSections()) {
                    for(SectionItem item : section.getSectionItems()) {
                        if(item instanceof AuthorBox) {
                            author = (AuthorBox) item;
                            // This break stops at the first author box in a section. The outer
                            // break after binding stops at the first section that has one, so at
                            // most one author is lifted out.
                            break;
                        }
                    }
                    if(author!=null) {
                        section.getSectionItems().remove(author);
                        authorHead.bind(author, header);
                        break;
                    }
                }
            }
            // The header is hidden when no author was found, including for a null or empty feed.
            Views.setGone(header, author==null);
            requireActivity().setTitle(getTitle()); // muss manuell gemacht werden weil BaseFragment die Anzeige nicht nachzieht
            super.showData(feed);
        }
    }
}
