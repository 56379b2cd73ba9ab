/*
 * Builds the app's main menu screen, where six tile images switch between a cluster around the
 * screen centre and a spread layout, and nine icon buttons each open a feature screen. onCreate
 * fetches categorised image URLs into preferences, measures the screen, builds both position
 * tables, places the tiles in the saved mode and wires the listeners. The toggle button moves the
 * tiles and fades three middle images; the canGo counter blocks a new toggle until every animation
 * has ended. onResume follows any pending route left in MainApplication and may offer a
 * credit-card application dialog. The back key exits only on a second press within two seconds.
 */
package com.sybero.bsd.ui.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.io.DataRequest;
import com.sybero.bsd.io.RequestManager;
import com.sybero.bsd.ui.activities.accessmoney.AccessMoneyActivity;
import com.sybero.bsd.ui.activities.data.DataMainActivity;
import com.sybero.bsd.ui.activities.finance.FinanceActivity;
import com.sybero.bsd.ui.activities.market.MarketActivity;
import com.sybero.bsd.ui.activities.news.NewsMainRActivity;
import com.sybero.bsd.ui.activities.sanquan.SanQuanActivity;
import com.sybero.bsd.ui.activities.serve.CustomerServiceActivity;
import com.sybero.bsd.ui.activities.serve.CustomerServiceRActivity;
import com.sybero.bsd.ui.activities.twoinnovation.InnovationMainActivity;
import com.sybero.bsd.ui.activities.usercenter.LoginActivity;
import com.sybero.bsd.ui.activities.usercenter.UserCenterActivity;
import com.sybero.bsd.ui.activities.workbench.WorkBenchActivity;
import com.sybero.bsd.ui.market.MarketMainNewActivity;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.utils.PreferenceUtil;
import com.sybero.bsd.utils.SensorManagerHelper;
import com.sybero.bsd.utils.ToastUtils;
import com.sybero.bsd.utils.finger.BaseFingerprint;
import com.sybero.bsd.utils.finger.FingerprintIdentify;
import com.sybero.bsd.widget.dialog.NormalPlayerLoginDialog;
import com.sybero.credit_card.ui.CreditCardApplyActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainMenuActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Tags both network requests this screen adds to RequestManager.
	 */
	public static final String TAG = LogUtils.makeLogTag(MainMenuActivity.class);
	private ImageView imageView;//背景图
	private int cancel = 0;
	/**
	 * Holds a pair of pixel margins (left, top) for one tile; the position lists keep one entry
	 * per tile, in the same index order as imageViews.
	 */
	class XYroom {
		private int xPic;
		private int yPic;
		public int getxPic() {
			return xPic;
		}
		public void setxPic(int xPic) {
			this.xPic = xPic;
		}
		public int getyPic() {
			return yPic;
		}
		public void setyPic(int yPic) {
			this.yPic = yPic;
		}
		public XYroom(){}
		public XYroom(int xPic, int yPic) {
			super();
			this.xPic = xPic;
			this.yPic = yPic;
		}
	}
	/**
	 * The mid images are the three centre pictures, the weixin views are the six movable tiles,
	 * and the remaining views are the fixed menu icons handled by onClick.
	 */
	private ImageView midone, midtwo, midthree, weixinOne, weixinTwo, weixinThree, weixinFour, weixinFive, weixinSix,cunkuanIcon,daikuanIcon,licaiIcon,zixunIcon,jishiIcon,fuwuIcon,sanquanIcon2,shuangchuangIcon,shujuIcon;

	/**
	 * Side length of a tile in pixels, read from the main_wide dimension in initData.
	 */
	private int picLongAndWide;
	private int halfPicLongAndWid;
	/**
	 * Side length of the enlarged cell (main_word_wide) that the centre layout and the middle
	 * images are laid out on.
	 */
	private int midBigWidth;
	/**
	 * Added to the vertical distance of each tile translation in startAminaion.
	 */
	private int heightStatusBar = 0;

	private int width2, height2;
	/**
	 * Cell size minus tile size; half of it centres a tile inside a cell.
	 */
	private int addMoreWidth;
	/**
	 * True means the tiles use the spread positions and the middle images are hidden, false means
	 * the centre cluster; it is saved as the string "true"/"false" under mainType.
	 */
	private Boolean isCentre = true;

	/**
	 * Count of running animations: each start adds one and each end subtracts one, so zero means
	 * idle.
	 */
	private int canGo = 0;//动画可操作
	private int duration = 1000;//动画时间

	/**
	 * imageInCentreView, imageSpreadView and imageViews are parallel lists of six, so index i
	 * always refers to the same tile.
	 */
	private List<XYroom> imageInCentreView;
	private List<XYroom> imageSpreadView;
	private List<ImageView> imageViews;
	private SensorManagerHelper sensorHelper;

	private PowerManager.WakeLock mWakelock;
	/**
	 * True between onResume and onPause.
	 */
	private Boolean isOnShowActivty = false;
	private MediaPlayer mediaPlayer;
	/**
	 * Set once the credit-card dialog has been shown, so later onResume calls stop asking the
	 * server.
	 */
	private Boolean hasShow = false;
	/**
	 * Single decoded drawable whose pixels decide whether a touch on any tile hits its opaque
	 * part.
	 */
	private  Bitmap bitmap;
	private FingerprintIdentify mFingerprintIdentify;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_menu);
		// Marks the cached URL lists as stale before the request goes out; only a successful
		// response in handleResponse flips this back to isChecked.
		PreferenceUtil.commitString("urlIsCheck", "unChecked");
		getUrlImage();

		WindowManager windowManager = (WindowManager) MainApplication.getContext().getSystemService(Context.WINDOW_SERVICE);

		// Order matters: the views must exist before listeners are set, and initData must fill
		// width2, height2 and the sizes before the position tables are computed from them.
		initView();

		initListern();

		initData();

		initSpreadView();

		initInCentreView();

		// Sets isCentre from preferences and places the tiles; initMidView runs after it because
		// it reads isCentre.
		initTypeView();

		initMidView();

		addEvent();
		setbackGround();
		initCheckBox();
	}

	private void initListern() {
		cunkuanIcon.setOnClickListener(this);
		daikuanIcon.setOnClickListener(this);
		licaiIcon.setOnClickListener(this);
		zixunIcon.setOnClickListener(this);
		jishiIcon.setOnClickListener(this);
		fuwuIcon.setOnClickListener(this);
		sanquanIcon2.setOnClickListener(this);
		shuangchuangIcon.setOnClickListener(this);
		shujuIcon.setOnClickListener(this);
	}
	private void initCheckBox() {
		// The exception listener ignores every error from the fingerprint helper; only the
		// hardware check below is used, and identification is cancelled right away.
		mFingerprintIdentify = new FingerprintIdentify(this,new BaseFingerprint.FingerprintIdentifyExceptionListener() {
			@Override
			public void onCatchException(Throwable exception) {
			}
		});
		Boolean canShowDialog = false;
		if (mFingerprintIdentify.isHardwareEnable()) {
			canShowDialog = true;
		}
		mFingerprintIdentify.cancelIdentify();
		// The fingerprint login dialog appears only when the user is logged in, the hardware is
		// usable and isNeedFinger is "0"; the default "1" means no dialog.
		if(MainApplication.isLogin() && canShowDialog && PreferenceUtil.getString("isNeedFinger", "1").equals("0") ){
			NormalPlayerLoginDialog builder = new NormalPlayerLoginDialog(MainMenuActivity.this);
			builder.create();
		}
	}
	private void initData() {
		WindowManager wm = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		// Uses the default display's full size in pixels; every tile and middle-image position is
		// derived from these two values.
		width2 = wm.getDefaultDisplay().getWidth();//屏幕宽度
		height2 = wm.getDefaultDisplay().getHeight();//屏幕高度

		picLongAndWide = getResources().getDimensionPixelOffset(R.dimen.main_wide);//wide图片高宽
		halfPicLongAndWid = picLongAndWide / 2;//图片高宽一半
		midBigWidth = getResources().getDimensionPixelOffset(R.dimen.main_word_wide);//放大的图片高宽
		// For example, a tile of 200 px and a cell of 240 px give halfPicLongAndWid 100 and
		// addMoreWidth 40.
		addMoreWidth = midBigWidth - picLongAndWide;//放大出来的宽
	}

	private void initMidView(){
		// Stacks the three middle images in one column centred horizontally: midtwo in the screen
		// middle, midone one cell above, midthree one cell below. With a 1080x1920 screen and a
		// 240 px cell, all three have left 420 and tops 600, 840 and 1080.
		setMargins(midone, (width2 - midBigWidth)/2, (height2 - midBigWidth)/2 - midBigWidth, 0, 0);
		setMargins(midtwo, (width2 - midBigWidth)/2, (height2 - midBigWidth)/2, 0, 0);
		setMargins(midthree, (width2 - midBigWidth)/2, (height2 - midBigWidth)/2 + midBigWidth, 0, 0);

		// Both branches hide all three images; they become visible only through showMidView when
		// the tiles move to the centre.
		if(isCentre){
			midone.setVisibility(View.GONE);
			midtwo.setVisibility(View.GONE);
			midthree.setVisibility(View.GONE);
		} else {
			midone.setVisibility(View.GONE);
			midtwo.setVisibility(View.GONE);
			midthree.setVisibility(View.GONE);
		}
	}

	private void showMidView(final View view){
		// Fades a view in; canGo goes up before the animation starts and down when it ends, which
		// is what holds off the toggle button meanwhile.
		Animation mAnimation = new AlphaAnimation(0.0f, 1.0f);
		canGo++;
		mAnimation.setDuration(duration);
		mAnimation.setFillAfter(true);

		mAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// The view is made visible only once the fade begins, so it does not appear at
				// full opacity for a frame first.
				view.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				canGo--;
				// Fill-after kept the final alpha until now; clearing the animation leaves the
				// view in its plain visible state.
				view.clearAnimation();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});

		view.startAnimation(mAnimation);
	}

	private void goneMidView(final View view){
		// Fades a view out and then sets it GONE, so it stays hidden once the fill-after state is
		// cleared.
		Animation mAnimation = new AlphaAnimation(1.0f, 0.0f);
		canGo++;
		mAnimation.setDuration(duration);
		mAnimation.setFillAfter(true);

		mAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				canGo--;
				view.clearAnimation();
				view.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		view.startAnimation(mAnimation);
	}

	/**
	 * 由raw中创建一个mp3
	 */
	public MediaPlayer createLocalMp3() {
		// MediaPlayer.create returns an already prepared player; stop() puts it in the stopped
		// state, so showSound has to call prepare() again before start().
		MediaPlayer mp = MediaPlayer.create(this, R.raw.shake_sound);
		mp.stop();
		return mp;
	}

	/**
	 * 初始化显示模式
	 */
	private void initTypeView(){
		String value = PreferenceUtil.getString("mainType", "");
		// Any stored value other than "true", including the empty default on first launch, selects
		// the centre cluster.
		if(!"true".equals(value)){
			isCentre = false;
		}else{
			isCentre = true;
		}
		if(isCentre){
			// The saved mode and the position list are crossed on purpose: isCentre true means the
			// spread layout, matching the toggle handler in addEvent.
			for (int i = 0; i < imageViews.size(); i++) {
				XYroom xYroom = imageSpreadView.get(i);
				setMargins(imageViews.get(i), xYroom.getxPic(), xYroom.getyPic(), 0, 0);
			}
		} else {
			for (int i = 0; i < imageViews.size(); i++) {
				XYroom xYroom = imageInCentreView.get(i);
				setMargins(imageViews.get(i), xYroom.getxPic(), xYroom.getyPic(), 0, 0);
			}
		}
	}

	/**
	 * 初始化中心位置
	 */
	private void initInCentreView(){
		// Lays out three rows on a grid of midBigWidth cells: two tiles above the middle, one on
		// each side of midtwo's cell, two below; adding addMoreWidth/2 centres the smaller tile in
		// its cell. For 1080x1920, a 240 px cell and addMoreWidth 40, the six positions are
		// (320,740), (560,740), (180,860), (680,860), (320,980) and (560,980).
		imageInCentreView = new ArrayList<XYroom>();//中心位置
		//中上左一		//中上右二		//中左有一		//中右有二	//中下左三	//中下右四
		imageInCentreView.add(new XYroom(width2/2 - midBigWidth + addMoreWidth/2, height2/2 - midBigWidth + addMoreWidth/2));
		imageInCentreView.add(new XYroom(width2/2 + addMoreWidth/2, height2/2 - midBigWidth + addMoreWidth/2));
		imageInCentreView.add(new XYroom((width2 - midBigWidth)/2 - midBigWidth + addMoreWidth/2, (height2 - midBigWidth)/2 + addMoreWidth/2));
		imageInCentreView.add(new XYroom((width2 + midBigWidth)/2 + addMoreWidth/2, (height2 - midBigWidth)/2 + addMoreWidth/2));
		imageInCentreView.add(new XYroom(width2/2 - midBigWidth + addMoreWidth/2, height2/2 + addMoreWidth/2));
		imageInCentreView.add(new XYroom(width2/2 + addMoreWidth/2, height2/2 + addMoreWidth/2));
	}

	/**
	 * 初始化扩散位置
	 */
	private void initSpreadView(){
		// Each position is a fixed fraction of the screen width and height, so the spread scales
		// with the screen; the int cast truncates, for example 1080*0.584 = 630.72 gives 630.
		imageSpreadView = new ArrayList<XYroom>();//扩散位置
		//从上开始、然后转置四周
		//大比例实际值除以总手机宽，求出小数之后乘以宽就是需要放置的距离
		imageSpreadView.add(new XYroom((int)(width2*0.584), (int)(height2*0.119)));
		imageSpreadView.add(new XYroom((int)(width2*0.278), (int)(height2*0.208)));
		imageSpreadView.add(new XYroom((int)(width2*0.313), (int)(height2*0.422)));
		imageSpreadView.add(new XYroom((int)(width2*0.627), (int)(height2*0.524)));
		imageSpreadView.add(new XYroom((int)(width2*0.18), (int)(height2*0.679)));
		imageSpreadView.add(new XYroom((int)(width2*0.4), (int)(height2*0.78)));
	}

	private void addEvent(){
		findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				// A toggle is taken only when no animation is running; otherwise the click is
				// ignored, so tiles never get a second translation mid-flight.
				if(canGo == 0){
					isCentre = !isCentre;
					showSound();
					lightScreen();
					if(isCentre){
						amintionSpread();
					} else {
						amintionToCentre();
					}
					// Saves the new mode right away, so the next launch's initTypeView places the
					// tiles where this animation leaves them.
					PreferenceUtil.commitString("mainType",isCentre+"");
					// Releases the wake lock taken by lightScreen after 1000 ms, which matches the
					// animation duration; any exception from release is ignored.
					new Handler().postDelayed(new Runnable(){
						public void run() {
							try {
								mWakelock.release();//关闭灯光
							}catch (Exception e){

							}
						}
					}, 1000);
				}
			}
		});

		//添加个人信息中心监听
		findViewById(R.id.iv_user_center).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//个人信息中心
				startActivity(new Intent(MainMenuActivity.this, UserCenterActivity.class));
			}
		});

		//点击工作台
		findViewById(R.id.iv_user_work).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//工作台
				Boolean isYuzhu = CommonUtils.isNotBlank(CommonUtils.readStringFromCache("mobile")) &&
						CommonUtils.readStringFromCache("mobile").startsWith("1390000000") ? true : false;
				PreferenceUtil.commitString("true", "true");
				startActivity(new Intent(MainMenuActivity.this, WorkBenchActivity.class));
			}
		});

		// Tiles react through the pixel hit test in touchEvent rather than through click
		// listeners.
		for (int i = 0; i < imageViews.size(); i++) {
			imageViews.get(i).setOnTouchListener(touchEvent);
		}

	}

	private void lightScreen() {
		//屏幕长量
		PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
		// A new wake lock is created on each toggle; ACQUIRE_CAUSES_WAKEUP with
		// SCREEN_BRIGHT_WAKE_LOCK turns the screen on at full brightness while it is held.
		mWakelock= pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "target");
		mWakelock.acquire();
	}

	private void showSound() {
		mediaPlayer = createLocalMp3();
		try {
			// prepare() is required because createLocalMp3 hands back a stopped player; if it
			// throws an IOException the trace is printed and no sound plays.
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	View.OnTouchListener touchEvent = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			Boolean shilitouming = true;//透明区域
			// Event coordinates are relative to the touched view, and the bounds check keeps
			// getPixel from throwing when the touch lies outside the bitmap.
			if(bitmap!=null && (int)event.getY() < bitmap.getHeight() && (int)event.getY() >= 0 && (int)event.getX() < bitmap.getWidth() &&(int)event.getX() >= 0) {
				// A pixel value of 0 is fully transparent, so the touch passes through; any other
				// value counts as a hit on the tile.
				if(bitmap.getPixel((int)event.getX(), (int)event.getY()) == 0) {

					Log.i("test", v.getTag()+"透明区域");
				} else {
					Log.i("test", v.getTag()+"实体区域");
					shilitouming = false;
					// The tag set in initView (0 to 5) picks the screen to open; a tag outside
					// that range opens nothing.
					switch (Integer.valueOf((Integer)v.getTag())) {
						case 0:
							startActivity(new Intent(MainMenuActivity.this, AccessMoneyActivity.class));
							break;
						case 1:
							startActivity(new Intent(MainMenuActivity.this, LoanActivity.class));
							break;
						case 2:
							startActivity(new Intent(MainMenuActivity.this, FinanceActivity.class));
							break;
						case 3:
							startActivity(new Intent(MainMenuActivity.this, MarketActivity.class));
							break;
						case 4:
							startActivity(new Intent(MainMenuActivity.this, NewsMainRActivity.class));
							break;
						case 5:
							startActivity(new Intent(MainMenuActivity.this, CustomerServiceActivity.class));
							break;
						default:
							break;
					}
				}
			}
			// Returns true for transparent or out-of-bounds touches and false after a hit that
			// opened a screen.
			return shilitouming;
		}
	};

	private void initView(){
		midone = (ImageView) findViewById(R.id.mid_one);
		midtwo = (ImageView) findViewById(R.id.mid_two);
		midthree = (ImageView) findViewById(R.id.mid_three);
		imageView=(ImageView)findViewById(R.id.imageView);

		imageViews = new ArrayList<ImageView>();

		// Tags 0 to 5 and the order of adding to imageViews must stay in step with the touchEvent
		// switch and with both position lists.
		weixinOne = (ImageView) findViewById(R.id.weixin_one);//存取款
		weixinOne.setTag(0);
		imageViews.add(weixinOne);

		weixinTwo = (ImageView) findViewById(R.id.weixin_two);//贷款
		weixinTwo.setTag(1);
		imageViews.add(weixinTwo);

		weixinThree = (ImageView) findViewById(R.id.weixin_three);//理财
		weixinThree.setTag(2);
		imageViews.add(weixinThree);

		weixinFour = (ImageView) findViewById(R.id.weixin_four);//市场
		weixinFour.setTag(3);
		imageViews.add(weixinFour);

		weixinFive = (ImageView) findViewById(R.id.weixin_five);//资讯
		weixinFive.setTag(4);
		imageViews.add(weixinFive);

		weixinSix = (ImageView) findViewById(R.id.weixin_six);//服务
		weixinSix.setTag(5);
		imageViews.add(weixinSix);

		// One bitmap is used for the hit test of all six tiles.
		bitmap= BitmapFactory.decodeResource(getResources(), R.drawable.iv_main_user_server_two);

		cunkuanIcon = (ImageView) findViewById(R.id.cunkuan_icon);//存款
		daikuanIcon = (ImageView) findViewById(R.id.daikuan_icon);//贷款
		licaiIcon = (ImageView) findViewById(R.id.licai_icon);//理财
		zixunIcon = (ImageView) findViewById(R.id.zixun_icon);//资讯
		jishiIcon = (ImageView) findViewById(R.id.jishi_icon);//集市
		fuwuIcon = (ImageView) findViewById(R.id.fuwu_icon);//服务
		sanquanIcon2 = (ImageView) findViewById(R.id.sanquan_icon_2);//三全
		shuangchuangIcon = (ImageView) findViewById(R.id.shuangchuang_icon);//双创
		shujuIcon = (ImageView) findViewById(R.id.shuju_icon);//数据
		//中间换最新的
		Calendar caNow = Calendar.getInstance();

		// The holiday set of middle images is used while the current time is before this fixed
		// cutoff; after it, or if parsing fails, the default welcome set is used.
		String dateLine = "2017-02-26";
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date dateTime = format.parse(dateLine);
			Calendar calDisplay = Calendar.getInstance();
			calDisplay.setTime(dateTime);
			//比较当前日期是不是在过年之前
			if(caNow.before(calDisplay)){//当前日期在过年之前
				midone.setImageResource(R.drawable.iv_new_year);
				midtwo.setImageResource(R.drawable.iv_news_year_year);
				midthree.setImageResource(R.drawable.iv_news_year_good);
			}else{
				//恢复为默认
				midone.setImageResource(R.drawable.iv_welcome_one);
				midtwo.setImageResource(R.drawable.iv_welcome_two);
				midthree.setImageResource(R.drawable.iv_welcome_three);
			}
		} catch (ParseException e) {
			e.printStackTrace();
			midone.setImageResource(R.drawable.iv_welcome_one);
			midtwo.setImageResource(R.drawable.iv_welcome_two);
			midthree.setImageResource(R.drawable.iv_welcome_three);
		}

	}

	public int getHeight() {
		// Looks up the platform's status_bar_height dimension by name; returns -1 when the
		// resource is not found.
		int result = -1;
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	private void startAminaion(final View view, final XYroom xYroom) {
		// Moves a tile from its current window position to the target margins; for example, a tile
		// at x 630 heading to 320 translates by -310 px.
		canGo++;
		int[] loacation = new int[2];
		view.getLocationInWindow(loacation);
		TranslateAnimation translateAnimation1 = new TranslateAnimation(0, xYroom.getxPic()-loacation[0]
				, 0, xYroom.getyPic() - loacation[1] + heightStatusBar);
		translateAnimation1.setDuration(duration);
		translateAnimation1.setFillAfter(true);

		translateAnimation1.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// A translation only moves the drawing, so at the end the real margins are set to
				// the target and the animation is cleared, so the view's actual position matches
				// what was shown.
				canGo--;
				view.clearAnimation();
				setMargins(view, xYroom.getxPic(), xYroom.getyPic(), 0, 0);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});

		view.startAnimation(translateAnimation1);
	}

	private void amintionToCentre(){
		// Starts nine animations (six tiles and three fades), so canGo reaches 9 and the toggle
		// stays blocked until all nine have ended.
		for (int i = 0; i < imageViews.size(); i++) {
			startAminaion(imageViews.get(i), imageInCentreView.get(i));
		}
		showMidView(midone);
		showMidView(midthree);
		showMidView(midtwo);
	}

	private void amintionSpread(){
		// Same as amintionToCentre but targets the spread positions and fades the middle images
		// out.
		for (int i = 0; i < imageViews.size(); i++) {
			startAminaion(imageViews.get(i), imageSpreadView.get(i));
		}
		goneMidView(midone);
		goneMidView(midthree);
		goneMidView(midtwo);
	}

	//点击事件
	@Override
	public void onClick(View v) {
		// Each icon first records a number in MainApplication.selectItem (1 to 9) and then opens
		// its screen; onResume resets the number to 0 when this menu returns.
		switch (v.getId()){
			case R.id.cunkuan_icon://存取款点击
				//统计类
				MainApplication.selectItem = 1;
				startActivity(new Intent(this,AccessMoneyActivity.class));
				break;
			case R.id.daikuan_icon://贷款
				//统计
				MainApplication.selectItem = 2;
				startActivity(new Intent(this,LoanActivity.class));
				break;
			case R.id.shuju_icon://数据
				//统计
				MainApplication.selectItem = 9;
				startActivity(new Intent(this,DataMainActivity.class));
				break;
			case R.id.licai_icon://理财
				//统计
				MainApplication.selectItem = 3;
				startActivity(new Intent(this, FinanceActivity.class));
				break;
			case R.id.zixun_icon://资讯
				//统计
				MainApplication.selectItem = 4;
				startActivity(new Intent(this, NewsMainRActivity.class));
				break;
			case R.id.jishi_icon://集市
				//统计
				MainApplication.selectItem = 5;
				startActivity(new Intent(this, MarketMainNewActivity.class));
				break;
			case R.id.fuwu_icon://服务
				//统计
				MainApplication.selectItem = 6;
				startActivity(new Intent(this, CustomerServiceRActivity.class));
				break;
			case R.id.sanquan_icon_2://三全
				//统计
				MainApplication.selectItem = 7;
				startActivity(new Intent(this, SanQuanActivity.class));
				break;
			case R.id.shuangchuang_icon://双创
				//统计
				MainApplication.selectItem = 8;
				startActivity(new Intent(this, InnovationMainActivity.class));
				break;
			default:
				break;
		}
	}

	@SuppressWarnings("unused")
	private View.OnClickListener switchEvent(int pos) {
		View.OnClickListener listener;
		switch (pos) {
			case 1:
				listener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(MainMenuActivity.this, MarketActivity.class));
					}
				};
				break;
			case 2:
				listener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(MainMenuActivity.this,NewsMainRActivity.class));
					}
				};
				break;
			case 3:
				listener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(MainMenuActivity.this,LoanActivity.class));
					}
				};
				break;
			case 4:
				listener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(MainMenuActivity.this,AccessMoneyActivity.class));
					}
				};
				break;
			default:
				listener = null;
				break;
		}
		return listener;
	}

	private void setbackGround(){
		// Applies a background from the cached skin list: each entry has startTime and endTime in
		// yyyyMMdd and a bigUrl naming a picture stored on external storage.
		String oldData = CommonUtils.readContents("skinOutLook.json");
		if(oldData != null){
			try {
				JSONArray oldDataArray =new JSONArray(oldData);
				for (int i = 0; i < oldDataArray.length(); i++) {
					JSONObject itemData = oldDataArray.getJSONObject(i);
					String startTime = itemData.optString("startTime");
					String endTime = itemData.optString("endTime");
					SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
					Date dataTimeStart = formatter.parse(startTime);
					Date dataTimeEnd  = formatter.parse(endTime);
					Calendar cal = Calendar.getInstance();
					cal.setTime(dataTimeEnd);
					// A parsed date is midnight at the start of that day, so adding one day makes
					// the whole end day fall inside the window.
					cal.add(Calendar.DAY_OF_MONTH, 1);// 结束日期+1天

					dataTimeEnd = cal.getTime();
					Date dataTime  = new Date();
					//-----在开始日期和结束日期内
					if (!dataTimeStart.after(dataTime) && !dataTime.after(dataTimeEnd)){
						String imgUrl = itemData.optString("bigUrl");
						// Every '/' is stripped from the URL to form the local file name under
						// bsdPic.
						imgUrl = imgUrl.replaceAll("/","");
						File sdcardDir = Environment.getExternalStorageDirectory();
						//获取本地图片
						Bitmap image = getLoacalBitmap(sdcardDir.getPath()+"/bsdPic/"+imgUrl);
						if(image == null){
							// A matching entry whose file is missing or can't be decoded stops the
							// whole loop, leaving the current background.
							return;
						}
						imageView.setImageBitmap(image);
						imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					}

				}
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		isOnShowActivty = true;
		// Registers this screen as the current activity and clears the menu selection number.
		MainApplication.currActivity = this;
		MainApplication.selectItem = 0;
		if(!hasShow){
			getLoanAccount();
		}
		// A pending product id opens its detail screen once and is then cleared, so the next
		// resume won't open it again.
		if(CommonUtils.isNotBlank(MainApplication.openProductId)){
			Intent intent  = new Intent(this,LoanProductDetailActivity.class);
			MainApplication.productId = MainApplication.openProductId;
			intent.putExtra("submitFlag", "1");
			startActivity(intent);
			MainApplication.openProductId = "";
		}
		// Each recognised startCode routes to one screen and is cleared before use, so a route is
		// followed once; any other non-empty code is passed on unchanged to UserCenterActivity as
		// the "Code" extra.
		if("noPassword".equalsIgnoreCase(MainApplication.startCode)){
			MainApplication.startCode = "";
			Intent intentEndr = new Intent(this,LoginActivity.class);
			intentEndr.putExtra("code", "noPassWord");
			startActivity(intentEndr);
		}else if("fince".equals(MainApplication.startCode)){
			MainApplication.startCode = "";
			MainApplication.selectItem = 3;
			Intent intentEndr = new Intent(this,FinanceActivity.class);
			startActivity(intentEndr);
		}else if("userCenter_market_buy".equals(MainApplication.startCode)){
			MainApplication.startCode = "";
			Intent intentEndr = new Intent(this,UserCenterActivity.class);
			intentEndr.putExtra("Code", "userCenter_market_buy");
			startActivity(intentEndr);
		}else if("userCenter_market_sell".equals(MainApplication.startCode)){
			MainApplication.startCode = "";
			Intent intentEndr = new Intent(this,UserCenterActivity.class);
			intentEndr.putExtra("Code", "userCenter_market_sell");
			startActivity(intentEndr);
		}else if("UserCenter".equals(MainApplication.startCode)){
			MainApplication.startCode = "";
			Intent intentEndr = new Intent(this,UserCenterActivity.class);
			startActivity(intentEndr);
		}else if("loan".equals(MainApplication.startCode)){
			MainApplication.startCode = "";
			Intent intentEndr = new Intent(this,UserCenterActivity.class);
			intentEndr.putExtra("Code", "loan");
			startActivity(intentEndr);
		}else if("loanMain".equals(MainApplication.startCode)){
			MainApplication.startCode = "";
			MainApplication.selectItem = 2;
			Intent intentEndr = new Intent(this,LoanActivity.class);
			startActivity(intentEndr);
		}else if("Creditloan".equals(MainApplication.startCode)){
			MainApplication.startCode = "";
			Intent intentEndr = new Intent(this,UserCenterActivity.class);
			intentEndr.putExtra("Code", "Creditloan");
			startActivity(intentEndr);
		}else if(MainApplication.startCode !=null && MainApplication.startCode.length() != 0){
			Intent intentEndr = new Intent(this,UserCenterActivity.class);
			intentEndr.putExtra("Code", MainApplication.startCode);
			MainApplication.startCode = "";
			startActivity(intentEndr);
		}

		// Hides the workbench entry unless the user is logged in and the cached workbench flag is
		// "true".
		if(!(MainApplication.isLogin() && "true".equals(CommonUtils.readStringFromCache("workbench")))){
            Boolean isYuzhu = CommonUtils.isNotBlank(CommonUtils.readStringFromCache("mobile")) &&
                    CommonUtils.readStringFromCache("mobile").startsWith("1390000000") ? true : false;
            findViewById(R.id.iv_user_work).setVisibility(View.GONE);
        }
		// The sensor helper is started here and stopped in onPause; both calls are skipped while
		// it is null.
		if (sensorHelper != null) {
			sensorHelper.start();
		}
	}

	public void getLoanAccount() {
		// Only logged-in, ID-certified users are checked; the request posts the cached userId as
		// applyUserId and the reply goes to handleLoanCreditDataResponse.
		if(MainApplication.isLogin() && MainApplication.isIdCertified()){
			//检查信用卡申请状态
			String url = getString(R.string.base_url) + getString(R.string.url_mobile_credit_card_in_progress);
			Map<String, String> params = new HashMap<String, String>();
			params.put("applyUserId", CommonUtils.readStringFromCache("userId"));
			RequestManager.ExtendListener extListener = handleLoanCreditDataResponse();
			RequestManager.addRequest(
					new DataRequest(
							Request.Method.POST,
							url,
							params,
							RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
							RequestManager.getDefaultErrorHandler(this, extListener),
							true), TAG);
		}
	}

	private RequestManager.ExtendListener handleLoanCreditDataResponse(){
		return new RequestManager.ExtendListener(){

			@Override
			public boolean onJsonResponse(JSONObject jObj) throws JSONException {
				if (jObj == null) {
					LogUtils.LOGD(TAG, "Skip update adapter data!");
				} else {
					if(jObj.optBoolean("success", false)){
						// The invitation dialog is shown only when data.inProcess is the string
						// "false"; a missing data object throws JSONException out of this method.
						Boolean isApplying = "false".equals(jObj.getJSONObject("data").optString("inProcess"));
						if(isApplying){
							// Set before the dialog appears so later onResume calls skip the
							// request.
							hasShow = true;
							showDialog(PreferenceUtil.getString("userRealName", "") + "先生/女士：您好!\n\n\t\t\t欢迎登陆艳阳天！我行现在开展信用卡业务，信用消费挥洒自如，还款方式灵便贴心，请填写信用卡申请表，" +
									"愿为您提供及时金融服务。");
						}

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

	@SuppressWarnings("deprecation")
	private void showDialog(String string) {
		// The dialog must be shown before its window gets the custom layout; it is not cancelable,
		// so only the two buttons close it.
		LinearLayout layout = (LinearLayout)LayoutInflater.from(MainMenuActivity.this).inflate(R.layout.dialog_show_new_utils, null);
		final Dialog dialoglong = new AlertDialog.Builder(MainMenuActivity.this).create();
		dialoglong.show();
		dialoglong.getWindow().setContentView(layout);
		dialoglong.setCancelable(false);
		TextView tv_content = (TextView)layout.findViewById(R.id.tv_content);
		tv_content.setText(string);
		Button btn_cancel = (Button)layout.findViewById(R.id.btn_cancel);
		Button btn_check = (Button)layout.findViewById(R.id.btn_check);
		btn_cancel.setText("放弃");
		btn_check.setText("申请");
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialoglong.dismiss();
			}
		});

		btn_check.setOnClickListener(new View.OnClickListener() {//check event
			@Override
			public void onClick(View v) {//check event
				// Closes the dialog first, then opens the credit-card application screen.
				dialoglong.dismiss();
				startActivity(new Intent(MainMenuActivity.this, CreditCardApplyActivity.class));//跳转
			}
		});
	}



	/**
	 * Static, so the pending-exit flag is shared by every instance of this screen.
	 */
	private static boolean isExit = false;
	// 两秒后重置退出标记
	private static Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
		}
	};
	/**
	 * Back is always consumed here and handled by exit(); other keys use the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	private void exit() {
		// The first press shows a toast and schedules mHandler to clear the flag after 2000 ms; a
		// second press before then finishes the activity.
		if (!isExit) {
			isExit = true;
			ToastUtils.showShortToast("再按一次后退键退出程序");
			mHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		isOnShowActivty = false;
		if (sensorHelper != null) {
			sensorHelper.stop();
		}
	}

	/**
	 * Returns null when the file can't be opened or BitmapFactory can't decode it; callers must
	 * check for null.
	 */
	public static Bitmap getLoacalBitmap(String url) {
		Bitmap bitmap = null;
		try {
			FileInputStream fis = new FileInputStream(url);
			bitmap = BitmapFactory.decodeStream(fis);  ///把流转化为Bitmap图片
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	public static void setMargins (View v, int l, int t, int r, int b) {
		// Does nothing when the view's layout params do not support margins; otherwise the new
		// margins take effect after requestLayout.
		if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
			p.setMargins(l, t, r, b);
			v.requestLayout();
		}
	}
	/*
* 获取服务器上皮肤图片
* */
	public void getUrlImage() {
		// Posts with no parameters; the error handler gets MainApplication.currActivity, which
		// during onCreate still holds the value from before this screen's onResume.
		String url = getString(R.string.base_url) + getString(R.string.url_getad);
		Map<String, String> params = new HashMap<String, String>();
		RequestManager.ExtendListener extListener = handleResponse();
		RequestManager.addRequest(
				new DataRequest(
						Request.Method.POST,
						url,
						params,
						RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
						RequestManager.getDefaultErrorHandler(MainApplication.currActivity , extListener),
						false), TAG);
	}

	private RequestManager.ExtendListener handleResponse() {
		// Sorts the returned images by typeName into comma-joined bigUrl lists, one per category,
		// and stores each under its own preference key. For example, two entries of type 资讯 with
		// bigUrl a and b give zxUrls "a,b".
		return new RequestManager.ExtendListener(){

			@Override
			public boolean onJsonResponse(JSONObject jObj) {
				if (jObj == null) {
					LogUtils.LOGD(TAG, "Skip update adapter data!");
				} else {
					if(jObj.optBoolean("success", false)){
						JSONArray jsonArray = jObj.optJSONArray("image");
						String urls = "";
						String marketUlr = "";
						String FinaUrls = "";
						String loanUrls = "";
						String serverUrls = "";
						String zxUrls = "";
						String depositUrls = "";
						String bannerUrls = "";
						String innovUrls = "";
						String sanQuanUrls = "";
						if(jsonArray != null){
							// The comma goes in only when the list is already non-empty, so lists
							// never start with a separator.
							for (int i = 0; i <jsonArray.length(); i++) {
								if("banner图片".equals(jsonArray.optJSONObject(i).optString("typeName"))){
									if (bannerUrls.length() > 0) {
										bannerUrls += ",";
									}
									bannerUrls += jsonArray.optJSONObject(i).optString("bigUrl");
								}
								//双创链接
								if("双创".equals(jsonArray.optJSONObject(i).optString("typeName"))){
									if (innovUrls.length() > 0) {
										innovUrls += ",";
									}
									innovUrls += jsonArray.optJSONObject(i).optString("bigUrl");
								}
								//三全链接
								if("三权".equals(jsonArray.optJSONObject(i).optString("typeName"))){
									if (sanQuanUrls.length() > 0) {
										sanQuanUrls += ",";
									}
									sanQuanUrls += jsonArray.optJSONObject(i).optString("bigUrl");
								}
								//资讯链接
								if("资讯".equals(jsonArray.optJSONObject(i).optString("typeName"))){
									if (zxUrls.length() > 0) {
										zxUrls += ",";
									}
									zxUrls += jsonArray.optJSONObject(i).optString("bigUrl");
								}
								//存取款链接
								if("存取款".equals(jsonArray.optJSONObject(i).optString("typeName"))){
									if (depositUrls.length() > 0) {
										depositUrls += ",";
									}
									depositUrls += jsonArray.optJSONObject(i).optString("bigUrl");
								}
								//集市链接
								if("集市".equals(jsonArray.optJSONObject(i).optString("typeName"))){
									if (marketUlr.length() > 0) {
										marketUlr += ",";
									}
									marketUlr += jsonArray.optJSONObject(i).optString("bigUrl");
								}
								//理财链接
								if("理财".equals(jsonArray.optJSONObject(i).optString("typeName"))){
									if (FinaUrls.length() > 0) {
										FinaUrls += ",";
									}
									FinaUrls += jsonArray.optJSONObject(i).optString("bigUrl");
								}
								//贷款链接
								if("贷款".equals(jsonArray.optJSONObject(i).optString("typeName"))){
									if (loanUrls.length() > 0) {
										loanUrls += ",";
									}
									loanUrls += jsonArray.optJSONObject(i).optString("bigUrl");
								}
								//服务链接
								if("服务".equals(jsonArray.optJSONObject(i).optString("typeName"))){
									if (serverUrls.length() > 0) {
										serverUrls += ",";
									}
									serverUrls += jsonArray.optJSONObject(i).optString("bigUrl");
								}

								// Every entry, including those matching no category, also goes
								// into the combined urls list.
								if (urls.length() > 0) {
									urls += ",";
								}
								urls += jsonArray.optJSONObject(i).optString("bigUrl");
							}
						}

						// All keys are written even when empty, replacing the previous values;
						// when success is false nothing is written and urlIsCheck stays unChecked.
						PreferenceUtil.commitString("innovUrls", innovUrls);
						PreferenceUtil.commitString("sanQuanUrls", sanQuanUrls);
						PreferenceUtil.commitString("bannerUrls", bannerUrls);
						PreferenceUtil.commitString("zxUrls", zxUrls);
						PreferenceUtil.commitString("depositUrls", depositUrls);
						PreferenceUtil.commitString("loanUrls", loanUrls);
						PreferenceUtil.commitString("serverUrls", serverUrls);
						PreferenceUtil.commitString("marketUlr", marketUlr);
						PreferenceUtil.commitString("FinaUrls", FinaUrls);
						PreferenceUtil.commitString("urlStrings", urls);
						PreferenceUtil.commitString("urlIsCheck", "isChecked");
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

}
