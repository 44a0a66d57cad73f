/*
 * A grid page with a button that asks every connected node to open the article link, and shows a
 * confirmation screen as each send completes. setArguments decodes the article from JSON.
 * onCreateView builds the client, connects it and wires up the button. As on the detail page,
 * onConnected fetches the article's data item and uses its "image" asset, or a bundled drawable,
 * as the view background. onDestroyView disconnects the client.
 */
package de.eldelio.ntv.wear.grid;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.wearable.activity.ConfirmationActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;
import com.google.gson.Gson;

import de.eldelio.ntv.wear.R;
import de.eldelio.ntv.wear.data.Article;

public class OpenArticleOnPhoneFragment extends Fragment implements GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks {

	private static final String TAG = "OpenArticleOnPhoneFragment";

	private Article article;
	/**
	 * Each page builds and holds its own connection for the lifetime of its view.
	 */
	private GoogleApiClient googleApiClient;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		googleApiClient = new GoogleApiClient.Builder(getActivity())
				.addApi(Wearable.API)
				.addOnConnectionFailedListener(this)
				.addConnectionCallbacks(this)
				.build();

		googleApiClient.connect();

		View view = inflater.inflate(R.layout.fragment_open_article_on_phone, container, false);

		// A click before the client has connected does nothing, because sendArticleToPhone checks
		// isConnected.
		view.findViewById(R.id.open_on_phone_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				sendArticleToPhone();
			}
		});
		return view;
	}

	@Override
	public void setArguments(Bundle args) {
		super.setArguments(args);

		Gson gson = new Gson();
		// Runs on every setArguments call. The adapter can call it twice with the same bundle, and
		// the second parse replaces the first.
		article = gson.fromJson(args.getString("article"), Article.class);
	}

	/**
	 * Nothing is sent unless the article has a URL and the client is connected. Every node
	 * reported by NodeApi gets one message on path "/openLink", whose payload is the URL's bytes
	 * in the platform default charset. With three nodes, three messages and three result callbacks
	 * follow.
	 */
	private void sendArticleToPhone() {
		if (article.getArticleURL() != null && googleApiClient.isConnected()) {
			PendingResult<NodeApi.GetConnectedNodesResult> connectedNodes = Wearable.NodeApi.getConnectedNodes(googleApiClient);
			connectedNodes.setResultCallback(new ResultCallback<NodeApi.GetConnectedNodesResult>() {
				@Override
				public void onResult(NodeApi.GetConnectedNodesResult getConnectedNodesResult) {
					// An empty node list ends the action silently, with no confirmation and no
					// error shown.
					if(getConnectedNodesResult.getNodes().size() > 0) {
						for (Node node : getConnectedNodesResult.getNodes()) {
							PendingResult<MessageApi.SendMessageResult> sendMessageResultPendingResult = Wearable.MessageApi.sendMessage(
									googleApiClient,
									node.getId(),
									"/openLink",
									article.getArticleURL().getBytes());
							sendMessageResultPendingResult.setResultCallback(new ResultCallback<MessageApi.SendMessageResult>() {
								@Override
								public void onResult(MessageApi.SendMessageResult sendMessageResult) {
									// Runs once per node when its send completes, whatever the
									// status. With two nodes, the confirmation starts twice; once
									// the fragment is detached, it starts no more.
									if (getActivity() == null) {
										return;
									}
									Intent intent = new Intent(getActivity(), ConfirmationActivity.class);
									intent.putExtra("animation_type", 2);
									startActivity(intent);
								}
							});
						}
					}
				}
			});
		}
	}

	@Override
	public void onDestroyView() {
		googleApiClient.disconnect();
		super.onDestroyView();
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {

	}

	@Override
	public void onConnected(Bundle bundle) {
		// Fires asynchronously after connect(), and the URI is parsed from the article's
		// dataItemUrl string.
		PendingResult<DataApi.DataItemResult> dataItem = Wearable.DataApi.getDataItem(googleApiClient, Uri.parse(article.getDataItemUrl()));
		dataItem.setResultCallback(new ResultCallback<DataApi.DataItemResult>() {
			@Override
			public void onResult(DataApi.DataItemResult dataItemResult) {
				// An absent data item leaves the background unchanged.
				if (dataItemResult.getDataItem() != null) {
					DataMapItem dataMapItem = DataMapItem.fromDataItem(dataItemResult.getDataItem());
					Asset profileAsset = dataMapItem.getDataMap().getAsset("image");

					loadBitmapFromAsset(profileAsset);
				}
			}
		});
	}

	@Override
	public void onConnectionSuspended(int i) {

	}

	/**
	 * Uses the bundled drawable at once when the asset is null. Otherwise it decodes the asset
	 * stream once the descriptor arrives, then releases the result whether or not the view still
	 * exists.
	 */
	public void loadBitmapFromAsset(Asset asset) {
		if (asset == null) {
			View view = getView();
			if (view != null) {
				view.setBackgroundResource(R.drawable.breaking_news_background);
			}
		} else {
			PendingResult<DataApi.GetFdForAssetResult> assetResultPendingResult = Wearable.DataApi.getFdForAsset(googleApiClient, asset);
			assetResultPendingResult.setResultCallback(new ResultCallback<DataApi.GetFdForAssetResult>() {
				@Override
				public void onResult(DataApi.GetFdForAssetResult getFdForAssetResult) {

					View view = getView();
					if (view != null) {
						view.setBackground(Drawable.createFromStream(getFdForAssetResult.getInputStream(), "background"));
					}
					getFdForAssetResult.release();
				}
			});
		}

	}

}
