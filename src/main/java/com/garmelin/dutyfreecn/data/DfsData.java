/*
 * Holds the latest parsed response of each kind in one mutable object, with one field per response
 * class. ParseJson gets its instance through DfsApplication.get().getDfsData() and calls a setter
 * only after a response passes its checks, so a failed parse keeps the previous value. Each getter
 * returns null until its setter has run.
 */
package com.garmelin.dutyfreecn.data;

public class DfsData {

	ResPreload mResPreload;
	ResCatCategory mResCatCategory;
	ResCatBrand mResCatBrand;
	ResMyPage mResMyPage;
	ResPopular mResPopular;
	ResOffLine mResOffLine;
	ResAutoSearch mResAutoSearch;
	ResLoginInfo mResLoginInfo;

	public void setResPreload(ResPreload res) {
		mResPreload = res;
	}

	public ResPreload getResPreload() {
		return mResPreload;
	}

	public void setResCatCategory(ResCatCategory res) {
		mResCatCategory = res;
	}

	public ResCatCategory getResCatCategory() {
		return mResCatCategory;
	}
	
	public void setResCatBrand(ResCatBrand res) {
		mResCatBrand = res;
	}

	public ResCatBrand getResCatBrand() {
		return mResCatBrand;
	}

	public void setResMyPage(ResMyPage res) {
		mResMyPage = res;
	}

	public ResMyPage getResMyPage() {
		return mResMyPage;
	}

	public void setResPopular(ResPopular res) {
		mResPopular = res;
	}

	public ResPopular getResPopular() {
		return mResPopular;
	}

	public void setResOffLine(ResOffLine res) {
		mResOffLine = res;
	}

	public ResOffLine getResOffLine() {
		return mResOffLine;
	}

	public void setResAutoSearch(ResAutoSearch res) {
		mResAutoSearch = res;
	}

	public ResAutoSearch getResAutoSearch() {
		return mResAutoSearch;
	}
	
	public void setResLoginInfo(ResLoginInfo res) {
		mResLoginInfo = res;
	}

	public ResLoginInfo getResLoginInfo() {
		return mResLoginInfo;
	}
}
