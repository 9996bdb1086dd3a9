/*
 * Entry points a host app calls to follow a store link and to report a referral once. Both share
 * the last Activity and an in-flight flag held in static fields. Each call hops onto the UI
 * thread, builds a form body from the link's query, the device ID and the three IDs, and posts it
 * with AsyncPost. Replies come from HttpPost: a URL or ID on success, "-1" for an HTTP error, or
 * null for no reply. HTTP errors trigger a follow-up post to the error-report endpoint with a
 * distinct code, and referral success is stored through VLinkUtil.
 */
package com.renralia.vlink.sdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class VLinkManager {

    /**
     * True while an openStoreLink request is in flight, so taps during a request are ignored. It
     * is set only after execute is called and cleared in the callback. It is only read and written
     * on the UI thread.
     */
    static boolean synchronizedFlag = false;
    /**
     * Overwritten by every entry point. Callbacks read it when they finish, so they act on the
     * most recent Activity, not necessarily the one that started the request.
     */
    static Activity  activity = null;
    
    public static String getVLinkAccd(Activity activity) {
        // Returns the ID saved by accessVLinkAPI, or "" when none has been saved.
        return VLinkUtil.getPreferences(activity, "vlink_accd");
    }
    
    /** 遷移先URL呼び出し用
     * @param activity アクティビティ
     * @param linkUrl 遷移先URL
     * @param platformId Platform ID
     * @param contentsId Contents ID
     * @param appliUid Application USER ID
     */
    public static void openStoreLink(
            final Activity activity,
            final String linkUrl,
            final String platformId,
            final String contentsId,
            final String appliUid){
        
        VLinkManager.activity = activity;
        VLinkManager.activity.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                
                if(linkUrl != null){
                    // Links to any other host open directly in a viewer. Links to the redirect API
                    // host are first resolved by the server into the URL to open.
                    if(linkUrl.indexOf("api.sendlink.example") < 0){
                        Intent intent = new Intent(
                                Intent.ACTION_VIEW, Uri.parse(linkUrl));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        VLinkManager.activity.startActivity(intent);
                    } else {
                        
                        // A redirect-API link without a query has nothing to forward, so it is
                        // dropped silently.
                        if(linkUrl.indexOf("?") < 0){
                            return;
                        }

                        // Splits at the first '?', e.g. host/path?x=1&y=2 gives serverUrl
                        // host/path and paramUrl x=1&y=2.
                        final String serverUrl = linkUrl
                                .substring(0,linkUrl.indexOf("?"));
                        final String paramUrl = linkUrl.substring(
                                linkUrl.indexOf("?") + 1,linkUrl.length());
                        
                        // Static変数で他処理と同期を取る
                        if(VLinkManager.synchronizedFlag == false){
                            AsyncPost aAsyncPost = new AsyncPost( new AsyncPost.AsyncPostCallback(){
                                @Override
                                public void onPostExecute(String aUrl) {
                                    
                                    // Cleared before any check, so any reply, including null, lets
                                    // the next tap through.
                                    VLinkManager.synchronizedFlag = false;
                                    
                                    // A null reply, whether from no body, a failure or a skipped
                                    // request, ends here with nothing opened.
                                    if (aUrl != null) {
                                        // Any reply other than "-1" is taken as the final URL to
                                        // open.
                                        if (!aUrl.equals("-1")) {
                                            Intent intent = new Intent(Intent.ACTION_VIEW,
                                                    Uri.parse(aUrl));
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            VLinkManager.activity.startActivity(intent);
                                        } else {
                                            // 202 marks a failed redirect lookup. The original
                                            // request instead carries 102, which is reported only
                                            // if that request times out.
                                            String errorCode = "202";
                                            // HTTPエラーの場合はエラーを送信する
                                            AsyncPost asyncPost = new AsyncPost(
                                                    new AsyncPost.AsyncPostCallback() {
                                                        @Override
                                                        public void onPostExecute(
                                                                String postData) {
                                                        }
                                                    });
                                            // The report reuses the original query plus lead_uid
                                            // and the IDs, so the server sees the same fields. Its
                                            // reply is ignored.
                                            asyncPost
                                                    .execute(
                                                            "https://reports.sendlink.example/api/error_report/",
                                                            String.format(
                                                                    "%s&lead_uid=%s&platform_id=%s&contents_id=%s&appli_uid=%s",
                                                                    paramUrl,
                                                                    getUniqueID(VLinkManager.activity),
                                                                    platformId, contentsId,
                                                                    appliUid), errorCode);
                                        }
                                    }
                                }
                            });

                            // When offline, nothing is sent and the flag stays false, so the tap
                            // is simply lost.
                            if(VLinkUtil.isConnectOutofRange(VLinkManager.activity) == false){
                                aAsyncPost.execute(serverUrl, String.format(
                                  "%s&lead_uid=%s&platform_id=%s&contents_id=%s&appli_uid=%s",
                                          paramUrl,getUniqueID(VLinkManager.activity),
                                          platformId,contentsId,appliUid), "102");
                                VLinkManager.synchronizedFlag = true;
                            }
                        }
                    } // endif linkUrl.indexOf("api.sendlink.example") < 0
                }
            }

        });
    }
    
    /** 送客情報呼び出し用
     * @param activity アクティビティ
     * @param platformId Platform ID
     * @param contentsId Contents ID
     * @param appliUid Application USER ID
     */
    public static void accessVLinkAPI(
            final Activity activity,
            final String platformId,
            final String contentsId,
            final String appliUid){
        
        VLinkManager.activity = activity;
        VLinkManager.activity.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                
                // Once a referral has been recorded, later calls return at once, so the report is
                // sent only once until the app's data is cleared.
                if (VLinkUtil.isPreferences(VLinkManager.activity, "set_vlink_result") == true) {
                    return;
                }
                
                AsyncPost asyncPost = new AsyncPost( new AsyncPost.AsyncPostCallback(){
                    
                    @Override
                    public void onPostExecute(String arg) {
                        if (arg != null) {
                            // Any reply except "-1" marks success. "0" is treated as success with
                            // nothing to store, and any other value is saved as vlink_accd.
                            if (!arg.equals("-1")) {
                                // 送客情報送信に成功した場合
                                VLinkUtil.setBoolPreferences(VLinkManager.activity,
                                        "set_vlink_result", true);
                                if (!arg.equals("0")) {
                                    // 送客で遷移する管理IDを保存する
                                    VLinkUtil.setStrPreferences(VLinkManager.activity,
                                            "vlink_accd", arg);
                                }
                            } else {
                                // An HTTP error is reported with code 203. The result flag stays
                                // unset, so the next call sends the referral again.
                                AsyncPost asyncPost = new AsyncPost(
                                        new AsyncPost.AsyncPostCallback() {
                                            @Override
                                            public void onPostExecute(String postData) {
                                            }
                                        });
                                asyncPost
                                        .execute(
                                                "https://reports.sendlink.example/api/error_report/",
                                                String.format(
                                                        "lead_uid=%s&platform_id=%s&contents_id=%s&appli_uid=%s",
                                                        getUniqueID(VLinkManager.activity),
                                                        platformId, contentsId, appliUid),
                                                "203");
                            }
                        }
                    }
                });
        
                // 送客情報送信処理
                if(VLinkUtil.isConnectOutofRange(VLinkManager.activity) == false){
                    // 103 is the code reported if this request times out. When offline, nothing is
                    // sent or stored, so a later call tries again.
                    asyncPost.execute("https://api.sendlink.example/api/set_vlink_result/",
                            String.format(
                            "lead_uid=%s&platform_id=%s&contents_id=%s&appli_uid=%s",
                            getUniqueID(VLinkManager.activity),
                            platformId,contentsId,appliUid),"103");
                }
            }
        });
    }
    
    /** ユニークIDの取得
     * @param activity
     * アクティビティ
     * @return SERIALとANDROID_IDを合わせたユニークID
     */
    public static String getUniqueID(Activity activity) {
        // Delegates to VLinkUtil, which joins the device serial and ANDROID_ID.
        return VLinkUtil.getUniqueID(activity);
    }
}
