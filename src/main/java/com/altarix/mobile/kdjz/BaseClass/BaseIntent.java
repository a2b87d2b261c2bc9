/*
 * Debounce base for launches: start and startForResult set the shared Helper.IsStartIntent flag
 * and clear it after Helper.StopTime milliseconds through a Handler.
 */
package com.altarix.mobile.kdjz.BaseClass;

import android.os.Handler;

import com.altarix.mobile.kdjz.Helper.Helper;

public class BaseIntent {
    Handler mhandler = new Handler();

    public void start()
    {
        Helper.IsStartIntent = true;
        mhandler.postDelayed(run, Helper.StopTime);
    }

    public void startForResult()
    {
        Helper.IsStartIntent = true;
        mhandler.postDelayed(run, Helper.StopTime);
    }

    Runnable run = new Runnable() {
        @Override
        public void run() {
            Helper.IsStartIntent = false;
        }
    };
}
