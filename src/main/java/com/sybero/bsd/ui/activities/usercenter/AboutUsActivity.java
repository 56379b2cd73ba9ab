/*
 * Shows an about screen with the app's version name and a service phone number, and lets the user
 * share a link through a grid dialog of social targets. onCreate loads the layout, wires the phone
 * and version views, builds the share dialog once, then sets up the toolbar, whose share button
 * shows that prebuilt dialog. Tapping the phone number opens a confirm dialog whose positive
 * button starts a call. Each grid tap sends the same app name, description and link through
 * ShareUtils, then closes the dialog.
 */
package com.sybero.bsd.ui.activities.usercenter;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.ui.activities.BaseActivity;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.utils.ShareUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AboutUsActivity extends BaseActivity implements OnClickListener {
    public static final String TAG = LogUtils.makeLogTag(AboutUsActivity.class);
    private TextView serviceTelephone, currentVersion;

    /**
     * Created only on the first phone tap and reused afterwards, so its message keeps the phone
     * text read at that first tap.
     */
    private AlertDialog.Builder alertDialogBuild;//对话框对象
    /**
     * Reassigned on every phone tap to the dialog just shown, so the negative button dismisses the
     * most recent one.
     */
    private AlertDialog alertDialog;//对话框内容控制

    /**
     * Built once in onCreate and shown again on every share tap rather than rebuilt.
     */
    private android.app.AlertDialog mSnsDialog;//分享到
    /**
     * The grid position indexes this array, and the description at the same index of R.array.sns
     * labels each icon, so the two must stay in the same order.
     */
    private static final int [] SNS_ICONS = new int []
            {R.drawable.sns_weixin_icon,R.drawable.sns_weixin_timeline_icon,R.drawable.sns_qqfriends_icon};//分享到图标

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);

        initView();
        // Must run before the share button can be tapped, because the button's listener shows
        // mSnsDialog without a null check.
        buildSnsDialog();//分享到对话框
        setupActionBar();
        findViewById(R.id.share).setVisibility(View.VISIBLE);
    }
    private void setupActionBar() {
        Toolbar mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mActionBarToolbar);
        getSupportActionBar().setTitle("关于我们");
        mActionBarToolbar.setNavigationIcon(R.drawable.ic_back);
        mActionBarToolbar.setNavigationOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.share).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mSnsDialog.show();
            }
        });
    }
    @Override
    public void onResume() {
        // Records this screen in the application-wide field on every resume, before the superclass
        // runs its own resume.
        MainApplication.currActivity = this;
        super.onResume();
    }

    private void initView() {
        serviceTelephone = (TextView) findViewById(R.id.service_telephone);
        serviceTelephone.setOnClickListener(this);
        currentVersion = (TextView) findViewById(R.id.current_version);
        try {
            // If the package lookup throws, the stack trace is printed and the label keeps its
            // layout text.
            currentVersion.setText("当前版本号:" + getVersionName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.service_telephone://服务电话
                // The builder is made lazily, so screens whose phone number is never tapped create
                // no dialog.
                if (alertDialogBuild == null) {
                    alertDialogBuild = new AlertDialog.Builder(AboutUsActivity.this)
                            .setTitle("电话")
                            .setMessage(serviceTelephone.getText().toString())
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_CALL);
                                    // The dialed number comes from the string resource, not from
                                    // the text shown in the dialog message.
                                    intent.setData(Uri.parse("tel:" + getResources().getString(R.string.about_us_tel)));
                                    startActivity(intent);
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    alertDialog.dismiss();
                                }
                            });
                }
                // Each show() creates a fresh dialog from the same builder.
                alertDialog = alertDialogBuild.show();
                break;
        }
    }


    /**
     * 获取当前版本号
     * @return 当前应用的版本号
     */
    private String getVersionName() throws Exception{
        // 获取packagemanager的实例
        PackageManager packageManager = getPackageManager();
        // getPackageName()是你当前类的包名，0代表是获取版本信息
        PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
        // versionName is the human-readable version declared for the package, not the integer
        // version code.
        return packInfo.versionName;
    }

    private void buildSnsDialog() {
        View shareContent = createShareContent();
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setView(shareContent);
        mSnsDialog = builder.create();
        // Lets a tap outside the grid close the dialog without sharing.
        mSnsDialog.setCanceledOnTouchOutside(true);
    }

    private View createShareContent() {
        View v = LayoutInflater.from(this).inflate(R.layout.share_grid, null);
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        // Needs at least as many entries as SNS_ICONS, or the loop below throws
        // ArrayIndexOutOfBoundsException.
        String[] snsDesc = getResources().getStringArray(R.array.sns);
        for (int i = 0;i < SNS_ICONS.length; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("img",SNS_ICONS[i]);
            map.put("desc",snsDesc[i]);
            items.add(map);
        }
        // For each row, the int under "img" is set as the image of sns_img and the string under
        // "desc" as the text of sns_desc.
        SimpleAdapter adapter = new SimpleAdapter(this,
                items, R.layout.share_grid_item, new String[] { "img", "desc" },
                new int[] { R.id.sns_img, R.id.sns_desc });
        GridView gridView = (GridView) v.findViewById(R.id.share_grid);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position , long id) {
                // Switching on the icon id rather than the raw position keeps the branches tied to
                // icons; for example, position 1 gives the timeline icon and the second branch.
                int iconId = SNS_ICONS[position];
                switch (iconId) {
                    case R.drawable.sns_weixin_icon:
                        // The link is base_url followed by url_share_user; the boolean, false here
                        // and true in the next branch, is the only difference between the two
                        // WeChat calls.
                        ShareUtils.sendWXRequest(AboutUsActivity.this,false,getString(R.string.base_url)+getString(R.string.url_share_user),
                                getResources().getString(R.string.app_name),
                                "一款助力农村经济发展与农村金融繁荣的互联网绿色平台；一款集计划、风控、营销、操作、评估为一体的流程银行系统");
                        mSnsDialog.dismiss();
                        // After the dialog closes, focus is moved back to the share button.
                        findViewById(R.id.share).setFocusable(true);
                        findViewById(R.id.share).requestFocus();
                        break;
                    case R.drawable.sns_weixin_timeline_icon:
                        ShareUtils.sendWXRequest(AboutUsActivity.this,true,getString(R.string.base_url)+getString(R.string.url_share_user),
                                getResources().getString(R.string.app_name),
                                "一款助力农村经济发展与农村金融繁荣的互联网绿色平台；一款集计划、风控、营销、操作、评估为一体的流程银行系统");
                        mSnsDialog.dismiss();
                        findViewById(R.id.share).setFocusable(true);
                        findViewById(R.id.share).requestFocus();
                        break;
                    case R.drawable.sns_qqfriends_icon:
                        // Unlike sendWXRequest, the arguments here go title, description, then
                        // link last.
                        ShareUtils.shareToQQ(AboutUsActivity.this,
                                getResources().getString(R.string.app_name),
                                "一款助力农村经济发展与农村金融繁荣的互联网绿色平台；一款集计划、风控、营销、操作、评估为一体的流程银行系统",
                                getString(R.string.base_url)+getString(R.string.url_share_user));
                        mSnsDialog.dismiss();
                        findViewById(R.id.share).setFocusable(true);
                        findViewById(R.id.share).requestFocus();
                        break;
                }
            }
        });
        // Returns the inflated root so buildSnsDialog can set it as the dialog's content view.
        return v;
    }
}
