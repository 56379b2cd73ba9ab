/*
 * Keeps the selection as currentItem plus a pixel scrollingOffset. Drags go from the gesture
 * detector straight to doScroll. Flings and the final settle run on a Scroller, and computeScroll
 * turns its positions into deltas for doScroll; when a fling ends, justify starts a short settle
 * to the nearest item. doScroll turns each whole item height of offset into a change of
 * currentItem, which changeCurrentItem reports to the listeners, and onDraw paints the items
 * around currentItem shifted by the offset.
 */
package com.sybero.bsd.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewCompat;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.sybero.bsd.listeners.OnWheelChangedListener;
import com.sybero.bsd.widget.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker wheel: shows the adapter's items one above the other with the current item in
 * the middle between two lines. Dragging or flinging turns the wheel, and it always comes to rest
 * on a whole item. Every change of the current item is reported to the changing listeners. A
 * cyclic wheel goes round from the last item to the first.
 */
public class WheelView extends View {
    private static final int DEFAULT_VISIBLE_ITEMS = 5;
    private static final int SELECTED_TEXT_COLOR = 0xFF333333;
    private static final int TEXT_COLOR = 0xFF999999;
    private static final int LINE_COLOR = 0xFFDDDDDD;

    private AbstractWheelTextAdapter viewAdapter;
    private int currentItem = 0;
    private int visibleItems = DEFAULT_VISIBLE_ITEMS;
    private boolean isCyclic = false;
    private List<OnWheelChangedListener> changingListeners = new ArrayList<>();

