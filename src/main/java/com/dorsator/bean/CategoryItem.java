/*
 * A product row that also travels between screens as a Parcelable. writeToParcel and the Parcel
 * constructor handle the same fields in the same order, and CREATOR rebuilds items through that
 * constructor. A field added to one side must be added at the same position on the other, or every
 * later field reads the wrong value.
 */
package com.dorsator.bean;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.DbExcluded;

/**
 * 商品项（goods_tb 的一行，也随 Intent 传递）
 */
public class CategoryItem implements Parcelable {
	@DbExcluded
	public int productId;
	public String catalogId;
	public String productName;
	public String productIcon;
	public String attribute;//商品属性
	public String attributeIcon;
	public String discountType;//优惠类型，多个以 || 分隔
	public String discountIcon;
	public float offerPrice;//优惠价格
	public float marketPrice;//市场价格
	public int volumn;//销量
	public int count;//购物车中的数量
	public int isSelect;//购物车中是否选中 0否 1是
	public int isCar;//是否在购物车中 0否 1是
	public int isCollected;//是否已收藏 0否 1是

	public static final Parcelable.Creator<CategoryItem> CREATOR = new Parcelable.Creator<CategoryItem>() {
		@Override
		public CategoryItem createFromParcel(Parcel in) {
			return new CategoryItem(in);
		}

		@Override
		public CategoryItem[] newArray(int size) {
			return new CategoryItem[size];
		}
	};

	public CategoryItem() {
	}

	/**
	 * Reads in exactly the order writeToParcel writes: ints, strings and floats must line up one
	 * for one.
	 */
	protected CategoryItem(Parcel in) {
		productId = in.readInt();
		catalogId = in.readString();
		productName = in.readString();
		productIcon = in.readString();
		attribute = in.readString();
		attributeIcon = in.readString();
		discountType = in.readString();
		discountIcon = in.readString();
		offerPrice = in.readFloat();
		marketPrice = in.readFloat();
		volumn = in.readInt();
		count = in.readInt();
		isSelect = in.readInt();
		isCar = in.readInt();
		isCollected = in.readInt();
	}

	@Override
	public int describeContents() {
		// 0 means the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(productId);
		dest.writeString(catalogId);
		dest.writeString(productName);
		dest.writeString(productIcon);
		dest.writeString(attribute);
		dest.writeString(attributeIcon);
		dest.writeString(discountType);
		dest.writeString(discountIcon);
		dest.writeFloat(offerPrice);
		dest.writeFloat(marketPrice);
		dest.writeInt(volumn);
		dest.writeInt(count);
		dest.writeInt(isSelect);
		dest.writeInt(isCar);
		dest.writeInt(isCollected);
	}

	@Override
	public String toString() {
		// Lists only the id, name and the cart and collection flags, not prices or icons.
		return "{productId=" + productId + ", productName='" + productName + "', count=" + count
				+ ", isSelect=" + isSelect + ", isCar=" + isCar + ", isCollected=" + isCollected + "}";
	}
}
