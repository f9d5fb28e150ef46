/*
 * Holds one API reply as three public strings; getErrorMsg returns msg unchanged, with no lookup
 * or fallback.
 */
package com.dorsator.volley.net;

/**
 * 接口返回的数据:errorcode为"00"时成功,response为加密后的结果
 */
public class ResponseBean {
	public String errorcode;
	public String msg;
	public String response;

	public String getErrorMsg() {
		return msg;
	}
}
