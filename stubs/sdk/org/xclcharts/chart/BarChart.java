// Stand-in for XCL-Charts' BarChart (not served by any registry): a small bar chart that draws its title, grid, axes, bars and bar labels on a canvas.
package org.xclcharts.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import org.xclcharts.common.IFormatterDoubleCallBack;
import org.xclcharts.common.IFormatterTextCallBack;
import org.xclcharts.event.click.BarPosition;
import org.xclcharts.renderer.XEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * The chart fills the range set by setChartRange; the padding leaves room around the plot area
 * for the title (top) and the axis labels. Each category is one band of the category axis; each
 * series (BarData) puts one bar in every band, sized along the data axis between its min and max.
 */
public class BarChart {

    private float width;
    private float height;
    private float paddingLeft;
    private float paddingTop;
    private float paddingRight;
    private float paddingBottom;

    private String title = "";
    private final Paint titlePaint;
    private XEnum.HorizontalAlign titleAlign = XEnum.HorizontalAlign.CENTER;
    private XEnum.VerticalAlign titleVerticalAlign = XEnum.VerticalAlign.MIDDLE;
    private XEnum.Direction direction = XEnum.Direction.VERTICAL;

    private final PlotTitle plotTitle;
    private final AxisTitle axisTitle = new AxisTitle();
    private final CategoryAxis categoryAxis = new CategoryAxis();
    private final DataAxis dataAxis = new DataAxis();
    private final PlotGrid plotGrid = new PlotGrid();
    private final Bar bar = new Bar();

    private List<BarData> dataSource = new ArrayList<>();
    private List<String> categories = new ArrayList<>();
    private IFormatterDoubleCallBack itemLabelFormatter;

    private final List<BarPosition> positions = new ArrayList<>();
    private final Paint focusPaint;
    private boolean showClickedFocus;
    private RectF focusRect;

    public BarChart() {
        titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        titlePaint.setColor(Color.BLACK);
        titlePaint.setTextSize(30);
        plotTitle = new PlotTitle(titlePaint);

        focusPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        focusPaint.setStyle(Paint.Style.STROKE);
        focusPaint.setStrokeWidth(3);
        focusPaint.setColor(Color.rgb(255, 165, 0));
    }

    /** The title above the plot area. */
    public static class PlotTitle {
        private final Paint titlePaint;

        PlotTitle(Paint titlePaint) {
            this.titlePaint = titlePaint;
        }

        public Paint getTitlePaint() {
            return titlePaint;
        }
    }

    /** The axis titles; this chart sets none, only their paint. */
    public static class AxisTitle {
        private final Paint leftTitlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        public Paint getLeftTitlePaint() {
            return leftTitlePaint;
        }
    }

    /** The axis of the categories: a line, a tick mark and a label per category. */
    public static class CategoryAxis {
        private boolean axisLineVisible = true;
        private boolean tickMarksVisible = true;
        private final Paint axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        CategoryAxis() {
            axisPaint.setColor(Color.DKGRAY);
            axisPaint.setStrokeWidth(2);
            labelPaint.setColor(Color.DKGRAY);
            labelPaint.setTextSize(24);
        }

        public void hideAxisLine() {
            axisLineVisible = false;
        }

        public void hideTickMarks() {
            tickMarksVisible = false;
        }
    }

    /** The value axis: min, max, the step between tick labels and how a label is written. */
    public static class DataAxis {
        private double axisMin;
        private double axisMax;
        private double axisSteps;
        private float tickLabelMargin = 10;
        private IFormatterTextCallBack labelFormatter;
        private final Paint axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint tickLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        DataAxis() {
            axisPaint.setColor(Color.DKGRAY);
            axisPaint.setStrokeWidth(2);
            tickLabelPaint.setColor(Color.DKGRAY);
            tickLabelPaint.setTextSize(24);
        }

        public void setAxisMax(double axisMax) {
            this.axisMax = axisMax;
        }

        public void setAxisMin(double axisMin) {
            this.axisMin = axisMin;
        }

        public void setAxisSteps(double axisSteps) {
            this.axisSteps = axisSteps;
        }

        public void setTickLabelMargin(float margin) {
            this.tickLabelMargin = margin;
        }

        public void setLabelFormatter(IFormatterTextCallBack formatter) {
            this.labelFormatter = formatter;
        }

        public Paint getTickLabelPaint() {
            return tickLabelPaint;
        }
    }

