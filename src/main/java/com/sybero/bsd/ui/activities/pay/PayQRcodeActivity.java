/*
 * Renders a fixed text as a QR code image when the screen is created.
 */
package com.sybero.bsd.ui.activities.pay;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.sybero.bsd.R;
import com.uuzuche.lib_zxing.activity.CodeUtils;

public class PayQRcodeActivity extends AppCompatActivity {

    ImageView img;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.demo_qr_code);

        initView();
    }

    private void initView(){
        img = (ImageView) findViewById(R.id.img);
        String textContent = "我爱星河，星河是我家；产品很英明，产品很伟大，产品什么都会，产品超级厉害;设计好帅，设计好合理，设计绝了、绝了、绝了！！！！！！";
        // Builds a 400×400 pixel QR bitmap of the text, passing the decoded ice_bsd drawable as
        // the logo image.
        Bitmap mBitmap = CodeUtils.createImage(textContent, 400, 400, BitmapFactory.decodeResource(getResources(), R.drawable.ice_bsd));
        img.setImageBitmap(mBitmap);
    }
}
