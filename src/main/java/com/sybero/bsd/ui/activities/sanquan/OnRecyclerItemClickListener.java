/*
 * Callback for a list row tap, reporting only its adapter position.
 */
package com.sybero.bsd.ui.activities.sanquan;

/**
 * 自定义recyclerview子项点击事件
 */

public interface OnRecyclerItemClickListener {
    void onItemClick(int position);
}
