/*
 * Maps JPushBean objects to rows of the JPUSH_BEAN table and back for greenDAO. Properties gives
 * each column an ordinal and a name, and createTable and dropTable manage the schema. bindValues
 * fills an insert or update statement from an entity, while both readEntity methods read the
 * columns from a cursor. One column order has to agree in four places: the property ordinal, the
 * table definition, the bind index (ordinal plus one) and the cursor offset. Moving or adding a
 * column means changing all four.
 */
package dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import model.JPushBean;

/**
 * DAO for table "JPUSH_BEAN" (推送的消息).
 */
public class JPushBeanDao extends AbstractDao<JPushBean, Long> {

    public static final String TABLENAME = "JPUSH_BEAN";

    /**
     * Properties of entity JPushBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The fourth argument marks the primary key, which is stored in the "_id" column; ordinal
         * 0 means bind index 1 and cursor offset + 0.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property smsId = new Property(1, int.class, "smsId", false, "SMS_ID");
        public final static Property title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property content = new Property(3, String.class, "content", false, "CONTENT");
        public final static Property sender = new Property(4, String.class, "sender", false, "SENDER");
        public final static Property sendTime = new Property(5, String.class, "sendTime", false, "SEND_TIME");
        public final static Property smsType = new Property(6, String.class, "smsType", false, "SMS_TYPE");
        public final static Property isRead = new Property(7, int.class, "isRead", false, "IS_READ");
    }

    public JPushBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS and does nothing
        // on an existing table; with false, creating an existing table makes SQLite raise an
        // error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"JPUSH_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SMS_ID\" INTEGER NOT NULL ," + // 1: smsId
                "\"TITLE\" TEXT," + // 2: title
                "\"CONTENT\" TEXT," + // 3: content
                "\"SENDER\" TEXT," + // 4: sender
                "\"SEND_TIME\" TEXT," + // 5: sendTime
                "\"SMS_TYPE\" TEXT," + // 6: smsType
                "\"IS_READ\" INTEGER NOT NULL );"); // 7: isRead
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without IF EXISTS, dropping a table that is not there raises an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"JPUSH_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, JPushBean entity) {
        // Clearing first resets every parameter to NULL, so a null field that is skipped below is
        // written as NULL rather than keeping a value bound for an earlier entity.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, and SQLite then picks a new AUTOINCREMENT key on
        // insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // smsId and isRead are ints, so they are always bound, which suits their NOT NULL columns.
        stmt.bindLong(2, entity.getSmsId());
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }
        String sender = entity.getSender();
        if (sender != null) {
            stmt.bindString(5, sender);
        }
        String sendTime = entity.getSendTime();
        if (sendTime != null) {
            stmt.bindString(6, sendTime);
        }
        String smsType = entity.getSmsType();
        if (smsType != null) {
            stmt.bindString(7, smsType);
        }
        stmt.bindLong(8, entity.getIsRead());
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor, so every column is read
        // relative to it.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    protected JPushBean readEntity(Cursor cursor, int offset) {
        return new JPushBean(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getInt(offset + 1), // smsId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // content
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // sender
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // sendTime
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // smsType
                cursor.getInt(offset + 7) // isRead
        );
    }

    @Override
    protected void readEntity(Cursor cursor, JPushBean entity, int offset) {
        // Fills an existing entity in place, using the same offsets and null handling as the
        // constructor variant above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSmsId(cursor.getInt(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSender(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSendTime(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSmsType(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setIsRead(cursor.getInt(offset + 7));
    }

    @Override
    protected Long updateKeyAfterInsert(JPushBean entity, long rowId) {
        // For an INTEGER PRIMARY KEY column, SQLite's row id is the _id value, so the inserted
        // entity gets its key here.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(JPushBean entity) {
        // Returns null both for a null entity and for an entity that has not been inserted yet.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
