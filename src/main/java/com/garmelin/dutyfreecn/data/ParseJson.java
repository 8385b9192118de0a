/*
 * Turns server JSON into typed response objects with Gson, checks them, and stores those that pass
 * in the shared DfsData. Each parse method converts the JSONObject back to text and deserializes
 * it into its response class. It then checks that the result is non-null, that its code equals
 * RESULT_CODE_OK, and that the fields the class needs are present, before calling the matching
 * DfsData setter. The method returns RESULT_CODE_OK or RESULT_CODE_FAIL, and a failure leaves the
 * stored value untouched. writeJson separately saves a string to a private app file.
 */
package com.garmelin.dutyfreecn.data;

import android.content.Context;

import com.google.gson.Gson;
import com.garmelin.dutyfreecn.DfsApplication;
import com.garmelin.dutyfreecn.common.Constants;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;

public class ParseJson {

	private Context mContext;
	private DfsData mData;
	private Gson mGson;

	public ParseJson(Context ctx) {
		mContext = ctx;
		// Fetched once in the constructor, so every parse on this object writes into the same
		// DfsData.
		mData = DfsApplication.get().getDfsData();
		mGson = new Gson();
	}

	public int parsePreload(JSONObject json) {
		// Gson parses here from a string, so the JSONObject is first converted back to text; json
		// must be non-null, or toString throws before any check runs.
		ResPreload resData = mGson.fromJson(json.toString(), ResPreload.class);

		// A response with code 500 fails here because 500 is not 200; a missing code field
		// deserializes to 0 and fails the same way.
		if (resData == null || resData.code != Constants.RESULT_CODE_OK || resData.data == null) {
			return Constants.RESULT_CODE_FAIL;
		}

		// Beyond data, urls and hiddentoolbar are also required, so a preload with no leftmenu
		// still passes but one without urls does not.
		if (resData.data.urls == null
				|| resData.data.hiddentoolbar == null) {
			return Constants.RESULT_CODE_FAIL;
		}
		mData.setResPreload(resData);
		return Constants.RESULT_CODE_OK;
	}

	public int parseCatCategory(JSONObject json) {
		ResCatCategory resData = mGson.fromJson(json.toString(), ResCatCategory.class);

		if (resData == null || resData.code != Constants.RESULT_CODE_OK || resData.data == null) {
			return Constants.RESULT_CODE_FAIL;
		}
		mData.setResCatCategory(resData);
		return Constants.RESULT_CODE_OK;
	}

	public int parseCatOffLine(JSONObject json) {
		ResOffLine resData = mGson.fromJson(json.toString(), ResOffLine.class);

		// Unlike most parsers here, this one does not check data, so a stored ResOffLine may have
		// a null data field.
		if (resData == null || resData.code != Constants.RESULT_CODE_OK) {
			return Constants.RESULT_CODE_FAIL;
		}
		mData.setResOffLine(resData);
		return Constants.RESULT_CODE_OK;
	}

	public int parseCatBrand(JSONObject json) {
		ResCatBrand resData = mGson.fromJson(json.toString(), ResCatBrand.class);
		if (resData == null || resData.code != Constants.RESULT_CODE_OK || resData.data == null) {
			return Constants.RESULT_CODE_FAIL;
			}
		mData.setResCatBrand(resData);
		return Constants.RESULT_CODE_OK;
	}

	public int parseMyPage(JSONObject json) {
		ResMyPage resData = mGson.fromJson(json.toString(), ResMyPage.class);
		if (resData == null || resData.code != Constants.RESULT_CODE_OK || resData.data == null) {
			return Constants.RESULT_CODE_FAIL;
		}
		mData.setResMyPage(resData);
		return Constants.RESULT_CODE_OK;
	}

	public int parsePopularSearch(JSONObject json) {
		ResPopular resData = mGson.fromJson(json.toString(), ResPopular.class);
		// This response keeps its list at the top level, so trendList is checked instead of data.
		if (resData == null || resData.code != Constants.RESULT_CODE_OK || resData.trendList == null) {
			return Constants.RESULT_CODE_FAIL;
		}
		mData.setResPopular(resData);
		return Constants.RESULT_CODE_OK;
	}

	public int parseAutoSearch(JSONObject json) {
		ResAutoSearch resData = mGson.fromJson(json.toString(), ResAutoSearch.class);
		// Only code is checked, so dq_searchResultList may be null in the stored result.
		if (resData == null || resData.code != Constants.RESULT_CODE_OK) {
			return Constants.RESULT_CODE_FAIL;
		}
		mData.setResAutoSearch(resData);
		return Constants.RESULT_CODE_OK;
	}
	
	public int parseLoginInfo(JSONObject json) {
		ResLoginInfo resData = mGson.fromJson(json.toString(), ResLoginInfo.class);
		// Only code is checked; an absent loginYN is stored as is and isLogin reads it as logged
		// out.
		if (resData == null || resData.code != Constants.RESULT_CODE_OK) {
			return Constants.RESULT_CODE_FAIL;
		}
		mData.setResLoginInfo(resData);
		return Constants.RESULT_CODE_OK;
	}


	/**
	 * Writes the text in file to the app-private file fileName. MODE_PRIVATE replaces earlier
	 * content instead of appending, and getBytes uses the platform default charset.
	 */
	public void writeJson(String file, String fileName) {
		FileOutputStream outputStream = null;
		try {
			outputStream = mContext.openFileOutput(fileName, Context.MODE_PRIVATE);
			outputStream.write(file.getBytes());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (outputStream != null) outputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}
