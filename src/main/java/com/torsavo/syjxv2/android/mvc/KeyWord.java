/*
 * Clickable rectangular keyword area with a name and a list of Word entries, tested by isIn.
 */
package com.torsavo.syjxv2.android.mvc;

import java.util.ArrayList;

public class KeyWord {
    public int BeginX;
    public int BeginY;
    public int EndX;
    public int EndY;
    public String name;

    public ArrayList<Word> list = new ArrayList<>();

    public int getBeginX() {
        return BeginX;
    }

    public void setBeginX(int beginX) {
        BeginX = beginX;
    }

    public int getBeginY() {
        return BeginY;
    }

    public void setBeginY(int beginY) {
        BeginY = beginY;
    }

    public int getEndX() {
        return EndX;
    }

    public void setEndX(int endX) {
        EndX = endX;
    }

    public int getEndY() {
        return EndY;
    }

    public void setEndY(int endY) {
        EndY = endY;
    }

    public boolean isIn(int x, int y) {
        // Left, right and top edges are exclusive and the bottom edge inclusive: with x bounds 10
        // to 50 and y bounds 20 to 60, the point (50, 60) misses and (49, 60) hits. A hit prints a
        // console message.
        if ((x > BeginX) && (x < EndX) && (y > BeginY) && (y <= EndY) ) {
            System.out.println("我点击了关键字");

            return true;
        }
        return false;
    }
}
