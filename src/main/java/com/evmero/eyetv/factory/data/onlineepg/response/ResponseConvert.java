/*
 * Parses XML replies from an online TV guide service into app objects: authorization settings, a
 * numeric renewal status, provider and channel rows for a recycler list, and program guide
 * entries. Each method runs an XmlPullParser over the whole string with the same loop. A start tag
 * chooses which field to fill, and in the list methods the end tag of a record element completes
 * the record held in a local and adds it to the result. Values read outside a record, such as a
 * lineup id or the provider and source ids, are kept in locals and copied onto each record when it
 * closes.
 */
package com.evmero.eyetv.factory.data.onlineepg.response;

import android.util.Xml;

import com.evmero.eyetv.core.ui.recycler.MultipleFields;
import com.evmero.eyetv.core.ui.recycler.MultipleItemEntity;
import com.evmero.eyetv.core.ui.recycler.MultipleItemEntityBuilder;
import com.evmero.eyetv.service.epg.db.DBWrapper;
import com.evmero.eyetv.service.epg.db.OnlineEpgEntry;
import com.evmero.eyetv.utils.DateUtils;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class ResponseConvert {

    /**
     * Fills the object returned by getInstance field by field as tags arrive, and returns it, or
     * null when no guide-authorization tag was seen. Any exception is swallowed and ends the
     * parse, so the caller gets whatever was filled up to that point. A child tag that comes
     * before guide-authorization meets a null reference, and the resulting exception ends the
     * parse with a null result. Fields whose tags are missing from this reply keep whatever values
     * the object already held.
     */
    public static E3BritevanServicesAuthorization convertAuthorization(String xmlData) {
        XmlPullParser parser;
        E3BritevanServicesAuthorization authorization = null;
        String expiration = null;
        try {
            parser = Xml.newPullParser();
            parser.setInput(new StringReader(xmlData));
            int eventType = parser.getEventType();
            while (XmlPullParser.END_DOCUMENT != eventType) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG: {
                        if ("guide-authorization".equals(parser.getName())) {
                            // Only this tag creates the reference that every later branch writes
                            // to, so it has to open the document's authorization data.
                            authorization = E3BritevanServicesAuthorization.getInstance();
                        } else if ("token".equals(parser.getName())) {
                            authorization.setmTVGuideAuthorizationToken(parser.nextText());
                        } else if ("account-expiration".equals(parser.getName())) {
                            expiration = parser.nextText();
                            // The expiration is kept twice, as epoch milliseconds for comparisons
                            // and as the raw text for display. A failure here jumps to the catch,
                            // so tags that follow are never read.
                            Date date = DateUtils.str2date(expiration);
                            authorization.setmTVGuideAuthorizationExpirationTime(date.getTime());
                            authorization.setmTVGuideAuthorizationExpirationDate(expiration);
                        } else if ("gracenote-client-id".equals(parser.getName())) {
                            authorization.setmGracenoteClientID(parser.nextText());
                        } else if ("gracenote-user-id".equals(parser.getName())) {
                            authorization.setmGracenoteUserID(parser.nextText());
                        } else if ("gracenote-tvtv-migrated".equals(parser.getName())) {
                            authorization.setGracenote_tvtv_migrated(parser.nextText());
                        } else if ("gracenote-endpoint".equals(parser.getName())) {
                            authorization.setmGracenoteEndpointURL(parser.nextText());
                        } else if ("max-days".equals(parser.getName())) {
                            // Integer.parseInt throws on empty or non-numeric text. The silent
                            // catch then leaves every later field unset, with no sign to the
                            // caller.
                            authorization.setmTVGuideMaxDays(Integer.parseInt(parser.nextText()));
                        } else if ("cps-endpoint".equals(parser.getName())) {
                            authorization.setmTVGuideCPSEndpointURL(parser.nextText());
                        } else if ("epg-endpoint".equals(parser.getName())) {
                            authorization.setmTVGuideEPGEndpointURL(parser.nextText());
                        } else if ("status".equals(parser.getName())) {
                            authorization.setStatus(parser.nextText());
                        } else if ("error".equals(parser.getName())) {
                            authorization.setmErrorString(parser.nextText());
                        }
                        break;
                    }
                    case XmlPullParser.END_TAG:
                        break;
                    case XmlPullParser.TEXT:
                        break;
                }
                // nextText leaves the parser on the matching end tag, so this next() moves past it
                // and no element text is read twice.
                eventType = parser.next();
            }

        } catch (Exception ignored) {
        }
        return authorization;
    }

    /**
     * Returns the integer in the status tag, or -1 when there is no status tag or parsing fails
     * before one is read. If there are several status tags, the last readable one wins. For
     * example, <status>2</status> gives 2. A value of "ok" throws NumberFormatException, the stack
     * trace is printed, and -1 is returned unless an earlier status had already set a value.
     * Unlike convertAuthorization, errors are logged rather than dropped silently.
     */
    public static int convertRenewalCode(String xmlData) {
        XmlPullParser parser;
        int accountExpiration = -1;
        try {
            parser = Xml.newPullParser();
            parser.setInput(new StringReader(xmlData));
            int eventType = parser.getEventType();
            while (XmlPullParser.END_DOCUMENT != eventType) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if ("status".equals(parser.getName())) {
                            String status = parser.nextText();
                            accountExpiration = Integer.valueOf(status);
                        } else if ("account-expirtaion".equals(parser.getName())) {
                            DateUtils.str2date(parser.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                    case XmlPullParser.TEXT:
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return accountExpiration;
    }

    /**
     * Builds one entity per provider element, with ID from provider_ID, NAME from description and
     * TAG from service_type. Parse and read errors go to the caller instead of being caught. Child
     * tags outside a provider element are ignored because the builder is null there. A provider
     * with no child tags still yields an entity that has only its item type set.
     */
    public static List<MultipleItemEntity> convertProvider(String xmlData) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xmlData));
        int eventType = parser.getEventType();
        MultipleItemEntityBuilder builder = null;
        List<MultipleItemEntity> entities = null;
        while (XmlPullParser.END_DOCUMENT != eventType) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    // getEventType reports START_DOCUMENT before anything is read, so the list is
                    // always created. A document with no providers therefore returns an empty
                    // list, never null.
                    entities = new ArrayList<>();
                    break;
                case XmlPullParser.START_TAG:
                    if ("provider".equals(parser.getName())) {
                        builder = MultipleItemEntity.builder();
                        // Every provider entity gets item type 16. Channel entities in
                        // convertChannelLineup use 17.
                        builder.setItemType(16);
                    } else if ("provider_ID".equals(parser.getName())) {
                        String id = parser.nextText();
                        if (builder != null) {
                            builder.setField(MultipleFields.ID, id);
                        }
                    } else if ("description".equals(parser.getName())) {
                        String name = parser.nextText();
                        if (builder != null) {
                            builder.setField(MultipleFields.NAME, name);
                        }
                    } else if ("service_type".equals(parser.getName())) {
                        String type = parser.nextText();
                        if (builder != null) {
                            builder.setField(MultipleFields.TAG, type);
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    // Clearing the builder after build makes later child tags land nowhere until
                    // the next provider element opens, so a finished entity is never changed
                    // afterwards.
                    if ("provider".equals(parser.getName()) && entities != null && builder != null) {
                        entities.add(builder.build());
                        builder = null;
                    }
                    break;
                case XmlPullParser.TEXT:
                    break;
            }
            eventType = parser.next();
        }
        return entities;
    }

    /**
     * Builds one entity per channel element, with ID from the trimmed source_ID, NAME from
     * full_name, TEXT from short_name, and TAG from the trimmed text of the most recent i4 tag.
     * For example, "<i4> 42 </i4>" followed by two channels tags both with "42". A later i4
     * changes the tag only for channels that close after it. Parse errors are thrown to the
     * caller.
     */
    public static List<MultipleItemEntity> convertChannelLineup(String xmlData)
            throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xmlData));
        int eventType = parser.getEventType();
        List<MultipleItemEntity> entities = null;
        String id = null;
        MultipleItemEntityBuilder builder = null;
        while (XmlPullParser.END_DOCUMENT != eventType) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    entities = new ArrayList<>();
                    break;
                case XmlPullParser.START_TAG:
                    if ("i4".equals(parser.getName())) {
                        // The id is stored untrimmed and trimmed only when a channel closes. It is
                        // not reset between channels, so it carries over to every channel that
                        // follows.
                        id = parser.nextText();
                    } else if ("channel".equals(parser.getName())) {
                        builder = MultipleItemEntity.builder();
                        builder.setItemType(17);
                    } else if ("source_ID".equals(parser.getName())) {
                        String uri = parser.nextText();
                        if (builder != null) {
                            // Only the source id is trimmed. The two names keep any surrounding
                            // whitespace from the XML.
                            builder.setField(MultipleFields.ID, uri.trim());
                        }
                    } else if ("full_name".equals(parser.getName())) {
                        String name = parser.nextText();
                        if (builder != null) {
                            builder.setField(MultipleFields.NAME, name);
                        }
                    } else if ("short_name".equals(parser.getName())) {
                        String text = parser.nextText();
                        if (builder != null) {
                            builder.setField(MultipleFields.TEXT, text);
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if ("channel".equals(parser.getName())
                            && entities != null && builder != null) {
                        // If a channel closes before any i4 tag has been read, id is null. trim()
                        // then throws NullPointerException, and the whole list is lost.
                        builder.setField(MultipleFields.TAG, id.trim());
                        entities.add(builder.build());
                        builder = null;
                    }
                    break;
                case XmlPullParser.TEXT:
                    break;
            }
            eventType = parser.next();
        }
        return entities;
    }

    /**
     * Builds one OnlineEpgEntry per program element. Each entry is stamped with the trimmed
     * provider_ID and source_ID read from the document, the given identify as server type, and
     * providerType, and it gets an id from DBWrapper. Child tags are copied onto the entry through
     * its setters. start_date, start_time and duration are parsed as ints and the rest are kept as
     * text. Any parse error, including a non-numeric date, time or duration, throws and discards
     * every entry built so far.
     */
    public static List<OnlineEpgEntry> convertEPG(String xmlData, int identify, int providerType)
            throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xmlData));
        int eventType = parser.getEventType();
        String providerID = null;
        String sourceID = null;
        List<OnlineEpgEntry> entries = null;
        OnlineEpgEntry entry = null;
        while (XmlPullParser.END_DOCUMENT != eventType) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    entries = new ArrayList<>();
                    break;
                case XmlPullParser.START_TAG:
                    if ("provider_ID".equals(parser.getName())) {
                        // Provider and source ids are kept as the most recent value seen, so each
                        // program takes the ids read before its closing tag.
                        providerID = parser.nextText();
                    } else if ("source_ID".equals(parser.getName())) {
                        sourceID = parser.nextText();
                    } else if ("program".equals(parser.getName())) {
                        // Tags that appear outside a program element find entry null and are
                        // skipped, although their text is still read past.
                        entry = new OnlineEpgEntry();
                    } else if ("start_date".equals(parser.getName())) {
                        String text = parser.nextText();
                        if (entry != null) {
                            // Integer.parseInt throws NumberFormatException on empty or padded
                            // text. For example, " 5" fails while "5" gives 5. Since nothing is
                            // caught here, the failure ends the whole conversion.
                            entry.setStart_date(Integer.parseInt(text));
                        }
                    } else if ("start_time".equals(parser.getName())) {
                        String text = parser.nextText();
                        if (entry != null) {
                            entry.setStart_time(Integer.parseInt(text));
                        }
                    } else if ("duration".equals(parser.getName())) {
                        String text = parser.nextText();
                        if (entry != null) {
                            entry.setDuration(Integer.parseInt(text));
                        }
                    } else if ("program_ID".equals(parser.getName())) {
                        String text = parser.nextText();
                        if (entry != null) {
                            entry.setProgram_ID(text);
                        }
                    } else if ("tv_rating".equals(parser.getName())) {
                        String text = parser.nextText();
                        if (entry != null) {
                            entry.setTv_rating(text);
                        }
                    } else if ("tv_advisory".equals(parser.getName())) {
                        String text = parser.nextText();
                        if (entry != null) {
                            entry.setTv_advisory(text);
                        }
                    } else if ("closed_captioned".equals(parser.getName())) {
                        String text = parser.nextText();
                        if (entry != null) {
                            entry.setClosed_captioned(text);
                        }
                    } else if ("program_airing_type".equals(parser.getName())) {
                        String text = parser.nextText();
                        if (entry != null) {
                            entry.setProgram_airing_type(text);
                        }
                    } else if ("program_color_type".equals(parser.getName())) {
                        String text = parser.nextText();
                        if (entry != null) {
                            entry.setProgram_color_type(text);
                        }
                    } else if ("black_white".equals(parser.getName())) {
                        String text = parser.nextText();
                        if (entry != null) {
                            entry.setBlack_white(text);
                        }
                    } else if ("hdtv_level".equals(parser.getName())) {
                        String text = parser.nextText();
                        if (entry != null) {
                            entry.setHdtv_level(text);
                        }
                    } else if ("subtitled".equals(parser.getName())) {
                        String text = parser.nextText();
                        if (entry != null) {
                            entry.setSubtitled(text);
                        }
                    } else if ("genre".equals(parser.getName())) {
                        String text = parser.nextText();
                        if (entry != null) {
                            entry.setGenre(text);
                        }
                    } else if ("show_type".equals(parser.getName())) {
                        String text = parser.nextText();
                        if (entry != null) {
                            entry.setShow_type(text);
                        }
                    } else if ("series_ID".equals(parser.getName())) {
                        String text = parser.nextText();
                        if (entry != null) {
                            entry.setSeries_ID(text);
                        }
                    } else if ("short_title".equals(parser.getName())) {
                        String text = parser.nextText();
                        if (entry != null) {
                            entry.setShort_title(text);
                        }
                    } else if ("long_title".equals(parser.getName())) {
                        String text = parser.nextText();
                        if (entry != null) {
                            entry.setLong_title(text);
                        }
                    } else if ("subtitle".equals(parser.getName())) {
                        String text = parser.nextText();
                        if (entry != null) {
                            entry.setSubtitle(text);
                        }
                    } else if ("episode_title".equals(parser.getName())) {
                        String text = parser.nextText();
                        if (entry != null) {
                            entry.setEpisode_title(text);
                        }
                    } else if ("half_stars_rating".equals(parser.getName())) {
                        String text = parser.nextText();
                        if (entry != null) {
                            entry.setHalf_stars_rating(text);
                        }
                    } else if ("release_year".equals(parser.getName())) {
                        String text = parser.nextText();
                        if (entry != null) {
                            entry.setRelease_year(text);
                        }
                    } else if ("mpaa_rating".equals(parser.getName())) {
                        String text = parser.nextText();
                        if (entry != null) {
                            entry.setMpaa_rating(text);
                        }
                    } else if ("mpaa_rating_reason".equals(parser.getName())) {
                        String text = parser.nextText();
                        if (entry != null) {
                            entry.setMpaa_rating_reason(text);
                        }
                    } else if ("program_languages".equals(parser.getName())) {
                        String text = parser.nextText();
                        if (entry != null) {
                            entry.setProgram_languages(text);
                        }
                    } else if ("medium_title".equals(parser.getName())) {
                        String text = parser.nextText();
                        if (entry != null) {
                            entry.setMedium_title(text);
                        }
                    } else if ("audio_level".equals(parser.getName())) {
                        String text = parser.nextText();
                        if (entry != null) {
                            entry.setAudio_level(text);
                        }
                    } else if ("super_max_description".equals(parser.getName())) {
                        String text = parser.nextText();
                        if (entry != null) {
                            entry.setSuper_max_description(text);
                        }
                    } else if ("season".equals(parser.getName())) {
                        String text = parser.nextText();
                        if (entry != null) {
                            entry.setSeason(text);
                        }
                    } else if ("season_sequence".equals(parser.getName())) {
                        String text = parser.nextText();
                        if (entry != null) {
                            entry.setSeason_sequence(text);
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if ("program".equals(parser.getName()) && entries != null && entry != null) {
                        // These trim calls throw NullPointerException if the program closes before
                        // a provider_ID or source_ID tag has been read. The entry stores the
                        // trimmed ids, but the id lookup below receives the untrimmed values.
                        entry.setProvider_ID(providerID.trim());
                        entry.setSource_ID(sourceID.trim());
                        entry.setServer_Type(identify);
                        entry.setServerProviderType(providerType);
                        // The lookup is keyed on provider type, identify, provider id, source id,
                        // program id, start date and start time. It runs once for each program,
                        // inside the parse loop, so the database work scales with the number of
                        // programs.
                        entry.setId(DBWrapper.getInstance().getNetEpgProgramId(providerType,
                                identify, providerID, sourceID, entry.getProgram_ID(),
                                entry.getStart_date(), entry.getStart_time()));
                        entries.add(entry);
                        // Resetting the entry keeps tags between programs from changing an entry
                        // that is already in the list.
                        entry = null;
                    }
                    break;
                case XmlPullParser.TEXT:
                    break;
            }
            eventType = parser.next();
        }
        return entries;
    }

    /**
     * Replaces five XML entity names in the text with their characters and returns the result. A
     * null argument throws NullPointerException. replaceAll treats each pattern as a regular
     * expression, but none of these patterns or replacements contains special characters, so each
     * behaves as a literal replace. For example, "a&amp;b&apos;c" becomes "a&b'c".
     */
    public static String convertPwd(String desc) {
        String temp = desc.replaceAll("&apos;", "'");
        temp = temp.replaceAll("&quot;", "\"");
        // The order of these steps decides double-escaped input. "&amp;quot;" ends as "&quot;",
        // because &quot; was already handled. "&amp;lt;" ends as "<", because &lt; is replaced
        // after this step.
        temp = temp.replaceAll("&amp;", "&");
        temp = temp.replaceAll("&lt;", "<");
        temp = temp.replaceAll("&gt;", ">");
        return temp;
    }
}
