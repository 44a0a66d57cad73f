/*
 * Holds typed references into an article layout: the root RelativeLayout, a ViewStub, and two
 * child views wrapped in their own binding classes. inflate creates the tree and delegates to
 * bind, which resolves each child id in a fixed order, builds the nested bindings as it goes and
 * finally constructs the object. Any missing child aborts bind with a NullPointerException naming
 * that id, so callers never hold a partly filled binding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.appnext.core.R;

/**
 * Binding for fragment_article.xml
 **/
public final class ArticleBinding3 {
    @NonNull
    private final RelativeLayout rootView;

    /**
     * Same object as rootView: bind casts the root itself, so this view needs no lookup and can
     * never be reported missing.
     */
    @NonNull
    public final RelativeLayout container;

    @NonNull
    public final ArticleBinding2 contentBinding;

    /**
     * Still the ViewStub itself; once ViewStub.inflate() replaces it in the parent, the inflated
     * view is not held by this field.
     */
    @NonNull
    public final ViewStub debugOverlay;

    @NonNull
    public final ArticleHeaderBinding storylineContentBinding;

    private ArticleBinding3(@NonNull RelativeLayout rootView, @NonNull RelativeLayout container,
                            @NonNull ArticleBinding2 contentBinding, @NonNull ViewStub debugOverlay,
                            @NonNull ArticleHeaderBinding storylineContentBinding) {
        this.rootView = rootView;
        this.container = container;
        this.contentBinding = contentBinding;
        this.debugOverlay = debugOverlay;
        this.storylineContentBinding = storylineContentBinding;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ArticleBinding3 inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                          boolean attachToParent) {
        View root = inflater.inflate(de.eldelio.lit.ntv.android.R.layout.fragment_article, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ArticleBinding3 bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            RelativeLayout container = (RelativeLayout) rootView;

            id = R.id.content;
            // Only presence is checked here; the found view is then handed to
            // ArticleBinding2.bind, so anything that call throws leaves bind directly instead of
            // taking the missingId path.
            View viewcontent = ViewBindings.findChildViewById(rootView, id);
            if (viewcontent == null) {
                break missingId;
            }
            ArticleBinding2 contentBinding = ArticleBinding2.bind(viewcontent);

            id = de.eldelio.lit.ntv.android.R.id.debugOverlay;
            ViewStub debugOverlay = (ViewStub) ViewBindings.findChildViewById(rootView, id);
            if (debugOverlay == null) {
                break missingId;
            }

            id = de.eldelio.lit.ntv.android.R.id.storyline_content;
            View viewstoryline_content = ViewBindings.findChildViewById(rootView, id);
            if (viewstoryline_content == null) {
                break missingId;
            }
            ArticleHeaderBinding storylineContentBinding = ArticleHeaderBinding.bind(viewstoryline_content);

            return new ArticleBinding3((RelativeLayout) rootView, container, contentBinding, debugOverlay,
                    storylineContentBinding);
        }
        // Only reached by a break, with id still set to the lookup that failed; for example, if
        // debugOverlay is absent, content was already found and bound, and the message names
        // debugOverlay.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
