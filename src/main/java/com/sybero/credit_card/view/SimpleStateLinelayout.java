/*
 * Draws one step of an application progress bar as a titled arrow. The arrow turns green once the
 * application reaches or passes the step and stays gray otherwise, and a red marker appears on the
 * step where the application currently sits. The title is fixed at construction. setCurrentState
 * then recolours the step from the step's JSON and the application's state codes.
 */
package com.sybero.credit_card.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sybero.bsd.R;
import com.sybero.bsd.utils.CommonUtils;

import org.json.JSONObject;

public class SimpleStateLinelayout extends RelativeLayout {
    private TextView stateTV;
    private ImageView rightRedState;

    public SimpleStateLinelayout(Context context, String name) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.item_simple_credit_card_title, this, true);
        stateTV = (TextView) findViewById(R.id.state_value);
        rightRedState = (ImageView) findViewById(R.id.right_red_state);
        stateTV.setText(name);
    }

    /**
     * data carries this step's "state". currentState and laseState are the application's codes,
     * and laseState stands in when currentState is a final code.
     */
    public void setCurrentState(JSONObject data, String currentState, String laseState) {
        boolean showRed = true;
        // Final states "50" and "40" are shown at the last reached step, without the red marker
        if ("50".equals(currentState)) {
            currentState = laseState;
            showRed = false;
        }
        if ("40".equals(currentState)) {
            currentState = laseState;
            showRed = false;
        }
        if (CommonUtils.isNotBlank(currentState)) {
            if (currentState.equals(data.optString("state"))) {
                stateTV.setBackgroundResource(R.drawable.credit_card_green_arrow);
                if (showRed) {
                    rightRedState.setVisibility(VISIBLE);
                } else {
                    rightRedState.setVisibility(GONE);
                }
            } else {
                // Steps are compared by numeric state. With currentState "20", a step with state
                // "10" turns green and a step with "30" stays gray, and neither shows the red
                // marker.
                Integer dataState = Integer.parseInt(data.optString("state"));
                Integer currentStateValue = Integer.parseInt(currentState);
                if (currentStateValue > dataState) {
                    stateTV.setBackgroundResource(R.drawable.credit_card_green_arrow);
                } else {
                    stateTV.setBackgroundResource(R.drawable.credit_card_gray_arrow);
                }
                rightRedState.setVisibility(GONE);
            }
        } else {
            stateTV.setBackgroundResource(R.drawable.credit_card_gray_arrow);
            rightRedState.setVisibility(GONE);
        }
    }
}
