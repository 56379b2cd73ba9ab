/*
 * Lists the user's bank cards and lets the user add or delete them. Each onResume posts to the
 * card-list address, and getCardListener feeds the "data" array to setData. setData rebuilds
 * banklCardEntityArrayList, gives it to the adapter and installs the delete callback. The add
 * button appears only while fewer than 3 cards come back, and the delete toggle hides when none
 * do. Deleting first asks for confirmation, then posts the card id and, on success, removes the
 * entry at the remembered position. Failed replies other than "{}" are mapped from responseCode to
 * a message shown in a dialog.
 */
package com.sybero.bsd.ui.activities.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.io.DataRequest;
import com.sybero.bsd.io.RequestManager;
import com.sybero.bsd.ui.activities.BaseActivity;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.DialogUtils;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.widget.adapters.MyCardListAdapter;
import com.sybero.bsd.widget.model.BanklCardEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的银行卡
 */
public class MyCardActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView RvCardList;
    private static final String TAG = LogUtils.makeLogTag(MyCardActivity.class);
    private MyCardListAdapter myCardListAdapter;
    private TextView addCard;
    /**
     * Created once in initView and cleared by setData before each refill. It is also the list
     * deleteCardListener removes from.
     */
    private ArrayList<BanklCardEntity> banklCardEntityArrayList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_card);
        initView();
    }

    private void setData(JSONArray jsonArray) throws JSONException {
        // Clearing first stops repeated onResume loads from duplicating cards.
        banklCardEntityArrayList.clear();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            BanklCardEntity banklCardEntity = new BanklCardEntity();
            banklCardEntity.setCardId(jsonObject.optString("id"));
            // The image is set from the same "id" field as the card id.
            banklCardEntity.setCardImg(jsonObject.optString("id"));
            banklCardEntity.setCardName(jsonObject.optString("bankName"));
            // "cardAbbreNo" fills cardNum, and "bankCode" fills cardNO.
            banklCardEntity.setCardNum(jsonObject.optString("cardAbbreNo"));
            banklCardEntity.setCardNO(jsonObject.optString("bankCode"));
            banklCardEntityArrayList.add(banklCardEntity);
        }
        myCardListAdapter.setData(banklCardEntityArrayList);
        myCardListAdapter.notifyDataSetChanged();
        // Re-installed on every load. Only the dialog's confirm action calls removeCard, with the
        // tapped card's id and adapter position; cancel does nothing.
        myCardListAdapter.setItemDeleteListener(new MyCardListAdapter.ItemDeleteListener() {
            @Override
            public void onItemDelete(final BanklCardEntity content, final int postion) {
                DialogUtils.ActionClass actionClass = new DialogUtils.ActionClass() {
                    @Override
                    public void actionUsing() {
                        removeCard(content.getCardId(), postion);
                    }

                    @Override
                    public void actionCancel() {
                    }
                };
                DialogUtils dialogUtils = new DialogUtils(actionClass);
                dialogUtils.showDialog(MyCardActivity.this, "是否确认删除?");
            }
        });
    }

    private void initView() {
        banklCardEntityArrayList = new ArrayList<>();
        RvCardList = (RecyclerView) findViewById(R.id.rv_card_list);
        myCardListAdapter = new MyCardListAdapter(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        RvCardList.setLayoutManager(linearLayoutManager);
        RvCardList.setHasFixedSize(true); // 列表项的宽高不会变

        RvCardList.setAdapter(myCardListAdapter);

        addCard = (TextView) findViewById(R.id.add_card);
        addCard.setOnClickListener(this);
        // The delete toggle and the back control use the same click handler as the add button.
        findViewById(R.id.delete_card).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.delete_card:
                // Switches the adapter's row mode through setDelete, then redraws all rows so the
                // change shows.
                myCardListAdapter.setDelete();
                myCardListAdapter.notifyDataSetChanged();
                break;
            case R.id.add_card:
                // No result is needed, because onResume reloads the list when this screen returns.
                startActivity(new Intent(this, AddCardActivity.class));
                break;

        }
    }

    private void getCard() {
        String url = getString(R.string.base_url) + getString(R.string.url_list_bank_cards);
        // The list request sends no parameters.
        Map<String, String> params = new HashMap<>();
        RequestManager.ExtendListener extListener = getCardListener();
        RequestManager.addRequest(new DataRequest(Request.Method.POST, url, params,
                RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                RequestManager.getDefaultErrorHandler(this, extListener), true), TAG);
    }

    private RequestManager.ExtendListener getCardListener() {
        return new RequestManager.ExtendListener() {
            @Override
            public boolean onJsonResponse(JSONObject jObj) {
                // On success with a missing "data" array, nothing changes, and no message is
                // shown.
                if (jObj != null && jObj.optBoolean("success", false)) {
                    JSONArray jsonArray = jObj.optJSONArray("data");
                    if (jsonArray != null) {
                        try {
                            setData(jsonArray);
                            // With 3 cards the add button hides. For example, 2 returned cards
                            // keep it visible, while 3 or more hide it.
                            if (jsonArray.length() < 3) {
                                addCard.setVisibility(View.VISIBLE);
                            } else {
                                addCard.setVisibility(View.GONE);
                            }
                            // With no cards the delete toggle is hidden, since there is nothing to
                            // delete.
                            if (jsonArray.length() == 0) {
                                findViewById(R.id.delete_card).setVisibility(View.GONE);
                            } else {
                                findViewById(R.id.delete_card).setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (jObj == null || !jObj.toString().equals("{}")) {
                    if (jObj == null) {
                        CommonUtils.showAlert(CommonUtils.ALERT_TYPE.DIALOG, R.string.server_error);
                    } else {
                        int errorId = R.string.unknown_error;
                        switch (jObj.optInt("responseCode")) {
                            case 11:
                                errorId = R.string.project_make_error;
                                break;
                            case 7:
                                errorId = R.string.error_data_inconsitency;
                                break;
                        }
                        CommonUtils.showAlert(CommonUtils.ALERT_TYPE.DIALOG, errorId);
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

    @Override
    public void onResume() {
        MainApplication.currActivity = this;
        // Runs on every resume, including the return from AddCardActivity, so the list and the
        // button visibility stay current.
        getCard();
        super.onResume();
    }

    /**
     * postion is the adapter position passed with the delete callback, and Id is that card's "id"
     * field.
     */
    private void removeCard(String Id, int postion) {
        String url = getString(R.string.base_url) + getString(R.string.url_delete_card);
        Map<String, String> params = new HashMap<>();
        params.put("id", Id);
        RequestManager.ExtendListener extListener = deleteCardListener(postion);
        RequestManager.addRequest(new DataRequest(Request.Method.POST, url, params,
                RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                RequestManager.getDefaultErrorHandler(this, extListener), true), TAG);
    }

    private RequestManager.ExtendListener deleteCardListener(int postion) {
        return new RequestManager.ExtendListener() {
            // Holds the position chosen when the delete was confirmed, for use when the reply
            // arrives.
            private int num = postion;
            @Override
            public boolean onJsonResponse(JSONObject jObj) {
                if (jObj != null && jObj.optBoolean("success", false)) {
                    // remove(int) drops the element at that index, and the adapter is then
                    // redrawn.
                    banklCardEntityArrayList.remove(num);
                    myCardListAdapter.notifyDataSetChanged();
                    // After a successful delete the add button is shown whatever the new count is.
                    addCard.setVisibility(View.VISIBLE);
                } else if (jObj == null || !jObj.toString().equals("{}")) {
                    if (jObj == null) {
                        CommonUtils.showAlert(CommonUtils.ALERT_TYPE.DIALOG, R.string.server_error);
                    } else {
                        int errorId = R.string.unknown_error;
                        // Only responseCode 3 gets its own message (network_error), and every
                        // other code shows unknown_error.
                        switch (jObj.optInt("responseCode")) {
                            case 3:
                                errorId = R.string.network_error;
                                break;
                        }
                        CommonUtils.showAlert(CommonUtils.ALERT_TYPE.DIALOG, errorId);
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
}
