/*
 * Builds a hidden message box inside the given parent and turns its three controls into a yes/no
 * decision for the listener. The limit-view control reports true, while cancel and "don't ask
 * again" report false. Callers toggle the box with show and hide; it carries no data.
 */
package de.eldelio.ntv.screenadapter;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.eldelio.ntv.integration.QualityOfService;
import de.eldelio.ntv.newsreader.lib.R;

public class SlowNetworkMessageBox extends AbstractScreenAdapter<Void> {

	public interface SlowNetworkLimitViewDecisionListener {
		void onLimitView(boolean limitView);
	}

	public SlowNetworkMessageBox(final Context context, final ViewGroup parent,
	                             final SlowNetworkLimitViewDecisionListener limitViewListener) {
		this(context, LayoutInflater.from(context),  parent, limitViewListener);
	}

	public SlowNetworkMessageBox(final Context context, LayoutInflater inflater, final ViewGroup parent,
	                             final SlowNetworkLimitViewDecisionListener limitViewListener) {
		super(context, inflater.inflate(R.layout.slow_network_message_box, parent, true));

		View contentView = getContentView();
		contentView.setVisibility(View.GONE);

		TextView dontAskAgain = contentView.findViewById(R.id.qos_message_dont_ask_again);
		SpannableString dontAskAgainText
				= new SpannableString(context.getString(R.string.message_slow_network_dont_ask_again));
		// Underlines the whole text with flags 0, so the "don't ask again" label reads like a
		// link.
		dontAskAgainText.setSpan(new UnderlineSpan(), 0, dontAskAgainText.length(), 0);
		dontAskAgain.setText(dontAskAgainText);
		dontAskAgain.setOnClickListener((view) -> {
				// Stores the NEVER mode by its ordinal, so reordering
				// QualityOfService.LimitViewMode would change what saved values mean; apply writes
				// asynchronously before the listener is told.
				PreferenceManager.getDefaultSharedPreferences(context).edit()
						.putInt(context.getString(R.string.preferenceKeyQosLimitViewMode),
								QualityOfService.LimitViewMode.NEVER.ordinal()).apply();

				limitViewListener.onLimitView(false);
		});

		contentView.findViewById(R.id.qos_limit_view).setOnClickListener(view -> {
			limitViewListener.onLimitView(true);
		});

		contentView.findViewById(R.id.qos_limit_view_cancel).setOnClickListener(view -> {
			limitViewListener.onLimitView(false);
		});
	}

	public void show() {
		getContentView().setVisibility(View.VISIBLE);
	}

	public void hide() {
		getContentView().setVisibility(View.GONE);
	}

	/**
	 * Empty because the box is built fully in the constructor and takes no data.
	 */
	@Override
	protected void updateView(final Void data) {

	}
}
