/*
 * Single-method callback, checkSubmitListener, that takes no arguments and returns nothing.
 */
package com.sybero.bsd.listeners;

public interface TextChangeListener {
public void checkSubmitListener();
}
