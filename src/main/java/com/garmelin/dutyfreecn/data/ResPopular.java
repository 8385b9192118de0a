/*
 * Gson target that holds ranked keyword entries in trendList; its upper-case field names must
 * match the JSON keys exactly for Gson to fill them.
 */
package com.garmelin.dutyfreecn.data;

import java.util.List;

public class ResPopular {

	public int code;
	public String resultMsg;
	public List<PopularData> trendList;

	public class PopularData {
		public String KEYWORD;
		public String RANKING;
		public String PREV_RANK;
	}
}
