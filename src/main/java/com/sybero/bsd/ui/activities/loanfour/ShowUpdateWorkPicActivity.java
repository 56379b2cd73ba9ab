/*
 * Shows a read-only screen of loan approval materials that arrive as a JSON list in the launching
 * Intent. onCreate sets up the toolbar, then initData parses the "imgs" extra, filters it against
 * the numeric "state" extra and sorts it, and initView turns that list into section headers,
 * material titles and one view per file URL inside the linear container. Images are loaded
 * straight from their URLs. Word, Excel, PowerPoint and PDF entries show an icon and, when tapped,
 * open from the public Downloads folder or are downloaded first; onDownloadComplete then opens the
 * file named in downLoadName. initData must run before initView, because initView reads only
 * listBean.
 */
package com.sybero.bsd.ui.activities.loanfour;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.io.FileDownloadHttpsTask;
import com.sybero.bsd.io.FileDownloadTask;
import com.sybero.bsd.ui.activities.BaseActivity;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.ToastUtils;
import com.sybero.bsd.widget.ShowImageView;
import com.sybero.bsd.widget.model.loanModel.ImgInfoBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 查看图片详情界面
 */

public class ShowUpdateWorkPicActivity extends BaseActivity implements FileDownloadTask.OnDownloadCompleteListener {

