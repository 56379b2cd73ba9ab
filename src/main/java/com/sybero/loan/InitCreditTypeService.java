/*
 * Declares an Android service whose onBind returns null, so clients cannot bind to it; the class
 * overrides no other callback.
 */
package com.sybero.loan;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

public class InitCreditTypeService extends Service {
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
