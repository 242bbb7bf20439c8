/*
 * Loads a GBK-encoded text stream into a static map and looks values up by key. Tokens split on
 * any run of CR, LF or tab and are taken two at a time as key then value, and a later duplicate
 * key replaces the earlier value.
 */
package com.torsavo.syjxv2.android.mvc;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

public class BooksName {
    public static Map<String ,String> map = new HashMap<>();
    public static void initBooksName(InputStream read){
        try {
            String string = new String(InputStreamToByte(read), "gbk");
            read.close();
            StringTokenizer tokens = new StringTokenizer(string, "\r\n\t");
            while(tokens.hasMoreTokens()){
                // An odd number of tokens makes the second nextToken throw NoSuchElementException,
                // which the IOException handler does not catch.
                map.put(tokens.nextToken(),tokens.nextToken());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Scans the keys for one equal to str and returns its value, or an empty string when no key
     * matches.
     */
    public static String search(String str){
        Set<String> keyset= map.keySet();
        Iterator<String> it=keyset.iterator();
        String name = "";
        while(it.hasNext()){
            String string = it.next();
            if(string.equals(str)){
                if (str!=null){
                    name = map.get(str);
                }else{
                    while (it.hasNext()){
                        String key = it.next();
                        name = map.get(key);
                    }
                }
            }
        }
        return name;
    }
    public static byte[] InputStreamToByte(InputStream is) throws IOException {
        ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
        int ch;
        // Copies one byte at a time until read returns -1 at end of stream.
        while ((ch = is.read()) != -1) {
            bytestream.write(ch);
        }
        byte imgdata[] = bytestream.toByteArray();
        bytestream.close();
        return imgdata;
    }

    public static void main(String[] args) {

    }
}
