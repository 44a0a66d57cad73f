/*
 * Builds the beta information section inside a given container. It inflates the layout, fills in
 * the header, the version line, the intro, a numbered feature list and the closing text, makes the
 * info box foldable, and turns the feedback text into a link that opens a mail draft. All of this
 * happens in the constructor. The only state that lasts is the folded flag in the default shared
 * preferences and the open flag held by the header's click listener.
 */
package de.eldelio.ntv.screenadapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.eldelio.ntv.appframe.ApplicationFont;
import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.newsreader.lib.R;
import de.eldelio.ntv.util.NumberIndentSpan;
import de.eldelio.ntv.view.NtvLinkMovementMethod;
import de.eldelio.robotarms.graphics.AlphaMaskDrawable;

public class BetaInfoScreenAdapter {

  private final View contentView;

  public BetaInfoScreenAdapter(final Context context, final LayoutInflater inflater, final ViewGroup container) {
    this.contentView = container;

    // Inflating with attachToRoot true puts the layout straight into the container, so all later
    // lookups search the container.
    inflater.inflate(R.layout.beta_section, container, true);
    final Resources resources = context.getResources();

    final View headerView = container.findViewById(R.id.beta_header);
    final ImageView icon = (ImageView) headerView.findViewById(R.id.beta_icon);
    // The icon may be absent from the layout; the views looked up later have no null checks and
    // must exist.
    if (icon != null) {
      final AlphaMaskDrawable iconDrawable = new AlphaMaskDrawable(resources, resources.getColorStateList(R.color.header_text_special), R.drawable.beta_icon);
      icon.setImageDrawable(iconDrawable);
    }

    final TextView versionInfoTextView = (TextView) container.findViewById(R.id.beta_version_info);
    // The line shows the formatted version string, a vertical bar and then the build time.
    versionInfoTextView.setText(resources.getString(R.string.beta_version_info, NtvApplication.getCurrentApplication().getVersionName()) + " | " + NtvApplication.getCurrentApplication().getBuildTime());
    versionInfoTextView.setMovementMethod(NtvLinkMovementMethod.getInstance());

    final TextView introTextView = (TextView) container.findViewById(R.id.beta_intro);
    introTextView.setText(android.text.Html.fromHtml(resources.getString(R.string.beta_intro)));
    introTextView.setMovementMethod(NtvLinkMovementMethod.getInstance());

    final SpannableStringBuilder featureSb = new SpannableStringBuilder();
    final String[] features = resources.getStringArray(R.array.beta_features);
    final int indent = resources.getDimensionPixelSize(R.dimen.orderedListIndent);
    // Feature numbers start at 1 and follow the order of the string array.
    int counter = 1;
    for (final String feature : features) {
      // Each span covers one feature's HTML-rendered text plus its trailing newline, so each
      // NumberIndentSpan gets a range that starts right after the previous newline.
      final int spanStartPos = featureSb.length();
      featureSb.append(android.text.Html.fromHtml(feature));
      featureSb.append('\n');
      final NumberIndentSpan span = new NumberIndentSpan(indent, indent, counter);
      // INCLUSIVE_EXCLUSIVE stops the span from growing over text appended at its end, such as the
      // next feature.
      featureSb.setSpan(span, spanStartPos, featureSb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
      counter++;
    }
    final TextView featureListTextView = (TextView) container.findViewById(R.id.beta_features);
    featureListTextView.setText(featureSb);
    featureListTextView.setMovementMethod(NtvLinkMovementMethod.getInstance());

    final TextView outtroTextView = (TextView) container.findViewById(R.id.beta_outtro);
    outtroTextView.setText(android.text.Html.fromHtml(resources.getString(R.string.beta_outtro)));
    outtroTextView.setMovementMethod(NtvLinkMovementMethod.getInstance());

    // +++++ Info-Box ein-/ausklappen
    final View infoBox = container.findViewById(R.id.beta_info_box);
    final ImageView toggleButton = (ImageView) headerView.findViewById(R.id.toggle_info_button);
    final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
    // Eingeklappt bleibt die Box nur fuer die Version, in der sie zugeklappt wurde
    final boolean initialOpen = !NtvApplication.getCurrentApplication().getVersionName().equals(sp.getString("lastBetaInfoBoxFolded", null));
    final Drawable openDrawable = new AlphaMaskDrawable(resources, resources.getColorStateList(R.color.header_text_special), R.drawable.indicator_open);
    final Drawable closeDrawable = new AlphaMaskDrawable(resources, resources.getColorStateList(R.color.header_text_special), R.drawable.indicator_close);
    if (!initialOpen) {
      toggleButton.setImageDrawable(openDrawable);
      infoBox.setVisibility(View.GONE);
    }
    else {
      toggleButton.setImageDrawable(closeDrawable);
      infoBox.setVisibility(View.VISIBLE);
    }
    // The listener keeps its own open flag, starting from initialOpen, so each tap toggles from
    // the current state.
    headerView.setOnClickListener(new View.OnClickListener() {
      boolean open = initialOpen;

      @Override
      public void onClick(View v) {
        open = !open;
        if (open) {
          toggleButton.setImageDrawable(closeDrawable);
          infoBox.setVisibility(View.VISIBLE);
          // Overwriting the stored version name when the box is opened means it opens again on the
          // next start.
          PreferenceManager.getDefaultSharedPreferences(context).edit().putString("lastBetaInfoBoxFolded", "").apply();
        }
        else {
          toggleButton.setImageDrawable(openDrawable);
          infoBox.setVisibility(View.GONE);
          // Storing the current version name keeps the box folded on later starts of this same
          // version.
          PreferenceManager.getDefaultSharedPreferences(context).edit().putString("lastBetaInfoBoxFolded", NtvApplication.getCurrentApplication().getVersionName()).apply();
        }
      }
    });

    // +++++ Feedback per Mail
    final String feedbackText = resources.getString(R.string.beta_feedback);
    final SpannableString feedbackSpanStr = SpannableString.valueOf(feedbackText);
    // The whole feedback text is one clickable span that calls sendFeedback with the constructor's
    // context.
    final ClickableSpan clickableSpan = new ClickableSpan() {
      @Override
      public void onClick(View widget) {
        sendFeedback(context);
      }
    };
    feedbackSpanStr.setSpan(clickableSpan, 0, feedbackText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    final TextView feedbackTextView = (TextView) container.findViewById(R.id.beta_feedback);
    feedbackTextView.setText(feedbackSpanStr);
    // LinkMovementMethod routes taps to the ClickableSpan; without a movement method the span
    // would not react to taps.
    feedbackTextView.setMovementMethod(LinkMovementMethod.getInstance());

    // Fonts are applied last so they reach every view that was inflated and filled above.
    ApplicationFont.applyFont(container);
  }

  private void sendFeedback(final Context context) {
    // ACTION_SENDTO with a mailto URI limits the choice to mail apps; the address is also put into
    // EXTRA_EMAIL, and the subject carries the version name.
    final Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "beta-feedback@newsportal.example", null));
    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { "beta-feedback@newsportal.example" });
    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "ntv Beta-Version " + NtvApplication.getCurrentApplication().getVersionName());
    // The prefilled body lists the app version, device model, manufacturer, OS release and build
    // display string, then a separator line and a blank line for the user's own text.
    final StringBuilder sb = new StringBuilder();
    sb.append("App-Version: ").append(NtvApplication.getCurrentApplication().getVersionName()).append('\n');
    sb.append("Gerät: ").append(android.os.Build.MODEL).append('\n');
    sb.append("Hersteller: ").append(android.os.Build.MANUFACTURER).append('\n');
    sb.append("OS Version: ").append(android.os.Build.VERSION.RELEASE).append('\n');
    sb.append("Build: ").append(android.os.Build.DISPLAY).append('\n');
    sb.append("----------------------------------------").append("\n\n");
    emailIntent.putExtra(Intent.EXTRA_TEXT, sb.toString());
    try {
      context.startActivity(emailIntent);
    }
    catch (final ActivityNotFoundException e) {
      // No mail app is installed; there is nothing to open.
    }
  }

}
