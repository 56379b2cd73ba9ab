/*
 * Shows a dropdown list of strings in a PopupWindow just below an anchor view, highlights the
 * entry the caller marks as current, and reports the picked index back. Every public overload ends
 * in the seven-argument showPopupWindowSpinner. That method copies the strings into the shared
 * showDataList, sizes the window in initPopupLayout, and fills it with a ListView from
 * initPopupData. One popup is kept in a static field, so opening a new list first dismisses one
 * still showing. The static isTouchOutSide flag tells the dismiss callback whether the list closed
 * through an item click.
 */
package com.sybero.bsd.utils;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sybero.bsd.R;
import com.sybero.bsd.widget.MyPopupWindow;

import java.util.ArrayList;
import java.util.List;

public class PopupWindowUtil {
	/**
	 * Replaced with a fresh list on every show; its size drives the popup height, so it must be
	 * filled before initPopupLayout runs.
	 */
	private static List<String> showDataList = new ArrayList<String>();
	/**
	 * False only when the latest dismissal came from an item click; reset to true on each show.
	 */
	private static boolean isTouchOutSide = true;
	/**
	 * Set by the latest initPopupLayout call and used to shift the popup left by its own width.
	 */
	private static int popupViewWidth;
	
	static MyPopupWindow popupWindow;
	
	/**
	 * With a 40dp margin, the popup's right edge sits 40dp past the anchor's right edge.
	 */
	public static void showPopupWindowSpinner(Context context, View textFilterTitle, String[] data,int currentIndex, onItemClickListener listener){
		showPopupWindowSpinner(context, textFilterTitle, data, currentIndex, DensityUtils.dp2px(context, 40), listener,null);
	}
	
	public static void showPopupWindowSpinner(Context context, View textFilterTitle, String[] data,int currentIndex, onItemClickListener listener, onDismissListener dismissListener){
		showPopupWindowSpinner(context, textFilterTitle, data, currentIndex, DensityUtils.dp2px(context, 40), listener,dismissListener);
	}
	
	/**
	 * With margin 0, the popup's right edge lines up with the anchor's right edge.
	 */
	public static void showPopupWindowSpinnerRight(Context context, View textFilterTitle, String[] data,int currentIndex, onItemClickListener listener){
		showPopupWindowSpinner(context, textFilterTitle, data, currentIndex,0 , listener,null);
	}
	
