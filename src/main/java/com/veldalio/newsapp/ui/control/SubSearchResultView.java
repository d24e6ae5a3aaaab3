/*
 * Row in subscription search results that shows a media's logo, or its name as text when there is
 * no logo, its name with the keyword highlighted, and either a subscribe control or an enter
 * control. setSubscritpion reads from MySubscriptionDBEngine whether the media is already saved
 * and picks which control pair to show. Tapping subscribe stores the media, switches to the enter
 * pair and flags SubscribeMainFragment to refresh. The caller supplies the enter action through
 * setOnEnterClickListener. Views are found in onFinishInflate, so the row must come from XML.
 */
package com.veldalio.newsapp.ui.control;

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
import com.veldalio.newsapp.init.MySubscription;
import com.veldalio.newsapp.init.Subscription;
import com.veldalio.newsapp.init.db.MySubscriptionDBEngine;
import com.veldalio.newsapp.ui.fragment.SubscribeMainFragment;
import com.veldalio.newsapp.utils.TextStyleUtils;

/**
 * 
 * ClassName: SubSearchResultView
 * @Description: 订阅搜索的结果显示界面
 *        
 */
public class SubSearchResultView extends RelativeLayout {

    private ImageView mImageView;

    private AutoResizeTextView mLogoView;
    private TextView mMediaName;
    /**
     * Set by setSubscritpion and read by saveMedia and getMedia.
     */
    private Subscription mMedia;

    public SubSearchResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SubSearchResultView(Context context) {
        this(context, null);
    }

    /**
     * @see android.view.View#onFinishInflate()
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The subscribe image and text share one listener.
        findViewById(R.id.subscribeImage).setOnClickListener(mSubscribeListener);
        findViewById(R.id.subscribeText).setOnClickListener(mSubscribeListener);

        mImageView = (ImageView) findViewById(R.id.image);
        mLogoView = (AutoResizeTextView) findViewById(R.id.logoText);

        mMediaName = (TextView)findViewById(R.id.mediaName);
    }

    /**
     * The enter image, the enter text and the whole content area all get the caller's listener, so
     * tapping the row body also enters.
     */
    public void setOnEnterClickListener(OnClickListener lisetener){
        findViewById(R.id.enterImage).setOnClickListener(lisetener);
        findViewById(R.id.enterText).setOnClickListener(lisetener);
        findViewById(R.id.mediaContent).setOnClickListener(lisetener);
    }

    public void setSubscritpion(Subscription media, String keyWord) {
        // The id is read before the null check below, so media must not be null; the status is
        // queried from the database on every bind.
        boolean subscribestatus = getSubscribeStatus(media.getId());
        mMedia = media;
        // mMediaName is null if the row was not inflated from XML, and then nothing is updated.
        if(mMediaName != null && mMedia != null ) {

            String redName = TextStyleUtils.redKeyWord(mMedia.getName(),keyWord);
            if(redName != null){
                mMediaName.setText(Html.fromHtml(redName));
            }

            Uri uri = null;
            // A parse failure is ignored and leaves uri null, so an empty or unparsable logo falls
            // back to the name text.
            try {
                if (!TextUtils.isEmpty(mMedia.getLogo())) {
                    uri = Uri.parse(mMedia.getLogo());
                }
            } catch (Exception e) {
            }
            if (uri != null) {
                mImageView.setImageURI(uri);
                mImageView.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps the logo slot's space, so the row layout does
                // not shift between the two cases.
                mLogoView.setVisibility(View.INVISIBLE);
            } else {
                mImageView.setVisibility(View.INVISIBLE);
                mLogoView.setText(mMedia.getName());
                mLogoView.setVisibility(View.VISIBLE);
            }
            // The button state is applied only when the row was actually filled.
            subscribe(subscribestatus);
        }
    }

    public Subscription getMedia() {
        return mMedia;
    }

    private final OnClickListener mSubscribeListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // saveMedia may return without storing anything, but the button still switches and the
            // refresh flag is still set.
            saveMedia();
            subscribe(true);
            SubscribeMainFragment.setNeedRefresh();
        }
    };

    /**
     * true shows the enter pair and hides the subscribe pair; false does the reverse, and both
     * pairs keep their layout space.
     */
    public void subscribe(boolean isSubsribe) {
        if(isSubsribe) {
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

    private void saveMedia() {
        // Nothing is stored without a media or with an empty id.
        if (mMedia == null || TextUtils.isEmpty(mMedia.getId())) {
            return;
        }

        Cursor oldCursor = null;
        try {
            // Stores a MySubscription built from the current media.
            new MySubscriptionDBEngine(getContext()).addRecord(new MySubscription(mMedia));
        } finally {
            if (oldCursor != null) {
                oldCursor.close();
            }
        }
    }

    /**
     * True when my subscriptions (the gallery's store) hold this id.
     */
    private boolean getSubscribeStatus(String mid) {
        return new MySubscriptionDBEngine(getContext()).getRecord(mid) != null;
    }

}
