package de.eldelio.ntv.help.mentor;

import android.content.Context;

import de.eldelio.ntv.appframe.AppFrameAccess;
import de.eldelio.ntv.appframe.ArticleNavigator;
import de.eldelio.ntv.appframe.NtvHandsetApplication;
import de.eldelio.ntv.data.config.MenuItemType;
import de.eldelio.ntv.data.config.Rubric;
import de.syvovio.main.newsbites.NewsBitesPresenter;

/**
 * The features the {@link Mentor} tracks and hints at. The tag keys the feature in the mentor's
 * preferences; the presenter shows the feature when the user accepts a hint.
 */
public enum Feature {
    RUBRIC_PUSH("rubric_push", new RubricPresenter(MenuItemType.PUSH_SETTINGS)),
    AUDIO_NEWS("audio_news", new RubricPresenter("audionews")),
    DAS_BESTE("das_beste", new RubricPresenter("dasbeste")),
    MY_TOPICS("my_topics", new RubricPresenter(MenuItemType.MY_TOPICS)),
    WEATHER("weather", new RubricPresenter(MenuItemType.WEATHER)),
    SOCCER_PUSH("soccer_push", new RubricPresenter(MenuItemType.SOCCER_PUSH_SETTINGS)),
    SOCCER("soccer", new RubricPresenter(MenuItemType.SOCCER_TICKER)),
    CUSTOMIZE_HOME("customize_home", new RubricPresenter(MenuItemType.STARTPAGE_SETTINGS)),
    D2G("d2g", new RubricPresenter(MenuItemType.DOWNLOAD)),
    NEWS_BITES("news_bites", new NewsBitesPresenter());

    public final String tag;
    /** Runs once when the feature first appears in an installed app; see {@link Mentor}. */
    final UsageTrackingInitializer initializer = new UsageTrackingInitializer();
    private final Presenter presenter;

    Feature(String tag, Presenter presenter) {
        this.tag = tag;
        this.presenter = presenter;
    }

    public boolean isPresentable(Context context) {
        return presenter.isPresentable(AppFrameAccess.from(context));
    }

    /** Shows the feature, if it can be shown now. */
    public void present(Context context) {
        NtvHandsetApplication application = AppFrameAccess.from(context);
        if (presenter.isPresentable(application)) {
            presenter.present(application);
        }
    }

    /**
     * Shows a feature to the user.
     */
    public abstract static class Presenter {
        public boolean isPresentable(NtvHandsetApplication ntvHandsetApplication) {
            return true;
        }

        public abstract void present(NtvHandsetApplication ntvHandsetApplication);
    }

    /** Opens the feature's rubric, found by type or by id. */
    private static final class RubricPresenter extends Presenter {
        private final MenuItemType type;
        private final String id;

        RubricPresenter(MenuItemType type) {
            this.type = type;
            this.id = null;
        }

        RubricPresenter(String id) {
            this.type = null;
            this.id = id;
        }

        private Rubric find(NtvHandsetApplication application) {
            return type != null
                    ? application.getRubricProvider().findRubricInConfig(type, null)
                    : application.getRubricProvider().findRubricById(id);
        }

        @Override
        public boolean isPresentable(NtvHandsetApplication application) {
            return find(application) != null;
        }

        @Override
        public void present(NtvHandsetApplication application) {
            ArticleNavigator.openRubric(application, find(application), null);
        }
    }
}
