/*
 * Shows the member's my-page as a list whose header holds the login state, the member grade,
 * coupon, point and benefit figures and four shared links, with the recommended goods supplied to
 * MyPageGoodsAdapter below it. onCreateView builds the list and header and must run before
 * refreshMyData, which shows the progress view and posts to the my-page API under TAG.
 * listenerMyPage then hides the progress view and parses the reply. On success it fills the header
 * and the adapter from the parsed ResMyPage; otherwise it shows the server's message in a dialog.
 * Every link tap, from the header, the adapter or the login text, goes through onChildClick to the
 * host captured in onAttach, and onStop cancels pending requests carrying TAG.
 */
package com.garmelin.dutyfreecn.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.garmelin.dutyfreecn.DfsApplication;
import com.garmelin.dutyfreecn.R;
import com.garmelin.dutyfreecn.adapter.MyPageGoodsAdapter;
import com.garmelin.dutyfreecn.common.Constants;
import com.garmelin.dutyfreecn.common.IChildLinkClicked;
import com.garmelin.dutyfreecn.common.Logger;
import com.garmelin.dutyfreecn.common.Util;
import com.garmelin.dutyfreecn.data.ResMyPage;
import com.garmelin.dutyfreecn.data.ResPreload;
import com.garmelin.dutyfreecn.network.HttpUrl;

import org.json.JSONObject;

public class MyPageFragment extends BaseFragment implements MyPageGoodsAdapter.OnChildClick {
    /**
     * Tag given to every request sent from this fragment, so onStop can cancel exactly these
     * requests.
     */
    private static final String TAG = "dfsMyPageFragment";
    ListView mListView;
    View mHeader;
    MyPageGoodsAdapter mAdapter;
    View mRoot;
    View mProgress;
    RequestManager mGlide;

    /**
     * Host activity cast in onAttach; while it is null, link taps are dropped and setHeaderData
     * leaves the header unchanged.
     */
    IChildLinkClicked mListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binding Glide to the fragment ties its image loads to the fragment's lifecycle.
        mGlide = Glide.with(this);
        mRoot = inflater.inflate(R.layout.fragment_mypage, container, false);
        // The header is inflated without a parent because the ListView becomes its parent through
        // addHeaderView.
        mHeader = inflater.inflate(R.layout.header_mypage, null);
        mAdapter = new MyPageGoodsAdapter(this);
        mListView = (ListView)mRoot.findViewById(R.id.listMyPage);
        // The header is added before setAdapter, which older ListView versions require.
        mListView.addHeaderView(mHeader);
        mListView.setAdapter(mAdapter);

