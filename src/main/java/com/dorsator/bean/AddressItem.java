/*
 * A plain record of one address for a user account; only id carries the DbExcluded marker.
 */
package com.dorsator.bean;

import unnamed.DbExcluded;

public class AddressItem {
	@DbExcluded
	public String id;
	public String address;
	public String sex;
	public String phone;
	public String name;
	public String userAccount;
	public String isDefault="0";//是否是默认地址，0表示不是，1表示是
}
