/*
 * Wraps one SQLite database behind a single shared helper that creates seven cache tables and
 * offers insert, delete, query and update helpers driven by column-name and value arrays. Each
 * data method that reaches the database first reopens the writable database into the shared db
 * field and runs its statement inside a transaction ended in a finally block. Failures are caught,
 * so callers see a fallback result (-1, null or nothing) instead of an exception. Delete, query
 * and update share createSQL, bindValues and del_SQL to turn the arrays into a WHERE clause of "?"
 * placeholders: one column with several values is joined by "or", several columns by "and".
 * Creation and upgrade run the same "create table if not exists" statements, so an upgrade only
 * adds tables that are absent.
 */
package com.torratra.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torratra.SanlimiApplication;

import java.util.List;
import java.util.Vector;

/**
 * DBHelper.java description:
 * Sqlite数据库操作类
 */
public class DBHelper extends SQLiteOpenHelper {
    /**
     * Passed to the super constructor when the single instance is built, so reassigning this
     * public non-final field after the first getInstance call does not change which file the
     * helper opens.
     */
    public static String DATABASE_NAME = "jialin" + ".db";

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing installs; because onUpgrade
     * only creates missing tables, a column added to an existing create statement does not reach
     * databases that already have that table.
     */
    private static final int DATABASE_VERSION = 6;
    /**
     * The single instance, created lazily by getInstance and kept for the life of the process.
     */
    private static DBHelper dbHelper;
    /**
     * Holds the handle from the most recent getWritableDatabase call; every data method overwrites
     * it, and insert reads it again after its transaction to fetch the new id.
     */
    SQLiteDatabase db = null;

    /**
     * Names for three of the tables; the other four tables are named directly inside the SQL
     * strings.
     */
    public interface TableName{
        public static final String SystemMessage = "SystemMessage";
        public static final String UserFunctionCode = "UserFunctionCode";
        public static final String UserInfo ="UserInfo";
    }

    private DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * The context argument is not used: the helper is always built from
     * SanlimiApplication.getInstance(). Synchronization ensures that concurrent first calls create
     * only one instance.
     */
    public synchronized static DBHelper getInstance(Context context) {
        if (dbHelper == null) {
            dbHelper = new DBHelper(SanlimiApplication.getInstance());
        }
        return dbHelper;
    }

