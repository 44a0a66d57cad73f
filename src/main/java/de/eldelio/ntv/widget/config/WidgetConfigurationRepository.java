package de.eldelio.ntv.widget.config;

import android.content.Context;

import androidx.room.Room;

import de.eldelio.ntv.appframe.NtvHandsetApplication;

/**
 * The widgets' stored configurations (rubric, font size, transparency ...), one per widget id,
 * held in their own Room database. The application holds the one instance.
 */
public class WidgetConfigurationRepository {

    private final WidgetConfigurationDao dao;

    public WidgetConfigurationRepository(Context context) {
        dao = Room.databaseBuilder(context.getApplicationContext(), WidgetConfigurationDatabase.class, "widget_configuration.db")
                .build()
                .getWidgetConfigurationDao();
    }

    public static WidgetConfigurationRepository get() {
        return NtvHandsetApplication.Companion.getInstance().getWidgetConfigurationRepository();
    }

    /** The configuration of the widget, or null while it has none. */
    public WidgetConfiguration loadWidgetConfiguration(int widgetId) {
        return dao.selectByWidgetId(widgetId);
    }
}
