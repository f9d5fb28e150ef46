/*
 * A menu entry with an id, a name, two int image values and a selection flag, all starting at zero
 * or false.
 */
package com.dorsator.bean;

/**
 * 菜单
 *
 */
public class MenuItem {
	public int id;
	public String name;
	public int img;
	public int img_pre;
	public boolean isSelect;
}
