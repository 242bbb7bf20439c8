/*
 * Declares one callback, OnViewChange, which implementers receive with an int argument.
 */
package com.torsavo.syjxv2.android.layout;

public interface OnViewChangeListener {
	public void OnViewChange(int showView);
}
