/*
 * Lets a user submit a refund request for one market order, or a refusal of one when the newStatus
 * extra is 10. The order details arrive as intent extras, the spinner gives the reason, the text
 * field the description, and a grid holds up to five chosen pictures. Submitting sends every field
 * and all pictures as one multipart request; a success response sets RESULT_OK and closes the
 * activity. imgPath holds the chosen file paths, and GridAdapter.pics mirrors it for display with
 * an extra addImg entry that acts as the add tile. The picker result and the delete buttons keep
 * these two lists in step, and newStatus decides the titles, the reason choices and the parameter
 * names that carry the reason.
 */
package com.sybero.bsd.ui.market;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.io.MultipartRequest;
import com.sybero.bsd.io.RequestManager;
import com.sybero.bsd.ui.activities.BaseActivity;
import com.sybero.bsd.ui.activities.SelectPictureActivity;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.utils.MyGridView;
import com.sybero.bsd.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BusinessMarketOrderRefundActivity extends BaseActivity{
    public final String TAG = LogUtils.makeLogTag(BusinessMarketOrderRefundActivity.class);

    private GridAdapter adapter;
    @BindView(R.id.btn_back)
    ImageView btnBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.btn_menu)
    TextView btnMenu;
    @BindView(R.id.order_image)
    ImageView order_image;
    @BindView(R.id.order_name)
    TextView order_name;
    @BindView(R.id.refund_money)
    TextView refund_money;
    @BindView(R.id.reson_spinner)
    Spinner reson_spinner;
    @BindView(R.id.refund_reson)
    EditText refund_reson;
    @BindView(R.id.submit)
    TextView submit;

    /**
     * Request parameters, rebuilt on every submit.
     */
    HashMap<String, String> hashMap;
    @BindView(R.id.gridview)
    MyGridView gv;
    private ArrayAdapter adapterSpinner = null;
    /**
     * Local file paths of the chosen pictures; this list is uploaded, while adapter.pics also
     * holds the add tile.
     */
    private ArrayList<String> imgPath = new ArrayList<>();
    private ArrayList<String> list = new ArrayList<>();
    /**
     * Stays empty until the spinner reports a selection, which the submit click checks before
     * sending.
     */
    private String reason = "";
    private String orderId = "";
    /**
     * Request code for the picture picker started from the add tile.
     */
    private static final int SELECT = 0;
    @BindView(R.id.reson_title)
    TextView reson_title;
    @BindView(R.id.reson_dec)
    TextView reson_dec;

    private String newStatus = "";
    private String returnMoney = "";
    private String title = "";
    private String imageUrl = "";
    private String logisticsCompany = "";
    private String logisticsOrderno = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_market_buyer_order_refund);
        ButterKnife.bind(this);

        initData();

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks submission while no reason has been chosen; a spinner with items normally
                // reports its first item after layout, so this mainly catches a tap made before
                // that.
                if (reason.equals("")){
                    ToastUtils.showShortToast("请先选择退款原因");
                }else {
                    submitGo();
                }
            }
        });
    }

    private void initData() {
        // Every extra is read as a string; newStatus must be present, since equals is called on it
        // directly below and again in setSpinnerShow.
        orderId = getIntent().getStringExtra("orderId");
        newStatus = getIntent().getStringExtra("newStatus");
        returnMoney = getIntent().getStringExtra("returnMoney");
        title = getIntent().getStringExtra("title");
        imageUrl = getIntent().getStringExtra("imgUrl");
        logisticsCompany = getIntent().getStringExtra("logisticsCompany");
        logisticsOrderno = getIntent().getStringExtra("logisticsOrderno");

        // Status 10 switches the screen to refusal wording; any other value, including an empty
        // string, uses refund wording.
        if (newStatus.equals("10")){
            tvTitle.setText("拒绝退款");
            reson_title.setText("拒绝原因:");
            reson_dec.setText("拒绝说明:");
        }else {
            tvTitle.setText("申请退款");
            reson_title.setText("退款原因:");
            reson_dec.setText("退款说明:");
        }

        ImageLoader.getInstance().displayImage(imageUrl,order_image);
        refund_money.setText("退款金额：¥" + returnMoney);
        order_name.setText(title);

        setSpinnerShow();
        // imgPath is still empty here, so the grid starts with only the add tile.
        setupGridView(imgPath);
    }

    private void setupGridView(ArrayList<String> imgPath) {
        adapter = new GridAdapter();
        // A non-empty list would be shared with adapter.pics by reference, not copied; an empty
        // one leads to the addImg marker so the add tile shows.
        if (imgPath.size() > 0){
            adapter.pics = imgPath;
        }else{
            adapter.pics.add("addImg");
        }
        gv.setAdapter(adapter);
    }

    private void setSpinnerShow() {
        // Each call builds a fresh list so the choices match newStatus: three refusal reasons for
        // 10 and six refund reasons otherwise.
        list = new ArrayList<>();
        list.clear();
        if (newStatus.equals("10")){
            list.add("退款凭证有问题");
            list.add("退款时间已经超过售后服务时间");
            list.add("其他");
        }else {
            list.add("商品错发/漏发");
            list.add("商品质量有问题");
            list.add("收到商品与描述不符");
            list.add("收到假货");
            list.add("收到商品破损");
            list.add("商品需要维修");
        }
        adapterSpinner = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, list);
        adapterSpinner.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        reson_spinner.setAdapter(adapterSpinner);
        reson_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the text of the chosen item, which is sent as the reason.
                reason = (String) adapterSpinner.getItem(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void submitGo() {
        hashMap = new HashMap<>();
        hashMap.put("orderId", orderId);
        hashMap.put("newStatus", newStatus);
        // The same reason and description go under the refuse keys for status 10 and under the
        // return keys otherwise. The return money and logistics fields are sent in both cases, and
        // logisticsDesc is always empty.
        if ("10".equals(newStatus)){
            hashMap.put("refuseReason", reason);
            hashMap.put("refuseDesc", ""+refund_reson.getText().toString());
        }else {
            hashMap.put("returnReason", reason);
            hashMap.put("returnDesc", ""+refund_reson.getText().toString());
        }
        hashMap.put("returnMoney", returnMoney);
        hashMap.put("logisticsCompany", logisticsCompany);
        hashMap.put("logisticsOrderno", logisticsOrderno);
        hashMap.put("logisticsDesc", "");
        String imgUrl = getString(R.string.base_url) + getString(R.string.url_market_order_update);
        RequestManager.ExtendListener extListener = imgResponse();
        // All pictures travel in a single file part named file; with no pictures chosen, the part
        // holds an empty file list.
        MultipartRequest.FileWrapper fFileWrapper = new MultipartRequest.FileWrapper(
                "file",
                readFiles(imgPath));
        List<MultipartRequest.FileWrapper> list = new ArrayList<MultipartRequest.FileWrapper>();
        list.add(fFileWrapper);
        // The error handler is bound to MainApplication.currActivity, which onResume sets to this
        // activity.
        MultipartRequest request = new MultipartRequest(
                imgUrl,
                RequestManager.getDefaultErrorHandler(
                        MainApplication.currActivity, extListener),
                RequestManager.getJsonResponseHandler(
                        extListener, CommonUtils.ALERT_TYPE.TOAST),
                list, hashMap);
        RequestManager.addRequest(request, TAG, true, false);
    }


    @Override
    protected void onResume() {
        super.onResume();
        MainApplication.currActivity = this;
    }

    private RequestManager.ExtendListener imgResponse() {

        return new RequestManager.ExtendListener() {

            @Override
            public boolean onJsonResponse(JSONObject jObj) {
                // A null object only logs. Success shows a toast, sets RESULT_OK whatever the
                // status and finishes; any other response shows a failure toast and leaves the
                // screen open.
                if (null == jObj) {

                    LogUtils.LOGD(TAG, "Skip update adapter data!");

                } else if (jObj.optBoolean("success", false)) {

                    ToastUtils.showShortToast("提交成功");
                    if ("10".equals(newStatus)){
                        BusinessMarketOrderRefundActivity.this.setResult(RESULT_OK);
                    }else {
                        BusinessMarketOrderRefundActivity.this.setResult(RESULT_OK);
                    }
                    finish();

                } else {
                    ToastUtils.showShortToast("提交失败");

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

    @OnClick(R.id.btn_back)
    public void onBackClicked() {
        finish();
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        // Only successful results are handled, so a cancelled picker leaves the current pictures
        // as they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case SELECT:
                    // The picker's list replaces imgPath outright instead of being appended to it;
                    // a missing list leaves everything unchanged.
                    ArrayList<String> selected = data.getStringArrayListExtra("intent_selected_picture");
                    if (selected == null) {
                        break;
                    }
                    imgPath = selected;
                    if (imgPath != null) {
                        adapter.pics = new ArrayList<>();
                        for (int i = 0; i < imgPath.size(); i++) {
                            adapter.pics.add(imgPath.get(i));
                        }
                    }
                    // The add tile is appended only below five pictures: picking 3 gives [p1, p2,
                    // p3, addImg], four tiles; picking 5 gives five tiles and no add tile.
                    if (adapter.pics.size() < 5) {
                        adapter.pics.add("addImg");
                    }
                    adapter.notifyDataSetChanged();
                    // After 600 ms, pics is rebuilt from imgPath again under the same five-picture
                    // rule, and the contains check stops a second add tile from appearing.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            adapter.pics = new ArrayList<>();
                            for (int i = 0; i < imgPath.size(); i++) {
                                adapter.pics.add(imgPath.get(i));
                            }
                            if (!adapter.pics.contains("addImg") && adapter.pics.size() < 5) {
                                adapter.pics.add("addImg");
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }, 600);

                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Maps each path to a File without checking that it exists; an empty list yields an empty
     * list.
     */
    private List<File> readFiles(List<String> fPaths) {
        List<File> files = new ArrayList<File>();
        for (String path : fPaths) {
            File newFile = new File(path);
            files.add(newFile);
        }
        return files;
    }

    /**
     * 图片适配器
     *
     */
    class GridAdapter extends BaseAdapter {
        /**
         * Display list: picture paths in the same order as imgPath, followed by the addImg marker
         * when there is one. Every code path adds the marker at the end, so picture positions
         * match imgPath positions.
         */
        ArrayList<String> pics = new ArrayList<>();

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
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Views are recycled through a ViewHolder kept in the tag, so inflation and lookups
            // happen only for new views. Each branch below resets visibility and the click
            // listener, because a recycled view may have shown the other kind of tile.
            if (convertView == null) {
                convertView = LayoutInflater.from(BusinessMarketOrderRefundActivity.this).inflate(R.layout.gridview_item, parent, false);
                mViewHolder = new ViewHolder();
                mViewHolder.mImageView = (ImageView) convertView.findViewById(R.id.image_view);
                mViewHolder.deleteImg = (ImageView) convertView.findViewById(R.id.delete_img);
                convertView.setTag(mViewHolder);

            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }
            if (!pics.get(position).equals("addImg")) {
                mViewHolder.deleteImg.setVisibility(View.VISIBLE);
                // Entries are local paths, so the file scheme is added for the image loader.
                ImageLoader.getInstance().displayImage("file://" + pics.get(position), mViewHolder.mImageView);
                mViewHolder.deleteImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes the same position from both lists, which relies on them being
                        // separate lists in the same order. Deleting the third of five pictures
                        // leaves four; that is below five, so the add tile is appended and five
                        // tiles show.
                        imgPath.remove(position);
                        adapter.pics.remove(position);
                        //如果大于五张图, 隐藏加号
                        if (adapter.pics.size() < 5) {
                            if (!adapter.pics.contains("addImg"))
                                adapter.pics.add("addImg");
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
                // Picture tiles get a listener that does nothing, replacing the picker listener
                // that a recycled add tile may still carry.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });

            } else {
                mViewHolder.mImageView.setImageResource(R.drawable.add_pic_icon);
                mViewHolder.deleteImg.setVisibility(View.GONE);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(BusinessMarketOrderRefundActivity.this, SelectPictureActivity.class);
                        // Passes the current paths, when there are any, under the same key that
                        // onActivityResult reads the result from.
                        if (imgPath != null && imgPath.size() > 0) {
                            intent.putStringArrayListExtra("intent_selected_picture", imgPath);
                        }
                        startActivityForResult(intent, SELECT);
                    }
                });
            }

            return convertView;
        }

        public class ViewHolder {
            public ImageView mImageView;
            public ImageView deleteImg;
        }

        /**
         * Scratch holder shared by every getView call; it is valid only within the call that set
         * it.
         */
        private ViewHolder mViewHolder;

    }
}
