/*
 * Wraps a catalogue list and a separate count. Nothing here keeps count equal to the size of the
 * list.
 */
package com.dorsator.bean;

import java.util.List;

/**
 * 获取商品信息
 *
 */
public class ProductsItem {
	private List<CategoryListItem> catalogList;
	private int count;

	public List<CategoryListItem> getCatalogList() {
		return catalogList;
	}

	public void setCatalogList(List<CategoryListItem> catalogList) {
		this.catalogList = catalogList;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
