/*
 * Plain LinearLayout subclass that the row views extend, adding only the two standard view
 * constructors.
 */
package com.veldalio.newsapp.ui.search;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class TextListItem extends LinearLayout {

    public TextListItem(Context context) {
        super(context);
    }

    public TextListItem(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

}
