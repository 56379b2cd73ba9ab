/*
 * A splash screen that runs three startup tasks at once (automatic login, a version check and a
 * skin or launch-image check) and then opens the main menu. A shared AtomicInteger counts the
 * tasks still pending. Each task that finishes posts TRY_GO_NEXT to the handler, which decrements
 * the count and moves on only when the count reaches zero and readyToGo is set. A 2000 ms
 * CountDownTimer posts FORCE_GO_NEXT, which moves on whatever the count is. Update dialogs, the
 * long-inactivity dialog and the storage permission prompt cancel or hold back that timed exit.
 */
package com.sybero.bsd.ui.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.android.volley.Request.Method;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.sybero.bsd.CreditUpdateService;
import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.io.LoginRequest;
import com.sybero.bsd.io.RequestManager;
import com.sybero.bsd.io.RequestManager.ExtendListener;
import com.sybero.bsd.listeners.InteractionManagerListener;
import com.sybero.bsd.listeners.VersionManagerListener;
import com.sybero.bsd.service.MyLoadService;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.CommonUtils.ALERT_TYPE;
import com.sybero.bsd.utils.DialogUtils;
import com.sybero.bsd.utils.DialogUtils.MsgCodeLis;
import com.sybero.bsd.utils.InteractionManager;
import com.sybero.bsd.utils.LocationUtils;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.utils.PreferenceUtil;
import com.sybero.bsd.utils.VersionManager;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadingActivity extends BaseActivity implements VersionManagerListener, OnClickListener, InteractionManagerListener {

	/**
	 * The skin check passes this code to requestPermissions, and onRequestPermissionsResult
	 * matches it to recognise the storage permission answer.
	 */
	private static final int REQUEST_CODE = 10;
	/**
	 * Cleared while the storage permission prompt is open. While it is false, goToNext does
	 * nothing, so neither the timer nor the skip button can leave before the user answers.
	 */
	private boolean hasPermission = true;

	/**
	 * Only CAN_GO_NEXT sets this flag, and TRY_GO_NEXT navigates only once it is true.
	 */
	private AtomicBoolean readyToGo;

	private static final int CAN_GO_NEXT = 0;
	private static final int FORCE_GO_NEXT = 1;
	private static final int TRY_GO_NEXT = 2;
	private static final String TAG = LogUtils.makeLogTag(LoadingActivity.class);
	private static final int MIN_WAITING_TIME = 1000;// 最少等待一秒钟
	/**
	 * The timer uses this as its full duration, so FORCE_GO_NEXT is posted about 2000 ms after
	 * onCreate unless the timer is cancelled.
	 */
	private static final int MAX_WAITING_TIME = 2000; // 最大等待时间2s
	
	private Handler handler;

	private CountDownTimer timer;

	private VersionManager vm;

	/**
	 * Created with the value 3 in startAsyncTasks, one for each startup task; every TRY_GO_NEXT
	 * message decrements it.
	 */
	private AtomicInteger toHandleTaskNum;

	private ImageView loadImage;
	/**
	 * This field and urlStr keep the skin data while the permission dialog is showing, so
	 * onRequestPermissionsResult can resume the download with the same values.
	 */
	private JSONArray oldJsonArrayStr;
	private String urlStr;
	private InteractionManager im;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so that isActive() recognises this instance as soon as any
		// callback arrives.
		MainApplication.currActivity = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loading);
		readyToGo = new AtomicBoolean(false);
		Intent i_getvalue = getIntent();
		String action = i_getvalue.getAction();
		// When the screen is opened from a VIEW intent with data, the "actions" query parameter is
		// stored on the application for later use.
		if(Intent.ACTION_VIEW.equals(action)){
			Uri uri = i_getvalue.getData();
			if(uri != null){
				MainApplication.openProductId=uri.getQueryParameter("actions");
			}
		}
		initView();
		// The handler must exist before the timer or any task can post to it. The timer is also
		// started before the tasks because autoLogin may call timer.cancel().
		initHandler();
		startNext();
		startAsyncTasks();
			final Intent intent = new Intent(LoadingActivity.this,
					CreditUpdateService.class);
			// The credit update service is started on its own; it is not one of the counted tasks.
			startService(intent);
	}

	@Override
	protected void onResume() {
		// Analytics session tracking runs only in builds that are not debuggable.
		if (!CommonUtils.isApkDebugable(this)) {
			MobclickAgent.onResume(this);
		}
		MainApplication.currActivity = this;
		super.onResume();
	}

	private void startNext() {
		// The tick interval is 1000 ms, but onTick is empty; only onFinish acts.
		timer = new CountDownTimer(MAX_WAITING_TIME, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {

			}

			@Override
			public void onFinish() {
				Message msg = new Message();
				msg.what = FORCE_GO_NEXT;
				handler.sendMessage(msg);
			}
		};
		timer.start();
	}

	private void initHandler() {
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				// With a count of 3, the first two TRY_GO_NEXT messages leave 2 and then 1 and
				// return early. The third reaches 0 and navigates if readyToGo is true.
				// FORCE_GO_NEXT and unknown codes navigate directly.
				switch (msg.what) {
				case CAN_GO_NEXT:
					readyToGo.set(true);
					if (toHandleTaskNum.get() == 0) {
						goToNext();
					}
					break;
				case FORCE_GO_NEXT:
					goToNext();
					break;

				case TRY_GO_NEXT:
					if (toHandleTaskNum.decrementAndGet() != 0
							|| !readyToGo.get()) {
						return;
					}
					goToNext();
					break;
				default:
					goToNext();
					break;
				}
			};
		};
	}

	private void startAsyncTasks() {
		// The count must be in place before the tasks start, because their callbacks decrement it.
		toHandleTaskNum = new AtomicInteger(3);
		autoLogin();
		startVersionCheckTask();
		startSkinCheck();
	}

	private void startSkinCheck() {
		String url = getString(R.string.base_url) + getString(R.string.url_get_img);
		Map<String, String> params = new HashMap<String, String>();
		ExtendListener exListener = getSkinListener();
		LoginRequest loginRequest = new LoginRequest(
				Method.POST, url, params,
				RequestManager.getJsonResponseHandler(exListener, ALERT_TYPE.DIALOG),
				RequestManager.getDefaultErrorHandler(this, exListener));
		RequestManager.addRequest(loginRequest, TAG);

	}

	private void startActivityCheck() {
		im = new InteractionManager(this, this);
		im.checkInteraction();
	}

	private void startVersionCheckTask() {
		vm = new VersionManager(this, false, this, true);
		vm.checkVersion();
	}

	private void autoLogin() {

			// An empty cached password selects third-party login. That path runs only when both an
			// openId and a login type are cached.
			if (CommonUtils.readStringFromCache("password").equals("")) {
				if (!CommonUtils.readStringFromCache("openId").equals("")&&!CommonUtils.isBlank(CommonUtils.readStringFromCache("threeLoginType"))) {
					startSSLLogin(CommonUtils.readStringFromCache("threeLoginType"));
				}
			} else {
				// "timeOut" holds a millisecond timestamp as a string. If more than
				// 14*24*60*60*1000 = 1,209,600,000 ms (14 days) have passed, the timer is
				// cancelled and a dialog is shown. Its callback opens the main menu with startCode
				// "noPassword", and no login request is sent.
				String oldTime = PreferenceUtil.getString("timeOut", "");
				if(CommonUtils.isNotBlank(oldTime)){
					long newTime = System.currentTimeMillis();
					long gapTime = newTime - Long.parseLong(oldTime);
					if(gapTime > 14*24*60*60*1000){
						timer.cancel();

						DialogUtils.showMsgCodeDialog(MainApplication.currActivity,
								MainApplication.currActivity.getResources().getString(R.string.long_time), new MsgCodeLis() {
									@Override
									public void checkMsg(boolean res) {
										Intent intent = new Intent(LoadingActivity.this,
												MainMenuActivity.class);
										MainApplication.startCode = "noPassword";
										startActivity(intent);
									}
								});
						return;
					}
				}
				String url = getString(R.string.base_url) + getString(R.string.url_login);
				Map<String, String> params = new HashMap<String, String>();
				String userName = CommonUtils.readStringFromCache("mobile");
				String password =  CommonUtils.readStringFromCache("password");

				// An empty mobile or password counts the login task as done at once. The request
				// below is still built and sent.
				if(userName.length()==0||password.length()==0){
					fireTryToGoEvent();
				}
				params.put("mobile", userName);
				params.put("password", password);
				SharedPreferences cacheSP = MainApplication.getContext().getSharedPreferences("cache", Context.MODE_PRIVATE);
				String regId = cacheSP.getString("regId", "");
				// The push token is added only when a non-blank regId is stored in the "cache"
				// preferences.
				if (CommonUtils.isNotBlank(regId)) {
					params.put("deviceToken", regId);
				}
				BDLocation loc = LocationUtils.INSTANCE.getUserLoc();
				if(loc != null){
					// The location is sent as "longitude,latitude" only when a location is
					// available.
					params.put("location", loc.getLongitude() + "," + loc.getLatitude());
				}
				// The cached credentials are captured here so that a successful response can save
				// them together with the user data.
				ExtendListener exListener = getExtendListener(CommonUtils.readStringFromCache("mobile"), CommonUtils.readStringFromCache("password"));
				LoginRequest loginRequest = new LoginRequest(
						Method.POST, url, params,
						RequestManager.getJsonResponseHandler(exListener, ALERT_TYPE.DIALOG),
						RequestManager.getDefaultErrorHandler(this, exListener));
				RequestManager.addRequest(loginRequest, TAG);
			}
	}



	private void startSSLLogin(final String threeLoginType) {
		String urlssl = getString(R.string.base_url)+getString(R.string.url_sso_log);
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", threeLoginType);
		params.put("openId", CommonUtils.readStringFromCache("openId"));
		ExtendListener exListener = getSSLListener(threeLoginType);
		LoginRequest loginRequest = new LoginRequest(
				Method.POST, urlssl, params,
				RequestManager.getJsonResponseHandler(exListener, ALERT_TYPE.DIALOG),
				RequestManager.getDefaultErrorHandler(this, exListener));
		RequestManager.addRequest(loginRequest, TAG);
	}



	private ExtendListener getSSLListener(final String threeLoginType) {
		return new ExtendListener() {

			@Override
			public boolean onJsonResponse(JSONObject jObj) {
				// A missing body or a response without "success": true leaves the counter
				// untouched, so in that case only the timer or the skip button leaves this screen.
				if (jObj != null) {
					boolean success = jObj.optBoolean("success", false);
					if (success) {
						// Third-party login has no mobile number or password, so empty strings are
						// stored alongside the response.
						CommonUtils.saveUserInfor("", "", jObj);
						fireTryToGoEvent();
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
	
	private ExtendListener getExtendListener(final String userMobile, final String password) {
		ExtendListener exListener = new ExtendListener() {
			String uMobile = userMobile;
			String pswd = password;
			@Override
			public boolean onJsonResponse(JSONObject jObj) {
				if (jObj != null) {
					boolean success = jObj.optBoolean("success", false);
					// On success the captured mobile and password are saved with the response, and
					// the login task counts as finished.
					if (success) {
						CommonUtils.saveUserInfor(uMobile, pswd, jObj);
						fireTryToGoEvent();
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
		return exListener;
	}
	
	/**
	 * A message is posted only while this instance is the current activity and the handler exists.
	 * Otherwise the task count is not decremented.
	 */
	private void fireTryToGoEvent() {
		if (isActive()) {
			Message msg = new Message();
			msg.what = TRY_GO_NEXT;
			if (handler != null) {
				handler.sendMessage(msg);
			}
		}
	}

	private boolean isActive() {
		// The comparison is against the static current-activity field, so once another screen
		// registers itself, this one ignores every navigation request.
		return MainApplication.currActivity.equals(this);
	}
	private void goToNext() {
		if (!isActive()) {
			return;
		}
		// Navigation is blocked while the permission answer is pending. finish() removes the
		// splash screen from the back stack.
		if(hasPermission){
			Intent intent = new Intent(this, MainMenuActivity.class);
			startActivity(intent);
			finish();
		}

	}

	private void initView() {
		findViewById(R.id.skip).setOnClickListener(this);
		loadImage = (ImageView) findViewById(R.id.loading_img);
	}

	@Override
	public void onClick(View v) {
		int vId = v.getId();
		switch (vId) {
		case R.id.skip:
			// The skip button passes the same isActive and permission checks as every other exit.
			goToNext();
			break;
		default:
			break;
		}

	}

	@Override
	public void onVersionFound(boolean isNewer, boolean forceUpdate) {
		// A forced update closes any open dialog and stops the timer so the force-update dialog
		// stays on screen. An optional update also stops the timer and asks the user. With no
		// update, the version task counts as finished.
		if (forceUpdate) {
			DialogUtils.dismisDialog();
			if (timer != null) {
				timer.cancel();
			}
			vm.displayForceUpdateDialog();
		} else {
			if (isNewer) {
				if (timer != null) {
					timer.cancel();
				}
				vm.displayConfirmDialog();
			} else {
					fireTryToGoEvent();
			}
		}
	}

	@Override
	public boolean onCheckVersionError() {
		return false;
	}

	@Override
	public void onCancelUpdate() {
		// Cancelling, failing or starting a background download leaves straight away without using
		// the task count.
		goToNext();
	}

	@Override
	public void onUpdateError() {
		goToNext();
	}

	@Override
	public void onAsyncDownloadStart() {
		goToNext();
	}
	@Override
	public void onInteractionFound(String imgPath, String InteractionPath) {

	}

	@Override
	public void onCheckInteractionError() {

	}

	@Override
	protected void onPause() {
		if (!CommonUtils.isApkDebugable(this)) {
			MobclickAgent.onPause(this);
		}
		super.onPause();
	}

	public ExtendListener getSkinListener() {
		 return new ExtendListener() {

				@Override
		        public boolean onJsonResponse(JSONObject jObj) {
		            if (jObj != null) {
		                boolean success = jObj.optBoolean("success", false);
		                if (success) {

					            try {
					                JSONArray oldJsonArray = jObj.getJSONArray("image");
					                String newImgUrl = "";
					                // The loop picks the first image whose bigUrl, with slashes
					                // removed, has no file under bsdPic on external storage; for
					                // example "a/b.png" is checked as "bsdPic/ab.png". If every
					                // file exists, newImgUrl stays empty and no download starts.
					                for (int i = 0; i < oldJsonArray.length(); i++) {
					                  JSONObject oldItemData = oldJsonArray.getJSONObject(i);
					                  String bigBit = oldItemData.optString("bigUrl").replaceAll("/", "");
					                  File sdcardDir = Environment.getExternalStorageDirectory();
					                  String path = sdcardDir.getPath()+"/bsdPic/" + bigBit;
					                  if (! fileIsExists(path)) {
					                    newImgUrl = oldItemData.optString("bigUrl");
					                    break;

					                  }
					                }
									// The runtime storage permission is checked only on API levels
									// 23 to 28; other levels download directly.
									if (Build.VERSION.SDK_INT >= 23 && Build.VERSION.SDK_INT < 29){
										if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
											hasPermission = false;
											oldJsonArrayStr = oldJsonArray;
											urlStr = newImgUrl;
											// The data is stored and the exit blocked before the
											// prompt appears; onRequestPermissionsResult finishes
											// the work.
											requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE);
										}else{
											doDownLoadSer(newImgUrl,oldJsonArray);
										}
									}else{
										doDownLoadSer(newImgUrl,oldJsonArray);
									}
					            } catch(JSONException e) {
					              e.printStackTrace();
					            }

					          // After a successful response the skin task counts as done, even
					          // when parsing the JSON threw an exception.
					          fireTryToGoEvent();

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

// 下载新的启动图并保存皮肤配置
	public void doDownLoadSer(String newImgUrl,JSONArray oldJsonArray) {
		// The download service starts only for a non-blank URL, but the whole image array is
		// always written to skinOutLook.json.
		if (CommonUtils.isNotBlank(newImgUrl)) {
			Intent intent = new Intent(this, MyLoadService.class);
			intent.putExtra("image_path", newImgUrl);
			startService(intent);
		}
		CommonUtils.saveContents(oldJsonArray.toString(), "skinOutLook.json");
	}
	
	/**
	 * Any exception while checking the path is treated as the file not existing.
	 */
	public boolean fileIsExists(String strFile)
	{
	     try
	     {
	          File f=new File(strFile);
	          if(!f.exists())
	          {
	          return false;
	          }
	     }
	     catch (Exception e)
	     {
	     return false;
	     }

	     return true;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == REQUEST_CODE) {
			if (Build.VERSION.SDK_INT >= 23) {
				// If permission is granted, the flag is restored, the stored download resumes and
				// FORCE_GO_NEXT leaves at once. If it is refused, finish() closes the splash
				// screen without opening the main menu.
				if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
					hasPermission = true;
					doDownLoadSer(urlStr,oldJsonArrayStr);
					Message msg = new Message();
					msg.what = FORCE_GO_NEXT;
					handler.sendMessage(msg);
				} else {
					finish();
				}

			}

		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