    // How far the items are moved down from their resting place, in pixels, while turning.
    private int scrollingOffset;
    /**
     * The Scroller position already applied, so computeScroll passes on only the change since the
     * last frame. It is reset to 0 before each fling or settle, because both start at 0.
     */
    private int lastScrollY;
    /**
     * True while the settle animation runs; computeScroll uses it to tell the end of a settle from
     * the end of a fling, which still needs a settle.
     */
    private boolean justifying;
    private Scroller scroller;
    private GestureDetector gestureDetector;
    private TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private Paint linePaint = new Paint();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                getResources().getDisplayMetrics()));
        linePaint.setColor(LINE_COLOR);
        linePaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A new touch stops any fling or settle, so the finger takes over from the current
                // position.
                scroller.forceFinished(true);
                justifying = false;
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is the old position minus the new one, so it is negated to make a
                // downward drag positive.
                doScroll((int) -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                lastScrollY = 0;
                // The bounds are so wide that a fling ends only by slowing down or by doScroll
                // stopping it at an end.
                scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -0x7FFFFFFF, 0x7FFFFFFF);
                ViewCompat.postInvalidateOnAnimation(WheelView.this);
                return true;
            }
        });
        // With long press on, GestureDetector would stop reporting scrolls after the finger rests
        // in place.
        gestureDetector.setIsLongpressEnabled(false);
    }

    public void setViewAdapter(AbstractWheelTextAdapter adapter) {
        this.viewAdapter = adapter;
        int count = getItemsCount();
        // The current position is kept if the new items reach it, else it moves to the last item.
        if (currentItem >= count) {
            // changeCurrentItem notifies the listeners here, so they run before the rest of this
            // method drops the offset.
            changeCurrentItem(Math.max(0, count - 1));
        }
        // Any running motion or offset belongs to the old items and is dropped.
        scroller.forceFinished(true);
        scrollingOffset = 0;
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Selects the item at index. An index outside the items is ignored, except on a cyclic wheel,
     * where it is taken round.
     */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!isCyclic) {
                return;
            }
            // Example with 5 items: -1 becomes 4 and 7 becomes 2; adding count keeps Java's
            // negative remainder from staying negative.
            index = ((index % count) + count) % count;
        }
        scroller.forceFinished(true);
        scrollingOffset = 0;
        // Listeners are called only if the index actually changes.
        changeCurrentItem(index);
        invalidate();
    }

    /**
     * Text of the current item, "" when there is none.
     */
    public String getItemString() {
        if (viewAdapter == null) {
            return "";
        }
        CharSequence text = viewAdapter.getItemText(currentItem);
        return text == null ? "" : text.toString();
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    private void changeCurrentItem(int index) {
        if (index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        // Iterates over a copy, so a listener may add listeners while it is being notified.
        for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
            listener.onChanged(this, old, currentItem);
        }
    }

    // Each item is about twice as high as its text.
    private int getItemHeight() {
        // Example: 18 sp text at density 3 is 54 pixels high, giving items 129 pixels high. The
        // floor of 1 keeps the divisions in doScroll and onDraw away from zero.
        return Math.max(1, (int) (textPaint.getTextSize() * 2.4f));
    }

    /**
     * Turns the wheel by delta pixels (down is positive): whole items passed change the current
     * item, the rest stays as offset. A wheel that is not cyclic stops at its first and last item.
     */
    private void doScroll(int delta) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        int itemHeight = getItemHeight();
        scrollingOffset += delta;
        // Integer division truncates toward zero. Example with items 100 high and current item 3:
        // an offset of 250 gives steps 2, item 1 and 50 left over; an offset of -250 gives steps
        // -2 and item 5.
        int steps = scrollingOffset / itemHeight;
        int pos = currentItem - steps;
        if (isCyclic) {
            pos = ((pos % count) + count) % count;
        } else if (pos < 0) {
            // At an end the steps are cut to those actually possible, and the left-over offset
            // keeps the rest. Example: current item 1 and offset 250 give steps 1, item 0 and
            // offset 150, which the check below sets to 0.
            steps = currentItem;
            pos = 0;
        } else if (pos >= count) {
            steps = currentItem - count + 1;
            pos = count - 1;
        }
        int offset = scrollingOffset - steps * itemHeight;
        if (!isCyclic) {
            // No turning past the ends; a fling stops there.
            if ((pos == 0 && offset > 0) || (pos == count - 1 && offset < 0)) {
                offset = 0;
                if (!justifying) {
                    // Only a fling is stopped here; a running settle is left to finish, and
                    // computeScroll clears the offset when it does.
                    scroller.forceFinished(true);
                }
            }
        }
        scrollingOffset = offset;
        changeCurrentItem(pos);
        invalidate();
    }

    // Brings the wheel to rest on the nearest whole item.
    private void justify() {
        int itemHeight = getItemHeight();
        int delta = -scrollingOffset;
        if (Math.abs(scrollingOffset) > itemHeight / 2) {
            // Example with items 100 high: an offset of 30 moves back by -30, one of 70 moves on
            // by 30 to the next item, and one of -70 moves by -30 to the previous item.
            delta = scrollingOffset > 0 ? itemHeight - scrollingOffset : -itemHeight - scrollingOffset;
        }
        if (delta == 0) {
            return;
        }
        justifying = true;
        lastScrollY = 0;
        // The settle lasts 200 ms and feeds doScroll through computeScroll, just like a fling.
        scroller.startScroll(0, 0, 0, delta, 200);
        ViewCompat.postInvalidateOnAnimation(this);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            // Example: positions 0, 40 and 90 on three frames give deltas of 40 and 50.
            int delta = y - lastScrollY;
            lastScrollY = y;
            if (delta != 0) {
                doScroll(delta);
            }
            if (scroller.isFinished()) {
                if (justifying) {
                    justifying = false;
                    // The settle ends on a whole item, so any rounding left in the offset is
                    // cleared.
                    scrollingOffset = 0;
                    invalidate();
                } else {
                    // A fling has ended, and the wheel now settles on the nearest item.
                    justify();
                }
            } else {
                ViewCompat.postInvalidateOnAnimation(this);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) {
            // When disabled or without items, the wheel takes no part in the gesture.
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
            // Keeps parents such as scroll views or pagers from taking the drag away from the
            // wheel.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        boolean handled = gestureDetector.onTouchEvent(event);
        int action = event.getAction();
        // A released drag settles at once. After a fling the scroller is still running, and
        // computeScroll settles when it ends.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
            justify();
        }
        // UP is claimed even when the detector did not handle it.
        return handled || action == MotionEvent.ACTION_UP;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float maxTextWidth = 0;
        for (int i = 0; i < getItemsCount(); i++) {
            CharSequence text = viewAdapter.getItemText(i);
            if (text != null) {
                maxTextWidth = Math.max(maxTextWidth, textPaint.measureText(text, 0, text.length()));
            }
        }
        // The width is the widest item text plus 10 dp on each side plus padding. The height is
        // visibleItems whole items, for example 5 items of 129 pixels give 645, before resolveSize
        // applies the parent's limits.
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        int width = (int) maxTextWidth + padding * 2 + getPaddingLeft() + getPaddingRight();
        int height = getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int itemHeight = getItemHeight();
        float center = getHeight() / 2f;
        float textCenterX = getWidth() / 2f;
        int availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int count = getItemsCount();
        // Draws one item more than half on each side, so items sliding in from the edges are
        // already painted; with 5 visible, positions -3 to 3 are drawn.
        int half = visibleItems / 2 + 1;

        for (int i = -half; i <= half && count > 0; i++) {
            int index = currentItem + i;
            if (isCyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            CharSequence text = viewAdapter.getItemText(index);
            if (text == null) {
                continue;
            }
            // Items sit one item height apart from the middle, all shifted by the current offset.
            float itemCenter = center + i * itemHeight + scrollingOffset;
            // Items fade out the further they are from the middle.
            float distance = Math.abs(itemCenter - center) / itemHeight;
            textPaint.setColor(distance < 0.5f ? SELECTED_TEXT_COLOR : TEXT_COLOR);
            // Example: the alpha is 255 at the middle and 191 one item away, and from three items
            // away on it stays at 63.
            textPaint.setAlpha((int) (255 * Math.max(0.25f, 1f - distance * 0.25f)));
            CharSequence shown = TextUtils.ellipsize(text, textPaint, availableWidth, TextUtils.TruncateAt.END);
            // Subtracting half of ascent plus descent puts the middle of the glyphs on itemCenter.
            float baseline = itemCenter - (textPaint.ascent() + textPaint.descent()) / 2f;
            canvas.drawText(shown, 0, shown.length(), textCenterX, baseline, textPaint);
        }

        // The two lines frame the current item's slot, one item height tall around the middle.
        float top = center - itemHeight / 2f;
        float bottom = center + itemHeight / 2f;
        canvas.drawLine(0, top, getWidth(), top, linePaint);
        canvas.drawLine(0, bottom, getWidth(), bottom, linePaint);
    }
}
