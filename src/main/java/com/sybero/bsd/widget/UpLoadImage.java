/*
 * Image slot for adding, uploading and viewing one picture, driven by the state held in imgState.
 * ON_START shows the add placeholder, ON_LOAD a progress bar, ON_SUCCESS the loaded image,
 * ON_ERROR an upload-error picture and ON_LOAD_ERROR a no-file picture. setImgState updates the
 * state and the child views together, and onClick routes taps on the image, according to that
 * state, to OnLoadImgInterface and the optional OnLoadGetInterface. downLoadImg loads a remote
 * image through ImageLoader and moves to ON_SUCCESS or ON_LOAD_ERROR from its callbacks. Deleting
 * resets the slot to ON_START and records the removed URL.
 */
package com.sybero.bsd.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sybero.bsd.R;
import com.sybero.bsd.utils.CommonUtils;

import java.util.ArrayList;

public class UpLoadImage extends LinearLayout implements View.OnClickListener {
    /**
     * Static, so setCanShow on any instance changes whether the delete icon appears in ON_SUCCESS
     * for every UpLoadImage.
     */
    public static boolean showDelete=false;

    /**
     * State codes compared against imgState. Any other value passed to setImgState is stored but
     * changes no view.
     */
    public static int ON_START=0;
    public static int ON_LOAD=1;
    public static int ON_SUCCESS=2;
    public static int ON_ERROR=3;
    public static int ON_LOAD_ERROR=4;

    private OnLoadImgInterface onLoadImgInterface;
    private OnLoadGetInterface onLoadGetInterface;

    private View viewData;
    private Context mcontext;
    private ImageView upLoadImg;
    private ImageView deleteImg;
    private ProgressBar imgProgress;
    private int imgState=0;
    private String currentImgUrl;
    /**
     * Created on the first delete, so getHasDeleteImg returns null until a delete has happened.
     */
    private ArrayList<String> hasDeleteImg;
    /**
     * Caller-chosen value passed back through OnLoadGetInterface.getTag when an empty slot is
     * tapped.
     */
    private int tag;

    public UpLoadImage(Context context,AttributeSet attrs){
        super(context,attrs);
        mcontext=context;
        LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        viewData=inflater.inflate(R.layout.up_load_img_view, this);
        initView();
        setImgState(0);
    }

    public UpLoadImage(Context context){
        super(context);
        mcontext=context;
        LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        viewData=inflater.inflate(R.layout.up_load_img_view, this);
        initView();
        setImgState(0);
    }

    public String getCurrentImgUrl() {
        return currentImgUrl;
    }

    public void setCurrentImgUrl(String currentImgUrl) {
        this.currentImgUrl = currentImgUrl;
    }

    private void initView(){
        upLoadImg=(ImageView) viewData.findViewById(R.id.up_img_main);
        deleteImg=(ImageView) viewData.findViewById(R.id.delete_img);
        imgProgress=(ProgressBar) viewData.findViewById(R.id.img_progress);
        upLoadImg.setOnClickListener(this);
        deleteImg.setOnClickListener(this);
    }

    public void setListern(OnLoadImgInterface loadImg){
        this.onLoadImgInterface=loadImg;
    }

    /**
     * The tag is stored here and handed back through getTag, so a listener shared by several slots
     * receives each slot's own value.
     */
    public void setGetListern(OnLoadGetInterface loadImg,int tag){
        this.onLoadGetInterface=loadImg;
        this.tag=tag;
    }

    public void setImgState(int state){
        imgState=state;
        if(state==ON_START){
            Resources r = mcontext.getResources();
            upLoadImg.setImageBitmap(BitmapFactory.decodeResource(r, R.drawable.add_img));
            imgProgress.setVisibility(View.GONE);
            deleteImg.setVisibility(View.GONE);
        }else if(state==ON_LOAD){
            imgProgress.setVisibility(View.VISIBLE);
        }else if(state==ON_SUCCESS){
            imgProgress.setVisibility(View.GONE);
            if(showDelete){
                deleteImg.setVisibility(View.VISIBLE);
            }else{
                deleteImg.setVisibility(View.GONE);
            }
        }else if(state==ON_ERROR){
            imgProgress.setVisibility(View.GONE);
            Resources r = mcontext.getResources();
            upLoadImg.setImageBitmap(BitmapFactory.decodeResource(r, R.drawable.upload_img_error));
            deleteImg.setVisibility(View.VISIBLE);
        }else if(state==ON_LOAD_ERROR){
            imgProgress.setVisibility(View.GONE);
            Resources r = mcontext.getResources();
            upLoadImg.setImageBitmap(BitmapFactory.decodeResource(r, R.mipmap.iv_no_file));
            deleteImg.setVisibility(View.VISIBLE);
        }
    }

