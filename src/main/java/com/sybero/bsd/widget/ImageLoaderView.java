/*
 * Shows one picture cell that is either an add placeholder, a local file being uploaded, or a
 * remote file, and reacts to taps on it. The host first sets the listener and ids, then the local
 * path and remote url, then calls init() to choose the icon and which of the delete icon and
 * progress bar are visible. Tapping a picture opens it in an ImageShowDialog, tapping any other
 * remote file downloads it to the public Downloads folder and opens it, and tapping an empty cell
 * asks the listener to add one. Tapping the delete icon passes the current remote url to the
 * listener.
 */
package com.sybero.bsd.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.io.FileDownloadHttpsTask;
import com.sybero.bsd.io.FileDownloadTask;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.ToastUtils;

import java.io.File;

public class ImageLoaderView extends LinearLayout implements View.OnClickListener {

    private ImageView upLoadImg, deleteImg;
    private ProgressBar imgProgress;
    /**
     * Remote address of the file; once set, the cell counts as holding a file and tapping it no
     * longer calls onAdd.
     */
    private String url;
    private Context context;
    /**
     * Path of the file on this device; when present it is shown in place of the remote url.
     */
    private String LocalUrl;
    private OnLoadImgInterface onLoadImgInterface;
    private int id;
    private String idItem;
    /**
     * Name the downloaded file is saved under; kept in a field so the download callback can open
     * it, and reset to "" after opening.
     */
    private String downLoadName;

    /**
     * Callbacks receive the item id and position set through setDoubleId, so the host can tell
     * which cell of which item was tapped.
     */
    public interface OnLoadImgInterface {
        public void onAdd(String idItem, int id);

        public void onDelete(String idItem, int id, String url);
    }


    public void setLoad(OnLoadImgInterface onLoadImgInterface) {
        this.onLoadImgInterface = onLoadImgInterface;
    }

    public void setDoubleId(String idItem, int id) {
        this.idItem = idItem;
        this.id = id;
    }

