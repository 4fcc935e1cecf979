/*
 * Stores XMPP chat rows, message rows and contact rows in one SQLite database. It offers them both
 * as reactive queries and as direct insert, update and delete calls. A single lazily built
 * instance wraps an XmppDatabaseHelper in a BriteDatabase scheduled on the RxJava io scheduler.
 * Writes first turn an entity into ContentValues through one of three private converters, which
 * reject or skip bad input, and then target the chat, message or contact table. Reads build SQL
 * with String.format, bind the user names as arguments and hand the cursor to a caller-supplied or
 * built-in mapper.
 */
package com.obvirio.xmpp.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.obvirio.common.BaseApplication;
import com.obvirio.xmpp.entity.XmppMessage;
import com.obvirio.xmpp.entity.XmppUser;
import com.obvirio.xmpp.mapper.LegacyMessageMapper;
import com.obvirio.xmpp.mapper.MessageCursorMapper;
import com.obvirio.xmpp.mapper.UserCursorMapper;
import com.obvirio.xmpp.service.CursorMapper;
import com.obvirio.xmpp.sqlbrite2.BriteDatabase;
import com.obvirio.xmpp.sqlbrite2.SqlBrite;

import io.reactivex.Observable;

import java.util.List;
import java.util.Locale;

public class XmppDao {
    /**
     * Shared by every query and write; it is created once in the constructor and released only by
     * close.
     */
    private final BriteDatabase database;

    /**
     * Private, so a DAO can only be obtained through getInstance; the helper needs the application
     * context, so BaseApplication must be ready before the first call.
     */
    private XmppDao() {
        XmppDatabaseHelper databaseHelper = new XmppDatabaseHelper(BaseApplication.getAppContext());
        SqlBrite sqlBrite = new SqlBrite.Builder().build();
        database = sqlBrite.wrapDatabaseHelper(databaseHelper, io.reactivex.schedulers.Schedulers.io());
    }

    /**
     * The JVM builds instance the first time InstanceHolder is touched, which is the first
     * getInstance call, and class initialization makes that happen once even across threads.
     */
    private static class InstanceHolder {
        private static XmppDao instance = new XmppDao();
    }

    /**
     * get singleton instance
     * @return singleton instance
     */
    public static XmppDao getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Maps a contact to the contact table columns. user_id is written only when id is positive, so
     * a user with id 0 or -1 leaves that column unset on insert and unchanged on update.
     */
    private ContentValues userToValues(XmppUser user) {
        if (user == null) return null;
        ContentValues contentValues = new ContentValues();
        contentValues.put("name", user.userName);

        contentValues.put("avatar", user.avatar);
        contentValues.put("gender", user.gender);
        contentValues.put("nick_name", user.nickName);
        contentValues.put("real_name", user.realName);
        if (user.id > 0) {
            contentValues.put("user_id", user.id);
        }
        contentValues.put("tel", user.tel);

        contentValues.put("time", user.saveTime);
        return contentValues;
    }

    /**
     * Builds a full message row. type and flowType are both required and throw
     * IllegalArgumentException when null. The row id is written only when positive, so new
     * messages let the autoincrement key choose one.
     */
    private ContentValues messageToValues(XmppMessage message) {
        if (message == null) return null;
        ContentValues contentValues = new ContentValues();
        if (message.type == null) {
			throw new IllegalArgumentException("The XmppMessage's type is null");
		}
        contentValues.put("type", message.type.getValue());
        if (message.flowType == null) {
            throw new IllegalArgumentException("The XmppMessage's flow type is null");
        }
        contentValues.put("body_type", message.bodyType);

        if (message.id > 0) {
            contentValues.put("id", message.id);
        }

        // user_from and user_to follow the direction. If local user alice receives from bob,
        // user_from is bob and user_to is alice. user_name and other_name always stay local and
        // remote.
        if (message.flowType == XmppMessage.FlowType.RECEIVE) {
            contentValues.put("user_from", message.otherUser);
            contentValues.put("user_to", message.user);
        } else {
            contentValues.put("user_from", message.user);
            contentValues.put("user_to", message.otherUser);
        }
        contentValues.put("flow_type", message.flowType.getValue());
        contentValues.put("user_name", message.user);
        contentValues.put("content", message.content);
        contentValues.put("other_name", message.otherUser);
        contentValues.put("result", message.result);
        contentValues.put("time", message.time);
        contentValues.put("duration", message.duration);

		return contentValues;
    }