    public void setImageBitmap(Bitmap bitmap){
        upLoadImg.setImageBitmap(bitmap);
        // Leaves the slot in ON_LOAD with progress visible until setImgState is called again.
        setImgState(ON_LOAD);
    }

    public void setImageBitmap(String path){
        ImageLoader.getInstance().displayImage(path,upLoadImg);
        setImgState(ON_LOAD);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.up_img_main:
                // When the cached idCertified value equals "1", taps on the image do nothing in
                // any state.
                if(!"1".equals(CommonUtils.readStringFromCache("idCertified"))){
                    if(imgState==ON_SUCCESS){
                        // onLoadImgInterface is called without a check in every branch, while
                        // onLoadGetInterface is optional and checked for null.
                        onLoadImgInterface.onShow();
                        if(onLoadGetInterface!=null){
                            onLoadGetInterface.onShow(getCurrentImgUrl());
                        }
                    }else if(imgState==ON_ERROR){
                        onLoadImgInterface.onReload();
                    }else if(imgState==ON_START){
                        onLoadImgInterface.onAdd();
                        if(onLoadGetInterface!=null){
                            onLoadGetInterface.getTag(tag);
                        }
                    }else if(imgState==ON_LOAD_ERROR){//监听加载本地图片网络失败事件
                        // Retries the URL last given to downLoadImg, which shows progress again
                        // and waits for the loader callbacks.
                        downLoadImg(currentImgUrl);
                    }
                }
                break;
            case R.id.delete_img:
                if(hasDeleteImg==null){
                    hasDeleteImg=new ArrayList<>();
                }
                // The current URL is recorded before it is cleared, so getHasDeleteImg lists
                // removed URLs in the order they were deleted.
                hasDeleteImg.add(currentImgUrl);
                currentImgUrl="";
                setImgState(ON_START);
                onLoadImgInterface.onDelete();
                break;
        }
    }
    public String getCurrentImg(){
        return currentImgUrl;
    }


    public ArrayList<String> getHasDeleteImg() {
        return hasDeleteImg;
    }



    public void downLoadImg(String uri){
        // The URL is stored first, so a tap in ON_LOAD_ERROR can retry it.
        setCurrentImgUrl(uri);
        imgProgress.setVisibility(View.VISIBLE);
        //加载图片
        ImageLoader.getInstance().displayImage(uri,upLoadImg, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }
            @Override
            public void onLoadingFailed(String imageUri, View view,
                                        FailReason failReason) {
                setImgState(ON_LOAD_ERROR);
            }
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                //使用参数imageUri来判断图片加载的结果并设置图片
                if(CommonUtils.isBlank(imageUri)){
                    // A blank imageUri counts as a failure even though loading completed.
                    setImgState(ON_LOAD_ERROR);
                }else{
                    setImgState(ON_SUCCESS);
                }
            }
            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });
    }


    //加载本地图片
    public void downLoaclArea(String uri){
        ImageLoader.getInstance().displayImage("file://"+uri, upLoadImg);
    }



    public void downUrlArea(String uri){
        // Displays any URI ImageLoader accepts, again without changing imgState or currentImgUrl.
        ImageLoader.getInstance().displayImage(uri, upLoadImg);
    }
    public void setDeleteImgDis() {
        deleteImg.setVisibility(View.GONE);
    }

    public interface OnLoadImgInterface{
        public void onAdd();
        public void onDelete();
        public void onShow();
        public void onReload();
    }
    public interface OnLoadGetInterface{
        public void onShow(String uri);
        public void getTag(int tag);
    }

    public void setCanShow(boolean result){
        showDelete=result;
    }

}
