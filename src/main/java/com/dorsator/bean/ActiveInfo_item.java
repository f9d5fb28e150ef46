package com.dorsator.bean;

/**
 * 主页轮播图的一项活动
 */
public class ActiveInfo_item {
	public String title;//活动标题
	public String imageUrl;//轮播图片地址
	public String linkUrl;//点击后打开的页面，可为空
}
