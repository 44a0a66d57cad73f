/*
 * Draws a multi-day temperature chart: a row of weekday headers at the top, then a hot-coloured
 * polyline of daily maxima and a cold-coloured polyline of daily minima, with each point labelled
 * by its value. setWeatherDays stores the list, builds the header strings and the overall
 * extremes, and clears the cached column x positions. onDraw rebuilds those positions when needed
 * and maps each temperature onto the vertical space between the header row and the bottom label
 * line. Size changes also clear the cache, so columns are recomputed for the new width. One Paint
 * and one TextPaint are shared, and their colours are switched before each element is drawn.
 */
package de.syvovio.weather;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import de.eldelio.lit.ntv.android.R;
import de.syvovio.model.weather.WeatherDetail;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TemperatureGraphView extends View {


    private Paint paint;
    private int headColor;
    private int hotColor;
    private int coldColor;
    private float pointRadius;
    private TextPaint textPaint;
    private List<? extends WeatherDetail> weatherDays;

    /**
     * Highest daily maximum across all days; it is drawn at the top of the plotting area.
     */
    private int maxTemperature;

    /**
     * Lowest daily minimum across all days; it is drawn at the bottom of the plotting area.
     */
    private int minTemperature;

    /**
     * Cached x centre of each day's column in pixels. An empty or stale list is rebuilt on the
     * next onDraw.
     */
    private ArrayList<Integer> columnCenters  = new ArrayList<>();
    /**
     * Abbreviated weekday per day, in the same order as weatherDays.
     */
    private ArrayList<String> columnHeads  = new ArrayList<>();

    /**
     * Reused points, so onDraw allocates nothing per frame; the last* points hold the previous
     * column so a segment can be drawn to the current one.
     */
    private PointF lastMaxTempPoint = new PointF();
    private PointF lastMinTempPoint = new PointF();
    private PointF currentMaxTempPoint = new PointF();
    private PointF currentMinTempPoint = new PointF();

    public TemperatureGraphView(Context context) {
        super(context);
        init(null, 0, 0);
    }

    public TemperatureGraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0, 0);
    }

    public TemperatureGraphView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle, 0);
    }

    public TemperatureGraphView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Draws the dot in the paint's current colour and centres the label horizontally on x at the
     * given baseline. Callers set both paint colours first.
     */
    private void drawDataPoint(int data, float x, float y, float baseline, Canvas canvas) {
        canvas.drawCircle(x, y, pointRadius, paint);
        String temperatureString = String.valueOf(data);
        float textWidthMeasured = textPaint.measureText(temperatureString);
        canvas.drawText(temperatureString, x - textWidthMeasured / 2, baseline, textPaint);
    }

    /**
     * fontMetrics.top is negative (above the baseline), so its absolute value is the drop from the
     * top of the text box to the baseline.
     */
    private float getBaseline(Paint.FontMetrics fontMetrics){
        return Math.abs(fontMetrics.top);
    }
    /**
     * Full line height: extent above the baseline, plus extent below it, plus leading.
     */
    private float getFontHeight(Paint.FontMetrics fontMetrics){
        return Math.abs(fontMetrics.top) +Math.abs(fontMetrics.bottom) + fontMetrics.leading;
    }

    /**
     * Builds the anti-aliased paints, loads text size and colours from resources, and converts the
     * 3dp point radius and 2dp line width to pixels.
     */
    private void init(AttributeSet attrs, int defStyle, int defStyleRes) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The TextPaint copies the paint before the stroke width is set, so only the line paint
        // gets the 2dp stroke.
        textPaint = new TextPaint(paint);
        Resources r = getResources();
        textPaint.setTextSize(r.getDimension(R.dimen.textSizeSpecialSmall));
        headColor = r.getColor(R.color.intention_foregroundBlack);
        hotColor = r.getColor(R.color.intention_temperatureHot);
        coldColor = r.getColor(R.color.intention_temperatureCold);
        pointRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, r.getDisplayMetrics());
        float strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,r.getDisplayMetrics());
        paint.setStrokeWidth(strokeWidth);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Clearing the cache makes onDraw recompute column centres for the new width.
        columnCenters.clear();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(weatherDays == null){
            return;
        }


        try{
            canvas.save();
            // Column centres are cached and rebuilt only when their count no longer matches the
            // day count; setWeatherDays and size changes clear the cache.
            if(columnCenters.size() != weatherDays.size()){
                columnCenters.clear();
                columnCenters.ensureCapacity(weatherDays.size());
                // The first and last columns are inset by half their header width so those headers
                // are not clipped. Example: width 400, no padding, 20px end headers, 7 days:
                // offset 10, columnWidth (400-10-10)/6 ≈ 63.3, centres 10, 73, 136 … 390.
                float firstWidth = (int)(textPaint.measureText(columnHeads.get(0)) / 2);
                float rightMargin = (int)(textPaint.measureText(columnHeads.get(columnHeads.size() - 1) )/ 2);
                float offset = firstWidth + getPaddingStart();
                // With a single day, the divisor is clamped to 1 and the only column sits at
                // offset.
                float columnWidth = ( getWidth() - rightMargin - getPaddingEnd() - offset )/ Math.max(weatherDays.size() - 1, 1);
                for (int i = 0; i < weatherDays.size(); i++) {
                    columnCenters.add((int)(offset + columnWidth*i));
                }
            }
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            float temperatureRange = Math.abs(maxTemperature - minTemperature);
            float fontHeight = getFontHeight(fontMetrics);
            // Four line heights are reserved outside the axis: header row, gap, max label above
            // the top point, and min label below the bottom point.
            float spaceForAxis = getHeight() - 4*fontHeight - getPaddingTop() - getPaddingBottom();
            // Example: height 300, fontHeight 20, no padding gives 220px of axis; max 25 and min 5
            // give 11px per degree, so 15° lands at (25-15)*11+60 = 170.
            float heightPerDegree = spaceForAxis / temperatureRange;
            float pointOffset = 3*fontHeight + getPaddingTop();

            // Reset so nothing from the previous frame leaks in; the first column draws no segment
            // anyway.
            lastMaxTempPoint.set(0, 0);
            lastMinTempPoint.set(0, 0);

            for (int i = 0; i < weatherDays.size(); i++) {
                float textWidthMeasured = textPaint.measureText(columnHeads.get(i));
                // draw header
                textPaint.setColor(headColor);
                // Header baseline: top padding plus ascent plus leading, so the text starts just
                // inside the padding.
                canvas.drawText(columnHeads.get(i), columnCenters.get(i) - textWidthMeasured/2, getBaseline(fontMetrics) + fontMetrics.leading + getPaddingTop(), textPaint) ;

                currentMaxTempPoint.set(columnCenters.get(i), (maxTemperature - weatherDays.get(i).getTemperatureMax())* heightPerDegree+pointOffset);
                currentMinTempPoint.set(columnCenters.get(i), (maxTemperature - weatherDays.get(i).getTemperatureMin())* heightPerDegree+pointOffset);

                // draw max temperature data point
                paint.setColor(hotColor);
                textPaint.setColor(hotColor);
                // The max label baseline is one ascent above the dot, so the text sits over the
                // point.
                drawDataPoint(weatherDays.get(i).getTemperatureMax(), currentMaxTempPoint.x, currentMaxTempPoint.y, currentMaxTempPoint.y- getBaseline(fontMetrics), canvas);
                // draw min temperature data point
                paint.setColor(coldColor);
                textPaint.setColor(coldColor);
                // The min label baseline is one full line height below the dot, so the text hangs
                // under the point.
                drawDataPoint(weatherDays.get(i).getTemperatureMin(), currentMinTempPoint.x, currentMinTempPoint.y, currentMinTempPoint.y + fontHeight, canvas);

                // Segments join the previous column to this one, so the first column only draws
                // points.
                if (i > 0) {
                    paint.setColor(hotColor);
                    canvas.drawLine(lastMaxTempPoint.x, lastMaxTempPoint.y, currentMaxTempPoint.x, currentMaxTempPoint.y, paint);
                    paint.setColor(coldColor);
                    canvas.drawLine(lastMinTempPoint.x, lastMinTempPoint.y, currentMinTempPoint.x, currentMinTempPoint.y, paint);
                }
                // Values are copied rather than assigned, because the current* objects are reused
                // next iteration.
                lastMaxTempPoint.set(currentMaxTempPoint.x, currentMaxTempPoint.y);
                lastMinTempPoint.set(currentMinTempPoint.x, currentMinTempPoint.y);
            }
        }finally {
            // Pairs with canvas.save() above, even if drawing throws.
            canvas.restore();
        }

    }

    /**
     * Keeps the list reference, schedules a redraw, clears both caches and recomputes headers and
     * extremes. With null, the old extremes remain but onDraw returns early. An empty list draws
     * nothing: the zero-size cache matches, and the loop runs zero times.
     */
    public void setWeatherDays( final List<? extends WeatherDetail> weatherDays) {
        this.weatherDays = weatherDays;
        invalidate();
        columnCenters.clear();
        columnHeads.clear();
        if(weatherDays != null){
            // "EE" gives the abbreviated weekday in the device locale.
            DateFormat format = new SimpleDateFormat("EE", Locale.getDefault());
            // Starting from the opposite extremes lets the first day set both bounds.
            minTemperature = Integer.MAX_VALUE;
            maxTemperature = Integer.MIN_VALUE;
            for (WeatherDetail weatherDay : weatherDays) {
                columnHeads.add(format.format(weatherDay.getDate()));
                minTemperature = Math.min(minTemperature, weatherDay.getTemperatureMin());
                maxTemperature = Math.max(maxTemperature, weatherDay.getTemperatureMax());
            }
        }

    }
}
