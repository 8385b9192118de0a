/*
 * Lets the user pick a search target, hands it back to the calling screen as a URL in the result
 * intent, and then closes. On start it loads popular keywords into one list. Each non-empty change
 * of the search field sends an auto-complete request, and a reply that still matches the field
 * swaps that list for a suggestion list. Every exit with a choice (typed search, popular keyword,
 * suggestion, brand) builds a URL from the base URLs set in onCreate and calls setResult with
 * RESULT_OK before finish. Both requests carry TAG, so onStop can cancel them together.
 */
package com.garmelin.dutyfreecn;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.garmelin.dutyfreecn.common.Constants;
import com.garmelin.dutyfreecn.common.Logger;
import com.garmelin.dutyfreecn.data.ResAutoSearch;
import com.garmelin.dutyfreecn.data.ResPopular;
import com.garmelin.dutyfreecn.data.ResPreload;
import com.garmelin.dutyfreecn.network.HttpUrl;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class SearchActivity extends DfsBaseActivity {
	
	/**
	 * Tag given to both requests sent from this screen; onStop cancels by it.
	 */
	private static final String TAG = "dfsSearchActivity";
	
	private EditText mEtSearch;
	private View mClearKeyword;
	private ListView mListAuto;
	private ListView mListPopular;
	
	private PopularAdapter mAdapterPopular;
	private AutoSearchAdapter mAdapterAutoSearch;
	
	/**
	 * Format strings built in onCreate and filled by getSearchUrl and getBrandUrl; they stay null
	 * on a restored instance, which finishes at once.
	 */
	private String mSearchUrl;
	private String mBrandUrl;
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// A restored instance closes at once instead of rebuilding, so the layout and URL fields
		// are set only on a fresh start.
		if (savedInstanceState != null) {
		    finish();
		} else {
		    
    		// Passing 0, 0 turns off the enter animation; finish does the same for the exit.
    		overridePendingTransition(0, 0);
    		
    		setContentView(R.layout.activity_search);
    		
    		initLayout();
    		
    		// "%s" is replaced by the encoded keyword or brand number
    		ResPreload resPreload = mApplication.getDfsData().getResPreload();
    		mSearchUrl = HttpUrl.getPreloadUrl(Constants.URL_KEY_SEARCH, resPreload) + "%s";
    		mBrandUrl = HttpUrl.getPreloadUrl(Constants.URL_KEY_BRAND, resPreload) + "%s";
		}
    }
    
    @Override
    protected void onStop() {
    	super.onStop();
    	// Cancelling by TAG drops the popular and auto-search requests still queued, so no reply
    	// is delivered after the screen stops.
    	if (mRequestQueue != null) mRequestQueue.cancelAll(TAG);
    }
    
    @Override
    public void finish() {
    	super.finish();
    	
    	// Called right after super.finish so the closing transition runs without animation.
    	overridePendingTransition(0, 0);
    }
    
    private void initLayout() {
    	
    	findViewById(R.id.vBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No setResult here, so the caller gets the default canceled result.
				hideKeyboard();
				finish();
			}
		});
    	
    	findViewById(R.id.vSearch).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty field is passed on too; requestSearch ignores it.
				String keyword = mEtSearch.getText().toString();
				requestSearch(keyword);
			}
		});
    	
    	findViewById(R.id.vSearch).setContentDescription("搜索 按钮");
    	
    	mEtSearch = (EditText) findViewById(R.id.etSearch);
    	mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				
				// Only the search action with non-empty text submits; returning false leaves the
				// event unconsumed so default handling still runs.
				if (actionId == EditorInfo.IME_ACTION_SEARCH && mEtSearch.getText().length() > 0) {
					String keyword = mEtSearch.getText().toString();
					requestSearch(keyword);
				}
				return false;
			}
		});
    	
    	// The watcher uses mClearKeyword, both lists and the suggestion adapter, which are
    	// assigned further down in this method, so nothing may change the field's text before
    	// initLayout ends.
    	mEtSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				Logger.i("onTextChanged: " + s + "..." + mEtSearch.getText().toString());
				
				// Every non-empty change, keystroke by keystroke, sends its own auto-search
				// request; emptying the field drops the suggestions and shows the popular list
				// again.
				if (s.length() > 0) {
					mClearKeyword.setVisibility(View.VISIBLE);
					requestAutoSearch(s.toString());
				} else {
					mListAuto.setVisibility(View.GONE);
					mListPopular.setVisibility(View.VISIBLE);
					
					mAdapterAutoSearch.setData(null);
					
					mClearKeyword.setVisibility(View.GONE);
				}
				
				// The search button's spoken description follows the current text.
				findViewById(R.id.vSearch).setContentDescription(s + " 搜索 按钮");
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
    	
    	mClearKeyword = findViewById(R.id.vClear);
    	mClearKeyword.setOnClickListener(clickClearKeyword);
    	
    	mAdapterPopular = new PopularAdapter();
    	mListPopular = (ListView) findViewById(R.id.listPopular);
    	mListPopular.setAdapter(mAdapterPopular);
    	mListPopular.setOnTouchListener(listenerHideKeyboard);
    	
    	mAdapterAutoSearch = new AutoSearchAdapter();
    	mListAuto = (ListView) findViewById(R.id.listAuto);
    	mListAuto.setAdapter(mAdapterAutoSearch);
    	mListAuto.setOnTouchListener(listenerHideKeyboard);
    	
    	// Popular keywords are requested once per fresh start; listenerPopular fills the list from
    	// the reply.
    	requestPost(HttpUrl.API_POPULAR_SEARCH
        		, null
        		, listenerPopular, errorPopular, TAG);
    }
    
    View.OnClickListener clickClearKeyword = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Resets the same state as the watcher's empty branch: suggestions dropped, popular
			// list shown, clear button hidden.
			mEtSearch.setText("");
			mListAuto.setVisibility(View.GONE);
			mListPopular.setVisibility(View.VISIBLE);
			
			mAdapterAutoSearch.setData(null);
			mAdapterAutoSearch.notifyDataSetChanged();
			
			v.setVisibility(View.GONE);
		}
	};
    
    private Listener<JSONObject> listenerPopular = new Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
        	
        	Logger.d("response: " + response.toString());
        	
			// On success the list is taken from the application's shared data, not from the
			// response object; any other code shows the server's message in a dialog.
			switch (mParser.parsePopularSearch(response)) {
			case Constants.RESULT_CODE_OK:
				ResPopular res = mApplication.getDfsData().getResPopular();
				
				mAdapterPopular.setData(res);
				break;
			default:
				showOkDialog(null
						, getString(R.string.dialog_title_normal)
						, response.optString(Constants.RESULT_MSG)
						, null);
				break;
			}
        }
    };
    
    private ErrorListener errorPopular = new ErrorListener() {
    	@Override
    	public void onErrorResponse(VolleyError error) {
    		// Failure is only logged; the popular adapter keeps no data, so its list shows zero
    		// rows.
    		Logger.e("requestPost error: " + error.toString(), error);
    	}
    };
    
    /**
     * Rows come from trendList of the last ResPopular given to setData; a null result or null list
     * counts as zero rows.
     */
    private class PopularAdapter extends BaseAdapter {
    	private ResPopular mRes;
    	
    	public void setData(ResPopular res) {
    		mRes = res;
    		notifyDataSetChanged();
    	}
    	
		@Override
		public int getCount() {
			return (mRes != null && mRes.trendList != null) ? mRes.trendList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Items are not exposed; each row carries its keyword in the view tag instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// A new row is inflated on each call, so listeners and tags never carry over from
			// another row; mRes is non-null here because getCount returns 0 otherwise.
			View view = LayoutInflater.from(SearchActivity.this).inflate(R.layout.item_search_result, parent, false);
			
			TextView tvPopular = (TextView) view.findViewById(R.id.tvSearchItem);
			tvPopular.setText(mRes.trendList.get(position).KEYWORD);
			tvPopular.setTag(mRes.trendList.get(position).KEYWORD);
			tvPopular.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tag set above holds the keyword, which becomes a search URL for the
					// caller.
					String keyword = (String) v.getTag();
					
					Intent i = new Intent();
					i.putExtra(Constants.PARAM_URL, getSearchUrl(keyword));
					setResult(RESULT_OK, i);
					finish();
				}
			});
			
			tvPopular.setContentDescription(mRes.trendList.get(position).KEYWORD + " 搜索 按钮");
			
			return view;
		}
    };
    
    private void requestSearch(String keyword) {
    	// Null or empty text does nothing and leaves the screen open.
    	if (!TextUtils.isEmpty(keyword)) {
    		Intent i = new Intent();
    		i.putExtra(Constants.PARAM_URL, getSearchUrl(keyword));
    		setResult(RESULT_OK, i);
    		finish();
    	}
    }
    
    private void requestAutoSearch(final String keyword) {
     	// The unencoded format is the fallback if UTF-8 encoding throws; otherwise the encoded one
     	// replaces it, e.g. "a b" is sent as "a+b".
     	String reqUrl = String.format(HttpUrl.API_AUTO_SEARCH, keyword);
    	try {
			reqUrl = String.format(HttpUrl.API_AUTO_SEARCH
					, URLEncoder.encode(keyword, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
    	
    	requestPost(reqUrl
    		, null
    		, new Listener<JSONObject>() {
    			@Override
    			public void onResponse(JSONObject response) {
    				
    	        	Logger.d("response: " + response.toString());
    	        	// A reply for any text but the field's current one is stale and changes nothing.
    	        	if (!keyword.equals(mEtSearch.getText().toString())) return;
    	        	
        			// A non-OK code still switches to the suggestion list, which then shows
        			// whatever data the adapter last held.
        			switch (mParser.parseAutoSearch(response)) {
        			case Constants.RESULT_CODE_OK:
        				ResAutoSearch res = mApplication.getDfsData().getResAutoSearch();
        				
        				// A null list leaves both lists as they are; an empty list still shows the
        				// suggestion list, with zero rows.
        				if (res.dq_searchResultList != null) {
        					mListPopular.setVisibility(View.GONE);
        					mListAuto.setVisibility(View.VISIBLE);
        					
        					mAdapterAutoSearch.setData(res);
        			    	
        					if (res.dq_searchResultList.size() <= 0) {
        						Logger.d("search result is none.");
        					}
        				}
	    				break;
        			default:
        				Logger.d("autoSearch result ERROR.");
        				
        				mListPopular.setVisibility(View.GONE);
        				mListAuto.setVisibility(View.VISIBLE);
        				break;
        			}
    			}
    		}
    		, new ErrorListener() {
    	        @Override
    	        public void onErrorResponse(VolleyError error) {
    	        	// A network failure is only logged; the visible list does not change.
    	        	Logger.d(getString(R.string.msg_network_error));
    	        }
    		}
    		, TAG);
    }
    
    /**
     * Suggestion rows come from dq_searchResultList; an entry with a brandNo opens the brand page,
     * one without opens a keyword search.
     */
    private class AutoSearchAdapter extends BaseAdapter {
		private ResAutoSearch mRes;
    	
    	public void setData(ResAutoSearch res) {
    		mRes = res;
    		notifyDataSetChanged();
    	}
		@Override
		public int getCount() {
			return (mRes != null && mRes.dq_searchResultList != null) ? mRes.dq_searchResultList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			View view = LayoutInflater.from(SearchActivity.this).inflate(R.layout.item_search_result, parent, false);
			
			TextView tvAuto = (TextView) view.findViewById(R.id.tvSearchItem);
			
			String searchKey = mEtSearch.getText().toString();
			String keyword = mRes.dq_searchResultList.get(position).kwd;
			
			Logger.d("searchKey: " + searchKey + ", keyword:" + keyword);
			Logger.d("searchKey lower: " + searchKey.toLowerCase() + ", keyword lower:" + keyword.toLowerCase());
			
			// Highlight the typed text inside the suggestion, case-insensitively
			int start = keyword.toLowerCase().indexOf(searchKey.toLowerCase());
			int len = searchKey.length();
			
			Logger.d("start: " + start + ", len: " + len);
			
			// Example: typed "ab" and suggestion "CABIN" give "cabin".indexOf("ab") = 1 and len 2,
			// so characters 1 to 3 ("AB") are colored; no match (-1) leaves plain text.
			if (start >= 0) {
				SpannableString spKeyword = new SpannableString(keyword);
				
				spKeyword.setSpan(new ForegroundColorSpan(Color.parseColor("#df3434"))
						, start, start + len, 0);
				
				tvAuto.setText(spKeyword);
			} else {
				tvAuto.setText(keyword);
			}
			
			// An empty or null brandNo makes the row a keyword search; otherwise the tag holds
			// brandNo and a tap returns the brand URL.
			if (TextUtils.isEmpty(mRes.dq_searchResultList.get(position).brandNo)) {
				tvAuto.setTag(keyword);
				tvAuto.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String keyword = (String) v.getTag();
						
						Intent i = new Intent();
						i.putExtra(Constants.PARAM_URL, getSearchUrl(keyword));
						setResult(RESULT_OK, i);
						finish();
					}
				});
				tvAuto.setContentDescription(keyword + " 搜索 按钮");
			} else {
				tvAuto.setTag(mRes.dq_searchResultList.get(position).brandNo);
				tvAuto.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String brandNo = (String) v.getTag();
						
						Intent i = new Intent();
						i.putExtra(Constants.PARAM_URL, getBrandUrl(brandNo));
						setResult(RESULT_OK, i);
						finish();
					}
				});
				tvAuto.setContentDescription(keyword + " 品牌 移动到页 按钮");
			}
			
			// The detail view is shown only for brand rows and returns the same brand URL as the
			// row text.
			View vBrandDetail = view.findViewById(R.id.tvBrandDetail);
			
			if (TextUtils.isEmpty(mRes.dq_searchResultList.get(position).brandNo)) {
				vBrandDetail.setVisibility(View.GONE);
			} else {
				vBrandDetail.setVisibility(View.VISIBLE);
				
				vBrandDetail.setTag(mRes.dq_searchResultList.get(position).brandNo);
				
				vBrandDetail.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String brandNo = (String) v.getTag();
						
						Intent i = new Intent();
						i.putExtra(Constants.PARAM_URL, getBrandUrl(brandNo));
						setResult(RESULT_OK, i);
						finish();
					}
				});
				vBrandDetail.setContentDescription(keyword + " 品牌 移动到页 按钮");
			}
			
			return view;
		}
    };
    
    /**
     * Fills mSearchUrl with the keyword URL-encoded as UTF-8; if encoding throws, the raw keyword
     * is kept.
     */
    private String getSearchUrl(String keyword) {
    	String searchUrl = String.format(mSearchUrl, keyword);
    	try {
    		searchUrl = String.format(mSearchUrl
    				, URLEncoder.encode(keyword, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
    	Logger.d("keyword: " + keyword + ", url: " + searchUrl);
    	return searchUrl;
    }
    
    /**
     * Same as getSearchUrl, but with mBrandUrl and a brand number.
     */
    private String getBrandUrl(String brandNo) {
    	String brandUrl = String.format(mBrandUrl, brandNo);
    	try {
    		brandUrl = String.format(mBrandUrl
    				, URLEncoder.encode(brandNo, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
    	Logger.d("brandNo: " + brandNo + ", url: " + brandUrl);
    	return brandUrl;
    }
    
    /**
     * Shared by both lists: a touch hides the keyboard, and returning false lets the list still
     * scroll and handle taps.
     */
    View.OnTouchListener listenerHideKeyboard = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			hideKeyboard();
			return false;
		}
	};
	
	private void hideKeyboard() {
		// Hides the soft keyboard for the window that holds the search field.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mEtSearch.getWindowToken(), 0);
	}
}
