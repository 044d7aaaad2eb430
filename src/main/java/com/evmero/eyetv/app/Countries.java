/*
 * Keeps a list of country entries, each pairing an upper-cased ISO code with a name localized for
 * the default locale and two drawable ids. The list is kept sorted by name with a locale-aware
 * collator. The constructor can fill a built-in set of countries, and addCountry appends one entry
 * and re-sorts. Lookups go by list index or by exact country code, and getCountryFromCountryCode
 * falls back to "DE" when the requested code is absent. Because the order follows the localized
 * names, the indices used by getCountry and getCountryNames match each other but can differ
 * between locales.
 */
package com.evmero.eyetv.app;

import com.evmero.eyetv.common.R;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

/**
 * Country Helper Object.
 */
public class Countries {

    // Used to sort countries by name
    private Collator mCollator = Collator.getInstance(Locale.getDefault());

    /**
     * Country - Name, Language and Flag of a country.
     */
    public class Country implements Comparable<Country> {

        /* Country Name
         * ( see http://developer.android.com/reference/java/util/Locale.html )
         */
        private String mName = "";

        /*
         * Country Code
         */
        private String mCountryCode = "";
        
        /*
         * Resource to flag image
         */
        private int mImageId = 0;
        /**
         * Second drawable id, returned by getDisplayImageId; the first, mImageId, is returned by
         * getIcon.
         */
        private int mDisplayImageId = 0;

        /**
         * The name comes from a Locale built from the default language and this code, rendered by
         * getDisplayCountry in the default locale. For example, code "DE" yields "Germany" under
         * an English default and "Deutschland" under a German one.
         */
        public Country(String countryCode, int imageId,int displayImageId) {
            mImageId = imageId;
            mDisplayImageId = displayImageId;
            // The code is stored upper-cased, while lookups compare codes exactly, so callers must
            // query with upper-case codes: "de" finds nothing.
            mCountryCode = countryCode.toUpperCase();
            
            Locale locale = Locale.getDefault();
            mName = new Locale(locale.getLanguage(), countryCode).getDisplayCountry();
        }

        /**
         * Returns the country code
         *
         * @return Country Code
         */
        public String getCountryCode() {
            return mCountryCode;
        }

        /**
         * Returns the country name
         *
         * @return Country Name
         */
        public String getName() {
            return mName;
        }

        /**
         * Returns the icon id
         *
         * @return Icon ID
         */
        public int getIcon() {
            return mImageId;
        }
        
        public int getDisplayImageId() {
            return mDisplayImageId;
        }
        
        /**
         * Compares names with the enclosing Countries' collator, so ordering follows its SECONDARY
         * strength: case differences are ignored, but accent differences are not.
         */
        @Override
        public int compareTo(Country another) {
            return mCollator.compare(mName, another.mName);
        }
    }

    /**
     * Kept sorted by display name after every change made through this class. It is created in the
     * constructor and only reassigned there, so it is not null afterwards.
     */
    private ArrayList<Country> mCountries;

    /**
     * Creates our country helper object.
     *
     * @param addSystemCountries If true, system countries will be added
     */
    public Countries(boolean addSystemCountries) {
        // The strength is set before updateList sorts, so the built-in list is ordered with it.
        mCollator.setStrength(Collator.SECONDARY);

        // Create Array List
        mCountries = new ArrayList<Country>();

        // System Countries?
        if (addSystemCountries) {
            updateList();
        }
    }

    /**
     * Adds country object to our country list.
     *
     * @param countryCode the ISO two-letter country code ("DE", "US", ...)
     * @param imageId  the resource ID of our country icon
     */
    public void addCountry(String countryCode, int imageId,int displayImageId) {
        // Valid list?
        if (mCountries != null) {
            // There is no duplicate check: adding an existing code creates a second entry, and the
            // whole list is re-sorted on each call.
            mCountries.add(new Country(countryCode, imageId, displayImageId));

            // Sort our list
            Collections.sort(mCountries);
        }
    }

