/*
 * Runs one SOAP request off the main thread. Set RequestString before execute; doInBackground
 * sends it through SOAPHelper and ignores its integer arguments. onPostExecute then passes the
 * reply through Utils.ProcessAPIResponse and hands the result to the listener's
 * OnDownloadComplete.
 */
package com.torvotix.easylife.Helper;

import android.content.Context;
import android.os.AsyncTask;

public class DownloadManager extends AsyncTask<Integer, Integer, String> {

    public String RequestString;
    public String getRequestString() {
        return RequestString;
    }
    public void setRequestString(String requestString) {
        RequestString = requestString;
    }
    MyListener mMyListener;
    private String mResponse;
    private SOAPHelper mSOAPHelper;
    private Context mContext;

    public DownloadManager(MyListener mMyListener, Context context) {
        this.mMyListener = mMyListener;
        mContext = context;
        mSOAPHelper = new SOAPHelper();
    }

    @Override
    protected String doInBackground(Integer... integers) {
        mResponse = mSOAPHelper.Call(RequestString);
        return mResponse;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        // This runs on the main thread, so ProcessAPIResponse gets the raw reply, including any
        // exception text that SOAPHelper returned in place of one.
        result = Utils.ProcessAPIResponse(result, mContext);

        mMyListener.OnDownloadComplete(result);
    }
}
