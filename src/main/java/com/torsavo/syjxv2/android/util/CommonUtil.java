package com.torsavo.syjxv2.android.util;

import java.io.InputStream;

public class CommonUtil {
	/**
	 * Every frame of the GIF read from is; none when it is not a GIF.
	 */
	public static GifHelper.GifFrame[] getGif(InputStream is) {
		GifHelper gifHelper = new GifHelper();
		gifHelper.read(is);
		return gifHelper.getFrames();
	}
}
