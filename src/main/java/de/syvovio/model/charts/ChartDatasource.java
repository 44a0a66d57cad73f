/*
 * Holds one data source of a chart as plain fields filled through setters, and collects its values
 * in a list owned by the object. Values can only be appended, through addValues, and getValues
 * reads them back in that order. The text fields have no defaults and stay null until they are
 * set.
 */
package de.syvovio.model.charts;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Eine Datenquelle eines Diagramms (z.B. ein Umfrageinstitut) mit ihren Werten.
 */
public class ChartDatasource implements Serializable {

    private static final long serialVersionUID = 1271304871069153802L;

    private String id;
    private String url;
    private String publishDate;
    private String title;
    private String info;
    private String comment;
    private String footerHint1;
    private String footerHint2;
    /**
     * Created once and never replaced, so a list obtained earlier from getValues also shows values
     * added later.
     */
    private final List<ChartValue> values = new ArrayList<ChartValue>();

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

    public String getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(final String publishDate) {
        this.publishDate = publishDate;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(final String info) {
        this.info = info;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(final String comment) {
        this.comment = comment;
    }

    public String getFooterHint1() {
        return footerHint1;
    }

    public void setFooterHint1(final String footerHint1) {
        this.footerHint1 = footerHint1;
    }

    public String getFooterHint2() {
        return footerHint2;
    }

    public void setFooterHint2(final String footerHint2) {
        this.footerHint2 = footerHint2;
    }

    /**
     * The values in order, the list itself.
     */
    public List<ChartValue> getValues() {
        return values;
    }

    /**
     * Appends after any values already present, in the given order. Passing the same list twice
     * stores each value twice, and a null list throws NullPointerException from addAll.
     */
    public void addValues(final List<ChartValue> values) {
        this.values.addAll(values);
    }
}
