/*
 * Gson target whose private cartCnt is exposed only as text: 3 becomes "3", and a missing field
 * becomes "0".
 */
package com.garmelin.dutyfreecn.data;

public class ResCartCnt {
	public int code;
	public String resultMsg;
	private int cartCnt;

	public String getCount() {
		return String.valueOf(cartCnt);
	}
}
