/*
 * Robolectric tests of SearchActivity against the local news server. Typing sends suggestion
 * requests, and picking a suggestion or pressing the search button sends a search whose news and
 * source results fill a list; the back button steps back through the views. The history list and a
 * fresh SearchRecordEngine are checked for order, duplicates, delete and clear. Server loss is
 * simulated through the http.proxyPort property. Keyword highlighting and request URL building are
 * checked without the app.
 */
package com.veldalio.newsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.veldalio.newsapp.ui.NewsDetailActivity;
import com.veldalio.newsapp.ui.SearchActivity;
import com.veldalio.newsapp.ui.SubjectActivity;
import com.veldalio.newsapp.ui.search.SearchRecord;
import com.veldalio.newsapp.ui.search.SearchRecordEngine;
import com.veldalio.newsapp.ui.search.SearchRecordListTextItem;
import com.veldalio.newsapp.ui.control.navimenu.VerticalNaviMenu;
import com.selvara.suggestion.XMLDataNetwork;
import com.veldalio.utils.TextUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job 15: search from the right panel: suggestions while typing, news and sources, open a result, subscribe a source. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Test
    public void suggestionsThenResultsOpenNewsAndSubscribeSource() throws Exception {
        AppHost host = new AppHost();
        Activity frame = host.startApp();
        VerticalNaviMenu menu = (VerticalNaviMenu) frame.findViewById(R.id.leftMenu);
        // Selects the second entry of the left menu before the search button is used.
        menu.performItemClick(menu.getChildAt(1), 1, 1);
        host.settle();
        Activity search = host.click(R.id.btn_search);
        assertEquals(SearchActivity.class, search.getClass());
        ((EditText) search.findViewById(R.id.editTextSearchBar)).setText("park");
        host.settle();
        // Typing alone sends a suggestion request for the field's text.
        assertTrue(host.server.count("/search/suggest?wd=park") > 0);
        ListView suggestions = (ListView) search.findViewById(R.id.listViewSearchJson);
        assertTrue(suggestions.isShown());
        // The suggestion at position 1 is the text City, as the request checked below shows.
        suggestions.performItemClick(suggestions.getChildAt(1), 1, 1);
        host.settle();
        assertTrue(host.server.count("/search/mediaAndNews?version=1.0&keywords=City") > 0);
        ListView results = (ListView) search.findViewById(R.id.listViewSearchResult);
        assertTrue(results.isShown());
        // The first result row is a news item and opens its article.
        assertEquals(NewsDetailActivity.class, host.click(results.getChildAt(0)).getClass());
        host.back();

        ((EditText) search.findViewById(R.id.editTextSearchBar)).setText("Courier");
        // Searching a source name returns that source as the first row, with subscribe and enter
        // buttons.
        host.click(R.id.buttonSearchBar);
        host.click(results.getChildAt(0).findViewById(R.id.subscribeText));
        assertEquals(SubjectActivity.class, host.click(results.getChildAt(0).findViewById(R.id.enterText)).getClass());
        // The back presses step from the subject page to the search screen and on to the frame,
        // which then lists the newly subscribed source.
        host.click(R.id.btnBack);
        host.click(R.id.btnBack);
        assertEquals(frame, host.click(R.id.btnBack));
        assertTrue(AppHost.texts(frame).contains("Daily Courier"));
    }

    /** A searched text lands once at the top of the history; tapping it searches again; delete and clear (asked, then done) empty it. */
    @Test
    public void historyIsReusedDeletedAndCleared() throws Exception {
        AppHost host = new AppHost();
        host.startApp();
        SearchActivity search = (SearchActivity) host.click(R.id.btn_search);
        // park is searched twice, so the history must keep only one entry for it.
        for (String word : new String[] {"park", "rail", "park"}) {
            ((EditText) search.findViewById(R.id.editTextSearchBar)).setText(word);
            host.click(R.id.buttonSearchBar);
        }
        host.click(R.id.btnBack);
        ListView history = (ListView) search.findViewById(R.id.listViewSearchHistory);
        // The adapter has one row beyond the records, the clear row at the end, so there are 2
        // records.
        assertEquals(2, history.getAdapter().getCount() - 1);
        // The latest search, park, is at the top.
        assertEquals("park", ((SearchRecordListTextItem) history.getChildAt(0)).getItemText());
        // Row 1 is rail. Tapping it sends the second request with keywords=rail and moves rail to
        // the top.
        history.performItemClick(history.getChildAt(1), 1, 1);
        host.settle();
        assertEquals(2, host.server.count("keywords=rail"));
        assertTrue(search.findViewById(R.id.listViewSearchResult).isShown());

        host.click(R.id.btnBack);
        // Row 0 is now rail, so deleting it leaves only park in the stored records.
        host.click(history.getChildAt(0).findViewById(R.id.buttonSearchRecordListDelete));
        assertEquals(Arrays.asList("park"), texts(new SearchRecordEngine(search).getSearchRecordList()));
        // The last child is the clear row, and clearing asks for confirmation first.
        host.click(history.getChildAt(history.getChildCount() - 1));
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle();
        assertEquals(0, history.getAdapter().getCount() - 1);
        assertEquals(0, new SearchRecordEngine(search).getSearchRecordCount());
        // With no records the clear row shows a toast instead of a dialog, so the dialog record is
        // reset to tell the two cases apart.
        ShadowAlertDialog.reset();
        // Only the clear row is left, at index 0.
        host.click(history.getChildAt(0));
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(search.getString(R.string.no_search_history), ShadowToast.getTextOfLatestToast());
    }

    /** Suggestions need two or more entries, else the history stays; with the server unreachable neither suggestions nor results show, the history does, with the text kept; a late answer for an emptied field shows nothing over the history. */
    @Test
    public void suggestionsAndSearchWhenTheServerFailsOrHasNothing() throws Exception {
        AppHost host = new AppHost();
        host.startApp();
        SearchActivity search = (SearchActivity) host.click(R.id.btn_search);
        View suggestions = search.findViewById(R.id.searchPopupList);
        EditText edit = (EditText) search.findViewById(R.id.editTextSearchBar);
        View history = search.findViewById(R.id.listViewSearchHistory);
        // The server's suggestions for zzz are fewer than two, so the popup stays hidden and the
        // history shows.
        edit.setText("zzz");
        host.settle();
        assertTrue(host.server.count("wd=zzz") > 0);
        assertFalse(suggestions.isShown());
        assertTrue(history.isShown());

        // A free port, closed after its number is taken, so nothing answers there.
        ServerSocket free = new ServerSocket(0);
        System.setProperty("http.proxyPort", String.valueOf(free.getLocalPort()));
        free.close();
        edit.setText("park");
        host.settle();
        assertFalse(suggestions.isShown());
        host.click(R.id.buttonSearchBar);
        assertEquals(search.getString(R.string.error_network), ShadowToast.getTextOfLatestToast());
        assertTrue(history.isShown());
        // The failed search is still recorded in the history.
        assertEquals(Arrays.asList("park"), texts(new SearchRecordEngine(search).getSearchRecordList()));

        System.setProperty("http.proxyPort", String.valueOf(host.server.port()));
        // Back on the news server, "par" yields enough suggestions, including a news title.
        edit.setText("par");
        host.settle();
        assertTrue(suggestions.isShown());
        assertTrue(AppHost.texts(search).contains("City opens new riverside park"));

        // suggestions that come after the field was emptied leave the history showing
        edit.setText("park");
        // The field is emptied before settle, so the park request goes out but its answer arrives
        // after the field is already empty.
        edit.setText("");
        host.settle();
        assertTrue(host.server.count("wd=park") > 0);
        assertTrue(history.isShown());
        assertFalse(suggestions.isShown());
    }

    private static List<String> texts(List<SearchRecord> records) {
        List<String> out = new ArrayList<String>();
        // Keeps the engine's order of records.
        for (SearchRecord r : records) out.add(r.getSearchRecordText());
        return out;
    }

    /** A keyword is highlighted in the text's own casing; a request URL keeps the caller's parameters. */
    @Test
    public void highlightKeepsTheTextAndRequestUrlKeepsItsParameters() {
        // The match ignores case, and each hit keeps its own letters, City and city, inside the
        // font tag.
        assertEquals("<font color=16776960>City</font> opens, the <font color=16776960>city</font> sings",
                TextUtil.highlight("City opens, the city sings", "city"));
        // The caller's parameters are added after an ampersand, so the built URL already has a
        // query of its own.
        assertTrue(XMLDataNetwork.appendReqUrl("suggest", "wd=park").endsWith("&wd=park"));
    }
}
