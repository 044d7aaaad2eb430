/*
 * Maps EpgSource objects to rows of the SQLite table EPG_SOURCE through greenDAO's AbstractDao,
 * with id as the primary key. createTable and dropTable manage the schema, bindValues copies an
 * entity's fields into a prepared insert or update statement, and readKey and both readEntity
 * methods rebuild values from a cursor row. After an insert, updateKeyAfterInsert writes the new
 * row id back into the entity. Column order must stay the same in four places: the Properties
 * ordinals, the createTable column list, the 1-based bind indices and the 0-based cursor offsets.
 */
package com.evmero.eyetv.service.epg.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "EPG_SOURCE".
*/
public class EpgSourceDao extends AbstractDao<EpgSource, Long> {

    /**
     * createTable and dropTable write this name out as a literal rather than using this constant,
     * so a rename has to change all three.
     */
    public static final String TABLENAME = "EPG_SOURCE";

    /**
     * Properties of entity EpgSource.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each ordinal is the column's 0-based position, the same offset the readers add to the
         * cursor offset; only Id is flagged as primary key, and it maps to column "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Queries should refer to columns through these Property objects, because the column names
         * differ from the property names, as in "SOURCE__ID" here.
         */
        public final static Property Source_ID = new Property(1, String.class, "source_ID", false, "SOURCE__ID");
        public final static Property Provider_ID = new Property(2, String.class, "provider_ID", false, "PROVIDER__ID");
        /**
         * The int and long properties become NOT NULL columns in createTable, while the String and
         * Long properties stay nullable.
         */
        public final static Property Server_Type = new Property(3, int.class, "server_Type", false, "SERVER__TYPE");
        public final static Property ServerProviderType = new Property(4, int.class, "serverProviderType", false, "SERVER_PROVIDER_TYPE");
        public final static Property Epg_updateStartTime = new Property(5, String.class, "epg_updateStartTime", false, "EPG_UPDATE_START_TIME");
        public final static Property Epg_updateTimeLength = new Property(6, long.class, "epg_updateTimeLength", false, "EPG_UPDATE_TIME_LENGTH");
        public final static Property Epg_updateStatu = new Property(7, int.class, "epg_updateStatu", false, "EPG_UPDATE_STATU");
    }


    public EpgSourceDao(DaoConfig config) {
        super(config);
    }
    
    public EpgSourceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement succeeds even when the table is already there; with
        // false, creating a table that exists raises an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // An INTEGER PRIMARY KEY column in SQLite is an alias for the rowid, so inserting a row
        // with NULL in _id makes SQLite assign the next id.
        db.execSQL("CREATE TABLE " + constraint + "\"EPG_SOURCE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"SOURCE__ID\" TEXT," + // 1: source_ID
                "\"PROVIDER__ID\" TEXT," + // 2: provider_ID
                "\"SERVER__TYPE\" INTEGER NOT NULL ," + // 3: server_Type
                "\"SERVER_PROVIDER_TYPE\" INTEGER NOT NULL ," + // 4: serverProviderType
                "\"EPG_UPDATE_START_TIME\" TEXT," + // 5: epg_updateStartTime
                "\"EPG_UPDATE_TIME_LENGTH\" INTEGER NOT NULL ," + // 6: epg_updateTimeLength
                "\"EPG_UPDATE_STATU\" INTEGER NOT NULL );"); // 7: epg_updateStatu
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EPG_SOURCE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, EpgSource entity) {
        // Null fields are skipped rather than bound, so clearing first resets every parameter to
        // NULL; without it, a reused statement would keep the previous entity's value for a null
        // field.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so an insert gets a fresh rowid, which
        // updateKeyAfterInsert then stores in the entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String source_ID = entity.getSource_ID();
        if (source_ID != null) {
            stmt.bindString(2, source_ID);
        }
 
        String provider_ID = entity.getProvider_ID();
        if (provider_ID != null) {
            stmt.bindString(3, provider_ID);
        }
        // Primitive fields are always bound, matching their NOT NULL columns; each bind index is
        // the Properties ordinal plus one, for example Server_Type is ordinal 3 and bind index 4.
        stmt.bindLong(4, entity.getServer_Type());
        stmt.bindLong(5, entity.getServerProviderType());
 
        String epg_updateStartTime = entity.getEpg_updateStartTime();
        if (epg_updateStartTime != null) {
            stmt.bindString(6, epg_updateStartTime);
        }
        stmt.bindLong(7, entity.getEpg_updateTimeLength());
        stmt.bindLong(8, entity.getEpg_updateStatu());
    }

    /**
     * Mirrors the DatabaseStatement overload line for line but for Android's SQLiteStatement, so
     * any column change has to be made in both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, EpgSource entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String source_ID = entity.getSource_ID();
        if (source_ID != null) {
            stmt.bindString(2, source_ID);
        }
 
        String provider_ID = entity.getProvider_ID();
        if (provider_ID != null) {
            stmt.bindString(3, provider_ID);
        }
        stmt.bindLong(4, entity.getServer_Type());
        stmt.bindLong(5, entity.getServerProviderType());
 
        String epg_updateStartTime = entity.getEpg_updateStartTime();
        if (epg_updateStartTime != null) {
            stmt.bindString(6, epg_updateStartTime);
        }
        stmt.bindLong(7, entity.getEpg_updateTimeLength());
        stmt.bindLong(8, entity.getEpg_updateStatu());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor index where this entity's columns begin, so with offset 0 the key
        // is read from column 0 ("_id"); a NULL there gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public EpgSource readEntity(Cursor cursor, int offset) {
        // The arguments follow the EpgSource constructor's parameter order; getInt and getLong are
        // used without null checks only for the NOT NULL columns.
        EpgSource entity = new EpgSource( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // source_ID
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // provider_ID
            cursor.getInt(offset + 3), // server_Type
            cursor.getInt(offset + 4), // serverProviderType
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // epg_updateStartTime
            cursor.getLong(offset + 6), // epg_updateTimeLength
            cursor.getInt(offset + 7) // epg_updateStatu
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, EpgSource entity, int offset) {
        // Overwrites every field of an existing instance from the same column offsets used by the
        // constructing readEntity, so the two readers must be kept in step.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSource_ID(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setProvider_ID(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setServer_Type(cursor.getInt(offset + 3));
        entity.setServerProviderType(cursor.getInt(offset + 4));
        entity.setEpg_updateStartTime(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setEpg_updateTimeLength(cursor.getLong(offset + 6));
        entity.setEpg_updateStatu(cursor.getInt(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(EpgSource entity, long rowId) {
        // The rowId from the insert becomes the entity's id, which matches _id because that column
        // is the rowid alias.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(EpgSource entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(EpgSource entity) {
        // Unlike getKey, this dereferences entity, so it needs a non-null argument; an entity that
        // has never been inserted reports false.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
