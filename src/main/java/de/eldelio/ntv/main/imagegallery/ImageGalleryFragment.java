/*
 * Shows one zoomable gallery image, loaded in two loader stages. onStart fetches the image to a
 * local file with FetchImageToLocalStorage under IMAGE_FETCH. When the file arrives and the
 * fragment is visible, it decodes a Bitmap with InstantiateImageFromFile under IMAGE_FILE_LOADER
 * and shows it. onStop clears the view and recycles the bitmap, so every start repeats both
 * stages. Taps toggle the host activity's header and footer unless the image is zoomed. Zooming
 * hides them, and zooming out restores the last state the user chose by tapping.
 */
package de.eldelio.ntv.main.imagegallery;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.content.Loader;

import de.eldelio.ntv.appframe.ApplicationFont;
import de.eldelio.ntv.data.content.Image;
import de.eldelio.ntv.loader.ResultLoaderCallback;
import de.eldelio.ntv.loader.StandardLoaderCallback;
import de.eldelio.ntv.logging.Log;
import de.eldelio.ntv.newsreader.lib.R;
import de.eldelio.robotarms.util.Tag;
import de.eldelio.widget.TouchImageView;

import java.io.File;

public class ImageGalleryFragment extends Fragment {

    @SuppressWarnings("unused")
    private final static String TAG = Tag.of(ImageGalleryFragment.class);

    /**
     * A restartLoader call with one of these ids replaces the fragment's previous loader for that
     * stage.
     */
    private static final int IMAGE_FETCH = 9055;
    private static final int IMAGE_FILE_LOADER = 9056;

    private Image image = null;
    /**
     * Owned by this fragment. It is kept only so onStop can recycle it.
     */
    private Bitmap bitmap = null;
    private ImageView imageView = null;
    /**
     * Last header and footer visibility chosen by the user. It defaults to true until read from an
     * ImageGalleryActivity host.
     */
    private boolean savedHeaderFooterVisibility = true;

    public static Fragment newInstance(final Image image) {
        return newInstance(image, null);
    }

    /**
     * A supplied bundle is reused and gets the image added to it; a null bundle is replaced by a
     * new one.
     */
    public static Fragment newInstance(final Image image, Bundle arguments) {
        final Fragment result = new ImageGalleryFragment();
        if (arguments == null) arguments = new Bundle();
        arguments.putSerializable("ImageGalleryFragment_Image", image);
        result.setArguments(arguments);
        return result;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {

        // Precondition: the fragment was created through newInstance, which always sets this
        // arguments bundle.
        this.image = (Image) getArguments().getSerializable("ImageGalleryFragment_Image");

        final View view = inflater.inflate(R.layout.image_content, null, false);
        this.imageView = (ImageView) view.findViewById(R.id.image);
        this.imageView.setOnClickListener(createImageOnClickListener());
        // The zoom listener exists only when the layout provides a TouchImageView; a plain
        // ImageView never reports zoom.
        if(this.imageView instanceof TouchImageView)
            ((TouchImageView)this.imageView).setZoomListener(createZoomListener());

        ApplicationFont.applyFont(view);

        if (getActivity() instanceof ImageGalleryActivity) {
            // Seeds the saved state from the activity, so the first zoom-out restores what was
            // showing on entry.
            this.savedHeaderFooterVisibility = ((ImageGalleryActivity) getActivity()).areHeaderAndFooterViewVisible();
        }

        return view;
    }

    @Override
    public void onStop() {
        super.onStop();
        final View view = getView();
        final ImageView imageView = (ImageView) view.findViewById(R.id.image);
        // The drawable is cleared before recycle so the view never draws a recycled bitmap.
        imageView.setImageDrawable(null);
        if (this.bitmap != null) {
            this.bitmap.recycle();
            this.bitmap = null;
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        final View view = getView();
        final ImageView imageView = (ImageView) view.findViewById(R.id.image);
        // The image is reloaded on every start, because onStop recycled the previous bitmap.
        loadBitmap(this.image, imageView);
    }

    public void loadBitmap(final Image imageToLoad, final ImageView imageViewToAssign) {
        fetchImage(imageToLoad, imageViewToAssign);
    }

    public View.OnClickListener createImageOnClickListener() {
        return  new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Taps are ignored while zoomed, so panning a zoomed image does not toggle the
                // bars.
                if(!(ImageGalleryFragment.this.imageView instanceof TouchImageView) || !((TouchImageView)ImageGalleryFragment.this.imageView).isZoomed()){
                    final FragmentActivity activity = getActivity();
                    if (activity instanceof ImageGalleryActivity) {
                        final ImageGalleryActivity galleryActivity = (ImageGalleryActivity) activity;
                        galleryActivity.toggleHeaderAndFooterViewVisibility();
                        // The post-toggle state is stored, and that is what a later zoom-out
                        // restores.
                        ImageGalleryFragment.this.savedHeaderFooterVisibility = galleryActivity.areHeaderAndFooterViewVisible();
                    }
                }
            }
        };
    }

