/*
 * Gson target that reuses ResPreload.LeftMenu for data, so its payload has the same shape as the
 * preload's leftmenu.
 */
package com.garmelin.dutyfreecn.data;

public class ResCatCategory {
	public int code;
	public String resultMsg;
	public ResPreload.LeftMenu data;
}
