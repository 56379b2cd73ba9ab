/*
 * Hosts the credit card approval lists in a ViewPager, one CreditWorkBenchBaseFragment per header
 * tab, each filtered by its own status. setupTab builds the fragment list and tab listeners, so it
 * must run before setupViewPager, which hands that list to the pager adapter. Tab clicks and page
 * swipes keep each other in step: a click moves the pager, and a page change clicks the matching
 * tab. startTypeAct, robBill and the listener from handleResponse all open
 * CreditCardApprovalActivity with the item's id and full JSON under request code APPLY.
 */
package com.sybero.credit_card.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.android.volley.VolleyError;
import com.sybero.bsd.R;
import com.sybero.bsd.io.RequestManager;
import com.sybero.bsd.ui.activities.BaseActivity;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.widget.adapters.FragmentViewStateAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreditWorkbenchActivity extends BaseActivity {

	public static final String TAG = LogUtils.makeLogTag(CreditWorkbenchActivity.class);
	public static int APPLY = 10;
	private ViewGroup mTabs;
	private ViewPager mViewPager;
	private FragmentViewStateAdapter mViewPageAdapter;
	private List<Fragment> mFragList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_credit_workbench);

		setupActionBar();
		setupTab();
		setupViewPager();
	}
	
	private void setupActionBar() {
		Toolbar mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(mActionBarToolbar);
		getSupportActionBar().setTitle("信用卡审批");
		
		mActionBarToolbar.setNavigationIcon(R.drawable.ic_back);
		mActionBarToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void setupTab() {
		mTabs = (ViewGroup) findViewById(R.id.header_bar);

		mTabs.setVisibility(View.VISIBLE);
		// Assumes the header holds at least one child and that the first is a RadioButton; it is
		// checked and marked selected to match pager page 0.
		RadioButton firstTab = (RadioButton) mTabs.getChildAt(0);
		firstTab.setChecked(true);
		int count = mTabs.getChildCount();
		mFragList = new ArrayList<Fragment>();
		// Child 0 gets status 1, child 1 gets status 2 and every later child gets status 3, so the
		// fragment list index equals the tab index.
		for (int i = 0; i < count; i++) {
			View each = mTabs.getChildAt(i);
			if (i == 0) {

				each.setSelected(true);
				each.setOnClickListener(onClickHeader());
				CreditWorkBenchBaseFragment frag = new CreditWorkBenchBaseFragment();
				frag.setStatus("1");
				mFragList.add(frag);
			} else if (i == 1) {
				each.setOnClickListener(onClickHeader());
				CreditWorkBenchBaseFragment frag = new CreditWorkBenchBaseFragment();
				frag.setStatus("2");
				mFragList.add(frag);
			} else {
				each.setOnClickListener(onClickHeader());

				CreditWorkBenchBaseFragment frag = new CreditWorkBenchBaseFragment();
				frag.setStatus("3");
				mFragList.add(frag);
			}
		}
	}

	private View.OnClickListener onClickHeader() {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clicking the already selected tab does nothing. Tabs are matched by view id, so
				// each tab needs a distinct id; the index of the match becomes the pager position.
				if (!v.isSelected()) {
					int selectPos = 0;
					int count = mTabs.getChildCount();
					for (int i = 0; i < count; i++) {
						View tab = mTabs.getChildAt(i);
						if (v.getId() == tab.getId()) {
							tab.setSelected(true);
							selectPos = i;
						} else {
							tab.setSelected(false);
						}
					}
					mViewPager.setCurrentItem(selectPos);
				}
			}
		};
	}

	private void setupViewPager() {

		mViewPager = (ViewPager) findViewById(R.id.product_detail_viewpager);
		mViewPageAdapter = new FragmentViewStateAdapter(
				getSupportFragmentManager(), mFragList);
		mViewPager.setAdapter(mViewPageAdapter);

		mViewPager.setCurrentItem(0);
		// With three tabs, a limit of 3 keeps every fragment alive, so switching tabs does not
		// rebuild their views.
		mViewPager.setOffscreenPageLimit(3);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Clicking a tab that is already selected does nothing, so a tab click that moved
				// the pager does not start a loop here.
				View view = mTabs.getChildAt(position);
				view.performClick();
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
									   int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}


	public void startTypeAct(JSONObject data) {
			Intent intent = new Intent(this, CreditCardApprovalActivity.class);
			intent.putExtra("id", data.optString("id"));
			// The whole item travels as its JSON text so the approval screen can rebuild it.
			intent.putExtra("data", String.valueOf(data));
			startActivityForResult(intent, APPLY);
	}

	public void robBill(int type, JSONObject data) {
		Intent intent = new Intent(this, CreditCardApprovalActivity.class);
		intent.putExtra("id", data.optString("id"));
		intent.putExtra("data", String.valueOf(data));
		startActivityForResult(intent, APPLY);
    }

    /**
     * On success, the item text in jsonValue is parsed again to get its id and opened for
     * approval; if it is not valid JSON, the stack trace is printed and nothing opens.
     */
    private RequestManager.ExtendListener handleResponse(final int type, final String jsonValue) {
        return new RequestManager.ExtendListener() {
            @Override
            public boolean onJsonResponse(JSONObject jObj) {
                if (jObj == null) {
                    LogUtils.LOGD(TAG, "Skip update adapter data!");
                    return true;
                }
                if (jObj.optBoolean("success", false)) {
					JSONObject itemD;
					try {
						itemD = new JSONObject(jsonValue);

						Intent intent = new Intent(CreditWorkbenchActivity.this,CreditCardApprovalActivity.class);
						intent.putExtra("id", itemD.optString("id"));
						intent.putExtra("data", jsonValue);
						startActivityForResult(intent, APPLY);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					// responseCode 1 sets errValue 1 and 3 leaves it at 0, so both show the busy
					// toast; any other non-empty code becomes -1 and shows nothing, and an empty
					// code skips the checks.
					String errCode = jObj.optString("responseCode");
					if (errCode.length() > 0) {
						int errValue = 0;
						switch (errCode) {
							case "1":
								errValue = 1;
								break;
							case "3":
								break;
							default:
								errValue = -1;
								break;
						}
						switch (errValue) {
							case 0:
								CommonUtils.showToast("系统正忙");
								break;
							case 1:
								CommonUtils.showToast("系统正忙");
								break;
							default:
								break;
						}
					}
				}
				return true;
			}

            // Array replies and errors are left unhandled here and return false.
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