    /**
     * Returns null instead of throwing for a non-CHAT message, so insertChat reports false for it.
     * It never writes type or result, which the chat table lacks, nor id, which the table assigns
     * itself.
     */
    private ContentValues chatMessageToValues(XmppMessage message) {
        if (message == null) return null;
        if(message.type != XmppMessage.Type.CHAT) return null;

        if (message.flowType == null) {
            throw new IllegalArgumentException("The XmppMessage's flow type is null");
        }
        ContentValues contentValues = new ContentValues();

        if (message.flowType == XmppMessage.FlowType.RECEIVE) {
            contentValues.put("user_from", message.otherUser);
            contentValues.put("user_to", message.user);
        } else {
            contentValues.put("user_from", message.user);
            contentValues.put("user_to", message.otherUser);
        }
        contentValues.put("user_name", message.user);
        contentValues.put("other_name", message.otherUser);

        contentValues.put("time", message.time);
        contentValues.put("duration", message.duration);
        contentValues.put("body_type", message.bodyType);
        contentValues.put("flow_type", message.flowType.getValue());

        contentValues.put("content", message.content);
        return contentValues;
    }
    /**
     * Emits the newest chat row between the local and remote user: ordering by time descending
     * with LIMIT 0, 1 keeps only the first row. The names are bound in the same order as the two
     * placeholders.
     */
    public <T extends XmppMessage, F extends  com.obvirio.xmpp.mapper.CursorMapper<T>> Observable<T>
    		queryLatestChat(F mapper, String localUser, String userName) {
    	String[] query = new String[] {"user_name = ? ","other_name = ? "};
    	// Joining the conditions yields "WHERE user_name = ? AND other_name = ? ORDER BY time DESC
    	// LIMIT 0, 1".
    	String sql = String.format(Locale.getDefault(),
                "SELECT * FROM %s WHERE %s ORDER BY %s %s LIMIT %d, %d",
                "chat",
                TextUtils.join("AND ", query),
                "time", "DESC",
                0,1);
    	return database.createQuery("chat", sql, localUser,userName).mapToOne(mapper);
    }
    /**
     * Pages through one conversation, newest first. With limit 20, offset 0 yields the 20 latest
     * rows and offset 20 yields the next 20.
     */
    public <T extends XmppMessage, F extends  LegacyMessageMapper<T>> Observable<List<T>> queryChatPage(F mapper, String localUser, String userName, int offset, int limit) {
    	String[] query = new String[] {"user_name = ? ","other_name = ? "};
    	String sql = String.format(Locale.getDefault(),
                "SELECT * FROM %s WHERE %s ORDER BY %s %s LIMIT %d offset %d",
                "chat",
                TextUtils.join("AND ", query),
                "time", "DESC",
                limit,offset);
    	return database.createQuery("chat", sql, localUser,userName).mapToListWithCompleted(mapper);
    }

    /**
     * Returns all message rows of one local user in chronological order, oldest first, as a list.
     */
    public <T extends XmppMessage, F extends  MessageCursorMapper<T>> Observable<List<T>> queryMessages(F mapper,  String user) {
        String sql = String.format(Locale.getDefault(),
                "SELECT * FROM %s WHERE %s ORDER BY %s %s",
                "message",
                "user_name = ? ",
                "time","ASC");
        return database.createQuery("message", sql, user).mapToList(mapper);
    }

    /**
     * Emits the message row for the user pair, falling back to mapper.defaultEntity() when no row
     * matches.
     */
    public <T extends XmppMessage, F extends  MessageCursorMapper<T>> Observable<T> queryMessage(F mapper,  String user,  String other) {
        String[] query = new String[] {"user_name = ? ","other_name = ? "};
        String sql = String.format(Locale.getDefault(),
                "SELECT * FROM %s WHERE %s",
                "message",
                TextUtils.join("AND ", query));
        return database.createQuery("message", sql, user,other).mapToOneOrDefault(mapper,mapper.defaultEntity());
    }

