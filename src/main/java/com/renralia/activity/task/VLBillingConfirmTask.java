/*
 * Confirms a purchase receipt through VLConfirmReceiptDao, using the base class's retry rules, and
 * then reports the outcome to the billing activity through billingBack. The result is true only
 * when the DAO returned Boolean.TRUE; a null result after the last retry counts as false.
 */
package com.renralia.activity.task;

import com.onevcat.uniwebview.UniWebViewCustomViewActivitya;
import com.renralia.activity.VLBillingActivity;
import com.renralia.dao.IVLDao;
import com.renralia.dao.VLConfirmReceiptDao;

/**
 * 課金確認用非同期タスククラス
 */
public class VLBillingConfirmTask extends AbstractVLDaoAsyncTask<Boolean> {

    /** 課金用Activity */
    private VLBillingActivity activity;

    static {
        UniWebViewCustomViewActivitya.a();
    }

    /**
     * コンストラクタ
     *
     * @param activity 課金用Activity
     */
    public VLBillingConfirmTask(VLBillingActivity activity) {
        this.activity = activity;
    }

    /**
     * コンストラクタ
     *
     * @param task 前のタスク
     */
    public VLBillingConfirmTask(VLBillingConfirmTask task) {
        // super(task) gives this retry a retryCount one higher than the task it replaces.
        super(task);
        // The same activity is shared, so the final outcome reaches the screen that started the
        // first attempt.
        this.activity = task.activity;
    }

    @Override
    protected IVLDao<Boolean> getDao() {
        // A new DAO is made on every call, and isRetryLimit also calls this method.
        return new VLConfirmReceiptDao();
    }

    @Override
    protected AbstractVLDaoAsyncTask<Boolean> getInstance() {
        return new VLBillingConfirmTask(this);
    }

    @Override
    protected void postExecute(Boolean result) {
        // Null once the DAO has failed up to the retry limit.
        activity.billingBack(result != null && result);
    }
}
