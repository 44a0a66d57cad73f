/*
 * Shows one article's header as the first page of a grid row, over an image from the Wearable data
 * layer. setArguments decodes the article JSON and the row position. onCreateView fills in the
 * header and opens a GoogleApiClient. When onConnected fires, the article's data item is fetched.
 * Its "image" asset is put into the background_image ImageView, or a bundled drawable is used when
 * that asset is absent. onDestroyView disconnects the client if one was built.
 */
package de.eldelio.ntv.wear.grid;

import android.app.Fragment;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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

public class ArticleOverviewFragment extends Fragment implements GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks {

    Article article;
    private GoogleApiClient googleApiClient;
    /**
     * Holds the row index from the adapter. Bundle.getInt yields 0 when the key is missing.
     */
    Integer position;

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);

        Gson gson = new Gson();
        article = gson.fromJson(args.getString("article"), Article.class);
        position = args.getInt("position");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        googleApiClient = new GoogleApiClient.Builder(getActivity())
                .addApi(Wearable.API)
                .addOnConnectionFailedListener(this)
                .addConnectionCallbacks(this)
                .build();

        googleApiClient.connect();
        // The header is the only text filled in here, and the view is returned before the client
        // has connected.
        View view = inflater.inflate(R.layout.fragment_article_overview, container, false);
        if (article != null) {
            TextView header = (TextView) view.findViewById(R.id.header);
            header.setText(article.getHeader());
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        // The null check keeps teardown from failing when no client was built.
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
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
                // Without a data item nothing is set, not even the fallback drawable, and nothing
                // is logged.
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
     * Follows the detail page's flow, but the image goes into the background_image view, so a
     * layout without that id is left unchanged. A null asset shows breaking_news_background. A
     * present asset is decoded from its stream once its descriptor arrives.
     */
    public void loadBitmapFromAsset(Asset asset) {
        if (asset == null) {
            View view = getView();
            if (view != null) {
                ImageView backgroundImage = (ImageView) view.findViewById(R.id.background_image);
                if (backgroundImage != null) {
                    backgroundImage.setImageResource(R.drawable.breaking_news_background);
                }
            }
        } else {
            PendingResult<DataApi.GetFdForAssetResult> assetResultPendingResult = Wearable.DataApi.getFdForAsset(googleApiClient, asset);
            assetResultPendingResult.setResultCallback(new ResultCallback<DataApi.GetFdForAssetResult>() {
                @Override
                public void onResult(DataApi.GetFdForAssetResult getFdForAssetResult) {
                    // Both lookups are guarded because the result can arrive after the view is
                    // gone, or in a layout that lacks the image view. release() runs in every case
                    // to free the descriptor.
                    View view = getView();
                    if (view != null) {
                        ImageView backgroundImage = (ImageView) getView().findViewById(R.id.background_image);
                        if (backgroundImage != null) {
                            backgroundImage.setImageDrawable(Drawable.createFromStream(getFdForAssetResult.getInputStream(), "background"));
                        }
                    }
                    getFdForAssetResult.release();
                }
            });
        }

    }

}
