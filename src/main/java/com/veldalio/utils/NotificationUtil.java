package com.veldalio.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

/**
 * Abstract class that can be used for sending notification.
 *
 * @param <DataType>
 *            The data type of the notification item source
 */
public abstract class NotificationUtil<DataType> {
    protected Context mContext;
    private NotificationManager mNotificationManager;

    /**
     * Create and initialize notification manager
     *
     * @param ctx
     *            The context to show notification
     */
    public NotificationUtil(final Context ctx) {
        mContext = ctx;
        mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Send the notification
     *
     * @param item
     *            The item preset in notification
     * @param toActivityType
     *            The activity type of the notification target
     */
    public void send(final DataType item, final Class<?> toActivityType, final int requestCode, final Bundle bundle) {
        // The long id is cut to an int, so two ids that differ only in their high 32 bits replace
        // each other's notification.
        mNotificationManager.notify((int) getId(item), getNotification(item, toActivityType, requestCode, bundle));
    }

    /**
     * Send the notification
     *
     * @param item
     *            The item preset in notification
     */
    public void send(final DataType item) {
        // This passes a null activity type and a null bundle, so getNotification must handle
        // nulls.
        this.send(item, null, 0, null);
    }

    /**
     * This method must provide the matching notification consisting item
     * metadata to send via Android notification manager.
     *
     * @param item
     *            The item for designated type
     * @return Notification that matches service request or null.
     */
    protected abstract Notification getNotification(final DataType item, final Class<?> toActivityType, final int requestCode, final Bundle bundle);

    /**
     * This method must provide int id metadata that will be used to inform
     * Android notification manager about id of sent notification to check if it
     * should be updated or displayed.
     *
     * @param item
     *            Item which contains id informations. Cannot be null.
     * @return Long id of service request.
     */
    protected abstract long getId(final DataType item);
}
