/*
 * Shows a service screen with a cycling banner over a three-column grid of service options that
 * the launching screen passes in. onCreate binds the views, then initData builds the banner
 * entries, parses the "data" extra into ServiceOptionModel items for the grid adapter and sets the
 * header from the "title" extra, and initToolBar wires the header buttons. findView must run
 * first, because initData uses the views it looks up. The banner cycle starts in onResume and is
 * halted through pushImageCycle in onPause and onDestroy.
 */
package com.sybero.bsd.ui.activities.serve;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.listeners.ImageCycleViewListener;
import com.sybero.bsd.ui.activities.BaseActivity;
import com.sybero.bsd.ui.activities.usercenter.UserCenterActivity;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.utils.PreferenceUtil;
import com.sybero.bsd.widget.HomeLinelayout;
import com.sybero.bsd.widget.adapters.ServerItemFgAdapter;
import com.sybero.bsd.widget.model.BannerEntities;
import com.sybero.bsd.widget.model.ServiceOptionModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class CustomerServiceLowerActivity extends BaseActivity {
    public final String TAG = LogUtils.makeLogTag(CustomerServiceLowerActivity.class);
    private RecyclerView mRecyclerView;
    private ServerItemFgAdapter mAdapter;
    private int colors[] = {R.color.color_ff697a, R.color.color_3d98ff, R.color.color_fc9720, R.color.color_23d2c0};
    private ImageView mBgLeft;
    private ImageView mBgRight;
    private ImageCycleViewListener mAdCycleViewListener;
    private String[] imageUrls = new String[]{
            "drawable://2130837754",
            "drawable://2130837755",
            "drawable://2130837756",
            "drawable://2130837753",
    };

    private ArrayList<BannerEntities> infoList = new ArrayList<>();
    private HomeLinelayout homeLinelayout;
    /**
     * Options parsed from the "data" extra; the same list is handed to ServerItemFgAdapter, so it
     * must be filled before the adapter is built.
     */
    ArrayList<ServiceOptionModel> data = new ArrayList<>();
    String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_service_lower);
        // Order matters: initData touches homeLinelayout, mBgLeft and mBgRight, which are null
        // until findView has run.
        findView();
        initData();
        initToolBar();
    }

    @Override
    public void onPause() {//stop循环
        super.onPause();
        // Halts banner rotation while the screen is not in front; onResume starts it again.
        homeLinelayout.pushImageCycle();
    }

    @Override
    public void onDestroy() {//销毁循环
        super.onDestroy();
        homeLinelayout.pushImageCycle();
    }


    private void findView() {
        mBgLeft = (ImageView) findViewById(R.id.bg_left);
        mBgRight = (ImageView) findViewById(R.id.bg_right);
        homeLinelayout = (HomeLinelayout) findViewById(R.id.ad_view);
    }

    private void initToolBar() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Tapping the title closes the screen just like the back button.
        findViewById(R.id.title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.user_center).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(CustomerServiceLowerActivity.this, UserCenterActivity.class));
            }
        });
    }

    @Override
    public void onResume() {
        // Records this screen in the app-wide static before the banner restarts, so other code can
        // reach the screen now in front.
        MainApplication.currActivity = this;
        homeLinelayout.startImageCycle();
        super.onResume();
    }

    private void initData() {
        // A non-empty "serverUrls" preference is split on commas, one banner per piece; for
        // example "a,b" gives two entries with content "0" and "1". An empty preference falls back
        // to a single bundled drawable entry with content "0".
        if (PreferenceUtil.getString("serverUrls", "").length() > 0) {
            String[] urlS = PreferenceUtil.getString("serverUrls", "").split("[,]");
            for (int i = 0; i < urlS.length; i++) {
                BannerEntities info = new BannerEntities();
                info.setUrl(urlS[i]);
                info.setContent(i + "");
                infoList.add(info);
            }
        } else {
            BannerEntities info = new BannerEntities();
            info.setUrl("drawable://2130837692");
            info.setContent("0");
            infoList.add(info);
        }
        mAdCycleViewListener = new ImageCycleViewListener() {

            @Override
            public void onImageClick(BannerEntities info, int position, View imageView) {

            }

            @Override
            public void displayImage(String imageURL, ImageView imageView) {
                ImageLoader.getInstance().displayImage(imageURL, imageView);// 此处本人使用了ImageLoader对图片进行加装！
            }
        };
        homeLinelayout.setImageResources(infoList, mAdCycleViewListener);
        // Each array element is turned back into text and mapped by Gson into a
        // ServiceOptionModel. A JSONException is swallowed, so the grid shows whatever items were
        // parsed before the failure, or none.
        String json = getIntent().getStringExtra("data");
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                ServiceOptionModel model = new Gson().fromJson(jsonArray.optJSONObject(i).toString(), ServiceOptionModel.class);
                data.add(model);
            }
        } catch (JSONException e) {
        }

        name = getIntent().getStringExtra("title");
        ((TextView) findViewById(R.id.title)).setText((name == null) ? "" : name);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyle_view);
        // Three options per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(CustomerServiceLowerActivity.this, 3);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mAdapter = new ServerItemFgAdapter(this, data);
        mRecyclerView.setAdapter(mAdapter);

        // Both background images are shown once the grid is set up.
        mBgLeft.setVisibility(View.VISIBLE);
        mBgRight.setVisibility(View.VISIBLE);

    }
}
