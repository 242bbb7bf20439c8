/*
 * Hit box for one clickable index entry, anchored at xPos and yPos with a fixed width and height.
 */
package com.torsavo.syjxv2.android.mvc;

public class Item {
    public final static int ITEM_HEIGHT = 80;
    public final static int ITEM_WIDTH = 700;
    public int key;
    public int xPos = 100;
    public int yPos;

    public void print() {
    }

    /**
     * 判断鼠标点击到了Item的范围内
     *
     * @param tempX 外部点击位置X
     * @param tempY 外部点击位置Y
     * @return boolean
     */
    public boolean isIn(int tempX, int tempY) {
        // With the default xPos 100 and a yPos of 200, a hit needs x strictly between 100 and 800
        // and y above 160 and at most 280.
        if (tempX > xPos && tempX < xPos + ITEM_WIDTH) {
            if (tempY > yPos - ITEM_HEIGHT / 2 && tempY <= yPos + ITEM_HEIGHT) {
                //点到了ITEM的范围内
                return true;
            }
        }
        return false;
    }

}