        mHeader.findViewById(R.id.tvLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until the preload response has been stored this is null, and the login tap then
                // does nothing.
                ResPreload res = DfsApplication.get().getDfsData().getResPreload();
                if (res != null) {
                    String loginUrl = res.getLoginUrl();
                    onChildClick(loginUrl);
                }
            }
        });

        mProgress = mRoot.findViewById(R.id.mypageProgress);
        return mRoot;
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.d("MypageFragment onStop");
        // The queue comes from the base fragment and may not exist yet, hence the null check
        // before cancelling by TAG.
        if (mRequestQueue != null){
            mRequestQueue.cancelAll(TAG);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    public void listToTop(){
        if (mListView != null){
            // Position 0 is the header view, so this scrolls back to the member summary.
            mListView.setSelection(0);
        }
    }

    /**
     * Must be called after onCreateView, because it touches mProgress and later fills mHeader and
     * mAdapter; no parameters are posted.
     */
    public void refreshMyData(){

        // 요청 전송
        mProgress.setVisibility(View.VISIBLE);
        requestPost(HttpUrl.API_MYPAGE, null, listenerMyPage, listenerError, TAG);
    }

    private Response.Listener<JSONObject> listenerMyPage = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            Logger.d("response: " + response.toString());
            mProgress.setVisibility(View.GONE);
            // The parser stores the parsed page in the application data and returns a result code;
            // only RESULT_CODE_OK reads that stored page back.
            switch (mParser.parseMyPage(response)){
                case Constants.RESULT_CODE_OK:
                    ResMyPage res = mApplication.getDfsData().getResMyPage();
                    setHeaderData(res);
                    mAdapter.setData(res);
                    break;

                default:
                    // Any other code shows the server's RESULT_MSG; optString yields an empty
                    // string when that field is absent.
                    showOkDialog(null, getString(R.string.dialog_title_normal), response.optString(Constants.RESULT_MSG), null);
                    break;
            }
        }
    };

    private Response.ErrorListener listenerError = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            Logger.e("requestPost error: " + error.toString(), error);

            // The toast needs an attached activity and getString, so it is skipped after detach,
            // but the progress view is still hidden.
            if (isAdded()) {
                Toast.makeText(getActivity(), getString(R.string.msg_network_error), Toast.LENGTH_SHORT).show();
            }
            mProgress.setVisibility(View.GONE);
        }
    };

    View.OnClickListener linkClickListnener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag holds the URL that setHeaderData stored on this view, so one listener serves
            // the grade, coupon, point and benefit areas.
            String url = (String)v.getTag();
            onChildClick(url);
        }
    };


    /**
     * The three arrays are parallel: index i names the container, label and icon of the i-th
     * shared link, so they must stay the same length and order.
     */
    private final int[] mArrCmnLink = {R.id.rlCmnLink00, R.id.rlCmnLink01, R.id.rlCmnLink02, R.id.rlCmnLink03};
    private final int[] mArrCmnLinkText = {R.id.tvCmnLink00, R.id.tvCmnLink01, R.id.tvCmnLink02, R.id.tvCmnLink03};
    private final int[] mArrCmnLinkIcon = {R.id.ivCmnLink00, R.id.ivCmnLink01, R.id.ivCmnLink02, R.id.ivCmnLink03};
    /**
     * Switches the header between its logged-in and logged-out layouts and fills it from res. It
     * does nothing while mListener is null. Both branches then fill the shared links and set the
     * goods caption's visibility from the product count.
     */
    private void setHeaderData(ResMyPage res){
        if (mListener != null) {
            if (Util.isLogin()) {
                // 로그인
                mHeader.findViewById(R.id.rlHeaderLogin).setVisibility(View.VISIBLE);
                mHeader.findViewById(R.id.rlHeaderNotLogin).setVisibility(View.GONE);

                ((ImageView) mHeader.findViewById(R.id.ivClass)).setImageDrawable(getClassImage(res.data.memberInfo.grade));
                ((TextView) mHeader.findViewById(R.id.tvMemberName)).setText(res.data.memberInfo.name);
                ((TextView) mHeader.findViewById(R.id.tvMemberClass)).setText(String.format(getString(R.string.mypage_member_class), res.data.memberInfo.grade));
                // Each tappable area carries its target URL as the view tag, which
                // linkClickListnener reads back.
                mHeader.findViewById(R.id.rlGrade).setTag(res.data.memberInfo.grade_url);
                mHeader.findViewById(R.id.rlGrade).setOnClickListener(linkClickListnener);

                mHeader.findViewById(R.id.rlAuthArea).setVisibility(View.VISIBLE);
                ((TextView)mHeader.findViewById(R.id.tvCoupon)).setText(res.data.memberInfo.coupon_cnt);
                ((TextView)mHeader.findViewById(R.id.tvMoney)).setText(res.data.memberInfo.saveMoney);
                ((TextView)mHeader.findViewById(R.id.tvBenefit)).setText(res.data.memberInfo.benefit);
                mHeader.findViewById(R.id.rlCoupon).setTag(res.data.memberInfo.coupon_url);
                mHeader.findViewById(R.id.rlCoupon).setOnClickListener(linkClickListnener);
                mHeader.findViewById(R.id.rlMoney).setTag(res.data.memberInfo.savemoney_url);
                mHeader.findViewById(R.id.rlMoney).setOnClickListener(linkClickListnener);
                mHeader.findViewById(R.id.rlBenefit).setTag(res.data.memberInfo.benefit_url);
                mHeader.findViewById(R.id.rlBenefit).setOnClickListener(linkClickListnener);
                ((TextView)mHeader.findViewById(R.id.tvGoodsDesc)).setText(R.string.mypage_goods_desc_login);
                // The accessibility labels join a fixed caption with the current figure, so screen
                // readers announce the live count.
                mHeader.findViewById(R.id.rlCoupon).setContentDescription("优惠券 "+res.data.memberInfo.coupon_cnt+"按钮");
                mHeader.findViewById(R.id.rlMoney).setContentDescription("积分 "+res.data.memberInfo.saveMoney+"按钮");
                mHeader.findViewById(R.id.tvBenefit).setContentDescription("我的本月优惠信息 "+res.data.memberInfo.benefit+"按钮");
            } else {
                // 미로그인
                mHeader.findViewById(R.id.rlHeaderLogin).setVisibility(View.GONE);
                mHeader.findViewById(R.id.rlHeaderNotLogin).setVisibility(View.VISIBLE);
                ((TextView)mHeader.findViewById(R.id.tvGoodsDesc)).setText(R.string.mypage_goods_desc_logoff);
            }

            // 공통링크
            for (int i = 0 ; i < mArrCmnLinkText.length ; i++) {
                // Indexes the first four entries of res.data.link directly, so the response must
                // carry at least four links or get throws IndexOutOfBoundsException.
                mGlide.load(res.data.link.get(i).icon)
                        .into((ImageView) mHeader.findViewById(mArrCmnLinkIcon[i]));
                ((TextView)mHeader.findViewById(mArrCmnLinkText[i])).setText(res.data.link.get(i).name);

                mHeader.findViewById(mArrCmnLink[i]).setTag(res.data.link.get(i).linkUrl);
                // This listener behaves like linkClickListnener: it reads the URL from the tag and
                // forwards it.
                mHeader.findViewById(mArrCmnLink[i]).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String url = (String) v.getTag();
                        onChildClick(url);
                    }
                });
                mHeader.findViewById(mArrCmnLinkText[i]).setContentDescription(res.data.link.get(i).name+" 按钮");
            }


            // 추천상품이 없으면 안내 텍스트 및 디바이더 라인 숨긴다
            if (res.data.productList.size() > 0){
                mHeader.findViewById(R.id.tvGoodsDesc).setVisibility(View.VISIBLE);
                mHeader.findViewById(R.id.vGoodDivideLine).setVisibility(View.VISIBLE);
            } else {
                mHeader.findViewById(R.id.tvGoodsDesc).setVisibility(View.INVISIBLE);
                mHeader.findViewById(R.id.vGoodDivideLine).setVisibility(View.INVISIBLE);
            }
        }
    }

    private void setSpannableText(int id, String msg, String unit, int unitSize){

        SpannableStringBuilder sp = new SpannableStringBuilder(msg);
        int start = msg.length()-1;
        int end = start+1;
        sp.setSpan(new AbsoluteSizeSpan(Util.dp2pixel(getActivity(), unitSize)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ((TextView)mHeader.findViewById(id)).setText("");
        ((TextView)mHeader.findViewById(id)).append(sp);
    }
    
    /**
     * Maps a grade letter to its badge without regard to case, so "p" and "P" both give
     * icon_pclass. Any other letter, or a call made while detached, returns null. grade must be
     * non-null because toUpperCase is called on it.
     */
    private Drawable getClassImage(String grade){
        Drawable drawable = null;
        Context context = getActivity();
        if (context == null) {
            Logger.d("getClassImage context is NULL");
        } else {
            switch (grade.toUpperCase()) {
                case "F":
                    drawable = Util.getDrawable(context, R.drawable.icon_fclass);
                    break;
                case "P":
                    drawable = Util.getDrawable(context, R.drawable.icon_pclass);
                    break;
                case "W":
                    drawable = Util.getDrawable(context, R.drawable.icon_wclass);
                    break;
                case "G":
                    drawable = Util.getDrawable(context, R.drawable.icon_gclass);
                    break;
            }
        }
        return drawable;

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement IChildLinkClicked; otherwise this cast throws
        // ClassCastException on attach.
        mListener = (IChildLinkClicked)context;
    }

    @Override
    public void onChildClick(String url) {
        if (mListener != null) {
            mListener.onChildLinkClicked(url);
        }
    }
}
