/*
 * Single-method callback for handling a press of the back key.
 */
package com.sybero.bsd.listeners;

/**
 * 监听返回键
 */
public interface OnBackPressedListener {
	
    void onBackPressed();
    
}
