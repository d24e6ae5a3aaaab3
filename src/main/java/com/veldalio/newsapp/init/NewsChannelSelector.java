/*
 * Process-wide singleton holding the full list of channels, loaded from NewsChannelDBEngine when
 * it is built and replaced wholesale by updateNewsChannelDB. A read-write lock guards the list:
 * readers copy it under the read lock and a replacement swaps it under the write lock. The
 * database write happens after the write lock is released, so readers can see the new list before
 * the table has finished changing.
 */
package com.veldalio.newsapp.init;

import android.content.Context;

import com.veldalio.newsapp.init.db.NewsChannelDBEngine;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class NewsChannelSelector {

    private static NewsChannelSelector instance;
    private Context context;
    private NewsChannelDBEngine channelDbEngine = null;
    private List<NewsChannel> allNewsChannelList = null;
    private ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock();

    private NewsChannelSelector(Context context) {
        assert context != null;
        setContext(context.getApplicationContext());
        channelDbEngine = new NewsChannelDBEngine(context);
        initData();
    }

    public static synchronized NewsChannelSelector getInstance(Context context) {
        if (instance == null) {
            instance = new NewsChannelSelector(context);
        }
        return instance;
    }

    /**
     * Keeps channels whose selected flag is true, in list order: channels A (selected), B (not)
     * and C (selected) give [A, C].
     */
    public List<NewsChannel> getSelectedNewsChannelList() {

        rwLock.readLock().lock();
        List<NewsChannel> selectedNewsChannelList = new ArrayList<>(allNewsChannelList.size());
        for (NewsChannel channel : allNewsChannelList) {
            if (channel.isSelected()) {
                selectedNewsChannelList.add(channel);
            }
        }
        rwLock.readLock().unlock();

        return selectedNewsChannelList;
    }

    /**
     * A shallow copy: callers can reorder it freely, but the NewsChannel objects are shared, so
     * setSelected on one changes the selector's state.
     */
    public List<NewsChannel> getAllNewsChannelList() {

        rwLock.readLock().lock();
        List<NewsChannel> all = new ArrayList<>(allNewsChannelList.size());
        for(NewsChannel channel:allNewsChannelList){
            all.add(channel);
        }
        rwLock.readLock().unlock();

        return all;
    }

    public void updateNewsChannelDB(List<NewsChannel> allNewsChannelList) {

        rwLock.writeLock().lock();
        if(this.allNewsChannelList!=null) {
            // Clears the old list in place; it is the selector's own copy, never the caller's.
            this.allNewsChannelList.clear();
        }
        // Copies the caller's list, so later changes to it do not reach the selector.
        this.allNewsChannelList = new ArrayList<>(allNewsChannelList);
        rwLock.writeLock().unlock();

        // The database gets the caller's list and is written outside the lock.
        channelDbEngine.updateAllRecord(allNewsChannelList);
    }

    private void initData() {

        rwLock.writeLock().lock();
        // Taking the write lock here keeps the first load under the same lock as every later
        // replacement.
        allNewsChannelList = channelDbEngine.getRecordList();
        rwLock.writeLock().unlock();
    }

    public Context getContext() {
        return context;
    }

    private void setContext(Context context) {
        this.context = context;
    }
}
