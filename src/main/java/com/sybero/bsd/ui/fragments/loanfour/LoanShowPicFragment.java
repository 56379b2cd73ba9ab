/*
 * Shows the materials in the "imgs" JSON argument read-only. For each material with upload type
 * "1" it adds a centred title, then one image view per comma-separated URL, loading each through
 * the shared image loader. If nothing was added, a single "没有文件" (no files) label fills the layout
 * instead.
 */
package com.sybero.bsd.ui.fragments.loanfour;

import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.ui.fragments.BaseFragment;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.widget.ShowImageView;
import com.sybero.bsd.widget.model.loanModel.ImgInfoBean;

import java.util.List;

public class LoanShowPicFragment extends BaseFragment {
    private final String TAG = LogUtils.makeLogTag(LoanApplySendPicFragment.class);
    private View rootView;
    private LinearLayout llAddImgView;
    private List<ImgInfoBean> listBean;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_loan_apply_form_right, container, false);
        initView();
        return rootView;
    }

    private void initView() {
        Gson gson = new Gson();
        // Parses the same "imgs" argument format as the upload fragment; the arguments must be set
        // before onCreateView runs.
        listBean = gson.fromJson(getArguments().getString("imgs"), new TypeToken<List<ImgInfoBean>>() {
        }.getType());
        llAddImgView = (LinearLayout) rootView.findViewById(R.id.ll_add_img_view);
        for (int i = 0; i < listBean.size(); i++) {
            // Items with any other upload type are skipped entirely, title included.
            if (listBean.get(i).getMaterialUploadType().equals("1")) {
                TextView textView = new TextView(MainApplication.currActivity);
                textView.setText(listBean.get(i).getMaterialName());
                // The two-argument getColor that takes a theme exists from API 23, so older
                // devices use the one-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    textView.setTextColor(MainApplication.currActivity.getResources().getColor(R.color.finance_word, MainApplication.currActivity.getTheme()));
                } else {
                    textView.setTextColor(MainApplication.currActivity.getResources().getColor(R.color.finance_word));
                }
                // The dimension is already converted to pixels, so the size is set in PX units to
                // avoid scaling it twice.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, MainApplication.currActivity.getResources().getDimensionPixelSize(R.dimen.finance_15sp));
                LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                textView.setLayoutParams(layoutParam);
                textView.setGravity(Gravity.CENTER);
                llAddImgView.addView(textView);
                // The URL field may hold several URLs joined by commas, e.g. "a,b" gives two image
                // views; a value without commas splits to length 1 and is shown as one image.
                // split drops trailing empty parts.
                String[] data = listBean.get(i).getUrl().split(",");
                if (data.length == 1) {
                    ShowImageView showImageView = new ShowImageView(MainApplication.currActivity, listBean.get(i).getUrl());
                    ImageLoader.getInstance().displayImage(listBean.get(i).getUrl(), showImageView);
                    llAddImgView.addView(showImageView);
                } else {
                    // One view per URL, added in the order the URLs appear in the field.
                    for (int j = 0; j < data.length; j++) {
                        ShowImageView showImageView = new ShowImageView(MainApplication.currActivity, data[j]);
                        ImageLoader.getInstance().displayImage(data[j], showImageView);
                        llAddImgView.addView(showImageView);
                    }

                }
            }
        }

        // The count is zero only when no material had upload type "1", since each such material
        // adds at least its title.
        if (llAddImgView.getChildCount() == 0) {
            // Placeholder label styled like the titles, telling the user there are no files.
            TextView textView = new TextView(MainApplication.currActivity);
            textView.setText("没有文件");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                textView.setTextColor(MainApplication.currActivity.getResources().getColor(R.color.finance_word, MainApplication.currActivity.getTheme()));
            } else {
                textView.setTextColor(MainApplication.currActivity.getResources().getColor(R.color.finance_word));
            }
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, MainApplication.currActivity.getResources().getDimensionPixelSize(R.dimen.finance_15sp));
            LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            textView.setLayoutParams(layoutParam);
            textView.setGravity(Gravity.CENTER);
            llAddImgView.addView(textView);
        }
    }

}
