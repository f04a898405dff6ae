/*
 * Maps Settings objects to the SETTINGS table for greenDAO. createTable and dropTable manage the
 * table, bindValues writes an entity into an insert or update statement, and readEntity and
 * readKey rebuild values from a cursor row. All of them rely on one fixed column order, the
 * property indices 0 to 14. Statement parameters are one higher because SQLite binds from 1. The
 * id column is the key, and updateKeyAfterInsert fills it in after an insert.
 */
package com.selledex.director.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class SettingsDao extends AbstractDao<Settings, Long> {

    public static final String TABLENAME = "SETTINGS";

    /**
     * Properties of entity Settings.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column position used in the CREATE statement and as the cursor
         * offset. Id is the only primary-key property, and its column is _id rather than ID.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Url1 = new Property(1, String.class, "url1", false, "URL1");
        public final static Property Url2 = new Property(2, String.class, "url2", false, "URL2");
        public final static Property Url3 = new Property(3, String.class, "url3", false, "URL3");
        public final static Property Url4 = new Property(4, String.class, "url4", false, "URL4");
        public final static Property Url5 = new Property(5, String.class, "url5", false, "URL5");
        public final static Property Url1_enable = new Property(6, boolean.class, "url1_enable", false, "URL1_ENABLE");
        public final static Property Url2_enable = new Property(7, boolean.class, "url2_enable", false, "URL2_ENABLE");
        public final static Property Url4_enable = new Property(8, boolean.class, "url4_enable", false, "URL4_ENABLE");
        public final static Property Url5_enable = new Property(9, boolean.class, "url5_enable", false, "URL5_ENABLE");
        public final static Property Url6_enable = new Property(10, boolean.class, "url6_enable", false, "URL6_ENABLE");
        /**
         * Url3_enable sits at index 11, after the other flags, matching the field order in
         * Settings. Moving it means changing createTable, both bindValues methods and both
         * readEntity methods.
         */
        public final static Property Url3_enable = new Property(11, boolean.class, "url3_enable", false, "URL3_ENABLE");
        public final static Property EncoderFormat = new Property(12, int.class, "encoderFormat", false, "ENCODER_FORMAT");
        public final static Property EncoderBitrate = new Property(13, int.class, "encoderBitrate", false, "ENCODER_BITRATE");
        public final static Property IsRecording = new Property(14, int.class, "isRecording", false, "IS_RECORDING");
    }


    public SettingsDao(DaoConfig config) {
        super(config);
    }
    
    public SettingsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, creating a table that already exists makes execSQL fail; with
        // true, the statement does nothing in that case.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT on _id keeps row ids from being reused after deletes. The URL columns may
        // hold NULL, while every flag and number column is NOT NULL, matching the primitive fields
        // in Settings.
        db.execSQL("CREATE TABLE " + constraint + "\"SETTINGS\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"URL1\" TEXT," + // 1: url1
                "\"URL2\" TEXT," + // 2: url2
                "\"URL3\" TEXT," + // 3: url3
                "\"URL4\" TEXT," + // 4: url4
                "\"URL5\" TEXT," + // 5: url5
                "\"URL1_ENABLE\" INTEGER NOT NULL ," + // 6: url1_enable
                "\"URL2_ENABLE\" INTEGER NOT NULL ," + // 7: url2_enable
                "\"URL4_ENABLE\" INTEGER NOT NULL ," + // 8: url4_enable
                "\"URL5_ENABLE\" INTEGER NOT NULL ," + // 9: url5_enable
                "\"URL6_ENABLE\" INTEGER NOT NULL ," + // 10: url6_enable
                "\"URL3_ENABLE\" INTEGER NOT NULL ," + // 11: url3_enable
                "\"ENCODER_FORMAT\" INTEGER NOT NULL ," + // 12: encoderFormat
                "\"ENCODER_BITRATE\" INTEGER NOT NULL ," + // 13: encoderBitrate
                "\"IS_RECORDING\" INTEGER NOT NULL );"); // 14: isRecording
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table fails.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SETTINGS\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, Settings entity) {
        // Statements are reused across entities, so clearing first keeps a value from the previous
        // entity out of a parameter skipped below.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id stays unbound, so SQLite picks the key on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String url1 = entity.getUrl1();
        if (url1 != null) {
            stmt.bindString(2, url1);
        }
 
        String url2 = entity.getUrl2();
        if (url2 != null) {
            stmt.bindString(3, url2);
        }
 
        String url3 = entity.getUrl3();
        if (url3 != null) {
            stmt.bindString(4, url3);
        }
 
        String url4 = entity.getUrl4();
        if (url4 != null) {
            stmt.bindString(5, url4);
        }
 
        String url5 = entity.getUrl5();
        if (url5 != null) {
            stmt.bindString(6, url5);
        }
        // Flags are stored as 1 or 0. Parameter 7 is column index 6, so each bind index is the
        // property index plus one.
        stmt.bindLong(7, entity.getUrl1_enable() ? 1L: 0L);
        stmt.bindLong(8, entity.getUrl2_enable() ? 1L: 0L);
        stmt.bindLong(9, entity.getUrl4_enable() ? 1L: 0L);
        stmt.bindLong(10, entity.getUrl5_enable() ? 1L: 0L);
        stmt.bindLong(11, entity.getUrl6_enable() ? 1L: 0L);
        stmt.bindLong(12, entity.getUrl3_enable() ? 1L: 0L);
        // The int values widen to long with no loss.
        stmt.bindLong(13, entity.getEncoderFormat());
        stmt.bindLong(14, entity.getEncoderBitrate());
        stmt.bindLong(15, entity.getIsRecording());
    }

    /**
     * Same bindings as the DatabaseStatement version, for the plain Android statement type; the
     * two must be changed together.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, Settings entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String url1 = entity.getUrl1();
        if (url1 != null) {
            stmt.bindString(2, url1);
        }
 
        String url2 = entity.getUrl2();
        if (url2 != null) {
            stmt.bindString(3, url2);
        }
 
        String url3 = entity.getUrl3();
        if (url3 != null) {
            stmt.bindString(4, url3);
        }
 
        String url4 = entity.getUrl4();
        if (url4 != null) {
            stmt.bindString(5, url4);
        }
 
        String url5 = entity.getUrl5();
        if (url5 != null) {
            stmt.bindString(6, url5);
        }
        stmt.bindLong(7, entity.getUrl1_enable() ? 1L: 0L);
        stmt.bindLong(8, entity.getUrl2_enable() ? 1L: 0L);
        stmt.bindLong(9, entity.getUrl4_enable() ? 1L: 0L);
        stmt.bindLong(10, entity.getUrl5_enable() ? 1L: 0L);
        stmt.bindLong(11, entity.getUrl6_enable() ? 1L: 0L);
        stmt.bindLong(12, entity.getUrl3_enable() ? 1L: 0L);
        stmt.bindLong(13, entity.getEncoderFormat());
        stmt.bindLong(14, entity.getEncoderBitrate());
        stmt.bindLong(15, entity.getIsRecording());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, and it is not 0 when
        // other columns come first. Returns null when the _id column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Settings readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor order, so each cursor offset matches a Settings field.
        // Flags read back as true for any nonzero value.
        Settings entity = new Settings(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // url1
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // url2
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // url3
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // url4
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // url5
            cursor.getShort(offset + 6) != 0, // url1_enable
            cursor.getShort(offset + 7) != 0, // url2_enable
            cursor.getShort(offset + 8) != 0, // url4_enable
            cursor.getShort(offset + 9) != 0, // url5_enable
            cursor.getShort(offset + 10) != 0, // url6_enable
            cursor.getShort(offset + 11) != 0, // url3_enable
            cursor.getInt(offset + 12), // encoderFormat
            cursor.getInt(offset + 13), // encoderBitrate
            cursor.getInt(offset + 14) // isRecording
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Settings entity, int offset) {
        // Fills an existing entity in place using the same offsets as the constructing readEntity;
        // the two must stay in step.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUrl1(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUrl2(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUrl3(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUrl4(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUrl5(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUrl1_enable(cursor.getShort(offset + 6) != 0);
        entity.setUrl2_enable(cursor.getShort(offset + 7) != 0);
        entity.setUrl4_enable(cursor.getShort(offset + 8) != 0);
        entity.setUrl5_enable(cursor.getShort(offset + 9) != 0);
        entity.setUrl6_enable(cursor.getShort(offset + 10) != 0);
        entity.setUrl3_enable(cursor.getShort(offset + 11) != 0);
        entity.setEncoderFormat(cursor.getInt(offset + 12));
        entity.setEncoderBitrate(cursor.getInt(offset + 13));
        entity.setIsRecording(cursor.getInt(offset + 14));
     }
    
    /** @inheritdoc */
    @Override
    public final Long updateKeyAfterInsert(Settings entity, long rowId) {
        // Copies the row id SQLite gave the insert into the entity, so later updates and deletes
        // can find the row by key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Settings entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(Settings entity) {
        // Unlike getKey, this needs a non-null entity; an entity whose id is null reports no key.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    public final boolean isEntityUpdateable() {
        // Settings rows may be updated, not only inserted.
        return true;
    }
    
}
