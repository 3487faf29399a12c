/*
 * Maps SearchBean objects to rows of the SEARCH_BEAN table and back for greenDAO. It works the
 * same way as the pushed-message DAO: the property ordinals, the table columns, the bind indices
 * and the cursor offsets follow one order. The two coordinates are doubles kept in REAL NOT NULL
 * columns, while the text columns may hold NULL.
 */
package dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import model.SearchBean;

/**
 * DAO for table "SEARCH_BEAN" (目的地搜索历史).
 */
public class SearchBeanDao extends AbstractDao<SearchBean, Long> {

    public static final String TABLENAME = "SEARCH_BEAN";

    /**
     * Properties of entity SearchBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag set maps id to "_id"; bind index 1 and cursor offset
         * + 0 follow from it.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property key = new Property(1, String.class, "key", false, "KEY");
        public final static Property address = new Property(2, String.class, "address", false, "ADDRESS");
        public final static Property date = new Property(3, String.class, "date", false, "DATE");
        public final static Property longitude = new Property(4, double.class, "longitude", false, "LONGITUDE");
        public final static Property latitude = new Property(5, double.class, "latitude", false, "LATITUDE");
    }

    public SearchBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false, a second call on an existing table fails.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"SEARCH_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"KEY\" TEXT," + // 1: key
                "\"ADDRESS\" TEXT," + // 2: address
                "\"DATE\" TEXT," + // 3: date
                "\"LONGITUDE\" REAL NOT NULL ," + // 4: longitude
                "\"LATITUDE\" REAL NOT NULL );"); // 5: latitude
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SEARCH_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, SearchBean entity) {
        // Resets all parameters so that a skipped null key, address or date is stored as NULL
        // instead of an earlier bound value.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id lets SQLite assign the next AUTOINCREMENT key.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(2, key);
        }
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(3, address);
        }
        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(4, date);
        }
        // Longitude and latitude are primitive doubles and always bound, so a search never saved
        // with a position is stored as 0.0, 0.0.
        stmt.bindDouble(5, entity.getLongitude());
        stmt.bindDouble(6, entity.getLatitude());
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    protected SearchBean readEntity(Cursor cursor, int offset) {
        return new SearchBean(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // key
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // address
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // date
                cursor.getDouble(offset + 4), // longitude
                cursor.getDouble(offset + 5) // latitude
        );
    }

    @Override
    protected void readEntity(Cursor cursor, SearchBean entity, int offset) {
        // Refreshes an existing entity with the same column offsets the constructor path uses.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAddress(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDate(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLongitude(cursor.getDouble(offset + 4));
        entity.setLatitude(cursor.getDouble(offset + 5));
    }

    @Override
    protected Long updateKeyAfterInsert(SearchBean entity, long rowId) {
        // The insert's row id equals _id for an INTEGER PRIMARY KEY, and it becomes the entity's
        // id.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(SearchBean entity) {
        // An entity with no id yet gives a null key, just as a null entity does.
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
