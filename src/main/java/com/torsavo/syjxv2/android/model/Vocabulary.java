/*
 * Data holder for one dictionary entry: headword, Uyghur text, pinyin, a details string, and raw
 * translation and image lists. The pinyin and details setters share one list, reading pinyin from
 * element 0 and details from the later elements.
 */
package com.torsavo.syjxv2.android.model;

import java.util.List;

public class Vocabulary {
    public String cnVoca;              //中文词
    public String ugVoca;              //维吾尔语
    public String cnPinyin;            //拼音
    public String cnDetails;           //中文词释义
    public List cntrans;               //中文释义
    public List imgList;               //图片

    public String getCnPinyin() {
        return cnPinyin;
    }

    /**
     * Stores element 0 as the pinyin; an empty list throws IndexOutOfBoundsException and a
     * non-String element throws ClassCastException.
     */
    public void setCnPinyin(List plist) {
        this.cnPinyin = (String) plist.get(0);
    }

    public String getCnDetails() {
        return cnDetails;
    }

    /**
     * Joins elements from index 1 onward, each followed by a newline, so a list of py, a, b gives
     * a, newline, b, newline; a list shorter than two leaves an empty string.
     */
    public void setCnDetails(List plist) {
        this.cnDetails = "";
        if (plist.size() >= 2) {
            for (int i = 1; i < plist.size(); i++) {
                this.cnDetails += (String)plist.get(i) + "\n";
            }
        }

    }

    public static void main(String[] args) {
    }

    public Vocabulary() {
    }

    public Vocabulary(String word) {
        setCnVoca(word);
    }

    public String getCnVoca() {
        return cnVoca;
    }

    public void setCnVoca(String cnVoca) {
        this.cnVoca = cnVoca;
    }

    public String getUgVoca() {
        return ugVoca;
    }

    public void setUgVoca(String ugVoca) {
        this.ugVoca = ugVoca;
    }

    public List getCntrans() {
        return cntrans;
    }

    public void setCntrans(List plist) {
        this.cntrans = plist;
    }

    public List getImgList() {
        return imgList;
    }

    public void setImgList(List imgList) {
        this.imgList = imgList;
    }
}
