/*
 * Builds one TextView per tip in setTips and places the tiles itself on a four-column grid, taking
 * the cell width from the measured width. Each tile's tag holds its list index, which clicks
 * report and layout uses. A long press sets dragFrom; from then on onInterceptTouchEvent takes the
 * gesture from the tiles, and onTouchEvent moves the tile and maps the finger to a cell with
 * cellAt. On release or cancel the tile is reset and onDragFinished gets both indexes. This view
 * never reorders tips itself, so the order changes only when the owner calls setTips with a new
 * list.
 */
package com.sybero.bsd.widget.drawView.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sybero.bsd.widget.drawView.bean.Tip;
import com.sybero.bsd.widget.drawView.listener.OnDragDropListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of tiles, four to a row, one per tip, showing the tip's text. A tap on a tile goes to the
 * OnSelectedListener. When dragging is on, a long press picks a tile up; it follows the finger and
 * is dropped on the cell under the finger, which is reported to the OnDragDropListener. Tiles
 * from fixedFrom on cannot be picked up and are not drop targets.
 */
public class TipItemView extends ViewGroup {
    private static final int COLUMNS = 4;

    private List<Tip> tips = new ArrayList<>();
    private OnSelectedListener selectedListener;
    private OnDragDropListener dragDropListener;
    private boolean dragEnabled;
    /**
     * Index of the first tile that stays put; Integer.MAX_VALUE means no tile is fixed.
     */
    private int fixedFrom = Integer.MAX_VALUE;

    /**
     * spacing is both the padding on each side and the gap between cells; e.g. at density 2 it is
     * 16 px and cellHeight is 72 px.
     */
    private final int spacing;
    private final int cellHeight;
    /**
     * Set in onMeasure and read by onLayout and cellAt; it is 0 until the first measure.
     */
    private int cellWidth;

    // The tile being dragged, or -1.
    private int dragFrom = -1;
    private int hoverTo = -1;
    /**
     * Where the last ACTION_DOWN landed, taken in onInterceptTouchEvent; the dragged tile is
     * offset by the finger's distance from it.
     */
    private float downX, downY;

    public TipItemView(Context context) {
        this(context, null);
    }

