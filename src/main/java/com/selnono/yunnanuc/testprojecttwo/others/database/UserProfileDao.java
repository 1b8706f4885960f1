/*
 * Maps UserProfile objects to rows of the user_profile table for greenDAO, with the userId string
 * as the primary key. The static methods create and drop the table. The bindValues overloads write
 * an entity into a statement as parameters 1 and 2, and readKey and readEntity read the same two
 * columns back from a cursor. Column position is shared across the whole class: the Properties
 * ordinals, the CREATE TABLE column order, the bind indexes and the cursor offsets must all agree,
 * so adding or reordering a column means changing every one of them.
 */
package com.selnono.yunnanuc.testprojecttwo.others.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class UserProfileDao extends AbstractDao<UserProfile, String> {

    public static final String TABLENAME = "user_profile";

    public static class Properties {
        /**
         * Ordinal 0 with the true flag marks USER_ID as the key property; ordinal 1 is the non-key
         * SIGN_DATA_STR column.
         */
        public final static Property UserId = new Property(0, String.class, "userId", true, "USER_ID");
        public final static Property SignDataStr = new Property(1, String.class, "signDataStr", false, "SIGN_DATA_STR");
    }


    public UserProfileDao(DaoConfig config) {
        super(config);
    }
    
    public UserProfileDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the SQL becomes CREATE TABLE IF NOT EXISTS "user_profile" (...),
        // so calling it on an existing table succeeds instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"user_profile\" (" + //
                "\"USER_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: userId
                "\"SIGN_DATA_STR\" TEXT);"); // 1: signDataStr
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"user_profile\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserProfile entity) {
        // Clearing first matters because a null field skips its bind; without it a value left over
        // from a previous entity would stay bound, while a cleared parameter is written as NULL.
        stmt.clearBindings();
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(1, userId);
        }
 
        String signDataStr = entity.getSignDataStr();
        if (signDataStr != null) {
            stmt.bindString(2, signDataStr);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserProfile entity) {
        // Same binding as the DatabaseStatement overload, for the platform SQLiteStatement type.
        stmt.clearBindings();
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(1, userId);
        }
 
        String signDataStr = entity.getSignDataStr();
        if (signDataStr != null) {
            stmt.bindString(2, signDataStr);
        }
    }

    @Override
    protected final String updateKeyAfterInsert(UserProfile entity, long rowId) {
        // The key is the text userId, so the SQLite rowId from the insert is ignored and the
        // entity keeps its own key.
        return entity.getUserId();
    }
    
    @Override
    public String getKey(UserProfile entity) {
        if(entity != null) {
            return entity.getUserId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UserProfile entity) {
        // An entity counts as keyed only when its userId is set.
        return entity.getUserId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so offset + 0 is USER_ID;
        // an SQL NULL comes back as a Java null.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public UserProfile readEntity(Cursor cursor, int offset) {
        UserProfile entity = new UserProfile( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // userId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // signDataStr
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, UserProfile entity, int offset) {
        // Fills an existing instance in place instead of allocating a new one, using the same
        // column layout as the other readEntity.
        entity.setUserId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setSignDataStr(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
}
