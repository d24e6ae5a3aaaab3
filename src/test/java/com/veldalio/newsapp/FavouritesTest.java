/*
 * Checks favourites and reading history through the detail screen's favourite button and the
 * UserActivity reached from btn_fav. The first test favourites n1, finds it listed, opens it from
 * the list and deletes it, ending with no FavoritesDBEngine records; the second shows that a
 * second tap removes the favourite while history keeps the article until its clear dialog is
 * confirmed. list() unwraps a PullToRefreshListView to its inner ListView, whose positions count
 * the header views first.
 */
package com.veldalio.newsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;

import com.veldalio.newsapp.data.db.FavoritesDBEngine;
import com.veldalio.newsapp.ui.NewsDetailActivity;
import com.veldalio.newsapp.ui.UserActivity;
import com.veldalio.newsapp.ui.control.pullrefreshlistview.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 9: the article's favourite button; the right panel's user page lists favourites or history, opens, deletes, clears. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {
    static final String N1 = "City opens new riverside park";

    static ListView list(Activity activity, int id) {
        return ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
    }

    @Test
    public void favouriteIsListedOpenedAndDeleted() throws Exception {
        AppHost host = new AppHost();
        host.openArticle("n1");
        host.click(R.id.btnTitlebarFav);
        host.back();
        Activity user = host.click(R.id.btn_fav);
        assertEquals(UserActivity.class, user.getClass());
        assertTrue(AppHost.texts(user).contains(N1));

        ListView list = list(user, R.id.newslist);
        // Position getHeaderViewsCount() is the first favourite row after the headers; the clicked
        // view may be null here.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        Activity detail = host.settle();
        assertEquals(NewsDetailActivity.class, detail.getClass());
        assertTrue(AppHost.texts(detail).contains(N1));

        host.back();
        host.click(R.id.buttonFunc);
        // After buttonFunc is tapped, the delete button is looked up inside the first data row's
        // view.
        host.click(list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.buttonDel));
        assertFalse(AppHost.texts(user).contains(N1));
        assertEquals(0, new FavoritesDBEngine(user).getRecordCount());
    }

    @Test
    public void secondTapUnfavouritesAndHistoryClears() throws Exception {
        AppHost host = new AppHost();
        Activity detail = host.openArticle("n1");
        host.click(R.id.btnTitlebarFav);
        host.back();
        detail = host.openArticle("n1");
        host.click(R.id.btnTitlebarFav);
        assertFalse(new FavoritesDBEngine(detail).isExist("n1"));

        host.back();
        Activity user = host.click(R.id.btn_fav);
        assertFalse(AppHost.texts(user).contains(N1));
        host.click(R.id.buttonHistory);
        // Opening the article put it in history even though it is no longer a favourite.
        assertTrue(AppHost.texts(user).contains(N1));
        host.click(R.id.buttonFunc);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle();
        assertFalse(AppHost.texts(user).contains(N1));
        host.click(R.id.buttonHistory);
        assertFalse(AppHost.texts(user).contains(N1));
    }
}
