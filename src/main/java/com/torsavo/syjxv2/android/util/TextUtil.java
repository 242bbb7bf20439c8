/*
 * Sorts the characters of mixed Chinese, Arabic-script Uyghur and Latin text by Unicode range and
 * by two punctuation sets, and filters strings down to chosen kinds of character. The static
 * fields hold the two sets, the OS version and a right-to-left locale flag, all set once when the
 * class loads. getShowText reads the version and the flag to decide whether to shape text with
 * UkkShaping and reorder it itself.
 */
package com.torsavo.syjxv2.android.util;

import android.content.res.Resources;
import android.os.Build;

import java.util.HashSet;
import java.util.Set;

public class TextUtil {
	
	public static final String module = TextUtil.class.getName();

	public static Set chPunctuation  = initChPSet();  
	public static Set pyPunctuation  = initPyPSet();

	public static double osVer = getOsVer();
	public static boolean osRtl = isRtl();
	
	/**
	 * True when any locale in the system assets starts with "ar" or "iw"; getShowText then returns
	 * text unchanged.
	 */
	private static boolean isRtl(){
		
		String[] lcs = android.content.res.Resources.getSystem().getAssets().getLocales();
		for(int i=0;i<lcs.length;i++){
			if(lcs[i].startsWith("ar") || lcs[i].startsWith("iw")){
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Cuts the release string at its last dot, so "2.3.4" becomes 2.3 and "4.1" becomes 4. A
	 * string without a dot is parsed whole, and one that cannot be parsed yields 4.0.
	 */
	private static double getOsVer(){
		String sver = android.os.Build.VERSION.RELEASE;
		if(sver.indexOf(".")>0){
			sver = sver.substring(0, sver.lastIndexOf("."));
		}
		
		double dver = 4.0;
		try{
		   dver = Double.parseDouble(sver);
		}catch(NumberFormatException e){
			e.printStackTrace();
		}
		
		return dver;
	}
	
	public static String getShowText(String os){
		
	    String s = os;
	    // Text is shaped and reordered only below version 3.0 when no right-to-left locale is
	    // present; otherwise the input is returned as it came.
	    if(osVer < 3.0 && !osRtl){
			UkkShaping tempuk = new UkkShaping();
			String ns = tempuk.shapeString(os);
			s = tranLeftToRight(ns);
	    }	
		
		return s;
	}
		
	/**
	 * Reads the string from its end. Ordinary characters gather into a run that keeps its own
	 * order, and the run is flushed before each presentation-form character or punctuation mark,
	 * which then follows it. For example, "abXc" with X a presentation form becomes "cXab". Null
	 * input gives null.
	 */
	private static String tranLeftToRight(String os){
		
		if(os!=null){
			String ns = "";
			String tempstr="";
			for(int i=os.length()-1;i>=0;i--){
				char tempchar = os.charAt(i);
				if(isExtendUyChar(tempchar) ||
					 pyPunctuation.contains(String.valueOf(tempchar))){
					//---extend uighur char  (right to left)
					ns += tempstr;
					ns += String.valueOf(tempchar);
					tempstr = "";
				}else{
					//---uighur char
					tempstr = String.valueOf(tempchar) + tempstr;
				}
			}
			ns += tempstr;
			
			return ns;
		}

		return null;
	}
		
	
	public static Set initChPSet(){  
		Set pset = new HashSet();
		
		pset.add("，");  
		pset.add("。");  
		pset.add("：");
		pset.add("！");   
		pset.add("？");
		pset.add("“");  
		pset.add("”");
		pset.add("-");  
		pset.add("—");
		pset.add("、");  
		pset.add("…");
		pset.add("《");  
		pset.add("》");
		pset.add("●");  
		
		return pset;
	}
	
	
	/**
	 * Both sets are queried with one-character strings by the methods below.
	 */
	public static Set initPyPSet(){  
		Set pset = new HashSet();
		
		pset.add(",");  
		pset.add(".");  
		pset.add(":");
		pset.add("!");   
		pset.add("?");
		pset.add("\"");  
		pset.add("-");
		pset.add("=");  
		pset.add("[");
		pset.add("]");  
		pset.add("...");
		pset.add("<");  
		pset.add(">");
		pset.add(";");  
		
		return pset;
	}
		
	
	/**
	 * Gives one code per character: 0 for Chinese punctuation, 1 for characters that isChChar
	 * accepts, and 2 for the rest, so "中，a" gives [1,0,2]. Null input gives null.
	 */
	public static int[] distChOrpunctuation(String str){
		
		int[] reint = null;
		
		if(str==null){
			return reint;
		}
		
		reint = new int[str.length()];
		for(int i=0;i<str.length();i++){
			if(chPunctuation.contains(str.substring(i, i+1))){
				reint[i] = 0;
			}else if(isChChar(str.charAt(i))){
				reint[i] = 1;
			}else{
				reint[i] = 2;
			}
		}
		
		return reint;
	}
	
	
    public static boolean isChChar(char chchar) {
    	
    	//---CJK UNIFIED IDEOGRAPHS 
    	int chfrom = 19968;
    	int chend = 40959;

    	int ucode = (int)chchar;
    	if(ucode >= chfrom && ucode <=chend || (ucode == 13847)){
    		return true;
    	}
        return false;
    }
     
	
    /**
     * Drops characters that are in either punctuation set or are ASCII digits and keeps the rest
     * in order, so "ab,1c" gives "abc". Null or empty input gives "".
     */
    public static String getChAndUy(String str) { 
    	
    	String restr ="";
    	
    	if(str==null || str.equals("")){
    		return restr;
    	}
    	
    	for(int i=0;i<str.length();i++){
    		String tmpstr = String.valueOf(str.charAt(i));
    		
    		if(chPunctuation.contains(tmpstr) || pyPunctuation.contains(tmpstr) ||
    				isNumberChar(str.charAt(i))){
    		    continue;	
    		}
    		restr += tmpstr;
    	}
    	
    	return restr;
    }
  
	
    /**
     * Keeps only the characters that isChChar accepts, so "中a文" gives "中文".
     */
    public static String getChhz(String str) { 
    	
    	String restr ="";
    	
    	if(str==null || str.equals("")){
    		return restr;
    	}
    	
    	for(int i=0;i<str.length();i++){
    		String tmpstr = "";
    		if(isChChar(str.charAt(i))){
    			tmpstr = String.valueOf(str.charAt(i));	
    			if(!chPunctuation.contains(tmpstr))
    				restr += tmpstr;
    		}
    	}
    	
    	return restr;
    }
    

    /**
     * Null or empty input gives false; otherwise every character must pass isChChar.
     */
    public static boolean isChString(String chStr) {
    	
    	if(chStr==null || chStr.equals("")){
    		return false;
    	}
    	
    	for(int i=0;i<chStr.length();i++){

    		if(!isChChar(chStr.charAt(i))){
    			return false;
    		}
    	}

        return true;
    }
    
    
    public static boolean isNumberChar(char chchar) {
    	
    	//---RANGE 0-9
    	int chfrom = 48;
    	int chend = 57;

    	int ucode = (int)chchar;
    	if(ucode >= chfrom && ucode <=chend){
    		return true;
    	}
        return false;
    }
    
    
    public static boolean isUyChar(char chchar) {
    	
    	//---ARABIC BLOCK
    	int chfrom = 1536;
    	int chend = 1791;

    	int ucode = (int)chchar;
    	if(ucode >= chfrom && ucode <=chend){
    		return true;
    	}
        return false;
    }
    
    
    /**
     * Accepts both presentation-form blocks; tranLeftToRight splits runs at these characters.
     */
    public static boolean isExtendUyChar(char chchar) {
    	
    	//---ARABIC PRESENTATION FORMS-B  
    	int chfrom = 65136;
    	int chend = 65279;

    	int ucode = (int)chchar;
    	if(ucode >= chfrom && ucode <=chend){
    		return true;
    	}
    	
    	//---ARABIC PRESENTATION FORMS-A   
    	chfrom = 64336;
    	chend = 65023;

    	ucode = (int)chchar;
    	if(ucode >= chfrom && ucode <=chend){
    		return true;
    	}
    	
        return false;
    }
    
    
    /**
     * Applies the isUyChar range to each character and returns true at the first match.
     */
    public static boolean isIncludeUyChar(String str) {
    	
    	if(str==null){return false;}
    	
    	for(int i=0;i<str.length();i++){
    	  	int ucode = (int)str.charAt(i);
    	  	if(ucode >= 1536 && ucode <=1791){
    	  		return true;
    	  	}	
    	}
    	
        return false;
    }
}
