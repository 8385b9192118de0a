/*
 * Checks the event popup that main opens on its first start. It covers the popup's page, a link
 * inside it that closes the popup and opens a sub screen over main, and closing with
 * don't-show-again checked. Results go back to main through receiveResult, as the system would
 * deliver them when the popup finishes.
 */
package com.garmelin.dutyfreecn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.CheckBox;

import org.junit.Test;

import host.AppHost;

public class EventPopupTest extends AppTest {

    private MainActivity main;
    private Intent popupIntent;

    private EventPopupActivity openPopup() {
        main = AppHost.startApp();
        // Main's first start opens the event popup as its next activity.
        popupIntent = next(main);
        assertEquals(EventPopupActivity.class.getName(), popupIntent.getComponent().getClassName());
        return AppHost.launch(popupIntent);
    }

    @Test
    public void thePreloadEventOpensOverMainAndALinkInItOpensASubScreen() {
        EventPopupActivity popup = openPopup();
        WebView page = popup.findViewById(R.id.wvEventPopup);
        assertEquals(url("/event/winterSale.idf"), shadowOf(page).getLastLoadedUrl());

        // Following a link in the popup page finishes the popup, and main then opens that URL from
        // the result it receives.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url("/goods/goodDetail.idf?goods_no=G1003"));
        assertTrue(popup.isFinishing());
        shadowOf(main).receiveResult(popupIntent, shadowOf(popup).getResultCode(), shadowOf(popup).getResultIntent());
        assertEquals(url("/goods/goodDetail.idf?goods_no=G1003"), next(main).getStringExtra("param_url"));
    }

    @Test
    public void closingOpensNothingAndDontShowAgainKeepsItFromTheNextStart() {
        EventPopupActivity popup = openPopup();
        ((CheckBox) popup.findViewById(R.id.chkPopup)).setChecked(true);
        popup.findViewById(R.id.vPopupClose).performClick();
        assertTrue(popup.isFinishing());
        shadowOf(main).receiveResult(popupIntent, shadowOf(popup).getResultCode(), shadowOf(popup).getResultIntent());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(popup).getResultCode());

        MainActivity again = AppHost.startApp();
        assertNull(shadowOf(again).getNextStartedActivity());
    }
}
