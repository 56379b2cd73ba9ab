/*
 * Produces increasing long IDs from the current time, formatted to the millisecond and multiplied
 * by 10000.
 */
package com.sybero.bsd.widget.LoanWorkCustomized;

import java.text.SimpleDateFormat;
import java.util.Date;

public class OnlyLongId {
	
	private static long tmpID = 0;
	private static boolean tmpIDlocked = false;
	
	/**
	 * 获取唯一的ＩＤ
	 */
	public static synchronized long getId(){
		while (tmpIDlocked) {}
		tmpIDlocked = true;
		long ltime = Long.valueOf(new SimpleDateFormat("yyMMddHHmmssSSS").format(new Date()).toString())*10000;
		// A call landing in the same or an earlier millisecond bumps the last ID by one, so
		// successive calls return distinct values.
		if(tmpID<ltime){
			tmpID = ltime;
		}else{
			tmpID = tmpID + 1;
			ltime = tmpID; 
		}
		tmpIDlocked = false;
		return ltime;
	}
	
}
