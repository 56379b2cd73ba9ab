/*
 * Shows one news category at a time beneath an auto-cycling banner, with a spinner to switch
 * categories and a search bar that can replace the spinner. The intent supplies the category list,
 * the starting index and a count. Each spinner selection builds a NewsFragment with the chosen
 * category's path and name, hides the previous fragment and adds the new one to fl_add_fragment.
 * Banner images come from the comma-separated "zxUrls" preference, or from a single built-in
 * drawable when that preference is empty. Search text and cancel go to newFg, the fragment added
 * last.
 */
package com.sybero.bsd.ui.activities.news;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.listeners.ImageCycleViewListener;
import com.sybero.bsd.ui.activities.BaseActivity;
import com.sybero.bsd.ui.fragments.news.NewsFragment;
import com.sybero.bsd.utils.PreferenceUtil;
import com.sybero.bsd.widget.HomeLinelayout;
import com.sybero.bsd.widget.SearchTable;
import com.sybero.bsd.widget.adapters.SpinnerSimpleAdapter;
import com.sybero.bsd.widget.model.BannerEntities;
import com.sybero.bsd.widget.model.NewsSmallValueModel;

import java.util.ArrayList;

public class NewsFragmentActivity extends BaseActivity {
    Spinner mTitleSpinner;
    private TextView mCancel;
    private SearchTable mSearchEt;
    private ImageView mSearch;
    /**
     * 广播图列表
     */
    private ImageCycleViewListener mAdCycleViewListener;
    private HomeLinelayout homeLinelayout;
    private ArrayList<NewsSmallValueModel> mData;
    /**
     * Read from the intent and copied unchanged into every fragment's arguments.
     */
    private int count;
    /**
     * Starting spinner index from the intent, 0 when absent.
     */
    private int position;
    /**
     * Replaced on each spinner selection, so search and clearSearch always reach the most recently
     * added fragment.
     */
    private NewsFragment newFg;
    private NewsFragment oldFg;
    private String imageUrls[] = {
            "drawable://2130837754", "drawable://2130837755",
            "drawable://2130837756", "drawable://2130837753",
    };
    private ArrayList<BannerEntities> infoList = new ArrayList<>();
    @Override
    public void onResume(){
        MainApplication.currActivity = this;
        // Banner cycling runs only while the activity is in the foreground: it starts here and
        // stops in onPause, and again in onDestroy.
        homeLinelayout.startImageCycle();
        super.onResume();
    }

