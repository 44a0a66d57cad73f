package de.eldelio.ntv.widget.config;

import android.content.Context;

import androidx.room.Room;

import de.eldelio.ntv.appframe.NtvApplication;
import de.eldelio.ntv.appframe.NtvHandsetApplication;

/**
 * The settings of each home-screen widget (rubric, font size, filters ...), kept in the widget
 * configuration database.
 */
public class WidgetConfigurationRepository {

    private final WidgetConfigurationDatabase database;

    public WidgetConfigurationRepository(Context context) {
        this.database = Room.databaseBuilder(context, WidgetConfigurationDatabase.class, "widget_configuration.db")
                .fallbackToDestructiveMigration()
                .build();
    }

    /** The application's repository. */
    public static WidgetConfigurationRepository get() {
        return ((NtvHandsetApplication) NtvApplication.getCurrentApplication()).getWidgetConfigurationRepository();
    }

    /**
     * The widget's stored settings, or the defaults of a widget not configured yet. Reads the
     * database, so not on the main thread.
     */
    public WidgetConfiguration loadWidgetConfiguration(int appWidgetId) {
        final WidgetConfiguration stored = database.getWidgetConfigurationDao().selectByWidgetId(appWidgetId);
        return stored != null ? stored : new WidgetConfiguration(appWidgetId);
    }
}