    public ImageLoaderView(Context context) {
        super(context);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.image_loader_view, this);
        initView();
    }

    public ImageLoaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.image_loader_view, this);
        initView();

    }

    private void initView() {
        upLoadImg = (ImageView) findViewById(R.id.up_img_main);
        deleteImg = (ImageView) findViewById(R.id.delete_img);
        imgProgress = (ProgressBar) findViewById(R.id.img_progress);
        imgProgress.setVisibility(View.GONE);
        deleteImg.setVisibility(View.GONE);
        upLoadImg.setOnClickListener(this);
        deleteImg.setOnClickListener(this);
        // Makes the image square at half the screen width less two margins, so two cells fit side
        // by side; for example, a 1080 px wide screen with a 14 px margin gives 540 - 28 = 512 px.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int w_screen = dm.widthPixels;
        int margin = getResources().getDimensionPixelOffset(R.dimen.bsd7);
        int using = w_screen / 2 - margin * 2;
        ViewGroup.LayoutParams params = upLoadImg.getLayoutParams();
        params.height = using;
        params.width = using;
        upLoadImg.setLayoutParams(params);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.up_img_main:
                // While the progress bar shows, taps on the image do nothing.
                if (imgProgress.getVisibility() == View.GONE) {
                    if (CommonUtils.isNotBlank(url)) {
                        String nameEnd = url.substring(url.lastIndexOf(".") + 1);
                        if (isPic(nameEnd)) {
                            ImageShowDialog imageShowDialog = new ImageShowDialog(context);
                            imageShowDialog.intiDialog();
                            // The local copy is preferred over the remote url, so the dialog does
                            // not need to fetch the picture again.
                            if (CommonUtils.isNotBlank(LocalUrl)) {
                                imageShowDialog.initView("file://" + LocalUrl);
                            } else {
                                imageShowDialog.initView(url);
                            }
                            imageShowDialog.show();
                        } else {
                            downLoadFile();
                        }

                    } else {
                        onLoadImgInterface.onAdd(idItem, id);
                    }
                }
                break;
            case R.id.delete_img:
                onLoadImgInterface.onDelete(idItem, id, url);
                break;
            default:
                break;
        }
    }

    public void notUrl() {
        upLoadImg.setImageResource(R.drawable.add_img);
        LocalUrl = null;
        url = null;
    }

    public void setLoaclUrl(String localUrl) {
        ImageLoader.getInstance().displayImage("file://" + localUrl, upLoadImg);
        LocalUrl = localUrl;
    }

    /**
     * Stores the remote url but still displays the local file when one is set, so setLocalUrl must
     * come before this call for the local copy to show; the delete icon is made visible here, and
     * init() may hide it again.
     */
    public void setUrl(String Url) {
        if (LocalUrl != null) {
            ImageLoader.getInstance().displayImage("file://" + LocalUrl, upLoadImg);
        } else {
            ImageLoader.getInstance().displayImage(Url, upLoadImg);
        }
        url = Url;
        deleteImg.setVisibility(View.VISIBLE);
    }

    public void visImgProgress() {
        imgProgress.setVisibility(View.VISIBLE);
    }

    public void goneImgProgress() {
        imgProgress.setVisibility(View.GONE);
    }

    public void setDeleteGone() {
        deleteImg.setVisibility(View.GONE);
    }

    public String getUrl() {
        return url;
    }

    public String getLocalUrl() {
        return LocalUrl;
    }

    public void setLocalUrl(String localUrl) {
        LocalUrl = localUrl;
    }

    /**
     * Initialize data processing , and control the show operation
     */
    public void init() {
        // With a local path, a non-blank remote url means the upload has finished, so the delete
        // icon shows; with no remote url yet, the progress bar shows and taps are ignored.
        if (CommonUtils.isNotBlank(LocalUrl)) {
            if (CommonUtils.isNotBlank(url)) {
                imgProgress.setVisibility(View.GONE);
                deleteImg.setVisibility(View.VISIBLE);
            } else {
                imgProgress.setVisibility(View.VISIBLE);
                deleteImg.setVisibility(View.GONE);
            }
            ImageLoader.getInstance().displayImage("file://" + LocalUrl, upLoadImg);
        } else if (CommonUtils.isNotBlank(url)) {
            String nameEnd = url.substring(url.lastIndexOf(".") + 1);
            if (isPic(nameEnd)) {
                ImageLoader.getInstance().displayImage(url, upLoadImg);
            } else {
                // A remote file that is not a picture shows a fixed drawable resource in place of
                // its content.
                ImageLoader.getInstance().displayImage("drawable://2130837852", upLoadImg);
            }
            imgProgress.setVisibility(View.GONE);
            deleteImg.setVisibility(View.VISIBLE);
        } else {
            deleteImg.setVisibility(View.GONE);
            imgProgress.setVisibility(View.GONE);
            upLoadImg.setImageResource(R.drawable.add_img);
        }
    }

    public Boolean isPic(String name) {
        Boolean b = false;
        // Only all-uppercase or all-lowercase extensions match, so "Jpg" is not treated as a
        // picture.
        String[] words = {"BMP", "JPG", "JPEG", "PNG", "GIF", "bmp", "jpg", "jpeg", "png", "gif"};
        for (int i = 0; i < words.length; i++) {
            if (name.equals(words[i])) {
                b = true;
                break;
            }
        }
        return b;
    }

    /**
     * Open the document
     *
     * @param name file name in the downloads directory
     */
    public void openDoc(String name) {
        // The file is expected in the public Downloads folder, where downLoadFile saves it.
        File sdcardDir = Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        String path = sdcardDir.getPath();
        path = path + "/" + name;
        context.startActivity(getWordFileIntent(path));
    }

    /**
     * The MIME type follows the file extension; an unknown extension gets application/msword.
     */
    public Intent getWordFileIntent(String param) {

        Intent intent = null;
        try {
            intent = new Intent("android.intent.action.VIEW");
            intent.addCategory("android.intent.category.DEFAULT");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri = Uri.fromFile(new File(param));
            // The extension is lowercased before the lookup, so "b.PDF" is looked up as "pdf".
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(param.substring(param.lastIndexOf(".") + 1).toLowerCase());
            intent.setDataAndType(uri, type != null ? type : "application/msword");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return intent;
    }

    /**
     * download
     */
    private void downLoadFile() {
        // The file name is the part after the last slash of the url; an existing file of that name
        // in Downloads is opened without downloading it again.
        downLoadName = url.substring(url.lastIndexOf("/") + 1);
        if (fileIsExists(Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + "/"
                + downLoadName)) {
            try {
                openDoc(downLoadName);
                downLoadName = "";
            } catch (Exception e) {
            }
        } else {
            // The task gets the url and the target name; only result 0 shows a toast and opens the
            // file, and any other result is ignored.
            FileDownloadHttpsTask task = new FileDownloadHttpsTask(MainApplication.currActivity,
                    new FileDownloadTask.OnDownloadCompleteListener() {

                        @Override
                        public void onDownloadComplete(int result) {
                            switch (result) {
                                case 0:
                                    ToastUtils.showToast(context, "下载完成");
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
                    });
            task.execute(url, downLoadName);
        }

    }

    /**
     * Returns false both when the file is missing and when the check throws.
     */
    public boolean fileIsExists(String strFile) {
        try {
            File f = new File(strFile);
            if (!f.exists()) {
                return false;
            }

        } catch (Exception e) {
            return false;
        }
        return true;
    }
}
