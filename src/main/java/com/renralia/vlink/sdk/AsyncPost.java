/*
 * Runs one HTTP POST off the main thread through HttpPost.getHttpPostResponseData and hands the
 * reply string, or null, to a caller-supplied callback on the main thread. Callers pass three
 * strings to execute: the server URL, the form body and the error code.
 */
package com.renralia.vlink.sdk;

import android.os.AsyncTask;

import com.onevcat.uniwebview.UniWebViewCustomViewActivitya;

public class AsyncPost extends AsyncTask<String, Void, String> {
    private AsyncPostCallback asyncPostCallback = null ; 
    
    static {
        UniWebViewCustomViewActivitya.a();
    }
    
    public interface AsyncPostCallback {
        void onPostExecute(String aPostData);
    }
    
    public AsyncPost(AsyncPostCallback aPostCallback) {
        asyncPostCallback = aPostCallback ;
    }
    
    @Override
    protected String doInBackground(String ... params) {
        String responseData = null;
        for (String param : params) {
            if (param == null) {
                return responseData;
            }
        }
        responseData = HttpPost.getHttpPostResponseData(params[0], params[1], params[2]);
        return responseData;
    }
    
    @Override
    protected void onPostExecute(String aPostData) {
        super.onPostExecute(aPostData);
        asyncPostCallback.onPostExecute(aPostData);
    }
    
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
    
    @Override
    protected void onProgressUpdate(Void ... values) {
        super.onProgressUpdate(values);
    }
}
