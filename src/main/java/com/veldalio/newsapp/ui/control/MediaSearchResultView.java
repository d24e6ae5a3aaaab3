/*
 * Shows one media search result: a name with the search keyword highlighted, a logo image or a
 * text fallback, and either subscribe or enter controls. setMedia asks the subscription content
 * provider whether a row with the media's mid exists, and it picks the controls from that answer.
 * Tapping a subscribe control inserts the media into that provider unless a row already exists. It
 * then switches to the enter controls and flags the subscription screen for refresh. Child views
 * are found in onFinishInflate, so the view must be inflated from a layout holding those ids
 * before setMedia or the listeners are used.
 */
package com.veldalio.newsapp.ui.control;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldalio.newsapp.R;
import com.veldalio.newsapp.api.model.Media;
import com.veldalio.newsapp.api.model.SubscribeMain;
import com.veldalio.newsapp.ui.fragment.SubscribeMainFragment;
import com.veldalio.newsapp.utils.TextStyleUtils;

public class MediaSearchResultView extends RelativeLayout {
    /**
     * Media last passed to setMedia; the subscribe click reads it to build the stored row.
     */
    private Media mMedia;
    private ImageView mImageView;
    private AutoResizeTextView mLogoView;
    private TextView mMediaName;
    private ContentResolver mResolver;

    /**
     * Selection used for both provider queries; its single placeholder is bound to a media mid.
     */
    private final static String WHERE_MID = "mid=?";

    public MediaSearchResultView(Context context) {
        this(context, null);
        init(context);
    }

    public MediaSearchResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mResolver = context.getContentResolver();
    }

    /**
     * Runs after the children are inflated, so these lookups can't move into the constructors.
     * Both subscribe controls share one listener.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findViewById(R.id.subscribeImage).setOnClickListener(mSubscribeListener);
        findViewById(R.id.subscribeText).setOnClickListener(mSubscribeListener);
        mImageView = (ImageView)findViewById(R.id.image);
        mLogoView = (AutoResizeTextView)findViewById(R.id.logoText);
        mMediaName = (TextView)findViewById(R.id.mediaName);
    }

    /**
     * The enter icon, the enter label and the content area all run the same caller-supplied
     * action.
     */
    public void setOnEnterClickListener(OnClickListener lisetener) {
        findViewById(R.id.enterImage).setOnClickListener(lisetener);
        findViewById(R.id.enterText).setOnClickListener(lisetener);
        findViewById(R.id.mediaContent).setOnClickListener(lisetener);
    }

    /**
     * The subscription lookup uses the argument before the field is assigned; its result is
     * applied only after the name and logo are filled.
     */
    public void setMedia(Media media, String keyWord) {
        boolean subscribestatus = getSubscribeStatus(media.getMid());
        mMedia = media;
        if (mMediaName != null && mMedia != null) {
            {
                // redKeyWord returns markup that Html.fromHtml turns into styled text. When it
                // returns null, the name view keeps whatever text it had before.
                String redName = TextStyleUtils.redKeyWord(mMedia.getMname(), keyWord);
                if (redName != null) {
                    mMediaName.setText(
                            Html.fromHtml(
                                    redName
                            )
                    );
                }
            }

            Uri logoUri = null;
            // An empty or unparsable logo string leaves logoUri null, which selects the text logo
            // below; parse exceptions are swallowed for that reason.
            try {
                if (!TextUtils.isEmpty(mMedia.getMlogo())) {
                    logoUri = Uri.parse(mMedia.getMlogo());
                }
            } catch (Exception e) {
            }
            // INVISIBLE rather than GONE keeps the hidden view's space, so the image and the text
            // logo occupy the same slot.
            if (logoUri != null) {
                mImageView.setImageURI(logoUri);
                mImageView.setVisibility(View.VISIBLE);
                mLogoView.setVisibility(View.INVISIBLE);
            } else {
                mImageView.setVisibility(View.INVISIBLE);
                mLogoView.setText(mMedia.getMname());
                mLogoView.setVisibility(View.VISIBLE);
            }
            subscribe(subscribestatus);
        }
    }

    public Media getMedia() {
        return mMedia;
    }

    /**
     * true shows the enter pair and hides the subscribe pair; false does the reverse. INVISIBLE
     * keeps the row layout from shifting when the pairs swap.
     */
    public void subscribe(boolean isSubsribe) {
        if (isSubsribe) {
            findViewById(R.id.subscribeImage).setVisibility(View.INVISIBLE);
            findViewById(R.id.subscribeText).setVisibility(View.INVISIBLE);
            findViewById(R.id.enterImage).setVisibility(View.VISIBLE);
            findViewById(R.id.enterText).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.subscribeImage).setVisibility(View.VISIBLE);
            findViewById(R.id.subscribeText).setVisibility(View.VISIBLE);
            findViewById(R.id.enterImage).setVisibility(View.INVISIBLE);
            findViewById(R.id.enterText).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The row is stored before the UI switches to the enter controls and before the subscription
     * screen is told to reload.
     */
    private final OnClickListener mSubscribeListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            saveMedia();
            subscribe(true);
            SubscribeMainFragment.setNeedRefresh();
        }
    };

    /**
     * Does nothing without a media or with an empty mid. It queries for an existing row with this
     * mid and inserts only when the cursor is empty, so repeated taps add no duplicates. The
     * cursor is closed in finally even if the insert throws.
     */
    private void saveMedia() {
        if (mMedia != null && !TextUtils.isEmpty(mMedia.getMid())) {
            Cursor c = null;
            try {
                String where = WHERE_MID;
                c = mResolver.query(SubscribeMain.Columns.CONTENT_URI,
                        new String[]{"mid"},
                        where,
                        new String[]{mMedia.getMid()},
                        null);
                if (!c.moveToFirst()) {
                    SubscribeMain main = new SubscribeMain.Builder()
                            .setMid(mMedia.getMid())
                            .setMname(mMedia.getMname())
                            .setMlogo(mMedia.getMlogo())
                            .setDescription(mMedia.getDescription())
                            .build();
                    mResolver.insert(SubscribeMain.Columns.CONTENT_URI, main.createContentValues());
                }
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }
    }

    /**
     * Returns true when the provider has at least one row for mid, since moveToFirst is false on
     * an empty cursor.
     */
    private boolean getSubscribeStatus(String mid) {
        Cursor c = null;
        boolean isSubScribe = false;
        String where = WHERE_MID;
        // an unbound parameter compares against NULL, so a null mid matches nothing
        String[] whereArgs = mid != null ? new String[]{mid} : null;
        try {
            c = mResolver.query(SubscribeMain.Columns.CONTENT_URI,
                    new String[]{"mid"},
                    where,
                    whereArgs,
                    null);
            isSubScribe = c.moveToFirst();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return isSubScribe;
    }
}
