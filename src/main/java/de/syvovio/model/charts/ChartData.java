package de.syvovio.model.charts;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Ein Diagramm eines Feeds (z.B. Umfragewerte): Überschriften, die Datenquellen mit ihren Werten
 * und der Text, der ohne Daten erscheint.
 */
public class ChartData implements Serializable {

    private static final long serialVersionUID = -3915532744580637541L;

    /**
     * Art des Diagramms (Attribut ntv:type).
     */
    public enum ChartType {
        BAR("bar");

        private final String serializedName;

        ChartType(final String serializedName) {
            this.serializedName = serializedName;
        }

        /**
         * Case is ignored; a null or unknown name gives null.
         */
        public static ChartType fromSerializedName(final String name) {
            for (final ChartType type : values()) {
                if (type.serializedName.equalsIgnoreCase(name)) {
                    return type;
                }
            }
            return null;
        }
    }

    private String id;
    private String url;
    private ChartType chartType;
    private String headline;
    private String subheadline;
    private String emptyText;
    private final List<ChartDatasource> datasources = new ArrayList<ChartDatasource>();

    public String getId() {
        return id;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(final String url) {
        this.url = url;
    }

    public ChartType getChartType() {
        return chartType;
    }

    public void setChartType(final ChartType chartType) {
        this.chartType = chartType;
    }

    public String getHeadline() {
        return headline;
    }

    public void setHeadline(final String headline) {
        this.headline = headline;
    }

    public String getSubheadline() {
        return subheadline;
    }

    public void setSubheadline(final String subheadline) {
        this.subheadline = subheadline;
    }

    /**
     * Shown instead of the chart while there are no data.
     */
    public String getEmptyText() {
        return emptyText;
    }

    public void setEmptyText(final String emptyText) {
        this.emptyText = emptyText;
    }

    /**
     * The data sources in order, the list itself.
     */
    public List<ChartDatasource> getDatasources() {
        return datasources;
    }

    public void addDatasources(final List<ChartDatasource> datasources) {
        this.datasources.addAll(datasources);
    }
}
