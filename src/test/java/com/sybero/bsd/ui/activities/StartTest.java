package com.sybero.bsd.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.sybero.bsd.AppTestBase;
import com.sybero.stub.State;

import org.junit.Test;

public class StartTest extends AppTestBase {

    @Test
    public void cachedAccountLogsInAndMainMenuOpens() {
        app().getSharedPreferences("cache", Context.MODE_PRIVATE).edit()
                .putString("mobile", "13800000001").putString("password", State.md5("123456")).commit();
        LoadingActivity loading = start(LoadingActivity.class, new Intent());
        awaitCall("login");
        assertEquals(State.md5("123456"), state.lastCall("login").get("password"));
        assertTrue(pump(() -> shadowOf(loading).peekNextStartedActivity() != null, 10000));
        MainMenuActivity menu = follow(loading, MainMenuActivity.class);
    }
}
