/*
 * Stand-in for the listener of the third-party com.thinkit.MVC speech recogniser, which is not
 * available here. See MVCView.
 */
package com.thinkit.MVC;

public interface MVCViewListener {
	void onMVCMessage(int id, Object arg1, Object arg2);

	void onMVCResult(MVCResult result);
}
