/*
 * Builds the confirmation tab and holds createTab, the page builder every sanquan tab uses. Each
 * tab's onCreateView passes an intro line plus two parallel arrays, button titles and activity
 * classes. createTab inflates the common layout and adds one full-width button per title that
 * starts the class at the same index.
 */
package com.sybero.bsd.ui.fragments.sanquan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybero.bsd.R;
import com.sybero.bsd.ui.activities.sanquan.QqApplyActivity;
import com.sybero.bsd.ui.activities.sanquan.QqQueryActivity;
import com.sybero.bsd.ui.fragments.BaseFragment;

/**
 * 确权 tab: entries to the confirmation application and its progress.
 */
public class SanQuanOneFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createTab(inflater, container, "土地确权：提交确权申请并查看办理进度。",
                new int[]{R.string.sq_quequan_apply, R.string.sq_quequan_progress},
                new Class<?>[]{QqApplyActivity.class, QqQueryActivity.class});
    }

    /**
     * Builds a sanquan tab page: the intro text and one button per entry, each opening its screen.
     * The other tabs use it too.
     */
    static View createTab(LayoutInflater inflater, ViewGroup container, String intro, int[] names,
                          Class<?>[] targets) {
        View v = inflater.inflate(R.layout.fragment_san_quan_tab, container, false);
        ((TextView) v.findViewById(R.id.tv_sanquan_intro)).setText(intro);
        LinearLayout entries = (LinearLayout) v.findViewById(R.id.ll_sanquan_entries);
        // The inflater's context both builds the buttons and starts the activities, since this
        // static method has no fragment to call startActivity on.
        final Context context = inflater.getContext();
        // The loop runs over names: a shorter targets array throws ArrayIndexOutOfBoundsException
        // while the page is built, extra targets are ignored, and empty arrays leave only the
        // intro.
        for (int i = 0; i < names.length; i++) {
            // Copied into a final local on each pass so every listener keeps its own class rather
            // than reading the loop index later.
            final Class<?> target = targets[i];
            Button button = new Button(context);
            button.setText(names[i]);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    context.startActivity(new Intent(context, target));
                }
            });
            entries.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return v;
    }
}
