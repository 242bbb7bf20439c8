/*
 * Stand-in for the third-party com.thinkit.MVC speech recogniser (a microphone and a recognition
 * server), which these machines do not have. MVCShowView opens a dialog in place of speaking: the
 * words are typed, OK delivers them as a "RecognizeRslt" result and then message 6 (session over);
 * cancel sends message 6 only. The parameters are kept and not used.
 */
package com.thinkit.MVC;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import java.util.HashMap;
import java.util.Map;

public class MVCView {
	public static final int MSG_SESSION_OVER = 6;

	private static int cpu;
	private static int postC;

	private Context context;
	private MVCViewListener listener;
	private Map<String, Object> params = new HashMap<String, Object>();

	public MVCView(Context context) {
		this.context = context;
	}

	public static void setCpu(int value) {
		cpu = value;
	}

	public static void setPostC(int value) {
		postC = value;
	}

	public void MVCSetListener(MVCViewListener listener) {
		this.listener = listener;
	}

	public void MVCSetParam(String name, Object value) {
		params.put(name, value);
	}

	public void MVCShowView() {
		final EditText words = new EditText(context);
		new AlertDialog.Builder(context).setTitle("请说话").setView(words).setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						MVCResult result = new MVCResult();
						result.rsltType = "RecognizeRslt";
						result.recRslt.textLst.add(words.getText().toString());
						listener.onMVCResult(result);
						listener.onMVCMessage(MSG_SESSION_OVER, null, null);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						listener.onMVCMessage(MSG_SESSION_OVER, null, null);
					}
				}).show();
	}
}
