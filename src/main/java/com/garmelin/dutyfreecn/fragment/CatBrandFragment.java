/*
 * Shows brands in an ExpandableListView that switches between two data sets: a letter-indexed
 * brand list and an offline store list. Both modes share one list header, and only one of its two
 * halves is visible at a time. toggleHeader and onOfflineStore empty both adapters, swap the
 * list's adapter, show the progress view and POST to the matching API. Each response listener then
 * reads the parsed result from the application's data holder, fills its adapter and expands
 * groups. A row of index-letter views jumps to group positions computed from the brand response.
 * Link clicks from either adapter are forwarded to the hosting activity.
 */
package com.garmelin.dutyfreecn.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garmelin.dutyfreecn.R;
import com.garmelin.dutyfreecn.adapter.CatBrandAdapter;
import com.garmelin.dutyfreecn.adapter.CatOffLineAdapter;
import com.garmelin.dutyfreecn.common.Constants;
import com.garmelin.dutyfreecn.common.IChildLinkClicked;
import com.garmelin.dutyfreecn.common.Logger;
import com.garmelin.dutyfreecn.data.ResCatBrand;
import com.garmelin.dutyfreecn.data.ResOffLine;
import com.garmelin.dutyfreecn.network.HttpUrl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CatBrandFragment extends BaseFragment implements
        CatBrandAdapter.OnChildClick, CatOffLineAdapter.OnGroupClick {
    private static final String TAG = "dfsCatBrandFragment";
    /**
     * Tab index value sent as REQ_BRAND_TAB_INDEX; toggleHeader always sends this one.
     */
    private static final String BRAND_ENG = "1";
    private static final String BRAND_KOR = "2";
    View mRoot;
    View mProgress;
    ExpandableListView mListView;
    CatBrandAdapter mAdapter;
    CatOffLineAdapter mOffAdapter;
    /**
     * Index views in mArrIndexEn order, so element i is the view tagged i.
     */
    private List<TextView> mListTvIndexEn;
    /**
     * Flat list position of each index letter's group, element i matching mListTvIndexEn element
     * i. It is rebuilt from each brand response.
     */
    private List<Integer> mListGroupPos;
    /**
     * 27 view ids, A to Z followed by an ETC entry; this order fixes each view's tag and so which
     * response group it maps to.
     */
    private final int[] mArrIndexEn = {
            R.id.tvIndexEn_A, R.id.tvIndexEn_B, R.id.tvIndexEn_C, R.id.tvIndexEn_D, R.id.tvIndexEn_E,
            R.id.tvIndexEn_F, R.id.tvIndexEn_G, R.id.tvIndexEn_H, R.id.tvIndexEn_I, R.id.tvIndexEn_J,
            R.id.tvIndexEn_K, R.id.tvIndexEn_L, R.id.tvIndexEn_M, R.id.tvIndexEn_N, R.id.tvIndexEn_O,
            R.id.tvIndexEn_P, R.id.tvIndexEn_Q, R.id.tvIndexEn_R, R.id.tvIndexEn_S,
            R.id.tvIndexEn_T, R.id.tvIndexEn_U, R.id.tvIndexEn_V, R.id.tvIndexEn_W, R.id.tvIndexEn_X,
            R.id.tvIndexEn_Y, R.id.tvIndexEn_Z, R.id.tvIndexEn_ETC2};
    private String mCurBrandLang;
    View mHeaderEn;
    View mHeaderOff;
    /**
     * Last index view highlighted; cleared whenever the brand list reloads.
     */
    View mPrevSeleted;
    View.OnClickListener listenerIndexClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mPrevSeleted != null) mPrevSeleted.setSelected(false);
            v.setSelected(true);
            mPrevSeleted = v;
            int groupPos;
            try {
                // The tag is the position set in initLayout. Before a brand response arrives, or
                // after toggleHeader clears the list, the lookup throws and the click only moves
                // the highlight.
                groupPos = mListGroupPos.get((int)v.getTag());
            } catch (IndexOutOfBoundsException e) {
                return;
            }
            Logger.d("index: " + groupPos);
            // setSelection takes a flat position that counts the header row and every expanded
            // child row, which is what mListGroupPos holds.
            mListView.setSelection(groupPos);
        }
    };
    /**
     * Assigned in onAttach from the host context.
     */
    IChildLinkClicked mListener;
    private Response.Listener<JSONObject> listenerBrandList =
            new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Logger.d("response: " + response.toString());
                    mProgress.setVisibility(View.GONE);
                    // The parsed list is read back from the application's data holder rather than
                    // returned by the parser.
                    switch (mParser.parseCatBrand(response)) {
                        case Constants.RESULT_CODE_OK:
                            ResCatBrand res = mApplication.getDfsData().getResCatBrand();
                            // list position of each index letter's group (after the header row)
                            int groupPos = 1;
                            // Bounded by both sizes, so extra response groups or extra letters are
                            // ignored. Each group takes one row plus one per item, because all
                            // groups get expanded. Example: header at 0; A with 3 items is at 1,
                            // so the next group starts at 1+3+1=5; an empty B is stored at 5 and
                            // disabled, and the next group is at 6.
                            for (int i = 0; i < res.data.size() && i < mListTvIndexEn.size(); i++) {
                                mListGroupPos.add(groupPos);
                                if (res.data.get(i).items != null && res.data.get(i).items.size() > 0) {
                                    mListTvIndexEn.get(i).setEnabled(true);
                                    groupPos += res.data.get(i).items.size();
                                } else {
                                    mListTvIndexEn.get(i).setEnabled(false);
                                    Logger.d("disable: " + res.data.get(i).Char);
                                }
                                groupPos++;
                            }

                            mAdapter.setData(res);
                            // Every group is expanded so the positions computed above match the
                            // rows actually on screen.
                            for (int i = 0; i < mAdapter.getGroupCount(); i++) {
                                mListView.expandGroup(i);
                            }
                            break;
                        default:
                            // For any other result code, the server's RESULT_MSG is shown; the
                            // progress view was already hidden above.
                            showOkDialog(null, getString(R.string.dialog_title_normal),
                                    response.optString(Constants.RESULT_MSG), null);
                            break;
                    }
                }
            };
    private Response.Listener<JSONObject> listenerOffLineList = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            Logger.d("response: " + response.toString());
            mProgress.setVisibility(View.GONE);
            // Only the OK code is handled. Any other code just hides the progress view and leaves
            // the list empty.
            switch (mParser.parseCatOffLine(response)) {
                case Constants.RESULT_CODE_OK:
                    ResOffLine res = mApplication.getDfsData().getResOffLine();
                    mOffAdapter.setData(res);
                    // Only the first group is expanded.
                    mListView.expandGroup(0);
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_cat_brand, container, false);
        // Inflated without a parent. It holds both the English and the offline header halves.
        View header = inflater.inflate(R.layout.header_cat_brand, null);
        mHeaderEn = header.findViewById(R.id.rlHeaderEn);
        mHeaderOff = header.findViewById(R.id.rlHeaderOff);
        mAdapter = new CatBrandAdapter(this);
        mOffAdapter = new CatOffLineAdapter(this);
        mListView = (ExpandableListView) mRoot.findViewById(R.id.listCatBrand);
        // The header is added before the first setAdapter call, since older platform versions
        // reject addHeaderView after an adapter is set.
        mListView.addHeaderView(header);
        mListView.setAdapter(mAdapter);
        // Returning true consumes group clicks, so groups cannot be collapsed by tapping, which
        // keeps the index positions valid.
        mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });

        // Created before initLayout, which fills mListTvIndexEn and may start a request right
        // away.
        mListTvIndexEn = new ArrayList<>();
        mListGroupPos = new ArrayList<>();
        initLayout(mRoot);
        return mRoot;
    }



    @Override
    public void onStop() {
        super.onStop();
        Logger.d("BrandFragment onStop");
        // Cancels queued requests carrying this fragment's TAG, the tag it passes to requestPost.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(TAG);
        }
    }

    private void initLayout(View root) {
        if (!mListTvIndexEn.isEmpty()) mListTvIndexEn.clear();
        for (int i = 0; i < mArrIndexEn.length; i++) {
            TextView tv = (TextView) root.findViewById(mArrIndexEn[i]);
            // The tag is the index that listenerIndexClick uses to look up mListGroupPos.
            tv.setTag(i);
            tv.setOnClickListener(listenerIndexClick);
            mListTvIndexEn.add(tv);
        }
        root.findViewById(R.id.vToTop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListView.setSelection(0);
            }
        });
        mHeaderOff.findViewById(R.id.tvEngToggle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleHeader();
            }
        });
        mHeaderEn.findViewById(R.id.tvOffLineStore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOfflineStore();
            }
        });
        mProgress = root.findViewById(R.id.brandProgress);

        // The offline-store entry is made visible only when the preload data has an otherLink.
        if (mApplication.getDfsData().getResPreload().data.leftmenu.otherLink != null) {
            mHeaderEn.findViewById(R.id.tvOffLineStore).setVisibility(View.VISIBLE);
        }

        // An "offline" argument of true opens the store list; false or missing arguments load the
        // English brand list.
        if (getArguments() != null) {
            if (getArguments().getBoolean("offline")) {
                onOfflineStore();
            } else {
                toggleHeader();
            }
        } else {
            toggleHeader();
        }
    }

    /**
     * Both adapters' callbacks end here and forward the URL to the activity; mListener is null
     * only before onAttach.
     */
    @Override
    public void onChildClick(String url) {
        if (mListener != null) mListener.onChildLinkClicked(url);
    }

    @Override
    public void OnGroupClick(String url) {
        if (mListener != null) mListener.onChildLinkClicked(url);
    }

    /**
     * Shows the offline half of the header, then loads the store list.
     */
    private void onOfflineStore() {
        mHeaderEn.setVisibility(View.GONE);
        mHeaderOff.setVisibility(View.VISIBLE);
        OffLineStoreList();
    }

    private void OffLineStoreList() {
        // Both adapters are emptied before the swap so no rows from the other mode remain.
        mAdapter.setData(null);
        mOffAdapter.setData(null);
        mListView.setAdapter(mOffAdapter);
        mProgress.setVisibility(View.VISIBLE);
        Map<String, String> params = new HashMap<>();
        // Posts with an empty parameter map.
        requestPost(HttpUrl.API_OffLine_LIST, params, listenerOffLineList, listenerError, TAG);
    }

    /**
     * Always switches to the English brand list. It clears the highlight and group positions, so
     * index clicks do nothing until the new response rebuilds them.
     */
    private void toggleHeader() {
        if (mPrevSeleted != null) mPrevSeleted.setSelected(false);
        mAdapter.setData(null);
        mOffAdapter.setData(null);
        mListView.setAdapter(mAdapter);
        // Without this clear, the next response would append after the old positions, and index i
        // would jump to a stale row.
        mListGroupPos.clear();
        mCurBrandLang = BRAND_ENG;
        mHeaderEn.setVisibility(View.VISIBLE);
        mHeaderOff.setVisibility(View.GONE);
        mProgress.setVisibility(View.VISIBLE);
        Map<String, String> params = new HashMap<>();
        params.put(Constants.REQ_BRAND_TAB_INDEX, mCurBrandLang);
        requestPost(HttpUrl.API_BRAND_LIST, params, listenerBrandList, listenerError, TAG);
    }



    /**
     * The toast is shown only while attached, because getString needs an attached fragment; the
     * progress view is hidden either way.
     */
    private Response.ErrorListener listenerError = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            Logger.e("requestPost error: " + error.toString(), error);
            if (isAdded()) {
                Toast.makeText(getActivity(),
                        getString(R.string.msg_network_error), Toast.LENGTH_SHORT).show();
            }
            mProgress.setVisibility(View.GONE);
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host does not implement IChildLinkClicked.
        mListener = (IChildLinkClicked) context;
    }
}
