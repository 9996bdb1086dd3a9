/*
 * Runs a DAO's execute on a background thread and repeats the whole task while the result is null,
 * until the DAO's retry limit is passed. Each retry is a new task made by getInstance, and its
 * copy constructor raises retryCount by one. The first task starts at -1. preExecute runs only for
 * that first task, and postExecute gets either the first non-null result or null once the limit is
 * reached. Exceptions from the DAO become null, so they are retried like any other failure.
 */
package com.renralia.activity.task;

import android.os.AsyncTask;

import com.onevcat.uniwebview.UniWebViewCustomViewActivitya;
import com.renralia.dao.IVLDao;
import com.renralia.util.VLLogUtil;

/**
 * Dao用非同期タスク抽象クラス
 *
 * @param &lt;Result&gt; 結果
 */
public abstract class AbstractVLDaoAsyncTask<Result> extends AsyncTask<Void, Void, Result> {

    /**
     * The value -1 marks the first attempt; retry tasks count 0, 1, 2 and so on.
     */
    private final int DEFAULT_RETRY_COUNT = -1;

    /** 試行回数 */
    private int retryCount = DEFAULT_RETRY_COUNT;

    static {
        UniWebViewCustomViewActivitya.a();
    }

    /**
     * コンストラクタ
     */
    public AbstractVLDaoAsyncTask() {
        super();
    }

    /**
     * コンストラクタ
     *
     * @param task 以前のタスク
     */
    protected AbstractVLDaoAsyncTask(AbstractVLDaoAsyncTask<Result> task) {
        // The new task counts one more than the task it replaces; subclasses copy their own fields
        // in their own copy constructors.
        retryCount = task.retryCount + 1;
    }

    @Override
    protected final Result doInBackground(Void... params) {
        VLLogUtil.logMethodStart(this);
        Result result;
        try {
            result = getDao().execute();
        } catch (Exception e) {
            VLLogUtil.logMethodError(this);
            // The exception is dropped and null is returned, so onPostExecute retries as it would
            // for a plain null result.
            return null;
        }
        VLLogUtil.logMethodEnd(this);
        return result;
    }

    @Override
    protected final void onPostExecute(Result result) {
        VLLogUtil.logMethodStart(this);
        try {
            // Null always means failure: it is retried, and reaches postExecute only once the
            // retry limit is reached.
            if (result == null) {
                // Example with a limit of 2: tasks with counts -1, 0, 1, 2 and 3 run, and only at
                // 3 is 3 > 2 true, so a DAO that keeps failing runs limit + 3 times.
                if (!isRetryLimit()) {
                    // A fresh instance is needed because an AsyncTask can be executed only once.
                    AbstractVLDaoAsyncTask<Result> task = getInstance();
                    task.execute();
                } else {
                    // 再送限界: 失敗(null)を通知する
                    postExecute(null);
                }
            } else {
                postExecute(result);
            }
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
            // Only the first task runs preExecute, so any setup is done once and is not repeated
            // on each retry.
            if (retryCount == DEFAULT_RETRY_COUNT) {
                preExecute();
            }
        } catch (Exception e) {
            handleError(e);
        }
        VLLogUtil.logMethodEnd(this);
        return;
    }

    /**
     * Daoの取得
     *
     * @return Dao
     */
    protected abstract IVLDao<Result> getDao();

    /**
     * このインスタンスの取得
     *
     * @return このインスタンス
     */
    protected abstract AbstractVLDaoAsyncTask<Result> getInstance();

    /**
     * リトライ回数判定
     *
     * @return true:リトライ回数を越えた場合
     */
    public boolean isRetryLimit() {
        // getDao() is called again here, so the limit comes from whatever DAO the subclass returns
        // at this moment.
        if (retryCount > getDao().getRetryLimit()) {
            return true;
        }
        return false;
    }

    /**
     * バックグランド処理後の処理
     *
     * @param result バックグラウンド処理の実行結果(再送限界まで失敗した場合 null)
     */
    protected abstract void postExecute(Result result);

    /**
     * バックグラウンド処理前の処理
     */
    protected void preExecute() {

    }

    /**
     * エラー処理
     *
     * @param e 発生した例外
     */
	private void handleError(Exception e) {
        e.printStackTrace();
    }
}
