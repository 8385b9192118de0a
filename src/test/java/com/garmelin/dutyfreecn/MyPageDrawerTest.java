/*
 * Drives the my-page drawer of MainActivity through clicks and checks what it shows for guests and
 * members, and which URL each link hands to the activity it starts. openMyPage is the setup every
 * test calls first: it opens main, taps ivStart, logs in when a member id is given, opens the
 * drawer and waits until the drawer has loaded. The tests then read views from the shared main
 * field, and clicked taps one view and returns the param_url extra of the activity that tap
 * started.
 */
package com.garmelin.dutyfreecn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import host.AppHost;

public class MyPageDrawerTest extends AppTest {

    /**
     * Set by openMyPage; clicked and every assertion read views from this instance, so openMyPage
     * must run before them.
     */
    private MainActivity main;

    private void openMyPage(String member) {
        main = openMain();
        main.findViewById(R.id.ivStart).performClick();
        if (member != null) {
            login(member);
        }
        main.findViewById(R.id.ivMyPage).performClick();
        AppHost.render(main, 500);
        // Both the hidden progress view and a stored my-page response are required before going
        // on, so the assertions never run against a drawer that is still loading; asserting the
        // result makes a timeout fail here rather than in a later check.
        assertTrue(AppHost.waitFor(() -> main.findViewById(R.id.mypageProgress).getVisibility() == View.GONE
                && DfsApplication.get().getDfsData().getResMyPage() != null));
    }

    private String clicked(int id) {
        main.findViewById(id).performClick();
        AppHost.render(main, 300);
        // Reads param_url from the intent that next returns for main, so the tapped view must
        // start an activity carrying that extra.
        return next(main).getStringExtra("param_url");
    }

    @Test
    public void loggedOutItShowsTheLoginLinkAndTheCommonLinksOpen() {
        openMyPage(null);
        assertEquals(View.VISIBLE, main.findViewById(R.id.rlHeaderNotLogin).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.rlHeaderLogin).getVisibility());
        assertEquals(url("/secure/login/initLogin.idf"), clicked(R.id.tvLogin));

        // The drawer is opened and rendered again after the login tap before its common link is
        // used.
        main.findViewById(R.id.ivMyPage).performClick();
        AppHost.render(main, 500);
        assertEquals("收藏", ((TextView) main.findViewById(R.id.tvCmnLink02)).getText().toString());
        assertEquals(url("/mypage/wish.idf"), clicked(R.id.rlCmnLink02));
    }

    @Test
    public void loggedInItShowsTheMemberWithGradeIconAndBenefitLinks() {
        openMyPage("dfs1001");
        assertEquals(View.VISIBLE, main.findViewById(R.id.rlHeaderLogin).getVisibility());
        assertEquals("王小明", ((TextView) main.findViewById(R.id.tvMemberName)).getText().toString());
        assertEquals("3", ((TextView) main.findViewById(R.id.tvCoupon)).getText().toString());
        BitmapDrawable grade = (BitmapDrawable) ((ImageView) main.findViewById(R.id.ivClass)).getDrawable();
        // The grade icon is identified through the Robolectric shadow by the drawable resource it
        // was created from, because two bitmaps cannot be compared by value.
        assertEquals(R.drawable.icon_gclass, shadowOf(grade).getCreatedFromResId());
        assertEquals(url("/mypage/coupon.idf"), clicked(R.id.rlCoupon));
        main.findViewById(R.id.ivMyPage).performClick();
        AppHost.render(main, 500);
        assertEquals(url("/mypage/benefit.idf"), clicked(R.id.rlBenefit));
    }

    @Test
    public void goodsComeThreeToARowAndEachOpensItsGoodsUrl() {
        openMyPage(null);
        ListView list = main.findViewById(R.id.listMyPage);
        ListAdapter adapter = list.getAdapter();
        // the header, then ceil(4 / 3) rows of goods
        assertEquals(3, adapter.getCount());

        // Position 0 is the header, so position 1 is the first goods row; its first cell is the
        // product priced ¥259 whose goods number is G1002.
        View row = adapter.getView(1, null, list);
        assertEquals("¥259", ((TextView) row.findViewById(R.id.tvPrice01)).getText().toString());
        row.findViewById(R.id.llGood01).performClick();
        assertEquals(url("/goods/goodDetail.idf?goods_no=G1002"), next(main).getStringExtra("param_url"));

        // the last row, drawn in that full row's view, holds one product and shows no other
        View last = adapter.getView(2, row, list);
        // Passing row as the convertView checks that cells shown in the full row are hidden again
        // when the view is reused for the one-product row; they become INVISIBLE, not GONE, so the
        // row keeps its layout.
        assertEquals(View.INVISIBLE, last.findViewById(R.id.llGood01).getVisibility());
        assertEquals(View.INVISIBLE, last.findViewById(R.id.llGood02).getVisibility());
    }
}
