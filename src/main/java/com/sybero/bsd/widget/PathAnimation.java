/*
 * Builds and starts view animations for a floating menu whose small buttons are the children of
 * one RelativeLayout wrapper. Both directions move each child between its laid-out place and a
 * point set back from the wrapper's bottom right corner by the shared static offsets, which
 * distanceX and distanceY turn into distances. initOffset has to run before the first animation,
 * or the 15-pixel defaults are used. getRotateAnimation provides the turn of the menu button
 * itself.
 */
package com.sybero.bsd.widget;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

/**
 * Animations of the market's floating menu: the small buttons fly out of the bottom right corner
 * of their wrapper (where the menu button sits) to their places, and back into it.
 */
public class PathAnimation {
    // Distance in pixels from the wrapper's corner to the centre of the menu button.
    private static int xOffset = 15;
    private static int yOffset = 15;

    /**
     * Works out the corner offsets for the screen density.
     */
    public static void initOffset(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // Example: at density 2.0 both offsets become 56 pixels.
        xOffset = (int) (28 * density);
        yOffset = (int) (28 * density);
    }

    /**
     * Rotation about the view's centre, e.g. for the menu button.
     */
    public static Animation getRotateAnimation(float fromDegrees, float toDegrees, int durationMillis) {
        RotateAnimation rotate = new RotateAnimation(fromDegrees, toDegrees,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(durationMillis);
        // Fill-after keeps the final angle once the animation has ended, so the button stays
        // turned.
        rotate.setFillAfter(true);
        return rotate;
    }

    /**
     * Shows the buttons: each one moves from the menu button to its place and becomes clickable.
     */
    public static void startAnimationsIn(RelativeLayout wrapper, int durationMillis) {
        for (int i = 0; i < wrapper.getChildCount(); i++) {
            final View button = wrapper.getChildAt(i);
            button.setVisibility(View.VISIBLE);
            button.setClickable(true);
            button.setFocusable(true);

            // With false each child animation keeps its own interpolator, so only the move
            // overshoots while the fade stays at the set's default timing.
            AnimationSet set = new AnimationSet(false);
            // Runs from the offset point back to a delta of 0, the button's own place; the
            // distances come from layout positions, so they depend on the wrapper having been laid
            // out.
            TranslateAnimation move = new TranslateAnimation(distanceX(wrapper, button), 0, distanceY(wrapper, button), 0);
            move.setInterpolator(new OvershootInterpolator(2f));
            set.addAnimation(move);
            set.addAnimation(new AlphaAnimation(0f, 1f));
            set.setDuration(durationMillis);
            // Later buttons start a little later, so they come out one after another.
            set.setStartOffset(i * 100 / Math.max(1, wrapper.getChildCount()));
            button.startAnimation(set);
        }
    }

    /**
     * Hides the buttons: each one moves back into the menu button and is hidden at the end.
     */
    public static void startAnimationsOut(RelativeLayout wrapper, int durationMillis) {
        for (int i = 0; i < wrapper.getChildCount(); i++) {
            final View button = wrapper.getChildAt(i);
            button.setClickable(false);
            button.setFocusable(false);

            // With true the move and the fade share the set's interpolator.
            AnimationSet set = new AnimationSet(true);
            set.addAnimation(new TranslateAnimation(0, distanceX(wrapper, button), 0, distanceY(wrapper, button)));
            set.addAnimation(new AlphaAnimation(1f, 0f));
            set.setDuration(durationMillis);
            // This is the reverse of the way in: with 4 buttons the offsets are 75, 50, 25 and 0
            // ms for i = 0 to 3, so the last button leaves first, while on the way in they are 0,
            // 25, 50 and 75 ms.
            set.setStartOffset((wrapper.getChildCount() - 1 - i) * 100 / Math.max(1, wrapper.getChildCount()));
            set.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The button is hidden only after it has flown back, since hiding it earlier
                    // would make it vanish in place; clicks were already turned off when the
                    // animation started.
                    button.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            button.startAnimation(set);
        }
    }

    // Horizontal distance from the button's centre to the menu button.
    private static float distanceX(View wrapper, View button) {
        // Example: wrapper width 300, xOffset 56, button left 100 and width 40 give 300 - 56 - 120
        // = 124 pixels to the right.
        return wrapper.getWidth() - xOffset - (button.getLeft() + button.getWidth() / 2f);
    }

    private static float distanceY(View wrapper, View button) {
        return wrapper.getHeight() - yOffset - (button.getTop() + button.getHeight() / 2f);
    }
}