    /**
     * Replaces the contents with 59 built-in countries and sorts them. Insertion order here
     * affects the result only among names the collator treats as equal, since Collections.sort is
     * stable.
     */
    private void updateList() {
        // Clear list
        mCountries.clear();

        // New items
        mCountries.add(new Country("AE", R.drawable.country_ae,R.drawable.display_country_ae));
        mCountries.add(new Country("AR", R.drawable.country_ar,R.drawable.display_country_ar));
        mCountries.add(new Country("AT", R.drawable.country_at,R.drawable.display_country_at));
        mCountries.add(new Country("AU", R.drawable.country_au,R.drawable.display_country_au));
        mCountries.add(new Country("BE", R.drawable.country_be,R.drawable.display_country_be));
        mCountries.add(new Country("BG", R.drawable.country_bg,R.drawable.display_country_bg));
        mCountries.add(new Country("BR", R.drawable.country_br,R.drawable.display_country_br));
        mCountries.add(new Country("CA", R.drawable.country_ca,R.drawable.display_country_ca));
        mCountries.add(new Country("CH", R.drawable.country_ch,R.drawable.display_country_ch));
        mCountries.add(new Country("CL", R.drawable.country_cl,R.drawable.display_country_cl));
        mCountries.add(new Country("CO", R.drawable.country_co,R.drawable.display_country_co));
        mCountries.add(new Country("CZ", R.drawable.country_cz,R.drawable.display_country_cz));
        mCountries.add(new Country("DE", R.drawable.country_de,R.drawable.display_country_de));
        mCountries.add(new Country("DK", R.drawable.country_dk,R.drawable.display_country_dk));
        mCountries.add(new Country("ES", R.drawable.country_es,R.drawable.display_country_es));
        mCountries.add(new Country("EC", R.drawable.country_ec,R.drawable.display_country_ec));
        mCountries.add(new Country("FI", R.drawable.country_fi,R.drawable.display_country_fi));
        mCountries.add(new Country("FR", R.drawable.country_fr,R.drawable.display_country_fr));
        mCountries.add(new Country("GR", R.drawable.country_gr,R.drawable.display_country_gr));
        mCountries.add(new Country("HR", R.drawable.country_hr,R.drawable.display_country_hr));
        mCountries.add(new Country("HU", R.drawable.country_hu,R.drawable.display_country_hu));
        mCountries.add(new Country("IS", R.drawable.country_is,R.drawable.display_country_is));
        mCountries.add(new Country("IE", R.drawable.country_ie,R.drawable.display_country_ie));
        mCountries.add(new Country("IL", R.drawable.country_il,R.drawable.display_country_il));
        mCountries.add(new Country("IR", R.drawable.country_ir,R.drawable.display_country_ir));
        mCountries.add(new Country("IT", R.drawable.country_it,R.drawable.display_country_it));
        mCountries.add(new Country("JP", R.drawable.country_jp,R.drawable.display_country_jp));
        mCountries.add(new Country("LU", R.drawable.country_lu,R.drawable.display_country_lu));
        mCountries.add(new Country("NL", R.drawable.country_nl,R.drawable.display_country_nl));
        mCountries.add(new Country("NO", R.drawable.country_no,R.drawable.display_country_no));
        mCountries.add(new Country("PE", R.drawable.country_pe,R.drawable.display_country_pe));
        mCountries.add(new Country("PH", R.drawable.country_ph,R.drawable.display_country_ph));
        mCountries.add(new Country("PL", R.drawable.country_pl,R.drawable.display_country_pl));
        mCountries.add(new Country("PT", R.drawable.country_pt,R.drawable.display_country_pt));
        mCountries.add(new Country("SE", R.drawable.country_se,R.drawable.display_country_se));
        mCountries.add(new Country("SI", R.drawable.country_si,R.drawable.display_country_si));
        mCountries.add(new Country("SK", R.drawable.country_sk,R.drawable.display_country_sk));
        mCountries.add(new Country("SM", R.drawable.country_sm,R.drawable.display_country_sm));
        mCountries.add(new Country("TR", R.drawable.country_tr,R.drawable.display_country_tr));
        mCountries.add(new Country("GB", R.drawable.country_gb,R.drawable.display_country_gb));
        mCountries.add(new Country("UA", R.drawable.country_ua,R.drawable.display_country_ua));
        mCountries.add(new Country("US", R.drawable.country_us,R.drawable.display_country_us));
        mCountries.add(new Country("HK", R.drawable.country_hk,R.drawable.display_country_hk));
        mCountries.add(new Country("IN", R.drawable.country_in,R.drawable.display_country_in));
        mCountries.add(new Country("ID", R.drawable.country_id,R.drawable.display_country_id));
        mCountries.add(new Country("MO", R.drawable.country_mo,R.drawable.display_country_mo));
        mCountries.add(new Country("MX", R.drawable.country_mx,R.drawable.display_country_mx));
        mCountries.add(new Country("MY", R.drawable.country_my,R.drawable.display_country_my));
        mCountries.add(new Country("NZ", R.drawable.country_nz,R.drawable.display_country_nz));
        mCountries.add(new Country("CN", R.drawable.country_cn,R.drawable.display_country_cn));
        mCountries.add(new Country("RU", R.drawable.country_ru,R.drawable.display_country_ru));
        mCountries.add(new Country("SG", R.drawable.country_sg,R.drawable.display_country_sg));
        mCountries.add(new Country("TH", R.drawable.country_th,R.drawable.display_country_th));
        mCountries.add(new Country("TW", R.drawable.country_tw,R.drawable.display_country_tw));
        mCountries.add(new Country("VE", R.drawable.country_ve,R.drawable.display_country_ve));
        mCountries.add(new Country("VN", R.drawable.country_vn,R.drawable.display_country_vn));
        mCountries.add(new Country("ZA", R.drawable.country_za,R.drawable.display_country_za));
        mCountries.add(new Country("NG", R.drawable.country_ng,R.drawable.display_country_ng));
        mCountries.add(new Country("KR", R.drawable.country_kr,R.drawable.display_country_kr));
        // Sort
        Collections.sort(mCountries);
    }

