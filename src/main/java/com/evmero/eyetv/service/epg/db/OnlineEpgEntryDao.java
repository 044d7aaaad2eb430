/*
 * Maps OnlineEpgEntry objects to rows of the ONLINE_EPG_ENTRY SQLite table for greenDAO's
 * AbstractDao, which drives inserts, loads, updates and deletes through the hooks defined here.
 * createTable and dropTable manage the 36-column schema; the two bindValues overloads write an
 * entity into a prepared statement; readKey and both readEntity methods turn a cursor row back
 * into a key or an entity; and updateKeyAfterInsert copies the row id SQLite assigned back into
 * the entity. Everything rests on one shared column order: a property with ordinal N sits at
 * position N in CREATE TABLE, is bound at statement index N+1 and is read from cursor column
 * offset+N. Adding, removing or reordering a column therefore means changing Properties,
 * createTable, both bindValues methods and both readEntity methods together.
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
 * DAO for table "ONLINE_EPG_ENTRY".
*/
public class OnlineEpgEntryDao extends AbstractDao<OnlineEpgEntry, Long> {

    /**
     * The same name is also written out literally inside createTable and dropTable rather than
     * built from this constant, so a rename has to touch all three places.
     */
    public static final String TABLENAME = "ONLINE_EPG_ENTRY";

