// Stand-in for the QQ connect SDK's AssistActivity (not served by any registry): the screen that carries QQ results back; nothing starts it here.
package com.tencent.connect.common;

import android.app.Activity;

public class AssistActivity extends Activity {
}
