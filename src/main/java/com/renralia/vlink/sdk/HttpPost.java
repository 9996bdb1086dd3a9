/*
 * Sends form-encoded POST bodies over HttpURLConnection and reduces each reply to one string: the
 * body text, null when nothing usable came back, or "-1" when a body arrived with an unexpected
 * status. getHttpPostResponseData chooses between the fixed error-report endpoint and the caller's
 * URL, then reads the reply with readHttpPostResponse, which always disconnects. On a read timeout
 * the same body plus the error code is re-sent to the error-report endpoint, and that reply is
 * returned instead. Failures are logged rather than thrown, so callers only ever get a string or
 * null.
 */
package com.renralia.vlink.sdk;

import android.util.Log;

import com.onevcat.uniwebview.UniWebViewCustomViewActivitya;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

public class HttpPost {

    /** HTTP POST を行います。タイムアウト時はエラー報告を送信し、Exception発生時はnullを返します。
     * @param serverURL サーバーURL(パラメータなし)
     * @param postData POST用パラメータ
     * @param errorCode エラー報告用コード
     * @return サーバーからのレスポンスデータ文字列
     */
    public static String getHttpPostResponseData(String serverURL, String postData, String errorCode) {        

        String responseData = null;
        HttpURLConnection conn = null;
        
        try{
            // The error-report address goes through sendErrorHttpPost, which appends the error
            // code to the body. Any other URL is posted unchanged.
            if(serverURL.equals("https://reports.sendlink.example/api/error_report/"))
            { conn = sendErrorHttpPost(postData, errorCode);
              responseData = readHttpPostResponse(conn); }
            else
            { conn = sendHttpPost(serverURL, postData, errorCode);
              responseData = readHttpPostResponse(conn); }
            
        }catch(SocketTimeoutException e){
            Log.e("VLinkSDK", "VLinkSDK:" +
                    String.format("ResponseData Request timed out (%s)", e));
            try{
                conn = sendErrorHttpPost(postData, errorCode);
                responseData = readHttpPostResponse(conn);
            }catch(Exception rp){
                Log.e("VLinkSDK", "VLinkSDK:" +
                        String.format("Exception (%s)", rp));
            }
        }catch(Exception e){
            Log.e("VLinkSDK", "VLinkSDK:" +
                    String.format("Exception (%s)", e));
        }        
        
        // Stays null when any step failed before a reply was read.
        return responseData;
    }
    /** 指定されたhttpURLConnectionからレスポンスデータを文字列で読み込みます
     * @param conn HttpURLConnection
     * @return サーバーからのレスポンスデータ文字列(レスポンスなし:null)
     */
    private static String readHttpPostResponse(HttpURLConnection conn) throws Exception{
        
        StringBuffer buffer = new StringBuffer();
        Integer responseCode;
        String responseData = null;
        
        try{
            responseCode = conn.getResponseCode();
            
            InputStream is;
            // Statuses from 400 up carry their body on the error stream, because getInputStream
            // throws for them.
            if (HttpURLConnection.HTTP_BAD_REQUEST <= responseCode) {
                is = conn.getErrorStream();
            } else {
                is = conn.getInputStream();
            }
            
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader  reader = new BufferedReader(isr);
    
            String str;
            // readLine drops line breaks, so a multi-line body is joined with no separators, e.g.
            // "ab\ncd" becomes "abcd".
            while((str = reader.readLine())!=null){
                buffer.append(str);
            }
    
            responseData = buffer.toString();
            
        }catch(Exception e){
            Log.e("VLinkSDK", "VLinkSDK:" +
                    String.format("Failed to read response. (%s)", e.getMessage()));
            // Exception発生時は呼び出し元へ送り返す方針とする
            throw e;
        } finally {
            // Runs on success and failure alike, so each connection serves exactly one read.
            if(conn != null) {
                conn.disconnect();
            }
        }
        
        // An empty body counts as no reply, so "" becomes null. A non-empty body whose status
        // differs from UniWebViewCustomViewActivitya.q is replaced by "-1", and the status is
        // logged.
        if (responseData == null || responseData.length() == 0) {
            // レスポンスデータが無い（サーバーからの返答なし）の場合はnullを返してエラーとして扱う
            responseData = null;
        } else if (responseCode != null && responseCode != UniWebViewCustomViewActivitya.q) {
            // レスポンスデータが有り、HTTPステータスコードが正常値以外の場合はエラーを意味する "-1" を返す
            if (!responseData.equals("-1")) {
                responseData = "-1" ;
            }
            Log.e("VLinkSDK", "VLinkSDK:" +
                    String.format("HTTP ResponseCode: %s", responseCode));
        }
        
        return responseData;
    }
    
