/*
 * Shows a category list as an accordion-style expandable list with a footer of link grids. The
 * list and footer are filled from preloaded data held by the application, or from a category-list
 * request when that data is missing or has no category. onActivityCreated picks the source. On a
 * successful response, the listener copies the parsed categories into the preload's leftmenu, and
 * both paths then pass the same preload to the adapter and to setFooterLink. Adapter and footer
 * link taps reach the host activity through onChildClick. Taps on the offline link set call the
 * tab listener given to setTabListener. onStop cancels pending requests tagged with TAG.
 */
package com.garmelin.dutyfreecn.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garmelin.dutyfreecn.R;
import com.garmelin.dutyfreecn.adapter.CatCategoryAdapter;
import com.garmelin.dutyfreecn.common.Constants;
import com.garmelin.dutyfreecn.common.IChildLinkClicked;
import com.garmelin.dutyfreecn.common.Logger;
import com.garmelin.dutyfreecn.data.ResPreload;
import com.garmelin.dutyfreecn.network.HttpUrl;

import org.json.JSONObject;

public class CatCategoryFragment extends BaseFragment implements CatCategoryAdapter.OnChildClick {
    /**
     * Used both as the request tag in requestPost and in cancelAll in onStop, so every request
     * this fragment sends can be dropped together when it stops.
     */
    private static final String TAG = "dfsCatCategoryFragment";

    View mRootView;
    ExpandableListView mLvCatCategory;
    CatCategoryAdapter mAdapterCategory;

    ResPreload mResPreload;

    IChildLinkClicked mListener;
    public interface moveTab{
        void selectBrand();
    }

    private moveTab mTabListener = null;

    public void setTabListener(moveTab listener){
        mTabListener = listener;
    }

    /**
     * Footer row containers. setFooterLink treats each row as holding two consecutive slots of
     * mArrMainLink and shows (n+1)/2 rows for n links, so these eight rows cover the sixteen text
     * slots.
     */
    private final int[] mArrMainLinkParent = {R.id.llMainLink01, R.id.llMainLink02
            , R.id.llMainLink03, R.id.llMainLink04
            , R.id.llMainLink05, R.id.llMainLink06
            , R.id.llMainLink07, R.id.llMainLink08 };
    private final int[] mArrMainLink = {R.id.tvMainLink01, R.id.tvMainLink02
            , R.id.tvMainLink03, R.id.tvMainLink04
            , R.id.tvMainLink05, R.id.tvMainLink06
            , R.id.tvMainLink07, R.id.tvMainLink08
            , R.id.tvMainLink09, R.id.tvMainLink10
            , R.id.tvMainLink11, R.id.tvMainLink12
            , R.id.tvMainLink13, R.id.tvMainLink14
            , R.id.tvMainLink15, R.id.tvMainLink16 };

    /**
     * Four offline link slots spread over the two rows in mArrOffLineParent, laid out with the
     * same two-per-row rule as the main links.
     */
    private final int[] mArrOffLineLink = {R.id.tvCategoryOffLine01,R.id.tvCategoryOffLine02,
            R.id.tvCategoryOffLine03,R.id.tvCategoryOffLine04};
    private final int[] mArrOffLineParent = {R.id.llCategoryOffLine01,R.id.llCategoryOffLine02};
    /**
     * Four login rows for the eight login link slots in mArrMainLinkLogin, again two slots per
     * row.
     */
    private final int[] mArrMainLinkLoginParent = {R.id.llMainLinkLogin01, R.id.llMainLinkLogin02,
                            R.id.llMainLinkLogin03, R.id.llMainLinkLogin04};
    private final int[] mArrMainLinkLogin = {R.id.tvMainLinkLogin01,R.id.tvMainLinkLogin02,
                            R.id.tvMainLinkLogin03,R.id.tvMainLinkLogin04,R.id.tvMainLinkLogin05,
                            R.id.tvMainLinkLogin06,R.id.tvMainLinkLogin07,R.id.tvMainLinkLogin08,};

