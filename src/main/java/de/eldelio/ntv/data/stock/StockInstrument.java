/*
 * Mutable holder for one instrument's identifiers, category, links and price figures. Each alias
 * setter only forwards to the main setter, and getValue, getChangePercent and getShortName only
 * return actualCourse, differencePercent and name, so both naming schemes read and write one set
 * of fields. Nothing is computed here; Trend.of reads differencePercent, and
 * StockIndex.findArbitrageStockInstrument matches on instrumentId.
 */
package de.eldelio.ntv.data.stock;

import java.io.Serializable;

/**
 * Ein Börseninstrument (Aktie, Index, Devise ...) mit seinen Kursdaten. Die beiden Parser setzen
 * dieselben Werte unter verschiedenen Namen (setActualCourse/setLastPrice, setDifference/
 * setNetChange, setCourseTimestamp/setTimestamp ...).
 */
public class StockInstrument implements Serializable {

    private static final long serialVersionUID = -4683957207470130713L;

    /**
     * StockIndex.findArbitrageStockInstrument matches this with String.equals, so the id's case
     * and exact text count.
     */
    private String instrumentId;
    private String arbitrageId;
    private String name;
    private String isin;
    private String wpk;
    private String exchange;
    /**
     * Free text, kept apart from instrumentCategory; setting one does not change the other.
     */
    private String categoryName;
    /**
     * Null until setInstrumentCategory or setCategory is called.
     */
    private Category instrumentCategory;
    private String detailLink;
    private String urlParameters;
    /**
     * The long and double fields start at 0 and stay 0 when a parser never sets them, so a missing
     * figure reads as 0; with differencePercent unset, Trend.of gives STABLE.
     */
    private long courseTimestamp;
    /**
     * Set through either setActualCourse or setLastPrice; the later call wins.
     */
    private double actualCourse;
    private double difference;
    private double differencePercent;
    private double firstPrice;
    private double highPrice;
    private double lowPrice;
    private double yesterdayPrice;
    private double highPrice52Week;
    private double lowPrice52Week;
    private double cumulativeVolumeUnit;
    private double earningsRatioPrice;
    private double nettoDividendYield;

    public String getInstrumentId() {
        return instrumentId;
    }

    public void setInstrumentId(final String instrumentId) {
        this.instrumentId = instrumentId;
    }

    /**
     * The id of the list of the same security on all exchanges.
     */
    public String getArbitrageId() {
        return arbitrageId;
    }

