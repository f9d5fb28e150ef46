package com.dorsator.bean;

import unnamed.DbIgnore;
import unnamed.DbExcluded;

/**
 * 已提交的订单项
 *
 */
public class OrderItem {
	public String name;
	public int quantity;//数量
	public float offerPrice;//优惠价格
	public float price;//原价格
	@DbExcluded
	public int productId;
	public String attribute;//商品属性
	/**
	 * discountType is a string, so it must be parsed before tests like >1 work.
	 */
	public String discountType;//0:无优惠 -1:积分兑换 >1:折扣 
	public int isPay;//是否已支付0未支付 1已支付
	public String userAccount;
	public String orderId;
	@DbIgnore
	public String externalOrderId;
}
