/*
 * Gson target for the response that ParseJson.parseAutoSearch checks: a code and message, a
 * keyword, and a list of keyword and brand-number pairs.
 */
package com.garmelin.dutyfreecn.data;

import java.util.List;

public class ResAutoSearch {
	public int code;
	public String resultMsg;
	public String dq_searchKeyword;
	public List<AutoSearchData> dq_searchResultList;

	public class AutoSearchData {
		public String kwd;
		public String brandNo;
	}
}
