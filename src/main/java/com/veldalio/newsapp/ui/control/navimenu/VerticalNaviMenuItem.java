/*
 * Navigation menu row that inflates its own layout with an icon, a title and an English title, and
 * swaps the icon and title weight when selected. setItem stores both icon ids and setSelected
 * redraws from them, so setItem must come first for the selected icon to be known.
 */
package com.veldalio.newsapp.ui.control.navimenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldalio.newsapp.R;

/**
 * 左侧菜单列表项
 */
public class VerticalNaviMenuItem extends RelativeLayout {
    private RelativeLayout mRelativeLayout;
    private ImageView mItemImage;
    private TextView mItemText, mItemEnText;
    private int mImgResId, mSelectedImgResId;
    private boolean mSelected = false;

    public VerticalNaviMenuItem(Context context) {
        super(context);
        init(context);
    }

    public VerticalNaviMenuItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VerticalNaviMenuItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Inflates the row layout into this view itself and looks up its children.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.news_left_fragment_item, this);
        mItemImage = (ImageView) findViewById(R.id.left_menu_item_image);
        mItemText = (TextView) findViewById(R.id.left_menu_item_text);
        mItemEnText = (TextView) findViewById(R.id.left_menu_item_text_en);
        mRelativeLayout = (RelativeLayout) findViewById(R.id.left_menu_item);
    }

    public void setItem(int textId, int textEnId, int iconResId, int selectedIconResId) {
        mSelectedImgResId = selectedIconResId;
        mImgResId = iconResId;
        // Shows the normal icon even if the row is selected; a later setSelected call restores the
        // selected look.
        mItemImage.setBackgroundResource(iconResId);

        mItemText.setText(textId);
        mItemEnText.setText(textEnId);
    }

    /**
     * Text-only row: the icon is hidden, and any stored icon ids are left as they were.
     */
    public void setItem(int textId) {
        this.mItemText.setText(textId);
        mItemImage.setVisibility(GONE);
    }

    /**
     * Blank spacer row: hides the title and icon and stops the row from being enabled or focused.
     */
    public void setBlankItem() {
        mItemText.setVisibility(GONE);
        mItemImage.setVisibility(GONE);
        setEnabled(false);
        setFocusable(false);
    }

    /**
     * Does not call the superclass, so the selected state goes to the inner layout and text views
     * rather than to this view.
     */
    @Override
    public void setSelected(boolean selected) {
        this.mSelected = selected;
        refresh();
    }

    public String getText() {
        return mItemText.getText().toString();
    }

    private void refresh() {
        mRelativeLayout.setSelected(mSelected);
        mItemText.setSelected(mSelected);
        mItemEnText.setSelected(mSelected);

        // Selected rows use the selected icon and a fake-bold title; unselected rows go back to
        // the normal icon and regular weight.
        if (mSelected) {
            mItemImage.setBackgroundResource(mSelectedImgResId);
            mItemText.getPaint().setFakeBoldText(true);
        } else {
            mItemImage.setBackgroundResource(mImgResId);
            mItemText.getPaint().setFakeBoldText(false);
        }
    }
}
