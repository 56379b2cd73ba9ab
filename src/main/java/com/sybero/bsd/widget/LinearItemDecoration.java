/*
 * Adds a gap after every item but the last of a RecyclerView and, when a drawable was given,
 * paints it into that gap. getItemOffsets reserves the space from gapSize on the bottom (vertical)
 * or right (horizontal); onDraw puts the drawable exactly there for each attached child. The
 * plain-space constructor draws nothing.
 */
package com.sybero.bsd.widget;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Divider for a list with a LinearLayoutManager: either a drawable drawn between the rows
 * (vertical list) or columns (horizontal list), or a plain gap of a given number of pixels
 * between the rows.
 */
public class LinearItemDecoration extends RecyclerView.ItemDecoration {
    private Drawable divider;
    private boolean vertical;
    /**
     * Used only when there is no divider.
     */
    private int space;

    /**
     * @param divider  drawn after every item but the last; its intrinsic height (vertical) or
     *                 width (horizontal) is the size of the gap
     * @param vertical true for a list that scrolls vertically
     */
    public LinearItemDecoration(Drawable divider, boolean vertical) {
        this.divider = divider;
        this.vertical = vertical;
    }

    /**
     * A gap of space pixels below every item but the last of a vertical list.
     */
    public LinearItemDecoration(int space) {
        this.space = space;
        this.vertical = true;
    }

    private int gapSize() {
        if (divider == null) {
            return space;
        }
        int size = vertical ? divider.getIntrinsicHeight() : divider.getIntrinsicWidth();
        // Drawables with no intrinsic size report -1, which becomes a gap of 0.
        return Math.max(size, 0);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        // E.g. 5 items: positions 0 to 3 get a gap and position 4 none; a view being removed has
        // no position and gets none.
        if (position == RecyclerView.NO_POSITION || position >= count - 1) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        if (vertical) {
            outRect.set(0, 0, 0, gapSize());
        } else {
            outRect.set(0, 0, gapSize(), 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            return;
        }
        int size = gapSize();
        // The adapter's item count, so the last item is known even when it is off screen.
        int count = state.getItemCount();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || position >= count - 1) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (vertical) {
                // The translation makes the divider follow a row that is being animated.
                int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
                // Spans the width inside the list's padding.
                divider.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + size);
            } else {
                int left = child.getRight() + params.rightMargin + Math.round(child.getTranslationX());
                divider.setBounds(left, parent.getPaddingTop(), left + size, parent.getHeight() - parent.getPaddingBottom());
            }
            divider.draw(c);
        }
    }
}
