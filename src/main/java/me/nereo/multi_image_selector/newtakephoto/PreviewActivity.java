/*
 * Shows a captured photo and lets the user cancel, confirm or save it. The image path arrives in
 * the "bitmap" extra and is decoded once into the bitmap field. Cancel deletes that file and
 * finishes without setting a result. Confirm and save both write the bitmap into MediaStore as a
 * JPEG and return the content URI string under FILE_PATH, together with an ACTION code, on the
 * launching intent. The CAN_SAVE extra decides whether the save button is shown.
 */
package me.nereo.multi_image_selector.newtakephoto;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import me.nereo.multi_image_selector.R;

/**
 * 照片预览，保存等操作
 */
public class PreviewActivity extends AppCompatActivity {
    // 用户操作code
    public static final String ACTION = "action";
    /**
     * Sent back under ACTION so the caller can tell a plain confirm from a save to the album.
     */
    public static final int SAVE_PIC_ACTION = 1;
    public static final int CHECK_PIC_ACTION = 2;
    // 用来回传filePath的，文件路径
    public static final String FILE_PATH = "filePath";

    //是否能保存
    public static final String CAN_SAVE = "canSave";

    //能否删除指定路径图片uri
    public static final Uri IMAGE_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

    //主要用来删除或回显
    private Bitmap bitmap = null;

    /**
     * Path of the source image; it is the file that cancel deletes.
     */
    private String filePath = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        System.gc();
        setContentView(R.layout.mis_activity_preview);
        final ImageView id_iv_preview_photo = (ImageView)this.findViewById(R.id.id_iv_preview_photo);
        //取消
        this.findViewById(R.id.id_iv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //删除图片
                PreviewActivity.this.delete(PreviewActivity.this.filePath);
                finish();
            }
        });

        //选择
        this.findViewById(R.id.id_iv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //返回路径
                Intent intent = getIntent();
                // saveImageFile returns null if the write fails, yet RESULT_OK is still sent with
                // that null path.
                String filePath = saveImageFile(PreviewActivity.this.bitmap);
                intent.putExtra(FILE_PATH, filePath);
                // Reuses the launching intent, so its original extras travel back along with the
                // result.
                intent.putExtra(ACTION,CHECK_PIC_ACTION);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        //保存相册
        this.findViewById(R.id.id_iv_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //返回路径
                Intent intent = getIntent();
                String filePath = saveImageFile(PreviewActivity.this.bitmap);
                intent.putExtra(FILE_PATH, filePath);
                intent.putExtra(ACTION,SAVE_PIC_ACTION);

                setResult(RESULT_OK, intent);
                finish();
            }
        });

        Intent intent = this.getIntent();
        if(intent != null){
            String imgPath = intent.getStringExtra("bitmap");
            filePath = imgPath;
            // getBitmapByUrl returns null for a missing or undecodable file, which leaves the
            // preview empty.
            bitmap = getBitmapByUrl(imgPath);
            id_iv_preview_photo.setImageBitmap(bitmap);
        }else{
            Toast.makeText(PreviewActivity.this,"图片加载错误,请重新拍摄",Toast.LENGTH_SHORT).show();
            finish();
        }

        checkSave();
    }

    private void checkSave(){
        try{
            // Defaults to true, so the save button is hidden only when the caller passes false or
            // reading the extra throws.
            if(getIntent().getBooleanExtra(CAN_SAVE, true)){
                findViewById(R.id.id_iv_save).setVisibility(View.VISIBLE);
            }else{
                findViewById(R.id.id_iv_save).setVisibility(View.GONE);
            }
        }catch (Exception e){
            findViewById(R.id.id_iv_save).setVisibility(View.GONE);
        }

    }

    public Bitmap getBitmapByUrl(String url) {
        FileInputStream fis = null;
        Bitmap bitmap = null;
        try {
            // A missing file is caught and yields null; the stream is closed in finally on every
            // path.
            fis = new FileInputStream(url);
            bitmap = BitmapFactory.decodeStream(fis);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            try {
                if(fis != null){
                    fis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * 删除图片
     *
     * @param url
     */

    private void delete(String url) {
        File file = new File(url);
        // Loops until delete succeeds, fails, or the file no longer exists.
        while (file != null && file.exists()) {
            boolean result = file.delete();
            if (result) {
                file = null;
            } else {
                break;
            }
        }
    }

    /**
     * Inserts a MediaStore row pointing at the existing file at filePath, with its name, the
     * current time and a JPEG type, and returns the new row's URI as a string.
     */
    private String addIntoDataBase(){
        File file = new File(filePath);
        long dateTaken = System.currentTimeMillis();
        ContentValues values = new ContentValues(7);
        values.put(MediaStore.Images.ImageColumns.TITLE, file.getName());
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, dateTaken);
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.ImageColumns.DATA, filePath);
        return getContentResolver().insert(IMAGE_URI, values).toString();
    }

    /**
     * Inserts an empty MediaStore row first to get a target URI, then streams the bitmap into it
     * as a JPEG at quality 100. On any exception the row is deleted and null is returned. On
     * success the bitmap is recycled, so it cannot be saved a second time.
     */
    private String saveImageFile(Bitmap bmp) {

        // 首先保存图片

        String url = null;

        if(bmp != null){
            String fileName = getRandomFileName();

            ContentValues values = new ContentValues();

            values.put(MediaStore.Images.Media.TITLE, fileName);
            values.put(MediaStore.Images.Media.DESCRIPTION, fileName);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

            ContentResolver cr = getContentResolver();

            Uri imageUri = null;
            try {

                imageUri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                // 此处如果出错,直接转到catch,不会走下面的delete

                if(bmp != null){
                    OutputStream imageOut = cr.openOutputStream(imageUri);
                    try {
                        bmp.compress(Bitmap.CompressFormat.JPEG, 100, imageOut);
                    } finally {
                        // Closes the stream even if compress throws.
                        imageOut.close();
                    }
                }else{
                    cr.delete(imageUri, null, null);

                    imageUri = null;
                }

            } catch (Exception e) {
                // 如果出错，删除插入的记录
                if (imageUri != null) {
                    cr.delete(imageUri, null, null);

                    imageUri = null;
                }

            }

            if(imageUri != null){
                if (bmp!= null){
                    ((ImageView) findViewById(R.id.id_iv_preview_photo)).setImageDrawable(null);
                    // The ImageView is cleared just before this, so it never draws a recycled
                    // bitmap.
                    bmp.recycle();
                }
                url = imageUri.toString();
            }else{
                url = null;
            }


        }
        // 返回url
        return url;

    }

    // 随机生产文件名

    public String getRandomFileName() {

        SimpleDateFormat simpleDateFormat;

        simpleDateFormat = new SimpleDateFormat("yyyyMMdd");

        Date date = new Date();

        String str = simpleDateFormat.format(date);

        Random random = new Random();

        // nextDouble is in [0, 1), and multiplying by 90000 then adding 10000 gives 10000 to
        // 99999. The name is these five digits followed by the yyyyMMdd date, for example 48213
        // and then the date.
        int rannum = (int) (random.nextDouble() * (99999 - 10000 + 1)) + 10000;// 获取5位随机数

        return rannum + str;// 随机数加当前日期
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the decoded preview bitmap when the activity is destroyed.
        if(bitmap != null){
            bitmap.recycle();
        }
    }
}