    /**
     * Only a RESULT_CODE_OK parse touches the UI. The parsed categories are copied into the
     * preload's leftmenu so the adapter and footer read one object, as on the preload path. If no
     * preload exists, nothing is shown.
     */
    private Response.Listener<JSONObject> listenerCategoryList = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            Logger.d("response: " + response.toString());
            switch (mParser.parseCatCategory(response)) {
                case Constants.RESULT_CODE_OK:
                    ResPreload preload = mApplication.getDfsData().getResPreload();
                    if (preload != null) {
                        preload.data.leftmenu = mApplication.getDfsData().getResCatCategory().data;
                        mAdapterCategory.setData(preload);
                        setFooterLink(preload);
                    }
                    break;
                default:
                    // Any other result code shows the server's message in an OK dialog.
                    showOkDialog(null, getString(R.string.dialog_title_normal),
                            response.optString(Constants.RESULT_MSG), null);
                    break;
            }
        }
    };

    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            Logger.e("requestHttp error: " + error.toString(), error);
            // The isAdded check keeps getActivity and getString from being used after the fragment
            // has left its activity.
            if (isAdded()) Toast.makeText(getActivity(), getString(R.string.msg_network_error), Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.d("dfsCatCategoryFragment onCreateView");
        mRootView = inflater.inflate(R.layout.fragment_cat_category, container, false);

        View footer = inflater.inflate(R.layout.footer_cat_category, null);

        mAdapterCategory = new CatCategoryAdapter(this);
        mLvCatCategory = (ExpandableListView) mRootView.findViewById(R.id.listCatCategoryMain);
        // The footer is added before setAdapter, which older platform versions require for list
        // footers.
        mLvCatCategory.addFooterView(footer);
        mLvCatCategory.setAdapter(mAdapterCategory);

        // Makes the list an accordion. Tapping an open group closes it. Tapping a closed group
        // first closes all others, then opens it and scrolls it to the top. Returning true stops
        // the default toggle from undoing this. Example: with group 2 open, tapping group 4
        // collapses 2, expands 4 and scrolls 4 to the top.
        mLvCatCategory.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                final int groupCount = mAdapterCategory.getGroupCount();
                Logger.d("groupCount: " + groupCount);
                if (mLvCatCategory.isGroupExpanded(groupPosition)) {
                    mLvCatCategory.collapseGroup(groupPosition);
                } else {
                    for (int i = 0; i < groupCount; i++) {
                        if (mLvCatCategory.isGroupExpanded(i)) mLvCatCategory.collapseGroup(i);
                    }
                    mLvCatCategory.expandGroup(groupPosition);
                    final int pos = groupPosition;
                    // Posted so the scroll runs after the list has laid out the new expansion.
                    // Because every other group is collapsed and no headers are added, the group
                    // index equals the flat list position passed here.
                    mLvCatCategory.post(new Runnable() {
                        @Override
                        public void run() {
                            mLvCatCategory.smoothScrollToPositionFromTop(pos, 0);
                        }
                    });
                }
                return true;
            }
        });

        return mRootView;
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.d("CategoryFragment onStop");
        if (mRequestQueue != null) mRequestQueue.cancelAll(TAG);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.d("dfsCatCategoryFragment onActivityCreated");
        mResPreload = mApplication.getDfsData().getResPreload();
        // Request fresh category data only when there is no preload or it lacks a category.
        // Otherwise bind the preload at once.
        if (mResPreload == null || mResPreload.categoryIsNull()) {
            Logger.d("preload data invalid. so, get category data");
            requestPost(HttpUrl.API_CATEGORY_LIST, null, listenerCategoryList, errorListener, TAG);
        } else {
            mAdapterCategory.setData(mResPreload);
            setFooterLink(mResPreload);
        }
    }

    /**
     * Handles each of the three link sets the same way. It hides every slot and row, then fills
     * the first min(slots, items) text views with a name and a URL tag. If the count is odd, the
     * slot after the last one is made INVISIBLE so the last row keeps its two-column layout. Then
     * it shows (n+1)/2 rows. Example: 5 main links fill slots 0 to 4, hide slot 5 with INVISIBLE
     * and show rows 0 to 2. Items past the slot count are dropped.
     */
    private void setFooterLink(ResPreload preload) {
        int i;
        for (i = 0; i < mArrMainLink.length; i++) mRootView.findViewById(mArrMainLink[i]).setVisibility(View.GONE);
        for (i = 0; i < mArrMainLinkParent.length; i++) mRootView.findViewById(mArrMainLinkParent[i]).setVisibility(View.GONE);
        if (preload.data.leftmenu.mainLink != null && preload.data.leftmenu.mainLink.size() > 0) {
            final int validSize = Math.min(mArrMainLink.length, preload.data.leftmenu.mainLink.size());
            for (i = 0; i < validSize; i++) {
                TextView tv = (TextView) mRootView.findViewById(mArrMainLink[i]);
                tv.setText(preload.data.leftmenu.mainLink.get(i).name);
                // The URL rides on the view tag so the click handler reads it from the tapped
                // view. A null or empty URL makes the tap do nothing.
                tv.setTag(preload.data.leftmenu.mainLink.get(i).linkUrl);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final String url = (String) v.getTag();
                        if (!TextUtils.isEmpty(url)) onChildClick(url);
                    }
                });
                tv.setVisibility(View.VISIBLE);
            }
            // Index validSize is always in range here, because an odd count is at most one less
            // than the even array length.
            if (validSize % 2 > 0) mRootView.findViewById(mArrMainLink[validSize]).setVisibility(View.INVISIBLE);
            int visibleParent = (validSize+1)/2;
            for (i = 0; i < visibleParent; i++) mRootView.findViewById(mArrMainLinkParent[i]).setVisibility(View.VISIBLE);
        }

        // The login and offline sets are both reset before either is filled. An empty or null list
        // therefore leaves that set fully hidden.
        for (i = 0; i < mArrMainLinkLogin.length; i++) mRootView.findViewById(mArrMainLinkLogin[i]).setVisibility(View.GONE);
        for (i = 0; i < mArrMainLinkLoginParent.length; i++) mRootView.findViewById(mArrMainLinkLoginParent[i]).setVisibility(View.GONE);
        for (i = 0; i < mArrOffLineLink.length; i++) mRootView.findViewById(mArrOffLineLink[i]).setVisibility(View.GONE);
        for (i = 0; i < mArrOffLineParent.length; i++) mRootView.findViewById(mArrOffLineParent[i]).setVisibility(View.GONE);
        if (preload.data.leftmenu.otherLink != null && preload.data.leftmenu.otherLink.size() > 0) {
            final int validSize = Math.min(mArrOffLineLink.length, preload.data.leftmenu.otherLink.size());
            for (i = 0; i < validSize; i++) {
                TextView tv = (TextView) mRootView.findViewById(mArrOffLineLink[i]);
                tv.setText(preload.data.leftmenu.otherLink.get(i).name);
                tv.setTag(preload.data.leftmenu.otherLink.get(i).linkUrl);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final String url = (String) v.getTag();
                        if (!TextUtils.isEmpty(url)) {
                            // Offline links do not open their URL. A non-empty URL only decides
                            // whether the tap switches to the brand tab through the tab listener.
                            mTabListener.selectBrand();
                        }
                    }
                });
                tv.setVisibility(View.VISIBLE);
            }
            if (validSize % 2 > 0) mRootView.findViewById(mArrOffLineLink[validSize]).setVisibility(View.INVISIBLE);
            int visibleParent = (validSize+1)/2;
            for (i = 0; i < visibleParent; i++) mRootView.findViewById(mArrOffLineParent[i]).setVisibility(View.VISIBLE);
        }
        if (preload.data.leftmenu.mainLinkLogin != null && preload.data.leftmenu.mainLinkLogin.size() > 0) {
            final int validSize = Math.min(mArrMainLinkLogin.length, preload.data.leftmenu.mainLinkLogin.size());
            for (i = 0; i < validSize; i++) {
                TextView tv = (TextView) mRootView.findViewById(mArrMainLinkLogin[i]);
                tv.setText(preload.data.leftmenu.mainLinkLogin.get(i).name);
                tv.setTag(preload.data.leftmenu.mainLinkLogin.get(i).linkUrl);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final String url = (String) v.getTag();
                        if (!TextUtils.isEmpty(url)) onChildClick(url);
                    }
                });
                tv.setVisibility(View.VISIBLE);
            }
            if (validSize % 2 > 0) mRootView.findViewById(mArrMainLinkLogin[validSize]).setVisibility(View.INVISIBLE);
            int visibleParent = (validSize+1)/2;
            for (i = 0; i < visibleParent; i++) mRootView.findViewById(mArrMainLinkLoginParent[i]).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement IChildLinkClicked, or this cast throws when the
        // fragment attaches.
        mListener = (IChildLinkClicked) context;
    }

    @Override
    public void onChildClick(String url) {
        // Forwards both adapter child taps and footer link taps to the host activity. Taps are
        // dropped while no host is attached.
        if (mListener != null) mListener.onChildLinkClicked(url);
    }

    /**
     * Collapses every group and selects the first row. It does nothing before onCreateView has
     * created the adapter and list.
     */
    public void initLayout() {
        if(mAdapterCategory != null && mLvCatCategory != null) {
            for (int i = 0; i < mAdapterCategory.getGroupCount(); i++) {
                mLvCatCategory.collapseGroup(i);
            }
            mLvCatCategory.setSelection(0);
        }
    }

}
