/*
 * Declares the Room database that hands out the widget configuration DAO.
 */
package de.eldelio.ntv.widget.config;

import androidx.room.RoomDatabase;

public abstract class WidgetConfigurationDatabase extends RoomDatabase {
    public abstract WidgetConfigurationDao getWidgetConfigurationDao();
}