	public static void showPopupWindowSpinnerRight(Context context, View textFilterTitle, String[] data,int currentIndex, onItemClickListener listener, onDismissListener dismissListener){
		showPopupWindowSpinner(context, textFilterTitle, data, currentIndex,0 , listener,dismissListener);
	}
	
	
	/**
	 * The x position is the anchor's right edge plus marginLeft minus the popup width. For
	 * example, an anchor at screen x 500 that is 200 px wide, with an 80 px margin and a 188 px
	 * popup, gives 500 + 200 + 80 - 188 = 592. The y position is the anchor's bottom edge, so the
	 * list opens directly beneath it.
	 */
	public static void showPopupWindowSpinner(Context context, View textFilterTitle, String[] data,final int currentIndex, int marginLeft, onItemClickListener listener, onDismissListener dismissListener){
		if(popupWindow != null && popupWindow.isShowing()){
			popupWindow.dismiss();
		}
		
		isTouchOutSide = true;
		showDataList = new ArrayList<String>();//每次新建一个显示的数据列表
		getShowData(data, currentIndex);
		
		popupWindow = initPopupLayout(context, data, currentIndex,dismissListener);
		if(popupWindow.isShowing()){
			popupWindow.dismiss();
		}
		popupWindow.setContentView(initPopupData(context, data,currentIndex,listener));
		int location[] = new int[2];
		textFilterTitle.getLocationOnScreen(location);
		popupWindow.showAtLocation(textFilterTitle, 0, textFilterTitle.getWidth() + location[0] + marginLeft - popupViewWidth , textFilterTitle.getHeight() + location[1]);
		popupWindow.setTouchable(true);
	}
	
	
	private static View initPopupData(Context context, String data[], int currentIndex, onItemClickListener listener) {
		View popupView = LayoutInflater.from(context).inflate(R.layout.popup_view_spinner, null);
		ListView listView = (ListView) popupView.findViewById(R.id.list_view);
		listView.setAdapter(new PopupAdapter(context, showDataList, currentIndex));
		
		final onItemClickListener clickListener = listener;
		final String[] dataList = data;
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				for(int i = 0; i < dataList.length; i++){
					// Maps the clicked row back to its index in the caller's array by comparing
					// text, so if two entries share a label the first index is reported.
					if(showDataList.get(position).equals(dataList[i])){
						clickListener.onItemClick(i, dataList[i]);
						if(popupWindow.isShowing()){
							// Cleared before dismiss so the dismiss callback can tell that the
							// list closed because of a selection.
							isTouchOutSide = false;
							popupWindow.dismiss();
						}
						break;
					}
				}
			}
		});
		return popupView;
	}


	/**
	 * Width is the widest label measured at 15sp plus 44dp. The height uses the bounds left from
	 * the last label measured in the loop.
	 */
	private static MyPopupWindow initPopupLayout(Context context, String[] data, final int currentIndex,
			final onDismissListener listener) {
		final String[] dataList = data;
		
		int height;
        int width = 0;
        int size = 0;
        Paint paint = new Paint();
        paint.setTextSize(DensityUtils.sp2px(context, 15));
        Rect boundsmax = new Rect();
        
        for (int i = 0; i < data.length; i++) {
            paint.getTextBounds(data[i], 0, data[i].length(), boundsmax);
            int w = boundsmax.width();
            width = (int) Math.max(width, w);
            size = Math.max(size, data[i].length());
        }
        height = boundsmax.height();
		width = DensityUtils.dp2px(context,44) + width;
		popupViewWidth = width;
		
		// Each row counts as text height plus 36dp, and more than six entries cap the window at
		// six rows plus 30dp. For example, with 20 px text at density 2 a row is 20 + 72 = 92 px,
		// so eight entries give 92 × 6 + 60 = 612 px.
		if(showDataList.size() > 6){
			height = Math.round((height + DensityUtils.dp2pxF(context, 36)) * 6 + DensityUtils.dp2pxF(context, 30));
		}else{
			height = Math.round((height + DensityUtils.dp2pxF(context, 36)) * showDataList.size());
		}
		MyPopupWindow popup = new MyPopupWindow(width, height);
		popup.setAnimationStyle(R.style.PopupWindowAnimation);
		popup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popup.setFocusable(true);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if(listener != null){
					// currentIndex must be a valid index into data whenever a dismiss listener is
					// given, because this reads that entry.
					listener.onDismiss(isTouchOutSide, currentIndex, dataList[currentIndex]);
				}
			}
		});
        popup.setBackgroundDrawable(new BitmapDrawable()); 
        return popup;
	}



	/**
	 * Copies every entry in order, so list positions equal indexes into data; null or empty input
	 * leaves the list empty.
	 */
	private static void getShowData(String[] data, int currentIndex) {
		if(data == null || data.length == 0){
			return;
		}
		for(int i = 0; i < data.length; i++){
			showDataList.add(data[i]);
		}
	}
	
	static class PopupAdapter extends BaseAdapter{
		private Context context;
		private List<String> list;
		private int currentIndex = -1;
		public PopupAdapter(Context context, List<String> dataList, int currentIndex){
			this.context = context;
			this.list = dataList;
			this.currentIndex = currentIndex;
		}
		
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null){
				convertView = LayoutInflater.from(context).inflate(R.layout.list_item_popup_window_spinner, null);
				ViewHolder vh = new ViewHolder(convertView);
				convertView.setTag(vh);
			}
			ViewHolder vh = (ViewHolder) convertView.getTag();
			vh.text.setText(CommonUtils.formatNull(list.get(position)));
			// Both branches set a colour, so a recycled row never keeps the highlight from an
			// earlier position.
			if(position == currentIndex){
				vh.text.setTextColor(context.getResources().getColor(R.color.color_e9575b));
			}else{
				vh.text.setTextColor(context.getResources().getColor(R.color.label_text_color));
			}
			return convertView;
		}
		
		class ViewHolder {
			TextView text;
			
			public ViewHolder(View itemView) {
				if(itemView != null){
					text = (TextView) itemView.findViewById(R.id.item_text);
				}
			}
		}
		
	}
	
	public interface onItemClickListener{
		public void onItemClick(int index, String text);
	}
	
	public interface onDismissListener{
		/**
		 * currentIndex and currentText describe the selection the list was opened with, not the
		 * row that was clicked.
		 */
		public void onDismiss(boolean isTouchOutSide, int currentIndex, String currentText);
	}
}