    public TipItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        spacing = (int) (8 * density);
        cellHeight = (int) (36 * density);
        setPadding(spacing, spacing, spacing, spacing);
    }

    /**
     * Told of a tap on a tile, with its tip, its position and the tile.
     */
    public interface OnSelectedListener {
        void onTileSelected(Tip entity, int position, View v);
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        selectedListener = listener;
    }

    public void setDragDropListener(OnDragDropListener listener) {
        dragDropListener = listener;
    }

    /**
     * Turns dragging on or off; tiles from fixedFrom on always stay where they are.
     */
    public void setDragEnabled(boolean enabled, int fixedFrom) {
        this.dragEnabled = enabled;
        this.fixedFrom = fixedFrom;
    }

    /**
     * Shows one tile per tip, in list order.
     */
    public void setTips(List<Tip> data) {
        // The list is copied and every tile is rebuilt, so each new tile's tag and captured
        // position match the new order.
        tips = new ArrayList<>(data);
        removeAllViews();
        for (int i = 0; i < tips.size(); i++) {
            addView(createTile(i));
        }
    }

    private View createTile(final int position) {
        TextView tile = new TextView(getContext());
        tile.setTag(position);
        tile.setText(String.valueOf(tips.get(position)));
        tile.setGravity(Gravity.CENTER);
        tile.setSingleLine(true);
        tile.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tile.setTextColor(Color.parseColor("#333333"));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#f5f5f5"));
        background.setStroke(1, Color.parseColor("#dddddd"));
        background.setCornerRadius(cellHeight / 6f);
        tile.setBackgroundDrawable(background);
        tile.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedListener != null) {
                    selectedListener.onTileSelected(tips.get(position), position, v);
                }
            }
        });
        tile.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Not consuming the long press means no drag can start on fixed tiles, or on any
                // tile while dragging is off.
                if (!dragEnabled || position >= fixedFrom) {
                    return false;
                }
                dragFrom = position;
                hoverTo = position;
                v.bringToFront();
                v.setAlpha(0.8f);
                v.setScaleX(1.1f);
                v.setScaleY(1.1f);
                // Stops ancestors, such as a scrolling container, from taking over the gesture
                // while the tile moves.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (dragDropListener != null) {
                    dragDropListener.onDragStarted(position, 0, v);
                }
                return true;
            }
        });
        return tile;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // e.g. 360 px wide with 16 px spacing gives (360 - 32 - 48) / 4 = 70 px a cell; max keeps
        // the width from going below zero.
        cellWidth = Math.max(0, (width - getPaddingLeft() - getPaddingRight() - spacing * (COLUMNS - 1)) / COLUMNS);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY));
        }
        // Rows round up, e.g. 5 tips give 2 rows, and with 16 px spacing and 72 px cells the
        // height is 32 + 144 + 16 = 192.
        int rows = (tips.size() + COLUMNS - 1) / COLUMNS;
        int height = getPaddingTop() + getPaddingBottom() + rows * cellHeight + Math.max(0, rows - 1) * spacing;
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // bringToFront changes the child order, so each tile is placed by its tip's position.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int position = positionOf(child);
            int left = getPaddingLeft() + (position % COLUMNS) * (cellWidth + spacing);
            int top = getPaddingTop() + (position / COLUMNS) * (cellHeight + spacing);
            child.layout(left, top, left + cellWidth, top + cellHeight);
        }
    }

    private View tileAt(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            if (positionOf(getChildAt(i)) == position) {
                return getChildAt(i);
            }
        }
        return null;
    }

    private int positionOf(View child) {
        return (Integer) child.getTag();
    }

    // Cell under the point, kept within the tiles that can be moved.
    private int cellAt(float x, float y) {
        // Integer division by a cell plus its gap, so a point in a gap counts toward the cell to
        // its left or above it.
        int col = (int) ((x - getPaddingLeft()) / (cellWidth + spacing));
        int row = (int) ((y - getPaddingTop()) / (cellHeight + spacing));
        col = Math.max(0, Math.min(COLUMNS - 1, col));
        row = Math.max(0, row);
        // e.g. 6 tips with fixedFrom 5 give last 4, so a drop on or past a fixed tile lands on
        // tile 4; with no tips the result is 0.
        int last = Math.min(tips.size(), fixedFrom) - 1;
        return Math.max(0, Math.min(last, row * COLUMNS + col));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        }
        // Once a long press has set dragFrom, every later event is taken from the tiles.
        boolean dragging = dragFrom >= 0;
        // An UP or CANCEL that arrives as the first intercepted event would never reach
        // onTouchEvent and would leave dragFrom set, so it is passed on here to end the drag.
        if (dragging && (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL)) {
            onTouchEvent(ev);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragFrom < 0) {
            return super.onTouchEvent(ev);
        }
        View tile = tileAt(dragFrom);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (tile != null) {
                    tile.setTranslationX(ev.getX() - downX);
                    tile.setTranslationY(ev.getY() - downY);
                }
                int to = cellAt(ev.getX(), ev.getY());
                if (to != hoverTo) {
                    hoverTo = to;
                    if (dragDropListener != null) {
                        // direction is the sign of to - dragFrom: 1 past the start cell, -1 before
                        // it, 0 on it.
                        dragDropListener.onDragHovered(to, Integer.signum(to - dragFrom), tile);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int from = dragFrom;
                // A cancelled drag drops the tile back on its own cell.
                int target = ev.getAction() == MotionEvent.ACTION_UP ? cellAt(ev.getX(), ev.getY()) : from;
                // Cleared before the listener runs, so a listener that calls setTips finds no drag
                // in progress.
                dragFrom = -1;
                hoverTo = -1;
                if (tile != null) {
                    tile.setTranslationX(0);
                    tile.setTranslationY(0);
                    tile.setAlpha(1f);
                    tile.setScaleX(1f);
                    tile.setScaleY(1f);
                }
                if (dragDropListener != null) {
                    dragDropListener.onDragFinished(from, target);
                }
                break;
        }
        return true;
    }
}
