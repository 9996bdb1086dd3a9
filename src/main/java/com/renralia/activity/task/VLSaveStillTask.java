package com.renralia.activity.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;

import com.onevcat.uniwebview.UniWebViewCustomViewActivitya;
import com.unity3d.player.UnityPlayer;
import com.renralia.dao.IVLDao;
import com.renralia.dao.VLDownloadFileDao;
import com.renralia.define.VLUnityParam;
import com.renralia.dto.VLJSONObject;
import com.renralia.util.VLImageUtil;
import com.renralia.util.VLSdCardUtil;
import com.renralia.util.VLStringUtil;

/**
 * CGファイルダウンロード用非同期タスククラス
 */
public class VLSaveStillTask extends AbstractVLDaoAsyncTask<byte[]> {

    /** 結果 */
    private static final String RESULT_OK = "1";
    /**
     * Sent to Unity when saving the image throws.
     */
    private static final String RESULT_NG = "0";

    /** 結果通知先オブジェクト名 */
    private String objectName;

    /** 結果通知先メソッド名 */
    private String methodName;

    /** 対象画像URL */
    private String url;

    /** プログレスダイアログ  */
    private ProgressDialog pd;

    static {
        UniWebViewCustomViewActivitya.a();
    }

    /**
     * コンストラクタ
     *
     * @param activity ダイアログ表示有効化(Activity)
     * @param json JSON文字列
     */
    public VLSaveStillTask(Activity activity ,String json) {

        // 情報取得
        VLJSONObject obj = VLJSONObject.create(json);
        // These name the Unity object and method that receive the result string.
        objectName = obj.getString(VLUnityParam.RETURN_OBJECT_NAME);
        methodName = obj.getString(VLUnityParam.RETURN_METHOD_NAME);
        url = obj.getString(VLUnityParam.URL);

        // ダイアログ生成
        pd = new ProgressDialog(activity);
        // The loading text comes from the same JSON as the callback target.
        pd.setMessage(obj.getString(VLUnityParam.LOADING_MESSAGE));
    }

    /**
     * コンストラクタ
     *
     * @param task 以前のタスク
     */
    public VLSaveStillTask(VLSaveStillTask task) {
        super(task);
        objectName = task.objectName;
        methodName = task.methodName;
        url = task.url;
        // The one dialog is shared by all retries. preExecute shows it only on the first attempt,
        // and postExecute dismisses it.
        pd = task.pd;
    }

    @Override
    protected IVLDao<byte[]> getDao() {
        return new VLDownloadFileDao(url);
    }

    @Override
    protected AbstractVLDaoAsyncTask<byte[]> getInstance() {
        return new VLSaveStillTask(this);
    }

    /**
     * Runs after the download, or with null once it has failed up to the retry limit. Either way
     * Unity is told the outcome.
     */
    @Override
    protected void postExecute(byte[] result) {

        // The file name and extension come from the URL, not from the downloaded data.
        String fileName = VLStringUtil.getFileName(url);
        String file = VLStringUtil.cutExtention(fileName);
        String extention = VLStringUtil.getExtention(fileName);

        // 書き込み
        String resultString = RESULT_OK;
        // Any exception while reading or saving the image becomes RESULT_NG (a failed download,
        // null, throws here), so the dialog is still closed and Unity still gets an answer.
        try {
            // 画像ファイルの取り出し
            Bitmap image = VLImageUtil.getBitmapFromByte(result);
            VLSdCardUtil.saveSdCard(image, file, extention);
        } catch (Exception e) {
            //先の処理で例外が起きたら
            resultString = RESULT_NG;
        }
        // ダイアログを閉じる
        pd.dismiss();
        // 終了をUnityに伝える
        UnityPlayer.UnitySendMessage(objectName, methodName, resultString);
    }

    @Override
    protected void preExecute() {

        // ダイアログを表示
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.show();
    }
}
