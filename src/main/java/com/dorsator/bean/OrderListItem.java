/*
 * A summary row for one order. getStatusStr turns the string status code into a display label, and
 * toString writes every field as brace-wrapped key=value text.
 */
package com.dorsator.bean;

import unnamed.DbExcluded;

public class OrderListItem {

	@DbExcluded
	public String orderId;
	public float amount;
	public String orderTime;
	public String deliverTime;
	public String deliveryCost;
	public String orderName;
	public String status;//订单状态  1-订单待付款  2-订单确认中  3-订单制作中 4-订单配送中 5-订单完成  6-订单取消 7-退款申请 8-退款处理中 9-退款成功 10-退款申请 11-支付失败
	public String userAccount;
	
	/**
	 * A null status returns "" at once, because a switch on a null String would throw
	 * NullPointerException. A code outside "1" to "11" also gives "". For example, "4" gives
	 * 订单配送中. The codes "7" and "10" both give the same refund-request label.
	 */
	public String getStatusStr(){
		String str="";
		if (status == null) {
			return str;
		}
		switch (status) {
		case "1":
			str="订单待付款";
			break;
		case "2":
			str="订单确认中";
			break;
		case "3":
			str="订单制作中";
			break;
		case "4":
			str="订单配送中";
			break;
		case "5":
			str="订单完成";
			break;
		case "6":
			str="订单取消";
			break;
		case "7":
			str="订单退款申请";
			break;
		case "8":
			str="订单退款处理中";
			break;
		case "9":
			str="订单退款成功";
			break;
		case "10":
			str="订单退款申请";
			break;
		case "11":
			str="订单支付失败";
			break;
		default:
			break;
		}
		return str;
	}

	@Override
	public String toString() {
		// String fields are printed in single quotes, and a null one shows as 'null'. amount is an
		// unquoted float, for example amount=12.5.
		return "{" +
				"orderId='" + orderId + '\'' +
				", amount=" + amount +
				", orderTime='" + orderTime + '\'' +
				", deliverTime='" + deliverTime + '\'' +
				", deliveryCost='" + deliveryCost + '\'' +
				", orderName='" + orderName + '\'' +
				", status='" + status + '\'' +
				", userAccount='" + userAccount + '\'' +
				'}';
	}
}
