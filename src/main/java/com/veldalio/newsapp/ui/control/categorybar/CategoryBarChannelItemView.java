/*
 * A single channel entry for the category bar: it inflates a layout holding a label and an arrow
 * image, styles the label, and shows the arrow only while the entry is selected. setChinnelText
 * gives one specific channel name its own red color list and every other name the default list.
 */
package com.veldalio.newsapp.ui.control.categorybar;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldalio.newsapp.R;

public class CategoryBarChannelItemView  extends RelativeLayout {

    private TextView mTextChannel;
    private ImageView mImageArrow;

    public CategoryBarChannelItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public CategoryBarChannelItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CategoryBarChannelItemView(Context context) {
        super(context);

        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.control_category_bar_item, this);
        mTextChannel = (TextView) findViewById(R.id.txtChannel);
        mImageArrow = (ImageView)findViewById(R.id.imgArrow);
        // The arrow starts hidden, so no entry looks selected until setSelected(true) is called.
        mImageArrow.setVisibility(View.INVISIBLE);
        mTextChannel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        mTextChannel.setTextColor(getContext().getResources().getColorStateList(R.color.text_category_bar));
        // Keeping the label non-clickable lets touches fall through to this item view, which is
        // where NewsChannelBar attaches its touch listener.
        mTextChannel.setClickable(false);
    }

    public TextView getChannelTextView(){
        return mTextChannel;
    }

    /**
     * INVISIBLE keeps the arrow's space, so the item's width does not change as selection moves.
     * super.setSelected also passes the state down to the label, so its color state list can
     * switch.
     */
    @Override
    public void setSelected(boolean select) {
        if (select){
            mImageArrow.setVisibility(View.VISIBLE);
        }else {
            mImageArrow.setVisibility(View.INVISIBLE);
        }
        super.setSelected(select);
    }

    /**
     * The else branch restores the default color list, so a name set later drops the red that an
     * earlier special name applied.
     */
    public void setChinnelText(String channalName) {
        if ("两会".equals(channalName)) {
            mTextChannel.setTextColor(getContext().getResources().getColorStateList(R.color.text_lianghui_red));
        } else {
            mTextChannel.setTextColor(getContext().getResources().getColorStateList(R.color.text_category_bar));
        }
        mTextChannel.setText(channalName);
    }
}
