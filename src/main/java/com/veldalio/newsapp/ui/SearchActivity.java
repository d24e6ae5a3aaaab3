/*
 * Runs a news search screen that swaps three panes in one layout: a suggestion popup, a history
 * list and a result list. Typed text goes to a JsonHandlerThread whose observer fills the popup.
 * Submitting, tapping a history entry or picking a suggestion all lead to onSearch, which saves
 * the term through SearchRecordEngine and asks NewsService for results. Two shared flags order
 * these paths: mIsSearching blocks a second search, and suggestion requests from typing, until the
 * response arrives, and mIsShowSuggestions keeps late suggestion responses from replacing the
 * pane. Back navigation steps from results or typed text back to the history before leaving.
 */
package com.veldalio.newsapp.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSONException;
import com.veldalio.newsapp.R;
import com.veldalio.newsapp.api.NewsService;
import com.veldalio.newsapp.api.model.News;
import com.veldalio.newsapp.data.NewsSearchListAdapter;
import com.veldalio.newsapp.fw.BaseActivity;
import com.veldalio.newsapp.init.Subscription;
import com.veldalio.newsapp.ui.search.OnClickSuggestionItemListener;
import com.veldalio.newsapp.ui.search.SearchBar;
import com.veldalio.newsapp.ui.search.SearchPopupList;
import com.veldalio.newsapp.ui.search.SearchRecord;
import com.veldalio.newsapp.ui.search.SearchRecordEngine;
import com.veldalio.newsapp.ui.search.SearchRecordListAdapter;
import com.veldalio.newsapp.ui.search.SearchRecordListTextItem;
import com.veldalio.newsapp.ui.search.SearchSuggestionListAdapter;
import com.veldalio.newsapp.utils.AppDialogUtils;
import com.selvara.suggestion.IJsonHandleObserver;
import com.selvara.suggestion.JsonHandlerThread;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Views and listeners are wired in onCreate, and the search state sits in the fields below. The
 * anonymous listeners read those fields directly, and the static suggestion observer reads them
 * through a weak reference.
 */
public class SearchActivity extends BaseActivity {

    private static final String TAG = SearchActivity.class.getSimpleName();
    private SearchBar mSearchBar = null;
    private ListView mHistoryListView = null;
    private ListView mResultListView;
    /**
     * Persists search terms, and is created in onCreate before updateSearchHistoryList reads from
     * it.
     */
    private SearchRecordEngine mSearchRecordEngine = null;

    // Search suggestion list
    private SearchPopupList mSuggestionsListView = null;
    /**
     * Holds the suggestion strings, and showJson replaces all its items on each response of two or
     * more entries.
     */
    private SearchSuggestionListAdapter mSugestionsListAdapter;