    /**
     * Called by SQLiteOpenHelper when the database file has no schema yet. If any statement
     * throws, the exception is printed and the transaction is ended without being marked
     * successful, so it rolls back and leaves no partial schema, yet onCreate still returns
     * normally.
     */
    public void onCreate(SQLiteDatabase db) {
        db.beginTransaction();
        try {
            System.out.println("创建数据库。。。。。。。。。。。。。。。。。Begin");
            db.execSQL("create table if not exists "+ TableName.SystemMessage + " (id integer primary key autoincrement,serviceType text,pushTime text,pushTitle text,pushContent text,extInfo text,isRead integer,userId integer,telenetNum text)");
            db.execSQL("create table if not exists "+ TableName.UserFunctionCode + " (id integer primary key autoincrement,srcUserId integer,srcVersionCode text,srcFunctionCode text)");
            db.execSQL("create table if not exists "+ TableName.UserInfo + " (id integer primary key autoincrement,userName text,authToken text,pushName text,pushGroupName text,passWord text,userId integer,vId integer,vName text,vCode text,uCode text,account text,telenetNum text,userStatus integer,uSex integer,headPic text,vzLevel integer,lhInfo text,fhInfo text,birthProvince text,provinceName text,birthCity text,cityName text,birthPlace text,university text,industryCode text,industryName text,workInfo text,marryFlag integer,childFlag integer,childInfo text,userMood text,desc text,regTime text,joinTime text,authTime text,keysLabel text,lastUpdateTime text)");
            db.execSQL("create table if not exists SaveCastInfo(id integer primary key autoincrement,userId integer,userName text,uSex integer,headPic text,channelId integer,channelName text,castType integer,castContent text,classCode text,className text,castPic1 text,castPic2 text,castPic3 text,castPic4 text,castPic5 text,castPic6 text,castPic7 text,castPic8 text,castPic9 text,vedioUrl text,vedioPic text)");

            db.execSQL("create table if not exists ownerUserModel (id integer primary key autoincrement,srcUserId integer,userId integer,name varchar(200),userSex smallint,vzLevel smallint,headPic varchar(256),userMood varchar(400))");
            db.execSQL("create table if not exists ownerUserFriendFlag (id integer primary key autoincrement,srcUserId integer,loadAllFlag smallint,lastUpdateTime varchar(32))");
            db.execSQL("create table if not exists loadMessageFlag (id integer primary key autoincrement,srcUserId integer,loadAllFlag smallint,lastUpdateTime varchar(32))");

            System.out.println("创建数据库。。。。。。。。。。。。。。。。。End");
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * oldVersion and newVersion are not read. Every table is recreated only if missing and no
     * table is dropped or altered, so existing rows survive the version change unchanged.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.beginTransaction();
        try {
            System.out.println("更新数据库。。。。。。。。。。。。。。。。。Begin");
            db.execSQL("create table if not exists "+ TableName.SystemMessage + " (id integer primary key autoincrement,serviceType text,pushTime text,pushTitle text,pushContent text,extInfo text,isRead integer,userId integer,telenetNum text)");
            db.execSQL("create table if not exists "+ TableName.UserFunctionCode + " (id integer primary key autoincrement,srcUserId integer,srcVersionCode text,srcFunctionCode text)");
            db.execSQL("create table if not exists "+ TableName.UserInfo + " (id integer primary key autoincrement,userName text,authToken text,pushName text,pushGroupName text,passWord text,userId integer,vId integer,vName text,vCode text,uCode text,account text,telenetNum text,userStatus integer,uSex integer,headPic text,vzLevel integer,lhInfo text,fhInfo text,birthProvince text,provinceName text,birthCity text,cityName text,birthPlace text,university text,industryCode text,industryName text,workInfo text,marryFlag integer,childFlag integer,childInfo text,userMood text,desc text,regTime text,joinTime text,authTime text,keysLabel text,lastUpdateTime text)");
            db.execSQL("create table if not exists SaveCastInfo(id integer primary key autoincrement,userId integer,userName text,uSex integer,headPic text,channelId integer,channelName text,castType integer,castContent text,classCode text,className text,castPic1 text,castPic2 text,castPic3 text,castPic4 text,castPic5 text,castPic6 text,castPic7 text,castPic8 text,castPic9 text,vedioUrl text,vedioPic text)");

            db.execSQL("create table if not exists ownerUserModel (id integer primary key autoincrement,srcUserId integer,userId integer,name varchar(200),userSex smallint,vzLevel smallint,headPic varchar(256),userMood varchar(400))");
            db.execSQL("create table if not exists ownerUserFriendFlag (id integer primary key autoincrement,srcUserId integer,loadAllFlag smallint,lastUpdateTime varchar(32))");
            db.execSQL("create table if not exists loadMessageFlag (id integer primary key autoincrement,srcUserId integer,loadAllFlag smallint,lastUpdateTime varchar(32))");

            System.out.println("更新数据库。。。。。。。。。。。。。。。。。End");
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Returns -1 when the insert fails, whether db.insert reports -1 or throws (the exception is
     * swallowed and rowId stays -1). Otherwise it returns the new row's id, read back as an int.
     */
    public int insert(String table, ContentValues values) {
        db = this.getWritableDatabase();
        //开启事物处理
        db.beginTransaction();
        int dataId = 0;
        long rowId = -1;
        try {
            rowId = db.insert(table, null, values);
            //在事物提交以前，设置事物为成功，表示操作顺利完成
            db.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            //结束事物
            db.endTransaction();
        }

        // The id query is skipped here because last_insert_rowid() would report an earlier insert,
        // not this failed one.
        if (rowId == -1) {
            return -1;
        }

        // Runs after the transaction has ended, on the same connection. The query yields one row
        // per row of the table, each with the same value, so only the first row is read.
        String sql = "select last_insert_rowid() from "+table;
        Cursor cursor=db.rawQuery(sql,null);
        if (cursor.moveToFirst()){
            dataId =cursor.getInt(0); //取得自增值
        }
        cursor.close();
        return dataId;
    }

    /**
     * 批量插入数据
     * @param table
     * @param values
     */
    public void insertByBatch(String table, List<ContentValues> values) {
        // An empty list returns before the database is opened.
        if (values.size() == 0) {
            return;
        }
        db = this.getWritableDatabase();
        //开启事物处理
        db.beginTransaction();
        try {
            // A -1 result from any single insert is ignored and the rest still commit; only a
            // thrown exception rolls back the whole batch, and that exception is swallowed
            // silently.
            for (ContentValues cv : values) {
                db.insert(table, null, cv);
            }
            //在事物提交以前，设置事物为成功，表示操作顺利完成
            db.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            //结束事物
            db.endTransaction();
        }
    }

    /**
     * A null args deletes every row. For example, args {"userId"} with values {"3","5"} runs
     * "delete from T where  userId = ? or userId = ?", while args {"userId","isRead"} with values
     * {"3","0"} joins the two conditions with "and". If argsValues is shorter than args,
     * bindValues throws; the exception is printed and the delete rolls back.
     */
    public void delete(String table, String[] args, String[] argsValues) {
        db = this.getWritableDatabase();
        db.beginTransaction();
        try {
            if (args == null) {
                db.delete(table, null, null);
            } else if (args.length == 1) {
                if (argsValues.length == 1) {
                    db.delete(table, args[0] + " = ?", argsValues);
                } else {
                    db.execSQL(del_SQL(table, createSQL(args, argsValues.length)), bindValues(argsValues, argsValues.length));
                }
            } else {
                db.execSQL(del_SQL(table, createSQL(args, args.length)), bindValues(argsValues, args.length));
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 生成带占位符的条件：单个字段时以 or 连接，多个字段时以 and 连接
     */
    private String createSQL(String[] args, int param) {
        StringBuffer str_sql = new StringBuffer(" ");
        if (args.length == 1) {
            for (int i = 0; i < param; i++) {
                str_sql.append(args[0] + " = ?");
                if (i < param - 1) {
                    str_sql.append(" or ");
                }
            }
        } else {
            for (int i = 0; i < param; i++) {
                str_sql.append(args[i] + " = ?");
                if (i < param - 1) {
                    str_sql.append(" ").append("and").append(" ");
                }
            }
        }
        return str_sql.toString();
    }

    /**
     * 取前 length 个条件值作为绑定参数
     */
    private String[] bindValues(String[] argsValues, int length) {
        String[] values = new String[length];
        for (int i = 0; i < length; i++) {
            values[i] = String.valueOf(argsValues[i]);
        }
        return values;
    }

    /**
     * The table name and clause are concatenated as given, with no quoting.
     */
    private String del_SQL(String table, String str_sql) {
        StringBuffer temp = new StringBuffer("delete from " + table + " where "
                + str_sql);
        return temp.toString();
    }

    /**
     * The branch rules on args match delete. Only the cursor's creation happens inside the
     * transaction, and the open cursor is handed to the caller, who must close it. When an
     * exception is caught, c is returned as it stands, normally null.
     */
    public Cursor query(String table, String[] args, String[] argsValues, String[] columns, String sortOrder) {
        Cursor c = null;
        db = this.getWritableDatabase();
        db.beginTransaction();
        try {
            if (args == null) {
                c = db.query(table, columns, null, null, null, null, sortOrder);
            } else if (args.length == 1) {
                if (argsValues.length == 1) {
                    c = db.query(table, columns, args[0] + "= ?", argsValues, null, null, sortOrder);
                } else {
                    c = db.query(table, columns, createSQL(args, argsValues.length), bindValues(argsValues, argsValues.length), null, null, sortOrder);
                }
            } else {
                c = db.query(table, columns, createSQL(args, args.length), bindValues(argsValues, args.length), null, null, sortOrder);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            // The finally block still ends the transaction before this value reaches the caller.
            return c;
        } finally {
            db.endTransaction();
        }
        return c;
    }

    /**
     * No bind arguments are passed, so any values must already be written into whereSql; a null
     * whereSql selects every row.
     */
    public Cursor query(String table, String whereSql, String[] columns, String sortOrder) {
        Cursor c = null;
        db = this.getWritableDatabase();
        db.beginTransaction();
        try {
            c = db.query(table, columns, whereSql, null, null, null, sortOrder);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return c;
        } finally {
            db.endTransaction();
        }
        return c;
    }

    /**
     * A null args updates every row in the table; otherwise the WHERE clause is built by the same
     * rules as delete and query.
     */
    public void update(String table, ContentValues values, String[] args, String[] argsValues) {
        db = this.getWritableDatabase();
        db.beginTransaction();
        try {
            if (args == null) {
                db.update(table, values, null, null);
            } else if (args.length == 1) {
                if (argsValues.length == 1) {
                    db.update(table, values, args[0] + "=?", bindValues(argsValues, 1));
                } else {
                    db.update(table, values, createSQL(args, argsValues.length), bindValues(argsValues, argsValues.length));
                }
            } else {
                db.update(table, values, createSQL(args, args.length), bindValues(argsValues, args.length));
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * whereSql is used without bind arguments, and any exception is swallowed without being
     * printed before the rollback.
     */
    public void update(String table, ContentValues values, String whereSql) {
        db = this.getWritableDatabase();
        db.beginTransaction();
        try {
            db.update(table, values, whereSql, null);
            db.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 批量更新数据
     * @param table
     * @param values
     */
    public void updateByBatch(String table, Vector<ContentValues> values, String[] args,Vector<String[]> argsValues) {
        if (values.size() == 0) {
            return;
        }
        db = this.getWritableDatabase();
        //开启事物处理
        db.beginTransaction();
        try {
            if (args == null) {
                for (ContentValues cv : values) {
                    db.update(table, cv, null, null);
                }
            } else if (args.length == 1) {
                int valueLength = argsValues.size();
                for (int i=0; i<valueLength; i++) {
                    // Only the first entry of each argsValues element is bound.
                    db.update(table, values.get(i), args[0] + "=?", bindValues(argsValues.get(i), 1));
                }
            }else{
                int valueLength = argsValues.size();
                for (int i=0; i<valueLength; i++) {
                    db.update(table,values.get(i),createSQL(args, args.length), bindValues(argsValues.get(i), args.length));
                }
            }
            //在事物提交以前，设置事物为成功，表示操作顺利完成
            db.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            //结束事物
            db.endTransaction();
        }
    }

    /**
     * The id is concatenated into the statement. A null id yields "id = null", which matches no
     * row in SQL, so nothing is deleted.
     */
    public void deleteById(String tableName, Integer id) {
        execSQL("delete from " + tableName + " where id = " + id);
    }

    /**
     * The result is the number of rows in the result set of selectSql, for example 4 rows gives 4.
     * It returns -1 when the query or count throws.
     */
    public int queryCount(String selectSql, String[] whereArgValues) {
        db = this.getWritableDatabase();
        //开启事物处理
        db.beginTransaction();
        try {
            Cursor cursor = db.rawQuery(selectSql, whereArgValues);
            db.setTransactionSuccessful();
            int count = cursor.getCount();
            cursor.close();
            return count;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        return -1;
    }

    /**
     * Runs one statement in its own transaction; a failure is printed and rolled back, and the
     * caller is not told.
     */
    public void execSQL(String sqlStr) {
        db = this.getWritableDatabase();
        db.beginTransaction();
        try {
            db.execSQL(sqlStr);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    public void closeDatabase() {
    }

    /**
     * Closes any database the helper has opened; a later data method reopens it through
     * getWritableDatabase.
     */
    public void closeDB() {
        try {
            this.close();
        } catch (Exception e) {
        }
    }

    /**
     * Closes only a non-null handle that is still open; any exception from close is swallowed.
     */
    public void close(SQLiteDatabase db) {
        try {
            if (db != null && db.isOpen()) {
                db.close();
            }
        } catch (Exception e) {
        }
    }
}
