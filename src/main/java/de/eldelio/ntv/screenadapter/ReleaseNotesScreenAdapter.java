/*
 * Inflates the release notes section into a parent, sets the given click listener and applies the
 * app font.
 */
package de.eldelio.ntv.screenadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.eldelio.ntv.appframe.ApplicationFont;
import de.eldelio.ntv.newsreader.lib.R;

public class ReleaseNotesScreenAdapter {
  private final View view;

  public ReleaseNotesScreenAdapter(LayoutInflater layoutInflater, ViewGroup parent, View.OnClickListener submittedContentButtonClickListener) {
    // With attachToRoot true, inflate returns the parent, so the click listener and the font are
    // applied to the parent itself.
    this.view = layoutInflater.inflate(R.layout.release_notes_section, parent, true);
    this.view.setOnClickListener(submittedContentButtonClickListener);
    ApplicationFont.applyFont(this.view);
  }
}
