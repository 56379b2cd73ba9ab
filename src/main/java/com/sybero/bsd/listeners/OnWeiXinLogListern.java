/*
 * Single-method callback that receives one log line as a String.
 */
package com.sybero.bsd.listeners;

public interface OnWeiXinLogListern {
	
	public void onLog(String logString);
}
