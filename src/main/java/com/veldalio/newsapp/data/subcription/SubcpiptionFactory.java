/*
 * Builds ISubcription objects whose getCursor lists the media of one channel as a MatrixCursor.
 * For the channel whose cid is "000", the subscription table supplies the mids. For any other
 * channel, the channel-media rows with that cid supply them. Those rows are joined with the whole
 * media table on mid through CursorJoiner. A match takes the media row's details, and a mid found
 * only on the left keeps the left row's own fields.
 */
package com.veldalio.newsapp.data.subcription;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.CursorJoiner;
import android.database.MatrixCursor;
import android.net.Uri;

import com.veldalio.newsapp.api.model.Channel;
import com.veldalio.newsapp.api.model.ChannelMedia;
import com.veldalio.newsapp.api.model.Media;
import com.veldalio.newsapp.api.model.SubscribeMain;

/**
 * this class is Factory Pattern that create a <code>ISubcription</code>.
 *
 */
public class SubcpiptionFactory {

    /**
     * Created on first use by getInstance and reused afterwards.
     */
    private static SubcpiptionFactory INSTANCE;

    /**
     * Compared as a string with Channel.getCid() to pick the subscription table as the join's left
     * side.
     */
    private static final String CHANNEL_ID_MYSUBSCRIPTION = "000";

    private static final Uri CHANNELMEDIA_URI = ChannelMedia.Columns.CONTENT_URI;

    private static final Uri MEDIA_URI = Media.Columns.CONTENT_URI;

    /**
     * Selection "cid=?", with the channel id bound as its only argument.
     */
    private static final String WHERE_CID_ARGS = "cid".concat("=?");

    /**
     * Join key column for both cursors handed to CursorJoiner.
     */
    private static final String[] CURSOR_ID = {"mid"};

    private SubcpiptionFactory() {
    }

    public static SubcpiptionFactory getInstance() {
        if (null == INSTANCE) {
            synchronized (SubcpiptionFactory.class) {
                INSTANCE = new SubcpiptionFactory();
            }
        }
        return INSTANCE;
    }

    /**
     * The returned object captures channel and runs its queries again on every getCursor call, so
     * each call reflects the current tables.
     */
    public ISubcription createSubcription(final Channel channel) {
        return new ISubcription() {

            @Override
            public Cursor getCursor(ContentResolver resolver) {
                Cursor channelmediaCursor;
                if (CHANNEL_ID_MYSUBSCRIPTION.equals(channel.getCid())) {
                    String mediaCenter_sortOrder = String.format("%s ASC ", "mid");
                    channelmediaCursor = resolver.query(SubscribeMain.Columns.CONTENT_URI,
                            null, null, null, mediaCenter_sortOrder);
                } else {
                    // Sorted by mid like the media query, as CursorJoiner needs both inputs sorted
                    // ascending on the join key.
                    channelmediaCursor = resolver.query(
                            CHANNELMEDIA_URI,
                            null, WHERE_CID_ARGS, new String[]{channel.getCid()}, String.format("%s ASC ", "mid"));
                }

                String media_sortOrder = String.format("%s ASC ", "mid");
                Cursor mediaCursor = resolver.query(MEDIA_URI, null, null, null, media_sortOrder);

                MatrixCursor matrixCursor = null;
                // A null or empty cursor on either side leaves matrixCursor null; moveToFirst
                // doubles as the emptiness test.
                if (null != channelmediaCursor && null != mediaCursor
                        && channelmediaCursor.moveToFirst() && mediaCursor.moveToFirst()) {
                    // Each row added below carries four values in mid, name, logo, description
                    // order, which must line up with these columns.
                    matrixCursor = new MatrixCursor(Media.Columns.INITIALIZE_QUERY_COLUMNS);
                    CursorJoiner cursorJoiner;
                    try {
                        cursorJoiner = new CursorJoiner(
                                channelmediaCursor, CURSOR_ID,
                                mediaCursor, CURSOR_ID);
                        // Example: left mids 1,3 and media mids 1,2 give BOTH for 1 (row from
                        // media), RIGHT for 2 (dropped) and LEFT for 3 (row from the left cursor),
                        // so rows come out ascending by mid.
                        for (CursorJoiner.Result joinerResult : cursorJoiner) {
                            switch (joinerResult) {
                                case BOTH:
                                    Media media = new Media.Builder(mediaCursor).build();
                                    matrixCursor.addRow(new Object[]{media.getMid(), media.getMname(), media.getMlogo(),
                                            media.getDescription()});
                                    break;
                                case LEFT:
                                    SubscribeMain mediaContainer = new SubscribeMain.Builder(channelmediaCursor).build();
                                    matrixCursor.addRow(new Object[]{mediaContainer.getMid(), mediaContainer.getMname(),
                                            mediaContainer.getMlogo(), mediaContainer.getDescription()});
                                case RIGHT:
                                    break;
                            }
                        }
                    } finally {
                        // Closed in finally so that a builder failure still releases both cursors;
                        // the rows already added to the MatrixCursor do not depend on them.
                        channelmediaCursor.close();
                        mediaCursor.close();
                    }

                } else {
                    if (null != channelmediaCursor) {
                        channelmediaCursor.close();
                    }
                    if (null != mediaCursor) {
                        mediaCursor.close();
                    }
                }

                // The result may be null, and both source cursors are closed either way.
                return matrixCursor;
            }
        };
    }

}
