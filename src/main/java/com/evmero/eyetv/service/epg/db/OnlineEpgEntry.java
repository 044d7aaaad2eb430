/*
 * Holds one online EPG programme entry as a plain data object: a nullable Long id, five int fields
 * and thirty String fields, each with a getter and setter. Values are filled either through the
 * all-fields constructor or through the no-argument constructor followed by setters. The class
 * does no validation, parsing or conversion, so numeric-looking text such as years, seasons or
 * ratings is stored exactly as given. The last four fields have the same names and types as four
 * EpgSource columns in EpgSourceDao.
 */
package com.evmero.eyetv.service.epg.db;

public class OnlineEpgEntry {
    /**
     * Boxed so that it can be null while the entry has no id; every other numeric field is a
     * primitive and defaults to 0.
     */
    private Long id;
    private String program_ID;
    /**
     * start_date and start_time are ints while end_time is a String, so comparing a start with an
     * end needs a conversion that this class does not provide.
     */
    private int start_date;
    private int start_time;
    private String end_time;
    /**
     * An int with no range check, so negative or zero durations are stored as given.
     */
    private int duration;
    private String tv_rating;
    private String tv_advisory;
    private String closed_captioned;
    private String program_airing_type;
    private String program_color_type;
    private String black_white;
    private String hdtv_level;
    private String subtitled;
    private String genre;
    private String show_type;
    private String series_ID;
    private String short_title;
    private String long_title;
    private String subtitle;
    private String episode_title;
    /**
     * Kept as text like every rating field here, so no numeric range is enforced.
     */
    private String half_stars_rating;
    private String release_year;
    private String mpaa_rating;
    private String mpaa_rating_reason;
    private String program_languages;
    private String medium_title;
    private String audio_level;
    private String super_max_description;
    private String season;
    private String season_sequence;
    private String credits;
    /**
     * This field and the three after it share names and types with source_ID, provider_ID,
     * server_Type and serverProviderType in EpgSourceDao's Properties.
     */
    private String source_ID;
    private String provider_ID;
    private int server_Type;
    private int serverProviderType;

    /**
     * Takes all 36 fields in declaration order; most neighbouring parameters are Strings, so two
     * swapped arguments still compile and silently end up in the wrong fields.
     */
    public OnlineEpgEntry(Long id, String program_ID, int start_date, int start_time, String end_time, int duration, String tv_rating, String tv_advisory, String closed_captioned, String program_airing_type, String program_color_type, String black_white, String hdtv_level, String subtitled, String genre, String show_type, String series_ID, String short_title, String long_title, String subtitle, String episode_title, String half_stars_rating, String release_year, String mpaa_rating, String mpaa_rating_reason, String program_languages, String medium_title, String audio_level, String super_max_description, String season, String season_sequence, String credits, String source_ID, String provider_ID, int server_Type, int serverProviderType) {
        // Stores each argument directly into its field, with null allowed for id and every String
        // field.
        this.id = id;
        this.program_ID = program_ID;
        this.start_date = start_date;
        this.start_time = start_time;
        this.end_time = end_time;
        this.duration = duration;
        this.tv_rating = tv_rating;
        this.tv_advisory = tv_advisory;
        this.closed_captioned = closed_captioned;
        this.program_airing_type = program_airing_type;
        this.program_color_type = program_color_type;
        this.black_white = black_white;
        this.hdtv_level = hdtv_level;
        this.subtitled = subtitled;
        this.genre = genre;
        this.show_type = show_type;
        this.series_ID = series_ID;
        this.short_title = short_title;
        this.long_title = long_title;
        this.subtitle = subtitle;
        this.episode_title = episode_title;
        this.half_stars_rating = half_stars_rating;
        this.release_year = release_year;
        this.mpaa_rating = mpaa_rating;
        this.mpaa_rating_reason = mpaa_rating_reason;
        this.program_languages = program_languages;
        this.medium_title = medium_title;
        this.audio_level = audio_level;
        this.super_max_description = super_max_description;
        this.season = season;
        this.season_sequence = season_sequence;
        this.credits = credits;
        this.source_ID = source_ID;
        this.provider_ID = provider_ID;
        this.server_Type = server_Type;
        this.serverProviderType = serverProviderType;
    }

    /**
     * Leaves id and every String field null and every int field 0 until the setters are called.
     */
    public OnlineEpgEntry() {
    }

    /**
     * Returns null for an entry built with the no-argument constructor until setId is called.
     */
    public Long getId() {
        return id;
    }

    /**
     * Accepts null, which puts the entry back into the state of having no id.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public String getProgram_ID() {
        return program_ID;
    }

    public void setProgram_ID(String program_ID) {
        this.program_ID = program_ID;
    }

    /**
     * Returns 0 when the value was never set, which cannot be told apart from an explicit 0.
     */
    public int getStart_date() {
        return start_date;
    }

    public void setStart_date(int start_date) {
        this.start_date = start_date;
    }

    public int getStart_time() {
        return start_time;
    }

