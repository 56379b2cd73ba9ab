package com.sybero.bsd.ui.activities;

import static org.junit.Assert.assertEquals;

import com.sybero.bsd.AppTestBase;
import com.sybero.bsd.app.MainApplication;
import com.sybero.stub.State;

import org.junit.Test;

public class StartTest extends AppTestBase {

    @Test
    public void cachedAccountLogsInAndMainMenuOpens() {
        MainMenuActivity menu = launch("13800000001", "123456");
        assertEquals(State.md5("123456"), state.lastCall("login").get("password"));
        assertEquals(true, MainApplication.isLogin());
    }
}
