/*
 * Shows one loan product's details and routes the user into the matching loan application flow.
 * onCreate posts a detail request keyed by MainApplication.productId, and the product's fields
 * stay unset until handleResponse parses the reply. That handler fills the product fields, binds
 * the header views through initView, formats the rate label, then builds the tabs, the view pager
 * and the first page, in that order. The apply button either opens the no-credit application after
 * a login and identity check, or first posts a second request whose "process" code picks the next
 * screen. Results from those screens arrive in onActivityResult, which finishes this activity and
 * may pass a result code back; leaving also resets shared apply state held in MainApplication.
 */
package com.sybero.bsd.ui.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.io.DataRequest;
import com.sybero.bsd.io.RequestManager;
import com.sybero.bsd.ui.activities.loanedit.CustomerLoanActivity;
import com.sybero.bsd.ui.activities.usercenter.AuthenticationActivity;
import com.sybero.bsd.ui.activities.usercenter.LoginActivity;
import com.sybero.bsd.ui.fragments.ProductionRateViewPagerFragment;
import com.sybero.bsd.ui.fragments.ProductionViewpagerFragment;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.DensityUtils;
import com.sybero.bsd.utils.DialogUtils;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.utils.ShareUtils;
import com.sybero.bsd.utils.ToastUtils;
import com.sybero.bsd.widget.CustomViewPager;
import com.sybero.bsd.widget.adapters.FragmentViewPagerAdapter;
import com.sybero.bsd.widget.model.ApplyLoanEntity;
import com.sybero.bsd.widget.model.LoanListEntity;
import com.sybero.bsd.widget.model.RateDescEntity;
import com.sybero.bsd.widget.model.loanModel.CreditLoanBean;
import com.sybero.loan.ui.LoanApplyWithoutCreditActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请详情
 *
 */
