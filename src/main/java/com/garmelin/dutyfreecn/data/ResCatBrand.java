/*
 * Gson target for the response that ParseJson.parseCatBrand checks: a list of groups, each pairing
 * a Char value with its brand name and number items.
 */
package com.garmelin.dutyfreecn.data;

import java.util.List;

public class ResCatBrand {
	public int code;
	public String resultMsg;
	public List<Data> data;

	public class Data {
		public String Char;
		public List<Items> items;
	}

	public class Items {
		public String brand_nm;
		public String brand_no;
	}
}
