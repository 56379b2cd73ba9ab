/*
 * Shows the credit card application form, builds its single pager page from a server template, and
 * posts the filled values back to the server. onCreate reads the intent extras, builds the views
 * and the agreement line with two tappable document links, then requests the template. When that
 * reply arrives, handleResponse parses it into beanList and builds mFragList and contentAdapter,
 * as an editable page or as a read-only preview depending on type. Picture uploads run through
 * map: addHashMap opens the picker and stores a callback by id, onActivityResult uploads the
 * chosen file, and the upload callbacks report the result and remove the id. Submit is gated by
 * the agreement checkbox.
 */
package com.sybero.credit_card.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sybero.bsd.ChooseCreditType;
import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.io.DataRequest;
import com.sybero.bsd.io.MultipartRequest;
import com.sybero.bsd.io.RequestManager;
import com.sybero.bsd.ui.activities.loanedit.EmptyChoosePicActivity;
import com.sybero.bsd.ui.activities.loanedit.LoanEditBaseActivity;
import com.sybero.bsd.ui.activities.loanedit.SanQuanCheckActivity;
import com.sybero.bsd.ui.fragments.loanedit.SanQuanFragment;
import com.sybero.bsd.ui.fragments.loanfour.LoanApplySendPicFragment;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.DialogUtils;
import com.sybero.bsd.utils.FileUtils;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.utils.ToastUtils;
import com.sybero.bsd.widget.LoanWorkCustomized.LoanCustomerFatherBean;
import com.sybero.bsd.widget.LoanWorkCustomized.PicTypeInterface;
import com.sybero.bsd.widget.LoanWorkCustomized.ShowError;
import com.sybero.bsd.widget.LoanWorkCustomized.TypeResultFatherDeserializer;
import com.sybero.bsd.widget.model.loanModel.CreditLoanBean;
import com.sybero.credit_card.entity.CreditCardSubmitBean;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 信用卡申请界面
 */
public class CreditCardApplyActivity extends LoanEditBaseActivity {

    /**
     * Log tag built from SanQuanCheckActivity's class, not from this class. Every request this
     * activity queues is added under this tag.
     */
    public final String TAG = LogUtils.makeLogTag(SanQuanCheckActivity.class);
    /**
     * Holds the latest template or submit request. getInfoData builds its own local request
     * instead and does not touch this field.
     */
    private DataRequest dataRequest;   //请求类
    private TextView titleName; //标题

    /**
     * Request code checked in onActivityResult. A RESULT_OK reply under this code closes the
     * activity.
     */
    public final static int FINISH = 3;// 请求码：返回成功后关闭界面

    // ------view
    private List<Fragment> mFragList;

    //-------装载标题(字符串)集合
    private String[] dataShow = {"申请人信息", "资料预览"};
    /**
     * Tab titles for edit mode; dataShow is used when type is "2". getPageTitle indexes these
     * arrays by pager position, so each array covers at most two pages.
     */
    private String[] dataEdit = {"申请人信息", "上传资料"};
    /**
     * onCreate turns a null extra into "1". "1" builds an editable form and "2" a read-only
     * preview with the bottom bar hidden. Any other value leaves the pager without an adapter.
     * finishThis skips the exit dialog only for "2".
     */
    private String type;//预览界面进入标识2是预览1是填写
    /**
     * Stays null until the template reply arrives, when initRealContent or initSeeContent creates
     * it. initTab must not run before that.
     */
    private ContentPagerAdapter contentAdapter;
    private ViewPager mContentVp;  //显示fragment的viewpager

    private TextView bottomInfo;
    private LinearLayout llSaveItem;  //底部布局
    private TextView btnSaveNowPage;  //提交按钮
    /**
     * Agreement checkbox drawn as a TextView. Its selected state is the only condition the submit
     * button checks before sending.
     */
    private TextView checkIcon;

    //---------上传图片的参数
    private int isSending = 0;
    /**
     * Pending picture callbacks keyed by picture id. addHashMap adds an entry. A cancelled pick or
     * any upload reply notifies the callback once and then removes the id.
     */
    private HashMap<Long, PicTypeInterface> map;   //图片id与对应的回调接口

