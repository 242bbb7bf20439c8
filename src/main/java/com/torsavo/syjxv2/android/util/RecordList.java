/*
 * Scans the direct subdirectories of a folder and returns one map per subdirectory that holds a
 * book1.gif file. Each map holds the cover file path under "bookcover" and the directory path
 * under "bookdata". Any exception is logged, and the maps gathered up to that point are returned.
 */
package com.torsavo.syjxv2.android.util;

import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecordList {
	
	final static String module = RecordList.class.getName();

	public static List<Map<String, String>> getBooksList(String fpath){
		
		List<Map<String, String>>  bookslist =
			new ArrayList<Map<String, String>>();
		
		try{
			File fl = new File(fpath);
			File[] fls=fl.listFiles();
	        // listFiles gives null when the path is not a readable directory, so the method then
	        // returns an empty list.
	        if(fls != null){
	        	for(int i=0;i<fls.length;i++){
	        		if(fls[i].isDirectory()){
	        			Map<String, String> bookmap =
	        				new HashMap<String, String>();
	        			String datapath = fls[i].getAbsolutePath();
	        			String coverpath = 
	        				datapath + File.separator + "book1.gif";
	        			File tempf1 = new File(coverpath);
	        			File tempf2 = new File(datapath);
	        			if(tempf1.exists() && tempf2.exists()){
	        				bookmap.put("bookcover", coverpath);
	        				bookmap.put("bookdata", datapath);
	        				bookslist.add(bookmap);
	        			}
	        		}
	        	}
	        }
		}catch(Exception e){
			Log.e(module,e.getMessage());
		}
        return bookslist;
	}
}
