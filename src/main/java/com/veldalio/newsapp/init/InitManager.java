/*
 * Fetches the startup data from NewsService, writes it into the channel, subject and subscription
 * stores on a new thread when its version is above the stored one, and reports the result back
 * through a Handler. Control runs from updateDataFormNetwork to the service callback, then
 * updateDataBaseTask, which keeps the data in appInitData and starts the thread; the thread runs
 * needUpdateDB, updateInitializeDataToDatabase and updateDatabaseVersion and posts a Request that
 * UpdateHandler hands to the listener. The singleton also holds a first-run flag and the stored
 * data version in two SharedPreferences files. The kept appInitData serves getSubjectList and
 * getSubscriptionList.
 */
package com.veldalio.newsapp.init;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.veldalio.newsapp.ThisNewsApp;
import com.veldalio.newsapp.api.NewsService;
import com.veldalio.newsapp.api.common.BaseResponse;
import com.veldalio.newsapp.init.db.SubjectDBEngine;
import com.veldalio.newsapp.init.db.SubscriptionDBEngine;

import java.util.ArrayList;
import java.util.List;

public class InitManager {

    /**
     * The what codes that UpdateHandler switches on to pick onError or onUpdateFinished.
     */
    public static final int UPDATE_DB_ERROR = 0;
    public static final int UPDATE_DB_OK = 1;
    public static final String KEY_FIRST_RUN = "china_news_app_first_run";
    public static final String SP_NAME_FIRST_RUN = "sp_app_first";
    /**
     * Used both as the name of the preference file and as the key inside it that holds the last
     * version written to the databases.
     */
    public static final String INITIALIZE_VERSION = "initialize_version";
    private static InitManager instance;
    private Context context;
    private SharedPreferences spFirstRun;
    private NewsService mNewsService;
    private AppInitData appInitData;
    private UpdateHandler updateHandler = null;

    /**
     * Synchronized lazy singleton: only the first call's context is used, and later contexts are
     * ignored.
     */
    public static synchronized InitManager getInstance(Context context) {

        assert context != null;
        if (instance == null) {
            instance = new InitManager(context);
        }
        return instance;
    }

    private InitManager(Context context) {

        // Keeping the application context stops the long-lived singleton from holding a
        // shorter-lived context.
        this.context = context.getApplicationContext();
        spFirstRun = context.getSharedPreferences(SP_NAME_FIRST_RUN, Context.MODE_PRIVATE);
        // The application object must be a ThisNewsApp, or this cast throws.
        mNewsService = ((ThisNewsApp) context.getApplicationContext()).getNewsService();
        // A Handler built with no looper argument binds to the looper of the constructing thread,
        // so listener callbacks run on whichever thread first called getInstance.
        updateHandler = new UpdateHandler(this);
    }

    public boolean isFirstRun() {

        // The default of true means every launch counts as the first until firstRunSuccess stores
        // false.
        return spFirstRun.getBoolean(KEY_FIRST_RUN, true);
    }

