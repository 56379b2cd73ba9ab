/*
 * Drives the in-app customer-service chat from the user centre under Robolectric. Each test opens
 * the chat, injects the web page's bridge messages with fromPage, and reads the bridge's replies
 * with toPage, because no page script runs. pageGets polls those queued replies until one holds
 * every expected fragment, so the checks can wait out asynchronous upload and recording work.
 * Stored photos and voices are checked through the shared test server state, whose files map grows
 * by one entry for each upload.
 */
package com.sybero.bsd.ui.activities.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.provider.MediaStore;

import com.sybero.bsd.R;
import com.sybero.stub.State;
import com.webank.mbank.ccs.CloudServiceActivity;
import com.webank.mbank.ccs.CssWebView;
import com.webank.mbank.web.webview2.BridgeWebView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class CustomerServiceTest extends AccountSteps {

    /**
     * Signs in with the given mobile, taps the people-service entry and waits for the server call
     * that supplies the chat URL before following to the chat activity; every test starts from
     * here.
     */
    CloudServiceActivity openChat() {
        UserCenterActivity centre = centre("13800000001");
        centre.findViewById(R.id.people_service).performClick();
        awaitCall("get_people_service_url");
        return follow(centre, CloudServiceActivity.class);
    }

    /** What the page script sends through the bridge. */
    static void fromPage(CloudServiceActivity chat, String message) {
        // Calls the bridge's private message handler by reflection with a raw JSON message, so the
        // activity reacts as if the page had posted it.
        ReflectionHelpers.callInstanceMethod(BridgeWebView.class, chat.findViewById(R.id.webview), "handlePageMessage",
                ReflectionHelpers.ClassParameter.from(String.class, message));
    }

    /** The messages the bridge has sent to the page so far (the page script never loads here, so they wait). */
    static List<String> toPage(CloudServiceActivity chat) {
        // Reads the bridge's private queue of outgoing messages; the same live list is returned,
        // so later sends show up on the next read.
        return ReflectionHelpers.getField(chat.findViewById(R.id.webview), "pendingMessages");
    }

    /** Waits until the page has been sent a message holding all the parts. */
    void pageGets(CloudServiceActivity chat, String... parts) {
        // The assertion message is the queue's contents, so a timeout shows what the page did
        // receive; the wait gives up after 10000 ms.
        assertTrue(String.valueOf(toPage(chat)),
                pump(() -> toPage(chat).stream().anyMatch(m -> java.util.Arrays.stream(parts).allMatch(m::contains)), 10000));
    }

    static void writeJpeg(File f) throws Exception {
        // The camera path under DCIM may not exist yet, so parent folders are created before the
        // file is opened.
        f.getParentFile().mkdirs();
        // A 20×20 ARGB bitmap compressed as JPEG at quality 90 is enough for code that decodes or
        // uploads an image.
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(20, 20, android.graphics.Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    @Test
    public void opensTheChatPageWithTheSignedNonce() throws Exception {
        CloudServiceActivity chat = openChat();
        String nonce = chat.getIntent().getStringExtra("extra_nonce");
        // The sign is the MD5 of the nonce followed by the user id, e.g. nonce "abc" for user 1
        // gives md5("abc1"); the loaded URL must carry the same nonce and user_id=1.
        assertEquals(State.md5(nonce + "1"), chat.getIntent().getStringExtra("extra_sign"));
        String url = ((CssWebView) chat.findViewById(R.id.webview)).getUrl();
        assertTrue(url, url != null && url.startsWith("http://127.0.0.1:8090/s/cloudCustomerService-mobile/index.html#!/?")
                && url.contains("nonce=" + nonce) && url.contains("user_id=1"));

        // the page asks for two photos from the gallery: the bridge reaches the picker
        fromPage(chat, "{\"handlerName\":\"photo_pick\",\"data\":\"{\\\"message_ids\\\":[\\\"a\\\",\\\"b\\\"]}\"}");
        // Request code 112 is the gallery pick; the take and preview flows below assert 111 and
        // 113.
        assertEquals(112, shadowOf(chat).getNextStartedActivityForResult().requestCode);

        // a photo of the chat goes to the media host of the settings
        File photo = File.createTempFile("chat", ".jpg");
        writeJpeg(photo);
        // The photo is registered under message id "p1" before uploading, because uploadPhoto
        // looks it up by that id.
        chat.addCurrentPhoto("p1", photo.getPath());
        chat.uploadPhoto("p1");
        assertTrue(pump(() -> count("ems-abac/inApp/upload") > 0, 10000));
        // Exactly one stored file proves the single photo was uploaded once.
        assertEquals(1, state.files.size());
    }

    @Test
    public void backWalksThePageHistoryBeforeClosingTheChat() {
        CloudServiceActivity chat = openChat();
        CssWebView page = (CssWebView) chat.findViewById(R.id.webview);
        String first = page.getUrl();
        // the customer follows a link of the chat page
        shadowOf((android.webkit.WebView) page.getView()).pushEntryToHistory(first);
        shadowOf((android.webkit.WebView) page.getView()).pushEntryToHistory(first.replace("#!/?", "#!/faq?"));
        // The first back press goes to the previous history entry instead of closing the activity.
        chat.findViewById(R.id.btn_back).performClick();
        assertFalse("back returns to the chat page", chat.isFinishing());
        assertEquals(first, page.getUrl());
        // With no earlier entry left, the second back press finishes the chat.
        chat.findViewById(R.id.btn_back).performClick();
        assertTrue(chat.isFinishing());
    }

    @Test
    public void thePageTakesAPhotoPreviewsItRecordsPlaysAndDownloadsAVoice() throws Exception {
        CloudServiceActivity chat = openChat();
        // the device's camera app
        android.content.pm.ResolveInfo camera = new android.content.pm.ResolveInfo();
        camera.activityInfo = new android.content.pm.ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Shoot";
        // Registering a resolver for the capture intent lets the chat find a camera app; the
        // photo_take flow below depends on one being available.
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(new android.content.Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);

        fromPage(chat, "{\"handlerName\":\"photo_take\",\"data\":\"{\\\"message_id\\\":\\\"t1\\\"}\"}");
        IntentForResult shot = shadowOf(chat).getNextStartedActivityForResult();
        // Request code 111 marks the camera capture, as opposed to 112 for the gallery.
        assertEquals(111, shot.requestCode);
        // the camera app is handed a content URI of the picker's file (a file URI may not leave the app)
        Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        // Plays the camera app's part by writing a real JPEG at the file the content URI names,
        // taken from its last path segment under DCIM/camera.
        writeJpeg(new File(android.os.Environment.getExternalStorageDirectory(), "DCIM/camera/" + output.getLastPathSegment()));
        // RESULT_OK with no data intent matches a camera that wrote to EXTRA_OUTPUT; the chat must
        // then tell the page the pick finished and upload the file.
        shadowOf(chat).receiveResult(shot.intent, Activity.RESULT_OK, null);
        pageGets(chat, "photo_pick_finish", "t1");
        pageGets(chat, "photo_upload_finish", "t1", "file_id");

        fromPage(chat, "{\"handlerName\":\"photo_preview\",\"data\":\"{\\\"message_id\\\":\\\"t1\\\",\\\"photos\\\":[{\\\"message_id\\\":\\\"t1\\\"}]}\"}");
        IntentForResult preview = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(113, preview.requestCode);
        // Starting the image pager with the preview intent checks that the intent the chat built
        // can actually open the viewer.
        start(com.webank.mbank.baseui.imagepicker.ui.ImagePagerActivity.class, preview.intent);

        // a voice of a little over a second: recorded (plain PCM without the native codec) and uploaded
        fromPage(chat, "{\"handlerName\":\"voice_start\",\"data\":\"{\\\"message_id\\\":\\\"v1\\\"}\",\"callbackId\":\"c1\"}");
        // The page's callback "c1" must be answered with true before recording time starts.
        pageGets(chat, "c1", "true");
        // The condition never holds, so this runs the full 1300 ms and the recording lasts a
        // little over a second.
        pump(() -> false, 1300);
        fromPage(chat, "{\"handlerName\":\"voice_finish\",\"data\":\"{}\"}");
        pageGets(chat, "recording_finish", "v1");
        pageGets(chat, "voice_upload_finish", "v1", "file_id");
        // Two files now: the camera photo and the voice.
        assertEquals(2, state.files.size());
        fromPage(chat, "{\"handlerName\":\"voice_play\",\"data\":\"{\\\"message_id\\\":\\\"v1\\\"}\",\"callbackId\":\"c2\"}");
        pageGets(chat, "c2", "true");

        // the page hands over a voice of the chat to fetch; an unknown one cannot play
        String voice = state.files.keySet().stream().filter(p -> !p.endsWith(".jpg")).findFirst().get();
        // The voice just uploaded is offered back as a chat voice under the new id "d1", with its
        // server URL and file id, to exercise download.
        fromPage(chat, "{\"handlerName\":\"voices_download\",\"data\":\"{\\\"voices\\\":[{\\\"voice_url\\\":\\\"" + state.url(voice)
                + "\\\",\\\"message_id\\\":\\\"d1\\\",\\\"file_id\\\":\\\"" + voice + "\\\",\\\"file_hash\\\":\\\"h\\\"}]}\"}");
        pageGets(chat, "voice_download_finish", "d1", "true");
        fromPage(chat, "{\"handlerName\":\"voice_play\",\"data\":\"{\\\"message_id\\\":\\\"d1\\\"}\",\"callbackId\":\"c3\"}");
        pageGets(chat, "c3", "true");
        fromPage(chat, "{\"handlerName\":\"voice_play\",\"data\":\"{\\\"message_id\\\":\\\"x9\\\"}\",\"callbackId\":\"c4\"}");
        // "x9" was never recorded or downloaded, so its play callback answers false.
        pageGets(chat, "c4", "false");
    }
}
