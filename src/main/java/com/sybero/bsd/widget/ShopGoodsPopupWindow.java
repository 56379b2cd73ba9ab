/*
 * Pops up a purchase panel for a product. It shows the unit price, the stock and the first image,
 * and lets the user set a quantity with minus and plus buttons or by typing. The quantity lives in
 * the number field: the buttons change it and rewrite the EditText, and the text watcher re-parses
 * that text and clamps it between 1 and maxNumber. The caller's click listener handles the submit
 * button and the view with id other, and can read the result through getNumber and getMoney.
 */
package com.sybero.bsd.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sybero.bsd.R;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.ToastUtils;

import java.text.DecimalFormat;

public class ShopGoodsPopupWindow extends PopupWindow{

	private ImageView mImage;

	private View mMenuView;

	private LinearLayout mOhter;

	private TextView mMoney;

	private RelativeLayout mRemove;

	private RelativeLayout mAdd;

	private EditText mNumber;

	private TextView mSubmit;

	private TextView maxnumber;

	/**
	 * Unit price parsed from priceString; it is 0 when the string is not a number.
	 */
	double moneyUnit;

	String priceString;

	DecimalFormat dcmFmt = new DecimalFormat("0.00");

	int number = 1;
	
	/**
	 * Stock limit that the text watcher clamps against. A negative constructor argument leaves it
	 * at 2000.
	 */
	int maxNumber = 2000;
	
	String unitString = "份";
	
	Activity context;
	
	public ShopGoodsPopupWindow(final Activity context,View.OnClickListener OnClick,
			final int maxNumber,String priceString,String unitString,String[] images) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.shop_goods_detial_popupwindow,null);
		this.OnClick = OnClick;
		this.context = context;
		this.unitString = unitString;
		this.priceString = priceString;
		try{
			this.moneyUnit = Double.parseDouble(priceString);
		}catch(NumberFormatException e){
			this.moneyUnit = 0;
		}
		if(maxNumber >= 0)
			this.maxNumber = maxNumber;
		
		mOhter = (LinearLayout)mMenuView.findViewById(R.id.other);
		mImage = (ImageView)mMenuView.findViewById(R.id.image);
		mMoney = (TextView)mMenuView.findViewById(R.id.money);
		mMoney.setText(priceString+"元/"+unitString);
		maxnumber = (TextView)mMenuView.findViewById(R.id.maxnumber);
		// The stock label shows the constructor argument as given.
		maxnumber.setText("库存:"+maxNumber+unitString);
		mRemove = (RelativeLayout)mMenuView.findViewById(R.id.remove);
		mAdd = (RelativeLayout)mMenuView.findViewById(R.id.add);
		mNumber = (EditText)mMenuView.findViewById(R.id.number);
		TextWatcher lenWatcher = getLenthWatcher();
		mNumber.addTextChangedListener(lenWatcher);
		mSubmit = (TextView)mMenuView.findViewById(R.id.submit);
		
		// Only the first image URL is displayed, through the Universal Image Loader singleton.
		if(images.length > 0){
			ImageLoader.getInstance().displayImage(images[0], mImage);
		}
		
		mSubmit.setOnClickListener(OnClick);
		mOhter.setOnClickListener(OnClick);
		
		mRemove.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The minimum quantity is 1. The new text also passes through the watcher.
				if(number>1){
					number--;
					mNumber.setText(""+number);
				}
			}
		});
		
		mAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Compares with the final maxNumber constructor parameter, which shadows the field
				// that the watcher uses.
				if(number<maxNumber){
					number++;
					mNumber.setText(""+number);
				}else{
					ToastUtils.showShortToast("购买数量已达上限");
				}
			}
		});
		
		// 设置ShopGoodsPopupWindow的View
		this.setContentView(mMenuView);
		// 设置ShopGoodsPopupWindow弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置ShopGoodsPopupWindow弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置ShopGoodsPopupWindow弹出窗体可点击
		this.setFocusable(true);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置ShopGoodsPopupWindow弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			// Consumes every touch. A release above the top edge of the image view dismisses the
			// window.
			public boolean onTouch(View v, MotionEvent event) {

				int height = mMenuView.findViewById(R.id.image).getTop();
				int y=(int) event.getY();
				if(event.getAction()==MotionEvent.ACTION_UP){
					if(y<height){
						dismiss();
					}
				}				
				return true;
			}
		});
	}
	
	/**
	 * One listener serves both the submit button and the view with id other; it receives whichever
	 * view was clicked.
	 */
	View.OnClickListener OnClick;
	
	public String getMoney(){
        // Total price to two decimals: a unit price of 12.5 with quantity 3 gives "¥37.50".
        return "¥" + dcmFmt.format(moneyUnit*number);
	}
	
	/**
	 * Last quantity accepted by the buttons or the watcher; it starts at 1.
	 */
	public Integer getNumber(){
        return number;
	}
	
	private TextWatcher getLenthWatcher() {
        return new TextWatcher() {
              
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {				
				// Each setText below re-enters this watcher, so the text is normalised step by
				// step. "" becomes "1", "0" becomes "1" unless stock is zero, and one leading zero
				// is stripped per pass ("007" → "07" → "7"). number changes only in the last
				// branch; non-digit text leaves it unchanged.
				String num = ""+mNumber.getText().toString();
				if(num.equals("")){
					mNumber.setText("1");
				}else if(num.equals("0")){
					if(maxNumber > 0)
						mNumber.setText("1");
				}else if(num.startsWith("0")){
					mNumber.setText(""+num.substring(1,num.length()));
				}else if(!CommonUtils.isNumber(num)){
					ToastUtils.showShortToast("请输入数字符号");
				}else{
					// Example with maxNumber 5: typing "9" sets number to 5 and rewrites the field
					// as "5". That re-enters the watcher, which parses 5 and leaves it unchanged.
					number = Integer.parseInt(num);
					if(number<1){
						number = 1;
						mNumber.setText("1");
					}else if(number > maxNumber){
						number = maxNumber;
						mNumber.setText(""+maxNumber);
					}
				}
			}
		};
    }

}
