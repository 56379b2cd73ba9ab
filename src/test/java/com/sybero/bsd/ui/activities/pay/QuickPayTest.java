/*
 * Walks the quick-pay path from a scanned code to the success screen, and checks that the QR
 * screen renders its code image. The capture screen reads its scan result from the RESULT_STRING
 * extra and moves on to the amount form. That form refuses an empty amount, keeps only digits from
 * typed input, marks the chosen payment method and passes the amount to the success screen.
 */
package com.sybero.bsd.ui.activities.pay;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.sybero.bsd.AppTestBase;
import com.sybero.bsd.R;
import com.sybero.bsd.ui.activities.MainMenuActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class QuickPayTest extends AppTestBase {

    /** A scanned code leads to the amount form, whose field takes figures only; an empty amount is refused, a given one is shown paid. */
    @Test
    public void scanChooseAndPay() {
        MainMenuActivity menu = launch("13800000001", "123456");
        // the camera stand-in hands the scanned code over as the capture screen's result extra
        PayCaptureActivity capture = start(PayCaptureActivity.class,
                new Intent(menu, PayCaptureActivity.class).putExtra(PayCaptureActivity.RESULT_STRING, "shop:1001"));
        PayChooseActivity choose = follow(capture, PayChooseActivity.class);
        TextView submit = (TextView) choose.findViewById(R.id.shop_pay_submit);
        assertEquals("确认支付", submit.getText().toString());
        submit.performClick();
        // Submitting with no amount only shows this toast.
        assertEquals("请输入支付金额", ShadowToast.getTextOfLatestToast());

        // typed on the keyboard: the amount field takes figures only
        EditText money = (EditText) choose.findViewById(R.id.money);
        money.requestFocus();
        // The text goes through an input connection so the field's input filtering applies: 88元 is
        // typed and only 88 is kept.
        money.onCreateInputConnection(new EditorInfo()).commitText("88元", 1);
        assertEquals("88", money.getText().toString());
        choose.findViewById(R.id.pay_by_bankcard).performClick();
        // Choosing bank card shows its tick image, shop_pay_choose_img_2.
        assertEquals(View.VISIBLE, choose.findViewById(R.id.shop_pay_choose_img_2).getVisibility());
        submit.performClick();
        PaySuccessActivity done = follow(choose, PaySuccessActivity.class);
        // The success screen shows the amount with the unit appended.
        assertEquals("88元", ((TextView) done.findViewById(R.id.money)).getText().toString());
        assertEquals("完成", ((TextView) done.findViewById(R.id.submit)).getText().toString());
    }

    /** The QR screen draws its code (zxing through the lib_zxing stand-in). */
    @Test
    public void qrCodeShown() {
        PayQRcodeActivity qr = start(PayQRcodeActivity.class, new Intent(app(), PayQRcodeActivity.class));
        android.graphics.drawable.Drawable d = ((android.widget.ImageView) qr.findViewById(R.id.img)).getDrawable();
        android.graphics.Bitmap b = ((android.graphics.drawable.BitmapDrawable) d).getBitmap();
        // The drawable must be a BitmapDrawable or the cast fails, and the code bitmap is 400 by
        // 400 pixels.
        assertEquals(400, b.getWidth());
        assertEquals(400, b.getHeight());
    }
}
