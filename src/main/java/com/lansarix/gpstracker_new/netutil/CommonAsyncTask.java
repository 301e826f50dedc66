/*
 * Wraps one listener in an AsyncTask: onPreExecute optionally shows a ProgressHUD, doInBackground
 * calls onTaskExecuting off the UI thread, and onPostExecute dismisses the HUD and passes the
 * Boolean to onTaskFinish on the UI thread.
 */
package com.lansarix.gpstracker_new.netutil;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Runs a screen's request off the UI thread and hands the result back on it, with a ProgressHUD
 * shown meanwhile when asked for.
 */
public class CommonAsyncTask extends AsyncTask<Void, Void, Boolean> {

    public interface asyncTaskListener {
        Boolean onTaskExecuting();

        void onTaskFinish(Boolean result);
    }

    private Context mContext;
    private boolean mShowProgress;
    private asyncTaskListener mListener;
    /**
     * Stays null when no progress was asked for, which the dismiss check relies on.
     */
    private ProgressHUD mProgressHud = null;

    public CommonAsyncTask(Context context, boolean showProgress, asyncTaskListener listener) {
        mContext = context;
        mShowProgress = showProgress;
        mListener = listener;
    }

    @Override
    protected void onPreExecute() {
        if (mShowProgress) {
            // Not cancelable, so the dialog stays up until the task finishes.
            mProgressHud = ProgressHUD.show(mContext, "Loading...", true, false, null);
        }
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return mListener.onTaskExecuting();
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (mProgressHud != null && mProgressHud.isShowing()) {
            mProgressHud.dismiss();
        }
        mListener.onTaskFinish(result);
    }
}
