/*
 * Checks the brand tab of the category drawer against the brand and offline-store data the test
 * shop server returns. It covers the brand list grouped by letter, the letter index that scrolls
 * to a group and disables letters without brands, and the offline-store list whose info link only
 * works once the stores have loaded. Each test opens main with the drawer, switches to the brand
 * tab and waits for the list adapter to fill. Row clicks are judged by the param_url of the
 * activity that main starts next.
 */
package com.garmelin.dutyfreecn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Test;

import host.AppHost;

public class BrandDrawerTest extends AppTest {

    private MainActivity main;
    private ExpandableListView list;

    /**
     * Sets main and list for the test; the list is looked up only after the tab switch and the
     * render that follows it.
     */
    private void openBrandTab() {
        main = openMainWithDrawer(R.id.ivCategory);
        main.findViewById(R.id.vBrand).performClick();
        AppHost.render(main, 100);
        list = main.findViewById(R.id.listCatBrand);
    }

    @Test
    public void brandsComeGroupedByLetterAndABrandOpensItsUrl() {
        openBrandTab();
        // assertTrue fails the test if waitFor gives false, that is, if the adapter never reaches
        // 27 groups.
        assertTrue(AppHost.waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 27));
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // Group 2 is the C group, as the index test below shows, and it holds two brands.
        assertEquals(2, adapter.getChildrenCount(2));

        // The child view is built straight from the adapter, so the click reaches the row's own
        // listener without any scrolling.
        TextView chanel = adapter.getChildView(2, 0, false, null, list).findViewById(R.id.tvSubBrandName);
        assertEquals("Chanel", chanel.getText().toString());
        chanel.performClick();
        assertEquals(url("/dispctg/brandDetail.idf?brand_no=1003"), next(main).getStringExtra("param_url"));
    }

    @Test
    public void theLetterIndexJumpsToItsGroupAndEmptyLettersAreDisabled() {
        openBrandTab();
        assertTrue(AppHost.waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 27));
        // C has brands, E has none and ETC2 has at least one, so only E is disabled.
        assertTrue(main.findViewById(R.id.tvIndexEn_C).isEnabled());
        assertFalse(main.findViewById(R.id.tvIndexEn_E).isEnabled());
        assertTrue(main.findViewById(R.id.tvIndexEn_ETC2).isEnabled());

        // header row 0, A at 1 with Armani, B at 3 with Burberry, so C starts at row 5
        main.findViewById(R.id.tvIndexEn_C).performClick();
        AppHost.render(main, 100);
        assertEquals(5, list.getFirstVisiblePosition());
        // Flat row 5 is the C group header itself, packed as group 2 with no child, and not a
        // child row of B.
        assertEquals(ExpandableListView.getPackedPositionForGroup(2), list.getExpandableListPosition(5));
    }

    @Test
    public void offlineStoresShowJoinedPhoneNumbersAndTheStoreInfoLinkOpens() {
        openBrandTab();
        // The adapter is read right after switching to offline stores, before the stores have
        // arrived.
        main.findViewById(R.id.tvOffLineStore).performClick();
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // before the stores arrive the link does nothing
        adapter.getGroupView(0, true, null, list).findViewById(R.id.tvOffLineStoreLink).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        // Group 0 gets its two stores once the response lands. After that, the same link starts
        // the store-info page.
        assertTrue(AppHost.waitFor(() -> adapter.getChildrenCount(0) == 2));

        TextView tel = adapter.getChildView(0, 0, false, null, list).findViewById(R.id.tvOffLineStoreTel);
        assertEquals("02-3479-6000", tel.getText().toString());
        adapter.getGroupView(0, true, null, list).findViewById(R.id.tvOffLineStoreLink).performClick();
        assertEquals(url("/offline/storeInfo.idf"), next(main).getStringExtra("param_url"));
    }
}
