/*
 * Renders an author list cell. createView inflates the layout and stores a ViewHolder of looked-up
 * child views as the view's tag. bind then fills the name, info text, social buttons and portrait
 * from an AuthorBox, and hides the whole cell for any other item type. Portrait bitmaps go in a
 * static map of soft references keyed by image URL and shared by every instance. A cache miss
 * shows a placeholder and starts an asynchronous fetch, whose result is applied only if the image
 * view still carries the same URL tag, because a recycled cell may have been rebound in the
 * meantime.
 */
package de.eldelio.ntv.adapter;

import static de.eldelio.robotarms.util.StandardUtil.hasContent;
import static de.eldelio.robotarms.util.StandardUtil.isEmpty;
import static de.eldelio.robotarms.util.StandardUtil.noNull;
import static de.eldelio.robotarms.util.Views.setGone;
import static de.eldelio.robotarms.util.Views.setText;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import de.syvovio.widget.AbstractAdapterItemView;
import android.widget.ImageView;
import android.widget.TextView;

import de.eldelio.ntv.appframe.ApplicationFont;
import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.data.content.AuthorBox;
import de.eldelio.ntv.data.content.AuthorBox.SocialNetwork;
import de.eldelio.ntv.data.content.SectionItem;
import de.eldelio.ntv.newsreader.lib.R;
import de.eldelio.ntv.tasks.FetchImageTask;

import java.lang.ref.SoftReference;
import java.util.Hashtable;
import java.util.Map;

public class AuthorItemView extends AbstractAdapterItemView<SectionItem> {

    /**
     * Layout inflated by createView; fixed at construction.
     */
    private int layoutResource;

    /**
     * Shared by all instances so a portrait fetched once can be reused by later cells. Soft
     * references let the garbage collector reclaim bitmaps under memory pressure, so an entry may
     * exist but yield null.
     */
    private static Hashtable<String, SoftReference<Bitmap>> knownTeaserImages =
            new Hashtable<>();

    /**
     * List-attachment: Creates a default-author-cell without click-event.
     */
    AuthorItemView(final Context context) {
        // Passes a null listener, so the cell gets no click handling.
        this(context, null);
    }

    /**
     * List-attachment: Creates a default-style-author-cell with a click-event.
     */
    public AuthorItemView(final Context context, final AbstractAdapterItemView.OnItemClickListener clickListener) {
        this(context, R.layout.list_item_author, clickListener);
    }

    /**
     * Constructs a new custom-authoring cell using a custom-style.
     */
    public AuthorItemView(final Context context, final int cellResource,
                          final AbstractAdapterItemView.OnItemClickListener clickListener) {
        super(context);
        this.layoutResource = cellResource;
        // The listener may be null when reached from the single-argument constructor.
        setOnItemClickListener(clickListener);
    }

    @Override
    public View createView(final ViewGroup parent) {
        // attachToRoot is false so the parent list, not the inflater, attaches the row.
        final View view = getLayoutInflater().inflate(layoutResource, parent, false);
        // verifyView accepts only views tagged this way, and bind reads the holder back from this
        // tag.
        view.setTag(new ViewHolder(view));
        ApplicationFont.applyFont(view);
        return view;
    }

