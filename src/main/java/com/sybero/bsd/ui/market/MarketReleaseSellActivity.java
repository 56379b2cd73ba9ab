/*
 * Runs the form for publishing a goods sell listing, or for editing one when the launching intent
 * carries a "content" JSON string. onCreate wires the views, builds the category and unit choices,
 * and, in edit mode, fills the form through setView. The user picks a city and a two-level goods
 * category in dialogs, and adds or removes pictures in a one-row grid; adapter.pics holds local
 * paths and remote URLs side by side. On submit, checkData validates the form and doSubmit sends a
 * multipart request, with the lock flag and the loading dialog guarding against repeat taps.
 * handleResponse closes the dialog, clears the lock and either finishes the screen or offers to
 * open the main menu. Category labels and numeric type codes are translated in both directions by
 * setView and getTypeParams, so those two mappings must stay in step.
 */
package com.sybero.bsd.ui.market;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.io.MultipartRequest;
import com.sybero.bsd.io.RequestManager;
import com.sybero.bsd.ui.activities.BaseActivity;
import com.sybero.bsd.ui.activities.MainMenuActivity;
import com.sybero.bsd.ui.activities.SelectPictureActivity;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.DialogUtils;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.utils.ToastUtils;
import com.sybero.bsd.widget.InputEdittext;
import com.sybero.bsd.widget.MSelectDialog;
import com.sybero.bsd.widget.adapters.SpinnerSimpleAdapter;
import com.sybero.bsd.widget.view.ActionTitleLayout;
import com.sybero.bsd.widget.view.CitySelectDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarketReleaseSellActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Used both as the log tag and as the tag the multipart request is queued under in
     * RequestManager.
     */
    public static final String TAG = LogUtils.makeLogTag(MarketReleaseSellActivity.class);
    private ActionTitleLayout actionTitleLayout;
    /**
     * Local picture paths (no "http" in them), collected by doSubmit only so their file sizes can
     * be totalled before upload.
     */
    private ArrayList<String> deleteSize;
    private Context mContext;
    private Dialog loading;
    private TextView goodType;
    private EditText detailPlace;
    /**
     * Category and subcategory labels chosen in the goods dialog or restored by setView;
     * getTypeParams turns the pair into the productType code sent to the server.
     */
    private String typeOneValue;
    private String typeTwoValue;

    private String imgData11 = "";
    private InputEdittext count;
    private Button submit;
    private EditText title;
    private EditText unitValue;
    private EditText context;
    private InputEdittext price;
    private HorizontalScrollView mImageContainer;
    private ImageView addImg;
    private TextView place;
    private Dialog mDialog;
    private Dialog mDialog2;
    private CitySelectDialog citySelectDialog;
    private MSelectDialog mSelectDialog;
    private Spinner unit;
    private String province;
    private String city;
    private String county;
    /**
     * Sent as madePlace; stays "0" unless the city dialog or the edited listing's madePlace.id
     * replaces it.
     */
    private String Citycode = "0";
    /**
     * Top-level category labels for the goods dialog; childDialogValue maps each of them to its
     * comma-joined subcategory labels, in the same order as the codes in getTypeParams.
     */
    private ArrayList<String> titleDialogValue;
    private HashMap<String, String> childDialogValue;

    /**
     * The six fixed units sit at positions 0 to 5, which setView relies on; "其他" (position 6)
     * reveals the free-text unitValue field; the last entry is a placeholder that is selected
     * first and that checkData rejects.
     */
    private String[] unitData = new String[]{"两", "斤", "吨", "个", "只", "棵", "其他", "请选择单位"};
    /**
     * Set just before a request is queued and cleared by the object-response and error callbacks;
     * while it is true, doSubmit returns without sending.
     */
    private boolean lock = false;

    /**
     * Listing parsed from the intent; non-null means edit mode, which changes pre-filling, the
     * submit URL and parameters, and what happens after a successful reply.
     */
    private JSONObject content;
    private static int UPDATAIMG = 10;
    private String url;
    /**
     * Remote image URLs the user removed from the grid; in edit mode they are joined with commas
     * and sent as imgDel.
     */
    private ArrayList<String> urlDelete = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market_sell);
        // If the extra is blank or fails to parse, content stays null and the screen behaves as a
        // new listing.
        String data = getIntent().getStringExtra("content");
        if (CommonUtils.isNotBlank(data)) {
            try {
                content = new JSONObject(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // 初始化View
        initView();
        setupGridView();
        // setDate must run before setView, since setView selects spinner positions on the adapter
        // that setDate installs.
        setDate();

        initDialog();
        //获取企业名称
        if (CommonUtils.isNotBlank(CommonUtils.readStringFromCache("company"))) {
            detailPlace.setText(CommonUtils.readStringFromCache("company"));
        }
        if (content != null) {
            setView();
        }
    }

    private void initDialog() {
        loading = DialogUtils.createLoadingDialog(this, "加载中...");
        loading.setCancelable(false);
        // Returning true for the first back-key event consumes it, so the loading dialog stays up
        // until a response callback cancels it.
        loading.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                if (i == KeyEvent.KEYCODE_BACK
                        && keyEvent.getRepeatCount() == 0) {
                    return true;
                } else {
                    return false; //默认返回 false
                }
            }
        });
    }

    /**
     * 设置数据
     */
    private void setView() {
        // optString returns "" for a missing key, so each empty check leaves that field untouched.
        if (!"".equals(content.optString("title"))) title.setText(content.optString("title"));
        if (!"".equals(content.optString("descri"))) context.setText(content.optString("descri"));
        if (!"".equals(content.optString("price"))) price.setText(content.optString("price"));

        String unit = content.optString("unit");
        // 10 is a sentinel for not one of the six fixed units. For example, unit "箱" matches none
        // of the checks, so the spinner selects "其他" at position 6 and "箱" is written into
        // unitValue; an empty unit takes the same path with empty text.
        int index = 10;
        if ("两".equals(unit)) index = 0;
        if ("斤".equals(unit)) index = 1;
        if ("吨".equals(unit)) index = 2;
        if ("个".equals(unit)) index = 3;
        if ("只".equals(unit)) index = 4;
        if ("棵".equals(unit)) index = 5;
        if (index != 10) {
            this.unit.setSelection(index);
        } else {
            this.unit.setSelection(6);
            unitValue.setText(unit);
        }
        if (!"".equals(content.optString("amount"))) count.setText(content.optString("amount"));
        if (!"".equals(content.optString("workPlace")))
            detailPlace.setText(content.optString("workPlace"));
        // getJSONObject throws when madePlace is missing or is not an object; the exception is
        // only printed, and province, city, county and Citycode keep their earlier values.
        try {
            JSONObject madePlace = content.getJSONObject("madePlace");
            province = madePlace.optString("province");
            city = madePlace.optString("city");
            county = madePlace.optString("county");
            Citycode = madePlace.optString("id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Shows the three place parts separated by spaces, e.g. province "A", city "B", county "C"
        // gives "A B C".
        place.setText(province + " " + city + " " + county);
        detailPlace.setText(content.optString("workPlace"));

        // img is a comma-separated list of existing image URLs; each one is appended to the grid
        // list, and the grid is resized to fit before it is refreshed.
        if (CommonUtils.isNotBlank(content.optString("img"))) {
            String[] imgData = content.optString("img").split(",");
            if (imgData.length > 0) {
                for (int i = 0; i < imgData.length; i++) {
                    adapter.pics.add(imgData[i]);
                }
                setupGridView();
                adapter.notifyDataSetChanged();
            }
        }

        // Codes start with the category digit (1 农副产品, 2 生产资料, 3 家电, 4 电子); the remaining digits
        // follow the subcategory order, with 家电 starting at 302. A code not listed here leaves
        // goodType and the type fields unchanged.
        if (CommonUtils.isNotBlank(content.optString("productType"))) {
            switch (content.optString("productType")) {
                case "101":
                    typeOneValue = "农副产品";
                    typeTwoValue = "家禽";
                    goodType.setText(typeOneValue + " / " + typeTwoValue);
                    break;
                case "102":
                    typeOneValue = "农副产品";
                    typeTwoValue = "粮食";
                    goodType.setText(typeOneValue + " / " + typeTwoValue);
                    break;
                case "103":
                    typeOneValue = "农副产品";
                    typeTwoValue = "蔬菜";
                    goodType.setText(typeOneValue + " / " + typeTwoValue);
                    break;
                case "104":
                    typeOneValue = "农副产品";
                    typeTwoValue = "瓜果";
                    goodType.setText(typeOneValue + " / " + typeTwoValue);
                    break;
                case "105":
                    typeOneValue = "农副产品";
                    typeTwoValue = "海产品";
                    goodType.setText(typeOneValue + " / " + typeTwoValue);
                    break;
                case "106":
                    typeOneValue = "农副产品";
                    typeTwoValue = "其他";
                    goodType.setText(typeOneValue + " / " + typeTwoValue);
                    break;
                case "201":
                    typeOneValue = "生产资料";
                    typeTwoValue = "农药";
                    goodType.setText(typeOneValue + " / " + typeTwoValue);
                    break;
                case "202":
                    typeOneValue = "生产资料";
                    typeTwoValue = "化肥";
                    goodType.setText(typeOneValue + " / " + typeTwoValue);
                    break;
                case "203":
                    typeOneValue = "生产资料";
                    typeTwoValue = "种子";
                    goodType.setText(typeOneValue + " / " + typeTwoValue);
                    break;
                case "204":
                    typeOneValue = "生产资料";
                    typeTwoValue = "饲料";
                    goodType.setText(typeOneValue + " / " + typeTwoValue);
                    break;
                case "205":
                    typeOneValue = "生产资料";
                    typeTwoValue = "其他";
                    goodType.setText(typeOneValue + " / " + typeTwoValue);
                    break;
                case "302":
                    typeOneValue = "家电";
                    typeTwoValue = "冰箱";
                    goodType.setText(typeOneValue + " / " + typeTwoValue);
                    break;
                case "303":
                    typeOneValue = "家电";
                    typeTwoValue = "电视";
                    goodType.setText(typeOneValue + " / " + typeTwoValue);
                    break;
                case "304":
                    typeOneValue = "家电";
                    typeTwoValue = "空调";
                    goodType.setText(typeOneValue + " / " + typeTwoValue);
                    break;
                case "305":
                    typeOneValue = "家电";
                    typeTwoValue = "洗衣机";
                    goodType.setText(typeOneValue + " / " + typeTwoValue);
                    break;
                case "306":
                    typeOneValue = "家电";
                    typeTwoValue = "其他";
                    goodType.setText(typeOneValue + " / " + typeTwoValue);
                    break;
                case "401":
                    typeOneValue = "电子";
                    typeTwoValue = "电脑";
                    goodType.setText(typeOneValue + " / " + typeTwoValue);
                    break;
                case "402":
                    typeOneValue = "电子";
                    typeTwoValue = "手机";
                    goodType.setText(typeOneValue + " / " + typeTwoValue);
                    break;
                case "403":
                    typeOneValue = "电子";
                    typeTwoValue = "相机";
                    goodType.setText(typeOneValue + " / " + typeTwoValue);
                    break;
                case "404":
                    typeOneValue = "电子";
                    typeTwoValue = "数码";
                    goodType.setText(typeOneValue + " / " + typeTwoValue);
                    break;
                case "405":
                    typeOneValue = "电子";
                    typeTwoValue = "其他";
                    goodType.setText(typeOneValue + " / " + typeTwoValue);
                    break;
            }
        }
    }

    private void setDate() {

        titleDialogValue = new ArrayList<String>();
        titleDialogValue.add("农副产品");
        titleDialogValue.add("生产资料");
        titleDialogValue.add("家电");
        titleDialogValue.add("电子");

        childDialogValue = new HashMap<String, String>();

        // Subcategory order here must match the index order used by getTypeParams, or the code
        // sent will not match the chosen label.
        childDialogValue.put("农副产品", "家禽,粮食,蔬菜,瓜果,海产品,其他");
        childDialogValue.put("生产资料", "农药,化肥,种子,饲料,其他");
        childDialogValue.put("家电", "冰箱,电视,空调,洗衣机,其他");
        childDialogValue.put("电子", "电脑,手机,相机,数码,其他");

        SpinnerSimpleAdapter spinnerSimpleAdapter = new SpinnerSimpleAdapter(this, unitData, true);
        spinnerSimpleAdapter.setbgClor(Color.parseColor("#ffeabd"));
        unit.setAdapter(spinnerSimpleAdapter);
        // Starts on the last entry, the placeholder, so checkData fails until a real unit is
        // picked.
        unit.setSelection(unitData.length - 1);
        // Visibility of unitValue is the switch doSubmit reads through isShown() to decide whether
        // to send the typed unit or the spinner label.
        unit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if ("其他".equals(unit.getSelectedItem().toString())) {
                    unitValue.setVisibility(View.VISIBLE);
                } else {
                    unitValue.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Lays the grid out as a single row with one column per picture, inside the horizontal scroll
     * container.
     */
    private void setupGridView() {
        mImageContainer.setVisibility(View.VISIBLE);
        int size = adapter.pics.size();
        int length = 1;
        int mGridWidth = getResources().getDimensionPixelSize(R.dimen.pic_size);
        int mGridheight = getResources().getDimensionPixelSize(R.dimen.pic_size);
        int gridPadding = getResources().getDimensionPixelSize(R.dimen.bsd2);
        // With length fixed at 1, the modulo test never adds a column, so columnNum equals the
        // picture count. For example, 3 pictures with pic_size 80px and padding 4px give a width
        // of 3 × 84 = 252px and a height of 84px; with no pictures the width is 0.
        int columnNum = size / length;
        if (columnNum % length != 0)
            columnNum++;
        int gridviewWidth = (int) (columnNum * (mGridWidth + gridPadding));
        int gridviewHeight = (int) length * (mGridheight + gridPadding);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, gridviewHeight);
        mGridView.setLayoutParams(params);
        mGridView.setColumnWidth(mGridWidth);
        mGridView.setHorizontalSpacing(gridPadding);
        mGridView.setVerticalSpacing(gridPadding);
        mGridView.setStretchMode(GridView.NO_STRETCH);
        mGridView.setNumColumns(columnNum);
        // The add button is hidden only when exactly six pictures are in the list, and shown for
        // any other count.
        if (adapter.pics.size() == 6) {
            addImg.setVisibility(View.GONE);
        } else {
            addImg.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        // Records this screen as the application's current activity; onActivityResult does the
        // same.
        MainApplication.currActivity = this;
        super.onResume();
    }

    private void initView() {
        actionTitleLayout = (ActionTitleLayout) this.findViewById(R.id.action_title_bar);
        actionTitleLayout.showTitle(false);
        actionTitleLayout.setTitleText("出售发布");
        actionTitleLayout.setImgGone();

        submit = (Button) findViewById(R.id.submit);
        // The grid and its adapter are created here; every later use of adapter.pics depends on
        // this having run.
        mGridView = (GridView) findViewById(R.id.image_grid_view);
        mImageContainer = (HorizontalScrollView) findViewById(R.id.image_grid_view_container);
        // The application context is what the adapter inflates grid items with.
        mContext = getApplicationContext();
        adapter = new GridViewAdapter();
        mGridView.setAdapter(adapter);
        addImg = (ImageView) findViewById(R.id.add_img);
        addImg.setOnClickListener(this);

        count = (InputEdittext) findViewById(R.id.product_count);
        // Count and price both get setDecLen(2) and a very large setMax on the custom input
        // widget.
        count.setDecLen(2);
        count.setMax(1000000000000000000.00);
        submit = (Button) findViewById(R.id.submit);

        title = (EditText) findViewById(R.id.product_title);

        context = (EditText) findViewById(R.id.product_context);

        price = (InputEdittext) findViewById(R.id.product_price);
        price.setDecLen(2);
        price.setMax(1000000000000000000.00);

        unit = (Spinner) findViewById(R.id.product_unit);

        place = (TextView) findViewById(R.id.product_place);
        detailPlace = (EditText) findViewById(R.id.product_workplace);
        unitValue = (EditText) findViewById(R.id.product_unit_value);
        goodType = (TextView) findViewById(R.id.good_type);
        place.setOnClickListener(this);
        submit.setOnClickListener(this);
        goodType.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // checkData shows its own toast for a non-positive price or count, so in those cases
            // that toast and the generic "fill in everything" toast both appear.
            case R.id.submit:
                if (checkData()) {
                    doSubmit();
                } else {
                    ToastUtils.showShortToast("请填写完整信息");
                }
                break;
            case R.id.product_place:
                showCityDialog();
                break;
            case R.id.good_type:
                showGoodDialog();
                break;
            // The current list, remote URLs included, is handed to the picker; the SELECT result
            // then replaces the whole list.
            case R.id.add_img:
                Intent select = new Intent(this, SelectPictureActivity.class);
                if (adapter.pics != null && adapter.pics.size() > 0) {
                    select.putStringArrayListExtra("intent_selected_picture", adapter.pics);
                }
                startActivityForResult(select, SELECT);
                break;
        }
    }

    /**
     * The dialog and its select view are built once and reused; the data and the click listener
     * are applied again on every show.
     */
    private void showGoodDialog() {
        if (mDialog2 == null) {
            mDialog2 = new Dialog(this, R.style.SelectDialogStyle);
            mDialog2.setContentView(R.layout.add_m_select_dialog);
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
            p.setMargins(0, 50, 10, 0);
            mDialog2.setCancelable(true);
            mDialog2.setCanceledOnTouchOutside(true);
            mSelectDialog = (MSelectDialog) mDialog2.findViewById(R.id.m_linerlayout);
        }
        mSelectDialog.setData(titleDialogValue, childDialogValue);
        mSelectDialog.setTitleData("商品种类");

        mSelectDialog.setOnSelectClick(new MSelectDialog.OnClick() {
            @Override
            public void onclick(String type1, String type2) {
                // When both values come back blank, the dialog just closes and the previous
                // category stays in effect.
                if (CommonUtils.isBlank(type1) && CommonUtils.isBlank(type2)) {
                    mDialog2.dismiss();
                } else {
                    typeOneValue = type1;
                    typeTwoValue = type2;
                    goodType.setText(typeOneValue + " / " + typeTwoValue);
                    mDialog2.dismiss();
                }
            }
        });
        if (mDialog2 != null) {
            mDialog2.show();
            mDialog2.setCanceledOnTouchOutside(true);
        }
    }

    /**
     * Requires non-empty title, price, count, place text and description; the goods type is not
     * required, and when it is empty productType is simply left out.
     */
    private boolean checkData() {

        if (title.length() > 0 && price.length() > 0
                && count.length() > 0 && place.length() > 0
                && context.length() > 0) {

            // A price such as "0.00" parses to 0, which fails this check with its own toast and
            // returns false.
            if (Float.parseFloat(price.getText().toString()) <= 0) {
                CommonUtils.showToast("价格应该大于0");
                return false;
            }
            if (Float.parseFloat(count.getText().toString()) <= 0) {
                CommonUtils.showToast("数量应该大于0");
                return false;
            }
            // The placeholder unit is rejected; "其他" passes only when the free-text unit has
            // content.
            if ("请选择单位".equals(unit.getSelectedItem().toString())) {
                return false;
            } else if ("其他".equals(unit.getSelectedItem().toString())) {
                if (unitValue.length() > 0) {
                    return true;
                } else {
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Checks the total size of new pictures, then builds either the update or the release
     * parameters and queues one multipart request that carries the new files.
     */
    private void doSubmit() {
        deleteSize = new ArrayList<>();
        for (int i = 0; i < adapter.pics.size(); i++) {
            //判断为新上传文件
            if (!adapter.pics.get(i).contains("http") && !adapter.pics.get(i).contains("https")) {
                deleteSize.add(adapter.pics.get(i));
            }
        }
        List<File> data = readFiles(deleteSize);
        int length = 0;
        for (int i = 0; i < data.size(); i++) {
            long l = data.get(i).length();
            // Sizes are summed in bytes and compared with 10,000,000. For example, three files of
            // 4,000,000 bytes total 12,000,000 and are rejected with a toast before anything is
            // sent.
            length += (int) l;
        }
        if (length > 10000000) {
            ToastUtils.showShortToast("选择照片不允许超过10m");
            return;
        }
        // Checked after the size test, so a tap while a request is in flight returns silently.
        if (lock) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        //更新
        if (content != null) {
            url = getString(R.string.base_url) + getString(R.string.url_business_marketproductupdate);

            params.put("id", content.optString("id"));
            params.put("title", title.getText().toString().trim());
            params.put("price", price.getText().toString().trim());
            // isShown() is true only while unitValue is visible, which the spinner listener ties
            // to the "其他" choice.
            if (unitValue.isShown()) {
                params.put("unit", unitValue.getText().toString().trim());
            } else {
                params.put("unit", unit.getSelectedItem().toString());
            }
            //数量
            params.put("amount", count.getText().toString().trim());
            params.put("madePlace", Citycode);
            String params3 = getTypeParams();
            String paramss = null;
            // getTypeParams returns "" when no complete category pair is known, and in that case
            // productType is not sent at all.
            if (CommonUtils.isNotBlank(params3)) {
                String params2 = "" + params3;
                paramss = params2;
                params.put("productType", paramss);
            }
            params.put("descri", context.getText().toString().trim());
            params.put("userId", CommonUtils.readStringFromCache("userId"));
            params.put("status", "1");//集市发布
            // Joins the removed URLs with trailing commas and then drops the last one. For
            // example, ["a", "b"] becomes "a,b," and then "a,b".
            String imgDelete = "";
            if (urlDelete.size() > 0) {
                for (int i = 0; i < urlDelete.size(); i++) {
                    imgDelete = imgDelete + urlDelete.get(i) + ",";
                }
                // 去掉末尾的逗号
                imgDelete = imgDelete.substring(0, imgDelete.length() - 1);
                params.put("imgDel", imgDelete);
            }
        } else {
            // New listings post to the release URL with tradeType "1" and createUser taken from
            // the cached userId, defaulting to "".
            url = getString(R.string.base_url) + getString(R.string.url_market_product_release);
            params.put("title", title.getText().toString().trim());
            params.put("price", price.getText().toString().trim());
            if (unitValue.isShown()) {
                params.put("unit", unitValue.getText().toString().trim());
            } else {
                params.put("unit", unit.getSelectedItem().toString());
            }
            //数量
            params.put("amount", count.getText().toString().trim());
            params.put("madePlace", Citycode);
            String params3 = getTypeParams();
            String paramss = null;
            if (CommonUtils.isNotBlank(params3)) {
                String params2 = "" + params3;
                paramss = params2;
                params.put("productType", paramss);
            }
            params.put("tradeType", "1");//发布类型 1-出售 2-收购
            params.put("createUser", CommonUtils.readStringFromCache("userId", ""));
            params.put("descri", context.getText().toString().trim());
        }
        //图片的格式跟提交方式
        RequestManager.ExtendListener extlistener = handleResponse(true);
        // Only paths that contain neither "http:" nor "https:" are uploaded, all under the part
        // name "images"; remote pictures stay on the server.
        ArrayList<String> tempPics = new ArrayList<String>();
        for (int i = 0; i < adapter.pics.size(); i++) {
            String filePath = adapter.pics.get(i);
            if (!filePath.contains("http:") && !filePath.contains("https:")) {
                tempPics.add(filePath);
            }
        }
        MultipartRequest.FileWrapper fFileWrapper = new MultipartRequest.FileWrapper("images", readFiles(tempPics));
        List<MultipartRequest.FileWrapper> listFile = new ArrayList<MultipartRequest.FileWrapper>();
        listFile.add(fFileWrapper);
        // The lock and the loading dialog are set before queuing, and are released by the response
        // handler.
        lock = true;
        loading.show();
        MultipartRequest multipartRequest = new MultipartRequest(
                url,
                RequestManager.getDefaultErrorHandler(this, extlistener),
                RequestManager.getJsonResponseHandler(extlistener, CommonUtils.ALERT_TYPE.TOAST),
                listFile, params
        );

        RequestManager.addRequest(multipartRequest, TAG);
    }

    /**
     * Reads the image files using a paths list.
     *
     * @param fPaths A list of full pathes of files
     * @return A list of files
     */
    private List<File> readFiles(List<String> fPaths) {
        // Only wraps each path string in a File; nothing is read or checked on disk here.
        List<File> files = new ArrayList<File>();
        for (String path : fPaths) {
            File newFile = new File(path);
            files.add(newFile);
        }
        return files;
    }

    /**
     * Builds the callbacks for the submit request; each one closes the loading dialog.
     */
    private RequestManager.ExtendListener handleResponse(final boolean clear) {
        return new RequestManager.ExtendListener() {
            @Override
            public boolean onJsonResponse(JSONObject response) {
                // Every object response, including a null one, releases the lock, so the user can
                // submit again after any reply.
                loading.cancel();
                lock = false;
                if (response == null) {
                    LogUtils.LOGD(TAG, "Skip update adapter data!");
                    return true;
                }
                // A reply without a success flag counts as failure and shows the failure toast.
                if (response.optBoolean("success", false)) {
                    // For a new listing, the user chooses between going to the main menu, which
                    // sets startCode, and finishing with result code 11.
                    if (content == null) {
                        DialogUtils.ActionClass action = new DialogUtils.ActionClass() {
                            @Override
                            public void actionUsing() {
                                Intent intent = new Intent(MarketReleaseSellActivity.this, MainMenuActivity.class);
                                MainApplication.startCode = "userCenter_market_sell";
                                startActivity(intent);
                            }

                            @Override
                            public void actionCancel() {
                                setResult(11);
                                finish();
                            }
                        };
                        DialogUtils dialogUtils = new DialogUtils(action);
                        dialogUtils.showDialog(MarketReleaseSellActivity.this, "您的发布已成功", "确认", R.color.divider, "进入个人中心", R.color.default_btn_color);
                    } else {
                        CommonUtils.showToast("您的发布已成功");
                        setResult(11);
                        finish();
                    }
                } else {
                    CommonUtils.showToast("提交失败");
                }
                return true;
            }

            @Override
            public boolean onJsonArrayResponse(JSONArray response) {
                loading.cancel();
                return false;
            }

            @Override
            public boolean onError(VolleyError error) {
                // Clearing the lock on error lets the user retry the submit.
                loading.cancel();
                lock = false;
                return false;
            }
        };
    }

    /**
     * The city dialog is built once; the listener stores both the address text, which checkData
     * tests through place, and the code sent as madePlace.
     */
    private void showCityDialog() {
        if (mDialog == null) {
            mDialog = new Dialog(this, R.style.SelectDialogStyle);
            mDialog.setContentView(R.layout.add_selectcity_dialog);
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
            p.setMargins(0, 50, 10, 0);
            mDialog.setCancelable(true);
            mDialog.setCanceledOnTouchOutside(true);
            citySelectDialog = (CitySelectDialog) mDialog.findViewById(R.id.cityselect_linerlayout);
        }

        citySelectDialog.setOnSelectClick(new CitySelectDialog.OnClick() {
            @Override
            public void onclick(String Address, String cityCode) {
                place.setText(Address);
                Citycode = cityCode;
                mDialog.dismiss();
            }
        });

        if (mDialog != null) {
            mDialog.show();
            mDialog.setCanceledOnTouchOutside(true);
        }
    }

    private GridViewAdapter adapter;
    private GridView mGridView;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        MainApplication.currActivity = this;
        // Only RESULT_OK results are handled; cancelled pickers leave the list as it was.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SELECT:
                    ArrayList<String> newVal = data
                            .getStringArrayListExtra("intent_selected_picture");
                    // A missing list leaves the current pictures in place; otherwise the picker's
                    // list replaces them outright.
                    if (newVal != null) {
                        adapter.pics = newVal;
                    }
                    setupGridView();
                    adapter.notifyDataSetChanged();
                    break;
                case DELETE:
                    // Removes every path named in the "deleted" extra from the grid list.
                    if (data.hasExtra("deleted")) {
                        ArrayList<String> toDelete = data.getStringArrayListExtra("deleted");
                        adapter.pics.removeAll(toDelete);
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }

    /**
     * Request codes that tell the picture-select result apart from the delete result in
     * onActivityResult.
     */
    private static final int SELECT = 0;
    private static final int DELETE = 1;

    /**
     * Backs the picture grid; pics mixes local file paths and remote URLs, and doSubmit and
     * urlDelete tell them apart by their http prefix.
     */
    private class GridViewAdapter extends BaseAdapter {
        private ViewHolder mViewHolder;

        ArrayList<String> pics = new ArrayList<String>();

        @Override
        public int getCount() {
            return pics.size();
        }

        @Override
        public Object getItem(int position) {
            return pics.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.gridview_item, parent, false);
                mViewHolder = new ViewHolder();
                mViewHolder.mImageView = (ImageView) convertView.findViewById(R.id.image_view);
                mViewHolder.deleteImg = (ImageView) convertView.findViewById(R.id.delete_img);
                mViewHolder.mianText = (TextView) convertView.findViewById(R.id.main_text);
                mViewHolder.mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }
            // The first picture's item shows the main_text label.
            if (position == 0) {
                mViewHolder.mianText.setVisibility(View.VISIBLE);
            }
            final String imgUrl = pics.get(position);
            boolean isLocal = imgUrl.contains("http:") || imgUrl.contains("https:") ? false : true;
            if (isLocal) {
                ImageLoader.getInstance().displayImage(
                        "file://" + pics.get(position), mViewHolder.mImageView);
            } else {
                ImageLoader.getInstance().displayImage(pics.get(position), mViewHolder.mImageView);
            }
            final boolean finalIsLocal = isLocal;
            // Delete removes the item at the position captured when the item was bound; a removed
            // remote URL is kept in urlDelete so an edit submission can report it, and the grid is
            // resized, which shows the add button again below six pictures.
            mViewHolder.deleteImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!finalIsLocal) {
                        urlDelete.add(imgUrl);
                    }
                    adapter.pics.remove(position);
                    setupGridView();
                    adapter.notifyDataSetChanged();
                }
            });

            return convertView;
        }

        public class ViewHolder {
            public ImageView mImageView;
            public TextView mianText;
            public ImageView deleteImg;
        }
    }

    //集市发布接口提交的商品type参数
    public String getTypeParams() {
        String typeparams = "";

        if (!CommonUtils.isBlank(typeOneValue)) {

            switch (typeOneValue) {
                case "农副产品":
                    int index = -1;
                    if (!CommonUtils.isBlank(typeTwoValue)) {
                        switch (typeTwoValue) {
                            case "家禽":
                                index = 0;
                                break;
                            case "粮食":
                                index = 1;
                                break;
                            case "蔬菜":
                                index = 2;
                                break;
                            case "瓜果":
                                index = 3;
                                break;
                            case "海产品":
                                index = 4;
                                break;
                            case "其他":
                                index = 5;
                                break;
                        }
                        switch (index) {
                            case 0:
                                typeparams = "101";
                                break;
                            case 1:
                                typeparams = "102";
                                break;
                            case 2:
                                typeparams = "103";
                                break;
                            case 3:
                                typeparams = "104";
                                break;
                            case 4:
                                typeparams = "105";
                                break;
                            case 5:
                                typeparams = "106";
                                break;

                        }
                    }
                    break;
                case "生产资料":
                    int index1 = -1;
                    if (!CommonUtils.isBlank(typeTwoValue)) {
                        switch (typeTwoValue) {
                            case "农药":
                                index1 = 0;
                                break;
                            case "化肥":
                                index1 = 1;
                                break;
                            case "种子":
                                index1 = 2;
                                break;
                            case "饲料":
                                index1 = 3;
                                break;
                            case "其他":
                                index1 = 4;
                                break;
                        }
                        switch (index1) {
                            case 0:
                                typeparams = "201";
                                break;
                            case 1:
                                typeparams = "202";
                                break;
                            case 2:
                                typeparams = "203";
                                break;
                            case 3:
                                typeparams = "204";
                                break;
                            case 4:
                                typeparams = "205";
                                break;

                        }
                    }
                    break;
                case "家电":
                    int index2 = -1;
                    if (!CommonUtils.isBlank(typeTwoValue)) {
                        switch (typeTwoValue) {
                            case "冰箱":
                                index2 = 0;
                                break;
                            case "电视":
                                index2 = 1;
                                break;
                            case "空调":
                                index2 = 2;
                                break;
                            case "洗衣机":
                                index2 = 3;
                                break;
                            case "其他":
                                index2 = 4;
                                break;
                        }
                        switch (index2) {
                            case 0:
                                typeparams = "302";
                                break;
                            case 1:
                                typeparams = "303";
                                break;
                            case 2:
                                typeparams = "304";
                                break;
                            case 3:
                                typeparams = "305";
                                break;
                            case 4:
                                typeparams = "306";
                                break;

                        }
                    }
                    break;
                case "电子":
                    int index3 = -1;
                    if (!CommonUtils.isBlank(typeTwoValue)) {
                        switch (typeTwoValue) {
                            case "电脑":
                                index3 = 0;
                                break;
                            case "手机":
                                index3 = 1;
                                break;
                            case "相机":
                                index3 = 2;
                                break;
                            case "数码":
                                index3 = 3;
                                break;
                            case "其他":
                                index3 = 4;
                                break;
                        }
                        switch (index3) {
                            case 0:
                                typeparams = "401";
                                break;
                            case 1:
                                typeparams = "402";
                                break;
                            case 2:
                                typeparams = "403";
                                break;
                            case 3:
                                typeparams = "404";
                                break;
                            case 4:
                                typeparams = "405";
                                break;

                        }
                    }
                    break;

            }
        }
        return typeparams;
    }
}