    //---------上传信息的方法
    private String isFrist = "0";  //是否是进件
    /**
     * Replaced with a new instance at the start of every submit attempt, so flags from an earlier
     * attempt do not carry over.
     */
    private CreditLoanBean creditLoanBean;   //申请借贷实体类
    /**
     * Template items parsed in initTem from the reply's "templetList" array. They are passed to
     * the page fragment as its "data" argument.
     */
    private ArrayList<LoanCustomerFatherBean> beanList;  //存放后台模版的集合

    //重新申办需要送的参数
    private String intId;
    /**
     * Both values come from the intent. When the id is not blank, initUsing sends the id and the
     * version with the template request, for a repeat application.
     */
    private String intVersion;

    /**
     * The order of calls matters. map must exist before anything can call addHashMap. findView
     * must run before initTel, which writes titleName. getInitData must run before initUsing,
     * which reads intId and intVersion.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_card_apply);
        map = new HashMap<>();
        type = getIntent().getStringExtra("type");//预览界面进入标识
        if(type==null) type="1";
        findView();
        getInitData();
        initTel();
        initSubmitEvent();
        initUsing();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Stores this activity in a static field. The error handlers built in initUsing,
        // getInfoData and UpLoadCardImg read that field as their context.
        MainApplication.currActivity = this;
    }

    /**
     * 获取其他页面来的数据
     */
    public void getInitData() {
        // sendSubmitInit treats only the value "1" as a first application. A null or any other
        // value sends credit flag "0".
        isFrist = getIntent().getStringExtra("isFrist");   //是否进件

        intId = getIntent().getStringExtra("id");
        intVersion = getIntent().getStringExtra("version");

    }

