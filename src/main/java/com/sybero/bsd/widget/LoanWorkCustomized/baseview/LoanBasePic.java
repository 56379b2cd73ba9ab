/*
 * Shows a labelled image slot for choosing and uploading one picture; the slot's current value is
 * kept as the tag of the add image. Tapping an empty slot registers a PicTypeInterface callback
 * with the hosting LoanEditBaseActivity under this view's id, then starts the chooser with the row
 * name. The callback then moves the slot through loading, success, failure or cancel. A non-blank
 * tag marks a stored picture: it blocks new picking, is what getDataString returns, and is cleared
 * by the delete button. The required marker is hidden in initType and never shown again, so
 * checkDataType returns null in every case.
 */
package com.sybero.bsd.widget.LoanWorkCustomized.baseview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sybero.bsd.R;
import com.sybero.bsd.ui.activities.loanedit.LoanEditBaseActivity;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.widget.LoanWorkCustomized.LinearLayoutBase;
import com.sybero.bsd.widget.LoanWorkCustomized.LoanCustomizedBean;
import com.sybero.bsd.widget.LoanWorkCustomized.OnlyLongId;
import com.sybero.bsd.widget.LoanWorkCustomized.PicTypeInterface;

import me.nereo.multi_image_selector.newtakephoto.ChooseFrameUtils;

/**
 * 功能：自定义图片编辑项
 */

public class LoanBasePic extends LinearLayoutBase {


    private LoanCustomizedBean loanCustomizedBean;
    private TextView tvName;
    private TextView tvIsNeed;
    private Context context;

    private ImageView ivAdd;
    private ImageView deleteImg;
    private ProgressBar imgProgress;
    private TextView tvFail;
    /**
     * The key under which this view's callback is registered with the activity, taken from
     * OnlyLongId when the view is built.
     */
    private long id;


    public LoanBasePic(Context context, LoanCustomizedBean loanCustomizedBean) {
        super(context);
        this.loanCustomizedBean = loanCustomizedBean;
        this.context = context;
        id= OnlyLongId.getId();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.ll_loan_work_customized_pic, this);
        ivAdd = (ImageView) findViewById(R.id.iv_add);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvIsNeed = (TextView) findViewById(R.id.tv_is_need);
        deleteImg = (ImageView) findViewById(R.id.delete_img);
        imgProgress = (ProgressBar) findViewById(R.id.img_progress);
        tvFail = (TextView) findViewById(R.id.tv_fail);

        init();
        initType();
    }


    private void initEvent() {
        ((LoanEditBaseActivity) context).addHashMap(id, new PicTypeInterface() {
            @Override
            public void onLoading(String fileLoader) {
                // While loading, the tag is blank and the slot is disabled, so a second pick
                // cannot start and getDataString returns blank until onSuccess stores the returned
                // string as the tag.
                ivAdd.setTag("");
                deleteImg.setVisibility(GONE);
                imgProgress.setVisibility(VISIBLE);
                tvFail.setVisibility(GONE);
                ImageLoader.getInstance().displayImage("file://" + fileLoader, ivAdd);
                ivAdd.setEnabled(false);
            }

            @Override
            public void onSuccess(String s) {
                deleteImg.setVisibility(VISIBLE);
                imgProgress.setVisibility(GONE);
                tvFail.setVisibility(GONE);
                ivAdd.setTag(s);
                ivAdd.setEnabled(false);

            }

            @Override
            public void onFail(String s) {
                // A failed upload leaves the tag blank and re-enables the slot, so tapping it
                // again starts a new pick.
                deleteImg.setVisibility(GONE);
                imgProgress.setVisibility(GONE);
                tvFail.setVisibility(VISIBLE);
                ivAdd.setTag("");
                ivAdd.setEnabled(true);
            }

            @Override
            public void onCancel() {
                // A cancelled pick puts the slot back to its empty, tappable state with the
                // placeholder image.
                ivAdd.setTag("");
                deleteImg.setVisibility(GONE);
                imgProgress.setVisibility(GONE);
                tvFail.setVisibility(GONE);
                ImageLoader.getInstance().displayImage("drawable://2130837593", ivAdd);
                ivAdd.setEnabled(true);
            }
        });
    }

    private void init() {
        tvName.setText(loanCustomizedBean.getName() + ":");
        deleteImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the tag both allows a new pick and makes getDataString return blank.
                ivAdd.setTag("");
                deleteImg.setVisibility(GONE);
                ImageLoader.getInstance().displayImage("drawable://2130837593", ivAdd);
                ivAdd.setEnabled(true);
            }
        });
        ivAdd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag must already be set, by setDataValue or a callback, since toString is
                // called on it. Only an empty slot starts a pick; a stored picture has to be
                // deleted first.
                if (CommonUtils.isBlank(ivAdd.getTag().toString())) {
                    initEvent();
                    ChooseFrameUtils.getInstance().checkNowFrame(loanCustomizedBean.getName());
                }
            }
        });

    }

    private void initType() {

        tvIsNeed.setVisibility(INVISIBLE);

    }


    @Override
    protected void canEdit(Boolean canEditBoolean) {
        if (canEditBoolean) {
            ivAdd.setEnabled(true);
        } else {
            ivAdd.setEnabled(false);
            // Read-only mode also hides the delete button, so a shown picture cannot be removed.
            deleteImg.setVisibility(GONE);
            if (ivAdd.getTag().toString() == "") {
                ImageLoader.getInstance().displayImage("drawable://2130903048", ivAdd);
            }
        }
    }

    @Override
    protected String getJSONKey() {
        return loanCustomizedBean.getKey();
    }

    @Override
    protected void setDataValue(String dataValue) {
        // A non-blank value is handed to the image loader as a URI and kept as the tag. A blank
        // value still sets an empty tag, so later toString calls on the tag have something to work
        // on.
        if (CommonUtils.isNotBlank(dataValue)) {
            ImageLoader.getInstance().displayImage(dataValue, ivAdd);
            deleteImg.setVisibility(VISIBLE);
            ivAdd.setTag(dataValue);
        } else {
            ivAdd.setTag("");
        }
    }

    @Override
    protected String getDataString() {
        return ivAdd.getTag().toString();
    }

    @Override
    protected String checkDataType() {
        return tvIsNeed.getVisibility() == View.VISIBLE && CommonUtils.isBlank(ivAdd.getTag().toString()) ? "请选择" + loanCustomizedBean.getName() : null;
    }
}