    /** Grid lines of the plot area and the shading of every second row. */
    public static class PlotGrid {
        private boolean horizontalLines;
        private boolean verticalLines;
        private boolean evenRowBgColor;
        private final Paint linePaint = new Paint();
        private final Paint evenRowPaint = new Paint();

        PlotGrid() {
            linePaint.setColor(Color.rgb(220, 220, 220));
            linePaint.setStrokeWidth(1);
            evenRowPaint.setColor(Color.rgb(245, 245, 245));
            evenRowPaint.setStyle(Paint.Style.FILL);
        }

        public void showHorizontalLines() {
            horizontalLines = true;
        }

        public void showVerticalLines() {
            verticalLines = true;
        }

        public void showEvenRowBgColor() {
            evenRowBgColor = true;
        }
    }

    /** The bars: their fill and the value labels at their ends. */
    public static class Bar {
        private boolean itemLabelVisible;
        private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint itemLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        Bar() {
            barPaint.setStyle(Paint.Style.FILL);
            itemLabelPaint.setColor(Color.DKGRAY);
            itemLabelPaint.setTextSize(22);
        }

        public void setItemLabelVisible(boolean visible) {
            this.itemLabelVisible = visible;
        }

        public Paint getItemLabelPaint() {
            return itemLabelPaint;
        }
    }

