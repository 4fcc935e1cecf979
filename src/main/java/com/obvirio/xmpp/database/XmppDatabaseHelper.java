/*
 * Opens the Xmpp.db SQLite file with a schema version chosen by the app's client type. A static
 * block reads the "client" meta-data value from the manifest once, at class load, and maps
 * teacher, student and merchant to versions 2, 3 and 1. onCreate builds the chat, message and
 * contact tables. onUpgrade uses the same client value to decide whether to rebuild the contact
 * table, which migrateContactTable does by renaming, recreating and copying.
 */
package com.obvirio.xmpp.database;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.obvirio.common.BaseApplication;

public class XmppDatabaseHelper extends SQLiteOpenHelper{
    /**
     * Passed to SQLiteOpenHelper. The static block reassigns it before any constructor runs.
     */
    private static int version = 1;

    private static String clientType;

    static {
        // Any exception thrown here escapes a static initializer, so loading the class fails with
        // ExceptionInInitializerError, and XmppDao cannot be built either.
        try {
            Context context = BaseApplication.getAppContext();
            //获取应用的 meta-data
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            //获取编译环境客户端类型
            clientType = appInfo.metaData.getString("client");
            if(TextUtils.isEmpty(clientType)) {
                throw new NullPointerException("client value is null, please be sure you have configured in manifest.xml");
            }

            switch (clientType) {
                case "teacher":
                    version = 2;
                    break;
                case "student":
                    version = 3;
                    break;
                case "merchant":
                    version = 1;
                    break;
                default:
                    throw new IllegalStateException("client value is illegal, it should be one of [student,teacher,merchant]");
            }
        } catch (PackageManager.NameNotFoundException nameNotFound) {
            nameNotFound.printStackTrace();
            throw new IllegalStateException("Cannot get ApplicationInfo, are you sure to have offered right packageName?");
        }
    }

    public XmppDatabaseHelper(Context context) {
        // When the file's stored version is lower than the chosen version, SQLiteOpenHelper calls
        // onUpgrade.
        super(context, "Xmpp.db", null, version);
    }

    /**
     * Runs for a fresh file at whatever version the client selected, so a new install gets the
     * current contact layout directly and no migration runs.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        //子：聊天表
        db.execSQL("create table chat(id integer primary key autoincrement, user_name TEXT,other_name TEXT,user_from TEXT,user_to TEXT,content TEXT,body_type TEXT,flow_type TEXT,duration INTEGER,time INTEGER)");
        //子：消息表
        db.execSQL("create table message( id integer primary key autoincrement, user_name TEXT,other_name TEXT,user_from TEXT,user_to TEXT,flow_type TEXT,content TEXT,type TEXT,body_type TEXT,time INTEGER,duration INTEGER,result INTEGER);");
        //子：好友表
        db.execSQL("create table contact(user_id INTEGER, name TEXT,real_name TEXT,nick_name TEXT,avatar TEXT,tel TEXT,time INTEGER,gender INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if(TextUtils.isEmpty(clientType))
            throw new NullPointerException("client value is null, please be sure you have configured in 'application' node of manifest.xml ");

        // Student migrates on any upgrade up to 3, such as 1 to 3 or 2 to 3. Teacher migrates only
        // from 1 to 2. Merchant has nothing to migrate.
        switch (clientType) {
            case "student":
                if(newVersion > 3 || oldVersion >= newVersion) return;
                migrateContactTable(db);
                break;
            case "teacher":
                if(newVersion != 2 || oldVersion != 1) return;
                migrateContactTable(db);
                break;
            case "merchant":
                if(newVersion != 1) return;
                break;
            default:
                throw new IllegalStateException("client value is illegal, it should be one of [student,teacher,merchant]");
        }
    }

    //按当前结构重建好友表并复制旧数据
    private void migrateContactTable(SQLiteDatabase db) {
        // The rename, create and copy steps run inside an explicit transaction.
        db.execSQL("BEGIN TRANSACTION;");
        final String oldTableName = "old_contact";
        //1.重命名旧表
        String renameTable = "ALTER TABLE " + "contact".concat(" RENAME TO ").concat(oldTableName).concat(";");
        db.execSQL(renameTable);
        //2.创建新表
        db.execSQL("create table contact(user_id INTEGER, name TEXT,real_name TEXT,nick_name TEXT,avatar TEXT,tel TEXT,time INTEGER,gender INTEGER);");
        //3.列复制
        String copy = "INSERT INTO "
                + "contact"
                + " SELECT * "
                + "FROM " + oldTableName + ";";
        // SELECT * copies columns by position, so old_contact must have the same columns in the
        // same order as the new table.
        db.execSQL(copy);
        //4.提交事务
        db.execSQL("COMMIT;");
        //5.删除旧表
        String drop = "DROP TABLE " + oldTableName + ";";
        // The old table is dropped only after the commit, so the copied rows are already stored
        // when the drop runs.
        db.execSQL(drop);
    }
}
