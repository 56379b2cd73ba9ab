package com.sybero.bsd.ui.activities.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sybero.bsd.R;
import com.sybero.stub.State;
import com.webank.mbank.ccs.CloudServiceActivity;

import org.junit.Test;

public class CustomerServiceTest extends AccountSteps {

    @Test
    public void opensTheChatPageWithTheSignedNonce() throws Exception {
        UserCenterActivity centre = centre("13800000001");
        centre.findViewById(R.id.people_service).performClick();
        awaitCall("get_people_service_url");
        CloudServiceActivity chat = follow(centre, CloudServiceActivity.class);
        String nonce = chat.getIntent().getStringExtra("extra_nonce");
        assertEquals(State.md5(nonce + "1"), chat.getIntent().getStringExtra("extra_sign"));
        com.webank.mbank.ccs.CssWebView web = (com.webank.mbank.ccs.CssWebView) chat.findViewById(R.id.webview);
        String url = web.getUrl();
        assertTrue(url, url != null && url.startsWith("http://127.0.0.1:8090/s/cloudCustomerService-mobile/index.html#!/?")
                && url.contains("nonce=" + nonce) && url.contains("user_id=1"));

        // the page asks for two photos from the gallery: the bridge reaches the picker
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(com.webank.mbank.web.webview2.BridgeWebView.class, web,
                "handlePageMessage", org.robolectric.util.ReflectionHelpers.ClassParameter.from(String.class,
                        "{\"handlerName\":\"photo_pick\",\"data\":\"{\\\"message_ids\\\":[\\\"a\\\",\\\"b\\\"]}\"}"));
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = org.robolectric.Shadows.shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(112, pick.requestCode);

        // a photo of the chat goes to the media host of the settings
        java.io.File photo = java.io.File.createTempFile("chat", ".jpg");
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(20, 20, android.graphics.Bitmap.Config.ARGB_8888);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            b.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        chat.addCurrentPhoto("p1", photo.getPath());
        chat.uploadPhoto("p1");
        assertTrue(pump(() -> count("ems-abac/inApp/upload") > 0, 10000));
        assertEquals(1, state.files.size());
    }
}
