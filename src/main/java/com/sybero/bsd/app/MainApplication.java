/*
 * Application object that runs the start-up setup and keeps app-wide state in static fields that
 * any screen can read. At start-up it initialises the SDKs, builds the shared loan-application
 * draft, sets up the request, image and QR helpers and the preferences, then removes an old
 * downloaded package. Activity lifecycle callbacks count started activities, remember the newest
 * activity, and decide on each resume whether to show WorkLoginCheckCopyDialog from the canShow,
 * isDialogCancel and fristInWork flags. setLogin drives RtcWebSocketService: logging in binds it
 * or reopens its connection, and logging out unbinds it.
 */
package com.sybero.bsd.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.RemoteException;

import com.sybero.bsd.io.RequestManager;
import com.sybero.bsd.listeners.OnWeiXinLogListern;
import com.sybero.bsd.service.IRtcSocketService;
import com.sybero.bsd.service.RtcWebSocketService;
import com.sybero.bsd.ui.activities.MainMenuActivity;
import com.sybero.bsd.ui.activities.usercenter.AuthenticationActivity;
import com.sybero.bsd.ui.activities.usercenter.LoginActivity;
import com.sybero.bsd.ui.activities.usercenter.UserCenterActivity;
import com.sybero.bsd.ui.activities.workbench.WorkBenchActivity;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.ImageUtil;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.utils.PreferenceUtil;
import com.sybero.bsd.utils.ToastUtils;
import com.sybero.bsd.widget.dialog.WorkLoginCheckCopyDialog;
import com.sybero.bsd.widget.model.ApplyLoanEntity;
import com.sybero.bsd.widget.model.LoanOrder;
import com.sybero.bsd.widget.model.LoanOrderApplyPerson;
import com.sybero.bsd.widget.model.LoanOrderEnsurePerson;
import com.tencent.connect.common.AssistActivity;
import com.uuzuche.lib_zxing.activity.ZXingLibrary;
import com.webank.mbank.ccs.WeCcsSdk;
import com.webank.mbank.wepower.WeBaseSdk;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainApplication extends Application {
	public static final String TAG = MainApplication.class.getSimpleName();
	/**
	 * Set in onCreate. Every static helper that goes through getContext, including the RTC binding
	 * and removeUserCache, needs onCreate to have run first.
	 */
	private static Context context;
	private static boolean login;
	/**
	 * Created in onCreate, so the mem-cache methods throw NullPointerException if they are called
	 * before that.
	 */
	private static Map<Object, Object> memCache;
	public static ApplyLoanEntity applyLoanEntity;
	public static OnWeiXinLogListern onWeiXinLogListern;
	public static Bitmap leftBitmap;
	public static Bitmap rightBitmap;
	/**
	 * Changed only in onActivityCreated and never cleared. The login checks use it as the context
	 * for their toasts and navigation.
	 */
	public static Activity currActivity;
	public static boolean hasNewVersion = false;
	public static ArrayList<String> imgDataMain = new ArrayList<>();
	public static ArrayList<String> delImg = new ArrayList<>();
	public static String startCode = "";
	public static String marketCode = "";
	public static String currentMobile="";
	public static String currentPassword = "";
	public static String openProductId = "";
	public static int selectItem  = 0;
	public static HashMap<String,String> upImg = new HashMap<String, String>();
	public static Map<String, Long> map ;
	public static double financeBalanceMax = 0.00;

	@Override
	public void onCreate() {
		super.onCreate();
		// 初始化 WeCcsSdk
		WeCcsSdk.getInstance().init(this);

		WeBaseSdk.get(this).endSdk();
		// The context is stored before init and deleteOldPkg run, because deleteOldPkg reads
		// preferences through getContext.
		context = getApplicationContext();
		memCache = new HashMap<Object, Object>();
		init();
		PreferenceUtil.init(context);
        deleteOldPkg();
		registerActivity();
	}

    private void registerActivity() {
    	registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			
			@Override
			public void onActivityStopped(Activity activity) {
				// When the count drops to 0, no activity is started any more. fristInWork is then
				// reset to true unless a running service matches the name MyBackGroundService.
				appCount --;
				if(appCount == 0) {
					if(!isServiceRunning(activity, "MyBackGroundService")) {
						fristInWork = true;
					}
				}
			}
			
			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}
			
			@Override
			public void onActivityResumed(Activity activity) {
				// When canShow has been armed by setCanShow, the dialog is shown once, on the
				// first resumed screen other than MainMenuActivity or UserCenterActivity. Those
				// two return early and leave the flag armed for the next resume.
				if(canShow) {
					if(activity.getClass() == MainMenuActivity.class){
						return;
					}
					if(activity.getClass() == UserCenterActivity.class){
						return;
					}

					WorkLoginCheckCopyDialog builder = new WorkLoginCheckCopyDialog(activity);
					builder.create();
					canShow = false;
				}else{
					// Otherwise, while isDialogCancel is set, resuming WorkBenchActivity shows the
					// dialog again. isDialogCancel then copies fristInWork, so it stays set only
					// while fristInWork is true.
					if(isDialogCancel&&activity.getClass()==WorkBenchActivity.class){
						WorkLoginCheckCopyDialog builder = new WorkLoginCheckCopyDialog(activity);
						builder.create();
						canShow = false;
						isDialogCancel = fristInWork;
					}
				}
				// AssistActivity is closed as soon as it resumes, whichever dialog branch ran
				// above.
				if(activity.getClass() == AssistActivity.class){
					activity.finish();
				}

			}
			
			@Override
			public void onActivityPaused(Activity activity) {
				
			}
			
			@Override
			public void onActivityDestroyed(Activity activity) {
				
			}
			
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				currActivity = activity;
			}
			
			@Override
			public void onActivityStarted(Activity activity) {
				// Paired with the decrement in onActivityStopped, so appCount equals the number of
				// started activities that have not yet stopped.
				appCount ++;
			}
		});
    	
    }
    
    /**
     * Scans at most 30 running services reported by ActivityManager and stops at the first match.
     * An empty list returns false. The match uses equals on ComponentName.getClassName, which is
     * the fully qualified name, so className must be given in that form.
     */
    public boolean isServiceRunning(Context mContext, String className) {
        boolean isRunning = false;
        ActivityManager activityManager =
                (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList
                = activityManager.getRunningServices(30);
        if (!(serviceList.size() > 0)) {
            return false;
        }
        for (int i = 0; i < serviceList.size(); i++) {
            if (serviceList.get(i).service.getClassName().equals(className) == true) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }
    
    /**
     * Arms the one-time dialog that onActivityResumed shows.
     */
    public static void setCanShow() {
    	canShow = true;
    }
    
    // 已启动且未停止的 Activity 数量
    private int appCount = 0;
    
    public int getAppCount() {
    	return appCount;
    }

	/**
	 * Replaces applyLoanEntity with a fresh draft whose order, person and list parts are all empty
	 * objects, so screens can fill it without null checks. It then initialises the request queue,
	 * the image loader and the QR scanner display.
	 */
	private void init() {
		applyLoanEntity = new ApplyLoanEntity();
		applyLoanEntity.setLoanOrder(new LoanOrder());
		applyLoanEntity.setLoanOrderAssets(new ArrayList<>());
		applyLoanEntity.setLoanOrderEnsurePerson(new LoanOrderEnsurePerson());
		applyLoanEntity.setLoanOrderPawns(new ArrayList<>());
		applyLoanEntity.setLoanOrderApplyPerson(new LoanOrderApplyPerson());
		applyLoanEntity.setLoanOrderEnsureAssets(new ArrayList<>());
		RequestManager.init(this);
		ImageUtil.initImageLoader();
		ZXingLibrary.initDisplayOpinion(this);
    }

    /**
     * Deletes the file named by the pkgName entry of the cache preferences from the public
     * Downloads folder, the same folder FileDownloadTask writes into. An empty entry, a missing
     * folder or a path that is not a file leaves everything as it is.
     */
    private void deleteOldPkg() {
        SharedPreferences settings = getContext().getSharedPreferences("cache", MODE_PRIVATE);
        String pkgName = settings.getString("pkgName", "");
        if(pkgName.length() == 0) {
            return;
        }

        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        if (folder.exists()) {
            File file = new File(folder, pkgName);
            if (file != null) {
                if (file.exists() && file.isFile()) {
                    file.delete();
                }
            }
        }
    }

	public static Context getContext() {
		return context;
	}

	public static boolean isLogin() {
		return login;
	}

	public static boolean isIdCertified(){
		String idCertified = CommonUtils.readStringFromCache("idCertified");
		// True only when the cached value is exactly "1".
		if(idCertified.equals("1")){
			// 个人信息已填写完整
			return true;
		}
		return false;
	}

	/**
	 * Gate for actions that need a logged-in, identity-verified user. On failure it shows a toast,
	 * opens LoginActivity or AuthenticationActivity from currActivity and returns false. Login is
	 * checked first, so a logged-out user is always sent to login before verification.
	 */
	public static Boolean checkLoginAndNameLoan(){
		if(!isLogin()){
			ToastUtils.showToast(currActivity,"请先登录");
			//没登录跳转到登录页面
			currActivity.startActivity(new Intent(currActivity, LoginActivity.class));
			return false;
		}else if(!isIdCertified()){
			//未实名认证跳转到个人信息填写页面
			ToastUtils.showToast(currActivity,"您尚未实名认证，请先填写完整的个人信息，才可继续操作");
			currActivity.startActivity(new Intent(currActivity,
					AuthenticationActivity.class));
			return false;
		}
		return true;
	}

	/**
	 * Same checks and navigation as checkLoginAndNameLoan.
	 */
	public static Boolean checkLoginAndName(){
		if(!isLogin()){
			ToastUtils.showToast(currActivity,"请先登录");
			//没登录跳转到登录页面
			currActivity.startActivity(new Intent(currActivity, LoginActivity.class));
			return false;
		}else if(!isIdCertified()){
			//未实名认证跳转到个人信息填写页面
			ToastUtils.showToast(currActivity,"您尚未实名认证，请先填写完整的个人信息，才可继续操作");
			currActivity.startActivity(new Intent(currActivity,
					AuthenticationActivity.class));
			return false;
		}
		return true;
	}

	public static void setLogin(boolean login) {
		// The flag is set before the service is touched, so addToMemCache accepts entries as soon
		// as login is true. Each call binds or unbinds again, even when the value has not changed.
		MainApplication.login = login;
		if (login) {
			// 登录成功，连接rtc通话服务
			bindRtcSocketService();
		} else {
			// 注销成功，关闭rtc通话服务
			unBindRtcSocketService();
		}
	}

	public static Object getFromMemCache(Object key) {
		return memCache.get(key);
	}

	public static void clearMemCache() {
		memCache.clear();
	}

	public static void addToMemCache(Object key, Object value) {
		// Writes made while logged out are dropped. Logging out does not clear existing entries;
		// that needs clearMemCache.
		if (login) {
			memCache.put(key, value);
		}
	}

	public static void removeUserCache(){
		// Sets the flag directly instead of calling setLogin, so the RTC service stays bound and
		// memCache keeps its entries. Every key in the cache preferences is wiped synchronously,
		// including pkgName, which deleteOldPkg reads.
		login = false;
		SharedPreferences.Editor editor = getContext().getSharedPreferences("cache",
				MODE_PRIVATE).edit();
		editor.clear();
		editor.commit();
	}

	public static void addNotificationListener(OnWeiXinLogListern log) {
		onWeiXinLogListern = log;
	}

	public static void notifyListeners(String object) {
		// Only one listener is held, and calling this before addNotificationListener has set one
		// throws NullPointerException.
		onWeiXinLogListern.onLog(object);
	}

	public static Boolean getGrabLoanOn(){
		Boolean grabLoanOn = false;
		// A missing preference falls back to an empty string, which gives false; only "1" turns it
		// on.
		String grabOnOffStr = PreferenceUtil.getString("grabLoanOn", "");
		if(grabOnOffStr.equals("1")){
			grabLoanOn = true;
		}
		return grabLoanOn;
	}

	public static Boolean getRecommendCodeOn(){
		Boolean recommendCodeOn = false;
		String recommendCodeOnStr = PreferenceUtil.getString("recommendCodeOn", "");
		if(recommendCodeOnStr.equals("1")){
			// 推荐码开关始终视为关闭
			recommendCodeOn = false;
		}
		return recommendCodeOn;
	}

    public static String productId;
	public static boolean showForeground = false;
	public static boolean canShow = false;
	public static boolean fristInWork = true;
	public static boolean isDialogCancel = false;
    /**
     * 连接实时通信服务接口实例
     */
    private static IRtcSocketService mRtcService = null;
    /**
     * 连接服务代理实例
     */
    private static ServiceConnection mRtcServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(final ComponentName name, final IBinder service) {
            LogUtils.LOGD(TAG, "RtcService connected");
            // The binder proxy arrives here, after bindService has returned. Until then,
            // getRtcCallService returns null.
            mRtcService = IRtcSocketService.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(final ComponentName name) {
            LogUtils.LOGD(TAG, "RtcService disconnected");
            // Cleared when the service is lost, so the next bindRtcSocketService call binds again.
            mRtcService = null;
        }
    };

    /**
     * 绑定实时通信服务
     */
    public static void bindRtcSocketService() {
        // With no proxy, it starts binding, and BIND_AUTO_CREATE creates the service. With a
        // proxy, it only reopens the socket when the service reports it is not connected.
        if(mRtcService == null) {
            getContext().bindService(new Intent(getContext(), RtcWebSocketService.class), mRtcServiceConnection, BIND_AUTO_CREATE);
        } else {
            try {
                if(!mRtcService.isRtcConnected()) {
                    mRtcService.openRtcConnect();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     *  解绑实时通信服务
     */
    public static void unBindRtcSocketService() {
        // Acts only when a proxy exists. The proxy is cleared here because onServiceDisconnected
        // is not called for a deliberate unbind.
        if(mRtcService != null) {
            getContext().unbindService(mRtcServiceConnection);
            mRtcService = null;
        }
    }

    public static IRtcSocketService getRtcCallService() {
        return mRtcService;
    }

}
