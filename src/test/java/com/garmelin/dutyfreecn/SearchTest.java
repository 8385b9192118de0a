/*
 * Exercises SearchActivity as it is opened from main's search bar. The popular list loads first,
 * typing replaces it with suggestions, and choosing a row finishes search with that row's URL in
 * the result's param_url. Main and the sub screen act on that result when it is fed back through
 * the intent that started search. openSearch stores main and searchIntent for that hand-back and
 * waits until the popular list holds four keywords.
 */
package com.garmelin.dutyfreecn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import host.AppHost;

public class SearchTest extends AppTest {

    private MainActivity main;
    private Intent searchIntent;

    private SearchActivity openSearch() {
        main = openMain();
        main.findViewById(R.id.rlSearch).performClick();
        searchIntent = next(main);
        SearchActivity search = AppHost.launch(searchIntent);
        ListView popular = search.findViewById(R.id.listPopular);
        // The popular list fills after a reply, so this wait, and not the launch, decides when a
        // test may start; every test here relies on exactly four popular keywords.
        assertTrue(AppHost.waitFor(() -> popular.getAdapter().getCount() == 4));
        return search;
    }

    private static TextView row(ListView list, int position) {
        // Builds the row without a convertView, so every call returns a fresh view whose click
        // runs that row's own listener.
        View row = list.getAdapter().getView(position, null, list);
        return row.findViewById(R.id.tvSearchItem);
    }

    @Test
    public void aPopularKeywordOpensItsSearchInASubScreenOfMain() {
        SearchActivity search = openSearch();
        TextView first = row(search.findViewById(R.id.listPopular), 0);
        assertEquals("面霜", first.getText().toString());
        // Popular rows are keywords, so their brand-detail label stays GONE.
        assertEquals(View.GONE, ((View) first.getParent()).findViewById(R.id.tvBrandDetail).getVisibility());

        first.performClick();
        assertTrue(search.isFinishing());
        Intent result = shadowOf(search).getResultIntent();
        // The keyword is placed in searchTerm, percent-encoded as UTF-8.
        assertEquals(url("/search/initSearch.idf?searchTerm=%E9%9D%A2%E9%9C%9C"), result.getStringExtra("param_url"));

        // Handing the result to main through the same intent that started search makes main open
        // the URL in a SubWebViewActivity.
        shadowOf(main).receiveResult(searchIntent, Activity.RESULT_OK, result);
        Intent sub = next(main);
        assertEquals(SubWebViewActivity.class.getName(), sub.getComponent().getClassName());
        assertEquals(result.getStringExtra("param_url"), sub.getStringExtra("param_url"));
    }

    @Test
    public void typingShowsHighlightedSuggestionsWhoseRowsReturnKeywordOrBrandUrls() {
        SearchActivity search = openSearch();
        ListView auto = search.findViewById(R.id.listAuto);
        ((EditText) search.findViewById(R.id.etSearch)).setText("lan");
        // Suggestions and the popular list take turns in the same place: suggestions become
        // VISIBLE while the popular list goes GONE.
        assertTrue(AppHost.waitFor(() -> auto.getVisibility() == View.VISIBLE && auto.getAdapter().getCount() == 2));
        assertEquals(View.GONE, search.findViewById(R.id.listPopular).getVisibility());

        TextView keyword = row(auto, 0);
        Spanned text = (Spanned) keyword.getText();
        // The first foreground-color span covers "Lan": it matches the typed "lan" without regard
        // to case and keeps the item's own capitals.
        ForegroundColorSpan span = text.getSpans(0, text.length(), ForegroundColorSpan.class)[0];
        assertEquals("Lan", text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString());

        assertEquals(View.GONE, ((View) keyword.getParent()).findViewById(R.id.tvBrandDetail).getVisibility());
        // Row 1 is a brand, marked by its visible brand-detail label, and its URL uses brand_no
        // instead of searchTerm.
        assertEquals(View.VISIBLE, ((View) row(auto, 1).getParent()).findViewById(R.id.tvBrandDetail).getVisibility());
        row(auto, 1).performClick();
        assertEquals(url("/dispctg/brandDetail.idf?brand_no=1006"), shadowOf(search).getResultIntent().getStringExtra("param_url"));
        keyword.performClick();
        // In the encoded term the space becomes + and the non-ASCII text becomes UTF-8 percent
        // escapes.
        assertEquals(url("/search/initSearch.idf?searchTerm=Lancome+%E5%B0%8F%E9%BB%91%E7%93%B6"),
                shadowOf(search).getResultIntent().getStringExtra("param_url"));
    }

    @Test
    public void anEmptyFieldDoesNothingAndClearBringsThePopularListBack() {
        SearchActivity search = openSearch();
        // Tapping search with an empty field neither finishes the screen nor returns a result.
        search.findViewById(R.id.vSearch).performClick();
        assertFalse(search.isFinishing());

        EditText field = search.findViewById(R.id.etSearch);
        ListView auto = search.findViewById(R.id.listAuto);
        field.setText("zzz");
        assertTrue(AppHost.waitFor(() -> auto.getVisibility() == View.VISIBLE));
        // A term with no matches still shows the empty suggestion list and does not bring the
        // popular list back.
        assertEquals(0, auto.getAdapter().getCount());

        search.findViewById(R.id.vClear).performClick();
        assertEquals("", field.getText().toString());
        assertEquals(View.VISIBLE, search.findViewById(R.id.listPopular).getVisibility());
        assertEquals(View.GONE, auto.getVisibility());
        assertFalse(search.isFinishing());

        // a reply that arrives after the field was cleared changes nothing
        field.setText("c");
        field.setText("");
        // After settle has let the reply for "c" arrive, the popular list still shows, so a reply
        // that comes in once the field is empty is ignored.
        AppHost.settle();
        assertEquals(View.VISIBLE, search.findViewById(R.id.listPopular).getVisibility());
        assertEquals(View.GONE, auto.getVisibility());
    }
}
