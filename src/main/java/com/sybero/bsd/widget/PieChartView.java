/*
 * Draws a pie from a list of PieceDataHolder values. onDraw sums the positive values, gives each
 * positive piece an arc whose sweep is its share of 360 degrees, and centres its marker text on
 * the middle angle of that arc. onMeasure asks for a square of twice the radius plus padding, and
 * the radius that is drawn is cut down to the space the view actually receives. setData,
 * setTextSize and setPieChartCircleRadius each invalidate, so every change shows on the next draw.
 */
package com.sybero.bsd.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Pie chart of the workbench reports. Each piece takes a share of the circle in proportion to its
 * value, in its own colour, with its marker text written inside it.
 */
public class PieChartView extends View {
    /**
     * Never null, because setData replaces null with an empty list; setData otherwise stores the
     * caller's list itself.
     */
    private List<PieceDataHolder> pieceDataHolders = new ArrayList<>();
    private int circleRadius;
    private Paint piecePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF oval = new RectF();

    public PieChartView(Context context) {
        this(context, null);
    }

    public PieChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The default radius is 75dp, which is 150 pixels at density 2.0.
        circleRadius = dp(75);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        setTextSize(12f);
    }

    private int dp(float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics()));
    }

    /**
     * 设置饼图半径（像素）
     */
    public void setPieChartCircleRadius(int radius) {
        circleRadius = radius;
        // requestLayout is needed because onMeasure sizes the view from the radius; invalidate
        // redraws it.
        requestLayout();
        invalidate();
    }

    /**
     * 设置标注文字大小（sp）
     */
    public void setTextSize(float size) {
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics()));
        invalidate();
    }

    public void setData(List<PieceDataHolder> data) {
        pieceDataHolders = data == null ? new ArrayList<PieceDataHolder>() : data;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: radius 150 with 10 pixels of padding on each side asks for 320 by 320, which
        // resolveSize trims to what the parent allows.
        int size = circleRadius * 2;
        setMeasuredDimension(resolveSize(size + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float total = 0;
        for (PieceDataHolder holder : pieceDataHolders) {
            // Zero and negative values are left out of the total here and skipped in the drawing
            // below, so they get no piece.
            if (holder.value > 0) {
                total += holder.value;
            }
        }
        // Nothing is drawn when no piece is positive, and this keeps the division below from
        // running with a total of zero.
        if (total <= 0) {
            return;
        }
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // Takes the smaller of the set radius and half of the content area, so the pie still fits
        // when the view was given less room than it asked for.
        float radius = Math.min(circleRadius, Math.min(cx - getPaddingLeft(), cy - getPaddingTop()));
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);

        // Pieces start at twelve o'clock and go clockwise in list order.
        float startAngle = -90f;
        for (PieceDataHolder holder : pieceDataHolders) {
            if (holder.value <= 0) {
                continue;
            }
            // Example: values 1, 1 and 2 give a total of 4 and sweeps of 90, 90 and 180 degrees.
            float sweep = holder.value / total * 360f;
            piecePaint.setColor(holder.color);
            canvas.drawArc(oval, startAngle, sweep, true, piecePaint);

            if (holder.marker != null && holder.marker.length() > 0) {
                double middle = Math.toRadians(startAngle + sweep / 2f);
                // A lone piece fills the circle: its text goes in the centre.
                float distance = sweep >= 359.9f ? 0 : radius * 0.65f;
                float x = cx + (float) (Math.cos(middle) * distance);
                // Subtracting the mean of ascent (negative) and descent moves the baseline down so
                // that the text is centred vertically on the point.
                float y = cy + (float) (Math.sin(middle) * distance) - (textPaint.ascent() + textPaint.descent()) / 2f;
                canvas.drawText(holder.marker, x, y, textPaint);
            }
            startAngle += sweep;
        }
    }

    /**
     * One piece of the pie: its value, its colour (ARGB) and the text written on it.
     */
    public static class PieceDataHolder {
        private float value;
        private int color;
        private String marker;

        public PieceDataHolder(float value, int color, String marker) {
            this.value = value;
            this.color = color;
            this.marker = marker;
        }
    }
}
