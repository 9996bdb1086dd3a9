/*
 * Wraps Android's AsyncTask so that subclasses implement the hooks backGround and postExecute,
 * while the final framework callbacks add start and end logging and route exceptions to
 * handleError. An exception thrown by backGround on the worker thread is kept in a field and
 * thrown again in onPostExecute on the UI thread, so handleError receives it there and postExecute
 * is skipped. Exceptions from preExecute and progressUpdate also go to handleError, which by
 * default only prints the stack trace.
 */
package com.renralia.activity.task;

import android.os.AsyncTask;

import com.onevcat.uniwebview.UniWebViewCustomViewActivitya;
import com.renralia.activity.AbstractVLActivity;
import com.renralia.util.VLLogUtil;

/**
 * 非同期タスク抽象クラス
 *
 * @param &lt;Params&gt; パラメータ
 * @param &lt;Progress&gt; 進捗
 * @param &lt;Result&gt; 結果
 */
public abstract class AbstractVLAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    /** 親Activity */
    private AbstractVLActivity activity;

    /** エラーが発生した場合の例外 */
    private Exception exception;

    static {
        UniWebViewCustomViewActivitya.a();
    }

    public AbstractVLAsyncTask(AbstractVLActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * This is final so every background run gets the same logging and exception capture;
     * subclasses put their work in backGround.
     */
    @Override
    protected final Result doInBackground(Params... params) {
        VLLogUtil.logMethodStart(this);
        Result result;
        try {
            result = backGround(params);
        } catch (Exception e) {
            VLLogUtil.logMethodError(this);
            // The exception is kept, not thrown, because this method runs off the UI thread;
            // onPostExecute picks it up later.
            exception = e;
            // When exception is set, onPostExecute never uses this null result.
            return null;
        }
        VLLogUtil.logMethodEnd(this);
        return result;
    }

    @Override
    protected final void onPostExecute(Result result) {
        VLLogUtil.logMethodStart(this);
        try {
            // A stored background failure is thrown into the catch below, so postExecute never
            // sees the null result of a failed run.
            if (exception != null) {
                throw exception;
            }
            postExecute(result);
        } catch (Exception e) {
            handleError(e);
        }
        VLLogUtil.logMethodEnd(this);
        return;
    }

    @Override
    protected final void onPreExecute() {
        VLLogUtil.logMethodStart(this);
        try {
            preExecute();
        } catch (Exception e) {
            handleError(e);
        }
        VLLogUtil.logMethodEnd(this);
        return;
    }

    /**
     * This callback is not final, so a subclass that overrides it loses the logging and
     * handleError wrapping unless it calls super.
     */
    @Override
    protected void onProgressUpdate(Progress... values) {
        VLLogUtil.logMethodStart(this);
        try {
            progressUpdate(values);
        } catch (Exception e) {
            handleError(e);
        }
        VLLogUtil.logMethodEnd(this);
        return;
    }

    /**
     * バックグラウンドの処理
     *
     * @param params パラメータ
     * @return 実行結果
     */
    protected abstract Result backGround(Params... params);

    /**
     * バックグランド処理後の処理
     *
     * @param result バックグラウンド処理の実行結果
     */
    protected abstract void postExecute(Result result);

    /**
     * バックグラウンド処理前の処理
     */
    protected void preExecute() {

    }

    /**
     * 進捗の処理
     *
     * @param values 進捗のリスト
     */
    protected void progressUpdate(Progress... values) {

    }

    /**
     * エラー処理: 例外を出力します。結果を呼び出し元に伝えるタスクはこれを上書きします。
     *
     * @param e 発生した例外
     */
    protected void handleError(Exception e) {
        e.printStackTrace();
    }

}