    /**
     * Vertical container that initView fills with headers, titles and file views in display order.
     */
    private LinearLayout llAddImgView;
    /**
     * Entries kept by initData's filter, sorted by loan state; initView assumes entries that share
     * a state name sit next to each other.
     */
    private List<ImgInfoBean> listBean;
    private String[] ershen;
    /**
     * Local file name of the document being fetched or opened. downLoadFile sets it and
     * onDownloadComplete reads it, so only one pending name is held; a second tap before the first
     * download finishes replaces it.
     */
    private String downLoadName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The text view builders below read colors and sizes through MainApplication.currActivity,
        // so it has to point at this activity before initView runs.
        MainApplication.currActivity = this;
        setContentView(R.layout.activity_update_work);
        // This screen only displays materials, so the layout's submit button is hidden.
        findViewById(R.id.btn_submit).setVisibility(View.GONE);
        Toolbar mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mActionBarToolbar);
        getSupportActionBar().setTitle("查看审批资料");
        mActionBarToolbar.setNavigationIcon(R.drawable.ic_back);
        mActionBarToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        llAddImgView = (LinearLayout) findViewById(R.id.ll_add_img_view);

        // Order matters: initView renders only what initData has put into listBean.
        initData();
        initView();
    }

    /**
     * Keeps an entry only if its state name is non-empty, its upload type is "2" and its loan
     * state is at most the current state. For example, with state "3" an entry with loan state "2"
     * is kept and one with "4" is dropped. The "state" extra must be a numeric string, or
     * Integer.valueOf throws.
     */
    private void initData() {
        Gson gson = new Gson();
        List<ImgInfoBean> localList = gson.fromJson(getIntent().getStringExtra("imgs"),new TypeToken<List<ImgInfoBean>>() {
        }.getType() );
        listBean = new ArrayList<>();
        int nowState = Integer.valueOf(getIntent().getStringExtra("state"));

        for (int i = 0; i < localList.size(); i++) {
            ImgInfoBean img = localList.get(i);
            if(img.getStateName().length() > 0 && img.getMaterialUploadType().equals("2") && Integer.valueOf(img.getLoanState()) <= nowState ){
                listBean.add(img);
            }
        }
        // 处理图片乱序显示
        ComparatImageList comparator = new ComparatImageList();
        // Collections.sort is stable, so entries with the same loan state keep their order from
        // the JSON while states run in ascending order.
        Collections.sort(listBean, comparator);
    }

    /**
     * 比较图片的申请状态
     */
    class ComparatImageList implements Comparator<ImgInfoBean> {
        /**
         * An empty loan state counts as 0. The result is the difference of the two numbers: "2"
         * against "5" gives -3, so the state-2 entry comes first.
         */
        @Override
        public int compare(ImgInfoBean o1, ImgInfoBean o2) {
            String o1Local = o1.getLoanState();
            int o1LocalValue = 0;
            if (o1Local.length() > 0) {
                o1LocalValue = Integer.valueOf(o1Local);
            }
            String o2Local = o2.getLoanState();
            int o2LocalValue = 0;
            if (o2Local.length() > 0) {
                o2LocalValue = Integer.valueOf(o2Local);
            }
            return o1LocalValue - o2LocalValue;
        }
    }



    /**
     * An empty list adds nothing, not even a header. Otherwise a bold section header is emitted
     * each time the state name changes between consecutive entries, followed by each entry's
     * material title and its files.
     */
    private void initView(){
        if (listBean.size() == 0) {
            return;
        }

        // The first header is added before the loop and lastName starts at that name, so the first
        // entry does not add a second copy of it.
        ImgInfoBean imgInfoBean = listBean.get(0);
        String lastName = imgInfoBean.getStateName();
        llAddImgView.addView(bigTitleTextView(imgInfoBean.getStateName()));

        for(int i = 0; i < listBean.size(); i++){
            ImgInfoBean infoBean = listBean.get(i);

            if(!lastName.equals(infoBean.getStateName())){
                lastName = infoBean.getStateName();
                llAddImgView.addView(bigTitleTextView(infoBean.getStateName()));
            }

            llAddImgView.addView(smallTitleTextView(infoBean.getMaterialName()));

            // The URL field may hold several comma-separated files, and each becomes one view.
            // "a.jpg,b.pdf" gives an image view and a PDF icon. An empty field splits into [""],
            // which falls through to the no-file icon.
            String[] data = infoBean.getUrl().split(",");
            for(int j = 0; j < data.length; j++){
                // The extension is the text after the last dot. With no dot, lastIndexOf gives -1
                // and the whole string is used, which then matches none of the type checks.
                String nameEnd = data[j].substring(data[j].lastIndexOf(".") + 1);

                // isPic accepts both upper and lower case, while the document checks match lower
                // case only, so "PDF" falls to the generic-file branch.
                if(isPic(nameEnd)){
                    ShowImageView view = new ShowImageView(this, data[j]);
                    ImageLoader.getInstance().displayImage(data[j], view);
                    llAddImgView.addView(view);
                }else if(isExcel(nameEnd)){
                    ShowImageView view = new ShowImageView(this,"");
                    ImageLoader.getInstance().displayImage("drawable://"+ R.drawable.default_excel,view);
                    llAddImgView.addView(view);
                    // The tag carries the full URL so the click handler can read it back from the
                    // view.
                    view.setTag(data[j]);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            downLoadFile(v.getTag().toString());
                        }
                    });
                }else if(isPdf(nameEnd)){
                    ShowImageView view = new ShowImageView(this,"");
                    ImageLoader.getInstance().displayImage("drawable://"+ R.drawable.default_pdf,view);
                    llAddImgView.addView(view);
                    view.setTag(data[j]);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            downLoadFile(v.getTag().toString());
                        }
                    });
                }else if(isPpt(nameEnd)){
                    ShowImageView view = new ShowImageView(this,"");
                    ImageLoader.getInstance().displayImage("drawable://"+ R.drawable.default_ppt,view);
                    llAddImgView.addView(view);
                    view.setTag(data[j]);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            downLoadFile(v.getTag().toString());
                        }
                    });
                }
                else if(isWord(nameEnd)){
                    ShowImageView view = new ShowImageView(this,"");
                    ImageLoader.getInstance().displayImage("drawable://"+ R.drawable.default_word,view);
                    llAddImgView.addView(view);
                    view.setTag(data[j]);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            downLoadFile(v.getTag().toString());
                        }
                    });
                }
                else if(data[j].length() != 0 && data[j] != "" ){
                    ShowImageView view = new ShowImageView(this,"");
                    ImageLoader.getInstance().displayImage("drawable://"+ R.drawable.other_file,view);
                    llAddImgView.addView(view);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CommonUtils.showToast("暂不支持此类文档打开");
                        }
                    });
                }
                else{
                    // Reached for empty pieces, such as an empty URL field. The view shows the
                    // no-file icon and has no click handler.
                    ShowImageView view = new ShowImageView(this,"");
                    ImageLoader.getInstance().displayImage("drawable://"+ R.drawable.no_file,view);
                    llAddImgView.addView(view);
                }
            }

        }
    }
    /**
     * Builds a centered material title. getColor with a Theme exists only from API 23, so older
     * releases use the single-argument form.
     */
    private TextView smallTitleTextView(String data){
        TextView tv = new TextView(this);
        if (Build.VERSION.SDK_INT < 23) {
            tv.setTextColor(MainApplication.currActivity.getResources().getColor(R.color.finance_word));
        }else {
            tv.setTextColor(MainApplication.currActivity.getResources().getColor(R.color.finance_word,MainApplication.currActivity.getTheme()));
        }
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, MainApplication.currActivity.getResources().getDimensionPixelSize(R.dimen.finance_15sp));
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        int ma = getResources().getDimensionPixelOffset(R.dimen.bsd5);
        layoutParam.setMargins(0, ma, 0, ma);
        tv.setLayoutParams(layoutParam);
        tv.setGravity(Gravity.CENTER);
        tv.setText(data);
        return tv;
    }
    /**
     * Builds a section header from the state name with the suffix "文件:", left-aligned on the
     * default background with a left padding.
     */
    private TextView bigTitleTextView(String data){
        TextView tv = new TextView(this);
        if (Build.VERSION.SDK_INT < 23) {
            tv.setTextColor(MainApplication.currActivity.getResources().getColor(R.color.finance_word));
        }else {
            tv.setTextColor(MainApplication.currActivity.getResources().getColor(R.color.finance_word,MainApplication.currActivity.getTheme()));
        }
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, MainApplication.currActivity.getResources().getDimensionPixelSize(R.dimen.finance_15sp));
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        int ma = getResources().getDimensionPixelOffset(R.dimen.bsd5);
        layoutParam.setMargins(0, ma, 0, ma);
        tv.setLayoutParams(layoutParam);
        tv.setGravity(Gravity.LEFT);
        tv.setBackgroundResource(R.color.default_bg);
        tv.setPadding(getResources().getDimensionPixelOffset(R.dimen.bsd13),0,0,0);
        tv.setText(data+"文件:");
        return tv;
    }



    /**
     * Builds centered blue text, underlined by wrapping the data in a u tag for Html.fromHtml.
     */
    private TextView urlTitleTextView(String data,String url){
        TextView tv = new TextView(this);
        if (Build.VERSION.SDK_INT < 23) {
            tv.setTextColor(MainApplication.currActivity.getResources().getColor(R.color.blue));
        }else {
            tv.setTextColor(MainApplication.currActivity.getResources().getColor(R.color.blue,MainApplication.currActivity.getTheme()));
        }
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, MainApplication.currActivity.getResources().getDimensionPixelSize(R.dimen.finance_15sp));
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        int ma = getResources().getDimensionPixelOffset(R.dimen.bsd5);
        layoutParam.setMargins(0, ma, 0, ma);
        tv.setLayoutParams(layoutParam);
        tv.setGravity(Gravity.CENTER);
        tv.setText(Html.fromHtml("<u>" + data + "</u>"));
        return tv;
    }

    /*************下载文件**************/

    private void downLoadFile(String url){
        // The local name is the last path segment of the URL, so ".../files/report.pdf" is stored
        // as "report.pdf" in public Downloads. A file already there under that name is opened
        // without downloading. Otherwise the name and URL go to the download task, and
        // onDownloadComplete opens the file when the download ends.
        String name = url.substring(url.lastIndexOf("/") + 1);
        downLoadName = name;
        if(fileIsExists(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath()+"/"+name)){
            try{
                // Any exception from opening, such as no app to handle the intent, is swallowed
                // here, so the tap simply does nothing.
                openDoc(name);
                downLoadName ="";
            }catch(Exception e){
            }
        } else{
            // The task is given this activity, which implements
            // FileDownloadTask.OnDownloadCompleteListener, and is run with the URL and target name
            // as its two arguments.
            FileDownloadHttpsTask downLoadFileTask = new FileDownloadHttpsTask(ShowUpdateWorkPicActivity.this,this);
            downLoadFileTask.execute(new String[] {url,name});

        }
    }

    /**
     * Only result 0 is handled: a toast, then opening downLoadName. Any other code leaves
     * downLoadName set until the next tap overwrites it.
     */
    @Override
    public void onDownloadComplete(int result) {
        switch (result){
            case 0:
                ToastUtils.showToast(this,"下载完成");
                try{
                    openDoc(downLoadName);
                }catch(Exception e){
                    e.printStackTrace();
                }
                downLoadName ="";
                break;
        }
    }

    /**
     * Uses the same Downloads path that downLoadFile checks, so files found there and freshly
     * downloaded files open the same way.
     */
    public void openDoc(String name){
        File fileDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        String filePath  = fileDir.getPath();
        filePath  += "/" + name;
        startActivity(getWordFileIntent(filePath));
    }

    public Intent getWordFileIntent( String param ){
        Intent intent = null;
        try{
            intent = new Intent("android.intent.action.VIEW");
            intent.addCategory("android.intent.category.DEFAULT");
            intent .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri = Uri.fromFile(new File(param ));
            String ext = param.substring(param.lastIndexOf(".") + 1);
            String type = "application/msword";
            if(isPdf(ext)){
                type = "application/pdf";
            }else if(isExcel(ext)){
                type = "application/vnd.ms-excel";
            }else if(isPpt(ext)){
                type = "application/vnd.ms-powerpoint";
            }
            intent.setDataAndType(uri, type);
        }catch(Exception e){
            e.printStackTrace();
        }
        return intent;
    }
    /**
     * Matching is exact and case-sensitive, so "DOC" is not recognised; the same holds for isPpt,
     * isExcel and isPdf.
     */
    public Boolean isWord(String name){
        String[] words = {"doc", "docx"};
        for(int i = 0; i < words.length; i++){
            if(name.equals(words[i])){
                return true;
            }
        }
        return false;
    }
    public Boolean isPpt(String name){
        String[] ppt = {"ppt", "ppts", "pptx", "ppsx", "pptm", "ppsm"};
        for(int i = 0; i < ppt.length; i++){
            if(name.equals(ppt[i])){
                return true;
            }
        }
        return false;
    }
    public Boolean isExcel(String name){
        String[] excel = {"xls", "xlsx", "xlsm"};
        for(int i = 0; i < excel.length; i++){
            if(name.equals(excel[i])){
                return true;
            }
        }
        return false;
    }
    public Boolean isPdf(String name){
        if(name.equals("pdf")){
            return true;
        }
        return false;
    }


    /**
     * Any exception while checking counts as the file being absent, which makes downLoadFile start
     * a download.
     */
    public boolean fileIsExists(String strFile)
    {
        try
        {
            File f=new File(strFile);
            if(!f.exists())
            {
                return false;
            }else{
                return  true;
            }
        }
        catch (Exception e)
        {
            return false;
        }
    }
    /**
     * Lists the upper- and lower-case forms separately because equals is case-sensitive; mixed
     * case such as "Png" still fails.
     */
    public Boolean isPic(String name){
        String[] words = {"BMP", "JPG", "JPEG", "PNG", "GIF","bmp", "jpg", "jpeg", "png", "gif"};
        for(int i = 0; i < words.length; i++){
            if(name.equals(words[i])){
                return true;
            }
        }
        return false;
    }
}
