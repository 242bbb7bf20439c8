/*
 * Keeps a page's clickable items and maps a tap to the key of the first item that contains it.
 */
package com.torsavo.syjxv2.android.mvc;

import java.util.ArrayList;

public class PageIndex extends Page{
	public ArrayList<Item> itemList = new ArrayList<Item>();
	
	public static final int XIU_ZHENG_HEIGHT = 60;
	
	public void addItem(int key,int xPos,int yPos) {
		Item item = new Item();
		item.key = key;
		item.xPos = xPos;
		// The stored y is 60 more than the y passed in, so 100 becomes 160.
		item.yPos = yPos+XIU_ZHENG_HEIGHT;
		itemList.add(item);
		
	}
	
	/**
	 * Returns -1 when no item contains the point; when items overlap, the one added first wins.
	 */
	public int getClickIndex(int x,int y) {
		for(Item it:itemList) {
			if(it.isIn(x, y))
				return it.key;
		}
		return -1;
	}
	
	public  void print() {
		super.print();
		for(Item it:itemList) {
			it.print();
		}
	}
}