    public void setChartRange(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public void setPadding(float left, float top, float right, float bottom) {
        this.paddingLeft = left;
        this.paddingTop = top;
        this.paddingRight = right;
        this.paddingBottom = bottom;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleAlign(XEnum.HorizontalAlign align) {
        this.titleAlign = align;
    }

    public void setTitleVerticalAlign(XEnum.VerticalAlign align) {
        this.titleVerticalAlign = align;
    }

    public void setChartDirection(XEnum.Direction direction) {
        this.direction = direction;
    }

    public AxisTitle getAxisTitle() {
        return axisTitle;
    }

    public PlotTitle getPlotTitle() {
        return plotTitle;
    }

    public CategoryAxis getCategoryAxis() {
        return categoryAxis;
    }

    public DataAxis getDataAxis() {
        return dataAxis;
    }

    public PlotGrid getPlotGrid() {
        return plotGrid;
    }

    public Bar getBar() {
        return bar;
    }

    /** This chart has no zoom of its own. */
    public void disableScale() {
    }

    /** This chart has no panning of its own. */
    public void disablePanMode() {
    }

    public void setDataSource(List<BarData> dataSource) {
        this.dataSource = dataSource;
    }

    public void setCategories(List<String> categories) {
        this.categories = categories;
    }

    public void setItemLabelFormatter(IFormatterDoubleCallBack formatter) {
        this.itemLabelFormatter = formatter;
    }

    /** From now on a rectangle given to showFocusRectF is drawn with the focus paint. */
    public void showClikedFocus() {
        showClickedFocus = true;
    }

    public void showFocusRectF(RectF rect) {
        this.focusRect = rect;
    }

    public Paint getFocusPaint() {
        return focusPaint;
    }

    /** The bar drawn at x,y by the last render, or null. */
    public BarPosition getPositionRecord(float x, float y) {
        for (BarPosition position : positions) {
            if (position.getRectF().contains(x, y)) {
                return position;
            }
        }
        return null;
    }

    public void render(Canvas canvas) {
        positions.clear();
        RectF plot = new RectF(paddingLeft, paddingTop, width - paddingRight, height - paddingBottom);
        if (plot.width() <= 0 || plot.height() <= 0) {
            return;
        }
        boolean horizontal = direction == XEnum.Direction.HORIZONTAL;

        int bands = categories == null ? 0 : categories.size();
        double dataMax = 0;
        if (dataSource != null) {
            for (BarData data : dataSource) {
                List<Double> set = data.getDataSet();
                if (set == null) {
                    continue;
                }
                bands = Math.max(bands, set.size());
                for (Double value : set) {
                    if (value != null) {
                        dataMax = Math.max(dataMax, value);
                    }
                }
            }
        }
        double min = dataAxis.axisMin;
        double max = dataAxis.axisMax;
        if (max <= min) {
            // No axis range given: the largest value sets it.
            max = dataMax > min ? dataMax : min + 1;
        }
        double steps = dataAxis.axisSteps > 0 ? dataAxis.axisSteps : (max - min) / 5;

        drawTitle(canvas);
        drawGrid(canvas, plot, horizontal, bands, min, max, steps);
        drawBars(canvas, plot, horizontal, bands, min, max);
        drawDataAxis(canvas, plot, horizontal, min, max, steps);
        drawCategoryAxis(canvas, plot, horizontal, bands);

        if (showClickedFocus && focusRect != null) {
            canvas.drawRect(focusRect, focusPaint);
        }
    }

    private void drawTitle(Canvas canvas) {
        if (title == null || title.length() == 0) {
            return;
        }
        float x;
        switch (titleAlign) {
            case LEFT:
                titlePaint.setTextAlign(Paint.Align.LEFT);
                x = paddingLeft;
                break;
            case RIGHT:
                titlePaint.setTextAlign(Paint.Align.RIGHT);
                x = width - paddingRight;
                break;
            default:
                titlePaint.setTextAlign(Paint.Align.CENTER);
                x = width / 2;
                break;
        }
        Paint.FontMetrics fm = titlePaint.getFontMetrics();
        float y;
        switch (titleVerticalAlign) {
            case TOP:
                y = -fm.ascent;
                break;
            case BOTTOM:
                y = paddingTop - fm.descent;
                break;
            default:
                y = paddingTop / 2 - (fm.ascent + fm.descent) / 2;
                break;
        }
        canvas.drawText(title, x, y, titlePaint);
    }

    /** Position of value v on the data axis. */
    private static float valuePos(RectF plot, boolean horizontal, double v, double min, double max) {
        double ratio = (Math.max(min, Math.min(max, v)) - min) / (max - min);
        return horizontal ? (float) (plot.left + ratio * plot.width()) : (float) (plot.bottom - ratio * plot.height());
    }

    private void drawGrid(Canvas canvas, RectF plot, boolean horizontal, int bands,
                          double min, double max, double steps) {
        // Positions of the lines across the data axis (one per tick) and between the categories.
        List<Float> tickLines = new ArrayList<>();
        for (double v : ticks(min, max, steps)) {
            tickLines.add(valuePos(plot, horizontal, v, min, max));
        }
        List<Float> bandLines = new ArrayList<>();
        for (int i = 0; i <= bands && bands > 0; i++) {
            bandLines.add(horizontal ? plot.top + plot.height() * i / bands : plot.left + plot.width() * i / bands);
        }
        List<Float> rows = horizontal ? bandLines : tickLines;
        List<Float> columns = horizontal ? tickLines : bandLines;

        if (plotGrid.evenRowBgColor) {
            for (int i = 1; i < rows.size(); i += 2) {
                float a = rows.get(i - 1);
                float b = rows.get(i);
                canvas.drawRect(plot.left, Math.min(a, b), plot.right, Math.max(a, b), plotGrid.evenRowPaint);
            }
        }
        if (plotGrid.horizontalLines) {
            for (float y : rows) {
                canvas.drawLine(plot.left, y, plot.right, y, plotGrid.linePaint);
            }
        }
        if (plotGrid.verticalLines) {
            for (float x : columns) {
                canvas.drawLine(x, plot.top, x, plot.bottom, plotGrid.linePaint);
            }
        }
    }

    private void drawBars(Canvas canvas, RectF plot, boolean horizontal, int bands, double min, double max) {
        if (dataSource == null || dataSource.isEmpty() || bands == 0) {
            return;
        }
        float band = (horizontal ? plot.height() : plot.width()) / bands;
        float inner = band * 0.7f;
        float thickness = inner / dataSource.size();
        float base = valuePos(plot, horizontal, min, min, max);
        Paint labelPaint = bar.itemLabelPaint;
        for (int series = 0; series < dataSource.size(); series++) {
            BarData data = dataSource.get(series);
            List<Double> set = data.getDataSet();
            if (set == null) {
                continue;
            }
            bar.barPaint.setColor(data.getColor());
            for (int i = 0; i < set.size(); i++) {
                Double value = set.get(i);
                if (value == null) {
                    continue;
                }
                float start = (horizontal ? plot.top : plot.left) + band * i + (band - inner) / 2
                        + thickness * series;
                float end = valuePos(plot, horizontal, value, min, max);
                RectF rect = horizontal
                        ? new RectF(Math.min(base, end), start, Math.max(base, end), start + thickness)
                        : new RectF(start, Math.min(base, end), start + thickness, Math.max(base, end));
                canvas.drawRect(rect, bar.barPaint);
                positions.add(new BarPosition(series, i, rect));

                if (bar.itemLabelVisible) {
                    String label = itemLabelFormatter != null ? itemLabelFormatter.doubleFormatter(value)
                            : String.valueOf(value);
                    if (horizontal) {
                        labelPaint.setTextAlign(Paint.Align.LEFT);
                        Paint.FontMetrics fm = labelPaint.getFontMetrics();
                        canvas.drawText(label, rect.right + 4, rect.centerY() - (fm.ascent + fm.descent) / 2, labelPaint);
                    } else {
                        labelPaint.setTextAlign(Paint.Align.CENTER);
                        canvas.drawText(label, rect.centerX(), rect.top - 4, labelPaint);
                    }
                }
            }
        }
    }

    private void drawDataAxis(Canvas canvas, RectF plot, boolean horizontal, double min, double max, double steps) {
        Paint paint = dataAxis.tickLabelPaint;
        Paint.FontMetrics fm = paint.getFontMetrics();
        float lineHeight = fm.descent - fm.ascent;
        if (horizontal) {
            canvas.drawLine(plot.left, plot.bottom, plot.right, plot.bottom, dataAxis.axisPaint);
        } else {
            canvas.drawLine(plot.left, plot.top, plot.left, plot.bottom, dataAxis.axisPaint);
        }
        for (double v : ticks(min, max, steps)) {
            String text = formatTick(v);
            if (dataAxis.labelFormatter != null) {
                text = dataAxis.labelFormatter.textFormatter(text);
            }
            // A label may hold line breaks; each line is drawn below the one before.
            String[] lines = text.split("\n", -1);
            float pos = valuePos(plot, horizontal, v, min, max);
            for (int i = 0; i < lines.length; i++) {
                float lineWidth = paint.measureText(lines[i]);
                float x;
                float y;
                if (horizontal) {
                    x = pos;
                    y = plot.bottom + dataAxis.tickLabelMargin - fm.ascent + lineHeight * i;
                } else {
                    // Ends at the margin left of the axis, whatever the paint's alignment.
                    float right = plot.left - dataAxis.tickLabelMargin;
                    Paint.Align align = paint.getTextAlign();
                    x = align == Paint.Align.LEFT ? right - lineWidth
                            : align == Paint.Align.CENTER ? right - lineWidth / 2 : right;
                    y = pos - (lineHeight * lines.length) / 2 - fm.ascent + lineHeight * i;
                }
                canvas.drawText(lines[i], x, y, paint);
            }
        }
    }

    private void drawCategoryAxis(Canvas canvas, RectF plot, boolean horizontal, int bands) {
        Paint paint = categoryAxis.labelPaint;
        Paint.FontMetrics fm = paint.getFontMetrics();
        if (categoryAxis.axisLineVisible) {
            if (horizontal) {
                canvas.drawLine(plot.left, plot.top, plot.left, plot.bottom, categoryAxis.axisPaint);
            } else {
                canvas.drawLine(plot.left, plot.bottom, plot.right, plot.bottom, categoryAxis.axisPaint);
            }
        }
        if (bands == 0 || categories == null) {
            return;
        }
        float band = (horizontal ? plot.height() : plot.width()) / bands;
        for (int i = 0; i < categories.size(); i++) {
            float center = (horizontal ? plot.top : plot.left) + band * i + band / 2;
            String label = categories.get(i) == null ? "" : categories.get(i);
            if (horizontal) {
                if (categoryAxis.tickMarksVisible) {
                    canvas.drawLine(plot.left - 8, center, plot.left, center, categoryAxis.axisPaint);
                }
                paint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(label, plot.left - 12, center - (fm.ascent + fm.descent) / 2, paint);
            } else {
                if (categoryAxis.tickMarksVisible) {
                    canvas.drawLine(center, plot.bottom, center, plot.bottom + 8, categoryAxis.axisPaint);
                }
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(label, center, plot.bottom + 12 - fm.ascent, paint);
            }
        }
    }

    /** min, min + steps, ... up to max; at most 100 of them. */
    private static List<Double> ticks(double min, double max, double steps) {
        List<Double> ticks = new ArrayList<>();
        int count = (int) Math.min(100, Math.floor((max - min) / steps + 1e-6));
        for (int i = 0; i <= count; i++) {
            ticks.add(min + steps * i);
        }
        return ticks;
    }

    /** 20.0 is written "20", 12.5 "12.5". */
    private static String formatTick(double v) {
        double rounded = Math.rint(v * 100) / 100;
        if (rounded == Math.rint(rounded)) {
            return String.valueOf((long) rounded);
        }
        return String.valueOf(rounded);
    }
}
