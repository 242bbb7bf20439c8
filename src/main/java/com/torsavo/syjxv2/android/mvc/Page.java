package com.torsavo.syjxv2.android.mvc;

/**
 * Base page with no rows. isEnd defaults to true, so fillLastRow() does nothing for it.
 * getClickIndex returns -1, which Book treats as an invalid click.
 */
public class Page {

    public int pageId;
    public String pngPath;
    public boolean isEnd = true;
    public boolean isKeyWord = false;

    public String txtPath;

    public void print() {

    }

    /**
     * 初始化页面
     *
     * @param isWXH  对应Book.isWeiXueHan()
     * @param isLe   对应Book.isLetter()
     * @param isOl   是否老书
     * @param isYu   是否有语文书
     */
    public void init(boolean isWXH, boolean isLe,boolean isOl,boolean isYu) {

    }

    public void readAndDrawView(int clickIndex) {

    }

    public int getClickIndex(int x, int y) {

        return -1;
    }


}
