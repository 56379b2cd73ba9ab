/*
 * Shows a menu screen whose clicks all go through the single onClick switch on the view id.
 * intiView must run after setContentView, because it looks up the back text, the user icon and
 * five numbered entries in that layout and registers the activity as their listener. Back finishes
 * the activity, the user icon opens UserCenterActivity, and each of the five numbered entries only
 * shows the same short toast.
 */
package com.sybero.bsd.ui.activities.sanquan;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybero.bsd.R;
import com.sybero.bsd.ui.activities.usercenter.UserCenterActivity;
import com.sybero.bsd.utils.ToastUtils;

public class SanQuanMenuActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView back;
    private ImageView userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_san_quan_menu);
        intiView();
    }

    private void intiView() {
        // The casts assume R.id.back is a TextView and R.id.user an ImageView in this layout; any
        // other view type throws ClassCastException when the screen is created.
        this.back = (TextView) findViewById(R.id.back);
        this.userInfo = (ImageView) findViewById(R.id.user);

        back.setOnClickListener(this);
        userInfo.setOnClickListener(this);
        findViewById(R.id.one).setOnClickListener(this);
        findViewById(R.id.two).setOnClickListener(this);
        findViewById(R.id.three).setOnClickListener(this);
        findViewById(R.id.four).setOnClickListener(this);
        findViewById(R.id.five).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only views registered in intiView reach this method, and an id that is not listed does
        // nothing.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.user:
                startActivity(new Intent(this, UserCenterActivity.class));
                break;
            case R.id.one:
                ToastUtils.showShortToast("正在开发,敬请期待");
                break;
            case R.id.two:
                ToastUtils.showShortToast("正在开发,敬请期待");
                break;
            case R.id.three:
                ToastUtils.showShortToast("正在开发,敬请期待");
                break;
            case R.id.four:
                ToastUtils.showShortToast("正在开发,敬请期待");
                break;
            case R.id.five:
                ToastUtils.showShortToast("正在开发,敬请期待");
                break;

        }
    }

}