    /**
     * 初始化view
     */
    private void findView() {
        mContentVp = (ViewPager) findViewById(R.id.vp_content);
        llSaveItem = (LinearLayout) findViewById(R.id.ll_save_item);
        btnSaveNowPage = (TextView) findViewById(R.id.btn_save_now_page);
        titleName = (TextView) findViewById(R.id.title_name);

        bottomInfo = (TextView) findViewById(R.id.bottom_info);
        checkIcon = (TextView) findViewById(R.id.check_icon);

        // Each tap flips the selected state and swaps the left drawable to match, so the drawn box
        // and isSelected stay in step.
        checkIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Drawable drawable;
                if (checkIcon.isSelected()) {
                    // 将checkbox设置为未选中状态
                    checkIcon.setSelected(false);
                    drawable = getResources().getDrawable(R.drawable.check_box_unselected_icon);
                } else {
                    // 将checkbox设置为选中状态
                    checkIcon.setSelected(true);
                    drawable = getResources().getDrawable(R.drawable.check_box_selected_icon);
                }
                // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds
                // are set to its minimum size first.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

                checkIcon.setCompoundDrawables(drawable, null, null, null);

            }
        });

        //显示特殊颜色的字体------我已阅读并清楚知晓《福祥贷记卡个人领用合约》《客户告知函》及该信用卡的相关信息，并愿意遵守各项规则。
        SpannableString ss;
        SpannableString ss2;

        String one = "我已阅读并清楚知晓";
        String two = "《福祥贷记卡个人领用合约》";
        String three = "《客户告知函》";

        // The line is built in order: the plain lead-in, the first link, the second link, then the
        // closing text.
        bottomInfo.setText(one);
        ss = new SpannableString(two);
        ss2 = new SpannableString(three);

        // Each span covers its whole string, from 0 to its length. A tap calls getInfoData with a
        // type code and a title, which opens the matching document.
        ss.setSpan(new ClickableSpan() {

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#C04D67"));
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(View widget) {
                getInfoData("006", "福祥贷记卡个人领用合约");
            }
        }, 0, two.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ss2.setSpan(new ClickableSpan() {

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#C04D67"));
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(View widget) {
                getInfoData("007", "客户告知函");
            }
        }, 0, three.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        bottomInfo.setHighlightColor(Color.TRANSPARENT); //设置点击后的颜色为透明，否则会一直出现高亮
        bottomInfo.append(ss);
        bottomInfo.append(ss2);
        // Without LinkMovementMethod, the ClickableSpans in the text would not receive taps.
        bottomInfo.setMovementMethod(LinkMovementMethod.getInstance());//开始响应点击事件
        bottomInfo.append("及该信用卡的相关信息，并愿意遵守各项规则。");
    }

    /**
     * Hides the phone entry, sets the screen title, and routes taps on the title to the exit path.
     */
    private void initTel() {
        // 客服电话入口（隐藏）
        findViewById(R.id.tel_dialog).setVisibility(View.INVISIBLE);

        // The view is INVISIBLE rather than GONE, so it still takes up its space. This listener
        // only fires if something shows the view again.
        findViewById(R.id.tel_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.phoneDialog(CreditCardApplyActivity.this, "若有疑问，可咨询客户热线",
                        getResources().getString(R.string.custom_tel), "取消", "拨打");
            }
        });
        getIntent().getStringExtra("creditType");
        titleName.setText("信用卡申请");

        // Tapping the title uses the same exit path as the back key, including the confirm dialog
        // in edit mode.
        findViewById(R.id.title_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishThis();
            }
        });
    }


    /**
     * 提交事件
     */
    private void initSubmitEvent() {
        btnSaveNowPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Submitting is blocked until the agreement box is selected. Any exception from
                // sendSubmitInit is printed and dropped, so the screen stays open.
                if (checkIcon.isSelected()) {

                    try {
                        sendSubmitInit();  //提交
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    ToastUtils.showShortToast("请先阅读客户告知函");
                }

            }
        });
    }

    /**
     * 获取模版数据
     */
    private void initUsing() {
        // Template request. Its reply goes to handleResponse, which builds the pager.
        String url = getString(R.string.base_url) + getString(R.string.url_credit_card_templet);
        Map<String, String> params = new HashMap<>();
        // A blank id means a new application, so the request goes out with no parameters.
        if (CommonUtils.isNotBlank(intId)) {  //重新申办
            params.put("id", intId);
            params.put("version", intVersion);
        }
        RequestManager.ExtendListener extListener = handleResponse();
        dataRequest = new DataRequest(Request.Method.POST, url, params,
                RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                RequestManager.getDefaultErrorHandler(MainApplication.currActivity, extListener), true);
        RequestManager.addRequest(dataRequest, TAG, true, true);
    }

    /*
    获取数据解析
     */
    private RequestManager.ExtendListener handleResponse() {
        return new RequestManager.ExtendListener() {

            @Override
            public boolean onJsonArrayResponse(JSONArray jArray) {
                return false;
            }

            @Override
            public boolean onJsonResponse(JSONObject jObj) {
                // A null reply returns with no pager built, so the screen shows no form.
                if (jObj == null) {
                    LogUtils.LOGD(TAG, "Skip update adapter data!");
                    return true;
                }

                if (jObj.optBoolean("success", false)) {

                    // If "data" is missing, the catch leaves this empty object in place. initTem
                    // then finds no "templetList" and beanList becomes an empty list.
                    JSONObject itemData = new JSONObject();
                    try {
                        itemData = jObj.getJSONObject("data");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    initTem(itemData);

                    // The page list and adapter are built first, then initTab notifies the
                    // adapter. initTab depends on contentAdapter already being set.
                    if ("1".equals(type)) {//填写界面
                        llSaveItem.setVisibility(View.VISIBLE);
                        initRealContent();
                        initTab();
                    } else if ("2".equals(type)) {//预览界面
                         // The bar is made visible and then hidden by its id, so in preview mode
                         // it ends up GONE and there is no submit button.
                         llSaveItem.setVisibility(View.VISIBLE);
                        findViewById(R.id.ll_save_item).setVisibility(View.GONE);
                        initSeeContent();
                        initTab();
                    }

                } else {
                    // When success is false or absent, a toast is shown and no pager is built.
                    CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.data_error);
                }

                return true;
            }

            @Override
            public boolean onError(VolleyError error) {
                return false;
            }

        };
    }

    /**
     * 模版解析
     */
    private void initTem(JSONObject jObj) {

        // The custom deserializer builds each template item through TypeResultFatherDeserializer.
        // serializeNulls only affects output, not this parse.
        GsonBuilder gsonb = new GsonBuilder();
        gsonb.registerTypeAdapter(LoanCustomerFatherBean.class, new TypeResultFatherDeserializer());
        gsonb.serializeNulls();
        Gson gson = gsonb.create();
        //模版
        JSONArray templetList = jObj.optJSONArray("templetList");
        // A missing "templetList" is parsed as "[]", so beanList becomes an empty list rather than
        // null.
        beanList = gson.fromJson((templetList == null ? new JSONArray() : templetList).toString(), new TypeToken<ArrayList<LoanCustomerFatherBean>>() {
        }.getType());

    }

    /**
     * 通知适配器刷新数据
     */
    private void initTab() {
        // The pager then reads getCount and the tab titles again from mFragList and type.
        contentAdapter.notifyDataSetChanged();
    }

    /**
     * 填写界面
     */
    private void initRealContent() {
        // Builds a single editable page from the template. Its title is derived from the
        // "creditType" extra, and the adapter is attached right after the list exists.
        mFragList = new ArrayList<>();
        Bundle argsData = new Bundle();
        argsData.putSerializable("data", beanList);
        argsData.putBoolean("canEditor", true);
        argsData.putBoolean("hasOldData", true);
        argsData.putString("title",
                ChooseCreditType.getCreditTitleSurfaceName(getIntent().getStringExtra("creditType")));

        SanQuanFragment fragPic = new SanQuanFragment();
        fragPic.setArguments(argsData);
        mFragList.add(fragPic);

        contentAdapter = new ContentPagerAdapter(getSupportFragmentManager());
        mContentVp.setAdapter(contentAdapter);
        mContentVp.setOffscreenPageLimit(2);
    }

    /**
     * 拉取详细信息
     */
    public void getInfoData(String url, final String name) {
        // Both documents use the same endpoint; only the "type" code sent differs.
        String url2 = getString(R.string.base_url) + getString(R.string.url_get_html_by);
        Map<String, String> params = new HashMap<>();
        params.put("type", url);

        RequestManager.ExtendListener extListener = handleWordResponse(name);
        DataRequest dataRequest = new DataRequest(Request.Method.POST, url2, params,
                RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                RequestManager.getDefaultErrorHandler(MainApplication.currActivity, extListener), true);
        RequestManager.addRequest(dataRequest, TAG, true, true);
    }

    /**
     * 展示详情
     */
    private RequestManager.ExtendListener handleWordResponse(final String name) {
        return new RequestManager.ExtendListener() {
            @Override
            public boolean onJsonArrayResponse(JSONArray jArray) {
                return false;
            }

            @Override
            public boolean onJsonResponse(JSONObject jObj) throws JSONException {
                if (jObj == null) {
                    LogUtils.LOGD(TAG, "Skip update adapter data!");
                    return true;
                }
                if (jObj.optBoolean("success", false)) {
                    // The "data" text is saved under the name "contract". The viewer opens with
                    // the given title only when FileUtils.save returns true. A reply with success
                    // false shows nothing.
                    if (FileUtils.save(jObj.optString("data"), "contract")) {
                        Intent dialogIntent = new Intent(CreditCardApplyActivity.this, BaseLetterNotificationActivity.class);
                        dialogIntent.putExtra("title", name);
                        startActivity(dialogIntent);

                    }
                }
                return true;
            }

            @Override
            public boolean onError(VolleyError error) {
                return false;
            }

        };
    }

    /**
     * ----------------------------------------------动态的Pager
     */
    class ContentPagerAdapter extends FragmentPagerAdapter {

        public ContentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Reads mFragList at each call, so the list must be assigned before the adapter is set
            // on the pager.
            return mFragList.get(position);
        }

        @Override
        public int getCount() {
            return mFragList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // For example, in edit mode position 1 gives "上传资料" and in preview mode it gives
            // "资料预览".
            return "2".equals(type) ? dataShow[position] : dataEdit[position];
        }

    }

    /**
     * 处理选择图片、提交完成等页面返回的结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // Code 2 returns a list of picked paths. FINISH closes the screen on RESULT_OK. Code 100
        // returns one picked path from EmptyChoosePicActivity, keyed by the id that was sent.
        switch (requestCode) {
            case 2://选择
                // The picked path list is forwarded to the fragment at index 1 of mFragList.
                if (resultCode == RESULT_OK) {
                    ((LoanApplySendPicFragment) mFragList.get(1)).
                            setActivityResultBack(data.getStringArrayListExtra("intent_selected_picture"));
                }

                break;
            case FINISH://发送成功返回
                if (resultCode == RESULT_OK) {
                    finish();
                }

                break;

            //上传图片
            case 100:
                // The id falls back to 0 when the reply carries none.
                Long pictureId = data.getLongExtra("id", 0l);
                try {
                    String localUrl = data.getStringExtra("data");
                    // A blank path counts as a cancelled pick. The callback is told, the id is
                    // dropped from map, and the break leaves the switch.
                    if (CommonUtils.isBlank(localUrl)) {
                        //如果返回路径为空 则回调取消
                        map.get(pictureId).onCancel();
                        removeHashMap(pictureId);
                        break;
                    }
                    UpLoadCardImg(localUrl, pictureId);
                } catch (Exception e) {
                    // Any exception while starting the upload cancels the callback and drops the
                    // id, so a failed pick does not stay pending in map.
                    map.get(pictureId).onCancel();
                    removeHashMap(pictureId);
                }
                break;

        }
    }


    //////////////////////////////////////////////////
    // modler提供接口

    @Override
    protected void onDestroy() {
        // onDestroyActivity goes to the fragment at index 1. Any exception here, such as a missing
        // second page or a failed cast, is swallowed so destruction can finish.
        super.onDestroy();
        try {
            if (mFragList != null)
                ((LoanApplySendPicFragment) mFragList.get(1)).onDestroyActivity();
        } catch (Exception e) {

        }

    }

    //向集合添加一个id及对应的接口，上传失败时通过id找到接口，只需要对应一个
    @Override
    public void addHashMap(long id, PicTypeInterface picTypeInterface) {
        // The picker is started first with the id attached, and then the callback is stored. The
        // result comes back to onActivityResult under code 100 with the same id. A second call
        // with the same id replaces the earlier callback.
        Intent intent = new Intent(this, EmptyChoosePicActivity.class);
        intent.putExtra("id", id);
        startActivityForResult(intent, 100);
        map.put(id, picTypeInterface);
    }

    //从集合中移除id和对应接口
    public void removeHashMap(long id) {
        map.remove(id);
    }

    /**
     * 上传图片
     *
     * @param imgLocalUrl：本地路径
     * @param id：图片数据id
     */
    private void UpLoadCardImg(final String imgLocalUrl, final long id) {
        // Counts uploads in flight. Each of the three upload callbacks decrements it once.
        isSending++;
        //设置状态为－－－上传中
        map.get(id).onLoading(imgLocalUrl);
        // An empty field map; the request carries only the file part.
        HashMap<String, String> hashMap = new HashMap<>();
        String imgUrl = getString(R.string.base_url) + getString(R.string.url_template_file_save);

        ArrayList<String> imgList = new ArrayList<>();
        imgList.add(imgLocalUrl);

        RequestManager.ExtendListener extListener = UpLoadImgResponse(imgLocalUrl, id);
        // The single path is wrapped as one File under the part name "file".
        MultipartRequest.FileWrapper fileWrapper = new MultipartRequest.FileWrapper("file", readFiles(imgList));

        List<MultipartRequest.FileWrapper> fileWrappers = new ArrayList<>();
        fileWrappers.add(fileWrapper);

        MultipartRequest request = new MultipartRequest(imgUrl,
                RequestManager.getDefaultErrorHandler(MainApplication.currActivity, extListener),
                RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST), fileWrappers, hashMap);
        RequestManager.addRequest(request, TAG);
    }

    //---------------------------------------------
    private List<File> readFiles(List<String> fPaths) {
        // Each path becomes a File as it is, with no existence check. An empty list gives an empty
        // result.
        List<File> files = new ArrayList<>();

        for (String path : fPaths) {
            File newFile = new File(path);
            files.add(newFile);
        }
        return files;
    }

    /**
     * -----------------------------------------网络回调------------------------------------------
     */
    // 上传图片
    private RequestManager.ExtendListener UpLoadImgResponse(final String imgLocalUrl, final long id) {
        return new RequestManager.ExtendListener() {
            @Override
            public boolean onJsonArrayResponse(JSONArray jArray) {
                // A JSON array reply counts as a failed upload. The callback gets the local path
                // back, and the id is dropped.
                isSending--;
                //上传失败返回消息并去掉键值对
                map.get(id).onFail(imgLocalUrl);
                removeHashMap(id);

                return false;
            }

            // When the response is null, the callback is not told and the id stays in map. A
            // success reply or a success false reply removes it here.
            @Override
            public boolean onJsonResponse(JSONObject jObj) {
                // A null reply is also reported through onFail, and the id is removed. A success
                // reply passes the "url" field to onSuccess, or an empty string if it is absent.
                isSending--;
                if (jObj == null) {
                    LogUtils.LOGD(TAG, "Skip update adapter data!");
                    map.get(id).onFail(imgLocalUrl);
                    removeHashMap(id);
                } else if (jObj.optBoolean("success", false)) {
                    String imgUrl = jObj.optString("url");
                    //找到对应的接口并返回信息，去除对象和键值对
                    map.get(id).onSuccess(imgUrl);
                    removeHashMap(id);
                } else {
                    map.get(id).onFail(imgLocalUrl);
                    removeHashMap(id);
                }
                return true;
            }

            @Override
            public boolean onError(VolleyError error) {
                // A network or server error fails the upload the same way and drops the id.
                isSending--;
                map.get(id).onFail(imgLocalUrl);
                removeHashMap(id);
                return false;
            }

        };
    }

    //-----------------------------------------------------------------------上传信息
    private void sendSubmitInit() {

        //调取创建实体类
        creditLoanBean = new CreditLoanBean();

        // The size check keeps the cast to the second page from running on a one-page list.
        // initRealContent builds a single page, so the upload-in-progress check and the URL lists
        // are skipped.
        if (mFragList.size() == 2 && ((LoanApplySendPicFragment) mFragList.get(1)).canNotSend()) {
            ToastUtils.showToast(CreditCardApplyActivity.this, "图片上传中，请稍后提交");
        } else {

            Map<String, String> mapOldBean = new HashMap<>();

            // A first application sends flag "1" plus the credit type from the intent. Any other
            // value of isFrist sends flag "0" with no type.
            if ("1".equals(isFrist)) {
                creditLoanBean.setCreditFlag("1");
                creditLoanBean.setCreditType(getIntent().getStringExtra("creditType"));
            } else {
                creditLoanBean.setCreditFlag("0");
            }

            creditLoanBean.setSubmitFlag("1");

            if (mFragList.size() == 2) {
                creditLoanBean.setDeleteUrls(((LoanApplySendPicFragment) mFragList.get(1)).getDeleteUrl());
                creditLoanBean.setInsertUrls(((LoanApplySendPicFragment) mFragList.get(1)).getInstertUrl());
            }

            // Reads the filled template values from the first page.
            JSONArray dataTemplt = ((SanQuanFragment) mFragList.get(0)).getTempletData();

            // When ShowError holds an error, its message is shown and the list is cleared so the
            // next attempt starts fresh. Nothing is sent in that case.
            if (ShowError.isErrorHere()) {
                ToastUtils.showShortToast(ShowError.getError());
                ShowError.clearList();
            } else {

                creditLoanBean.setTempletValueList(dataTemplt.toString());
                mapOldBean.put("creditLoan", new Gson().toJson(creditLoanBean));
                mapOldBean.put("type", "2");

                CreditCardSubmitBean creditCardSubmitBean = new CreditCardSubmitBean();//信用卡申请实体类
                CreditCardSubmitBean.CreditCard credBean = new CreditCardSubmitBean.CreditCard();

                creditCardSubmitBean.setCreditCard(credBean);

                Gson gson = new Gson();
                JSONObject myObject = null;
                try {
                    myObject = new JSONObject(gson.toJson(creditCardSubmitBean));
                    myObject.put("templetValueList", dataTemplt);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The request body holds only the template values, sent as the string form of the
                // JSON array.
                HashMap<String, String> putP = new HashMap<>();//模板

                putP.put("templetValueList", String.valueOf(dataTemplt));

                String url = getString(R.string.base_url) + getString(R.string.url_mobile_credit_card_apply);


                RequestManager.ExtendListener extListener = handleLoanResponse();
                dataRequest = new DataRequest(Request.Method.POST, url, putP,
                        RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                        RequestManager.getDefaultErrorHandler(MainApplication.currActivity, extListener), true);
                RequestManager.addRequest(dataRequest, TAG, true, true);
            }
        }
    }

    //提交
    private RequestManager.ExtendListener handleLoanResponse() {
        return new RequestManager.ExtendListener() {
            @Override
            public boolean onJsonArrayResponse(JSONArray jArray) {
                return false;
            }

            @Override
            public boolean onJsonResponse(JSONObject jObj) throws JSONException {
                // A null reply is ignored, and the screen stays open.
                if (jObj == null) {
                    LogUtils.LOGD(TAG, "Skip update adapter data!");
                    return true;
                }
                // On success the screen closes with RESULT_OK. Otherwise the server's errorMessage
                // is shown when it is not blank, else a generic failure text.
                if (jObj.optBoolean("success", false)) {
                    submitEndTrue();
                } else if (CommonUtils.isNotBlank(jObj.optString("errorMessage"))) {
                    ToastUtils.showShortToast(jObj.optString("errorMessage"));
                } else {
                    ToastUtils.showShortToast("失败");
                }
                return true;
            }

            @Override
            public boolean onError(VolleyError error) {
                return false;
            }

        };
    }

    //操作完成
    synchronized private void submitEndTrue() {
        // RESULT_OK tells the activity that started this one that the application went through,
        // just before the screen closes.
        ToastUtils.showShortToast("申报成功");
        setResult(RESULT_OK);
        finish();
    }


    //  -------------------------------------------------------------------重写返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key is not passed to super; finishThis decides whether to close. Every other
        // key takes the default handling.
        boolean isok = true;
        //重新定义返回按键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishThis();
            isok = false;
        } else {
            isok = super.onKeyDown(keyCode, event);
        }
        return isok;
    }

    //----------------关闭页面，弹出提示框
    private void finishThis() {

        // Preview mode closes at once. Edit mode asks for confirmation first, and choosing cancel
        // only dismisses the dialog.
        if ("2".equals(type)) {
            finish();
        } else {

            CommonUtils.showDialog("提示", "确认退出",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                            finish();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            //不跳转页面不处理
                        }
                    }
            );
        }
    }

    /**
     * 预览界面
     */
    private void initSeeContent() {
        // Same setup as initRealContent, except canEditor is false, so the single page is
        // read-only.
        mFragList = new ArrayList<>();
        Bundle argsData = new Bundle();
        argsData.putSerializable("data", beanList);
        argsData.putBoolean("canEditor", false);
        argsData.putBoolean("hasOldData", true);
        argsData.putString("title",
                ChooseCreditType.getCreditTitleSurfaceName(getIntent().getStringExtra("creditType")));

        SanQuanFragment fragPic = new SanQuanFragment();
        fragPic.setArguments(argsData);

        mFragList.add(fragPic);


        contentAdapter = new ContentPagerAdapter(getSupportFragmentManager());
        mContentVp.setAdapter(contentAdapter);
        mContentVp.setOffscreenPageLimit(2);
    }

}
