/*
 * Untyped AsyncTask whose background step delegates to doInTask with the execute arguments.
 */
package com.altarix.mobile.kdjz.Helper;

import android.os.AsyncTask;

public abstract class AsyncTaskQn extends AsyncTask {

    protected abstract Object doInTask(Object[] params);

    @Override
    protected Object doInBackground(Object[] params) {
        return doInTask(params);
    }
}
