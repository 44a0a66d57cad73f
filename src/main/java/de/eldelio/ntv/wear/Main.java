/*
 * Shows news articles on a watch as a GridViewPager with one row per article, filled from Wearable
 * data items once the Google API client connects. onCreate starts the connection and, when the
 * stub inflates its layout, sets up the adapter and a page listener that redraws a fading row
 * indicator and sends analytics events. onConnected loads every data item, registers for data
 * changes, and only on the first connect announces itself to connected nodes and tracks the
 * screen. Loaded items become Articles sorted newest first and are handed to a fresh adapter on
 * the UI thread, while the shared loading flag stops onDataChanged from starting a second load
 * during one in flight.
 */
package de.eldelio.ntv.wear;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.IntentSender;
import android.os.Bundle;
import android.support.wearable.view.GridViewPager;
import android.support.wearable.view.WatchViewStub;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.data.FreezableUtils;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataItemBuffer;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;

import de.eldelio.ntv.wear.analytics.GATracker;
import de.eldelio.ntv.wear.data.Article;
import de.eldelio.ntv.wear.grid.NtvGridPagerAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Main extends Activity implements GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks, DataApi.DataListener {

    /**
     * Request code handed to both resolution paths in onConnectionFailed.
     */
    private static final int REQUEST_FIX_GOOGLE_PLAY_SERVICE = 6543;
    /**
     * Current fade-in/fade-out of the row indicator, kept so a new page selection can cancel it
     * before starting another.
     */
    private AnimatorSet fading;
    private GridViewPager pager;
    private GoogleApiClient googleApiClient;

    /**
     * Set when loadData starts and cleared in its result callback; onDataChanged skips reloading
     * while it is true.
     */
    private boolean loading = false;
    private NtvGridPagerAdapter pagerAdapter;
    /**
     * Counts onConnected calls, so reconnects reload data but do not repeat the connected message
     * and screen hit.
     */
    private int appInit = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // connect() is asynchronous; onConnected or onConnectionFailed on this activity reports
        // the outcome later.
        googleApiClient =new GoogleApiClient.Builder(this)
                .addApi(Wearable.API)
                .addOnConnectionFailedListener(this)
                .addConnectionCallbacks(this)
                .build();
        googleApiClient.connect();
        final WatchViewStub stub = (WatchViewStub) findViewById(R.id.watch_view_stub);
        // pager and pagerAdapter stay null until this callback runs; parseDataItems looks the
        // pager view up itself and checks it for null.
        stub.setOnLayoutInflatedListener(new WatchViewStub.OnLayoutInflatedListener() {
            @Override
            public void onLayoutInflated(WatchViewStub stub) {
                pager = (GridViewPager) stub.findViewById(R.id.pager);
                pagerAdapter = new NtvGridPagerAdapter(getFragmentManager());
                pager.setAdapter(pagerAdapter);
                pager.setOnPageChangeListener(new GridViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int row, int column, float rowOffset, float columnOffset, int rowOffsetPixels, int columnOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int row, int column) {
                        // Column 0 is the first page of a row, so the indicator appears when
                        // landing on a row's first page, e.g. after moving vertically to another
                        // row.
                        if (column < 1) {
                            showPageIndicator(row);
                        }
                        // Called for every selected page; trackEvent itself drops columns other
                        // than 0 and 1.
                        trackEvent(row, column);

                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
            }
        });
    }

    /**
     * Sends one analytics event per page view, using the row's article URL as action and choosing
     * the category by column: 0 gives the image view, 1 the detail view, and any other column
     * leaves category null so nothing is sent.
     */
    private void trackEvent(int row, int column) {
        String action = pagerAdapter.getArticleForRow(row).getArticleURL();
        String category = null;
        switch (column) {
            case 0:
                category = "Teaser_Image_View";
                break;
            case 1:
                category = "Teaser_Detail_View";
        }
        if (category != null) {
            new GATracker(googleApiClient).sendEvent(category, action, "");

        }
    }

    /**
     * Rebuilds the indicator with one marker per adapter row and the given row marked as selected,
     * then fades it in and out; e.g. 5 rows and row 2 give five images with the third one
     * selected.
     */
    private void showPageIndicator(int row) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(4, 0, 0, 4);
        LinearLayout rowIndicator = ((LinearLayout) findViewById(R.id.row_indicator));
        rowIndicator.removeAllViews();
        for (int i = 0; i < pager.getAdapter().getRowCount(); i++) {
            ImageView imgview = new ImageView(getApplicationContext());
            if (i == row) {
                imgview.setImageResource(R.drawable.selected_row_marker);
            } else {
                imgview.setImageResource(R.drawable.not_selected_row_marker);

            }
            imgview.setLayoutParams(params);
            rowIndicator.addView(imgview);
        }
        // Cancelling a running set makes the new fade start from the beginning instead of
        // overlapping the old one.
        if (fading != null && fading.isStarted()) {
            fading.cancel();
        }
        if (fading == null || fading.isStarted() == false) {
            // before() starts fadeOut only after fadeIn ends, so the timeline is 100 ms delay, 250
            // ms fade in, 1000 ms visible, 250 ms fade out, about 1600 ms in all.
            ObjectAnimator fadeIn = ObjectAnimator.ofFloat(rowIndicator, "alpha", 0f, 1f);
            fadeIn.setDuration(250);
            fadeIn.setStartDelay(100);

            ObjectAnimator fadeOut = ObjectAnimator.ofFloat(rowIndicator, "alpha", 1f, 0f);
            fadeOut.setDuration(250);
            fadeOut.setStartDelay(1000);

            fading = new AnimatorSet();
            fading.play(fadeIn).before(fadeOut);
            fading.start();
        }
    }

    /**
     * Only update-required and disabled services get a dialog whose OK button sends the Play
     * services resolution intent; sign-in, invalid account and resolution-required start the
     * result's own resolution; any other code is only logged.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.w("Main", "failed to connect: " + connectionResult.getErrorMessage());
        switch (connectionResult.getErrorCode()) {
            case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
            case ConnectionResult.SERVICE_DISABLED:
                // Copied into a final local so the anonymous OK listener can use it.
                final int errorCode = connectionResult.getErrorCode();
                AlertDialog.Builder ab = new AlertDialog.Builder(this);
                ab.setTitle("Google Play Services").
                        setIcon(android.R.drawable.ic_dialog_info).setMessage(getMessageForCode(errorCode)).
                        setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                try {
                                    PendingIntent pendingIntent =
                                            GoogleApiAvailability.getInstance().getErrorResolutionPendingIntent(Main.this, errorCode, REQUEST_FIX_GOOGLE_PLAY_SERVICE);
                                    pendingIntent.send();
                                } catch (PendingIntent.CanceledException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog ad = ab.create();
                ad.show();
                break;
            case ConnectionResult.SIGN_IN_REQUIRED:
            case ConnectionResult.INVALID_ACCOUNT:
            case ConnectionResult.RESOLUTION_REQUIRED:
                try {
                    connectionResult.startResolutionForResult(this, REQUEST_FIX_GOOGLE_PLAY_SERVICE);
                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                }
                break;

        }
    }

    /**
     * Maps the two codes that open the dialog to their strings; any other code yields an empty
     * message.
     */
    private String getMessageForCode(int errorCode) {
        String message = "";
        switch (errorCode) {
            case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
                message = getString(R.string.message_play_outdated);
                break;
            case ConnectionResult.SERVICE_DISABLED:
                message = getString(R.string.message_play_deactivated);
        }
        return message;
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Runs on every connect, so data is reloaded after each reconnect, before the listener for
        // later changes is added.
        loadData();
        Wearable.DataApi.addListener(googleApiClient, this);
        appInit++;
        // only announce the connection and track the screen on the first connect
        if (appInit < 2) {
            sendConnectedMessage();
            GATracker gaTracker = new GATracker(googleApiClient);
            gaTracker.sendScreen(getString(R.string.mainScreenNameForGoogleAnalytics));
        }
    }

    /**
     * Requests all data items for this client; the callback clears loading, parses a non-empty
     * buffer and closes an empty one here, since parseDataItems closes the buffer it receives.
     */
    private void loadData() {
        loading = true;
        // Without a connection no request is sent.
        if (googleApiClient.isConnected()) {
            final PendingResult<DataItemBuffer> dataItems = Wearable.DataApi.getDataItems(googleApiClient);
            dataItems.setResultCallback(new ResultCallback<DataItemBuffer>() {
                @Override
                public void onResult(DataItemBuffer dataItems) {
                    loading = false;
                    if (dataItems.getCount() > 0) {
                        Main.this.parseDataItems(dataItems);
                    } else {
                        dataItems.close();
                    }

                }
            });
        }
    }

    /**
     * Sends the "/reload" message without payload to each connected node; an empty node list sends
     * nothing.
     */
    private void refreshDataStore() {
        PendingResult<NodeApi.GetConnectedNodesResult> nodes = Wearable.NodeApi.getConnectedNodes(googleApiClient);
        nodes.setResultCallback(new ResultCallback<NodeApi.GetConnectedNodesResult>() {
            @Override
            public void onResult(NodeApi.GetConnectedNodesResult getConnectedNodesResult) {
                if (getConnectedNodesResult.getNodes().size() > 0) {
                    for (Node node : getConnectedNodesResult.getNodes()) {
                        Wearable.MessageApi.sendMessage(googleApiClient, node.getId(), "/reload", null);
                    }
                }

            }
        });
    }

    /**
     * Same pattern as refreshDataStore with the "/connected" path; onConnected calls it only on
     * the first connect.
     */
    private void sendConnectedMessage() {
        PendingResult<NodeApi.GetConnectedNodesResult> nodes = Wearable.NodeApi.getConnectedNodes(googleApiClient);
        nodes.setResultCallback(new ResultCallback<NodeApi.GetConnectedNodesResult>() {
            @Override
            public void onResult(NodeApi.GetConnectedNodesResult getConnectedNodesResult) {
                if (getConnectedNodesResult.getNodes().size() > 0) {
                    for (Node node : getConnectedNodesResult.getNodes()) {
                        Wearable.MessageApi.sendMessage(googleApiClient, node.getId(), "/connected", null);
                    }
                }

            }
        });
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    protected void onDestroy() {
        // The listener is removed only while connected; disconnect runs in either case before the
        // activity is destroyed.
        if (googleApiClient.isConnected()) {
            Wearable.DataApi.removeListener(googleApiClient, this);
        }
        googleApiClient.disconnect();
        super.onDestroy();
    }

    private void parseDataItems(DataItemBuffer dataItems) {
        // Frozen copies outlive the buffer, which lets it be closed before the items are read.
        List<DataItem> dataItemList = FreezableUtils.freezeIterable(dataItems);
        dataItems.close();

        final ArrayList<Article> articles = new ArrayList<Article>(dataItemList.size());

        for (DataItem item : dataItemList) {
            // Each item's DataMap is read by fixed keys; the item URI is kept as a string in the
            // Article.
            DataMapItem dmi = DataMapItem.fromDataItem(item);
            String header = dmi.getDataMap().getString("headline");
            String subheader = dmi.getDataMap().getString("subheadline");
            String articleURL = dmi.getDataMap().getString("webUrl");
            String articleContent = dmi.getDataMap().getString("shortCopy");
            long pubDate = dmi.getDataMap().getLong("pubDate");
            String uri = String.valueOf(dmi.getUri());
            Article article = new Article(header, subheader, articleURL, articleContent, uri, pubDate);
            articles.add(article);
        }
        // newest article first
        Collections.sort(articles, new Comparator<Article>() {
            @Override
            public int compare(Article lhs, Article rhs) {
                // rhs is compared to lhs, so a larger pubDate sorts first, e.g. 200 before 100.
                return Long.compare(rhs.getPubDate(), lhs.getPubDate());
            }
        });
        // The view is looked up fresh; if the layout is not inflated yet it is null and these
        // articles are not shown.
        pager = (GridViewPager) findViewById(R.id.pager);
        if (pager != null) {
            NtvGridPagerAdapter adapter = (NtvGridPagerAdapter) pager.getAdapter();
            // The current adapter gets the list first, then the UI thread swaps in a new adapter
            // built from the same list and resets the indicator to row 0.
            adapter.setArticles(articles);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Main.this.pager = (GridViewPager) findViewById(R.id.pager);
                    Main.this.pagerAdapter = new NtvGridPagerAdapter(getFragmentManager(), articles);
                    pager.setAdapter(pagerAdapter);
                    showPageIndicator(0);
                }
            });
        }
    }

    @Override
    public void onDataChanged(DataEventBuffer dataEvents) {
        boolean reload = false;
        for (DataEvent event : dataEvents) {
            // Only TYPE_CHANGED events trigger a reload; a batch of deletions alone does not.
            if (event.getType() == DataEvent.TYPE_CHANGED) {
                reload = true;
                break;
            }
        }
        // A load already in flight is not started again.
        if (reload && loading == false) {
            loadData();
        }

    }



}