    public void setStart_time(int start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    /**
     * Takes the value unchecked, even text that does not match start_date and start_time.
     */
    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public int getDuration() {
        return duration;
    }

    /**
     * No check that the value agrees with start_time and end_time, so callers keep the three
     * consistent.
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getTv_rating() {
        return tv_rating;
    }

    public void setTv_rating(String tv_rating) {
        this.tv_rating = tv_rating;
    }

    public String getTv_advisory() {
        return tv_advisory;
    }

    public void setTv_advisory(String tv_advisory) {
        this.tv_advisory = tv_advisory;
    }

    public String getClosed_captioned() {
        return closed_captioned;
    }

    public void setClosed_captioned(String closed_captioned) {
        this.closed_captioned = closed_captioned;
    }

    public String getProgram_airing_type() {
        return program_airing_type;
    }

    public void setProgram_airing_type(String program_airing_type) {
        this.program_airing_type = program_airing_type;
    }

    public String getProgram_color_type() {
        return program_color_type;
    }

    public void setProgram_color_type(String program_color_type) {
        this.program_color_type = program_color_type;
    }

    public String getBlack_white() {
        return black_white;
    }

    public void setBlack_white(String black_white) {
        this.black_white = black_white;
    }

    public String getHdtv_level() {
        return hdtv_level;
    }

    public void setHdtv_level(String hdtv_level) {
        this.hdtv_level = hdtv_level;
    }

    public String getSubtitled() {
        return subtitled;
    }

    public void setSubtitled(String subtitled) {
        this.subtitled = subtitled;
    }

    /**
     * Returns the stored text unchanged, or null if it was never set.
     */
    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public String getShow_type() {
        return show_type;
    }

    public void setShow_type(String show_type) {
        this.show_type = show_type;
    }

    public String getSeries_ID() {
        return series_ID;
    }

    public void setSeries_ID(String series_ID) {
        this.series_ID = series_ID;
    }

    public String getShort_title() {
        return short_title;
    }

    public void setShort_title(String short_title) {
        this.short_title = short_title;
    }

    public String getLong_title() {
        return long_title;
    }

    public void setLong_title(String long_title) {
        this.long_title = long_title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getEpisode_title() {
        return episode_title;
    }

    public void setEpisode_title(String episode_title) {
        this.episode_title = episode_title;
    }

    public String getHalf_stars_rating() {
        return half_stars_rating;
    }

    public void setHalf_stars_rating(String half_stars_rating) {
        this.half_stars_rating = half_stars_rating;
    }

    public String getRelease_year() {
        return release_year;
    }

    /**
     * Stores the text unparsed, so an empty or non-numeric year is kept as given.
     */
    public void setRelease_year(String release_year) {
        this.release_year = release_year;
    }

    public String getMpaa_rating() {
        return mpaa_rating;
    }

    public void setMpaa_rating(String mpaa_rating) {
        this.mpaa_rating = mpaa_rating;
    }

    public String getMpaa_rating_reason() {
        return mpaa_rating_reason;
    }

    public void setMpaa_rating_reason(String mpaa_rating_reason) {
        this.mpaa_rating_reason = mpaa_rating_reason;
    }

    public String getProgram_languages() {
        return program_languages;
    }

    public void setProgram_languages(String program_languages) {
        this.program_languages = program_languages;
    }

    public String getMedium_title() {
        return medium_title;
    }

    public void setMedium_title(String medium_title) {
        this.medium_title = medium_title;
    }

    public String getAudio_level() {
        return audio_level;
    }

    public void setAudio_level(String audio_level) {
        this.audio_level = audio_level;
    }

    public String getSuper_max_description() {
        return super_max_description;
    }

    public void setSuper_max_description(String super_max_description) {
        this.super_max_description = super_max_description;
    }

    public String getSeason() {
        return season;
    }

    /**
     * season and season_sequence are independent Strings, and nothing ties one to the other.
     */
    public void setSeason(String season) {
        this.season = season;
    }

    public String getSeason_sequence() {
        return season_sequence;
    }

    public void setSeason_sequence(String season_sequence) {
        this.season_sequence = season_sequence;
    }

    public String getCredits() {
        return credits;
    }

    /**
     * The whole credits text is stored as one String, with no splitting into separate names.
     */
    public void setCredits(String credits) {
        this.credits = credits;
    }

    public String getSource_ID() {
        return source_ID;
    }

    /**
     * Accepts null, just like provider_ID, since both are reference fields.
     */
    public void setSource_ID(String source_ID) {
        this.source_ID = source_ID;
    }

    public String getProvider_ID() {
        return provider_ID;
    }

    public void setProvider_ID(String provider_ID) {
        this.provider_ID = provider_ID;
    }

    /**
     * Returns 0 when the value was never set, just like serverProviderType.
     */
    public int getServer_Type() {
        return server_Type;
    }

    public void setServer_Type(int server_Type) {
        this.server_Type = server_Type;
    }

    public int getServerProviderType() {
        return serverProviderType;
    }

    /**
     * The last setter; like all the others it only assigns the field, so an object can be left
     * with any mix of set and unset fields.
     */
    public void setServerProviderType(int serverProviderType) {
        this.serverProviderType = serverProviderType;
    }

}
