/*
 * Static helpers over one private SharedPreferences file named VLINK, plus a device identifier and
 * a connectivity check. Each helper treats a null Context as a no-op and returns a neutral value,
 * so callers need no null check of their own. The getters check contains first and return "" or
 * false for keys that were never written.
 */
package com.renralia.vlink.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

public class VLinkUtil {

    /** SharedPreferencesデータ取得(個別に指定)
     * @param context
     * @param aKey
     * @return 保存された文字列(未保存時は空文字)
     */
    public static String getPreferences(Context context, String  aKey) {
        
        String value = "";
    
        if (context == null) {
            return value;        
        }
    
        SharedPreferences sharedPref = context.getSharedPreferences( "VLINK", Context.MODE_PRIVATE );
        
        if (false == sharedPref.contains( aKey )) {
            return value;
        }
        
        return sharedPref.getString( aKey, "" );
    }
    
    /** SharedPreferencesデータ取得
     * @param context
     * @param aKey
     * @return 保存された真偽値(未保存時はfalse)
     */
    public static boolean isPreferences(Context context, String  aKey) {
        boolean ret = false;
    
        if (context == null) {
            return ret; 
        }
        
        SharedPreferences sharedPref = context.getSharedPreferences( "VLINK", Context.MODE_PRIVATE );
        if (false == sharedPref.contains( aKey )) {
            return ret;
        }
        
        ret = sharedPref.getBoolean( aKey, false );
        return ret;
    }
    
    /** SharedPreferencesデータ保存
     * @param context
     * @param aKey
     * @param aVal
     */
    public static void setBoolPreferences(Context context, String  aKey, boolean aVal) {
        if (context == null) {
            return; 
        }
        
        SharedPreferences sharedPref = context.getSharedPreferences( "VLINK", Context.MODE_PRIVATE );
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean( aKey, aVal );
        // commit writes synchronously before returning, so the next read in this process sees the
        // new value.
        editor.commit();
    }
    
    /** SharedPreferencesデータ保存(文字列)
     * @param context
     * @param aKey
     * @param aVal
     */
    public static void setStrPreferences(Context context, String  aKey, String aVal) {
        if (context == null) {
            return; 
        }
    
        SharedPreferences sharedPref = context.getSharedPreferences( "VLINK", Context.MODE_PRIVATE );
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString( aKey, aVal );
        // Same synchronous write as setBoolPreferences. Storing a null value removes the key, so
        // getPreferences then returns "".
        editor.commit();
    }
    
    /** ユニークIDの取得
     * @param context
     * コンテキスト
     * @return SERIALとANDROID_IDを合わせたユニークID
     */
    public static String getUniqueID(Context context) {
        String aRet = "";

        if (context == null) {
            return aRet;
        }

        String aSerial = Build.SERIAL;
        String aAndroidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        // Joined as serial, then "_", then ANDROID_ID. A missing part leaves only the underscore
        // side, e.g. a null serial with id "abc" gives "_abc", and both null give "_".
        String aTmpRet = (aSerial == null ? "_" : aSerial +"_");
        aTmpRet = aTmpRet + (aAndroidId == null ? "" : aAndroidId);

        return aTmpRet;
    }
    
    /** 外部接続有無の取得
     * @param context
     * コンテキスト
     * @return true:外部通信不可　false:外部通信可能
     */
    public static boolean isConnectOutofRange(Context context) {
        
        // With no Context the device is treated as online, so requests still go out.
        if (context == null) {
            return false;
        }
        
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network, or one not yet connected, counts as offline, which makes the callers
        // skip their requests.
        if (info == null || !info.isConnected()) {
            return true;
        }
        return false;
    } 
}
