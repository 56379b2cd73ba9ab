/*
 * Supplies a Context and starts picker Intents for a result.
 */
package com.webank.mbank.baseui.imagepicker;

import android.content.Context;
import android.content.Intent;

public interface Picker {
    Context getContext();
    void startImagePicker(Intent intent, int requestCode);
}