    public TouchImageView.ZoomModeListener createZoomListener() {
        return new TouchImageView.ZoomModeListener() {
            @Override
            public void onZoomModeChanged(final boolean isZoomed) {
                final FragmentActivity activity = getActivity();
                if (activity instanceof ImageGalleryActivity) {
                    final ImageGalleryActivity galleryActivity = (ImageGalleryActivity) activity;
                    // Zoom in always hides the bars. On zoom out, a saved state of true shows them
                    // again, and false keeps them hidden.
                    galleryActivity.setHeaderAndFooterViewVisible(!isZoomed && ImageGalleryFragment.this.savedHeaderFooterVisibility);
                }
            }
        };
    }

    /**
     * Fetches the {@link Image} to local storage and will then instantiate a {@link Bitmap} from it.
     *
     * @param image    image to fetch
     * @param imageView ImageView to set the bitmap to.
     */
    private void fetchImage(final Image image, final ImageView imageView) {

        // Low memory lowers the cached width cap in FetchImageToLocalStorage from 1920 to 640
        // pixels.
        boolean isLowMemSituation = false;
        if (getActivity() instanceof ImageGalleryActivity) {
            isLowMemSituation = ((ImageGalleryActivity) getActivity()).isLowMemSituation();
        }

        FetchImageToLocalStorage fetchImageToLocalStorage = new FetchImageToLocalStorage(image, isLowMemSituation);
        final ResultLoaderCallback<File> resultCallback = new ResultLoaderCallback<File>() {

            @Override
            public void onFinish(final File result) {

                // Reset the fetch loader now that the image file is available.
                Loader<Object> loader = getLoaderManager().getLoader(IMAGE_FETCH);
                // The null check covers the case where the fetch loader no longer exists when the
                // result arrives.
                if (loader != null) loader.reset();

                // Load the bitmap from the file.
                loadImageFromFile(result, imageView);
            }

            @Override
            public void onError(final Exception exception) {
                Log.w(TAG, "Fetching the gallery image failed", exception);
            }
        };
        final int loaderId = IMAGE_FETCH;
        // The fetch loader runs on StandardLoaderCallback, which reports the file through onFinish
        // or the failure through onError.
        getLoaderManager().restartLoader(loaderId, null, new StandardLoaderCallback<>(getActivity(), fetchImageToLocalStorage, resultCallback));
    }

    private void loadImageFromFile(final File file, final ImageView imageView) {
        // A fragment that is not visible skips decoding. The next onStart runs the whole chain
        // again.
        if (isVisible()) {
            final ResultLoaderCallback<Bitmap> resultCallback = new ResultLoaderCallback<Bitmap>() {

                @Override
                public void onFinish(final Bitmap data) {
                    // Free memory
                    getLoaderManager().getLoader(IMAGE_FILE_LOADER).reset();
                    // Stored so onStop can recycle it. A null result from a null file simply
                    // clears the image.
                    ImageGalleryFragment.this.bitmap = data;
                    imageView.setImageBitmap(data);
                    imageView.invalidate();
                }

                // Decode failures are dropped, so the view stays empty.
                @Override
                public void onError(final Exception exception) {
                }

            };
            final int loaderId = IMAGE_FILE_LOADER;
            getLoaderManager().restartLoader(loaderId, null,
                    new StandardLoaderCallback<>(getActivity(), new InstantiateImageFromFile(file), resultCallback));
        }
    }




}
