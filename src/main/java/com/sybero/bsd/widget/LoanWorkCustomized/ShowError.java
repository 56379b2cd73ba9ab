/*
 * Keeps one static, process-wide list of validation messages. Callers clear it before a pass, add
 * one message per failure, then ask isErrorHere and getError. Every accessor creates the list
 * lazily, so no call order is required.
 */
package com.sybero.bsd.widget.LoanWorkCustomized;

import com.sybero.bsd.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ShowError {

	private static List<String> dataList;
	public static void clearList(){
		if(dataList == null){
			dataList = new ArrayList<String>();
		}else{
			dataList.clear();
		}
	}

	public static void addErrorToast(String data){
		if(dataList == null){
			dataList = new ArrayList<String>();
		}
		dataList.add(data);
	}

	public static void ShowErrorToast(String data){

		ToastUtils.showShortToast(data);
	}

	/**
	 * Joins a field name and a message with a colon, so ("Amount", "required") gives
	 * "Amount:required".
	 */
	public static String creditErrorData(String name,String toast){
		return name+":"+toast;
	}

	public static Boolean isErrorHere(){
		if(dataList == null){
			dataList = new ArrayList<String>();
		}
		if(dataList.size() == 0){
			return false;
		}else{
			return true;
		}
	}

	public static String getError(){
		if(dataList == null){
			dataList = new ArrayList<String>();
		}

		StringBuffer error = new StringBuffer();
		// Only the first recorded message is returned; an empty list gives "".
		if(dataList.size()>0) {
			error.append(dataList.get(0));
		}
		return error.toString();
	}
}
