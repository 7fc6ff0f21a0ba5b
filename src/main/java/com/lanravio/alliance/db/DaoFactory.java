/*
 * Holds one lazily opened greenDAO session for the whole process and a registry of change
 * listeners keyed by entity class. notifyDataChanged collects every listener registered under the
 * entity's class or any of its supertypes and delivers the change on the main thread. The registry
 * is guarded by its own lock, and callbacks run outside it.
 */
package com.lanravio.alliance.db;

import android.os.Handler;
import android.os.Looper;

import com.lanravio.alliance.FansApplaction;
import com.lanravio.alliance.db.greendao.DaoSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 全局唯一的greenDAO会话, 以及数据变化的监听
 */
public class DaoFactory {

    /** greenDAO数据库文件, 与ContentProvider使用的fans.db分开 */
    private static final String DB_NAME = "fans-greendao.db";

    /**
     * Values passed as what to onDataChanged, numbered as in DBListener's comment.
     */
    public static final int INSERT = 1;
    public static final int UPDATE = 2;
    public static final int DELETE = 3;
    public static final int CLEAR = 4;

    public interface DBListener {
        /**
         * @param what 1 insert, 2 update, 3 delete, 4 clear all
         */
        void onDataChanged(int what, List<?> data);
    }

    private static DaoSession session;
    private static final Map<Class<?>, List<DBListener>> listeners = new HashMap<Class<?>, List<DBListener>>();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Synchronized on the class so two threads asking at once cannot open the database twice; the
     * first call opens it writable and later calls reuse the session.
     */
    public static synchronized DaoSession sharedSessions() {
        if (session == null) {
            UpdateDaoMaster.UpdateDevOpenHelper helper = new UpdateDaoMaster.UpdateDevOpenHelper(FansApplaction.getInstance(), DB_NAME, null);
            session = new UpdateDaoMaster(helper.getWritableDatabase()).newSession();
        }
        return session;
    }

    public static void addListener(Class<?> entity, DBListener l) {
        synchronized (listeners) {
            List<DBListener> list = listeners.get(entity);
            if (list == null) {
                list = new ArrayList<DBListener>();
                listeners.put(entity, list);
            }
            // Adding the same listener twice under one class is ignored, but one listener can sit
            // under several classes.
            if (!list.contains(l)) list.add(l);
        }
    }

    /**
     * Removes the listener from the given class and from every class related to it (a listener
     * added for GDRecentMessage is also removed through RecentMessage).
     */
    public static void removeListener(Class<?> entity, DBListener l) {
        synchronized (listeners) {
            for (Map.Entry<Class<?>, List<DBListener>> e : listeners.entrySet()) {
                if (e.getKey().isAssignableFrom(entity) || entity.isAssignableFrom(e.getKey())) {
                    e.getValue().remove(l);
                }
            }
        }
    }

    /**
     * Tells the listeners of entity (and of its super classes) on the main thread.
     */
    public static void notifyDataChanged(Class<?> entity, final int what, final List<?> data) {
        final List<DBListener> targets = new ArrayList<DBListener>();
        synchronized (listeners) {
            for (Map.Entry<Class<?>, List<DBListener>> e : listeners.entrySet()) {
                // Example: a listener under Object matches every entity, and one stored under both
                // a class and its superclass is called twice for a single change.
                if (e.getKey().isAssignableFrom(entity)) targets.addAll(e.getValue());
            }
        }
        if (targets.isEmpty()) return;
        // Copied before delivery so later changes by the caller do not reach listeners; null
        // becomes an empty list.
        final List<?> copy = data == null ? new ArrayList<Object>() : new ArrayList<Object>(data);
        Runnable r = new Runnable() {
            @Override
            public void run() {
                for (DBListener l : targets) {
                    l.onDataChanged(what, copy);
                }
            }
        };
        // On the main thread listeners run before this method returns; from other threads they run
        // later, in the order posted.
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else mainHandler.post(r);
    }
}
