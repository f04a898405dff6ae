/*
 * Maps TextImageMeta objects to rows of the SQLite table TEXT_IMAGE_META through greenDAO. Each
 * row holds one text block (content, two colors, a font size and two position values) and three
 * image slots, each with a width percentage, two position values, a path and a crop rectangle.
 * Properties gives each field an ordinal, which is also its position in the CREATE TABLE statement
 * and its cursor offset. Bind indexes are that ordinal plus one. createTable and dropTable manage
 * the schema, bindValues writes an entity into a prepared statement, readEntity and readKey read
 * rows back, and updateKeyAfterInsert copies the new row id into the entity.
 */
package com.selledex.director.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TEXT_IMAGE_META".
*/
public class TextImageMetaDao extends AbstractDao<TextImageMeta, Long> {

    /**
     * The same name is written out literally inside the SQL of createTable and dropTable, so
     * renaming the table means changing all three places together.
     */
    public static final String TABLENAME = "TEXT_IMAGE_META";

    /**
     * Properties of entity TextImageMeta.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The primary-key flag is true only here. The column name "_id" matches the first column
         * of createTable. Each ordinal must equal the column's position in that statement and in
         * the cursor reads below, or values land in the wrong fields.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Item_name = new Property(1, String.class, "item_name", false, "ITEM_NAME");
        public final static Property Txt_content = new Property(2, String.class, "txt_content", false, "TXT_CONTENT");
        /**
         * The two colors and the font size are stored as INTEGER and REAL columns declared NOT
         * NULL. They map to Java primitives, so they can never be null.
         */
        public final static Property Txt_content_color = new Property(3, int.class, "txt_content_color", false, "TXT_CONTENT_COLOR");
        public final static Property Txt_content_bg_color = new Property(4, int.class, "txt_content_bg_color", false, "TXT_CONTENT_BG_COLOR");
        public final static Property Txt_content_font_size = new Property(5, float.class, "txt_content_font_size", false, "TXT_CONTENT_FONT_SIZE");
        public final static Property Txt_content_vertical_value = new Property(6, float.class, "txt_content_vertical_value", false, "TXT_CONTENT_VERTICAL_VALUE");
        public final static Property Txt_content_horizontal_value = new Property(7, float.class, "txt_content_horizontal_value", false, "TXT_CONTENT_HORIZONTAL_VALUE");
        /**
         * The first image slot takes ordinals 8 to 15: width percentage, vertical and horizontal
         * values, path, then the crop x, y, w, h. Slots two and three repeat the same layout eight
         * ordinals further on (16 to 23 and 24 to 31).
         */
        public final static Property Img1_percent_width = new Property(8, float.class, "img1_percent_width", false, "IMG1_PERCENT_WIDTH");
        public final static Property Img1_vertical_value = new Property(9, float.class, "img1_vertical_value", false, "IMG1_VERTICAL_VALUE");
        public final static Property Img1_horizontal_value = new Property(10, float.class, "img1_horizontal_value", false, "IMG1_HORIZONTAL_VALUE");
        public final static Property Img1_path = new Property(11, String.class, "img1_path", false, "IMG1_PATH");
        public final static Property Img1_crop_x = new Property(12, int.class, "img1_crop_x", false, "IMG1_CROP_X");
        public final static Property Img1_crop_y = new Property(13, int.class, "img1_crop_y", false, "IMG1_CROP_Y");
        public final static Property Img1_crop_w = new Property(14, int.class, "img1_crop_w", false, "IMG1_CROP_W");
        public final static Property Img1_crop_h = new Property(15, int.class, "img1_crop_h", false, "IMG1_CROP_H");
        public final static Property Img2_percent_width = new Property(16, float.class, "img2_percent_width", false, "IMG2_PERCENT_WIDTH");
        public final static Property Img2_vertical_value = new Property(17, float.class, "img2_vertical_value", false, "IMG2_VERTICAL_VALUE");
        public final static Property Img2_horizontal_value = new Property(18, float.class, "img2_horizontal_value", false, "IMG2_HORIZONTAL_VALUE");
        public final static Property Img2_path = new Property(19, String.class, "img2_path", false, "IMG2_PATH");
        public final static Property Img2_crop_x = new Property(20, int.class, "img2_crop_x", false, "IMG2_CROP_X");
        public final static Property Img2_crop_y = new Property(21, int.class, "img2_crop_y", false, "IMG2_CROP_Y");
        public final static Property Img2_crop_w = new Property(22, int.class, "img2_crop_w", false, "IMG2_CROP_W");
        public final static Property Img2_crop_h = new Property(23, int.class, "img2_crop_h", false, "IMG2_CROP_H");
        public final static Property Img3_percent_width = new Property(24, float.class, "img3_percent_width", false, "IMG3_PERCENT_WIDTH");
        public final static Property Img3_vertical_value = new Property(25, float.class, "img3_vertical_value", false, "IMG3_VERTICAL_VALUE");
        public final static Property Img3_horizontal_value = new Property(26, float.class, "img3_horizontal_value", false, "IMG3_HORIZONTAL_VALUE");
        public final static Property Img3_path = new Property(27, String.class, "img3_path", false, "IMG3_PATH");
        public final static Property Img3_crop_x = new Property(28, int.class, "img3_crop_x", false, "IMG3_CROP_X");
        public final static Property Img3_crop_y = new Property(29, int.class, "img3_crop_y", false, "IMG3_CROP_Y");
        public final static Property Img3_crop_w = new Property(30, int.class, "img3_crop_w", false, "IMG3_CROP_W");
        public final static Property Img3_crop_h = new Property(31, int.class, "img3_crop_h", false, "IMG3_CROP_H");
    }


    /**
     * Builds the DAO without a session; only the config is handed to the base class.
     */
    public TextImageMetaDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Passes the owning DaoSession to the base class along with the config.
     */
    public TextImageMetaDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement does nothing when the table is already there; with
        // false, SQLite raises an error if it exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns backed by Java primitives are NOT NULL, while the four TEXT columns (name,
        // content and three paths) allow NULL. "_id INTEGER PRIMARY KEY" makes the id an alias of
        // SQLite's rowid, so inserting a NULL id lets SQLite choose it.
        db.execSQL("CREATE TABLE " + constraint + "\"TEXT_IMAGE_META\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"ITEM_NAME\" TEXT," + // 1: item_name
                "\"TXT_CONTENT\" TEXT," + // 2: txt_content
                "\"TXT_CONTENT_COLOR\" INTEGER NOT NULL ," + // 3: txt_content_color
                "\"TXT_CONTENT_BG_COLOR\" INTEGER NOT NULL ," + // 4: txt_content_bg_color
                "\"TXT_CONTENT_FONT_SIZE\" REAL NOT NULL ," + // 5: txt_content_font_size
                "\"TXT_CONTENT_VERTICAL_VALUE\" REAL NOT NULL ," + // 6: txt_content_vertical_value
                "\"TXT_CONTENT_HORIZONTAL_VALUE\" REAL NOT NULL ," + // 7: txt_content_horizontal_value
                "\"IMG1_PERCENT_WIDTH\" REAL NOT NULL ," + // 8: img1_percent_width
                "\"IMG1_VERTICAL_VALUE\" REAL NOT NULL ," + // 9: img1_vertical_value
                "\"IMG1_HORIZONTAL_VALUE\" REAL NOT NULL ," + // 10: img1_horizontal_value
                "\"IMG1_PATH\" TEXT," + // 11: img1_path
                "\"IMG1_CROP_X\" INTEGER NOT NULL ," + // 12: img1_crop_x
                "\"IMG1_CROP_Y\" INTEGER NOT NULL ," + // 13: img1_crop_y
                "\"IMG1_CROP_W\" INTEGER NOT NULL ," + // 14: img1_crop_w
                "\"IMG1_CROP_H\" INTEGER NOT NULL ," + // 15: img1_crop_h
                "\"IMG2_PERCENT_WIDTH\" REAL NOT NULL ," + // 16: img2_percent_width
                "\"IMG2_VERTICAL_VALUE\" REAL NOT NULL ," + // 17: img2_vertical_value
                "\"IMG2_HORIZONTAL_VALUE\" REAL NOT NULL ," + // 18: img2_horizontal_value
                "\"IMG2_PATH\" TEXT," + // 19: img2_path
                "\"IMG2_CROP_X\" INTEGER NOT NULL ," + // 20: img2_crop_x
                "\"IMG2_CROP_Y\" INTEGER NOT NULL ," + // 21: img2_crop_y
                "\"IMG2_CROP_W\" INTEGER NOT NULL ," + // 22: img2_crop_w
                "\"IMG2_CROP_H\" INTEGER NOT NULL ," + // 23: img2_crop_h
                "\"IMG3_PERCENT_WIDTH\" REAL NOT NULL ," + // 24: img3_percent_width
                "\"IMG3_VERTICAL_VALUE\" REAL NOT NULL ," + // 25: img3_vertical_value
                "\"IMG3_HORIZONTAL_VALUE\" REAL NOT NULL ," + // 26: img3_horizontal_value
                "\"IMG3_PATH\" TEXT," + // 27: img3_path
                "\"IMG3_CROP_X\" INTEGER NOT NULL ," + // 28: img3_crop_x
                "\"IMG3_CROP_Y\" INTEGER NOT NULL ," + // 29: img3_crop_y
                "\"IMG3_CROP_W\" INTEGER NOT NULL ," + // 30: img3_crop_w
                "\"IMG3_CROP_H\" INTEGER NOT NULL );"); // 31: img3_crop_h
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there is an SQL error rather than a
        // silent no-op.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TEXT_IMAGE_META\"";
        db.execSQL(sql);
    }

    /**
     * Fills a prepared insert statement for the greenDAO Database abstraction. Its body must stay
     * identical to the SQLiteStatement overload below, since which one runs depends on the
     * statement type in use.
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, TextImageMeta entity) {
        // Clearing first matters because statements are reused. A nullable field that is null is
        // simply not bound, and without this reset it would keep the previous entity's value
        // instead of becoming NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so SQLite assigns a new rowid. That value is later
        // written back by updateKeyAfterInsert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String item_name = entity.getItem_name();
        if (item_name != null) {
            stmt.bindString(2, item_name);
        }
 
        String txt_content = entity.getTxt_content();
        if (txt_content != null) {
            stmt.bindString(3, txt_content);
        }
        // Every remaining non-string field is bound unconditionally. ints go through bindLong and
        // floats through bindDouble, widening without loss.
        stmt.bindLong(4, entity.getTxt_content_color());
        stmt.bindLong(5, entity.getTxt_content_bg_color());
        stmt.bindDouble(6, entity.getTxt_content_font_size());
        stmt.bindDouble(7, entity.getTxt_content_vertical_value());
        stmt.bindDouble(8, entity.getTxt_content_horizontal_value());
        stmt.bindDouble(9, entity.getImg1_percent_width());
        stmt.bindDouble(10, entity.getImg1_vertical_value());
        stmt.bindDouble(11, entity.getImg1_horizontal_value());
 
        // img1_path has ordinal 11, so it binds at parameter 12. Each bind index here is the
        // Properties ordinal plus one, because statement parameters count from 1.
        String img1_path = entity.getImg1_path();
        if (img1_path != null) {
            stmt.bindString(12, img1_path);
        }
        stmt.bindLong(13, entity.getImg1_crop_x());
        stmt.bindLong(14, entity.getImg1_crop_y());
        stmt.bindLong(15, entity.getImg1_crop_w());
        stmt.bindLong(16, entity.getImg1_crop_h());
        // Image slot two starts at parameter 17 (ordinal 16). Its path is bound at 20, and the
        // crop values at 21 to 24.
        stmt.bindDouble(17, entity.getImg2_percent_width());
        stmt.bindDouble(18, entity.getImg2_vertical_value());
        stmt.bindDouble(19, entity.getImg2_horizontal_value());
 
        String img2_path = entity.getImg2_path();
        if (img2_path != null) {
            stmt.bindString(20, img2_path);
        }
        stmt.bindLong(21, entity.getImg2_crop_x());
        stmt.bindLong(22, entity.getImg2_crop_y());
        stmt.bindLong(23, entity.getImg2_crop_w());
        stmt.bindLong(24, entity.getImg2_crop_h());
        // Image slot three starts at parameter 25 (ordinal 24). Its path is bound at 28, and the
        // last crop height at 32, which matches the 32 columns of the table.
        stmt.bindDouble(25, entity.getImg3_percent_width());
        stmt.bindDouble(26, entity.getImg3_vertical_value());
        stmt.bindDouble(27, entity.getImg3_horizontal_value());
 
        String img3_path = entity.getImg3_path();
        if (img3_path != null) {
            stmt.bindString(28, img3_path);
        }
        stmt.bindLong(29, entity.getImg3_crop_x());
        stmt.bindLong(30, entity.getImg3_crop_y());
        stmt.bindLong(31, entity.getImg3_crop_w());
        stmt.bindLong(32, entity.getImg3_crop_h());
    }

    /**
     * Same binding as the DatabaseStatement overload, but for a raw Android SQLiteStatement. Any
     * column change must be made in both methods in the same order.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, TextImageMeta entity) {
        // Reset so skipped null strings end up NULL rather than keeping values from an earlier
        // bind.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String item_name = entity.getItem_name();
        if (item_name != null) {
            stmt.bindString(2, item_name);
        }
 
        String txt_content = entity.getTxt_content();
        if (txt_content != null) {
            stmt.bindString(3, txt_content);
        }
        stmt.bindLong(4, entity.getTxt_content_color());
        stmt.bindLong(5, entity.getTxt_content_bg_color());
        stmt.bindDouble(6, entity.getTxt_content_font_size());
        stmt.bindDouble(7, entity.getTxt_content_vertical_value());
        stmt.bindDouble(8, entity.getTxt_content_horizontal_value());
        stmt.bindDouble(9, entity.getImg1_percent_width());
        stmt.bindDouble(10, entity.getImg1_vertical_value());
        stmt.bindDouble(11, entity.getImg1_horizontal_value());
 
        String img1_path = entity.getImg1_path();
        if (img1_path != null) {
            stmt.bindString(12, img1_path);
        }
        stmt.bindLong(13, entity.getImg1_crop_x());
        stmt.bindLong(14, entity.getImg1_crop_y());
        stmt.bindLong(15, entity.getImg1_crop_w());
        stmt.bindLong(16, entity.getImg1_crop_h());
        stmt.bindDouble(17, entity.getImg2_percent_width());
        stmt.bindDouble(18, entity.getImg2_vertical_value());
        stmt.bindDouble(19, entity.getImg2_horizontal_value());
 
        String img2_path = entity.getImg2_path();
        if (img2_path != null) {
            stmt.bindString(20, img2_path);
        }
        stmt.bindLong(21, entity.getImg2_crop_x());
        stmt.bindLong(22, entity.getImg2_crop_y());
        stmt.bindLong(23, entity.getImg2_crop_w());
        stmt.bindLong(24, entity.getImg2_crop_h());
        stmt.bindDouble(25, entity.getImg3_percent_width());
        stmt.bindDouble(26, entity.getImg3_vertical_value());
        stmt.bindDouble(27, entity.getImg3_horizontal_value());
 
        String img3_path = entity.getImg3_path();
        if (img3_path != null) {
            stmt.bindString(28, img3_path);
        }
        stmt.bindLong(29, entity.getImg3_crop_x());
        stmt.bindLong(30, entity.getImg3_crop_y());
        stmt.bindLong(31, entity.getImg3_crop_w());
        stmt.bindLong(32, entity.getImg3_crop_h());
    }

    /**
     * Reads only the primary key, found at the first column of this entity's block of the row.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id gives a null Long rather than 0, so a missing key stays distinguishable from
        // row id 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TextImageMeta readEntity(Cursor cursor, int offset) {
        // offset is where this entity's 32 columns begin in the cursor row, so the same code works
        // when they follow other columns. With offset 5, for example, img1_path is read from
        // column 16. Only the four TEXT columns and the id are null-checked; the others rely on
        // the NOT NULL schema.
        TextImageMeta entity = new TextImageMeta( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // item_name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // txt_content
            cursor.getInt(offset + 3), // txt_content_color
            cursor.getInt(offset + 4), // txt_content_bg_color
            cursor.getFloat(offset + 5), // txt_content_font_size
            cursor.getFloat(offset + 6), // txt_content_vertical_value
            cursor.getFloat(offset + 7), // txt_content_horizontal_value
            cursor.getFloat(offset + 8), // img1_percent_width
            cursor.getFloat(offset + 9), // img1_vertical_value
            cursor.getFloat(offset + 10), // img1_horizontal_value
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // img1_path
            cursor.getInt(offset + 12), // img1_crop_x
            cursor.getInt(offset + 13), // img1_crop_y
            cursor.getInt(offset + 14), // img1_crop_w
            cursor.getInt(offset + 15), // img1_crop_h
            cursor.getFloat(offset + 16), // img2_percent_width
            cursor.getFloat(offset + 17), // img2_vertical_value
            cursor.getFloat(offset + 18), // img2_horizontal_value
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // img2_path
            cursor.getInt(offset + 20), // img2_crop_x
            cursor.getInt(offset + 21), // img2_crop_y
            cursor.getInt(offset + 22), // img2_crop_w
            cursor.getInt(offset + 23), // img2_crop_h
            cursor.getFloat(offset + 24), // img3_percent_width
            cursor.getFloat(offset + 25), // img3_vertical_value
            cursor.getFloat(offset + 26), // img3_horizontal_value
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // img3_path
            cursor.getInt(offset + 28), // img3_crop_x
            cursor.getInt(offset + 29), // img3_crop_y
            cursor.getInt(offset + 30), // img3_crop_w
            cursor.getInt(offset + 31) // img3_crop_h
        );
        // Returns a fresh object; the overload below fills an existing instance instead.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TextImageMeta entity, int offset) {
        // Fills an existing entity in place with the same column-to-field mapping and offset rules
        // as the constructor path. Each setter must stay paired with the same offset used in the
        // other readEntity and in Properties.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setItem_name(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTxt_content(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTxt_content_color(cursor.getInt(offset + 3));
        entity.setTxt_content_bg_color(cursor.getInt(offset + 4));
        entity.setTxt_content_font_size(cursor.getFloat(offset + 5));
        entity.setTxt_content_vertical_value(cursor.getFloat(offset + 6));
        entity.setTxt_content_horizontal_value(cursor.getFloat(offset + 7));
        entity.setImg1_percent_width(cursor.getFloat(offset + 8));
        entity.setImg1_vertical_value(cursor.getFloat(offset + 9));
        entity.setImg1_horizontal_value(cursor.getFloat(offset + 10));
        // The paths are nullable TEXT columns, so they are checked with isNull before getString.
        // Integer crop values are read directly, as the schema forbids NULL there.
        entity.setImg1_path(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setImg1_crop_x(cursor.getInt(offset + 12));
        entity.setImg1_crop_y(cursor.getInt(offset + 13));
        entity.setImg1_crop_w(cursor.getInt(offset + 14));
        entity.setImg1_crop_h(cursor.getInt(offset + 15));
        entity.setImg2_percent_width(cursor.getFloat(offset + 16));
        entity.setImg2_vertical_value(cursor.getFloat(offset + 17));
        entity.setImg2_horizontal_value(cursor.getFloat(offset + 18));
        entity.setImg2_path(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setImg2_crop_x(cursor.getInt(offset + 20));
        entity.setImg2_crop_y(cursor.getInt(offset + 21));
        entity.setImg2_crop_w(cursor.getInt(offset + 22));
        entity.setImg2_crop_h(cursor.getInt(offset + 23));
        entity.setImg3_percent_width(cursor.getFloat(offset + 24));
        entity.setImg3_vertical_value(cursor.getFloat(offset + 25));
        entity.setImg3_horizontal_value(cursor.getFloat(offset + 26));
        // img3_path sits at offset + 27, inside the last image block that ends with crop height at
        // offset + 31.
        entity.setImg3_path(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setImg3_crop_x(cursor.getInt(offset + 28));
        entity.setImg3_crop_y(cursor.getInt(offset + 29));
        entity.setImg3_crop_w(cursor.getInt(offset + 30));
        entity.setImg3_crop_h(cursor.getInt(offset + 31));
     }
    
    /** @inheritdoc */
    @Override
    public final Long updateKeyAfterInsert(TextImageMeta entity, long rowId) {
        // Because _id is the rowid alias, the rowId SQLite reports after an insert is the entity's
        // key. For example, an entity inserted with a null id that gets row 7 now has getId() 7,
        // and 7 is returned.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(TextImageMeta entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(TextImageMeta entity) {
        // An entity with a null id counts as not yet stored. The entity itself must be non-null,
        // because it is dereferenced directly.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    public final boolean isEntityUpdateable() {
        // Returning true allows stored rows of this table to be updated through this DAO.
        return true;
    }

}
