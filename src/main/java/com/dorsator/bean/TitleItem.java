/*
 * A navigation title and a flag marking whether it is selected.
 */
package com.dorsator.bean;

/**
 * 导航标题
 *
 */
public class TitleItem {
	public String title;
	public boolean isSelect;
}
