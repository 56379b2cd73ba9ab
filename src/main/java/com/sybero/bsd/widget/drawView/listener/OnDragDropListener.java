/*
 * Drag-and-drop callbacks: start and hover pass a position, a direction and the view, then a drop
 * on the remove target or a finish with from and to positions.
 */
package com.sybero.bsd.widget.drawView.listener;

import android.view.View;

public interface OnDragDropListener {

    void onDragStarted(int from, int direction, View view);

    void onDragHovered(int to, int direction, View view);

    void onDroppedOnRemove();

    void onDragFinished(int from, int to);

}
