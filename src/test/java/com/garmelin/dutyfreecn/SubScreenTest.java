/*
 * Tests SubWebViewActivity opened from main's cart button. It checks the URL the screen loads, the
 * cart count badge, the bottom bar buttons, the rule that hides the bar, and back navigation.
 * openCart stores main and subIntent, which the tests use to hand results back to main.
 */
package com.garmelin.dutyfreecn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.garmelin.dutyfreecn.webview.DfsWebView;

import org.junit.Test;

import host.AppHost;

public class SubScreenTest extends AppTest {

    private MainActivity main;
    private Intent subIntent;

    private SubWebViewActivity openCart() {
        main = openMain();
        main.findViewById(R.id.ivBottomCart).performClick();
        subIntent = next(main);
        return AppHost.launch(subIntent);
    }

    private static String loaded(Activity sub) {
        return shadowOf((DfsWebView) sub.findViewById(R.id.wvSub)).getLastLoadedUrl();
    }

    @Test
    public void opensItsUrlWithTheCartCountAndHomeReturnsToMainWhichReloads() {
        main = openMain();
        // Logging in before the cart opens gives the badge a count to show.
        login("dfs1002");
        main.findViewById(R.id.ivBottomCart).performClick();
        subIntent = next(main);
        SubWebViewActivity sub = AppHost.launch(subIntent);
        assertEquals(url("/cart/initCartList.idf"), loaded(sub));
        TextView single = sub.findViewById(R.id.tvCartNoSingle);
        // Waits until the single-digit badge is visible and shows 3.
        assertTrue(AppHost.waitFor(() -> "3".contentEquals(single.getText()) && single.getVisibility() == View.VISIBLE));

        DfsWebView mainWeb = main.findViewById(R.id.wvMain);
        // A different page is loaded first, so the reload of the main URL can be told apart from
        // what was there before.
        mainWeb.loadUrl(url("/dispctg/recent.idf"));
        sub.findViewById(R.id.ivBottomHome).performClick();
        assertTrue(sub.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(sub).getResultCode());
        // Main reloads its main URL on an OK result even though no data intent is passed.
        shadowOf(main).receiveResult(subIntent, Activity.RESULT_OK, null);
        assertEquals(url("/main/initMain.idf"), shadowOf(mainWeb).getLastLoadedUrl());
    }

    @Test
    public void fiveHourShopCartReloadAndSearchResultsActInPlace() {
        SubWebViewActivity sub = openCart();
        // The five-hour shop, cart and reload buttons all act on the sub's own web view.
        sub.findViewById(R.id.ivBottomFiveShop).performClick();
        assertEquals(url("/dispctg/initTimeShop.idf"), loaded(sub));
        sub.findViewById(R.id.ivBottomCart).performClick();
        assertEquals(url("/cart/initCartList.idf"), loaded(sub));
        sub.findViewById(R.id.ivBottomReload).performClick();
        // The reload button counts as a call to reload(), not as loading the URL again.
        assertEquals(1, shadowOf((DfsWebView) sub.findViewById(R.id.wvSub)).getReloadInvocations());

        sub.findViewById(R.id.rlSearch).performClick();
        Intent search = next(sub);
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        // A search result fed back to the sub loads its param_url in place instead of opening
        // another screen.
        shadowOf(sub).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("param_url", url("/search/initSearch.idf?searchTerm=a")));
        assertEquals(url("/search/initSearch.idf?searchTerm=a"), loaded(sub));
    }

    @Test
    public void bottomBarHidesOnlyOnUrlsOfTheHiddenToolbarList() {
        SubWebViewActivity sub = openCart();
        DfsWebView web = sub.findViewById(R.id.wvSub);
        View bar = sub.findViewById(R.id.rlBottomBar);

        web.loadUrl(url("/order/orderSheet.idf?cart=1"));
        // The bar is checked after finishPage reports the page done: the order-sheet URL hides it,
        // and the cart page brings it back.
        AppHost.finishPage(web);
        assertEquals(View.GONE, bar.getVisibility());

        web.loadUrl(url("/cart/initCartList.idf"));
        AppHost.finishPage(web);
        assertEquals(View.VISIBLE, bar.getVisibility());
    }

    @Test
    public void backWalksThePageHistoryThenCloses() {
        SubWebViewActivity sub = openCart();
        DfsWebView web = sub.findViewById(R.id.wvSub);
        // Finishing the first page puts the cart URL into history, so the first back has a page to
        // return to.
        AppHost.finishPage(web);
        web.loadUrl(url("/goods/goodDetail.idf?goods_no=G1001"));
        AppHost.finishPage(web);

        sub.onBackPressed();
        assertFalse(sub.isFinishing());
        // The first back goes to the previous page and keeps the screen open; the second back,
        // with no history left, closes it.
        assertEquals(url("/cart/initCartList.idf"), web.getUrl());
        sub.onBackPressed();
        assertTrue(sub.isFinishing());
    }
}