    public void setArbitrageId(final String arbitrageId) {
        this.arbitrageId = arbitrageId;
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    /**
     * The name shown in the tickers.
     */
    public String getShortName() {
        // Returns the same field as getName; there is no separate short name to set.
        return name;
    }

    public String getIsin() {
        return isin;
    }

    public void setIsin(final String isin) {
        this.isin = isin;
    }

    public String getWpk() {
        return wpk;
    }

    public void setWpk(final String wpk) {
        this.wpk = wpk;
    }

    public String getExchange() {
        return exchange;
    }

    public void setExchange(final String exchange) {
        this.exchange = exchange;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(final String categoryName) {
        this.categoryName = categoryName;
    }

    public Category getInstrumentCategory() {
        return instrumentCategory;
    }

    public void setInstrumentCategory(final Category instrumentCategory) {
        this.instrumentCategory = instrumentCategory;
    }

    /**
     * Same as setInstrumentCategory, for the parser that uses the shorter name.
     */
    public void setCategory(final Category category) {
        setInstrumentCategory(category);
    }

    /**
     * The URL of the instrument's detail data.
     */
    public String getDetailLink() {
        return detailLink;
    }

    public void setDetailLink(final String detailLink) {
        this.detailLink = detailLink;
    }

    /**
     * Stores into detailLink, the same as setDetailLink.
     */
    public void setHref(final String detailLink) {
        setDetailLink(detailLink);
    }

    /**
     * Extra parameters for the instrument's URLs, from the rubric's properties.
     */
    public String getUrlParameters() {
        return urlParameters;
    }

    public void setUrlParameters(final String urlParameters) {
        this.urlParameters = urlParameters;
    }

    /**
     * Time of the last course, in milliseconds.
     */
    public long getCourseTimestamp() {
        return courseTimestamp;
    }

    public void setCourseTimestamp(final long courseTimestamp) {
        this.courseTimestamp = courseTimestamp;
    }

    /**
     * Alias of setCourseTimestamp; the value is stored as given, with no unit conversion.
     */
    public void setTimestamp(final long courseTimestamp) {
        setCourseTimestamp(courseTimestamp);
    }

    /**
     * The last course.
     */
    public double getActualCourse() {
        return actualCourse;
    }

    /**
     * Same value as getActualCourse.
     */
    public double getValue() {
        return actualCourse;
    }

    public void setActualCourse(final double actualCourse) {
        this.actualCourse = actualCourse;
    }

    /**
     * Alias of setActualCourse.
     */
    public void setLastPrice(final double actualCourse) {
        setActualCourse(actualCourse);
    }

    /**
     * Change against the previous day's close.
     */
    public double getDifference() {
        return difference;
    }

    /**
     * Absolute change in price units, kept apart from differencePercent; neither is derived here
     * from the other or from yesterdayPrice.
     */
    public void setDifference(final double difference) {
        this.difference = difference;
    }

    /**
     * Alias of setDifference; the absolute change, unlike setNetChangePercent.
     */
    public void setNetChange(final double difference) {
        setDifference(difference);
    }

    /**
     * Change against the previous day's close, in percent.
     */
    public double getDifferencePercent() {
        return differencePercent;
    }

    /**
     * Same value as getDifferencePercent, which Trend.of reads to choose the trend; for example
     * 0.8 gives GAIN, -0.1 gives LOSS and 0 gives STABLE.
     */
    public double getChangePercent() {
        return differencePercent;
    }

    public void setDifferencePercent(final double differencePercent) {
        this.differencePercent = differencePercent;
    }

    /**
     * Alias of setDifferencePercent.
     */
    public void setNetChangePercent(final double differencePercent) {
        setDifferencePercent(differencePercent);
    }

    public double getFirstPrice() {
        return firstPrice;
    }

    public void setFirstPrice(final double firstPrice) {
        this.firstPrice = firstPrice;
    }

    public double getHighPrice() {
        return highPrice;
    }

    public void setHighPrice(final double highPrice) {
        this.highPrice = highPrice;
    }

    public double getLowPrice() {
        return lowPrice;
    }

    public void setLowPrice(final double lowPrice) {
        this.lowPrice = lowPrice;
    }

    public double getYesterdayPrice() {
        return yesterdayPrice;
    }

    public void setYesterdayPrice(final double yesterdayPrice) {
        this.yesterdayPrice = yesterdayPrice;
    }

    public double getHighPrice52Week() {
        return highPrice52Week;
    }

    public void setHighPrice52Week(final double highPrice52Week) {
        this.highPrice52Week = highPrice52Week;
    }

    public double getLowPrice52Week() {
        return lowPrice52Week;
    }

    public void setLowPrice52Week(final double lowPrice52Week) {
        this.lowPrice52Week = lowPrice52Week;
    }

    /**
     * The volume traded today.
     */
    public double getCumulativeVolumeUnit() {
        return cumulativeVolumeUnit;
    }

    public void setCumulativeVolumeUnit(final double cumulativeVolumeUnit) {
        this.cumulativeVolumeUnit = cumulativeVolumeUnit;
    }

    /**
     * Alias of setCumulativeVolumeUnit.
     */
    public void setCumulativeVolume(final double cumulativeVolumeUnit) {
        setCumulativeVolumeUnit(cumulativeVolumeUnit);
    }

    /**
     * Price/earnings ratio.
     */
    public double getEarningsRatioPrice() {
        return earningsRatioPrice;
    }

    public void setEarningsRatioPrice(final double earningsRatioPrice) {
        this.earningsRatioPrice = earningsRatioPrice;
    }

    /**
     * Alias of setEarningsRatioPrice.
     */
    public void setEarningsRatio(final double earningsRatioPrice) {
        setEarningsRatioPrice(earningsRatioPrice);
    }

    public double getNettoDividendYield() {
        return nettoDividendYield;
    }

    public void setNettoDividendYield(final double nettoDividendYield) {
        this.nettoDividendYield = nettoDividendYield;
    }

    /**
     * Alias of setNettoDividendYield.
     */
    public void setDividendYield(final double nettoDividendYield) {
        setNettoDividendYield(nettoDividendYield);
    }

    @Override
    public String toString() {
        // Prints differencePercent, not the absolute difference, under the label difference. For
        // example, id "1", name "Example", course 101.5 and percent -0.25 give
        // StockInstrument{id='1', name='Example', course=101.5, difference=-0.25%}.
        return "StockInstrument{id='" + instrumentId + "', name='" + name + "', course=" + actualCourse + ", difference=" + differencePercent + "%}";
    }
}
