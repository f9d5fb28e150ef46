/*
 * A data holder for one discount or coupon. Every amount, rate and date is kept as a String, so
 * callers must parse them before doing any arithmetic. The fields are public and also have
 * accessors, so direct assignment and the setters change the same values. Only isCheck, a
 * selection flag that starts false, carries the DbIgnore marker.
 */
package com.dorsator.bean;

import unnamed.DbIgnore;

/**
 * 优惠类
 *
 */
public class DiscountItem {
	public String discountId; //优惠劵ID
	public String discountShow; //代号
	public String discountName; // 名称
	public String discountDispatchName; //外卖单
	public String discountStart; //开始日期
	public String zhekou;	//折扣
	public String discountCost; //优惠劵金额数 减免多少钱
	public String discountFill; //满多少钱可以使用
	@DbIgnore
	public boolean isCheck;
	public String discountDesc;

	public String getDiscountDesc() {
		return discountDesc;
	}

	public void setDiscountDesc(String discountDesc) {
		this.discountDesc = discountDesc;
	}

	/**
	 * Reads the same public field as isCheck; setting the field directly has the same effect as
	 * calling setIsCheck.
	 */
	public boolean isCheck() {
		return isCheck;
	}
	public void setIsCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}
	/**
	 * The getters and setters below only pass the matching field through, without converting or
	 * checking the value.
	 */
	public String getDiscountId() {
		return discountId;
	}
	public void setDiscountId ( String discountId) {
		this.discountId = discountId;
	}
	public String getDiscountShow() {
		return discountShow;
	}

	public void setDiscountShow(String discountShow) {
		this.discountShow = discountShow;
	}

	public String getDiscountName() {
		return discountName;
	}

	public void setDiscountName(String discountName) {
		this.discountName = discountName;
	}

	public String getDiscountDispatchName() {
		return discountDispatchName;
	}

	public void setDiscountDispatchName(String discountDispatchName) {
		this.discountDispatchName = discountDispatchName;
	}

	public String getDiscountStart() {
		return discountStart;
	}

	public void setDiscountStart(String discountStart) {
		this.discountStart = discountStart;
	}

	public String getZhekou() {
		return zhekou;
	}

	public void setZhekou(String zhekou) {
		this.zhekou = zhekou;
	}

	public String getDiscountCost() {
		return discountCost;
	}

	public void setDiscountCost(String discountCost) {
		this.discountCost = discountCost;
	}

	public String getDiscountFill() {
		return discountFill;
	}

	public void setDiscountFill(String discountFill) {
		this.discountFill = discountFill;
	}

}
