/*
 * Shows, read-only, the materials uploaded for a loan up to its current state. onCreateView parses
 * the "imgs" JSON list and keeps entries with a non-empty state name, upload type "2" and a loan
 * state no higher than the "state" argument. It sorts them by loan state, then adds a header per
 * state name, a caption per material, and one ShowImageView per comma-separated URL. Pictures load
 * straight from their URL; office and PDF files show an icon that, when tapped, opens the copy in
 * the public Downloads folder or downloads it first. downLoadName carries the file name from
 * downLoadFile to onDownloadComplete, so only one download's name is held at a time.
 */
package com.sybero.bsd.ui.fragments.loanedit;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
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
import com.sybero.bsd.io.FileDownloadHttpsTask;
import com.sybero.bsd.io.FileDownloadTask;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.ToastUtils;
import com.sybero.bsd.widget.ShowImageView;
import com.sybero.bsd.widget.model.loanModel.ImgInfoBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LoanOldShowPicFragment extends LoanBaseFragment implements FileDownloadTask.OnDownloadCompleteListener{

    private View view;
    private List<ImgInfoBean> listBean;
    private LinearLayout llAddImgView;
    private String[] ershen;
    /**
     * File name of the pending download, set in downLoadFile and cleared to "" once the file has
     * been opened.
     */
    private String downLoadName;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_loan_old_show_pic, container, false);
        llAddImgView = (LinearLayout)view.findViewById(R.id.ll_add_img_view);
        initData();
        initView();
        // Shown when no entry passes the filter in initData, including when "imgs" is an empty
        // list.
        if (listBean.size() == 0){
            view.findViewById(R.id.tv_show).setVisibility(View.VISIBLE);
        }
        return view;
    }

    @Override
    public void init() {
        super.init();
    }

    //获取数据并处理
    private void initData(){
        Gson gson = new Gson();
        List<ImgInfoBean> localList =gson.fromJson(getArguments().getString("imgs"),new TypeToken<List<ImgInfoBean>>(){}.getType());
        listBean = new ArrayList<>();
        // Parsed with Integer.valueOf, so "state" must be a numeric string.
        int nowState = Integer.valueOf(getArguments().getString("state"));
        for (int i=0;i<localList.size();i++){
            ImgInfoBean img = localList.get(i);
            // Example: with nowState 3, an entry with loanState "2" and upload type "2" is kept,
            // while one with loanState "4" is dropped; loanState must be numeric here, though the
            // comparator also copes with "".
            if (img.getStateName().length()>0&&img.getMaterialUploadType().equals("2")&&Integer.valueOf(img.getLoanState())<=nowState){
                listBean.add(img);
            }
        }
        ComparatImageList comparator = new ComparatImageList();
        // Collections.sort is stable, so entries with equal loan state keep their JSON order.
        Collections.sort(listBean,comparator);
    }
    //动态加载页面
    private void initView(){
        // A header is added when the state name differs from the previous entry's. Names A, A, B
        // give headers A and B, but A, B, A gives three headers, because sorting is by loan state,
        // not by name.
        if (listBean.size()!=0){

            ImgInfoBean imgInfoBean = listBean.get(0);
            String lastName = imgInfoBean.getStateName();
            llAddImgView.addView(bigTitleTextView(imgInfoBean.getStateName()));
            for (int i=0;i<listBean.size();i++){
                ImgInfoBean imgInfoBean1 = listBean.get(i);
                if (!lastName.equals(imgInfoBean1.getStateName())){
                    lastName = imgInfoBean1.getStateName();
                    llAddImgView.addView(bigTitleTextView(imgInfoBean1.getStateName()));
                }

                llAddImgView.addView(smallTitleTextView(imgInfoBean1.getMaterialName()));
                // Each comma-separated part becomes one view; an empty URL still splits into one
                // empty part.
                String[] data = imgInfoBean1.getUrl().split(",");
                for (int j=0;j<data.length;j++){
                    // The extension is everything after the last dot, or the whole part if it has
                    // no dot. Matching is exact, so "PDF" is not treated as a PDF; only isPic
                    // lists upper-case forms.
                    String nameEnd = data[j].substring(data[j].lastIndexOf(".") + 1);
                    if (isPic(nameEnd)){
                        ShowImageView showImageView = new ShowImageView(getActivity(),data[j]);
                        ImageLoader.getInstance().displayImage(data[j],showImageView);
                        llAddImgView.addView(showImageView);
                    }else if (isExcel(nameEnd)){
                        // The URL is kept as the view's tag so the click handler can download that
                        // exact file.
                        ShowImageView showImageView = new ShowImageView(getActivity(),"");
                        ImageLoader.getInstance().displayImage("drawable://2130837823",showImageView);
                        llAddImgView.addView(showImageView);
                        showImageView.setTag(data[j]);
                        showImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                downLoadFile(v.getTag().toString());
                            }
                        });
                    }else if (isPdf(nameEnd)){
                        ShowImageView showImageView = new ShowImageView(getActivity(),"");
                        ImageLoader.getInstance().displayImage("drawable://2130837853",showImageView);
                        llAddImgView.addView(showImageView);
                        showImageView.setTag(data[j]);
                        showImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                downLoadFile(v.getTag().toString());
                            }
                        });
                    }else if (isPpt(nameEnd)){
                        ShowImageView showImageView = new ShowImageView(getActivity(),"");
                        ImageLoader.getInstance().displayImage("drawable://2130837856",showImageView);
                        llAddImgView.addView(showImageView);
                        showImageView.setTag(data[j]);
                        showImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                downLoadFile(v.getTag().toString());
                            }
                        });
                    }else if (isWord(nameEnd)){
                        ShowImageView showImageView = new ShowImageView(getActivity(),"");
                        ImageLoader.getInstance().displayImage("drawable://2130837872",showImageView);
                        llAddImgView.addView(showImageView);
                        showImageView.setTag(data[j]);
                        showImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                downLoadFile(v.getTag().toString());
                            }
                        });
                    }else if ((data[j].length()!=0&&data[j]!="")){
                        ShowImageView showImageView = new ShowImageView(getActivity(),"");
                        ImageLoader.getInstance().displayImage("drawable://2130837852",showImageView);
                        llAddImgView.addView(showImageView);
                        showImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CommonUtils.showToast("暂不支持此类文档打开");
                            }
                        });
                    }else {
                        ShowImageView showImageView = new ShowImageView(getActivity(),"");
                        ImageLoader.getInstance().displayImage("drawable://2130903048",showImageView);
                        llAddImgView.addView(showImageView);
                    }
                }
            }
        }



    }

    /**
     * Centred caption naming one material, placed above that material's files.
     */
    private TextView smallTitleTextView(String data){
        TextView textView = new TextView(getActivity());
        // The getColor overload taking a theme only exists from API 23; older devices use the
        // deprecated one.
        if (Build.VERSION.SDK_INT >= 23)
            textView.setTextColor(MainApplication.currActivity.getResources().getColor(R.color.finance_word, MainApplication.currActivity.getTheme()));
        else
            textView.setTextColor(MainApplication.currActivity.getResources().getColor(R.color.finance_word));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, MainApplication.currActivity.getResources().getDimensionPixelSize(R.dimen.finance_15sp));
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        int margin = getResources().getDimensionPixelOffset(R.dimen.bsd5);
        layoutParam.setMargins(0,margin , 0, margin);
        textView.setLayoutParams(layoutParam);
        textView.setGravity(Gravity.CENTER);
        textView.setText(data);
        return textView;
    }

    /**
     * Left-aligned section header, padded and on the default background, with "文件:" appended to
     * the state name.
     */
    private TextView bigTitleTextView(String data){
        TextView textView = new TextView(getActivity());
        if (Build.VERSION.SDK_INT >= 23)
            textView.setTextColor(MainApplication.currActivity.getResources().getColor(R.color.finance_word, MainApplication.currActivity.getTheme()));
        else
            textView.setTextColor(MainApplication.currActivity.getResources().getColor(R.color.finance_word));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, MainApplication.currActivity.getResources().getDimensionPixelSize(R.dimen.finance_15sp));
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        int margin = getResources().getDimensionPixelOffset(R.dimen.bsd5);
        layoutParam.setMargins(0,margin , 0, margin);
        textView.setLayoutParams(layoutParam);
        textView.setGravity(Gravity.LEFT);
        textView.setBackgroundResource(R.color.default_bg);
        textView.setPadding(getResources().getDimensionPixelOffset(R.dimen.bsd13),0,0,0);
        textView.setText(data+"文件:");
        return textView;
    }

    /**
     * Centred blue link-style label, underlined by wrapping the text in <u> and parsing it with
     * Html.fromHtml; url is not used.
     */
    private TextView urlTitleTextView(String data,String url){
        TextView textView = new TextView(getActivity());
        if (Build.VERSION.SDK_INT >= 23)
            textView.setTextColor(MainApplication.currActivity.getResources().getColor(R.color.blue, MainApplication.currActivity.getTheme()));
        else
            textView.setTextColor(MainApplication.currActivity.getResources().getColor(R.color.blue));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, MainApplication.currActivity.getResources().getDimensionPixelSize(R.dimen.finance_15sp));
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        int margin = getResources().getDimensionPixelOffset(R.dimen.bsd5);
        layoutParam.setMargins(0,margin , 0, margin);
        textView.setLayoutParams(layoutParam);
        textView.setGravity(Gravity.CENTER);
        textView.setText(Html.fromHtml("<u>" + data + "</u>"));
        return textView;
    }



    private void downLoadFile(String url){
        // The local name is the part after the last "/". If that file already exists in public
        // Downloads it is opened directly; otherwise FileDownloadHttpsTask gets the URL and name,
        // and the result arrives in onDownloadComplete.
        downLoadName = url.substring(url.lastIndexOf("/") + 1);
        if (fileIsExists(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + "/" + downLoadName)) {
            try{
                openDoc(downLoadName);
                downLoadName = "";
            }catch (Exception e){

            }
        }else {
            FileDownloadHttpsTask task = new FileDownloadHttpsTask(getActivity(), this);
            task.execute(url,downLoadName);
        }
    }

    @Override
    public void onDownloadComplete(int result) {
        // Only result 0 is treated as success: it toasts, opens the file named by downLoadName and
        // clears it; other results leave downLoadName set.
        switch (result){
            case 0:
                ToastUtils.showShortToast("下载完成");
                try {
                    openDoc(downLoadName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                downLoadName = "";
                break;
            default:
                break;

        }
    }


    /**
     * 打开文件
     */
    public void openDoc(String name) {
        // Builds the same Downloads path that downLoadFile checks, so both branches open the same
        // file.
        File sdcardDir = Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        String path = sdcardDir.getPath();
        path = path + "/" + name;
        startActivity(getWordFileIntent(path));
    }
    /**
     * 手机打开Word文件
     *
     * @param param
     * @return
     */
    public Intent getWordFileIntent(String param) {
        Intent intent = null;
        try {
            intent = new Intent("android.intent.action.VIEW");
            intent.addCategory("android.intent.category.DEFAULT");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri = Uri.fromFile(new File(param));
            // The MIME type follows the extension; anything not PDF, Excel or PowerPoint, Word
            // files included, is sent as application/msword.
            String ext = param.substring(param.lastIndexOf(".") + 1);
            String type = "application/msword";
            if (isPdf(ext)) {
                type = "application/pdf";
            } else if (isExcel(ext)) {
                type = "application/vnd.ms-excel";
            } else if (isPpt(ext)) {
                type = "application/vnd.ms-powerpoint";
            }
            // 设置intent的data和Type属性。
            intent.setDataAndType(uri, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return intent;
    }

    /**
     * 判断是否是Word文件
     * @param name
     * @return
     */
    public Boolean isWord(String name){
        // Exact, case-sensitive match against "doc" and "docx".
        String[] words={"doc","docx"};
        for(int i=0;i<words.length;i++){
            if (name.equals(words[i])){
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否是PPT文件
     * @param name
     * @return
     */
    public Boolean isPpt(String name){
        String[] ppt={"ppt","ppts","pptx","ppsx","pptm","ppsm"};
        for(int i=0;i<ppt.length;i++){
            if (name.equals(ppt[i])){
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否是Excel文件
     * @param name
     * @return
     */
    public Boolean isExcel(String name){
        String[] excel={"xls","xlsx","xlsm"};
        for(int i=0;i<excel.length;i++){
            if (name.equals(excel[i])){
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否是Pdf文件
     * @param name
     * @return
     */
    public Boolean isPdf(String name){
        if (name.equals("pdf")){
            return true;
        }
        return false;
    }


    /**
     * 判断文件是否存在
     * @param strFile
     * @return
     */
    public boolean fileIsExists(String strFile)
    {
        // Returns true only when the file exists; a missing file or any exception while checking
        // gives false.
        try
        {
            File f=new File(strFile);
            if(f.exists())
            {
                return true;
            }

        }
        catch (Exception e)
        {
            return false;
        }

        return false;
    }

    /**
     * 判断是否为图片
     */
    public Boolean isPic(String name){
        // Case-sensitive, but both upper- and lower-case forms are listed, so "JPG" and "jpg" both
        // match while "Jpg" does not.
        String[] words={"BMP","JPG","JPEG","PNG","GIF","bmp","jpg","jpeg","png","gif"};
        for(int i=0;i<words.length;i++){
            if (name.equals(words[i])){
                return true;
            }
        }
        return false;
    }


    /**
     * Orders materials by loan state ascending, counting an empty state as 0. Example: "5" against
     * "" gives 5 - 0 = 5, a positive result, so the empty-state entry sorts first.
     */
    class ComparatImageList implements Comparator<ImgInfoBean> {
        @Override
        public int compare(ImgInfoBean o1, ImgInfoBean o2) {
            String o1Local = o1.getLoanState();
            int o1LocalValue;
            if (o1Local.length()>0){
                o1LocalValue = Integer.valueOf(o1Local);
            }else {
                o1LocalValue = 0;
            }

            String o2Local = o2.getLoanState();
            int o2LocalValue;
            if (o2Local.length()>0){
                o2LocalValue = Integer.valueOf(o2Local);
            }else {
                o2LocalValue = 0;
            }

            return o1LocalValue-o2LocalValue;
        }
    }
}
