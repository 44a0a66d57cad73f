/*
 * Shows an article's header, subheader and full text on an expandable card, with an image from the
 * Wearable data layer behind it. The article arrives as JSON through setArguments, which must run
 * before onCreateView. onCreateView starts a GoogleApiClient connection. When onConnected fires,
 * the data item at the article's dataItemUrl is fetched and its "image" asset is read.
 * loadBitmapFromAsset then makes that asset the view background, or uses a bundled drawable when
 * the asset is absent. onDestroyView disconnects the client.
 */
package de.eldelio.ntv.wear.grid;

import android.app.Fragment;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.wearable.view.CardScrollView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.Wearable;
import com.google.gson.Gson;

import de.eldelio.ntv.wear.R;
import de.eldelio.ntv.wear.data.Article;

public class ArticleDetailFragment extends Fragment implements GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks {

    private Article article;
    private GoogleApiClient googleApiClient;

    /**
     * Parses the JSON under key "article" on every call and replaces the previous article. When
     * that key is absent, Gson receives null and article becomes null.
     */
    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);

        Gson gson = new Gson();
        article = gson.fromJson(args.getString("article"), Article.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        googleApiClient = new GoogleApiClient.Builder(getActivity())
                .addApi(Wearable.API)
                .addOnConnectionFailedListener(this)
                .addConnectionCallbacks(this)
                .build();

        // connect() returns at once and the image work waits for onConnected, so the view below is
        // built and shown with its text before any background exists.
        googleApiClient.connect();

        View view = inflater.inflate(R.layout.fragment_article_detail, container, false);
        CardScrollView cardScrollView = (CardScrollView) view.findViewById(R.id.card_scroll_view);
        // Expansion lets the card grow past its first height, so long article text can be read by
        // scrolling.
        cardScrollView.setExpansionEnabled(true);
        cardScrollView.setExpansionDirection(1);
        cardScrollView.setExpansionFactor(10.0f);

        TextView header = (TextView) view.findViewById(R.id.header);
        TextView subheader = (TextView) view.findViewById(R.id.subheader);
        TextView content = (TextView) view.findViewById(R.id.content);

        // When no article was parsed, the three text views keep their layout defaults.
        if (article != null) {
            header.setText(article.getHeader());
            subheader.setText(article.getSubheader());
            content.setText(article.getContent());
        }

        return view;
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
        PendingResult<DataApi.DataItemResult> dataItem = Wearable.DataApi.getDataItem(googleApiClient, Uri.parse(article.getDataItemUrl()));
        dataItem.setResultCallback(new ResultCallback<DataApi.DataItemResult>() {
            @Override
            public void onResult(DataApi.DataItemResult dataItemResult) {
                // A missing data item is only logged with its status, and the background stays
                // unset.
                if (dataItemResult.getDataItem() != null) {
                    DataMapItem dataMapItem = DataMapItem.fromDataItem(dataItemResult.getDataItem());
                    Asset profileAsset = dataMapItem.getDataMap().getAsset("image");

                    loadBitmapFromAsset(profileAsset);
                } else {
                    Log.w(ArticleDetailFragment.class.getSimpleName(), "dataitem was empty. Status: " + dataItemResult.getStatus());
                }
            }
        });
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * A null asset, such as a data map without an "image" key, selects the bundled background at
     * once. Otherwise the asset's file descriptor is requested, and its stream is decoded later in
     * the result callback.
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

                    // The callback can arrive after the view is destroyed, when getView() returns
                    // null. The result is released in both cases so its stream is not held open.
                    View view = getView();
                    if (view != null) {
                        getView().setBackground(Drawable.createFromStream(getFdForAssetResult.getInputStream(), "background"));
                    }
                    getFdForAssetResult.release();
                }
            });
        }
    }

}
