/*
 * Walks a view tree depth first in child order: texts gathers the text of every shown TextView and
 * withText returns the first one whose text matches. A view that is not VISIBLE cuts off its whole
 * subtree, so hidden rows and their children never count. pickDateTime answers the date dialog,
 * then the time dialog that the date's callback opens, idling the main looper after each so that
 * callbacks run before the next dialog is read.
 */
package com.sybero.bsd.ui.activities.accessmoney;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Helpers of the deposits area's tests: what a screen shows. */
public final class DepositSteps {
    private DepositSteps() {
    }

    /** The texts of the shown TextViews under root, in tree order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // Covers both INVISIBLE and GONE, and skips the children too.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            // Buttons and EditTexts are TextViews, so their labels and contents are gathered as
            // well.
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /** The first shown view under root whose text is text, or null. */
    public static View withText(View root, String text) {
        // Preorder search: a matching parent wins over its children, and earlier children over
        // later ones.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = withText(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Answers the open date dialog and then the time dialog it opens with the moment c. */
    public static void pickDateTime(Calendar c) {
        // Assumes the newest dialog is the date picker; anything else fails with a
        // ClassCastException.
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the date callback, which opens the time dialog, before that dialog is looked up.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the time callback write the chosen moment into the form before the caller goes on.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }
}
