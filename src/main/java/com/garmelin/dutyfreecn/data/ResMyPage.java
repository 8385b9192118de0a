/*
 * Gson target for the response that ParseJson.parseMyPage stores, with member details, links and
 * products under data. The accessors turn missing member fields into false or an empty string.
 * setMemberInfoByBridge creates the member block when it is absent, so only the id needs filling
 * in.
 */
package com.garmelin.dutyfreecn.data;

import android.text.TextUtils;

import java.util.List;

public class ResMyPage {
	public int code;
	public String resultMsg;

	public Data data;

	/**
	 * Assumes data is non-null, which parseMyPage checks before storing; an empty memberId counts
	 * as no member.
	 */
	public boolean existMemberInfo() {
		return data.memberInfo != null && !TextUtils.isEmpty(data.memberInfo.memberId);
	}

	public String getMemberId() {
		return data.memberInfo != null && data.memberInfo.memberId != null ? data.memberInfo.memberId : "";
	}

    public String getMemberName() {
        return data.memberInfo != null && data.memberInfo.name != null ? data.memberInfo.name : "";
    }

	/**
	 * Creates an empty MemberInfo when needed so the id can be set; the other member fields stay
	 * null.
	 */
	public void setMemberInfoByBridge(String id) {
		if (data.memberInfo == null) {
			data.memberInfo = new MemberInfo();
		}
		data.memberInfo.memberId = id;
	}

	public class Data {
		public MemberInfo memberInfo;
		public List<CmnLink> link;
		public List<Product> productList;
	}

	public class MemberInfo {
		public String memberId;
		public String name;
		public String AuthYN;
		public String grade;
		public String benefit;
		public String saveMoney;
		public String coupon_cnt;
		public String grade_url;
		public String benefit_url;
		public String savemoney_url;
		public String coupon_url;

	}

	public class CmnLink {
		public String name;
		public String icon;
		public String linkUrl;
	}

	public class Product {
		public String product_id;
		public String thumbnail;
		public String price;
	}
}