    /**
     * Returns the number of countries
     *
     * @return Number of countries
     */
    public int getCount() {
        return mCountries.size();
    }

    /**
     * Returns null for an index outside 0 to getCount() - 1, for example -1 or getCount().
     */
    public Country getCountry(int index) {
        if((index >= 0) && (index < mCountries.size()))
            return mCountries.get(index);

        return null;
    }

    /**
     * A null or unknown code falls back to "DE". Null is returned only when "DE" is also missing,
     * as with an empty list created through Countries(false).
     */
    public Country getCountryFromCountryCode(String countryCode) {
        // Country specified?
        int countryIndex = getCountryIndexFromCountryCode(countryCode);
        if (countryIndex < 0) {
            // Specified country not in list... Use default country
            countryIndex = getCountryIndexFromCountryCode("DE");
        }
        if (countryIndex >= 0) {
            return mCountries.get(countryIndex);
        }
        return null;
    }

    /**
     * Scans linearly, comparing case-sensitively against the stored upper-case codes. It returns
     * the position in the sorted list, or -1 when nothing matches or the code is null.
     */
    public int getCountryIndexFromCountryCode(String countryCode) {
        // Country specified?
        if (countryCode != null) {
            // Yes... Find country
            for (int counter=0;counter<mCountries.size();counter++) {
                if (countryCode.compareTo(mCountries.get(counter).mCountryCode) == 0) {
                    return counter;
                }
            }
        }

        return -1;
    }

    /**
     * Names are collected in list order, so position i here matches getCountry(i).
     */
    public ArrayList<String> getCountryNames() {
        ArrayList<String> countryNames = new ArrayList<String>();
        for(int counter=0;counter<mCountries.size();counter++) {
            countryNames.add(mCountries.get(counter).mName);
        }
        return countryNames;
    }
}