    private final ArrayList<News> mSearchResultList = new ArrayList<News>();
    private final ArrayList<Subscription> mMediaResultList = new ArrayList<Subscription>();
    /**
     * The adapter is built from these same list instances, so responses clear and refill them in
     * place and then notify it. Field initializers run in order, so both lists already exist when
     * the adapter is constructed.
     */
    private final NewsSearchListAdapter mSearchResultListAdapter = new NewsSearchListAdapter(this, mSearchResultList, mMediaResultList);
    /**
     * True from the start of an accepted onSearch until its response arrives, and while set,
     * onSearch returns at once and typing requests no suggestions.
     */
    private boolean mIsSearching = false;
    /**
     * Set when suggestions are requested and cleared when a search result arrives or the field is
     * emptied. This keeps a suggestion response that comes back after the results from hiding the
     * result list, or after the field was emptied from covering the history.
     */
    private boolean mIsShowSuggestions = false;
    /**
     * The term with apostrophes removed, which the response listener hands to the result adapter
     * as its keyword.
     */
    private String mSearchKeyWord = null;
    private SearchRecordListAdapter mHistoryRecordListAdapter = new SearchRecordListAdapter(this);

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_search);

        Button btnBack = (Button) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With results or suggestions showing, the button returns to the history, and only
                // when the history is already visible does it close the screen.
                if (mHistoryListView.getVisibility() != View.VISIBLE) {
                    showHistoryView();
                }else {
                    finish();
                    overridePendingTransition(R.anim.anim_activity_push_left_in, R.anim.anim_activity_push_right_out);
                }
            }
        });

        // Load search history
        mSearchRecordEngine = new SearchRecordEngine(this);
        // Order matters: the engine must exist before updateSearchHistoryList, and all three list
        // views must be found before showHistoryView changes the visibility of each.
        initSearchBar();
        initSuggestionListView();
        initHistoryListView();
        initSearchResultListView();
        updateSearchHistoryList();
        showHistoryView();
    }

    private void initSearchBar() {
        mSearchBar = (SearchBar) findViewById(R.id.searchbar);
        mSearchBar.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the bar requests suggestions for its current text, and this path does
                // not check mIsSearching.
                getSuggestion(mSearchBar.getSearchKeyworld());
            }
        });

        mSearchBar.setOnSearchSubmitListener(new SearchBar.OnSearchSubmitListener() {
            @Override
            public void onSubmit(String searchText) {
                onSearch(searchText);
            }
        });

        mSearchBar.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.i(TAG, "search bar text changed");
                final String text = s.toString();
                // Emptying the field clears the suggestion flag before showing the history, so a
                // suggestion response still in flight can no longer switch the pane away.
                if (TextUtils.isEmpty(text)) {
                    mIsShowSuggestions = false;
                    showHistoryView();
                } else {
                    // If listener run while onSearch disable getSuggestion
                    if (!mIsSearching) {
                        getSuggestion(text);
                    }
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
    }

    private void initSearchResultListView() {
        mResultListView = (ListView) findViewById(R.id.listViewSearchResult);
        mResultListView.setFastScrollEnabled(true);
        mResultListView.setAdapter(mSearchResultListAdapter);
    }

    private void initHistoryListView() {
        mHistoryListView = (ListView) findViewById(R.id.listViewSearchHistory);

        // Inflated without a parent and added as a list footer, so it sits below the records but
        // is not counted by the record adapter's getCount.
        RelativeLayout cleanButton = (RelativeLayout)LayoutInflater.from(this).inflate(
                R.layout.news_search_history_clean_bar, null, false);
        cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "Clear search result");
                // Only ask for confirmation when there is history to clear
                if (mHistoryRecordListAdapter.getCount() > 0) {
                    showConfirmClearHistoryDialog(SearchActivity.this);
                } else {
                    // With no records, the user only gets a toast and no dialog opens.
                    Toast.makeText(SearchActivity.this,
                            getResources().getString(R.string.no_search_history), Toast.LENGTH_SHORT).show();
                }
            }
        });

        mHistoryListView.addFooterView(cleanButton);
        mHistoryListView.setAdapter(mHistoryRecordListAdapter);
        // The footer is a row of this list too, and the instanceof check lets only record rows
        // start a search, with surrounding spaces trimmed from their text.
        mHistoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // click item
                if (view instanceof SearchRecordListTextItem) {
                    String text = ((SearchRecordListTextItem) view)
                            .getItemText().trim();
                    onSearch(text);
                }
            }

        });
    }

    private void initSuggestionListView() {
        mSugestionsListAdapter = new SearchSuggestionListAdapter(this);
        mSuggestionsListView = (SearchPopupList) findViewById(R.id.searchPopupList);
        mSuggestionsListView.setAdapter(mSugestionsListAdapter);
        mSuggestionsListView.setListener(new OnClickSuggestionItemListener() {
            @Override
            public void onClickSuggestionItem(String insertText) {
                // Picking a suggestion hides the popup, puts its text into the field and searches
                // for it at once.
                mSuggestionsListView.setVisibility(View.GONE);
                mSearchBar.setSearchEditText(insertText);
                onSearch(insertText);
            }
        });
    }

    public void updateSearchHistoryList() {
        // Rebuilds the history from storage: the adapter's list is emptied, refilled from the
        // engine and redrawn, so items added only to the adapter are replaced by what storage
        // holds.
        mHistoryRecordListAdapter.getSearchRecordList().clear();
        long iSearchRecordNum = mSearchRecordEngine.getSearchRecordCount();
        // Check database has history data
        if (iSearchRecordNum >= 0) {
            // A count of zero still passes the check, and loading then adds an empty list.
            loadSearchHistoryData(mHistoryRecordListAdapter);
        }
        mHistoryRecordListAdapter.notifyDataSetChanged();
    }

    private void loadSearchHistoryData(SearchRecordListAdapter listItemAdapter) {
        List<SearchRecord> list = mSearchRecordEngine.getSearchRecordList();
        // The engine's list is reversed before it is added, so the history shows records in the
        // opposite order from how the engine returns them.
        Collections.reverse(list);
        listItemAdapter.addAllItem(list);
    }

    private void getSuggestion(String keyWord) {
        mIsShowSuggestions = true;
        // Each call starts a new thread and nothing cancels earlier ones, so responses may come
        // back in any order and each is handled by its own observer.
        JsonHandlerThread jht = new JsonHandlerThread(this, keyWord);
        jht.setObserver(new SuggestionListObserver(this));
        jht.start();
    }

    /**
     * A static nested class holds no implicit reference to the activity, and the weak reference
     * lets the activity be collected while a suggestion thread still runs. The callbacks that use
     * the activity check it for null.
     */
    private static class SuggestionListObserver implements IJsonHandleObserver {

        private WeakReference<SearchActivity> mActivityReference;

        public SuggestionListObserver(SearchActivity activity) {
            mActivityReference = new WeakReference<SearchActivity>(activity);
        }

        @Override
        public void startGetJson() {

            SearchActivity activity = mActivityReference.get();
        }

        @Override
        public void notifyGetJsonError(int errcode) {
            // On an error the popup is only hidden, and the pane beneath it is left as it was.
            SearchActivity activity = mActivityReference.get();
            if (activity != null) {
                activity.mSuggestionsListView.setVisibility(View.GONE);
            }
        }

        @Override
        public void showJson(List<String> results) {
            SearchActivity activity = mActivityReference.get();
            if (activity != null) {
                // A null result hides the popup without touching the history or result panes.
                if (results == null) {
                    activity.mSuggestionsListView.setVisibility(View.GONE);
                    return;
                } else {
                    // This call runs before the size check. If mIsShowSuggestions is set it
                    // switches panes, so a list of zero or one entry goes back to the history.
                    activity.showSuggestionView();
                    int resultCount = results.size();
                    // One entry is treated like none: a response such as ["abc"] hides the popup
                    // and, if suggestions are still wanted, returns to the history.
                    if (resultCount == 0 || 1 == resultCount) {
                        activity.mSuggestionsListView.setVisibility(View.GONE);
                        if (activity.mIsShowSuggestions) {
                            activity.showHistoryView();
                        }
                    } else {
                        // The old items are cleared first, so the popup shows only this response.
                        activity.mSugestionsListAdapter.clearAllItem();
                        activity.mSugestionsListAdapter.addAllItem(results);
                        activity.mSugestionsListAdapter.notifyDataSetChanged();
                        activity.showSuggestionView();

                    }

                }
            }
        }

    }

    public void onSearch(String strSearch) {
        // A null term or a search already in flight is ignored, so a double submit makes a single
        // request.
        if (strSearch == null || mIsSearching) {
            return;
        }
        // Set before the search bar is edited below, so a text watcher callback during those edits
        // skips its suggestion request.
        mIsSearching = true;


        // Remove string "'"
        strSearch = strSearch.replaceAll("'", "");
        mSearchKeyWord = strSearch;

        // Apostrophes are stripped before the empty check, so input made only of them, such as
        // "''", counts as empty. In that case the keyboard is shown again and the flag is cleared
        // so another search can start.
        if (TextUtils.isEmpty(mSearchKeyWord)) {
            mSearchBar.dispSoftMethodInput(true);
            mIsSearching = false;
        } else {
            // Update current search string
            mSearchBar.setCurrentSearchText(strSearch);

            // Hide keyboard
            mSearchBar.dispSoftMethodInput(false);

            // Add into search history database
            SearchRecord sr = new SearchRecord(strSearch);

            // The term is saved to storage and appended to the visible adapter straight away, and
            // the next updateSearchHistoryList reloads the list from storage.
            mSearchRecordEngine.addSearchRecord(
                    sr); // save current search string into databse
            mHistoryRecordListAdapter.addItem(sr);

            // The loading dialog stays up until the response listener closes it, on success or
            // error alike.
            AppDialogUtils.showLoadingDialog(this);

            NewsService.SearchResponseListener listener = new NewsService.SearchResponseListener() {
                @Override
                public void onResponse(Exception e, List<News> items, List<Subscription> media) {
                    Log.i(TAG, "onResponse");
                    if (e == null) {
                        // A result ends suggestion display, so a suggestion response arriving
                        // after it can no longer hide the results.
                        mIsShowSuggestions = false;
                        // The lists are refilled in place because the adapter holds these same
                        // instances.
                        mSearchResultListAdapter.clearAssociateLists();
                        mSearchResultListAdapter.setKeyWord(mSearchKeyWord);

                        mSearchResultList.clear();
                        mMediaResultList.clear();
                        mSearchResultList.addAll(items);
                        mMediaResultList.addAll(media);

                        Log.i(TAG, "Show result");
                        mSearchResultListAdapter.notifyDataSetChanged();
                        showResultView();

                        // Check search result is empty
                        if (mSearchResultListAdapter.getCount() == 0) {
                            Toast.makeText(SearchActivity.this, R.string.news_search_no_result, Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        // The exception is rethrown only to pick a message by its type. A fastjson
                        // JSONException gets the data error toast, and anything else is reported
                        // as a network error, and both cases then return to the history.
                        try {
                            Log.e("NewsChannelFragment", "Exception occored ", e);
                            throw e;
                        } catch (JSONException jsonEx) {
                            Toast.makeText(SearchActivity.this, R.string.error_data, Toast.LENGTH_SHORT).show();
                        } catch (Exception networkEx) {
                            Toast.makeText(SearchActivity.this, R.string.error_network, Toast.LENGTH_SHORT).show();
                        }
                        showHistoryView();
                    }
                    // Both the flag and the dialog are reset on either branch, which lets onSearch
                    // accept the next term.
                    mIsSearching = false;
                    AppDialogUtils.closeLoadingDialog();
                }
            };
            getNewsService().requestSearch(listener, strSearch);
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        Log.i(TAG, "onBackPressed()");
        // Back steps down one level at a time: results go to the history, typed text is cleared,
        // any other pane goes to the history, and only a visible history with an empty field
        // leaves the screen.
        if (mResultListView.getVisibility() == View.VISIBLE) {
            mSearchResultListAdapter.clearAssociateLists();
            Log.i(TAG, "mSearchResultList.size() = " + Integer.toString(mSearchResultList.size()));
            showHistoryView();
        } else if (!TextUtils.isEmpty(mSearchBar.getSearchKeyworld())) {
            mSearchBar.setSearchEditText("");
            showHistoryView();
        } else if (mHistoryListView.getVisibility() != View.VISIBLE) {
            showHistoryView();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        // Every finish, including the one from the back button, plays the same slide-out
        // animation.
        super.finish();
        overridePendingTransition(R.anim.anim_activity_push_left_in, R.anim.anim_activity_push_right_out);
    }

    @Override
    protected void onResume() {
        // MobclickAgent.onResume here and onPause below are paired so the analytics library can
        // time each visit to this screen.
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Hide keyboard
        mSearchBar.dispSoftMethodInput(false);
        MobclickAgent.onPause(this);
        super.onPause();
    }

    private void showConfirmClearHistoryDialog(Activity currentAct) {
        // Only the positive button changes anything: it deletes every stored record and then
        // reloads the list, so the history empties.
        Dialog dialog = new AlertDialog.Builder(currentAct).setTitle(R.string.action_confirm_clear_search_history).setIcon(0)
                .setPositiveButton(R.string.action_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        mSearchRecordEngine.clearSearchRecord();
                        updateSearchHistoryList();
                    }
                })
                .setNeutralButton(R.string.action_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Do nothing, just close dialog
                    }
                }).create();
        dialog.show();
    }

    private void showSuggestionView() {
        // Guarded by the flag, so with it cleared this method changes nothing.
        if (mIsShowSuggestions) {
            mSuggestionsListView.setVisibility(View.VISIBLE);
            mHistoryListView.setVisibility(View.GONE);
            mResultListView.setVisibility(View.GONE);
        }
    }

    private void showHistoryView() {
        // Reloads the history from storage each time it is shown, so searches just made appear in
        // it.
        updateSearchHistoryList();
        mSuggestionsListView.setVisibility(View.GONE);
        mHistoryListView.setVisibility(View.VISIBLE);
        mResultListView.setVisibility(View.GONE);
    }

    /**
     * The list is reset to the top before it is made visible, so a new result set does not open at
     * the old scroll offset.
     */
    private void showResultView() {
        mSuggestionsListView.setVisibility(View.GONE);
        mHistoryListView.setVisibility(View.GONE);

        // Scroll to top
        mResultListView.scrollTo(0, 0);

        mResultListView.setVisibility(View.VISIBLE);
    }

}
