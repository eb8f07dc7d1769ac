/*
 * Shows ready-made AlertDialogs with fixed Chinese button labels: a confirmation that runs a
 * callback, a one-button message, and a confirmation that opens the wireless settings screen.
 */
package org.vv.business;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * 常用对话框
 */
public class DialogUtils {

	public interface MyConfirmDialog {
		void handler();
	}

	/**
	 * 确认后执行 confirmDialog.handler()
	 */
	public static void showConfirmDialog(Context context, String title,
			String msg, final MyConfirmDialog confirmDialog) {
		// The cancel button has no listener, so it only closes the dialog and handler() is not
		// run.
		new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						confirmDialog.handler();
					}
				}).setNegativeButton("取消", null).show();
	}

	public static void showMsgDialog(Context context, String title, String msg) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setPositiveButton("确定", null).show();
	}

	/**
	 * 确认后打开网络设置
	 */
	public static void showConfirmWebDialog(final Context context, String msg,
			String title) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Unlike the other two methods, this one takes the message before the
						// title; the settings screen is started from the given context.
						context.startActivity(new Intent(
								Settings.ACTION_WIRELESS_SETTINGS));
					}
				}).setNegativeButton("取消", null).show();
	}
}
