/*
 * Starts MyBackGroundService on each broadcast it receives, but only while
 * MainApplication.showForeground is true.
 */
package com.sybero.bsd.listeners;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.service.MyBackGroundService;

/**
 * 用于拉起后台服务；
 */
public class MyBackGroundReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// If the flag is false, the broadcast is ignored.
		if(MainApplication.showForeground){
		        Intent i = new Intent(context, MyBackGroundService.class);
		        context.startService(i);
		}
	}
}
