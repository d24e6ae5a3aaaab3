/*
 * The bar layout is inflated into this view, and both submit paths lead to one private submit,
 * which hands the trimmed text to the listener if one is set. Callers control the field through
 * setSearchEditText, setCurrentSearchText and dispSoftMethodInput. The field exists from
 * construction on, so these methods work right after it.
 */
package com.veldalio.newsapp.ui.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldalio.newsapp.R;

/**
 * The search field and its button, built from news_search_searchbar. The button or the keyboard's
 * action key submits the field's text; a click listener set on the bar goes to the field.
 */
public class SearchBar extends LinearLayout {

    public interface OnSearchSubmitListener {
        void onSubmit(String searchText);
    }

    private EditText mEditText = null;
    private OnSearchSubmitListener mListener = null;

    public SearchBar(Context context) {
        super(context);
        this.init();
    }

    public SearchBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.init();
    }

    private void init() {
        // attachToRoot is true, so the layout's views become children of this LinearLayout and the
        // findViewById calls below find them.
        LayoutInflater.from(this.getContext()).inflate(R.layout.news_search_searchbar, this, true);
        mEditText = (EditText) findViewById(R.id.editTextSearchBar);
        findViewById(R.id.buttonSearchBar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                submit();
                // Every editor action submits, whatever its id, and is reported as handled.
                return true;
            }
        });
    }

    private void submit() {
        if (mListener != null) {
            // Because the text is trimmed, blank input reaches the listener as an empty string,
            // and nothing here stops it.
            mListener.onSubmit(getSearchKeyworld());
        }
    }

    public void setOnSearchSubmitListener(OnSearchSubmitListener listener) {
        mListener = listener;
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        // The listener goes to the field only, and the bar itself keeps no click listener.
        mEditText.setOnClickListener(listener);
    }

    public EditText getEditText() {
        return mEditText;
    }

    public String getSearchKeyworld() {
        return mEditText.getText().toString().trim();
    }

    /** Sets the field's text with the cursor at its end. */
    public void setSearchEditText(String text) {
        mEditText.setText(text);
        // length() is the end of the new text, which puts the cursor after its last character.
        mEditText.setSelection(mEditText.length());
    }

    /** Shows the text being searched in the field, unless it is there already. */
    public void setCurrentSearchText(String text) {
        // The comparison uses the trimmed field text, so "news" does not replace a field holding "
        // news ". text must not be null, because equals is called on it.
        if (!text.equals(getSearchKeyworld())) {
            setSearchEditText(text);
        }
    }

    public void dispSoftMethodInput(boolean show) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (show) {
            // The field takes focus first so the keyboard has a view to attach to.
            mEditText.requestFocus();
            imm.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT);
        } else {
            // The keyboard is hidden by the token of the window the field is attached to.
            imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        }
    }
}
