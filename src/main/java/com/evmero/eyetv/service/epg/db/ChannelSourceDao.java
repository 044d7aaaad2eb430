/*
 * Maps ChannelSource objects to the CHANNEL_SOURCE table through greenDAO. createTable and
 * dropTable manage the schema. bindValues writes an entity's fields into a statement, and readKey
 * and readEntity read columns back from a cursor, starting at a given offset. The column order in
 * Properties, the CREATE statement, the one-based bind indexes and the cursor offsets must all
 * stay aligned. Changing one of them without the others shifts every value into the wrong column.
 */
package com.evmero.eyetv.service.epg.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class ChannelSourceDao extends AbstractDao<ChannelSource, Long> {

    /**
     * Must match the quoted table name in createTable and dropTable.
     */
    public static final String TABLENAME = "CHANNEL_SOURCE";

    /**
     * Properties of entity ChannelSource.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Position 0 and the primary-key flag make this the entity key stored in _id, the column
         * that readKey reads.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Column names upper-case the field name and put an underscore before each capital. So
         * "channel_Id" becomes CHANNEL__ID with two underscores, and "serverProviderType" becomes
         * SERVER_PROVIDER_TYPE.
         */
        public final static Property Channel_Id = new Property(1, String.class, "channel_Id", false, "CHANNEL__ID");
        public final static Property Source_ID = new Property(2, String.class, "source_ID", false, "SOURCE__ID");
        public final static Property Provider_ID = new Property(3, String.class, "provider_ID", false, "PROVIDER__ID");
        /**
         * The int.class type marks a NOT NULL column, which is bound and read without a null
         * check.
         */
        public final static Property Server_Type = new Property(4, int.class, "server_Type", false, "SERVER__TYPE");
        public final static Property ServerProviderType = new Property(5, int.class, "serverProviderType", false, "SERVER_PROVIDER_TYPE");
    }


    /**
     * Builds the DAO without a session. The second constructor also ties it to a DaoSession, which
     * is how DaoSession creates it.
     */
    public ChannelSourceDao(DaoConfig config) {
        super(config);
    }
    
    public ChannelSourceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set to true, the statement becomes CREATE TABLE IF NOT EXISTS, so a
        // repeated call leaves an existing table alone instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // In SQLite, an INTEGER PRIMARY KEY column is the rowid. An insert whose _id is left NULL
        // therefore receives a fresh row id.
        db.execSQL("CREATE TABLE " + constraint + "\"CHANNEL_SOURCE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"CHANNEL__ID\" TEXT," + // 1: channel_Id
                "\"SOURCE__ID\" TEXT," + // 2: source_ID
                "\"PROVIDER__ID\" TEXT," + // 3: provider_ID
                "\"SERVER__TYPE\" INTEGER NOT NULL ," + // 4: server_Type
                "\"SERVER_PROVIDER_TYPE\" INTEGER NOT NULL );"); // 5: serverProviderType
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHANNEL_SOURCE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ChannelSource entity) {
        // Statements are reused and null fields below skip their bind. Without this clear, a null
        // field would keep the value bound for the previous entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Bind indexes are one-based, so column position 0 is parameter 1. A null id is left
            // unbound (NULL), which lets SQLite assign the row id.
            stmt.bindLong(1, id);
        }
 
        String Channel_Id = entity.getChannel_Id();
        if (Channel_Id != null) {
            stmt.bindString(2, Channel_Id);
        }
 
        String Source_ID = entity.getSource_ID();
        if (Source_ID != null) {
            stmt.bindString(3, Source_ID);
        }
 
        String Provider_ID = entity.getProvider_ID();
        if (Provider_ID != null) {
            stmt.bindString(4, Provider_ID);
        }
        // The two int codes are always bound, because their columns are NOT NULL.
        stmt.bindLong(5, entity.getServer_Type());
        stmt.bindLong(6, entity.getServerProviderType());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ChannelSource entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String Channel_Id = entity.getChannel_Id();
        if (Channel_Id != null) {
            stmt.bindString(2, Channel_Id);
        }
 
        String Source_ID = entity.getSource_ID();
        if (Source_ID != null) {
            stmt.bindString(3, Source_ID);
        }
 
        String Provider_ID = entity.getProvider_ID();
        if (Provider_ID != null) {
            stmt.bindString(4, Provider_ID);
        }
        stmt.bindLong(5, entity.getServer_Type());
        stmt.bindLong(6, entity.getServerProviderType());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits at offset + 0, where offset is the column at which this entity's columns
        // begin in the cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ChannelSource readEntity(Cursor cursor, int offset) {
        // Nullable text and key columns are checked with isNull and become null. The int columns
        // are read directly.
        ChannelSource entity = new ChannelSource( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // channel_Id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // source_ID
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // provider_ID
            cursor.getInt(offset + 4), // server_Type
            cursor.getInt(offset + 5) // serverProviderType
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ChannelSource entity, int offset) {
        // Refills an existing object in place, in the same column order as the constructor call
        // above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setChannel_Id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSource_ID(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setProvider_ID(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setServer_Type(cursor.getInt(offset + 4));
        entity.setServerProviderType(cursor.getInt(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ChannelSource entity, long rowId) {
        // Copies the row id SQLite assigned back into the entity, so a later getKey or hasKey sees
        // it.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ChannelSource entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(ChannelSource entity) {
        // True once an id has been set, either by a caller or by updateKeyAfterInsert.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Allows update() on loaded ChannelSource rows.
        return true;
    }
    
}
