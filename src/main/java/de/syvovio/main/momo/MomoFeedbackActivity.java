/*
 * Shows a feedback screen in two layout passes followed by an animation. After the first layout,
 * an oval background is resized to a square twice its measured height and shifted right. After the
 * layout that applies this size, the shape's animation is started. When the animation ends, a
 * ViewStub is inflated into a page with a rating bar and a button that opens an email intent. The
 * rating is saved to RatingPreferences, tracked through PixelBroker and confirmed with a dialog.
 */
package de.syvovio.main.momo;

import android.app.Dialog;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RatingBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import de.eldelio.ntv.appframe.RatingPreferences;
import de.eldelio.ntv.tracking.PixelBroker;
import de.syvovio.R;

import email.EmailIntentBuilder;

public class MomoFeedbackActivity extends AppCompatActivity
{
    public static class ThankYouForRatingDialog extends DialogFragment
    {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
            builder
                    .setTitle(de.syvovio.R.string.thank_you_for_rating_title)
                    .setMessage(de.syvovio.R.string.thank_you_for_rating_text)
                    .setPositiveButton(de.syvovio.R.string.ok, (dialog, which) -> dismiss());
            return builder.create();
        }
    }

    /**
     * Must run only after the stub is inflated, because the rating bar and send button are looked
     * up on the activity and exist only once the stub layout is in place.
     */
    final void showPage(final ViewGroup rootView)
    {
        ViewStub stub = rootView.findViewById(R.id.momo_feedback_stub);
        stub.setLayoutResource(R.layout.momo_feedback_page);
        stub.inflate();

        RatingBar ratingBar = findViewById(R.id.momo_feedback_ratingbar);
        ratingBar.setRating(de.eldelio.ntv.appframe.RatingPreferences.getInstance().getRating());
        ratingBar.setOnRatingBarChangeListener((bar, rating, fromUser) ->
        {
            // Ignores changes that don't come from the user, so the setRating call above does not
            // save a rating, show the dialog or send a tracking event.
            if (fromUser)
            {
                // The float rating is truncated, so 3.5 stars is stored and tracked as 3.
                RatingPreferences.getInstance().setRating((int) rating);
                // The fragment tag is the resource id number written as decimal text, not the
                // string it points to.
                new ThankYouForRatingDialog().show(getSupportFragmentManager(), Integer.toString(de.syvovio.R.string.thank_you_for_rating_dialog_tag));
                PixelBroker.trackEvent("2 Startseite", "Bewertung", Integer.toString((int) rating));
            }
        });

        View feedbackButton = findViewById(R.id.momo_feedback_send);
        feedbackButton.setOnClickListener(view -> {
            EmailIntentBuilder emailBuilder = new EmailIntentBuilder(MomoFeedbackActivity.this, getString(de.syvovio.R.string.feedback_email));
            emailBuilder.setSubject("Newsline Feedback zur neuen Startseiten-Variante").prepare();
            startActivity(emailBuilder.createIntent());
        });
    }

    public void onCloseClicked(View v)
    {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.momo_feedback);

        final ViewGroup rootView = findViewById(R.id.momo_feedback_root);
        final View shapedBackground = findViewById(R.id.momo_feedback_shape);

        // run first layout pass
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // recalculate the size and position of the View
                int posX = shapedBackground.getWidth() - shapedBackground.getHeight();
                posX *= 1.33;
                (shapedBackground.getLayoutParams()).width = shapedBackground.getHeight()*2;
                (shapedBackground.getLayoutParams()).height = shapedBackground.getHeight() * 2;
                shapedBackground.setTranslationX(posX);


                // This listener is registered before requestLayout, so it fires on the pass that
                // applies the doubled size and the animation starts at the final dimensions.
                rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
                {
                    @Override
                    public void onGlobalLayout()
                    {
                        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        // Init animation
                        Animation myFadeInAnimation = AnimationUtils.loadAnimation(MomoFeedbackActivity.this, R.anim.feedback_shape_anim);
                        // Keeps the animation's end state after it finishes instead of snapping
                        // back.
                        myFadeInAnimation.setFillAfter(true);
                        myFadeInAnimation.setAnimationListener(new Animation.AnimationListener()
                        {

                            @Override
                            public void onAnimationStart(Animation animation)
                            {
                                // show background design
                                shapedBackground.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation)
                            {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation)
                            {
                                // The page content appears only after the background animation has
                                // completed.
                                showPage(rootView);
                            }
                        });
                        shapedBackground.startAnimation(myFadeInAnimation);
                    }
                });

                // trigger a new layout pass with the changed size
                rootView.requestLayout();

            }
        });

        // Builds the oval fill in code and sets it on the shape view. The layout listeners above
        // only resize, move and animate that view.
        ShapeDrawable drawable = new ShapeDrawable(new OvalShape());
        drawable.getPaint().setColor(getResources().getColor(de.syvovio.R.color.momo_feedback_background));
        shapedBackground.setBackground(drawable);
    }
}
