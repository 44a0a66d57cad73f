/*
 * Base for weather screens. It gets the WeatherViewModel scoped to the activity in onCreate, so
 * sibling weather fragments share one data source. It calls the subclass hook doPiCall on every
 * resume. It also loads weather and wind icons into ImageViews: each load tags the view with its
 * URL and applies the bitmap only if the tag still matches when it arrives, so a view reused for
 * another item shows only its latest icon.
 */
package de.syvovio.weather;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.lifecycle.ViewModelProvider;

import de.eldelio.ntv.appframe.AppFrameAccess;
import de.eldelio.ntv.data.BitmapCallback;
import de.eldelio.ntv.data.config.MenuItemType;
import de.eldelio.ntv.data.config.Rubric;
import de.eldelio.ntv.data.config.WeatherRubric;
import de.eldelio.ntv.main.RubricFragment;
import de.eldelio.ntv.tasks.FetchImageTask;

public abstract class WeatherBaseFragment extends RubricFragment {

    protected WeatherViewModel weatherViewModel;

    /**
     * Invoked from onResume, so it runs each time the fragment returns to the foreground.
     */
    protected abstract void doPiCall();

    /**
     * Resolves the icon URL through the weather rubric. If there is no rubric or no URL, nothing
     * is loaded and the view keeps its current image.
     */
    void fetchWeatherIcon(String iconCode, ImageView targetView){
        WeatherRubric weatherRubric = getWeatherRubric();
        String url = null;
        if(weatherRubric != null){
            url = weatherRubric.getWeatherIconUrl(iconCode);
        }
        if(url != null){
            // The tag marks which URL the view expects; the callback below compares against it.
            targetView.setTag(url);
            final String loadImageUrl = url;
            new FetchImageTask(url, FetchImageTask.CachingStrategy.NONE, true, AppFrameAccess.getApplication(this).getApplicationContext())
                    .execute((BitmapCallback) bitmap -> {
                        // only apply the bitmap if the view still expects this image
                        if(loadImageUrl.equals(targetView.getTag())){
                            targetView.setImageBitmap(bitmap);
                        }
                    });
        }
    }

    /**
     * Same tag-and-compare pattern as fetchWeatherIcon, using the rubric's wind icon URL.
     */
    void fetchWindIcon(String iconCode, ImageView targetView){
        WeatherRubric weatherRubric = getWeatherRubric();
        if(weatherRubric != null){
            final String windIconUrl = weatherRubric.getWindIconUrl(iconCode);
            targetView.setTag(windIconUrl);
            new FetchImageTask(windIconUrl, FetchImageTask.CachingStrategy.NONE, true, AppFrameAccess.getApplication(this).getApplicationContext())
                    .execute((BitmapCallback) bitmap -> {
                        if(windIconUrl.equals(targetView.getTag())){
                            targetView.setImageBitmap(bitmap);
                        }
                    });
        }
    }

    /**
     * Prefers the fragment's own rubric when it is a WeatherRubric; otherwise asks the rubric
     * provider for the weather rubric. Returns null if neither is one.
     */
    protected WeatherRubric getWeatherRubric() {
        if(rubric instanceof WeatherRubric){
            return (WeatherRubric) this.rubric;
        }else{
            Rubric rubric = AppFrameAccess.getApplication(this).getRubricProvider().getRubric(MenuItemType.WEATHER, null);
            if(rubric instanceof WeatherRubric){
                return (WeatherRubric) rubric;
            }
        }
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        disableInterstitial();
        super.onCreate(savedInstanceState);
        // Scoping to requireActivity() shares the same ViewModel instance with other fragments of
        // this activity.
        weatherViewModel = new ViewModelProvider(requireActivity()).get(WeatherViewModel.class);
    }

    @Override
    public void onResume() {
        super.onResume();
        doPiCall();
    }
}
