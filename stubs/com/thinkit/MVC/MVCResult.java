/*
 * Stand-in for the result of the third-party com.thinkit.MVC speech recogniser, which is not
 * available here. See MVCView.
 */
package com.thinkit.MVC;

import java.util.ArrayList;
import java.util.List;

public class MVCResult {
	public String rsltType;
	public RecRslt recRslt = new RecRslt();

	public static class RecRslt {
		public List<String> textLst = new ArrayList<String>();
	}
}
