/*
 * Builds and shows this app's dialogs. These are confirm or notice prompts driven by an
 * ActionClass callback, and post-submission prompts that route to the main menu by storing a key
 * in MainApplication.startCode. There are also a loading dialog, password and SMS-code login
 * dialogs that send Volley requests through RequestManager, a phone-call prompt, a screenshot
 * preview and an incoming audio/video call prompt. Most methods inflate a layout, call show() and
 * only then replace the window content, so the custom view takes the place of AlertDialog's own.
 * Static fields are shared across calls: passwordDialog holds whichever password or code dialog
 * was created last, and dismisDialog closes that one.
 */
package com.sybero.bsd.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.RemoteException;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.io.DataRequest;
import com.sybero.bsd.io.RequestManager;
import com.sybero.bsd.service.IRtcSocketService;
import com.sybero.bsd.service.RtcWebSocketService;
import com.sybero.bsd.ui.activities.MainMenuActivity;
import com.sybero.bsd.ui.activities.interview.InterViewActivity;
import com.sybero.bsd.ui.activities.usercenter.LoginActivity;
import com.sybero.bsd.widget.TimeButton;
import com.sybero.bsd.widget.model.market.MarketOrderField;
import com.sybero.bsd.widget.view.BuyerConfirmDialog;
import com.sybero.bsd.widget.view.MyDialog;
import com.sybero.bsd.widget.view.MyDialogWithSpinner;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class DialogUtils {
	/**
	 * Callback for the instance showDialog overloads. When it is null (no-argument constructor),
	 * they show a tap-to-close notice with both buttons hidden.
	 */
	private ActionClass actionClass;
	/**
	 * Set only by its constructor; the static showDialog overload that takes an ActionListClass
	 * uses its own argument instead.
	 */
	private ActionListClass actionListClass;
	/**
	 * Holds the dialog from the latest createLoadingDialog call. Each call overwrites it without
	 * dismissing the previous dialog.
	 */
	public static Dialog loadingDialog;
	/**
	 * Shared by showPasswordDialog and both showMsgCodeDialog methods. Each assignment replaces
	 * the earlier reference, so dismisDialog, and any handler that reads this field, acts on the
	 * dialog created last.
	 */
	private static Dialog passwordDialog;
	/**
	 * Stored by showPasswordDialog; the submit handler calls the listener parameter directly, not
	 * this field.
	 */
	private passwordLis wordListern;
	/**
	 * Set by the instance showMsgCodeDialog and copied into a local there, so that dialog's login
	 * response notifies the listener passed at build time.
	 */
	private static MsgCodeLis msgCodeLis;
	/**
	 * Route keys returned by chooseActivity and written to MainApplication.startCode before
	 * MainMenuActivity is started.
	 */
	public static final String FINANCE_STRING ="finane";
	public static final String CREDIT_STRING = "credit";
	public static final String MONEY_STRING = "money";
	public static final String MARKET_STRING= "market";
	public static final String SERVICE_STRING = "service";
	public static final String LOAN_STRING = "loan";
	public static final String CREDIT_CARD_STRING = "creditCard";
	public static final String CREDIT_LOAN_STRING = "Creditloan";
	/**
	 * Codes passed as switchActivity to the static dialog methods. They select the message
	 * (chooseString), the left button label (chooseCheckString) and the route key
	 * (chooseActivity). A value with no constant, such as 2, falls to each switch's default.
	 */
	public static final int FINANCE = 1;
	public static final int MARKET = 3;
	public static final int MONEY = 4;
	public static final int SERVICE_ONE_DATA = 5;
	public static final int SERVICE_THREE_DATA = 6;
	public static final int MARKET_BUY = 7;
	public static final int MARKET_SELL = 8;
	public static final int LOAN = 9;
	public static final int CREDIT = 10;
	public static final int CREDIT_LOAN = 11;


	/**
	 * Leaves actionClass null, so the instance showDialog overloads only show a notice.
	 */
	public DialogUtils(){

	}

	/**
	 * Makes the instance showDialog overloads show two buttons that call back into actionClass.
	 */
	public DialogUtils(ActionClass actionClass){
		this.actionClass = actionClass;
	}

	public DialogUtils(ActionListClass actionListClass){
		this.actionListClass = actionListClass;
	}
	/*** 
	 * 弹出提示语句界面
	 * @param context 上下文
	 * @param content 内容
	 */
	@SuppressLint("NewApi") public void showDialog(Context context,String content){
		//获取视图对象
		LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_check_and_cancel, null);
		// The dialog is shown before its window content is set. AlertDialog installs its own
		// content when first shown, so setting the layout afterwards is what makes the inflated
		// view appear.
		final Dialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		dialog.getWindow().setContentView(layout);
		//设置提示语句
		TextView tv_content = (TextView) layout.findViewById(R.id.tv_content);
		tv_content.setText(content);
		//取消
		Button btn_cancel = (Button) layout.findViewById(R.id.btn_cancel);
		//确定
		Button btn_check = (Button) layout.findViewById(R.id.btn_check);
		//判断只是一个提示语句
		if(actionClass==null){
			//取消
			LinearLayout llyt_all = (LinearLayout) layout.findViewById(R.id.llyt_all);
			// Notice mode: tapping anywhere on the root layout closes the dialog, and both buttons
			// are removed from layout so only the text remains.
			llyt_all.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			btn_cancel.setVisibility(View.GONE);
			btn_check.setVisibility(View.GONE);
		}else {
			// Confirm mode: the left button only closes; this overload never calls actionCancel.
			btn_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			//确定操作
			btn_check.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The callback runs before dismiss; if it throws, dismiss is not reached.
					actionClass.actionUsing();
					dialog.dismiss();
				}
			});
		}

	}

	/*** 
	 * 弹出提示语句界面
	 * @param context 上下文
	 * @param content 内容
	 * 第3,4个字段以R.color为参数
	 */
	@SuppressLint("NewApi") public void showDialog(Context context,String content,int leftColor,int rightRColor){
		//获取视图对象
		LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_check_and_cancel, null);
		// Same flow as the two-argument overload, except that both buttons are recoloured first.
		final Dialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		dialog.getWindow().setContentView(layout);
		//设置提示语句
		TextView tv_content = (TextView) layout.findViewById(R.id.tv_content);
		tv_content.setText(content);
		//取消
		Button btn_cancel = (Button) layout.findViewById(R.id.btn_cancel);
		//确定
		Button btn_check = (Button) layout.findViewById(R.id.btn_check);
		//改变左边颜色
		GradientDrawable myGrad = (GradientDrawable)btn_cancel.getBackground();  
		// The button backgrounds must be GradientDrawable shapes or the cast throws. leftColor and
		// rightRColor are colour resource ids resolved through getColor, not ARGB values.
		myGrad.setColor(context.getResources().getColor(leftColor));
		//改变右边的颜色
		GradientDrawable myGradRight = (GradientDrawable)btn_check.getBackground();  
		myGradRight.setColor(context.getResources().getColor(rightRColor));
		//判断只是一个提示语句
		if(actionClass==null){
			//取消
			LinearLayout llyt_all = (LinearLayout) layout.findViewById(R.id.llyt_all);
			llyt_all.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			btn_cancel.setVisibility(View.GONE);
			btn_check.setVisibility(View.GONE);
		}else {
			btn_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			//确定操作
			btn_check.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					actionClass.actionUsing();
					dialog.dismiss();
				}
			});
		}
	}

	/*** 
	 * 弹出提示语句界面
	 * @param context 上下文
	 * @param content 内容
	 * //此方法改变的只是颜色和文字
	 */
	@SuppressLint("NewApi") 
	public void showDialog(Context context,String content,String leftText,int leftRColor,String rightText , int rightRColor){
		//获取视图对象
		LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_check_and_cancel, null);
		final Dialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		// Outside touches and the back key cannot close this variant, so the user must pick a
		// button.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.getWindow().setContentView(layout);
		//设置提示语句
		TextView tv_content = (TextView) layout.findViewById(R.id.tv_content);
		tv_content.setText(content);
		//取消
		Button btn_cancel = (Button) layout.findViewById(R.id.btn_cancel);
		//确定
		Button btn_check = (Button) layout.findViewById(R.id.btn_check);
		//赋值
		btn_cancel.setText(leftText);
		// The labels are applied even in notice mode, where both buttons are then hidden.
		btn_check.setText(rightText);
		//改变左边颜色
		GradientDrawable myGrad = (GradientDrawable)btn_cancel.getBackground();  
		myGrad.setColor(context.getResources().getColor(leftRColor));
		//改变右边的颜色
		GradientDrawable myGradRight = (GradientDrawable)btn_check.getBackground();  
		myGradRight.setColor(context.getResources().getColor(rightRColor));
		//判断只是一个提示语句
		if(actionClass==null){
			//取消
			LinearLayout llyt_all = (LinearLayout) layout.findViewById(R.id.llyt_all);
			llyt_all.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			btn_cancel.setVisibility(View.GONE);
			btn_check.setVisibility(View.GONE);
		}else {
			btn_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Unlike the two shorter overloads, the left button here reports the cancel to
					// actionClass before closing.
					actionClass.actionCancel();
					dialog.dismiss();
				}
			});
			//确定操作
			btn_check.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					actionClass.actionUsing();
					dialog.dismiss();
				}
			});
		}
	}
	/*** 
	 * 弹出提示语句界面
	 * @param context 上下文
	 * @param content 内容
	 * //此方法改变的只是颜色和文字
	 */
	@SuppressLint("NewApi") 
	public void showDialog(Context context,String content,String leftText,int leftRColor,String rightText , int rightRColor,int startPosition,int endPosition){
		//获取视图对象
		LayoutInflater inflaterDl = LayoutInflater.from( context );  
		LinearLayout layout = (LinearLayout) inflaterDl.inflate(R.layout.dialog_check_and_cancel, null);
		final Dialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		// Outside touches are blocked, but setCancelable is not called, so the back key still
		// closes this dialog without calling actionCancel.
		dialog.setCanceledOnTouchOutside(false);
		dialog.getWindow().setContentView(layout);
		//设置提示语句
		TextView tv_content = (TextView) layout.findViewById(R.id.tv_content);
		SpannableStringBuilder style = new SpannableStringBuilder(content);
		ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.rpb_progress_grey_lighter));
		ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(context.getResources().getColor(R.color.rpb_progress_grey_lighter));
		ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(context.getResources().getColor(R.color.rpb_progress_red));
		// Three spans colour the text: [0, startPosition) and [endPosition, length) grey,
		// [startPosition, endPosition) red. For content "abcdef" with 2 and 4, "ab" and "ef" are
		// grey and "cd" red. The positions must satisfy 0 <= start <= end <= content.length(),
		// otherwise setSpan throws.
		style.setSpan(foregroundColorSpan1, 0, startPosition, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置颜色
		style.setSpan(foregroundColorSpan2, startPosition, endPosition,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置颜色
		style.setSpan(foregroundColorSpan, endPosition, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置颜色
		tv_content.setText(style);
		//取消
		Button btn_cancel = (Button) layout.findViewById(R.id.btn_cancel);
		//确定
		Button btn_check = (Button) layout.findViewById(R.id.btn_check);
		//赋值
		btn_cancel.setText(leftText);
		btn_check.setText(rightText);
		//改变左边颜色
		GradientDrawable myGrad = (GradientDrawable)btn_cancel.getBackground();  
		myGrad.setColor(context.getResources().getColor(leftRColor));
		//改变右边的颜色
		GradientDrawable myGradRight = (GradientDrawable)btn_check.getBackground();  
		myGradRight.setColor(context.getResources().getColor(rightRColor));
		//判断只是一个提示语句
		if(actionClass==null){
			//取消
			LinearLayout llyt_all = (LinearLayout) layout.findViewById(R.id.llyt_all);
			llyt_all.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			btn_cancel.setVisibility(View.GONE);
			btn_check.setVisibility(View.GONE);
		}else {
			btn_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					actionClass.actionCancel();
					dialog.dismiss();
				}
			});
			//确定操作
			btn_check.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					actionClass.actionUsing();
					dialog.dismiss();
				}
			});
		}
	}

	/***
	 * 显示弹框 【切换fragment】
	 * 此方法主要在申请操作时使用
	 */
	public static void showDialog(final Context context,final int switchActivity){
		//获取视图对象
		LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_check_and_cancel, null);
		// Same two-button layout as the instance overloads, but the text, labels and actions all
		// come from switchActivity.
		final Dialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		dialog.getWindow().setContentView(layout);
		// The dialog is not cancelable, and the key listener consumes the first back press (repeat
		// count 0), so the two buttons are the way out.
		dialog.setCancelable(false);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
				if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
					return true;
				}else
					return false;
			}
		});

		//设置提示语句
		TextView tv_content = (TextView) layout.findViewById(R.id.tv_content);
		// For example, LOAN shows the loan-submitted message with a "return to product list" left
		// label and stores "loan" when the right button is pressed.
		tv_content.setText(chooseString(switchActivity));
		//取消
		Button btn_cancel = (Button) layout.findViewById(R.id.btn_cancel);
		//确定
		Button btn_check = (Button) layout.findViewById(R.id.btn_check);
		//根据不同的字段，来设置不同的左边按钮
		btn_cancel.setText(chooseCheckString(switchActivity));
		// CREDIT is the only code that hides the main-menu button, leaving one restyled left
		// button labelled from chooseCheckString.
		if(switchActivity == CREDIT){
			btn_check.setVisibility(View.GONE);
			btn_cancel.setBackgroundResource(R.drawable.shape_pay_check);//参数添加为自己的xml布局
		}
		btn_check.setText("前往个人中心");


		//取消
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The left button clears the route key and finishes the host, so context must be
				// an Activity or the cast throws ClassCastException.
				MainApplication.startCode = "";
				((Activity)context).finish();
				dialog.dismiss();
			}
		});
		//确定操作
		btn_check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stores the route key for the code, then opens MainMenuActivity without finishing
				// the current Activity. For example, MARKET_BUY and MARKET_SELL both store
				// "market".
				MainApplication.startCode = chooseActivity(switchActivity);
				context.startActivity(new Intent(context,MainMenuActivity.class));
				dialog.dismiss();
			}
		});

	}

	/**
	 * 显示更新框
	 * @param context
	 * @param switchActivity
	 */
	public static void showChangeDialog(final Context context,final int switchActivity){
		//获取视图对象
		LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_show_new_utils, null);
		// Same flow as showDialog(Context, int) but inflated from dialog_show_new_utils. That
		// layout must provide the same ids (tv_content, btn_cancel, btn_check), or findViewById
		// returns null and the next call on it throws.
		final Dialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		dialog.getWindow().setContentView(layout);
		dialog.setCancelable(false);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
				if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
					return true;
				}else
					return false;
			}
		});

		//设置提示语句
		TextView tv_content = (TextView) layout.findViewById(R.id.tv_content);
		tv_content.setText(chooseString(switchActivity));
		//取消
		Button btn_cancel = (Button) layout.findViewById(R.id.btn_cancel);
		//确定
		Button btn_check = (Button) layout.findViewById(R.id.btn_check);
		//根据不同的字段，来设置不同的左边按钮
		btn_cancel.setText(chooseCheckString(switchActivity));
		if(switchActivity == CREDIT){
			btn_check.setVisibility(View.GONE);
			btn_cancel.setBackgroundResource(R.drawable.shape_pay_check);//参数添加为自己的xml布局
		}
		btn_check.setText("前往个人中心");


		//取消
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainApplication.startCode = "";
				((Activity)context).finish();
				dialog.dismiss();
			}
		});
		//确定操作
		btn_check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainApplication.startCode = chooseActivity(switchActivity);
				context.startActivity(new Intent(context,MainMenuActivity.class));
				dialog.dismiss();
			}
		});

	}

	/***
	 * 显示弹框 【切换fragment】
	 * 此方法主要在申请操作时使用
	 * @param context 上下文
	 * @param switchActivity 上一个Activity的类型
	 * @param actionListClassDialog 接口 返回数字
	 */
	public static void showDialog(final Context context,final int switchActivity,final ActionListClass actionListClassDialog){
		//获取视图对象
		LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_check_and_cancel, null);
		// Same dialog as showDialog(Context, int); only the left button's action differs.
		final Dialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		dialog.getWindow().setContentView(layout);
		dialog.setCancelable(false);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
				if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
					return true;
				}else
					return false;
			}
		});

		//设置提示语句
		TextView tv_content = (TextView) layout.findViewById(R.id.tv_content);
		tv_content.setText(chooseString(switchActivity));
		//取消
		Button btn_cancel = (Button) layout.findViewById(R.id.btn_cancel);
		//确定
		Button btn_check = (Button) layout.findViewById(R.id.btn_check);
		//根据不同的字段，来设置不同的左边按钮
		btn_cancel.setText(chooseCheckString(switchActivity));
		if(switchActivity == CREDIT){
			btn_check.setVisibility(View.GONE);
			btn_cancel.setBackgroundResource(R.drawable.shape_pay_check);//参数添加为自己的xml布局
		}
		btn_check.setText("前往个人中心");

		//取消
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Instead of clearing startCode and finishing, the left button hands position 0 to
				// the caller's callback and closes; startCode keeps its previous value.
				actionListClassDialog.actionUsing(0);
				dialog.dismiss();
			}
		});
		//确定操作
		btn_check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainApplication.startCode = chooseActivity(switchActivity);
				context.startActivity(new Intent(context,MainMenuActivity.class));
				dialog.dismiss();
			}
		});
	}

	/***
	 * 显示弹框 【切换fragment】
	 * 此方法主要在申请操作时使用
	 * @param context 上下文
	 * @param switchActivity 上一个Activity的类型
	 * @param word 要传的字符串
	 */
	public static void showDialog(final Context context,final int switchActivity,String word){
		//获取视图对象
		LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_check_and_cancel, null);
		final Dialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		dialog.getWindow().setContentView(layout);
		dialog.setCancelable(false);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
				if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
					return true;
				}else
					return false;
			}
		});

		//设置提示语句
		TextView tv_content = (TextView) layout.findViewById(R.id.tv_content);
		// The message is the caller's HTML-formatted word rather than chooseString's text;
		// switchActivity still sets the labels and route key.
		tv_content.setText(Html.fromHtml(word));
		//取消
		Button btn_cancel = (Button) layout.findViewById(R.id.btn_cancel);
		//确定
		Button btn_check = (Button) layout.findViewById(R.id.btn_check);
		//根据不同的字段，来设置不同的左边按钮
		btn_cancel.setText(chooseCheckString(switchActivity));
		if(switchActivity == CREDIT){
			btn_check.setVisibility(View.GONE);
			btn_cancel.setBackgroundResource(R.drawable.shape_pay_check);//参数添加为自己的xml布局
		}
		btn_check.setText("前往个人中心");


		//取消
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainApplication.startCode = "";
				((Activity)context).finish();
				dialog.dismiss();
			}
		});
		//确定操作
		btn_check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainApplication.startCode = chooseActivity(switchActivity);
				context.startActivity(new Intent(context,MainMenuActivity.class));
				dialog.dismiss();
			}
		});
	}




	/*** 跳转Acitivty使用*/
	private static String chooseActivity(int switchActivity){
		// Returns "" for any code without a case, the same value the cancel buttons write to
		// startCode.
		String str = "";
		switch (switchActivity) {
		case FINANCE:
			str = FINANCE_STRING;
			break;
		case MARKET:
			str = MARKET_STRING;
			break;
		case MONEY:
			str = MONEY_STRING;
			break;
		case SERVICE_ONE_DATA:
		case SERVICE_THREE_DATA:
			str = SERVICE_STRING;
			break;
		case MARKET_BUY:
		case MARKET_SELL:
			str = MARKET_STRING;
			break;
		case LOAN:
			str = LOAN_STRING;
			break;
		case CREDIT:
			str = CREDIT_STRING;
			break;
		case CREDIT_LOAN:
			str = CREDIT_LOAN_STRING;
			break;
		default:
			break;
		}
		return str;
	}

	/** 提示内容**/
	private static String chooseString(int switchActivity){
		// Unknown codes get the same text as FINANCE, so the dialog never shows an empty message.
		String contentStr = "";
		switch (switchActivity) {
		case FINANCE:
			contentStr = "您可以前往个人中心查看此笔订单，也可回到首页";
			break;
		case MARKET:
			contentStr = "发布成功，您可至个人中心跟进状态变化";
			break;
		case MONEY:
			contentStr = "您的预约申请已提交，可至个人中心跟进状态变化";
			break;
		case SERVICE_ONE_DATA:
			contentStr = "您的申请已提交成功,工作人员将在一个工作日内安排人员与您联系，请保证您的电话畅通，如有疑问可以拨打021-55550000";
			break;

		case SERVICE_THREE_DATA:
			contentStr = "您的申请已提交成功,工作人员将在三个工作日内安排人员与您联系，请保证您的电话畅通，如有疑问可以拨打021-55550000";
			break;
		case MARKET_BUY:
			contentStr = "发布成功，可至个人中心跟进状态变化";
			break;
		case MARKET_SELL:
			contentStr = "发布成功，可至个人中心跟进状态变化";
			break;
		case LOAN:
			contentStr = "贷款申请成功，个人中心可查看申请进度";
			break;

		case CREDIT:
			contentStr = "您的贷款申请提交成功";
			break;
		case CREDIT_LOAN:
			contentStr = "您的授信申请已经提交";
			break;
		default:
			contentStr = "您可以前往个人中心查看此笔订单，也可回到首页";
			break;
		}
		return contentStr;
	}

	/**跳转字符串的显示**/
	private static String chooseCheckString(int switchActivity){
		// Only LOAN and CREDIT get their own labels; every other code, unknown ones included, gets
		// the generic confirm label.
		String checkString = "";
		switch (switchActivity) {
		case LOAN:
			checkString = "返回产品列表";
			break;
		case CREDIT:
			checkString = "继续";
			break;
		default:
			checkString = "确定";
			break;
		}
		return checkString;

	}

	/*** 弹出dialog加载框
	 * @param context 上下文，使用的为Activity或者是Fragment.getContext()
	 * @param msg 对话框的信息
	 */
	@SuppressLint("InflateParams") public static Dialog createLoadingDialog(Context context, String msg) {   
		// Inflated with no parent; the dialog below uses the MyDialogStyle theme.
		View v = LayoutInflater.from(context).inflate(R.layout.dialog_loading_layout, null);// 得到加载view   
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_loading_view);// 加载布局   
		TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);// 提示文字   
		tipTextView.setText(msg);// 设置加载信息   
		// Overwrites the static loadingDialog. This method never calls show(), so callers must
		// show the returned dialog themselves.
		loadingDialog = new Dialog(context, R.style.MyDialogStyle);// 创建自定义样式dialog   

		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(   
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));// 设置布局   
		// The context must be an Activity, since it is cast for setOwnerActivity.
		loadingDialog.setOwnerActivity((Activity) context);
		return loadingDialog;

	}  



	/**
	 * 输入密码
	 * @param context 上下文
	 * @param content 提示语
	 */
	@SuppressLint("NewApi")
	public Dialog showPasswordDialog(Context context, String content,passwordLis listern) {
		wordListern = listern;
		LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_password, null);
		// Replaces the shared passwordDialog, so dismisDialog closes this one until another
		// password or code dialog is created.
		passwordDialog = new AlertDialog.Builder(context).create();
		passwordDialog.show();
		passwordDialog.getWindow().setContentView(layout);
		// Clearing FLAG_ALT_FOCUSABLE_IM lets the EditText in the custom content bring up the soft
		// keyboard. AlertDialog sets that flag when its own content has no text field.
		passwordDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

		TextView tv_content = (TextView) layout.findViewById(R.id.msg);
		tv_content.setText(content);

		TextView dialog_cancel = (TextView) layout.findViewById(R.id.cancel_dialog);
		Button submit = (Button) layout.findViewById(R.id.submit);
		EditText password = (EditText) layout.findViewById(R.id.password);

		dialog_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				passwordDialog.dismiss();
			}
		});

		submit.setOnClickListener(new View.OnClickListener() {


			public void onClick(View view) {
				// A null text is reported as an empty string; the dialog closes after the listener
				// returns.
				if (password.getText() == null)
					listern.actionBack("");
				else
					listern.actionBack(password.getText().toString());
				passwordDialog.dismiss();
			}
		});

		password.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				boolean isNotBlank = CommonUtils.isNotBlank(password.getText().toString());
				// Submit is enabled once the input reaches 6 characters: 5 keeps it disabled, 6 or
				// more enables it. Its state before the first edit comes from the layout.
				if (password.getText().toString().length() >= 6) {
					submit.setEnabled(true);
				} else {
					submit.setEnabled(false);
				}
			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});

		password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView tv, int action, KeyEvent keyEvent) {
				// The keyboard's Done action submits through performClick. The listener returns
				// true for every action, so no editor action reaches default handling.
				if (action == EditorInfo.IME_ACTION_DONE) {
					//操作
					submit.performClick();
				}
				return true;
			}
		});


		passwordDialog.show();
		return passwordDialog;
	}

	/**
	 * Receives the entered password text when submit is clicked.
	 */
	public interface passwordLis{
		void actionBack(String password);
	}

	/**
	 * Closes whichever dialog passwordDialog currently references; nothing happens if none has
	 * been created.
	 */
	public static void dismisDialog(){
		if (passwordDialog != null)
			passwordDialog.dismiss();
	}

	public Dialog showMsgCodeDialog(Context context, String mobile, String password, MsgCodeLis lis, String TAG) {
		// The code-request URL is the base URL resource followed by the login-code path resource.
		final String getcodeUrl = context.getString(R.string.base_url) + context.getString(R.string.url_getlogincode);
		msgCodeLis = lis;
		CardView layout = (CardView) LayoutInflater.from(context).inflate(R.layout.dialog_msg_check, null);
		passwordDialog = new AlertDialog.Builder(context).create();
		passwordDialog.show();
		passwordDialog.getWindow().setContentView(layout);
		passwordDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

		final TextView tvMobile = (TextView) layout.findViewById(R.id.mobile);
		final TimeButton timeButton = (TimeButton) layout.findViewById(R.id.btn_get_message);
		final EditText msgCode = (EditText) layout.findViewById(R.id.msg_code);
		final Button cancel = (Button) layout.findViewById(R.id.cancel);
		final Button submit = (Button) layout.findViewById(R.id.submit);

		// The displayed number comes from MainApplication.currentMobile, while both requests send
		// the mobile argument.
		tvMobile.setText(MainApplication.currentMobile);

		msgCode.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Submit is enabled only at exactly 6 characters; 5 or 7 disable it.
				if (s.length() == 6) {
					submit.setEnabled(true);
				} else {
					submit.setEnabled(false);
				}
			}
		});

		// Configures the code button with its before and after labels and a length of 2 * 60 *
		// 1000 = 120000.
		timeButton.setTextAfter("秒").setTextBefore(context.getResources().getString(R.string.get_captcha)).setLenght(2 * 60 * 1000);// 默认重新获取
		timeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				//获取验证码
				Map<String, String> params = new HashMap<>();
				params.put("userName", mobile);
				RequestManager.ExtendListener extListener = getCaptcharExtendListener();
				// Posts a code request for the mobile argument under the key userName, tagged with
				// TAG like the login request below.
				RequestManager.addRequest(new DataRequest(Request.Method.POST, getcodeUrl, params,
						RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
						RequestManager.getDefaultErrorHandler(context, extListener), false), TAG);
			}
		});

		// Only a cancel (back key or outside touch) stops the TimeButton; closing through
		// dismiss() does not run this listener.
		passwordDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialogInterface) {
				timeButton.onDestroy();
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// On the login screen the button just closes the dialog. Anywhere else it clears
				// the cached user and the request session, then starts MainMenuActivity as a new
				// task.
				if (MainApplication.currActivity.getClass() == LoginActivity.class) {
					passwordDialog.dismiss();
				} else {
					MainApplication.removeUserCache();
					RequestManager.resetSession();
					Intent intent = new Intent(context, MainMenuActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			}
		});

		// Captures the listener now, so a later showMsgCodeDialog call does not change which
		// listener this dialog's login notifies.
		MsgCodeLis finalMsgCodeLis = msgCodeLis;
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String url = context.getString(R.string.base_url) + context.getString(R.string.url_login);
				Map<String, String> params = new HashMap<>();
				params.put("mobile", mobile);
				params.put("password", password);
				params.put("mobileValidateCode", msgCode.getText().toString());
				// A device token is sent only when the "cache" preferences hold a non-blank regId.
				SharedPreferences preference = MainApplication.getContext().getSharedPreferences("cache", Context.MODE_PRIVATE);
				String regId = preference.getString("regId","");
				if(CommonUtils.isNotBlank(regId)){
					params.put("deviceToken",regId);
				}
				BDLocation loc = LocationUtils.INSTANCE.getUserLoc();
				if (loc!=null){
					// Location is sent as "longitude,latitude", so 121.5 and 31.2 become
					// "121.5,31.2". It is left out when no location is known.
					params.put("location",loc.getLongitude()+","+loc.getLatitude());
				}
				// passwordDialog is read when submit is clicked, so the response listener closes
				// whichever dialog the shared field holds at that moment.
				RequestManager.ExtendListener exListener = getExtendListener2(mobile, password, finalMsgCodeLis, passwordDialog);
				RequestManager.addRequest(new DataRequest(Request.Method.POST, url, params,
						RequestManager.getJsonResponseHandler(exListener, CommonUtils.ALERT_TYPE.TOAST),
						RequestManager.getDefaultErrorHandler(context, exListener), false), TAG);
			}
		});
		// After 100 ms the code button is clicked once, requesting the first code automatically,
		// and the keyboard opens on the code field. new Handler() binds to the calling thread's
		// Looper, so this method must run on a thread that has one, such as the main thread.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				timeButton.performClick();
				showKeyboard(passwordDialog,msgCode);
			}
		}, 100);

		return passwordDialog;
	}

	/**
	 * Shows a message box that cannot be cancelled and also takes over the shared passwordDialog.
	 * Its button calls checkMsg(true) without closing, so the callback or dismisDialog must close
	 * it.
	 */
	public static Dialog showMsgCodeDialog(Context context, String msg, MsgCodeLis msgCodeLis) {
		CardView layout = (CardView) LayoutInflater.from(context).inflate(R.layout.dialog_msg_view, null);
		passwordDialog = new AlertDialog.Builder(context).create();
		passwordDialog.show();
		passwordDialog.getWindow().setContentView(layout);
		passwordDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		passwordDialog.setCancelable(false);

		((TextView)passwordDialog.findViewById(R.id.show_msg)).setText(msg);

		passwordDialog.findViewById(R.id.comit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				msgCodeLis.checkMsg(true);
			}
		});

		return passwordDialog;

	}

	/**
	 * Gets true after a successful code login, or when the message box button is pressed.
	 */
	public interface MsgCodeLis{
		void checkMsg(boolean b);
	}


	/**
	 * 回调方法，获取回调对象
	 */
	private static RequestManager.ExtendListener getExtendListener2(final String mobile, final String password,
																	final MsgCodeLis finalMsgCodeLis,
																	final Dialog dialog) {
		return new RequestManager.ExtendListener() {
			String uMobile = mobile;
			String pswd = password;
			MsgCodeLis msgCodeLis = finalMsgCodeLis;

			@Override
			public boolean onJsonResponse(JSONObject jObj) {
				// A response counts as success only when "success" is true. The mobile, password
				// and response are then saved, the listener is told, and the dialog passed in is
				// closed.
				if (jObj != null && jObj.optBoolean("success", false)) {
					CommonUtils.saveUserInfor(uMobile, pswd, jObj);
					msgCodeLis.checkMsg(true);
					dialog.dismiss();
				} else if (jObj == null) {
					CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.server_error);
				} else {
					// Maps responseCode to a message: 4 gives code_time_out and 9 wrong_password.
					// Any code without a case, including a missing one (optInt yields 0), shows
					// unknown_error.
					int errorCode = jObj.optInt("responseCode");
					int errorId = R.string.unknown_error;
					switch (errorCode) {
						case 1:
							//用户名不存在
							errorId = R.string.user_not_exist;
							break;
						case 2:
							errorId = R.string.user_is_in;
							break;
						case 3:
							errorId = R.string.unknown_error;
							break;
						case 4:
							errorId = R.string.code_time_out;
							break;
						case 5:
							errorId = R.string.message_code_more;
							break;
						case 6:
							errorId = R.string.error_data_empty;
							break;
						case 7:
							errorId = R.string.bad_data;
							break;
						case 8:
							errorId = R.string.no_more_per;
							break;
						case 9:
							errorId = R.string.wrong_password;
							break;
						case 10:
							errorId = R.string.error_get_message;
							break;
						case 16:
							errorId = R.string.not_exit_code;
							break;
						default:
							break;
					}
					CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, errorId);
				}
				// Returns true for every JSON object; the array and error callbacks return false.
				return true;
			}

			@Override
			public boolean onJsonArrayResponse(JSONArray jArray) {
				return false;
			}

			@Override
			public boolean onError(VolleyError error) {
				return false;
			}
		};
	}

	/**
	 * 回调方法，获取回调对象
	 */
	private static RequestManager.ExtendListener getCaptcharExtendListener() {
		return new RequestManager.ExtendListener() {

			@Override
			public boolean onJsonResponse(JSONObject jObj) {
				// Success shows nothing. Failures use DIALOG alerts instead of the login
				// listener's toasts, and code 3 maps to server_error here rather than
				// unknown_error.
				if (jObj == null || !jObj.optBoolean("success", false)) {
					if (jObj == null) {
						CommonUtils.showAlert(CommonUtils.ALERT_TYPE.DIALOG, R.string.server_error);
					} else {
						int errorCode = jObj.optInt("responseCode");
						int errorId = R.string.unknown_error;
						switch (errorCode) {
							case 1:
								//用户名不存在
								errorId = R.string.user_not_exist;
								break;
							case 3:
								errorId = R.string.server_error;
								break;
							case 5:
								errorId = R.string.message_code_more;
								break;
							case 6:
								errorId = R.string.error_data_empty;
								break;
							default:
								break;
						}
						CommonUtils.showAlert(CommonUtils.ALERT_TYPE.DIALOG, errorId);
					}
				}
				return true;
			}

			@Override
			public boolean onJsonArrayResponse(JSONArray jArray) {
				return false;
			}

			@Override
			public boolean onError(VolleyError error) {
				return false;
			}
		};
	}

	/**
	 * Callback taking an int; showDialog(Context, int, ActionListClass) passes 0 from its left
	 * button.
	 */
	public interface ActionListClass{
		/***
		 * 操作Position【响应的方法】
		 * @param position 位置
		 */
		void actionUsing(int position);
	}

	/**
	 * Confirm and cancel callback for the instance showDialog overloads; only the overloads that
	 * take button texts call actionCancel.
	 */
	public interface ActionClass {
		/***
		 * 操作取消【响应的方法】
		 */
		void actionCancel();
		/***
		 * 操作实现【响应的方法】
		 */
		void actionUsing();
	}

	/***
	 * 获取软键盘焦点
	 * @param v 对话框
	 * @param editText 输入框
	 */
	public static void showKeyboard(Dialog v, EditText editText) {
		// A null field is ignored. Focusability is forced on and focus requested before
		// showSoftInput, because the input method opens only for the view that has focus.
		if (editText != null) {
			//设置可获得焦点
			editText.setFocusable(true);
			editText.setFocusableInTouchMode(true);
			//请求获得焦点
			editText.requestFocus();
			//调用系统输入法
			InputMethodManager inputManager =
					(InputMethodManager) editText.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
			inputManager.showSoftInput(editText, 0);
		}

	}


	/**
	 * 拨打电话的对话框
	 * @param tel 电话号码
	 */
	public static Dialog phoneDialog(Context context, String title, final String tel, String left, String right) {


		// Uses the support-library AlertDialog, already shown when returned. The right label is
		// the positive button and places the call; the left label is the negative button and just
		// closes.
		Dialog dialog = new android.support.v7.app.AlertDialog.Builder(context)
		.setTitle(title)
		.setMessage(tel)
		.setPositiveButton(right, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent();
				// ACTION_CALL dials at once and needs the CALL_PHONE permission; without it,
				// startActivity throws SecurityException. The number goes in a tel: URI, such as
				// tel:123.
				intent.setAction(Intent.ACTION_CALL);
				intent.setData(Uri.parse("tel:" + tel));
				context.startActivity(intent);
			}
		})
		.setNegativeButton(left, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		})
		.show();

		return dialog;
	}

	/**
	 * 普通的Dialog
	 * @param title
	 * @param msg
	 * @param left
	 * @param right
	 * @param positiveListener
	 * @param negativeListener
	 * @param isHaveEdit
	 */
	public static void showMyDialogDetial(String title, String msg, String left, String right, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener, boolean isHaveEdit){
		// Uses MainApplication.currActivity as the context.
		showMyDialogDetial(MainApplication.currActivity, title, msg, left, right, positiveListener, negativeListener, isHaveEdit);
	}

	/**
	 * 普通的Dialog
	 * @param context
	 * @param title
	 * @param msg
	 * @param left
	 * @param right
	 * @param positiveListener
	 * @param negativeListener
	 * @param isHaveEdit
	 */
	public static void showMyDialogDetial(Context context, String title, String msg, String left, String right, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener, boolean isHaveEdit){
		MyDialog.Builder builder = new MyDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(msg);
		// The left label is tied to positiveListener and the right label to negativeListener. A
		// label is set only when its listener is non-null, so a null leaves that button unset by
		// this call.
		if (positiveListener != null){
			builder.setLeftText(left, positiveListener);
		}
		if (negativeListener != null){
			builder.setRightText(right, negativeListener);
		}
		MyDialog dialog = builder.create();
		// The dialog can be closed only through its buttons.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();

	}

	/***
	 * Dialog可以选择的Dialog
	 * @param spinnerString 选择栏
	 * @param isHaveExpress 是否有邮递栏
	 * @param msg 总金额的栏
	 * @param left
	 * @param right
	 * @param positiveListener
	 * @param negativeListener
	 */
	public static void showMyDialogSpinnerDetial(Context context, String[] spinnerString, boolean isHaveExpress, String msg ,String left, String right, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener){
		MyDialogWithSpinner.Builder builder = new MyDialogWithSpinner.Builder(context);
		// spinnerString fills the choice list, isHaveExpress toggles the shipping row, and msg is
		// the total-amount text. The buttons follow the same left-positive, right-negative rule as
		// showMyDialogDetial.
		builder.setSpinnerList(spinnerString);
		builder.setExpress(isHaveExpress);
		builder.setMsg(msg);
		if (positiveListener != null){
			builder.setLeftText(left, positiveListener);
		}
		if (negativeListener != null){
			builder.setRightText(right, negativeListener);
		}
		MyDialogWithSpinner dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();

	}

	/***
	 * Dialog可以选择的Dialog
	 * @param spinnerString 选择栏
	 * @param isHaveExpress 是否有邮递栏
	 * @param msg 总金额的栏
	 * @param left
	 * @param right
	 * @param positiveListener
	 * @param negativeListener
	 */
	public static void showMyDialogSpinnerDetial(String[] spinnerString, boolean isHaveExpress, String msg ,String left, String right, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener){
		// Uses MainApplication.currActivity as the context.
		showMyDialogSpinnerDetial(MainApplication.currActivity, spinnerString, isHaveExpress, msg, left, right, positiveListener, negativeListener);
	}

	/***
	 * 显示市场的确认框
	 * @param context 上下文
	 * @param marketOrderField 设置订单类
	 * @param listener 点击确认后
	 */
	public static void showMarketBuyerConfirmDialog(Context context, MarketOrderField marketOrderField, BuyerConfirmDialog.OnConfirmListener listener) {
		// Hands the order and confirm callback to BuyerConfirmDialog and shows it. Nothing is
		// returned, so callers cannot close it from here.
		BuyerConfirmDialog dialog = new BuyerConfirmDialog(context);
		dialog.setOrderField(marketOrderField);
		dialog.setOnConfirmListener(listener);
		dialog.show();
	}

	/**
	 * 弹出截屏的内容
	 * @param context 上下文
	 * @param bitmap 要传入的图片
	 */
	@SuppressLint("ResourceAsColor")
	public static void popShotScreenDialog(Context context, Bitmap bitmap) {
		// A null bitmap only adds a toast; the dialog is still built and shown with an empty
		// image.
		if (bitmap == null)
			Toast.makeText(context,"无法截屏", Toast.LENGTH_LONG).show();
		final AlertDialog cutDialog = new AlertDialog.Builder(context).create();
		View dialogView = View.inflate(context, R.layout.show_shot_screen_layout, null);
		ImageView imageView = (ImageView) dialogView.findViewById(R.id.show_cut_screen_img);
		imageView.setImageBitmap(bitmap);
		cutDialog.setView(dialogView);
		Window window = cutDialog.getWindow();
		window.setBackgroundDrawableResource(android.R.color.transparent);
		WindowManager manager = (WindowManager) window.getWindowManager();
		Display display = manager.getDefaultDisplay();// 为获取屏幕宽、高
		android.view.WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
		// The window is sized to 60% of the default display in each dimension and centred; a
		// 1080x1920 screen gives 648x1152. The transparent background means only the layout is
		// drawn.
		p.width = (int) (display.getWidth() * 0.6); // 宽度设置为屏幕的0.6

		p.height = (int) (display.getHeight() * 0.6); // 高度设置为屏幕的0.6
		p.gravity = Gravity.CENTER; // 设置显示位置

		window.setAttributes(p); // 设置生效
		window.setWindowAnimations(R.style.dialogWindowAnim); // 添加动画
		//AlertDialog点击周围消失
		cutDialog.setCanceledOnTouchOutside(true);
		// Tapping the image area, or outside the dialog, closes the preview early.
		dialogView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cutDialog.dismiss();
			}
		});
		cutDialog.show();
		// After 3000 ms the bitmap is recycled and the dialog closed, so callers must not use the
		// bitmap afterwards. This runs even if the preview was already closed, and the check skips
		// a null or already recycled bitmap.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if(bitmap != null && !bitmap.isRecycled()){
					bitmap.recycle();
				}
				cutDialog.dismiss();
			}
		},3000);

	}

	/**
	 * 显示音视频通话的邀请对话框
	 * @param context 上下文
	 * @param msg 邀请信息
	 * @param callMsg 通话消息体
	 */
	public static AlertDialog showIncomingRtcCallDialog(Context context, String msg, final RtcWebSocketService.CallMsg callMsg) {
		final AlertDialog callDialog = new AlertDialog.Builder(context).create();
		View dialogView = View.inflate(context, R.layout.incoming_rtc_call_dialog, null);
		TextView textView = (TextView) dialogView.findViewById(R.id.msg_tv);
		ImageView imageView1 = (ImageView) dialogView.findViewById(R.id.incoming_anim1_iv);
		ImageView imageView2 = (ImageView) dialogView.findViewById(R.id.incoming_anim2_iv);
		// Each of the three icons must have an AnimationDrawable background or the cast throws;
		// all three animations start before the dialog is shown.
		ImageView imageView3 = (ImageView) dialogView.findViewById(R.id.incoming_anim3_iv);
		((AnimationDrawable)imageView1.getBackground()).start();
		((AnimationDrawable)imageView2.getBackground()).start();
		((AnimationDrawable)imageView3.getBackground()).start();
		textView.setText(msg);
		callDialog.setView(dialogView);
		// The window type is changed to TYPE_TOAST before show(), because a window's type cannot
		// change once it has been added.
		Window window = callDialog.getWindow();
		//设置弹框窗口类型
		window.setType(WindowManager.LayoutParams.TYPE_TOAST);
		WindowManager manager = (WindowManager) window.getWindowManager();
		Display display = manager.getDefaultDisplay();// 为获取屏幕宽、高
		android.view.WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
		// Same 60% centred sizing as the screenshot preview.
		p.width = (int) (display.getWidth() * 0.6); // 宽度设置为屏幕的0.6

		p.height = (int) (display.getHeight() * 0.6); // 高度设置为屏幕的0.6
		p.gravity = Gravity.CENTER; // 设置显示位置

		window.setAttributes(p); // 设置生效
		window.setWindowAnimations(R.style.dialogWindowAnim); // 添加动画
		//AlertDialog点击周围不消失
		callDialog.setCanceledOnTouchOutside(false);
		callDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				//按返回键时拒绝来电
				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					// The back key rejects the call by room id and caller type, then returns false
					// so default handling still cancels the dialog. A null service means nothing
					// is sent, and a RemoteException from the call is only printed.
					IRtcSocketService callService = MainApplication.getRtcCallService();
					if(callService != null){
						try {
							callService.rejectCall(callMsg.roomId,callMsg.callerType);
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}
					return false;
				default:
					break;
				}
				return false;
			}
		});
		// The reject button makes the same rejectCall as the back key, then closes the dialog
		// whether or not that call worked.
		dialogView.findViewById(R.id.reject_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IRtcSocketService callService = MainApplication.getRtcCallService();
				if(callService != null){
					try {
						callService.rejectCall(callMsg.roomId,callMsg.callerType);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
				callDialog.dismiss();
			}
		});
		dialogView.findViewById(R.id.accept_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Accept answers through the call service if there is one, then opens
				// InterViewActivity even when the service is null or answerCall throws.
				IRtcSocketService callService = MainApplication.getRtcCallService();
				if(callService != null){
					try {
						callService.answerCall(callMsg.roomId,callMsg.callerType);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
				Intent intent = new Intent(context, InterViewActivity.class);
				// FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("org.appspot.apprtc.ROOMID",callMsg.roomId);
				// content_type inverts callerType: 0 becomes 1, and any other value becomes 0 (2
				// gives 0). call_type is fixed at 1, and other_side_info carries the invitation
				// text msg.
				intent.putExtra("content_type",callMsg.callerType==0?1:0);
				intent.putExtra("caller_type",callMsg.callerType);
				intent.putExtra("other_side_info",msg);
				intent.putExtra("call_type",1);
				context.startActivity(intent);
				callDialog.dismiss();
			}
		});
		callDialog.show();
		return callDialog;
	}
}