    /** エラー報告送信用
     * @param aData POST用パラメータ
     * @param aErrorCode エラーコード
     * @return httpURLConnection
     */
    public static HttpURLConnection sendErrorHttpPost(String aData, String aErrorCode){
        
        HttpURLConnection conn = null;
        
        try{
            // Always posts to the fixed error-report endpoint, whatever URL the caller used.
            conn = (HttpURLConnection)(new URL("https://reports.sendlink.example/api/error_report/").openConnection());

            conn.setRequestMethod("POST");
            // Connect and read each time out after 8000 ms. A read timeout only surfaces later, in
            // getResponseCode.
            conn.setConnectTimeout(8000);
            conn.setReadTimeout(8000);
            conn.setUseCaches(false);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            
            // The code is added as one more form field, e.g. body "a=1" with code "203" becomes
            // "a=1&error_code=203". The value is not URL-encoded.
            aData = aData + String.format("&error_code=%s",aErrorCode);
            
            DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
            // writeBytes keeps only the low byte of each char, so the body must be plain ASCII.
            dos.writeBytes(aData);
            dos.flush();
            dos.close();
            
        }catch(SocketTimeoutException e){
            Log.e("VLinkSDK", "VLinkSDK:" +
                    String.format("Request timed out (%s)", e));
        }catch(IOException e){
            Log.e("VLinkSDK", "VLinkSDK:" +
                    String.format("Request failed (%s)", e));
        }catch(Throwable e){
            Log.e("VLinkSDK", "VLinkSDK:" +
                    String.format("Runtime exception (%s)", e));
        }
        
        // Returns the connection even when writing failed, and null only when opening it failed. A
        // null connection makes readHttpPostResponse throw, which getHttpPostResponseData logs
        // before returning null.
        return conn;
    }
    
    /** POSTデータ送信用
     * @param serverUrl 送信先URL
     * @param aData POST用パラメータ
     * @param aErrorCode タイムアウト時のエラーコード
     * @return httpURLConnection
     */
    public static HttpURLConnection sendHttpPost(String serverUrl, String aData, String aErrorCode){
        
        HttpURLConnection conn = null;
        
        try{
            conn = (HttpURLConnection)(new URL(serverUrl).openConnection());

            conn.setRequestMethod("POST");
            conn.setConnectTimeout(8000);
            conn.setReadTimeout(8000);
            conn.setUseCaches(false);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            
            OutputStream os = conn.getOutputStream();
            BufferedOutputStream bos = new BufferedOutputStream(os);
            
            // getBytes uses the platform default charset, which is UTF-8 on Android.
            bos.write(aData.getBytes(), 0,  aData.getBytes().length);

            bos.flush();
            bos.close();
            
        }catch(SocketTimeoutException e){
            Log.e("VLinkSDK", "VLinkSDK:" +
                    String.format("Request timed out (%s)", e));
            
            // A timeout while connecting or writing is reported at once with the error code. The
            // connection is still returned, so the caller goes on to read it.
            sendErrorHttpPost(aData, aErrorCode);
        }catch(IOException e){
            Log.e("VLinkSDK", "VLinkSDK:" +
                    String.format("Request failed (%s)", e));
        }catch(Throwable e){
            Log.e("VLinkSDK", "VLinkSDK:" +
                    String.format("Runtime exception (%s)", e));
        }

        return conn;
    }
}
