/*
 * Declares reading, inserting, updating and deleting widget configurations, plus moving a stored
 * row to a new widget id.
 */
package de.eldelio.ntv.widget.config;

public interface WidgetConfigurationDao {
    WidgetConfiguration selectByWidgetId(int widgetId);

    void insert(WidgetConfiguration configuration);

    void deleteByWidgetId(int widgetId);

    void delete(WidgetConfiguration configuration);

    void update(WidgetConfiguration configuration);


    void updateWidgetId(int oldWidgetId, int newWidgetId);
}
