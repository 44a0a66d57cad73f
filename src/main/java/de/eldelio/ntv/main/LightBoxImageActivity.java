/*
 * Opens one image full screen: createIntent puts the image into the intent, and onCreate hands it,
 * together with all other extras, to an ImageGalleryFragment placed over the whole content area.
 */
package de.eldelio.ntv.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import de.eldelio.ntv.data.content.Image;
import de.eldelio.ntv.main.imagegallery.ImageGalleryFragment;

/**
 * Shows a single image full screen.
 */
public class LightBoxImageActivity extends FragmentActivity {

    private static final String EXTRA_IMAGE = "LightBoxImageActivity.Image";

    public static Intent createIntent(Context context, Image image) {
        Intent intent = new Intent(context, LightBoxImageActivity.class);
        intent.putExtra(EXTRA_IMAGE, image);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            // The image travels as a Serializable extra and is read back under the same key it was
            // written with.
            Image image = (Image) getIntent().getSerializableExtra(EXTRA_IMAGE);
            // android.R.id.content is the activity's root view, so no layout file is needed.
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, ImageGalleryFragment.newInstance(image, getIntent().getExtras()))
                    .commit();
        }
    }
}