    @Override
    public void onPause(){
        super.onPause();
        homeLinelayout.pushImageCycle();
    }
    @Override
    public void onDestroy(){
        super.onDestroy();
        homeLinelayout.pushImageCycle();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_fragment_show_r);
        mTitleSpinner = (Spinner) findViewById(R.id.title_spinner);
        homeLinelayout = (HomeLinelayout) findViewById(R.id.ad_view);
        // Order matters here. The listener built by setImageCycle is passed to the banner in
        // initData, so running initData first would hand the banner a null listener. initView
        // reads the intent extras that its initTab call needs.
        setImageCycle();
        initView();
        initData();
    }

    private void initData() {
        // For example, "a.png,b.png" becomes two banners with contents "0" and "1". String.split
        // drops trailing empty strings, so "a,b," still gives two banners. An empty or unset
        // preference falls back to one banner with content "0".
        if (PreferenceUtil.getString("zxUrls","").length() > 0){
            String [] urlS = PreferenceUtil.getString("zxUrls","").split("[,]");
            for (int i = 0; i < urlS.length;i++){
                BannerEntities info = new BannerEntities();
                info.setUrl(urlS[i]);
                info.setContent(i+"");
                infoList.add(info);
            }
        }else{
            BannerEntities info = new BannerEntities();
            info.setUrl("drawable://2130837692");
            info.setContent("0");
            infoList.add(info);
        }
        homeLinelayout.setImageResources(infoList, mAdCycleViewListener);
    }

    private void setImageCycle() {
        mAdCycleViewListener = new ImageCycleViewListener() {

            @Override
            public void onImageClick(BannerEntities info, int position, View imageView) {

            }

            @Override
            public void displayImage(String imageURL, ImageView imageView) {
                ImageLoader.getInstance().displayImage(imageURL, imageView);
            }
        };
    }

    private void initView() {
        Intent args = getIntent();
        args.getStringExtra("path");
        String name = args.getStringExtra("name");
        // The "news_all_data" extra is required: initTab calls size() on this list and fails if it
        // is absent.
        mData = args.getParcelableArrayListExtra("news_all_data");
        position = args.getIntExtra("position", 0);
        count = args.getIntExtra("count", 0);
        initTab(name);

        // This fragment is never attached to the container. The spinner's first selection callback
        // replaces it with the fragment that is actually added.
        newFg = new NewsFragment();
        mSearch = (ImageView) findViewById(R.id.search);
        mSearchEt = (SearchTable) findViewById(R.id.search_et);
        mCancel = (TextView) findViewById(R.id.cancel);
        mTitleSpinner.setVisibility(View.VISIBLE);
        mSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCancel.setVisibility(View.VISIBLE);
                mSearchEt.setVisibility(View.VISIBLE);
                mTitleSpinner.setVisibility(View.GONE);
                mSearch.setVisibility(View.GONE);
                // Clicks the input so it takes focus, hides any keyboard tied to the search
                // field's window, then toggles the soft keyboard so it comes up for typing.
                mSearchEt.getEtInput().performClick();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mSearchEt.getWindowToken(), 0);
                //显示软键盘
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCancel.setVisibility(View.GONE);
                mSearchEt.setVisibility(View.GONE);
                mTitleSpinner.setVisibility(View.VISIBLE);
                mSearch.setVisibility(View.VISIBLE);
                // Restores the spinner row and calls clearSearch on the fragment added last.
                newFg.clearSearch();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mSearchEt.getWindowToken(), 0);
            }
        });
        mSearchEt.setListern(new SearchTable.SearchCallBack() {
            @Override
            public void back(boolean value, String textvalue) {
                // The boolean from the search field is ignored; only the text reaches the
                // fragment.
                newFg.search(textvalue);
            }
        });

    }
    private void initTab(String name){
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The spinner labels are the category names in list order, so a spinner index maps
        // directly onto mData.
        String[] dataArray = new String[mData.size()];
        for (int i = 0; i < mData.size(); i++) {
            dataArray[i] = mData.get(i).getName();
        }
        SpinnerSimpleAdapter adapter = new SpinnerSimpleAdapter(this, dataArray, false);
        adapter.setbgClor(Color.parseColor("#ffeabd"));
        mTitleSpinner.setAdapter(adapter);
        // Preselecting the intent's position makes the spinner's initial selection callback load
        // that category first.
        mTitleSpinner.setSelection(position);
        mTitleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position parameter shadows the field, so the arguments below carry the index
                // just picked, not the one from the intent.
                oldFg = (NewsFragment) getSupportFragmentManager().findFragmentById(R.id.fl_add_fragment);
                newFg = new NewsFragment();
                NewsSmallValueModel newsSmallValueModel = mData.get(position);
                Bundle argments = new Bundle();
                argments.putString("path", newsSmallValueModel.getPath());
                argments.putString("name", newsSmallValueModel.getName());
                argments.putInt("count",count);
                argments.putInt("position",position);
                newFg.setArguments(argments);
                // The previous fragment is hidden rather than removed, so each selection leaves
                // one more fragment in the manager. The hide and the add run as two separate
                // transactions.
                if (oldFg != null && oldFg.isVisible()) {
                    getSupportFragmentManager().beginTransaction().hide(oldFg).commit();
                }
                getSupportFragmentManager().beginTransaction().add(R.id.fl_add_fragment, newFg).commit();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }
}
