/*
 * Gson target for the response that ParseJson.parseCatOffLine stores: a link URL and a list of
 * brands, each with a name, three phone fields and a location. It declares no resultMsg, so Gson
 * drops that value when parsing.
 */
package com.garmelin.dutyfreecn.data;

import java.util.List;

public class ResOffLine {
	public int code;
	public Data data;

	public class Data {
		public String linkUrl;
		public List<offLineBrandList> offLineBrandList;
	}

	public class offLineBrandList {
		public String brand_nm;
		public String tel1;
		public String tel2;
		public String tel3;
		public String shop_loca;
	}
}
