/*
 * Keeps per-book study progress in a GBK text file with one tab-separated row per book: book name,
 * total study seconds, zero-based page index and last study time. Each update reads all rows,
 * rebuilds the matching row and rewrites the whole file. Every reader and writer finds a book's
 * row by comparing the text before the row's first tab. initRecord adds default rows for new
 * books, and getRecordByBookName formats a row for display.
 */
package com.torsavo.syjxv2.android.mvc;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class Record {
	
	/**
	 * Rows are read before the output stream opens, because opening it empties the file. Each book
	 * in bookList without a row gets a default row, and existing rows are written back in their
	 * old order.
	 */
	public static void initRecord(String path,ArrayList<String> bookList) {
		
		//读取文件，如果当前的输入的不包含在里面，则添加进去，即每一行都有所有选择的文件
		
		ArrayList<String> list = readInputByRow(path, "gbk");
		File mFile = new File(path);
		try {

			FileOutputStream fos = new FileOutputStream(mFile);
			OutputStreamWriter osr = new OutputStreamWriter(fos,"gbk");
			BufferedWriter output = new BufferedWriter(osr);
			
			if(mFile.exists()){
				
				for(String bookName:bookList) {
					String hasStr = null;
					for(String str:list) {
						if(isRowByBookName(bookName,str)) {
							hasStr = str;
							break;
						}
					}
					
					if(hasStr==null) {
						// For book "a" this gives "a\t0\t-1\t还没学习\t": zero seconds, page -1 and
						// the placeholder last time, ending in a tab.
						hasStr = bookName+'\t'+0+'\t'+(-1)+'\t'+"还没学习"+'\t';
						list.add(hasStr);
					}
				}
				
				for(String line:list) {
					output.write(line);
					output.newLine();//换行
				}
				
				output.close();
				osr.close();
				fos.close();
			}
			else{
				String str = "0000000"+'\t'+0+'\t'+-1+'\t'+"还没学习"+'\t';
				output.write(str);
			}
			
		} catch (IOException e) {
			e.printStackTrace();
		}
	
	}
	
	/**
	 * Parses the third field of the first matching row. Returns -1 when no row matches or the file
	 * can't be read; a matching row with fewer than three fields throws NoSuchElementException.
	 */
	public static int getNowPageIndex(String path,String bookName,String type) {
		ArrayList<String> list = readInputByRow(path, "gbk");	
		for(String str:list) {
			if(isRowByBookName(bookName,str)) {
				StringTokenizer token = new StringTokenizer(str,"\t");
				token.nextToken();
				token.nextToken();
				String num = token.nextToken();
				return Integer.parseInt(num);
			}
		}
		
		return -1;
	}
	
	/**
	 * Replaces only the page-index field. A row written by initRecord loses its trailing tab here,
	 * because StringTokenizer skips the empty last token.
	 */
	public static void writeNowPageIndex(String path,String bookName,int index) {
		ArrayList<String> list = readInputByRow(path, "gbk");
		
		String matchedLine = "";
		String rewrittenLine = "";
		//遍历全部行，找到此书对应的行，替换后重新写入
		for(String str:list) {
			if(isRowByBookName(bookName,str)) {
				matchedLine = str;
				StringTokenizer token = new StringTokenizer(str,"\t");
				rewrittenLine+=token.nextToken()+'\t';
				rewrittenLine+=token.nextToken()+'\t';
				token.nextToken();
				rewrittenLine+=index+"\t";
				rewrittenLine+=token.nextToken();
			}
		}
		
		// The rewritten line goes to the end, so line order changes on every write. When no line
		// matched, matchedLine and rewrittenLine stay empty and the lines are left as they are.
		if (!matchedLine.equals("")) {
			list.remove(matchedLine);
			list.add(rewrittenLine);
		}
		
		File mFile = new File(path);
		try {

			FileOutputStream fos = new FileOutputStream(mFile);
			OutputStreamWriter osr = new OutputStreamWriter(fos,"gbk");
			BufferedWriter output = new BufferedWriter(osr);	
			for(String line:list) {
				output.write(line);
				output.newLine();//换行
			}
			
			output.close();
			osr.close();
			fos.close();

		} catch (IOException e) {
			e.printStackTrace();
		}
	
	}
	
	/**
	 * Adds sTime to the stored total and keeps the trailing tab, so "a\t120\t3\tX\t" with sTime 45
	 * becomes "a\t165\t3\tX\t".
	 */
	public static void writeTotalStudyTime(String path,String bookName,int sTime) {
		ArrayList<String> list = readInputByRow(path, "gbk");
		
		String matchedLine = "";
		StringBuilder rewrittenLine = new StringBuilder();
		//遍历全部行，找到此书对应的行，替换后重新写入
		for(String str:list) {
			if(isRowByBookName(bookName,str)) {
				matchedLine = str;
				StringTokenizer token = new StringTokenizer(str,"\t");
				token.nextToken();
				String sTimeStr = token.nextToken();
				String pageIndex = token.nextToken();
				String lastTime = token.nextToken();
				int totalTime = Integer.parseInt(sTimeStr)+sTime;
				
				rewrittenLine.append(bookName).append("\t");
				rewrittenLine.append(totalTime).append("\t");
				rewrittenLine.append(pageIndex).append("\t");
				rewrittenLine.append(lastTime).append("\t");
				
			}
		}
		
		if (!matchedLine.equals("")) {
			list.remove(matchedLine);
			list.add(rewrittenLine.toString());
		}
		
		File mFile = new File(path);
		try {

			FileOutputStream fos = new FileOutputStream(mFile);
			OutputStreamWriter osr = new OutputStreamWriter(fos,"gbk");
			BufferedWriter output = new BufferedWriter(osr);	
			for(String line:list) {
				output.write(line);
				output.newLine();//换行
			}
			
			output.close();
			osr.close();
			fos.close();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Keeps the first three fields, replaces the last-time field with endTime, and moves the row
	 * to the end.
	 */
	public static void writeLastStudyTime(String path,String bookName,String endTime) {
		ArrayList<String> list = readInputByRow(path, "gbk");
		
		String matchedLine = "";
		String rewrittenLine = "";
		//遍历全部行，找到此书对应的行，替换后重新写入
		for(String str:list) {
			if(isRowByBookName(bookName,str)) {
				matchedLine = str;
				StringTokenizer token = new StringTokenizer(str,"\t");
				rewrittenLine+=token.nextToken()+'\t';
				rewrittenLine+=token.nextToken()+'\t';
				rewrittenLine+=token.nextToken()+'\t';
				token.nextToken();
				rewrittenLine+=endTime;
			}
		}
		
		if (!matchedLine.equals("")) {
			list.remove(matchedLine);
			list.add(rewrittenLine);
		}
		
		File mFile = new File(path);
		try {

			FileOutputStream fos = new FileOutputStream(mFile);
			OutputStreamWriter osr = new OutputStreamWriter(fos,"gbk");
			BufferedWriter output = new BufferedWriter(osr);	
			for(String line:list) {
				output.write(line);
				output.newLine();//换行
			}
			
			output.close();
			osr.close();
			fos.close();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Replaces the file's whole content with index as decimal text in charset type, creating the
	 * file first if it is absent; IOException reaches the caller.
	 */
	public static  void writeFile(String path,int index,String type) throws IOException{
		File mFile = new File(path);
		
		if(mFile.exists()){
			System.out.print("文件存在");
		}
		else{
			System.out.print("文件不存在");
			mFile.createNewFile();
		}
		
		FileOutputStream fos = new FileOutputStream(mFile);
		OutputStreamWriter osr = new OutputStreamWriter(fos,type);
		BufferedWriter output = new BufferedWriter(osr);
		
		String str = String.valueOf(index);
		output.write(str);
		output.close();
		osr.close();
		fos.close();
	}
	
	/**
	 * Returns null when no row matches bookName.
	 */
	public static String getRecordByBookName(String bookName,String path) {
		ArrayList<String> list = readInputByRow(path, "gbk");
		for(String str:list) {
			if(isRowByBookName(bookName,str)) {
				return getBiaoZhunRecord(str);
			}
		}
		return null;
	}
	
	
	/**
	 * Seconds split into minutes and seconds, so 125 gives 2 and 5. The page is shown one-based,
	 * so a stored -1 shows as 0. A last time other than the placeholder must have at least ten
	 * characters, or substring throws.
	 */
	public static String getBiaoZhunRecord(String str) {
		StringTokenizer token = new StringTokenizer(str,"\t");
		String bookName =  token.nextToken();
		String time = token.nextToken();
		int intTime = Integer.parseInt(time);
		int minTime = intTime/60;
		int sTime = intTime%60;
		String pageIndex = token.nextToken();
		String lastTime =  token.nextToken();
		if(!lastTime.equals("还没学习"))
			lastTime = lastTime.substring(0, 10);
		
		return "书名："+bookName+"\n"+
				       "时间："+minTime+"分钟"+sTime+"秒"+"\n"+
				       "当前："+(Integer.parseInt(pageIndex)+1)+"页"+"\n"+
				       "最近："+lastTime+"\n";
	}
	
	/**
	 * IOException is ignored, so a missing file gives an empty list and a read error gives the
	 * lines read so far. The write methods then rewrite the file from that list.
	 */
	private static ArrayList<String> readInputByRow(String path,String type) {
		ArrayList<String> list = new ArrayList<String>();
		File file = new File(path);
		
		try {
			
			FileInputStream fis = new FileInputStream(file);
			InputStreamReader isr = new InputStreamReader(fis,type);
			BufferedReader reader = new BufferedReader(isr);
			String tempstring = null;
			while ((tempstring = reader.readLine()) != null) {
				list.add(tempstring);
			}
			reader.close();
			isr.close();
			fis.close();
		} catch (IOException e) {
		}
		return list;
	}
	
	public static void main(String[] args) {
	}
	
	/**
	 * Compares the text before the first tab; a row without a tab belongs to no book.
	 */
	public static boolean isRowByBookName(String bookName,String row) {
		if(row.indexOf("\t") >= 0 && bookName.equals(row.substring(0, row.indexOf("\t"))))
			return true;
		else
			return false;
	}
}
