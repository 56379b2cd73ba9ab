/*
 * Keeps a rating dropdown in step with a total-score field. The field whose key is listed in
 * textviewTotal gets a watcher that maps its number to a position in the spinner whose key is
 * listed in spinnerTotalNum. That spinner is stored on the shared instance and disabled, so the
 * user cannot pick the rating directly. It must be registered through checkStringSpinner before
 * the score text changes; otherwise the watcher's call fails and is swallowed.
 */
package com.sybero.bsd.widget.LoanWorkCustomized.otherCalculation;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Spinner;

import com.sybero.bsd.utils.CommonUtils;

/**
 * 用于操作左右关联的工具类
 */

public class BothChoose {
    private static BothChoose bothChoose;
    private Spinner totalNumSpinner;

    private String[] textviewTotal = {
            "ys_hejidefen_sumto", //合计得分
    };
    private String[] spinnerTotalNum = {
            "ys_cepingdengji" //评级等级
    };

    public static BothChoose getIntance() {
        if (bothChoose == null) {
            bothChoose = new BothChoose();
        }
        return bothChoose;
    }

    /**
     * A blank name returns false without scanning; otherwise the result is true only on an exact,
     * case-sensitive match.
     */
    private Boolean isBelongToStringArray(String[] keyDatas, String keyName) {
        if (!CommonUtils.isBlank(keyName)) {
            for (int i = 0; i < keyDatas.length; i++) {
                if (keyName.equals(keyDatas[i])) {
                    return true;
                }
            }
        } else {
            return false;
        }
        return false;
    }

    public void checkStringEditText(String keyName, EditText editText) {
        if (isBelongToStringArray(textviewTotal, keyName)) {
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        String data = s.toString();
                        try {
                            Float dataInteger = 0f;
                            // Empty or non-numeric text makes valueOf throw, so the selection
                            // stays as it was.
                            dataInteger = Float.valueOf(data);
                            // Bands from the top: 90 and up is position 0, 75 to under 90 is 1, 60
                            // to under 75 is 2, and anything lower is 3. For example, 82.5 selects
                            // 1.
                            if (dataInteger >= 90) {
                                totalNumSpinner.setSelection(0);
                            } else if (dataInteger < 90 && dataInteger >= 75) {
                                totalNumSpinner.setSelection(1);
                            } else if (dataInteger < 75 && dataInteger >= 60) {
                                totalNumSpinner.setSelection(2);
                            } else {
                                totalNumSpinner.setSelection(3);
                            }
                        } catch (Exception e) {

                        }
                    } catch (Exception e) {

                    }

                }
            });
        }
    }

    public void checkStringSpinner(String keyName, Spinner spinner) {
        if (isBelongToStringArray(spinnerTotalNum, keyName)) {
            totalNumSpinner = spinner;
            totalNumSpinner.setEnabled(false);
        }
    }
}
