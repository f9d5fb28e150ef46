package com.dorsator.bean;

import java.util.List;

public class OrderStatusItem {
	public AddressItem shipmentInfo;//配送地址
	/**
	 * Here status is an int, while OrderListItem keeps it as a string.
	 */
	public int status;//订单状态  1-订单待付款  2-订单确认中  3-订单制作中 4-订单配送中 5-订单完成  6-订单取消
	public String orderId;//订单号
	public String amount;//金额
	public String deliverType;//配送方式
	public float deliveryCost;//配送费用
	public int payMethod;//支付方式
	
	public String invoiceTitle;//发票抬头
	public String comment;//备注
	public List<OrderItem> orderItems;//订单内的商品
}