    @Override
    public View bind(final SectionItem item, final View view) {
        ViewHolder h = (ViewHolder) view.getTag();
        // A view not built by createView has no holder tag; a fresh holder is built but not
        // stored, so the lookups repeat on every bind.
        if (h == null) {
            h = new ViewHolder(view);
        }

        // Custom layouts may omit the chevron, so its holder field can be null.
        if( h.chevron != null )
            h.chevron.setVisibility(View.VISIBLE);

        if (item instanceof AuthorBox) {
            final AuthorBox aitem = (AuthorBox) item;
            setPortrait(h, aitem);
            // A recycled view may have been set to GONE by an earlier bind of a non-author item,
            // so visibility is restored here.
            view.setVisibility(View.VISIBLE);
            // Visibility of each text view follows whether its value is empty, set before the text
            // itself.
            setGone(h.authorName, isEmpty(aitem.getName()));
            setText(h.authorName, aitem.getName());
            setGone(h.authorText, isEmpty(aitem.getInfoText()));
            setText(h.authorText, aitem.getInfoText());
            Map<SocialNetwork, String> socialLinks = aitem.getSocialLinks();
            // Each network button is then shown only when its key is present; without content the
            // whole follow box is switched off.
            if (hasContent(socialLinks)) {
                setGone(h.followBox, false);
                applySocialLink(h, socialLinks, SocialNetwork.FACEBOOK);
                applySocialLink(h, socialLinks, SocialNetwork.INSTAGRAM);
                applySocialLink(h, socialLinks, SocialNetwork.TWITTER);
                applySocialLink(h, socialLinks, SocialNetwork.PINTEREST);
                applySocialLink(h, socialLinks, SocialNetwork.LINKEDIN);
                applySocialLink(h, socialLinks, SocialNetwork.HOMEPAGE);
                applySocialLink(h, socialLinks, SocialNetwork.EMAIL);
            } else {
                setGone(h.followBox, true);
            }
        } else {
            view.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Picks the holder view for one network. A null view, from a layout lacking that button or
     * lacking the follow box, is skipped. The click lambdas capture the map and network, so the
     * URL is read when clicked, not when bound.
     */
    private void applySocialLink(ViewHolder h, final Map<SocialNetwork, String> socialLinks,
                                 final SocialNetwork current) {
        View socialNetWorkView;

        switch (current) {
            case FACEBOOK:
                socialNetWorkView = h.facebook;
                break;
            case INSTAGRAM:
                socialNetWorkView = h.instagram;
                break;
            case TWITTER:
                socialNetWorkView = h.twitter;
                break;
            case LINKEDIN:
                socialNetWorkView = h.linkedin;
                break;
            case PINTEREST:
                socialNetWorkView = h.pinterest;
                break;
            case HOMEPAGE:
                socialNetWorkView = h.homepage;
                break;
            case EMAIL:
                socialNetWorkView = h.email;
                break;
            default:
                socialNetWorkView = null;
                break;
        }

        if (socialNetWorkView != null) {
            // Presence of the key decides visibility, so a recycled button from a previous author
            // is hidden when this author lacks that network.
            if (socialLinks.containsKey(current)) {
                socialNetWorkView.setVisibility(View.VISIBLE);
                // Plain links open with ACTION_VIEW; email uses ACTION_SENDTO, which needs a
                // mailto URI.
                if (current != SocialNetwork.EMAIL) {
                    socialNetWorkView.setOnClickListener((view1) -> {
                        getContext().startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(socialLinks.get(current))));
                    });
                } else {
                    socialNetWorkView.setOnClickListener((view1) -> {
                        String emailUrl = noNull(socialLinks.get(current));
                        // A bare address gets the mailto: scheme prepended; a value that already
                        // starts with it is used unchanged.
                        if (!emailUrl.startsWith("mailto:")) {
                            emailUrl = "mailto:" + emailUrl;
                        }
                        getContext().startActivity(new Intent(Intent.ACTION_SENDTO,
                                Uri.parse(emailUrl)));
                    });
                }
            } else {
                socialNetWorkView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean verifyView(final View view) {
        // Rejects views whose tag is not a ViewHolder, for example ones created by another item
        // view type.
        return view != null && view.getTag() instanceof ViewHolder;
    }

    protected void setPortrait(final ViewHolder h,
                               final AuthorBox aitem) {

        // A layout without a portrait, or with a non-ImageView one, gets no image handling.
        if (h.portrait instanceof ImageView) {
            ImageView iv = (ImageView) h.portrait;
            if (aitem.getImage() != null) {

                String imageURL = aitem.getImage().getImageURL();
                // Records which URL this view currently wants; the fetch callback compares against
                // it.
                iv.setTag(R.id.tag_image_url, imageURL);

                Bitmap bitmap = null;
                SoftReference<Bitmap> ref = knownTeaserImages.get(imageURL);
                if (ref != null) {
                    // A cleared soft reference gives null here, which falls through to a new
                    // fetch.
                    bitmap = ref.get();
                }

                if (bitmap != null) {
                    iv.setImageBitmap(bitmap);
                } else {
                    DisplayMetrics dm = new DisplayMetrics();
                    ((WindowManager) NtvApplication.getCurrentApplication()
                                    .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                            .getMetrics(dm);
                    float density = dm.density;
                    // Quarter of the screen width in pixels, capped at 480, then scaled by
                    // density. For example, 1080 px at density 3.0 gives min(480, 270) = 270 and a
                    // requested width of 810.
                    int width = Math.min(480, dm.widthPixels / 4);

                    // Placeholder shows until the fetch delivers a bitmap.
                    iv.setImageResource(R.drawable.image_placeholder_portrait);
                    new FetchImageTask(aitem.getImage(), 3, 4, (int) (width * density),
                            FetchImageTask.CachingStrategy.NONE,
                            false).execute(existingBitmap -> {
                        // A failed fetch yields null: nothing is cached, the placeholder stays,
                        // and the next bind tries again.
                        if (existingBitmap != null) {
                            knownTeaserImages
                                    .put(imageURL, new SoftReference<>(existingBitmap));
                            // Guards against a slow fetch overwriting a recycled view that has
                            // since been bound to another author's portrait.
                            if (imageURL.equals(iv.getTag(R.id.tag_image_url))) {
                                iv.setImageBitmap(existingBitmap);
                            }
                        }
                    });
                }
            } else {
                // Clearing the tag makes any pending fetch for an earlier URL fail its check, so
                // it cannot replace this placeholder.
                iv.setTag(R.id.tag_image_url, null);
                iv.setImageResource(R.drawable.image_placeholder_portrait);
            }
        }
    }

    /**
     * Each field is null when its id is missing from the layout. The social buttons are looked up
     * inside the follow box only, so they stay null when the box is absent.
     */
    protected static class ViewHolder {

        public TextView authorName;

        public TextView authorText;

        public View portraitArea;

        public View portrait;

        public View chevron;

        public View followBox;
        public View facebook;
        public View instagram;
        public View twitter;
        public View pinterest;
        public View linkedin;
        public View homepage;
        public View email;

        public ViewHolder(final View view) {
            this.authorName = (TextView) view.findViewById(R.id.author_name);
            this.authorText = (TextView) view.findViewById(R.id.author_text);
            this.portraitArea = view.findViewById(R.id.author_portrait_area);
            this.portrait = view.findViewById(R.id.portrait);
            this.chevron = view.findViewById(R.id.chevron);

            this.followBox = view.findViewById(R.id.follow_box);
            if (this.followBox != null) {
                this.facebook = followBox.findViewById(R.id.facebook);
                this.instagram = followBox.findViewById(R.id.instagram);
                this.twitter = followBox.findViewById(R.id.twitter);
                this.pinterest = followBox.findViewById(R.id.pinterest);
                this.linkedin = followBox.findViewById(R.id.linkedin);
                this.homepage = followBox.findViewById(R.id.homepage);
                this.email = followBox.findViewById(R.id.email);
            }
        }
    }

}
