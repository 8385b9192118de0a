/*
 * Checks the category tab of the main screen's left drawer. It covers the three category groups
 * from the shop server, subcategory rows that open a category page built from their depth and
 * number, a list where only one group is open at a time, footer main links, and the offline-store
 * links that switch to the brand tab. Each test opens main with the drawer through the category
 * icon. Group clicks go through the list's flat positions, while child clicks go to views built
 * straight from the adapter.
 */
package com.garmelin.dutyfreecn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Test;

import host.AppHost;

public class CategoryDrawerTest extends AppTest {

    private MainActivity main;
    private ExpandableListView list;

    private void openDrawer() {
        main = openMainWithDrawer(R.id.ivCategory);
        list = main.findViewById(R.id.listCatCategoryMain);
    }

    private void clickGroup(int group) {
        // Turning the group index into a flat row sends the click through the list's own group
        // handling, which expands and collapses groups.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
        list.performItemClick(null, flat, 0);
    }

    private void clickSub(int group, int child) {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        adapter.getChildView(group, child, false, null, list).findViewById(R.id.tvSubCatName).performClick();
    }

    @Test
    public void aSubcategoryOpensTheCategoryUrlWithItsDepthAndNumber() {
        openDrawer();
        assertEquals(3, list.getExpandableListAdapter().getGroupCount());

        clickSub(0, 0);
        // Group 0, child 0: depth 2 and category number 100100 go into the category page's query.
        assertEquals(url("/dispctg/initDispCtg.idf?depth_no=2&disp_ctg_no=100100"), next(main).getStringExtra("param_url"));
    }

    @Test
    public void aDepthOfMinusOneHandsOnTheBareNumberWhichOpensNoPage() {
        openDrawer();
        // Child 2 of group 0 carries depth -1. Even after 500 ms of rendering, its click has
        // started no screen.
        clickSub(0, 2);
        AppHost.render(main, 500);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void onlyOneGroupIsOpenAtATime() {
        openDrawer();
        clickGroup(0);
        assertTrue(list.isGroupExpanded(0));
        // Opening group 1 collapses group 0, and a click on the open group 1 then closes it.
        clickGroup(1);
        assertTrue(list.isGroupExpanded(1));
        assertFalse(list.isGroupExpanded(0));
        clickGroup(1);
        assertFalse(list.isGroupExpanded(1));
    }

    @Test
    public void footerMainLinksOpenTheirUrls() {
        openDrawer();
        TextView link = main.findViewById(R.id.tvMainLink03);
        assertEquals("新品", link.getText().toString());
        link.performClick();
        assertEquals(url("/dispctg/newArrival.idf"), next(main).getStringExtra("param_url"));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.tvMainLink04).getVisibility());
    }

    @Test
    public void fourOtherLinksShowBothRowsAndSwitchToTheBrandTabsOfflineStores() {
        openDrawer();
        // With four other links, both offline rows and the fourth link show.
        assertEquals(View.VISIBLE, main.findViewById(R.id.llCategoryOffLine01).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.llCategoryOffLine02).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tvCategoryOffLine04).getVisibility());

        // The fourth link selects the brand tab and shows its offline-store header.
        main.findViewById(R.id.tvCategoryOffLine04).performClick();
        AppHost.render(main, 200);
        assertTrue(main.findViewById(R.id.vBrand).isSelected());
        assertFalse(main.findViewById(R.id.vCategory).isSelected());
        assertEquals(View.VISIBLE, main.findViewById(R.id.rlHeaderOff).getVisibility());
    }
}
