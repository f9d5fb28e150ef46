/*
 * Holds a position together with its collect flag; both start at 0.
 */
package com.dorsator.bean;

public class CollectItem {
	public int isCollect=0;//1是0否
	public int pos=0;
}
