/*
 * A product category: its id and name, and its list of products, which the two getters expose.
 */
package com.dorsator.bean;

import java.util.List;

import unnamed.DbExcluded;
import unnamed.DbIgnore;

/**
 * 商品分类（category_tb 的一行）；分类下的商品另存于 goods_tb
 */
public class CategoryListItem {
	@DbExcluded
	public String catalogId;
	public String catalogName;
	@DbIgnore
	public List<CategoryItem> cataEntryList;

	public String getCatalogId() {
		return catalogId;
	}

	public List<CategoryItem> getCataEntryList() {
		return cataEntryList;
	}
}