public class LoanProductDetailActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Besides tagging log output, this is the tag given to RequestManager.addRequest for both
     * network requests sent from this screen.
     */
    public static final String TAG = com.sybero.bsd.utils.LogUtils
            .makeLogTag(LoanProductDetailActivity.class);

	/**
	 * Created only when the detail response succeeds; the share button checks it for null, while
	 * initView, the page listener and setViewpagerOne read it assuming the response already
	 * arrived.
	 */
	private LoanListEntity mloanListEntity;
	private TextView term;
	private TextView title;
	private TextView money;
	private TextView rate;

	/**
	 * Apply button; its clicks go to this activity's onClick under R.id.immediate_application.
	 */
	private LinearLayout  immediateApplication;

	/**
	 * Banner row made visible by ToastLine and hidden again when hideAnimation ends.
	 */
	private LinearLayout refreshLine;
	private TextView refreshRemind;

	private AlphaAnimation showAnimation;
	private AlphaAnimation hideAnimation;

	/**
	 * These are request and result codes.
	 */
	private static int SETBACK = 100;
	/**
	 * APPLY is the request code for every application screen started for a result here, and LOGIN
	 * the request code for the login screen; onActivityResult tests the pair of request and result
	 * codes together.
	 */
	private static int APPLY = 10;
	private static int LOGIN = 15;

	private Dialog loadingDialog;

	/**
	 * Read from the launching intent before the detail request; "2" makes initView show the
	 * reminder banner, and the value is forwarded unchanged to the application screens.
	 */
	private String submitFlag;

	/**
	 * Holds the response's loanRateType; "1" gets a ‰ suffix on displayed rates and any other
	 * value gets %.
	 */
	private String rateType;
	private String productId;
	private String productTypeId;
	private String productTypeName;
	private String productName;

	/**
	 * The month and money limits stay the server's strings, unparsed, and are forwarded as extras
	 * named maxMonth/minMonth and maxMoney/minMoney.
	 */
	private String maxTime;
	private String minTime;

	private String maxMoney;
	private String minMoney;

	/**
	 * Product rate with its unit suffix; for example rate "5.6" with loanRateType "1" becomes
	 * "5.6‰", otherwise "5.6%".
	 */
	private String rateValueData;

	/**
	 * Index i here pairs with entry i of the string array R.array.sns in createShareContent, so
	 * that array needs at least as many entries as there are icons.
	 */
	private static final int[] SNS_ICONS = {R.drawable.sns_weixin_icon, R.drawable.sns_weixin_timeline_icon,
			R.drawable.sns_qqfriends_icon,};

	private TextView businessDescribe;
	private android.app.AlertDialog mSnsDialog;
	private AlertDialog.Builder alertDialogBuild;
	private AlertDialog alertDialog;

	/**
	 * When true, leaving through the title bar or the back key sets result 11 before finishing.
	 */
	private boolean needRefresh = false;
	
	/**
	 * Set to false only when the response's rateListOn is "1"; it is sent along to the application
	 * screens as the rateListOff extra.
	 */
	private boolean rateListOff = true;// 利率列表开关

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// setview runs before the request, and submitFlag is read before it too, because initView,
		// called from the response handler, reads submitFlag.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_detail);
		setview();

		submitFlag = getIntent().getStringExtra("submitFlag");
		getProductDetail();
		// The share dialog is built up front so the share button listener only has to show it.
		buildSnsDialog();

		setShareListern();

	}

	private void setview() {
		// This screen swaps the phone icon for the share icon in the shared title bar.
		findViewById(R.id.tel_dialog).setVisibility(View.INVISIBLE);
		findViewById(R.id.share).setVisibility(View.VISIBLE);
	}

	/**
	 * 构建分享主体界面
	 * @return view
	 */
	private View createShareContent() {

		// Inflated with no parent because the view is handed to the dialog builder, which attaches
		// it.
		View v = LayoutInflater.from(this).inflate(R.layout.share_grid, null);
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		// 初始化分享图标
		String[] snsDesc = getResources().getStringArray(R.array.sns);
		// Builds one map per icon, keyed "img" and "desc" to match the SimpleAdapter's from/to
		// arrays below.
		for (int i = 0; i < SNS_ICONS.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("img", SNS_ICONS[i]);
			map.put("desc", snsDesc[i]);
			items.add(map);
		}

		// 初始化适配器
		SimpleAdapter adapter = new SimpleAdapter(this, items, R.layout.share_grid_item, new String[] { "img", "desc" },
				new int[] { R.id.sns_img, R.id.sns_desc });

		GridView gridView = (GridView) v.findViewById(R.id.share_grid);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Switching on the icon id rather than the position keeps each share target tied
				// to its icon; every branch builds the link as base_url plus url_share_loan plus
				// "?id=" and MainApplication.productId, uses the loan title and business
				// description as text, then closes the dialog.
				int iconId = SNS_ICONS[position];
				switch (iconId) {
					case R.drawable.sns_weixin_icon:
						ShareUtils.sendWXRequest(LoanProductDetailActivity.this, false, getString(R.string.base_url) + getString(R.string.url_share_loan) + "?id=" + MainApplication.productId, mloanListEntity.getLoanTitle(), mloanListEntity.getBusinessDescribe());
						mSnsDialog.dismiss();
						break;
					case R.drawable.sns_weixin_timeline_icon:
						// Same call as the first icon but with the boolean flag true.
						ShareUtils.sendWXRequest(LoanProductDetailActivity.this, true, getString(R.string.base_url) + getString(R.string.url_share_loan) + "?id=" + MainApplication.productId, mloanListEntity.getLoanTitle(), mloanListEntity.getBusinessDescribe());
						mSnsDialog.dismiss();
						break;
					case R.drawable.sns_qqfriends_icon:
						ShareUtils.shareToQQ(LoanProductDetailActivity.this, mloanListEntity.getLoanTitle(), mloanListEntity.getBusinessDescribe(), getString(R.string.base_url) + getString(R.string.url_share_loan) + "?id=" + MainApplication.productId);
						mSnsDialog.dismiss();
						break;
				}

			}

		});

		return v;
	}

	/**
	 * 构建分享弹窗
	 */
	private void buildSnsDialog() {

		View shareContent = createShareContent();
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
		builder.setView(shareContent);
		mSnsDialog = builder.create();
		// Lets a tap outside the grid dismiss the share dialog without choosing a target.
		mSnsDialog.setCanceledOnTouchOutside(true);

	}

	/**
	 * 设置分享按钮监听器
	 */
	private void setShareListern() {

		ImageView share = (ImageView) findViewById(R.id.share);
		share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Clicks before the detail response arrives are ignored, since every share branch
				// reads mloanListEntity.
				if (mloanListEntity != null)
					mSnsDialog.show();

			}

		});

	}


	private void getProductDetail() {
		// The endpoint URL is the base URL resource joined with the product-detail path resource.
		String url = getString(R.string.base_url) + getString(R.string.url_loan_product_detail);

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("productId", MainApplication.productId);
		// The listener returned here does all parsing and view setup once the reply arrives;
		// errors go through the default error handler with the same listener.
		RequestManager.ExtendListener extListener = handleResponse(false);
		DataRequest dataRequest = new DataRequest(Request.Method.POST, url, params,
				RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
				RequestManager.getDefaultErrorHandler(this, extListener), false);
		RequestManager.addRequest(dataRequest, TAG);

	}

	/**
	 * Maps a type to one text of the loaded product: 0 gives applyDescribe, 1 materialRequest, 2
	 * rateDescribe; any other type returns a single space, and mloanListEntity must already be
	 * set.
	 */
	public String getValue(int type) {
		String value = " ";
		if (type == 0) {
			value = mloanListEntity.getApplyDescribe();
		}
		if (type == 1) {
			value = mloanListEntity.getMaterialRequest();
		}
		if (type == 2) {
			value = mloanListEntity.getRateDescribe();
		}
		return value;

	}

	@Override
	protected void onResume() {
		// Records this activity as MainApplication.currActivity each time it returns to the
		// foreground; onActivityResult does the same.
		MainApplication.currActivity = this;
		super.onResume();
	}

	private ViewGroup mTabs;
	private List<Fragment> mFragList;

	private ViewPager mViewPager;

	private FragmentViewPagerAdapter mViewPageAdapter;

	private void setupViewPager() {
		// The layout's view is a CustomViewPager but is stored as a plain ViewPager.
		mViewPager = (CustomViewPager) findViewById(R.id.product_detail_viewpager);
		mViewPageAdapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), mFragList);
		mViewPager.setAdapter(mViewPageAdapter);
		mViewPager.setCurrentItem(0);
		// A limit of 3 keeps every page alive, since setupTab creates at most two fragments.
		mViewPager.setOffscreenPageLimit(3);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int index) {
				// Clicking the tab runs its onClickHeader listener; that listener does nothing for
				// an already selected tab, so this does not bounce back into setCurrentItem.
				mTabs.getChildAt(index).performClick();
                // Returning to the first page pushes the business description into its fragment
                // again.
                if (index == 0)
					((ProductionViewpagerFragment) mFragList.get(0)).setText(mloanListEntity.getBusinessDescribe());
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

	}

    /**
     *设置tabs
     */
    private void setupTab(String isSingleRate, JSONObject data) {
        mTabs = (ViewGroup) findViewById(R.id.header_bar);
        RadioButton mRadioButton = (RadioButton) mTabs.getChildAt(0);
        // The first tab starts checked and selected, matching the pager's initial item 0.
        mRadioButton.setChecked(true);

        //设置tab的数量
        int tabCount = mTabs.getChildCount();
        // The second tab shows only when rateListOn is "1" and isSingleRate is not "1"; for
        // example rateListOn "1" with isSingleRate "0" gives 2 tabs, while rateListOn "0" gives 1
        // whatever isSingleRate is.
        if ("1".equals(data.optString("rateListOn"))) {
            if ("1".equals(isSingleRate)) {
                tabCount = 1;
                mTabs.getChildAt(1).setVisibility(View.GONE);
            } else {
                tabCount = 2;
                mTabs.getChildAt(1).setVisibility(View.VISIBLE);
            }
        } else {
            tabCount = 1;
            mTabs.getChildAt(1).setVisibility(View.GONE);
        }

        mFragList = new ArrayList<>();
        for (int i = 0; i < tabCount; i++) {
            View mTab = mTabs.getChildAt(i);
            // Tab 0 gets a ProductionViewpagerFragment with type 0 and a "demand" argument of 0.
            if (i == 0) {
                mTab.setSelected(true);
                mTab.setOnClickListener(onClickHeader());
                ProductionViewpagerFragment fragment = new ProductionViewpagerFragment();
                fragment.setType(i);
                Bundle mBundle = new Bundle();
                mBundle.putInt("demand", i);
                fragment.setArguments(mBundle);
                mFragList.add(fragment);
            } else {
                mTab.setOnClickListener(onClickHeader());
                ProductionRateViewPagerFragment fragment = new ProductionRateViewPagerFragment();
                // The rate fragment takes rateDescEntity and rateType, so setupTab must run after
                // handleResponse has filled both.
                fragment.setData(rateDescEntity, rateType);
                Bundle mBundle = new Bundle();
                fragment.setArguments(mBundle);
                mFragList.add(fragment);
            }
        }
    }

	/**
	 * Each call returns a new listener; a click on an unselected tab compares ids across all
	 * header children, selects the match, deselects the others and moves the pager to the matched
	 * index, so mViewPager must be set before any tab is clicked.
	 */
	private View.OnClickListener onClickHeader() {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!v.isSelected()) {
					int count = mTabs.getChildCount();
					int setPos = 0;
					for (int i = 0; i < count; i++) {
						View view = mTabs.getChildAt(i);
						if (v.getId() == view.getId()) {
							view.setSelected(true);
							setPos = i;
						} else {
							view.setSelected(false);
						}
					}
					mViewPager.setCurrentItem(setPos);
				}

			}
		};

	}

	/**
	 * Rate rows parsed from the response's rateDescribe array; the list is given to the rate
	 * fragment and sent as an extra to the application screens.
	 */
	private ArrayList<RateDescEntity> rateDescEntity;

    /**
     * Runs from the response handler after mloanListEntity is filled; it binds the header text
     * views, the banner and its animations, and the click listeners.
     */
    private void initView(){
		immediateApplication = (LinearLayout) findViewById(R.id.immediate_application);
		immediateApplication.setOnClickListener(this);
        findViewById(R.id.title_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				// Unlike the back key, this exit does not reset MainApplication's apply state
				// before finishing.
				if (needRefresh)
					setResult(11);
                finish();
            }
        });
        title =(TextView) findViewById(R.id.title_loan);
		title.setText(""+mloanListEntity.getLoanTitle());
		rate =(TextView) findViewById(R.id.rate_loan);
        
		// 贷款额度范围
		money =(TextView) findViewById(R.id.money_loan);
		// Shows the range as min and max joined by a dash, for example "1000-50000".
		money.setText(mloanListEntity.getLoanMoneyMin() + "-" + mloanListEntity.getLoanMoneyMax());
		// 贷款期限范围
		term =(TextView) findViewById(R.id.term_loan);
		term.setText(mloanListEntity.getLoanTermMin() + "-" + mloanListEntity.getLoanTermMax());

		businessDescribe = (TextView) findViewById(R.id.business_describe);
		businessDescribe.setText(mloanListEntity.getBusinessDescribe());
        refreshLine = (LinearLayout) findViewById(R.id.refresh_line);
        refreshRemind = (TextView) findViewById(R.id.refresh_remind);
		findViewById(R.id.delete_item).setOnClickListener(this);
		// Fade-in of 500 ms for the banner; it has no end action, so the banner stays until it is
		// dismissed.
		showAnimation = new AlphaAnimation(0f, 1f);
		showAnimation.setDuration(500);
		showAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

			}
		});

		// Fade-out of 300 ms; only its end callback actually hides the banner and the empty_view
		// overlay.
		hideAnimation = new AlphaAnimation(1f, 0f);
		hideAnimation.setDuration(300);
		hideAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				refreshLine.setVisibility(View.GONE);
				
				findViewById(R.id.empty_view).setVisibility(View.GONE);
			}
		});

        // Runs after refreshLine, refreshRemind and the animations are bound, since ToastLine uses
        // all of them.
        if ("2".equals(submitFlag)) {
            ToastLine("提醒：您正在使用代报功能，替客户代为申报");
        }
		findViewById(R.id.tel_dialog).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the phone dialog with the support number from R.string.custom_tel.
				DialogUtils.phoneDialog(LoanProductDetailActivity.this, "若有疑问，可咨询客户热线", getResources()
						.getString(R.string.custom_tel), "取消", "拨打");

			}
		});
    }

	/**
	 * Shows the empty_view overlay and the banner with the given text, then starts the fade-in;
	 * the delete_item click closes it.
	 */
	private void ToastLine(String time) {

		findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
		refreshLine.setVisibility(View.VISIBLE);
		refreshRemind.setText(time);
		refreshLine.setAnimation(showAnimation);
		showAnimation.startNow();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.immediate_application:
			// 立即申请
		    if (CommonUtils.isBlank(getIntent().getStringExtra("creditType"))) {
                if (checkLoginAndName()) {
                    Intent it = new Intent(LoanProductDetailActivity.this, LoanApplyWithoutCreditActivity.class);
                    it.putExtra("maxMoney", maxMoney);
                    it.putExtra("maxMonth", maxTime);
                    it.putExtra("minMoney", minMoney);
                    it.putExtra("minMonth", minTime);
                    it.putExtra("rate", rateValueData);
                    it.putExtra("productId", productId);
                    it.putExtra("productName", productName);
                    it.putExtra("productTypeId", productTypeId);
                    it.putExtra("productTypeName", productTypeName);
                    it.putExtra("submitFlag", submitFlag);
                    it.putExtra("rateDescEntity", rateDescEntity);
                    it.putExtra("rateType", rateType);
					it.putExtra("rateListOff", rateListOff);
					it.putExtra("imgs", getIntent().getStringExtra("imgs"));

                    // Started for result APPLY so onActivityResult can finish this screen when the
                    // application ends.
                    startActivityForResult(it, APPLY);
                }
            } else
				getLoanAccount();
			break;
		case R.id.delete_item:
			// The fade-in is cleared before the fade-out is attached so the two animations never
			// both drive the banner.
			refreshLine.clearAnimation();
			refreshLine.setAnimation(hideAnimation);
			hideAnimation.startNow();
			break;
		}
	}

    /**
     * Does nothing unless checkLoginAndName passes; otherwise it posts the productId to ask
     * whether an order is already in process, and handleLoanCreditDataResponse picks the next
     * screen from the reply.
     */
    public void getLoanAccount() {
        if (checkLoginAndName()) {
            String urlG = getString(R.string.base_url) + getString(R.string.url_has_loan_order_in_process);
            HashMap<String, String> params = new HashMap<>();
            params.put("productId", productId);
            RequestManager.ExtendListener extListener = handleLoanCreditDataResponse();
            DataRequest dataRequest = new DataRequest(Request.Method.POST, urlG, params,
                    RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                    RequestManager.getDefaultErrorHandler(this, extListener), true);
            RequestManager.addRequest(dataRequest, TAG, true, true);
        }
    }

    private RequestManager.ExtendListener handleLoanCreditDataResponse() {
        return new RequestManager.ExtendListener() {

            @Override
            public boolean onJsonResponse(JSONObject response) throws JSONException {

                if (response == null) {
                    LogUtils.LOGD(TAG, "Skip update adapter data!");
                } else {
                    // success true means the reply carries a "process" code; success false takes
                    // the credit submission path below.
                    if (response.optBoolean("success", false)) {
                        // process "1" only shows a toast; "2" opens LoanMoneyApplyActivity with
                        // the product extras; "3" and "0" open CreateLoanDialogActivity with
                        // creditCheckType, "0" after a toast; any other code does nothing.
                        if ("1".equals(response.optString("process"))) {
                            //有未完成的申请单
                            ToastUtils.showShortToast("您有未完成的申请，请耐心等待完成后再次申请");
                        } else if ("2".equals(response.optString("process"))) {
                                Intent it = new Intent(LoanProductDetailActivity.this, LoanMoneyApplyActivity.class);
                                it.putExtra("maxMoney", maxMoney);
                                it.putExtra("maxMonth", maxTime);
                                it.putExtra("minMoney", minMoney);
                                it.putExtra("minMonth", minTime);
                                it.putExtra("rate", rateValueData);
                                it.putExtra("productId", productId);
                                it.putExtra("productName", productName);
                                it.putExtra("productTypeId", productTypeId);
                                it.putExtra("creditType",  getIntent().getStringExtra("creditType"));
                                it.putExtra("productTypeName", productTypeName);
                                it.putExtra("submitFlag", submitFlag);
                                it.putExtra("rateDescEntity", rateDescEntity);
                                it.putExtra("rateType", rateType);
                                it.putExtra("rateListOff", rateListOff);
								it.putExtra("imgs", getIntent().getStringExtra("imgs"));
                                startActivityForResult(it, APPLY);
                        } else if ("3".equals(response.optString("process"))) {
                            Intent intent = new Intent(LoanProductDetailActivity.this, CreateLoanDialogActivity.class);
                            intent.putExtra("creditCheckType", getIntent().getStringExtra("creditType"));
                            startActivity(intent);
                        } else if ("0".equals(response.optString("process"))) {
                            //未授信
                            ToastUtils.showShortToast("您未授信，请先提交授信");
                            Intent intent = new Intent(LoanProductDetailActivity.this, CreateLoanDialogActivity.class);
                            intent.putExtra("creditCheckType", getIntent().getStringExtra("creditType"));
                            startActivity(intent);
                        }
                    } else {
                        ToastUtils.showShortToast("您的可带额度不足，请先提交授信");

                        // Opens CustomerLoanActivity with a CreditLoanBean for this product,
                        // serialized to JSON under "data", with submitFlag "1" and type "0".
                        Intent intent = new Intent(LoanProductDetailActivity.this, CustomerLoanActivity.class);
                        CreditLoanBean bean = new CreditLoanBean();
                        bean.setProductId(productId);
                        bean.setProductName(productName);
                        bean.setProductTypeId(productTypeId);
                        bean.setProductTypeName(productTypeName);
                        bean.setSubmitFlag("1");
                        intent.putExtra("productId", productId);
                        intent.putExtra("creditType", getIntent().getStringExtra("creditType"));
                        intent.putExtra("isFrist", "1");
						intent.putExtra("imgs", getIntent().getStringExtra("imgs"));
                        intent.putExtra("data", new Gson().toJson(bean));
                        intent.putExtra("type", "0");
                        startActivityForResult(intent, APPLY);
                    }
                }

                // Every path of this handler returns true, including the null response; the array
                // and error callbacks return false.
                return true;
            }

            @Override
            public boolean onJsonArrayResponse(JSONArray response) {
                return false;
            }

            @Override
            public boolean onError(VolleyError error) {
                return false;
            }
        };

    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		MainApplication.currActivity = this;
		// Closes the share dialog if it is still open when a started screen returns.
		if (mSnsDialog != null && mSnsDialog.isShowing()) {
			mSnsDialog.dismiss();
		}
		// SETBACK from an application screen resets the shared apply state to a new
		// ApplyLoanEntity and empty delImg and imgDataMain lists, the same reset the back key
		// does, then finishes.
		if (requestCode == APPLY && resultCode == SETBACK) {

			MainApplication.applyLoanEntity = new ApplyLoanEntity();

			MainApplication.delImg = new ArrayList<>();

			MainApplication.imgDataMain = new ArrayList<>();

			finish();

		}
		// A successful login sets result 11 and closes this screen, so the user comes back to the
		// caller rather than here.
		if (requestCode == LOGIN && resultCode == RESULT_OK) {
			setResult(11);
			finish();
		}
		// Result 11 is passed on as 12.
		if (requestCode == APPLY && resultCode == 10) {
			// Result 10 from an application screen closes this screen without setting any result.
			finish();
		}
		if (requestCode == APPLY && resultCode == 11) {
			setResult(12);
			finish();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key resets the shared apply state, sets result 11 if needRefresh is true,
		// finishes, and returns true so default back handling does not also run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			MainApplication.applyLoanEntity = new ApplyLoanEntity();

			MainApplication.delImg = new ArrayList<>();

			MainApplication.imgDataMain = new ArrayList<>();

			if (needRefresh)
				setResult(11);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}

    /**
     * 校验是否登录校验实名认证 第一步是登录 第二步是实名认证
     */
    public Boolean checkLoginAndName() {
        // Login is checked first and certification only after it; login starts for result LOGIN,
        // certification does not, and both blocking cases return false so callers start nothing.
        if (!MainApplication.isLogin()) {
            ToastUtils.showToast(this, "请先登录");
            Intent intent = new Intent(LoanProductDetailActivity.this, LoginActivity.class);
            startActivityForResult(intent, LOGIN);
            return false;
        } else if (!MainApplication.isIdCertified()) {
            ToastUtils.showToast(this, "您尚未实名认证，请先填写完整的个人信息，才可继续操作");
            startActivity(new Intent(LoanProductDetailActivity.this, AuthenticationActivity.class));
            return false;
        } else {
            return true;
        }
    }

            /**
             * 响应数据处理逻辑
             *
             */

	private RequestManager.ExtendListener handleResponse(final boolean clear) {
		// Parses the detail reply and builds the whole screen; a null reply is only logged,
		// success false shows the data_error toast, and a JSONException from a missing "data"
		// array or element is logged and shows the same toast.
		return new RequestManager.ExtendListener() {

			@Override
			public boolean onJsonResponse(JSONObject response) {
				if (response == null) {
					LogUtils.LOGD(TAG, "Skip update adapter data!");
				} else {
					try {
						if (response.optBoolean("success", false)) {
							JSONArray jArray = response.getJSONArray("data");

                            // Only the first product in "data" is used; an empty array throws here
                            // and ends in the catch below.
                            JSONObject content = jArray.getJSONObject(0);

                            mloanListEntity = new LoanListEntity();
                            mloanListEntity.setLoanId(content.optString("id"));
                            mloanListEntity.setLoanMoneyMax(content.optString("maxMoney"));
                            mloanListEntity.setLoanMoneyMin(content.optString("minMoney"));
                            mloanListEntity.setLoanTermMax(content.optString("maxMonth"));
                            mloanListEntity.setLoanTermMin(content.optString("minMonth"));
                            mloanListEntity.setLoanWay(content.optString("loanway"));
                            mloanListEntity.setLoanRate(content.optString("rate"));
                            mloanListEntity.setLoanTitle(content.optString("name"));
                            mloanListEntity.setMaterialRequest(content.optString("materialRequest"));
                            mloanListEntity.setBusinessDescribe(content.optString("businessDescribe"));
                            mloanListEntity.setRateDescribe(content.optString("rateDescribe"));
                            mloanListEntity.setApplyDescribe(content.optString("applyDescribe"));

                            // Copied again into plain fields because the application intents read
                            // these fields, not mloanListEntity.
                            maxTime = content.optString("maxMonth");
                            maxMoney =  content.optString("maxMoney");
                            minMoney = content.optString("minMoney");
                            minTime = content.optString("minMonth");

                            if ("1".equals(content.optString("loanRateType"))) {
                                rateValueData = content.optString("rate")+"‰";
                            } else {
                                rateValueData = content.optString("rate")+"%";
                            }

                            productId = content.optString("id");
                            productTypeId = content.optString("productTypeId");
                            productTypeName = content.optString("productTypeName");
                            productName = content.optString("name");

                            // Stores the product type on MainApplication's shared apply entity so
                            // later application screens can read it from there.
                            MainApplication.applyLoanEntity.getLoanOrder().setProductTypeName(content.optString("productTypeName"));
                            MainApplication.applyLoanEntity.getLoanOrder().setProductTypeId(content.optString("productTypeId"));

                            // initView must run before the rate formatting below because it binds
                            // the rate text view.
                            initView();

                            // Single-rate products show minRate formatted with two decimals plus a
                            // unit suffix, for example "5.6" becomes "5.60" and then "5.60%"; a
                            // blank minRate leaves the label empty.
                            if ("1".equals(content.optString("isSingleRate"))) {
                                //单一利率
                                rateType = content.optString("loanRateType");
                                findViewById(R.id.single_rate_show).setVisibility(View.VISIBLE);
                                rateDescEntity = new ArrayList<>();
                                Gson gson = new Gson();
                                try {
                                    JSONArray rateArray = content.getJSONArray("rateDescribe");
                                    for (int i = 0;i <rateArray.length();i++) {
                                        JSONObject rateValue = rateArray.getJSONObject(i);
                                        RateDescEntity data = gson.fromJson(String.valueOf(rateValue), RateDescEntity.class);
                                        rateDescEntity.add(data);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

								String value = content.optString("minRate");
								if (CommonUtils.isBlank(value)) {
									rate.setText("");
								} else {
									DecimalFormat df = new DecimalFormat("#0.00");
									value = df.format(Float.parseFloat(value));

									if ("1".equals(content.optString("loanRateType"))) {
										value = value + "‰";
									} else {
										value = value + "%";
									}
									// Values containing "." are styled by
									// DensityUtils.setTextStyle with sizes 15 and 13; values
									// without a dot are set plain at text size 15.
									if (value.contains(".")) {
										SpannableStringBuilder data = DensityUtils.setTextStyle(LoanProductDetailActivity.this, value, 15, 13);
										rate.setText(data);
									} else {
										rate.setText(value);
										rate.setTextSize(15);
									}
								}
                            } else {
                                // Multi-rate products choose the label from the parsed rows: one
                                // row shows its rate, more than one shows a min-to-max range, and
                                // no rows leave the label empty.
                                findViewById(R.id.single_rate_show).setVisibility(View.GONE);
                                rateDescEntity = new ArrayList<>();
                                Gson gson = new Gson();
                                try {
                                    JSONArray rateArray = content.getJSONArray("rateDescribe");
                                    for (int i = 0;i <rateArray.length() ;i++) {
                                        JSONObject rateValue = rateArray.getJSONObject(i);
                                        RateDescEntity data = gson.fromJson(String.valueOf(rateValue), RateDescEntity.class);
                                        rateDescEntity.add(data);
                                    }
                                    rateType = content.optString("loanRateType");
                                    if (rateDescEntity.size() == 1) {
                                        findViewById(R.id.single_rate_show).setVisibility(View.VISIBLE);
                                        String value;
                                        if ("1".equals(content.optString("loanRateType"))) {
                                            value = rateDescEntity.get(0).getRate() + "‰";
                                        } else {
                                            value = rateDescEntity.get(0).getRate() + "%";
                                        }
                                        if (value.contains(".")) {
                                            SpannableStringBuilder data = DensityUtils.setTextStyle(LoanProductDetailActivity.this, value, 15, 13);
                                            rate.setText(data);
                                        } else {
                                            rate.setText(value);
                                            rate.setTextSize(15);
                                        }
                                    } else if (rateDescEntity.size() > 1) {
                                        String minValue = rateDescEntity.get(0).getRate();
                                        String maxValue = rateDescEntity.get(0).getRate();
                                        // Scans every row, keeping the original strings of the
                                        // smallest and largest rate; for example rows "4.5", "6",
                                        // "5.2" give min "4.5" and max "6".
                                        for (int i = 0; i < rateDescEntity.size(); i++) {
                                            if (Double.parseDouble(minValue) >= Double.parseDouble(rateDescEntity.get(i).getRate())) {
                                                minValue = rateDescEntity.get(i).getRate();
                                            }
                                            if (Double.parseDouble(maxValue) <= Double.parseDouble(rateDescEntity.get(i).getRate())) {
                                                maxValue = rateDescEntity.get(i).getRate();
                                            }
                                        }

                                        // Rates that compare equal as floats, such as "5" and
                                        // "5.0", collapse to one value, shown as maxValue with the
                                        // same styling as a single row.
                                        if (Float.parseFloat(minValue) == Float.parseFloat(maxValue)) {
                                            //最大值与最小值相等
                                            findViewById(R.id.single_rate_show).setVisibility(View.VISIBLE);
                                            String value;
                                            if ("1".equals(content.optString("loanRateType"))) {
                                                value = maxValue + "‰";
                                            } else {
                                                value = maxValue + "%";
                                            }
                                            if (value.contains(".")) {
                                                SpannableStringBuilder data = DensityUtils.setTextStyle(LoanProductDetailActivity.this, value, 15, 13);
                                                rate.setText(data);
                                            } else {
                                                rate.setText(value);
                                                rate.setTextSize(15);
                                            }
                                        } else {
                                            // Keeps the lower rate first in the range.
                                            if (Float.parseFloat(minValue) > Float.parseFloat(maxValue)) {
                                                String aa = minValue;
                                                minValue = maxValue;
                                                maxValue = aa;
                                            }

                                            if ("1".equals(content.optString("loanRateType"))) {
                                                minValue = minValue + "‰";
                                                maxValue = maxValue + "‰";
                                            } else {
                                                minValue = minValue + "%";
                                                maxValue = maxValue + "%";
                                            }

                                            SpannableStringBuilder resultValue;
                                            // The range is built as the min text, then "\n~\n" at
                                            // size 10, then the max text, stacking them on three
                                            // lines; for example "4.5%\n~\n6%".
                                            if (minValue.contains(".")) {
                                                resultValue = DensityUtils.setTextStyle(LoanProductDetailActivity.this, minValue, 15, 13);
                                            } else {
                                                resultValue = SpannableStringBuilder.valueOf(minValue);
                                                rate.setTextSize(15);
                                            }
                                            SpannableStringBuilder data = DensityUtils.setTextStyle(LoanProductDetailActivity.this, "\n~\n", 10, 10);
                                            resultValue.append(data);

                                            if (maxValue.contains(".")) {
                                                data = DensityUtils.setTextStyle(LoanProductDetailActivity.this, maxValue, 15, 13);
                                                resultValue.append(data);

                                            } else {
                                                // A max without a dot gets an absolute size of 15 dp
                                                // converted to pixels over its whole length, so it
                                                // matches the text size 15 set on the view.
                                                int a = DensityUtils.dp2px(LoanProductDetailActivity.this, 15);
                                                SpannableStringBuilder sb = new SpannableStringBuilder(maxValue);
                                                AbsoluteSizeSpan one = new AbsoluteSizeSpan(a);
                                                sb.setSpan(one, 0, maxValue.length(), SpannableString.SPAN_INCLUSIVE_INCLUSIVE);
                                                resultValue.append(sb);
                                                rate.setTextSize(15);
                                            }

                                            rate.setText(resultValue);
                                        }

                                    } else {
                                        rate.setText("");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }


                            }
                            
                            // rateListOff is the inverse of rateListOn being "1"; setupTab reads
                            // rateListOn from the content itself, not this field.
                            if ("1".equals(content.optString("rateListOn")))
                            	rateListOff = false;
                            else
                            	rateListOff = true;

                            // Order matters: setupTab builds mFragList, setupViewPager hands it to
                            // the adapter, and setViewpagerOne needs both the list and
                            // mloanListEntity.
                            setupTab(content.optString("isSingleRate"), content);
                            setupViewPager();
                            setViewpagerOne();
                        } else {
                            CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.data_error);
                        }
                    } catch (JSONException e) {
                        LogUtils.LOGE(TAG, "", e);
                        CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.data_error);
                    }
				}
				return true;
			}

			@Override
			public boolean onJsonArrayResponse(JSONArray response) {
				return false;
			}

			@Override
			public boolean onError(VolleyError error) {
				return false;
			}
		};
	}

	/**
	 * Pushes the business description into the first page's fragment; mFragList must already hold
	 * it, so this runs only after setupTab.
	 */
	private void setViewpagerOne(){
		//设置viewpager第一个页面
		((ProductionViewpagerFragment) mFragList.get(0)).setText(mloanListEntity.getBusinessDescribe());
	}

	@Override
    public void onDestroy() {
        super.onDestroy();
    }

}
