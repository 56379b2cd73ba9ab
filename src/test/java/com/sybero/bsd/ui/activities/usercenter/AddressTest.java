/*
 * Drives the address screen in its "type" "1" mode for a logged-in account: saving without a
 * region is refused with a toast, then picking a region and typing a street lets save close with
 * result code 3. The result intent must carry the street, a location made of the province, city
 * and county names joined by two tabs each, and a six-character code.
 */
package com.sybero.bsd.ui.activities.usercenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.sybero.bsd.R;
import com.sybero.bsd.ui.activities.AddressActivity;
import com.sybero.bsd.ui.activities.MyAddressActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AddressTest extends AccountSteps {

    @Test
    public void newAddressReturnsResultCode3() {
        launch("13800000001", "123456");
        AddressActivity a = start(AddressActivity.class, new Intent().putExtra("type", "1"));
        click(a, R.id.rb_new);
        click(a, R.id.btn_save);
        assertEquals("请选择地区", ShadowToast.getTextOfLatestToast());
        click(a, R.id.accessmoney_address);
        // Confirming the region dialog without moving it accepts what it first shows, so the
        // checks below test only the shape of the location and the code length, not their values.
        clickInDialog(R.id.btn_confirm);
        type(a, R.id.accessmoney_detailaddress, "二号路5号");
        click(a, R.id.btn_save);
        assertEquals(3, shadowOf(a).getResultCode());
        Intent r = shadowOf(a).getResultIntent();
        assertEquals("二号路5号", r.getStringExtra("address"));
        assertEquals(r.getStringExtra("locProvName") + "\t\t" + r.getStringExtra("locCityName") + "\t\t"
                + r.getStringExtra("locCountryName"), r.getStringExtra("location"));
        assertEquals(6, r.getStringExtra("code").length());

        start(MyAddressActivity.class, new Intent());
    }
}
