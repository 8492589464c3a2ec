/*
 * The community's local SQLite store: topics, the topics each user follows, and the users each
 * user follows. It opens the database of the context set up through ResFinder.initContext.
 * Calls run on the calling thread; loads hand their result to the listener before returning.
 */
package com.umeng.comm.core.db.ctrl.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.umeng.comm.core.beans.CommConfig;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.Topic;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.utils.ResFinder;

import java.util.ArrayList;
import java.util.List;

public class DatabaseAPI {

    /**
     * The file is opened per application context by the helper below.
     */
    public static final String DB_NAME = "umeng_comm.db";

    /**
     * One store for the current application context; getInstance replaces it when that context
     * changes.
     */
    private static DatabaseAPI sInstance;

    private final Context context;
    private final SQLiteOpenHelper helper;
    /**
     * Both are inner classes using this object's helper, so they keep writing to the store they
     * came from even after getInstance has made a new one.
     */
    private final TopicDBAPI topicDBAPI = new TopicDBAPI();
    private final FollowDBAPI followDBAPI = new FollowDBAPI();

    private DatabaseAPI(Context context) {
        this.context = context;
        // At version 1 onCreate runs only when the file does not exist yet; a schema change
        // reaches existing installs only through a higher version number and onUpgrade.
        helper = new SQLiteOpenHelper(context, DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE topics (id TEXT PRIMARY KEY, name TEXT)");
                // Composite keys allow each user and topic pair, and each user and followed user
                // pair, only once; the REPLACE inserts rely on that to overwrite instead of adding
                // rows.
                db.execSQL("CREATE TABLE followed_topics (uid TEXT, topic_id TEXT,"
                        + " PRIMARY KEY (uid, topic_id))");
                db.execSQL("CREATE TABLE followed_users (uid TEXT, user_id TEXT, name TEXT,"
                        + " icon_url TEXT, PRIMARY KEY (uid, user_id))");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * A new application context (the library set up again) gets its own store.
     */
    public static synchronized DatabaseAPI getInstance() {
        Context context = ResFinder.getApplicationContext();
        // Contexts are compared by reference: a different object closes the old helper and opens a
        // new one on the same file.
        if (sInstance == null || sInstance.context != context) {
            if (sInstance != null) {
                sInstance.helper.close();
            }
            sInstance = new DatabaseAPI(context);
        }
        return sInstance;
    }

    public TopicDBAPI getTopicDBAPI() {
        return topicDBAPI;
    }

    public FollowDBAPI getFollowDBAPI() {
        return followDBAPI;
    }

    public class TopicDBAPI {

        public void saveTopicsToDB(List<Topic> topics) {
            SQLiteDatabase db = helper.getWritableDatabase();
            // One transaction covers the whole list: every topic is written, or none when an
            // exception escapes; an empty list commits nothing.
            db.beginTransaction();
            try {
                for (Topic topic : topics) {
                    saveTopic(db, topic);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }

        public void saveFollowedTopicToDB(String uid, Topic topic) {
            List<Topic> topics = new ArrayList<Topic>();
            topics.add(topic);
            saveFollowedTopicsToDB(uid, topics);
        }

        /**
         * 保存话题, 并记为uid关注的话题
         */
        public void saveFollowedTopicsToDB(String uid, List<Topic> topics) {
            SQLiteDatabase db = helper.getWritableDatabase();
            db.beginTransaction();
            try {
                for (Topic topic : topics) {
                    // The topic row is written first so the join in loadTopicsFromDB can find its
                    // name.
                    saveTopic(db, topic);
                    ContentValues values = new ContentValues();
                    values.put("uid", uid);
                    values.put("topic_id", topic.id);
                    // Following a topic already followed overwrites the same row.
                    db.insertWithOnConflict("followed_topics", null, values,
                            SQLiteDatabase.CONFLICT_REPLACE);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }

        /**
         * 加载uid关注的话题
         */
        public void loadTopicsFromDB(String uid, Listeners.SimpleFetchListener<List<Topic>> listener) {
            List<Topic> topics = new ArrayList<Topic>();
            // The inner join returns only topics with both a follow row and a topics row; with no
            // ORDER BY the order is unspecified.
            Cursor cursor = helper.getReadableDatabase().rawQuery(
                    "SELECT t.id, t.name FROM followed_topics f JOIN topics t ON t.id = f.topic_id"
                            + " WHERE f.uid = ?", new String[] {uid});
            try {
                while (cursor.moveToNext()) {
                    Topic topic = new Topic();
                    topic.id = cursor.getString(0);
                    topic.name = cursor.getString(1);
                    // Every row comes from uid's follows, so each topic is marked followed;
                    // nextPage stays null.
                    topic.isFocused = true;
                    topics.add(topic);
                }
            } finally {
                cursor.close();
            }
            // Runs on the calling thread after the cursor is closed; an empty list is delivered
            // when uid follows nothing.
            listener.onComplete(topics);
        }

        public void deleteFollowedTopicFromDB(String uid, String topicId) {
            // Only uid's follow goes; the topic row stays for other users.
            helper.getWritableDatabase().delete("followed_topics", "uid = ? AND topic_id = ?",
                    new String[] {uid, topicId});
        }

        /**
         * 删除话题以及所有用户对它的关注
         */
        public void deleteTopicFromDB(String topicId) {
            SQLiteDatabase db = helper.getWritableDatabase();
            // Follows by every user are removed before the topic row itself.
            db.delete("followed_topics", "topic_id = ?", new String[] {topicId});
            db.delete("topics", "id = ?", new String[] {topicId});
        }

        /**
         * 删除已不存在的话题的本地数据
         */
        public void deleteTopicDataFromDB(String topicId) {
            // Does exactly what deleteTopicFromDB does.
            deleteTopicFromDB(topicId);
        }

        private void saveTopic(SQLiteDatabase db, Topic topic) {
            ContentValues values = new ContentValues();
            values.put("id", topic.id);
            values.put("name", topic.name);
            // A topic with an existing id gets its name overwritten.
            db.insertWithOnConflict("topics", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    public class FollowDBAPI {

        /**
         * 记为当前登录用户关注的用户
         */
        public void follow(CommUser user) {
            ContentValues values = new ContentValues();
            // The follower is whoever is logged in at call time, read from CommConfig.
            values.put("uid", CommConfig.getConfig().loginedUser.id);
            values.put("user_id", user.id);
            values.put("name", user.name);
            values.put("icon_url", user.iconUrl);
            // Following the same user again refreshes the stored name and icon.
            helper.getWritableDatabase().insertWithOnConflict("followed_users", null, values,
                    SQLiteDatabase.CONFLICT_REPLACE);
        }
    }
}
