/*
 * Draws a horizontal bar chart of financial percentages using the XCL-Charts BarChart. setData
 * stores the entities and context and replaces the data list. It then rebuilds the labels and a
 * single bar series, configures the axes, grid and label formatting, and invalidates so that
 * render draws the chart. onSizeChanged keeps the chart range matched to the view size. Category
 * labels and bar values line up by list index.
 */
package com.sybero.bsd.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;

import com.sybero.bsd.utils.DensityUtils;
import com.sybero.bsd.widget.DemoView;
import com.sybero.bsd.widget.model.FinancialEntity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.xclcharts.chart.BarChart;
import org.xclcharts.chart.BarData;
import org.xclcharts.common.DensityUtil;
import org.xclcharts.common.IFormatterDoubleCallBack;
import org.xclcharts.common.IFormatterTextCallBack;
import org.xclcharts.event.click.BarPosition;
import org.xclcharts.renderer.XEnum;

public class BarChart02View extends DemoView {
    private static final String TAG = "BarChart02View";

    /**
     * A single chart instance is reused across setData calls; each call reconfigures it in place.
     */
    private BarChart chart = new BarChart();

    /**
     * Holds one category label per entity, in the same order as the values in the bar series.
     */
    private LinkedList<String> chartLabels = new LinkedList<String>();
    private List<BarData> chartData = new LinkedList<BarData>();

    private Context mcontext;
    private ArrayList<FinancialEntity> financialEntities;

    public BarChart02View(Context context) {
        super(context);
        initView();
    }

