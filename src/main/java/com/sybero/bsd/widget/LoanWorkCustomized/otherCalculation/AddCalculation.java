/*
 * Sums numeric values held by groups of views and writes each total into a matching EditText,
 * through one shared instance. Callers register source views with addStartMap and the target with
 * addEndMap under the same key, then call calculationNub for that key; clean empties both maps
 * between uses.
 */
package com.sybero.bsd.widget.LoanWorkCustomized.otherCalculation;

import android.view.View;
import android.widget.EditText;

import com.sybero.bsd.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用于客户评级中数字相加所用的工具类
 */

public class AddCalculation {
    private static AddCalculation addCalculation;

    private Map<String, EditText> endMap;
    private Map<String, List<View>> startMap;

    public static AddCalculation getIntance() {
        if (addCalculation == null) {
            addCalculation = new AddCalculation();
        }
        return addCalculation;
    }

    public void addEndMap(String key, EditText view) {
        if (endMap == null) {
            endMap = new HashMap<>();
        }
        endMap.put(key, view);
    }

    public void clean() {
        if (startMap != null) {
            startMap.clear();
        }
        if (endMap != null) {
            endMap.clear();
        }
    }

    /**
     * Views accumulate per key in registration order, and registering the same view twice counts
     * its value twice.
     */
    public void addStartMap(String key, View view) {
        if (startMap == null) {
            startMap = new HashMap<>();
        }
        List<View> listOld = startMap.get(key);
        if (listOld == null) {
            List<View> listAdd = new ArrayList<>();
            listAdd.add(view);
            startMap.put(key, listAdd);
        } else {
            listOld.add(view);
            startMap.put(key, listOld);
        }
    }

    /**
     * Each source view's R.id.VALUE tag is parsed as a Double and added, and a missing or
     * non-numeric tag is skipped. Tags "3" and "4.5" give "7.5". Tags "2" and "5" give "7.0",
     * because the Double is appended to a string.
     */
    public void calculationNub(String key) {
        try {
            Double all = 0.0;
            List<View> views = startMap.get(key);
            if (views != null) {
                for (int i = 0; i < views.size(); i++) {
                    try {
                        String data = views.get(i).getTag(R.id.VALUE).toString();
                        Double dataDouble = Double.valueOf(data);
                        all = all + dataDouble;
                    } catch (Exception e) {

                    }

                }
                // If a key has sources but no registered target, this throws and the outer catch
                // leaves the views unchanged.
                EditText view = endMap.get(key);
                view.setText(all + "");
            }
        } catch (Exception e) {

        }
    }
}
