/*
 * Checks the main screen's own controls against the shop server. It covers the cart badge per
 * member cookie, bottom-bar buttons that open sub screens or reload main, the G menu with its
 * notice badge, the first-run coach mark, and the back key with drawers and its two-second exit
 * window. Member state comes from login, which sets the member cookie, and background answers are
 * awaited with AppHost.waitFor.
 */
package com.garmelin.dutyfreecn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.TextView;

import com.garmelin.dutyfreecn.webview.DfsWebView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import host.AppHost;

public class MainScreenTest extends AppTest {

    private static boolean visible(MainActivity main, int id) {
        return main.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void cartBadgeShowsTheServersCountHiddenSingleOrDouble() {
        MainActivity main = openMain();
        DfsWebView web = main.findViewById(R.id.wvMain);
        TextView single = main.findViewById(R.id.tvCartNoSingle);
        TextView dbl = main.findViewById(R.id.tvCartNoDouble);

        // dfs1002 has 3 items in the server's cart, a single digit, so the single badge shows.
        // Each finishPage leads to a fresh count.
        login("dfs1002");
        AppHost.finishPage(web);
        assertTrue(AppHost.waitFor(() -> single.getVisibility() == View.VISIBLE));
        assertEquals("3", single.getText().toString());
        assertFalse(visible(main, R.id.tvCartNoDouble));

        // dfs1001 has 12, which is two digits, so the double badge shows and the single one hides.
        login("dfs1001");
        AppHost.finishPage(web);
        assertTrue(AppHost.waitFor(() -> dbl.getVisibility() == View.VISIBLE));
        assertEquals("12", dbl.getText().toString());
        assertFalse(visible(main, R.id.tvCartNoSingle));

        // With no cookies there is no member, and both badges go.
        CookieManager.getInstance().removeAllCookies(null);
        AppHost.finishPage(web);
        assertTrue(AppHost.waitFor(() -> dbl.getVisibility() == View.GONE && single.getVisibility() == View.GONE));
    }

    @Test
    public void bottomBarOpensSubScreensOnThePreloadUrlsAndHomeReloadsMain() {
        MainActivity main = openMain();
        // Each row holds the assertion's label and the preload path for the button at the same
        // index in ids.
        String[][] buttons = {{"timeshop", "/dispctg/initTimeShop.idf"}, {"cart", "/cart/initCartList.idf"},
                {"customercenter", "/customer/initCustomerCenter.idf"}};
        int[] ids = {R.id.ivBottomFiveShop, R.id.ivBottomCart, R.id.ivBottomAirplane};
        for (int i = 0; i < ids.length; i++) {
            main.findViewById(ids[i]).performClick();
            Intent sub = next(main);
            assertEquals(SubWebViewActivity.class.getName(), sub.getComponent().getClassName());
            assertEquals(buttons[i][0], url(buttons[i][1]), sub.getStringExtra("param_url"));
        }

        DfsWebView web = main.findViewById(R.id.wvMain);
        // Another page is loaded first, so the Home click has to load the main URL again.
        web.loadUrl(url("/goods/goodDetail.idf?goods_no=G1001"));
        main.findViewById(R.id.ivBottomHome).performClick();
        assertEquals(url("/main/initMain.idf"), shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void gMenuOpensWithTheNoticeBadgeAndItsLinkOpensASubScreen() {
        MainActivity main = openMain();
        // dfs1001 has unread notices, so opening the G menu shows the count badge.
        login("dfs1001");

        main.findViewById(R.id.ivBottomGMenu).performClick();
        assertTrue(visible(main, R.id.rlGMenu));
        assertTrue(AppHost.waitFor(() -> visible(main, R.id.tvGMenuNotiCnt)));

        main.findViewById(R.id.rlGMenuNoti).performClick();
        // The 400 ms pass lets the menu close and its dim layer go before the sub screen is
        // checked.
        AppHost.pass(400);
        assertFalse(visible(main, R.id.vDimmedGMenu));
        assertEquals(url("/alim.idf"), next(main).getStringExtra("param_url"));
    }

    @Test
    public void noticeBadgeStaysHiddenWithoutUnreadNotices() {
        MainActivity main = openMain();
        login("dfs1002");
        // The badge is forced visible first, so the test shows that the app itself hides it for
        // dfs1002, who has none unread.
        main.findViewById(R.id.tvGMenuNotiCnt).setVisibility(View.VISIBLE);

        main.findViewById(R.id.ivBottomGMenu).performClick();
        assertTrue(AppHost.waitFor(() -> !visible(main, R.id.tvGMenuNotiCnt)));
    }

    @Test
    public void coachMarkShowsOnlyOnTheFirstRun() {
        MainActivity main = openMain();
        // The first run shows the coach mark. After ivStart dismisses it, a new main screen starts
        // without it.
        assertTrue(visible(main, R.id.rlCoachMark));
        main.findViewById(R.id.ivStart).performClick();
        assertFalse(visible(main, R.id.rlCoachMark));

        MainActivity again = openMain();
        assertFalse(visible(again, R.id.rlCoachMark));
    }

    @Test
    public void backClosesAnOpenDrawerFirstAndExitsOnlyOnASecondPressWithinTwoSeconds() {
        MainActivity main = openMain();
        main.findViewById(R.id.ivStart).performClick();
        DrawerLayout drawers = main.findViewById(R.id.drawerLayout);
        View left = main.findViewById(R.id.leftDrawer);

        // An open drawer takes the first back press, and the activity stays.
        main.findViewById(R.id.ivCategory).performClick();
        AppHost.render(main, 500);
        assertTrue(drawers.isDrawerOpen(left));
        main.onBackPressed();
        AppHost.render(main, 500);
        assertFalse(drawers.isDrawerOpen(left));
        assertFalse(main.isFinishing());

        // With no drawer open, a first press only shows the exit toast. After 2100 ms the window
        // has passed, so the next press counts as a first press again, and a second press right
        // after it finishes the activity.
        main.onBackPressed();
        assertEquals(main.getString(R.string.msg_back_end), ShadowToast.getTextOfLatestToast());
        AppHost.pass(2100);
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
