package com.torsavo.syjxv2.android.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns Uyghur letters into their Arabic presentation forms by their joining position, for
 * systems that do not shape Arabic script themselves. Lam followed by alef becomes one ligature.
 */
public class UkkShaping {
	/** Letter, then its isolated, final, initial and medial forms; right-joining letters have two. */
	private static final char[][] FORMS = {
			{ '\u0626', '\uFE89', '\uFE8A', '\uFE8B', '\uFE8C' }, // hamza on yeh
			{ '\u0627', '\uFE8D', '\uFE8E' }, // a
			{ '\u06D5', '\uFEE9', '\uFEEA' }, // e
			{ '\u0628', '\uFE8F', '\uFE90', '\uFE91', '\uFE92' }, // b
			{ '\u067E', '\uFB56', '\uFB57', '\uFB58', '\uFB59' }, // p
			{ '\u062A', '\uFE95', '\uFE96', '\uFE97', '\uFE98' }, // t
			{ '\u062C', '\uFE9D', '\uFE9E', '\uFE9F', '\uFEA0' }, // j
			{ '\u0686', '\uFB7A', '\uFB7B', '\uFB7C', '\uFB7D' }, // ch
			{ '\u062E', '\uFEA5', '\uFEA6', '\uFEA7', '\uFEA8' }, // x
			{ '\u062F', '\uFEA9', '\uFEAA' }, // d
			{ '\u0631', '\uFEAD', '\uFEAE' }, // r
			{ '\u0632', '\uFEAF', '\uFEB0' }, // z
			{ '\u0698', '\uFB8A', '\uFB8B' }, // zh
			{ '\u0633', '\uFEB1', '\uFEB2', '\uFEB3', '\uFEB4' }, // s
			{ '\u0634', '\uFEB5', '\uFEB6', '\uFEB7', '\uFEB8' }, // sh
			{ '\u063A', '\uFECD', '\uFECE', '\uFECF', '\uFED0' }, // gh
			{ '\u0641', '\uFED1', '\uFED2', '\uFED3', '\uFED4' }, // f
			{ '\u0642', '\uFED5', '\uFED6', '\uFED7', '\uFED8' }, // q
			{ '\u0643', '\uFED9', '\uFEDA', '\uFEDB', '\uFEDC' }, // k
			{ '\u06AF', '\uFB92', '\uFB93', '\uFB94', '\uFB95' }, // g
			{ '\u06AD', '\uFBD3', '\uFBD4', '\uFBD5', '\uFBD6' }, // ng
			{ '\u0644', '\uFEDD', '\uFEDE', '\uFEDF', '\uFEE0' }, // l
			{ '\u0645', '\uFEE1', '\uFEE2', '\uFEE3', '\uFEE4' }, // m
			{ '\u0646', '\uFEE5', '\uFEE6', '\uFEE7', '\uFEE8' }, // n
			{ '\u06BE', '\uFBAA', '\uFBAB', '\uFBAC', '\uFBAD' }, // h
			{ '\u0648', '\uFEED', '\uFEEE' }, // o
			{ '\u06C7', '\uFBD7', '\uFBD8' }, // u
			{ '\u06C6', '\uFBD9', '\uFBDA' }, // oe
			{ '\u06C8', '\uFBDB', '\uFBDC' }, // ue
			{ '\u06CB', '\uFBDE', '\uFBDF' }, // w
			{ '\u06D0', '\uFBE4', '\uFBE5', '\uFBE6', '\uFBE7' }, // ee
			{ '\u0649', '\uFEEF', '\uFEF0', '\uFBE8', '\uFBE9' }, // i
			{ '\u064A', '\uFEF1', '\uFEF2', '\uFEF3', '\uFEF4' }, // y
	};

	private static final Map<Character, char[]> FORM_MAP = new HashMap<Character, char[]>();
	static {
		for (char[] forms : FORMS) {
			FORM_MAP.put(forms[0], forms);
		}
	}

	private static boolean joinsForward(char c) {
		char[] forms = FORM_MAP.get(c);
		return forms != null && forms.length == 5;
	}

	public String shapeString(String str) {
		if (str == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		int len = str.length();
		for (int i = 0; i < len; i++) {
			char c = str.charAt(i);
			char[] forms = FORM_MAP.get(c);
			if (forms == null) {
				sb.append(c);
				continue;
			}
			boolean joinPrev = i > 0 && joinsForward(str.charAt(i - 1));
			boolean joinNext = i + 1 < len && forms.length == 5 && FORM_MAP.containsKey(str.charAt(i + 1));
			if (c == '\u0644' && i + 1 < len && str.charAt(i + 1) == '\u0627') {
				sb.append(joinPrev ? '\uFEFC' : '\uFEFB');
				i++;
			} else if (joinPrev && joinNext) {
				sb.append(forms[4]);
			} else if (joinPrev) {
				sb.append(forms[2]);
			} else if (joinNext) {
				sb.append(forms[3]);
			} else {
				sb.append(forms[1]);
			}
		}
		return sb.toString();
	}
}