    public BarChart02View(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BarChart02View(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Keeps the chart's drawing range matched to the view's current width and height.
        if (chart != null) {
            chart.setChartRange(w, h);
        }
    }

    private void chartRender() {


    }

    private void chartDataSet() {

    }

    private void chartLabels() {

    }

    @Override
    public void render(Canvas canvas) {
        // Drawing errors are logged and swallowed instead of being thrown from the draw pass.
        try {
            chart.render(canvas);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    // 触发监听
    private void triggerClick(float x, float y) {
        // Maps a touch point to a bar. A null result means no bar was hit, so nothing is
        // highlighted.
        BarPosition record = chart.getPositionRecord(x, y);
        if (null == record) return;

        // getDataID selects the series, and getDataChildID selects the bar within that series.
        BarData bData = chartData.get(record.getDataID());
        Double lineData = bData.getDataSet()
                .get(record.getDataChildID());
        // Outlines the touched bar with a 3px green stroke; the invalidate call redraws the view
        // so the outline appears.
        chart.showFocusRectF(record.getRectF());
        chart.getFocusPaint().setStyle(Paint.Style.STROKE);
        chart.getFocusPaint().setStrokeWidth(3);
        chart.getFocusPaint().setColor(Color.GREEN);

        invalidate();
    }

    public void setData(ArrayList<FinancialEntity> financialEntities, Context mcontext) {
        this.mcontext = mcontext;
        this.financialEntities = financialEntities;
        // Order matters here. The data list is replaced before chartRender appends the new series,
        // so bars from an earlier call are not kept.
        recanas();
        chartRender(financialEntities);
        invalidate();
    }

    private void recanas() {
        chartData = new LinkedList<BarData>();
    }

    /**
     * Largest raw percent value seen by chartDataSet, before the ×100 scaling. chartRender scales
     * it to size the data axis, so chartDataSet must run before that step.
     */
    double maxLength = 0;

    private void chartRender(ArrayList<FinancialEntity> financialEntities) {
        try {
            //设置绘图区默认缩进px值,留置空间显示Axis,Axistitle....
            int[] ltrb = getBarLnDefaultSpadding();
            // Left and right padding are fixed at 60dp; top and bottom keep the values from
            // getBarLnDefaultSpadding.
            chart.setPadding(DensityUtil.dip2px(this.getContext(), 60), ltrb[1],
                    DensityUtil.dip2px(this.getContext(), 60), ltrb[3]);

            //标题
            chart.setTitle("理财数据统计");
            chart.getAxisTitle().getLeftTitlePaint().setTextSize(DensityUtils.sp2px(mcontext, 16));
            chart.getPlotTitle().getTitlePaint().setTextSize(DensityUtils.sp2px(mcontext, 16));

            chart.setTitleVerticalAlign(XEnum.VerticalAlign.MIDDLE);
            chart.setTitleAlign(XEnum.HorizontalAlign.CENTER);

            chart.disableScale();
            chart.disablePanMode();

            //数据源
            chartLabels(financialEntities);
            chartDataSet(financialEntities);
            chart.setDataSource(chartData);
            chart.setCategories(chartLabels);

            //隐藏类目轴的刻度线和轴线
            chart.getCategoryAxis().hideTickMarks();
            chart.getCategoryAxis().hideAxisLine();


            Double currentCount = 0.0;
            // Example: a largest raw value of 0.235 becomes 23.5, which the ladder rounds up to
            // 30. That gives a step of 6 and ticks at 0, 6, 12, 18, 24 and 30. A value exactly on
            // a multiple moves up one step, so 10 becomes 20. Values of 100 or more are not
            // rounded: 137.2 stays as it is, with a step of 27.44.
            currentCount = maxLength * 100;
            //数据轴最大值，向上取整到10的倍数
            if (currentCount < 10) {
                currentCount = 10d;
            } else if (currentCount < 20) {
                currentCount = 20d;
            } else if (currentCount < 30) {
                currentCount = 30d;
            } else if (currentCount < 40) {
                currentCount = 40d;
            } else if (currentCount < 50) {
                currentCount = 50d;
            } else if (currentCount < 60) {
                currentCount = 60d;
            } else if (currentCount < 70) {
                currentCount = 70d;
            } else if (currentCount < 80) {
                currentCount = 80d;
            } else if (currentCount < 90) {
                currentCount = 90d;
            } else if (currentCount < 100) {
                currentCount = 100d;
            }

            chart.getDataAxis().setAxisMax(currentCount);
            //数据轴最小值
            chart.getDataAxis().setAxisMin(0);
            //数据轴刻度间隔
            double steps = currentCount / 5;
            chart.getDataAxis().setAxisSteps(steps);

            //设置数据轴刻度标签
            chart.getDataAxis().getTickLabelPaint().setColor(Color.rgb(199, 88, 122));
            chart.getDataAxis().getTickLabelPaint().setTextSize(DensityUtils.sp2px(mcontext, 14));
            chart.getDataAxis().setTickLabelMargin(10);

            chart.getDataAxis().getTickLabelPaint().setTextAlign(Paint.Align.CENTER);

            // The leading newline places each tick label after a line break, and the % suffix
            // matches the ×100 scaling of the bar values.
            chart.getDataAxis().setLabelFormatter(new IFormatterTextCallBack() {

                @Override
                public String textFormatter(String value) {
                    //数据轴刻度换行并加上百分号
                    return "\n" + value + "%";
                }

            });

            //设置网格
            chart.getPlotGrid().showHorizontalLines();
            chart.getPlotGrid().showVerticalLines();
            chart.getPlotGrid().showEvenRowBgColor();

            //设置直角坐标系的方向
            chart.setChartDirection(XEnum.Direction.HORIZONTAL);


            //显示数据标签格式化
            chart.getBar().setItemLabelVisible(true);
            chart.getBar().getItemLabelPaint().setTextSize(22);
            // Bar value labels always show two decimals, so 23.5 is drawn as 23.50.
            chart.setItemLabelFormatter(new IFormatterDoubleCallBack() {
                @Override
                public String doubleFormatter(Double value) {
                    DecimalFormat df = new DecimalFormat("#0.00");
                    return df.format(value);
                }
            });
            chart.showClikedFocus();
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    //设置XY轴坐标序 标签集合,类目标签
    private void chartLabels(ArrayList<FinancialEntity> financialEntities) {
        // Cleared first so that repeated setData calls replace the labels rather than append to
        // them.
        chartLabels.clear();
        for (int i = 0; i < financialEntities.size(); i++) {
            chartLabels.add(financialEntities.get(i).getCategory());
        }
    }

    //数据系列
    private void chartDataSet(ArrayList<FinancialEntity> financialEntities) {
        List<Double> dataSeriesA = new LinkedList<Double>();
        for (int i = 0; i < financialEntities.size(); i++) {
            // Percent strings are treated as fractions: 0.235 is stored as a bar value of 23.5,
            // while the unscaled value updates maxLength.
            double value = Double.parseDouble(financialEntities.get(i).getPercent());
            if (maxLength <= value) {
                maxLength = value;
            }
            dataSeriesA.add(value * 100);
        }
        // All values form one unnamed, single-colour series, so a successful setData leaves
        // exactly one BarData in chartData.
        BarData BarDataA = new BarData("", dataSeriesA,
                Color.rgb(107, 142, 35));
        chartData.add(BarDataA);

    }
}
