/*
 * Fills a read-only recruitment detail screen from JSON text passed in the intent extra "id".
 * onCreate sets the title, binds the views, then parses the extra and hands the object to
 * initData. If parsing throws a JSONException it is only printed, and the views keep their layout
 * defaults.
 */
package com.sybero.bsd.ui.activities.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.ui.activities.BaseActivity;
import com.sybero.bsd.ui.activities.market.MarketRecruitDetailActivity;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.widget.view.ActionTitleLayout;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 招工详情
 */
public class BusinessMarketMyDointUserCentreActivity extends BaseActivity {

    private final String TAG = LogUtils.makeLogTag(MarketRecruitDetailActivity.class);
    private TextView tvName;
    private TextView tvRate;
    private TextView tvStartData;
    private TextView tvNum;
    private TextView tvPrice;
    private TextView tvAskPerson;
    private TextView tvPhone;
    private TextView tvIntroduce;
    private Button btnGet;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market_recruit_detail);
        Intent intent = getIntent();
        initTitle();
        initView();
        try {
            // The "id" extra holds the whole JSON object text, not just an identifier.
            initData(new JSONObject(intent.getStringExtra("id")));
        }catch (JSONException e){
            e.printStackTrace();
        }
    }
    @Override
    public void onResume() {
        MainApplication.currActivity = this;
        super.onResume();
    }
    /**
     * 初始化标题
     */
    private void initTitle(){
        ActionTitleLayout actionTitleLayout = (ActionTitleLayout) findViewById(R.id.action_title_bar);
        actionTitleLayout.showTitle(false);
        actionTitleLayout.setTitleText("招工信息");
        actionTitleLayout.setImgGone();
    }

    /**
     * 初始化
     */
    private void initView(){
        tvName = (TextView) findViewById(R.id.tv_name);
        tvRate = (TextView) findViewById(R.id.tv_rate);
        tvStartData = (TextView) findViewById(R.id.tv_start_data);
        tvNum = (TextView) findViewById(R.id.tv_num);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        tvAskPerson = (TextView) findViewById(R.id.tv_ask_person);
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        tvIntroduce = (TextView) findViewById(R.id.tv_introduce);
        btnGet = (Button) findViewById(R.id.btn_get);
    }

    /**
     * 设置数据
     */
    private void initData(JSONObject jsonObject){
        tvName.setText(jsonObject.optString("name"));
        // tvRate shows the jobPlace field.
        tvRate.setText(jsonObject.optString("jobPlace"));
        String dataFormTo = "";
        // Only a type of "1" shows 长期工. Any other value, including a missing one, shows the start
        // and end dates joined by tab-padded 至, followed by 短期工. Missing dates become empty
        // strings because optString returns "".
        if (jsonObject.optString("type").equals("1")){
            dataFormTo= "长期工";
        }else {
            dataFormTo = jsonObject.optString("startDate") +"\t\t至\t\t"+ jsonObject.optString("endDate");
            dataFormTo = dataFormTo + "\t\t短期工";
        }
        tvStartData.setText(dataFormTo);
        tvNum.setText(jsonObject.optString("amount"));
        // When unit is 面议 the unit is shown alone. Otherwise price, 元/ and unit are joined; for
        // example, price "200" and unit "天" give "200元/天".
        if (jsonObject.optString("unit").equals("面议")){
            tvPrice.setText(jsonObject.optString("unit"));
        }else {
            tvPrice.setText(jsonObject.optString("price") + "元/" + jsonObject.optString("unit"));
        }
        tvAskPerson.setText(jsonObject.optString("linkName"));
        tvPhone.setText(jsonObject.optString("linkPhone"));
        tvIntroduce.setText(jsonObject.optString("descri"));
        // The get button is always hidden on this screen.
        btnGet.setVisibility(View.GONE);

    }
}