    /**
     * Looks up a contact by name. When none exists, the built-in default XmppUser with id -1 is
     * emitted, so id -1 marks the fallback.
     */
    public Observable<XmppUser> queryUser(String userName) {
        String sql = String.format(Locale.getDefault(),
                "SELECT * FROM %s WHERE %s",
                "contact",
                "name = ?");
        XmppUser defaultUser = new XmppUser();
        defaultUser.id = -1;
        return database.createQuery("contact", sql, userName).mapToOneOrDefaultWitComleted(new UserCursorMapper<XmppUser>() {
            @Override
            public XmppUser newEntity() {
                return new XmppUser();
            }
        }, defaultUser);
    }

    /**
     * True only if at least one row with that id was removed.
     */
    public boolean deleteMessage(int id) {
        return database.delete("message", "id = ?", String.valueOf(id)) > 0;
    }

    /**
     * The where clause uses the id argument, while message.id, if positive, is also written into
     * the id column.
     */
    public boolean updateMessage(long id,XmppMessage message) {
        ContentValues values = messageToValues(message);
        if(values == null) return false;
        return database.update("message",
                values,
                "id = ?",
                new String[]{String.valueOf(id)}) > 0;
    }
    /**
     * CONFLICT_REPLACE lets an insert that clashes with an existing key replace that row. Since
     * chatMessageToValues sends no id, each call normally adds a new row.
     */
    public boolean insertChat(XmppMessage message) {
        ContentValues values = chatMessageToValues(message);
        if(values == null) return false;
        return database.insert("chat", values,SQLiteDatabase.CONFLICT_REPLACE) > 0;
    }

    /**
     * This is a plain insert. The contact table has no key or unique constraint, so inserting the
     * same name twice stores two rows.
     */
    public boolean insertUser(XmppUser user) {
        if (user == null) return false;
        ContentValues values = userToValues(user);
        if(values == null) return false;
        return database.insert("contact", values) > 0;
    }

    /**
     * Matches rows on the old name passed as user and writes newUser.userName into them, so this
     * can rename a contact. String.valueOf turns a null user into the text "null".
     */
    public boolean updateUser(String user, XmppUser newUser) {
        if (newUser == null) return false;
        ContentValues values = userToValues(newUser);
        if(values == null) return false;
        return database.update("contact",
                values,
                "name = ?",
                new String[]{String.valueOf(user)}) > 0;
    }

    /**
     * Synchronous counterpart of queryUser: it maps only the first row and returns null when
     * nothing matches. The cursor is closed in finally on every path.
     */
    public XmppUser getUserByName(String userName) {
        String sql = String.format(Locale.getDefault(),
                "SELECT * FROM %s WHERE %s",
                "contact",
                "name = ?");
        XmppUser defaultUser = new XmppUser();
        defaultUser.id = -1;
        Cursor cursor = database.query(sql, userName);
        try {
        if(cursor.moveToFirst()) {
            return CursorMapper.instance().mapCursor(cursor, new UserCursorMapper<XmppUser>() {
                @Override
                public XmppUser newEntity() {
                    return new XmppUser();
                }
            });
        }
        return null;
        } finally {
            cursor.close();
        }
    }
    /**
     * getInstance never rebuilds the instance, so after this the singleton keeps holding the
     * closed database.
     */
    public void close() {
        if(database != null) {
            database.close();
        }
    }
	/**
	 * CONFLICT_IGNORE makes a clash on the id key return -1 instead of throwing. Re-inserting a
	 * message whose positive id is already stored therefore returns false and leaves the old row
	 * untouched.
	 */
	public boolean insertMessage(XmppMessage message) {
        ContentValues values = messageToValues(message);
        if(values == null) return false;
        return database.insert("message", values,SQLiteDatabase.CONFLICT_IGNORE) > 0;
	}
}
