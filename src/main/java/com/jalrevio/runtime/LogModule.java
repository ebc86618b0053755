/*
 * Module whose init and destroy callbacks do nothing; its only behavior is writing messages to the
 * Android debug log through log.
 */
package com.jalrevio.runtime;

import android.content.Context;
import android.util.Log;

import dradelor.sdk.support.module.IEsModule;

public class LogModule implements IEsModule {

    @Override
    public void init(Context context) {

    }

    @Override
    public void destroy() {

    }

    public void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