    public void firstRunSuccess() {

        SharedPreferences sp = context.getSharedPreferences(SP_NAME_FIRST_RUN, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(KEY_FIRST_RUN, false);
        // commit writes synchronously before returning, so a following isFirstRun already sees
        // false.
        editor.commit();
    }

    /**
     * The listener gets exactly one callback: onError for a network error, a response without
     * data or a failed database write, otherwise onUpdateFinished once the write is done or not
     * needed.
     */
    public void updateDataFormNetwork(final UpdateDatabaseListener listener) {
        mNewsService.getAppInitData(new NewsService.AppInitDataResponesListener() {
            @Override
            public void onResponse(Exception error, BaseResponse response) {
                if(error==null) {
                    // The response payload is cast to AppInitData; a null payload reaches the
                    // no-data branch inside updateDataBaseTask.
                    updateDataBaseTask((AppInitData) response.obj, new UpdateDatabaseListener() {
                        @Override
                        public void onUpdateFinished(AppInitData appInitData) {
                            listener.onUpdateFinished(appInitData);
                        }

                        @Override
                        public void onError(Exception e) {
                            listener.onError(e);
                        }
                    });
                }else{
                    listener.onError(error);
                }
            }
        });
    }

    private void updateDataBaseTask(final AppInitData appInitData_,final UpdateDatabaseListener listener) {

        // Stored before the thread starts, so getSubjectList and getSubscriptionList see the new
        // data even when the database write later fails.
        this.appInitData = appInitData_;
        new Thread() {
            @Override
            public void run() {
                if (appInitData_ != null) {
                    int newVersion = appInitData_.getVersion();
                    // Runs only when the server version is above the stored one; an equal or lower
                    // version leaves the database as it is and still reports it finished.
                    if (needUpdateDB(newVersion)) {
                        try {
                            // If any table write throws, the version is not stored, so
                            // needUpdateDB stays true and the next update tries again.
                            updateInitializeDataToDatabase(appInitData_);
                        updateDatabaseVersion(newVersion);
                        } catch (Exception e) {
                            Message msg = Message.obtain();
                            msg.what = UPDATE_DB_ERROR;
                            // Posts to the handler instead of calling the listener here, so
                            // onError runs on the handler's thread rather than this one.
                            msg.obj = new Request(listener,appInitData_,e);
                            updateHandler.sendMessage(msg);
                            e.printStackTrace();
                            return;
                        }
                    } else {
                        // The result is discarded; the call creates the selector singleton on this
                        // thread if none exists yet, which loads its channel list from the
                        // database.
                        NewsChannelSelector.getInstance(context).getSelectedNewsChannelList();
                    }

                    // Reached after a successful write and also when no write was needed, so both
                    // cases give onUpdateFinished.
                    Message msg = Message.obtain();
                    msg.what = UPDATE_DB_OK;
                    msg.obj = new Request(listener,appInitData_,null);
                    updateHandler.sendMessage(msg);
                } else {
                    // A response without data is reported as an error, so the listener still gets
                    // its one callback.
                    Message msg = Message.obtain();
                    msg.what = UPDATE_DB_ERROR;
                    msg.obj = new Request(listener,null,new IllegalStateException("no init data"));
                    updateHandler.sendMessage(msg);
                }

                super.run();
            }
        }.start();

    }

    private void updateInitializeDataToDatabase(AppInitData appInitData) {

        // Channels go through the selector so its in-memory list and its table change together;
        // subjects and subscriptions are written straight to their engines.
        NewsChannelSelector.getInstance(context).updateNewsChannelDB(appInitData.getChannelList());
        SubjectDBEngine subjectDBEngine = new SubjectDBEngine(context);
        subjectDBEngine.updateAllRecord(appInitData.getSubjectList());

        SubscriptionDBEngine subscriptionDBEngine = new SubscriptionDBEngine(context);
        // The map's values are copied into a list whose order follows the HashMap, not the server
        // response.
        subscriptionDBEngine.updateAllRecord(new ArrayList<>(appInitData.getSubscriptionList().values()));
    }

    private boolean needUpdateDB(int newVersion) {

        SharedPreferences sp = context.getSharedPreferences(INITIALIZE_VERSION, Context.MODE_PRIVATE);

        // The default of -1 makes any version of 0 or more trigger a write on first install; with
        // 5 stored, version 5 gives false and 6 gives true.
        int databaseVrs = sp.getInt(INITIALIZE_VERSION, -1);
        if (newVersion > databaseVrs) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Called only after all three table writes succeed, so the stored version never gets ahead of
     * the data.
     */
    private void updateDatabaseVersion(int version) {

        SharedPreferences sp = context.getSharedPreferences(INITIALIZE_VERSION, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(INITIALIZE_VERSION, version);
        editor.commit();
    }

    public List<Subject> getSubjectList() {
        // Null until the first updateDataBaseTask call has stored data.
        return appInitData!=null?appInitData.getSubjectList():null;
    }

    /**
     * Returns the subject's subscriptions in its id order: ids missing from the map, or whose
     * entry reports a different id, are skipped, and no stored data gives an empty list; the
     * subject and its id array must be non-null.
     */
    public List<Subscription> getSubscriptionList(Subject subject) {
        List<Subscription> list = new ArrayList<>(subject.getSubIdList().length);
        for(String id:subject.getSubIdList()){
            if(appInitData!=null&&appInitData.getSubscriptionList()!=null){
                Subscription subs = appInitData.getSubscriptionList().get(id);
                if(subs != null && id.equals(subs.getId())) {
                    list.add(subs);
                }
            }
        }
        return list;
    }

    /**
     * Carries the listener, the data and any error in Message.obj from the worker thread to
     * UpdateHandler.
     */
    class Request {

        public UpdateDatabaseListener listener;
        public AppInitData appInitData;
        public Exception error;
        public Request(UpdateDatabaseListener listener,AppInitData appInitData,Exception e) {

            this.listener = listener;
            this.appInitData = appInitData;
            this.error = e;
        }
    }

    /**
     * A static nested class, so the handler keeps no reference to the manager.
     */
    private static class UpdateHandler extends Handler {

        public UpdateHandler(InitManager instance) {

        }

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            // The cast holds because every message posted by updateDataBaseTask carries a Request.
            Request request= (Request)msg.obj;
            switch (msg.what) {
                case UPDATE_DB_ERROR:
                    if (request.listener != null) {
                        request.listener.onError(request.error);
                    }
                    break;

                case UPDATE_DB_OK:
                    if(request.listener!=null) {
                        request.listener.onUpdateFinished(request.appInitData);
                    }
                    break;
            }
        }

    }

    public interface UpdateDatabaseListener {

        void onUpdateFinished(AppInitData data);

        void onError(Exception e);
    }
}
