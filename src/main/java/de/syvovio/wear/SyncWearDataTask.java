/*
 * Replaces the contents of the Wearable Data Layer with the current "topnews" teasers on the
 * AsyncTask background thread. doInBackground connects a GoogleApiClient, waiting up to 10
 * seconds, and deletes every existing data item. It then builds one PutDataMapRequest per teaser,
 * holding its text fields, its publishing time and, when the image download succeeds, a JPEG
 * asset. Finally it puts the requests one at a time, awaiting each. Every Data API call blocks
 * through await, so the task must not run on the main thread, and the client is disconnected at
 * the end whether or not it connected.
 */
package de.syvovio.wear;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.data.FreezableUtils;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataItemBuffer;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;

import de.eldelio.ntv.accessories.db.TeaserInfo;
import de.eldelio.ntv.appframe.NtvHandsetApplication;
import de.eldelio.ntv.data.content.Image;
import de.eldelio.ntv.util.Utils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import logging.Logger;

import de.eldelio.ntv.accessories.TeaserRepository;

import app.util2.CommonUtils;

public class SyncWearDataTask extends AsyncTask<Void, Void, Void> {

    /**
     * Context used to build the API client and to load teaser images.
     */
    private final NtvHandsetApplication ntvHandsetApplication;

    public SyncWearDataTask(NtvHandsetApplication ntvHandsetApplication) {
        this.ntvHandsetApplication = ntvHandsetApplication;
    }

    /**
     * Compresses the bitmap to JPEG at quality 91 in memory and wraps the resulting bytes as an
     * asset for the data map.
     */
    private static Asset createAssetFromBitmap(Bitmap bitmap) {
        final ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 91, byteStream);
        return Asset.createFromBytes(byteStream.toByteArray());
    }


    /**
     * Blocks until the items present when the query is answered have been deleted.
     */
    private void deleteAllItemsFromWearDataStore(final GoogleApiClient googleApiClient) {
        PendingResult<DataItemBuffer> result = Wearable.DataApi.getDataItems(googleApiClient);

        // await blocks this thread until the data layer answers the query.
        DataItemBuffer dataItems = result.await();
        // freezeIterable copies each item into a list that stays usable after the buffer is
        // closed, so the buffer can be released before the deletes run.
        List<DataItem> dataItemsList = FreezableUtils.freezeIterable(dataItems);

        dataItems.close();

        for (DataItem dataItem : dataItemsList) {
            deleteItemFromWearableDataApi(googleApiClient, dataItem);
        }
    }

    private void deleteItemFromWearableDataApi(final GoogleApiClient googleApiClient, final DataItem dataItem) {
        // Waits for each delete, so the deletions run one after another and all have finished
        // before any new item is put.
        Wearable.DataApi.deleteDataItems(googleApiClient, dataItem.getUri()).await();
    }

    private Bitmap downloadBitmap(Image image) {
        // Builds the image URL with Utils.calculateUrl using arguments 1, 1 and 320. The caller
        // checks the result for null and then sends the teaser without an image.
        String imageUrl = Utils.calculateUrl(image, 1, 1, 320);
        return Utils.loadImageFromUrl(ntvHandsetApplication, imageUrl);
    }

    @Override
    protected Void doInBackground(Void... params) {
        GoogleApiClient googleApiClient =
                new GoogleApiClient.Builder(ntvHandsetApplication).addApi(Wearable.API).build();

        // Waits at most 10 seconds. On failure or timeout isConnected is false, so nothing is
        // deleted or written.
        googleApiClient.blockingConnect(10, TimeUnit.SECONDS);

        if (googleApiClient.isConnected()) {

            // Clearing first removes teasers that are no longer in the list from the wearable.
            // Between this delete and the puts below, the store is empty.
            deleteAllItemsFromWearDataStore(googleApiClient);

            List<TeaserInfo> listOfTeasers = TeaserRepository.get().getTeasers("topnews");

            // When hasItems is false, the store stays empty after the deletion above.
            if (CommonUtils.hasItems(listOfTeasers)) {
                List<PutDataMapRequest> putDataMapRequests = new ArrayList<PutDataMapRequest>(listOfTeasers.size());

                for (TeaserInfo teaserInfo : listOfTeasers) {
                    Bitmap bitmap = null;
                    // The path is /teaser_info/<id>, for example /teaser_info/42 for id "42", so
                    // each teaser gets its own data item.
                    PutDataMapRequest putDataMapRequest = PutDataMapRequest.create("/" + ProviderContract.TeaserInfo.TABLE_NAME + "/" + teaserInfo.getId());
                    putDataMapRequest.getDataMap().putString(ProviderContract.TeaserInfo._ID, teaserInfo.getId());
                    putDataMapRequest.getDataMap().putString(ProviderContract.TeaserInfo.HEADLINE, teaserInfo.getHeadline());
                    putDataMapRequest.getDataMap().putString(ProviderContract.TeaserInfo.SUBHEADLINE, teaserInfo.getSubHeadline());
                    putDataMapRequest.getDataMap().putString(ProviderContract.TeaserInfo.SHORT_COPY, teaserInfo.getShortCopy());
                    putDataMapRequest.getDataMap().putString(ProviderContract.TeaserInfo.APP_URL, teaserInfo.getLinkUrl());
                    putDataMapRequest.getDataMap().putLong(ProviderContract.TeaserInfo.PUBLISHING_DATE, teaserInfo.getPubDateMillis());
                    Image image = teaserInfo.getImage();
                    if (image != null) {
                        bitmap = downloadBitmap(image);
                    }
                    // bitmap stays null when the teaser has no image or the download failed; in
                    // that case the item is sent without the IMAGE key.
                    if (bitmap != null) {
                        putDataMapRequest.getDataMap().putAsset(ProviderContract.TeaserInfo.IMAGE, createAssetFromBitmap(bitmap));
                    }
                    putDataMapRequests.add(putDataMapRequest);
                }

                // Every request, including every image download, is built before the first put.
                // Each put is then awaited in turn and its result is logged.
                for (PutDataMapRequest putDataMapRequest : putDataMapRequests) {
                    PutDataRequest putDataRequest = putDataMapRequest.asPutDataRequest();
                    PendingResult<DataApi.DataItemResult> dataItemResultPendingResult = Wearable.DataApi.putDataItem(googleApiClient, putDataRequest);
                    DataApi.DataItemResult dataItemResult = dataItemResultPendingResult.await();
                    Logger.debug(getClass().getSimpleName(), dataItemResult.toString());
                }

            }

        }

        // Reached on both paths, including when the connection attempt failed.
        googleApiClient.disconnect();
        return null;
    }
}