    /**
     * Properties of entity OnlineEpgEntry.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the primary-key flag make this the entity key; the column is the quoted
         * "_id", and the Long type lets an entity carry no id until it has been inserted.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * The ordinal passed to each Property must equal the column's position in createTable and
         * the cursor offset used by readEntity; the column-name string is what QueryBuilder puts
         * into SQL, so it has to match the CREATE TABLE text exactly, including the doubled
         * underscore.
         */
        public final static Property Program_ID = new Property(1, String.class, "program_ID", false, "PROGRAM__ID");
        /**
         * int.class properties map to INTEGER NOT NULL columns and can never hold null, which is
         * why bindValues binds them unconditionally and readEntity reads them without an isNull
         * check.
         */
        public final static Property Start_date = new Property(2, int.class, "start_date", false, "START_DATE");
        public final static Property Start_time = new Property(3, int.class, "start_time", false, "START_TIME");
        /**
         * Unlike the integer start date, start time and duration, this value is kept as TEXT, so
         * it is bound with bindString, read with getString, and compared in queries as text rather
         * than as a number.
         */
        public final static Property End_time = new Property(4, String.class, "end_time", false, "END_TIME");
        /**
         * Ordinal 5 means this value is bound at index 6 and read from cursor column offset+5; the
         * same plus-one rule holds for every property.
         */
        public final static Property Duration = new Property(5, int.class, "duration", false, "DURATION");
        public final static Property Tv_rating = new Property(6, String.class, "tv_rating", false, "TV_RATING");
        public final static Property Tv_advisory = new Property(7, String.class, "tv_advisory", false, "TV_ADVISORY");
        public final static Property Closed_captioned = new Property(8, String.class, "closed_captioned", false, "CLOSED_CAPTIONED");
        public final static Property Program_airing_type = new Property(9, String.class, "program_airing_type", false, "PROGRAM_AIRING_TYPE");
        public final static Property Program_color_type = new Property(10, String.class, "program_color_type", false, "PROGRAM_COLOR_TYPE");
        public final static Property Black_white = new Property(11, String.class, "black_white", false, "BLACK_WHITE");
        public final static Property Hdtv_level = new Property(12, String.class, "hdtv_level", false, "HDTV_LEVEL");
        public final static Property Subtitled = new Property(13, String.class, "subtitled", false, "SUBTITLED");
        public final static Property Genre = new Property(14, String.class, "genre", false, "GENRE");
        public final static Property Show_type = new Property(15, String.class, "show_type", false, "SHOW_TYPE");
        public final static Property Series_ID = new Property(16, String.class, "series_ID", false, "SERIES__ID");
        public final static Property Short_title = new Property(17, String.class, "short_title", false, "SHORT_TITLE");
        public final static Property Long_title = new Property(18, String.class, "long_title", false, "LONG_TITLE");
        public final static Property Subtitle = new Property(19, String.class, "subtitle", false, "SUBTITLE");
        public final static Property Episode_title = new Property(20, String.class, "episode_title", false, "EPISODE_TITLE");
        public final static Property Half_stars_rating = new Property(21, String.class, "half_stars_rating", false, "HALF_STARS_RATING");
        public final static Property Release_year = new Property(22, String.class, "release_year", false, "RELEASE_YEAR");
        public final static Property Mpaa_rating = new Property(23, String.class, "mpaa_rating", false, "MPAA_RATING");
        public final static Property Mpaa_rating_reason = new Property(24, String.class, "mpaa_rating_reason", false, "MPAA_RATING_REASON");
        public final static Property Program_languages = new Property(25, String.class, "program_languages", false, "PROGRAM_LANGUAGES");
        public final static Property Medium_title = new Property(26, String.class, "medium_title", false, "MEDIUM_TITLE");
        public final static Property Audio_level = new Property(27, String.class, "audio_level", false, "AUDIO_LEVEL");
        public final static Property Super_max_description = new Property(28, String.class, "super_max_description", false, "SUPER_MAX_DESCRIPTION");
        public final static Property Season = new Property(29, String.class, "season", false, "SEASON");
        public final static Property Season_sequence = new Property(30, String.class, "season_sequence", false, "SEASON_SEQUENCE");
        public final static Property Credits = new Property(31, String.class, "credits", false, "CREDITS");
        public final static Property Source_ID = new Property(32, String.class, "source_ID", false, "SOURCE__ID");
        public final static Property Provider_ID = new Property(33, String.class, "provider_ID", false, "PROVIDER__ID");
        /**
         * The last two properties are primitive ints at ordinals 34 and 35, which correspond to
         * the final two bind indices 35 and 36.
         */
        public final static Property Server_Type = new Property(34, int.class, "server_Type", false, "SERVER__TYPE");
        public final static Property ServerProviderType = new Property(35, int.class, "serverProviderType", false, "SERVER_PROVIDER_TYPE");
    }


    /**
     * Constructor without a session.
     */
    public OnlineEpgEntryDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Constructor that also receives the owning DaoSession and passes it to the base class.
     */
    public OnlineEpgEntryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the call can run on every database open without failing; with
        // false it throws if the table is already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns are created in property-ordinal order, and this order fixes the positions that
        // readEntity and the Property ordinals depend on. Because "_id" is declared INTEGER
        // PRIMARY KEY, SQLite makes it an alias of the rowid, so an insert that leaves it NULL
        // receives the next rowid automatically.
        db.execSQL("CREATE TABLE " + constraint + "\"ONLINE_EPG_ENTRY\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"PROGRAM__ID\" TEXT," + // 1: program_ID
                "\"START_DATE\" INTEGER NOT NULL ," + // 2: start_date
                "\"START_TIME\" INTEGER NOT NULL ," + // 3: start_time
                "\"END_TIME\" TEXT," + // 4: end_time
                "\"DURATION\" INTEGER NOT NULL ," + // 5: duration
                "\"TV_RATING\" TEXT," + // 6: tv_rating
                "\"TV_ADVISORY\" TEXT," + // 7: tv_advisory
                "\"CLOSED_CAPTIONED\" TEXT," + // 8: closed_captioned
                "\"PROGRAM_AIRING_TYPE\" TEXT," + // 9: program_airing_type
                "\"PROGRAM_COLOR_TYPE\" TEXT," + // 10: program_color_type
                "\"BLACK_WHITE\" TEXT," + // 11: black_white
                "\"HDTV_LEVEL\" TEXT," + // 12: hdtv_level
                "\"SUBTITLED\" TEXT," + // 13: subtitled
                "\"GENRE\" TEXT," + // 14: genre
                "\"SHOW_TYPE\" TEXT," + // 15: show_type
                "\"SERIES__ID\" TEXT," + // 16: series_ID
                "\"SHORT_TITLE\" TEXT," + // 17: short_title
                "\"LONG_TITLE\" TEXT," + // 18: long_title
                "\"SUBTITLE\" TEXT," + // 19: subtitle
                "\"EPISODE_TITLE\" TEXT," + // 20: episode_title
                "\"HALF_STARS_RATING\" TEXT," + // 21: half_stars_rating
                "\"RELEASE_YEAR\" TEXT," + // 22: release_year
                "\"MPAA_RATING\" TEXT," + // 23: mpaa_rating
                "\"MPAA_RATING_REASON\" TEXT," + // 24: mpaa_rating_reason
                "\"PROGRAM_LANGUAGES\" TEXT," + // 25: program_languages
                "\"MEDIUM_TITLE\" TEXT," + // 26: medium_title
                "\"AUDIO_LEVEL\" TEXT," + // 27: audio_level
                "\"SUPER_MAX_DESCRIPTION\" TEXT," + // 28: super_max_description
                "\"SEASON\" TEXT," + // 29: season
                "\"SEASON_SEQUENCE\" TEXT," + // 30: season_sequence
                "\"CREDITS\" TEXT," + // 31: credits
                "\"SOURCE__ID\" TEXT," + // 32: source_ID
                "\"PROVIDER__ID\" TEXT," + // 33: provider_ID
                "\"SERVER__TYPE\" INTEGER NOT NULL ," + // 34: server_Type
                "\"SERVER_PROVIDER_TYPE\" INTEGER NOT NULL );"); // 35: serverProviderType
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // IF EXISTS is only added when ifExists is true; without it, dropping a table that is
        // absent fails.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ONLINE_EPG_ENTRY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, OnlineEpgEntry entity) {
        // The statement is reused for many entities, and null fields below are skipped rather than
        // bound. Clearing first resets every index to NULL, so a skipped field really stores NULL
        // instead of keeping the value bound for the previous entity.
        stmt.clearBindings();
 
        // A null id leaves index 1 as NULL, and SQLite then assigns the next rowid; for example,
        // inserting into a table whose largest _id is 41 typically yields 42, which
        // updateKeyAfterInsert writes back into the entity.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // Each nullable String follows the same pattern: bind it only when present, so a null
        // field becomes a SQL NULL and an empty string stays an empty string.
        String program_ID = entity.getProgram_ID();
        if (program_ID != null) {
            stmt.bindString(2, program_ID);
        }
        // Start date and start time are primitive ints, widened to long for bindLong and always
        // bound, matching their NOT NULL columns.
        stmt.bindLong(3, entity.getStart_date());
        stmt.bindLong(4, entity.getStart_time());
 
        String end_time = entity.getEnd_time();
        if (end_time != null) {
            stmt.bindString(5, end_time);
        }
        // Duration has ordinal 5 and is therefore bound at index 6, one past its property ordinal.
        stmt.bindLong(6, entity.getDuration());
 
        // Indices 7 through 34 are the TEXT columns from tv_rating to provider_ID, each bound at
        // its property ordinal plus one.
        String tv_rating = entity.getTv_rating();
        if (tv_rating != null) {
            stmt.bindString(7, tv_rating);
        }
 
        String tv_advisory = entity.getTv_advisory();
        if (tv_advisory != null) {
            stmt.bindString(8, tv_advisory);
        }
 
        String closed_captioned = entity.getClosed_captioned();
        if (closed_captioned != null) {
            stmt.bindString(9, closed_captioned);
        }
 
        String program_airing_type = entity.getProgram_airing_type();
        if (program_airing_type != null) {
            stmt.bindString(10, program_airing_type);
        }
 
        String program_color_type = entity.getProgram_color_type();
        if (program_color_type != null) {
            stmt.bindString(11, program_color_type);
        }
 
        String black_white = entity.getBlack_white();
        if (black_white != null) {
            stmt.bindString(12, black_white);
        }
 
        String hdtv_level = entity.getHdtv_level();
        if (hdtv_level != null) {
            stmt.bindString(13, hdtv_level);
        }
 
        String subtitled = entity.getSubtitled();
        if (subtitled != null) {
            stmt.bindString(14, subtitled);
        }
 
        String genre = entity.getGenre();
        if (genre != null) {
            stmt.bindString(15, genre);
        }
 
        String show_type = entity.getShow_type();
        if (show_type != null) {
            stmt.bindString(16, show_type);
        }
 
        String series_ID = entity.getSeries_ID();
        if (series_ID != null) {
            stmt.bindString(17, series_ID);
        }
 
        String short_title = entity.getShort_title();
        if (short_title != null) {
            stmt.bindString(18, short_title);
        }
 
        String long_title = entity.getLong_title();
        if (long_title != null) {
            stmt.bindString(19, long_title);
        }
 
        String subtitle = entity.getSubtitle();
        if (subtitle != null) {
            stmt.bindString(20, subtitle);
        }
 
        String episode_title = entity.getEpisode_title();
        if (episode_title != null) {
            stmt.bindString(21, episode_title);
        }
 
        String half_stars_rating = entity.getHalf_stars_rating();
        if (half_stars_rating != null) {
            stmt.bindString(22, half_stars_rating);
        }
 
        String release_year = entity.getRelease_year();
        if (release_year != null) {
            stmt.bindString(23, release_year);
        }
 
        String mpaa_rating = entity.getMpaa_rating();
        if (mpaa_rating != null) {
            stmt.bindString(24, mpaa_rating);
        }
 
        String mpaa_rating_reason = entity.getMpaa_rating_reason();
        if (mpaa_rating_reason != null) {
            stmt.bindString(25, mpaa_rating_reason);
        }
 
        String program_languages = entity.getProgram_languages();
        if (program_languages != null) {
            stmt.bindString(26, program_languages);
        }
 
        String medium_title = entity.getMedium_title();
        if (medium_title != null) {
            stmt.bindString(27, medium_title);
        }
 
        String audio_level = entity.getAudio_level();
        if (audio_level != null) {
            stmt.bindString(28, audio_level);
        }
 
        // The description, season, credits and identifier fields are nullable TEXT as well, so a
        // missing value is left as the NULL produced by clearBindings.
        String super_max_description = entity.getSuper_max_description();
        if (super_max_description != null) {
            stmt.bindString(29, super_max_description);
        }
 
        String season = entity.getSeason();
        if (season != null) {
            stmt.bindString(30, season);
        }
 
        String season_sequence = entity.getSeason_sequence();
        if (season_sequence != null) {
            stmt.bindString(31, season_sequence);
        }
 
        String credits = entity.getCredits();
        if (credits != null) {
            stmt.bindString(32, credits);
        }
 
        String source_ID = entity.getSource_ID();
        if (source_ID != null) {
            stmt.bindString(33, source_ID);
        }
 
        String provider_ID = entity.getProvider_ID();
        if (provider_ID != null) {
            stmt.bindString(34, provider_ID);
        }
        // The final two primitive ints fill indices 35 and 36; the statement has exactly 36
        // parameters, one for each column created by createTable.
        stmt.bindLong(35, entity.getServer_Type());
        stmt.bindLong(36, entity.getServerProviderType());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, OnlineEpgEntry entity) {
        // This overload takes Android's own SQLiteStatement instead of greenDAO's
        // DatabaseStatement wrapper. It must bind exactly the same values at the same indices as
        // the DatabaseStatement overload, because either one may be used for this table depending
        // on which statement type is in use.
        stmt.clearBindings();
 
        // Same null-id rule as the other overload: leaving index 1 unbound lets SQLite choose the
        // rowid.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String program_ID = entity.getProgram_ID();
        if (program_ID != null) {
            stmt.bindString(2, program_ID);
        }
        // Primitive columns are bound unconditionally here too, keeping both overloads identical.
        stmt.bindLong(3, entity.getStart_date());
        stmt.bindLong(4, entity.getStart_time());
 
        String end_time = entity.getEnd_time();
        if (end_time != null) {
            stmt.bindString(5, end_time);
        }
        stmt.bindLong(6, entity.getDuration());
 
        String tv_rating = entity.getTv_rating();
        if (tv_rating != null) {
            stmt.bindString(7, tv_rating);
        }
 
        String tv_advisory = entity.getTv_advisory();
        if (tv_advisory != null) {
            stmt.bindString(8, tv_advisory);
        }
 
        String closed_captioned = entity.getClosed_captioned();
        if (closed_captioned != null) {
            stmt.bindString(9, closed_captioned);
        }
 
        String program_airing_type = entity.getProgram_airing_type();
        if (program_airing_type != null) {
            stmt.bindString(10, program_airing_type);
        }
 
        String program_color_type = entity.getProgram_color_type();
        if (program_color_type != null) {
            stmt.bindString(11, program_color_type);
        }
 
        String black_white = entity.getBlack_white();
        if (black_white != null) {
            stmt.bindString(12, black_white);
        }
 
        String hdtv_level = entity.getHdtv_level();
        if (hdtv_level != null) {
            stmt.bindString(13, hdtv_level);
        }
 
        String subtitled = entity.getSubtitled();
        if (subtitled != null) {
            stmt.bindString(14, subtitled);
        }
 
        String genre = entity.getGenre();
        if (genre != null) {
            stmt.bindString(15, genre);
        }
 
        String show_type = entity.getShow_type();
        if (show_type != null) {
            stmt.bindString(16, show_type);
        }
 
        String series_ID = entity.getSeries_ID();
        if (series_ID != null) {
            stmt.bindString(17, series_ID);
        }
 
        String short_title = entity.getShort_title();
        if (short_title != null) {
            stmt.bindString(18, short_title);
        }
 
        String long_title = entity.getLong_title();
        if (long_title != null) {
            stmt.bindString(19, long_title);
        }
 
        String subtitle = entity.getSubtitle();
        if (subtitle != null) {
            stmt.bindString(20, subtitle);
        }
 
        String episode_title = entity.getEpisode_title();
        if (episode_title != null) {
            stmt.bindString(21, episode_title);
        }
 
        String half_stars_rating = entity.getHalf_stars_rating();
        if (half_stars_rating != null) {
            stmt.bindString(22, half_stars_rating);
        }
 
        String release_year = entity.getRelease_year();
        if (release_year != null) {
            stmt.bindString(23, release_year);
        }
 
        String mpaa_rating = entity.getMpaa_rating();
        if (mpaa_rating != null) {
            stmt.bindString(24, mpaa_rating);
        }
 
        String mpaa_rating_reason = entity.getMpaa_rating_reason();
        if (mpaa_rating_reason != null) {
            stmt.bindString(25, mpaa_rating_reason);
        }
 
        String program_languages = entity.getProgram_languages();
        if (program_languages != null) {
            stmt.bindString(26, program_languages);
        }
 
        String medium_title = entity.getMedium_title();
        if (medium_title != null) {
            stmt.bindString(27, medium_title);
        }
 
        String audio_level = entity.getAudio_level();
        if (audio_level != null) {
            stmt.bindString(28, audio_level);
        }
 
        String super_max_description = entity.getSuper_max_description();
        if (super_max_description != null) {
            stmt.bindString(29, super_max_description);
        }
 
        String season = entity.getSeason();
        if (season != null) {
            stmt.bindString(30, season);
        }
 
        String season_sequence = entity.getSeason_sequence();
        if (season_sequence != null) {
            stmt.bindString(31, season_sequence);
        }
 
        String credits = entity.getCredits();
        if (credits != null) {
            stmt.bindString(32, credits);
        }
 
        String source_ID = entity.getSource_ID();
        if (source_ID != null) {
            stmt.bindString(33, source_ID);
        }
 
        String provider_ID = entity.getProvider_ID();
        if (provider_ID != null) {
            stmt.bindString(34, provider_ID);
        }
        // Indices 35 and 36 close the parameter list, just as in the DatabaseStatement version.
        stmt.bindLong(35, entity.getServer_Type());
        stmt.bindLong(36, entity.getServerProviderType());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key occupies the first of this entity's columns, so it is read from offset+0; a NULL
        // there maps to a null key rather than to 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public OnlineEpgEntry readEntity(Cursor cursor, int offset) {
        // Constructor arguments must follow column order. offset moves every read, so the entity's
        // 36 columns can start anywhere in the cursor row; with offset 10, for example, duration
        // is read from column 15 and serverProviderType from column 45.
        OnlineEpgEntry entity = new OnlineEpgEntry(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // program_ID
            cursor.getInt(offset + 2), // start_date
            cursor.getInt(offset + 3), // start_time
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // end_time
            cursor.getInt(offset + 5), // duration
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // tv_rating
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // tv_advisory
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // closed_captioned
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // program_airing_type
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // program_color_type
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // black_white
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // hdtv_level
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // subtitled
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // genre
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // show_type
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // series_ID
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // short_title
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // long_title
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // subtitle
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // episode_title
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // half_stars_rating
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // release_year
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // mpaa_rating
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // mpaa_rating_reason
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // program_languages
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // medium_title
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // audio_level
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // super_max_description
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // season
            cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30), // season_sequence
            cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31), // credits
            cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32), // source_ID
            cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33), // provider_ID
            cursor.getInt(offset + 34), // server_Type
            cursor.getInt(offset + 35) // serverProviderType
        );
        // The returned object is newly constructed from the row; unlike the overload below, it
        // shares nothing with any existing entity.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, OnlineEpgEntry entity, int offset) {
        // This overload refills an entity the caller already holds instead of creating one,
        // overwriting every field including the id with the row's values, using the same offset
        // rule as the constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setProgram_ID(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        // No null checks for the int columns; their NOT NULL constraint is what allows the direct
        // getInt reads.
        entity.setStart_date(cursor.getInt(offset + 2));
        entity.setStart_time(cursor.getInt(offset + 3));
        entity.setEnd_time(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDuration(cursor.getInt(offset + 5));
        entity.setTv_rating(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTv_advisory(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setClosed_captioned(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setProgram_airing_type(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setProgram_color_type(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setBlack_white(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setHdtv_level(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setSubtitled(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setGenre(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setShow_type(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        // Nullable text columns from series_ID onward keep the isNull guard, so a NULL in the row
        // clears the entity's field to null rather than leaving its old value.
        entity.setSeries_ID(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setShort_title(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setLong_title(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setSubtitle(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setEpisode_title(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setHalf_stars_rating(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setRelease_year(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setMpaa_rating(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setMpaa_rating_reason(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setProgram_languages(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setMedium_title(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setAudio_level(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setSuper_max_description(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setSeason(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setSeason_sequence(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setCredits(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
        entity.setSource_ID(cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32));
        entity.setProvider_ID(cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33));
        // The two final int setters complete the refresh; every one of the 36 columns is copied,
        // so no field keeps a value from before the read.
        entity.setServer_Type(cursor.getInt(offset + 34));
        entity.setServerProviderType(cursor.getInt(offset + 35));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(OnlineEpgEntry entity, long rowId) {
        // Because "_id" aliases the SQLite rowid, the rowId returned by the insert is the entity's
        // primary key; storing it here lets later updates and deletes find the same row.
        entity.setId(rowId);
        // The same value is also returned so that the base class can use it as the entity's key
        // after the insert.
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(OnlineEpgEntry entity) {
        // A null entity yields a null key instead of throwing; an entity that has not been
        // inserted also yields null, because its id is still unset.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(OnlineEpgEntry entity) {
        // Unlike getKey, this needs a non-null entity; it reports false for an entity whose id has
        // not yet been set by an insert or by the caller.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows rows of this table to be changed through update calls and lets
        // existing entity objects be refilled by the readEntity overload that takes an entity.
        return true;
    }
    
}
