/*
 * Base class for confirmation dialogs. A subclass supplies the texts as VLMessage values, with
 * message and OK required and title and NG optional, and overrides the click handlers. show()
 * inflates the dialog layout, applies each text only when it is non-null and non-empty, makes the
 * dialog non-cancelable, and registers this object as the listener for both buttons. onClick
 * routes the pressed button to its handler and then dismisses the dialog.
 */
package com.renralia.activity.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renralia.application.VLKoiApp;
import com.renralia.define.VLMessage;
import com.renralia.define.VLResourceDialog;
import com.renralia.util.VLLogUtil;

/**
 * ダイアログ生成用の抽象クラスです。
 */
public abstract class AbstractVLDialog implements DialogInterface.OnClickListener {

	/**
	 * Serves as the context for building and inflating the dialog. If it is null or finishing,
	 * show() does nothing.
	 */
	private Activity activity;
	/**
	 * Set while a click is being handled, so a second click that arrives during the handler is
	 * ignored.
	 */
	private boolean doubleFlag;

	public AbstractVLDialog(Activity activity) {
		this.activity = activity;
		this.doubleFlag = false;
	}

	/**
	 * ネガティブボタンを押下されたときの処理を行います。
	 * ボタンが無い場合は、何もしません。
	 */
	protected void clickNegative() {
		return;
	}

	/**
	 * ポジティブボタンを押下されたときの処理を行います。
	 * ボタン必須です。
	 */
	protected abstract void clickPositive();

	/**
	 * メッセージをセットします。
	 * @return メッセージ
	 */
	protected abstract VLMessage getMessage();

	/**
	 * ネガティブのメッセージをセットします。
	 * @return メッセージ
	 */
	protected VLMessage getNG() {
		return null;
	}

	/**
	 * ポジティブのメッセージをセットします。
	 * @return メッセージ
	 */
	protected abstract VLMessage getOK();

	/**
	 * タイトルをセットします。
	 * @return メッセージ
	 */
	protected VLMessage getTitle() {
		return null;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		VLLogUtil.logMethodStart(this);
		if (!doubleFlag) {
			doubleFlag = true;
			switch (which) {
			case DialogInterface.BUTTON_NEGATIVE:
				clickNegative();
				break;
			case DialogInterface.BUTTON_POSITIVE:
				clickPositive();
				break;
			// Other button ids, such as neutral, run no handler, but the dialog is still dismissed
			// below.
			default:
				break;
			}
			dialog.dismiss();
			doubleFlag = false;
			VLLogUtil.logMethodEnd(this);
		}
	}

	/**
	 * ダイアログを表示します。
	 */
	public final void show() {
		VLLogUtil.logMethodStart(this);
		// Showing a dialog on a finishing activity would attach it to a window that is going away,
		// so the call is skipped.
		if (activity == null || activity.isFinishing()) {
			return;
		}

		final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);

		final LayoutInflater layoutInflater = LayoutInflater.from(activity);
		final View myView = layoutInflater.inflate(
				VLKoiApp.getResourceLayoutId(VLResourceDialog.DIALOG),
				(ViewGroup) activity.findViewById(VLKoiApp.getResourceId(VLResourceDialog.LAYOUT_DIALOG)));

		final TextView textView = (TextView) myView.findViewById(VLKoiApp.getResourceId(VLResourceDialog.LAYOUT_TEXT));

		final VLMessage message = getMessage();
		// When the message is null or empty, the layout's own text stays in the TextView.
		if (message != null && message.getString().length() > 0) {
			textView.setText(message.getString());
		}

		dialogBuilder.setView(myView);

		// 画面表示<タイトル>
		final VLMessage title = getTitle();
		if (title != null && title.getString().length() > 0) {
			dialogBuilder.setTitle(title.getString());
		}

		// 画面表示<OKボタン>
		final VLMessage ok = getOK();
		if (ok != null && ok.getString().length() > 0) {
			dialogBuilder.setPositiveButton(ok.getString(), this);
		}

		// 画面表示<NGボタン>
		final VLMessage ng = getNG();
		if (ng != null && ng.getString().length() > 0) {
			dialogBuilder.setNegativeButton(ng.getString(), this);
		}

		// The back key and outside touches cannot close it, so only the buttons dismiss it.
		dialogBuilder.setCancelable(false);
		dialogBuilder.show();

		// The hook runs after the dialog is on screen. The default does nothing.
		showAction();

        VLLogUtil.logMethodEnd(this);
	}

	protected void showAction() {
		return;
	}

}
