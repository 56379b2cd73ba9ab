/*
 * Inflates its own input layout into this horizontal LinearLayout and listens on the EditText for
 * the keyboard's search action or an Enter key press. On either, the trimmed text goes to the
 * callback set with setListern, together with whether that text is non-empty. getValue, setValue
 * and getEtInput let the screen read the input, clear it, or reach the EditText directly.
 */
package com.sybero.bsd.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybero.bsd.R;

/**
 * Search bar of the title: an input whose text is handed to the SearchCallBack when the keyboard's
 * search key is pressed.
 */
public class SearchTable extends LinearLayout {
    private EditText etInput;
    private SearchCallBack searchCallBack;

    public SearchTable(Context context) {
        super(context);
        init(context);
    }

    public SearchTable(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        // Inflated with this view as root, so the layout's views become its children and the
        // findViewById below can find the input.
        LayoutInflater.from(context).inflate(R.layout.view_search_table, this);
        etInput = (EditText) findViewById(R.id.search_et_input);
        etInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // An Enter key event counts as well, but only its ACTION_DOWN, so the matching up
                // event does not start a second search.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    if (searchCallBack != null) {
                        String value = getValue();
                        // Example: input "  abc " sends (true, "abc"); input of only spaces sends
                        // (false, "").
                        searchCallBack.back(value.length() > 0, value);
                    }
                    // The action is consumed even when no callback is set, so the editor does not
                    // carry out its own default action.
                    return true;
                }
                return false;
            }
        });
    }

    public void setListern(SearchCallBack callBack) {
        this.searchCallBack = callBack;
    }

    /**
     * 当前输入的搜索内容（去掉首尾空格）
     */
    public String getValue() {
        return etInput.getText().toString().trim();
    }

    /**
     * 清空搜索内容
     */
    public void setValue() {
        etInput.setText("");
    }

    public EditText getEtInput() {
        return etInput;
    }

    /**
     * Called on the search key: value is true when there is something to search for, textvalue
     * is the text searched for.
     */
    public interface SearchCallBack {
        void back(boolean value, String textvalue);
    }
}
