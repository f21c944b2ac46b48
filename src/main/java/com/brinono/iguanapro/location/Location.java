/*
 * Holds a hierarchical location code of up to four two-character parts (country, state, city and
 * urban region) joined by dots, such as "US.CA". The parsed parts and the encoded string are kept
 * in step: a constructor or part setter calls reencode, and setting the encoded value calls
 * redecode. Equality, hashing and matching use only the encoded string. Names, geo ids and the
 * flags are extra data outside that code.
 */
package com.brinono.iguanapro.location;

import android.annotation.SuppressLint;

import com.brinono.iguanapro.model.BaseModel;

import java.util.Arrays;

@SuppressLint("DefaultLocale")
public class Location extends BaseModel {

    public final static String SEPARATOR = ".";
    /**
     * Escaped because String.split takes a regular expression, where a bare dot matches any
     * character.
     */
    public final static String SEPARATOR_REGEXP = "\\" + SEPARATOR;
    private static final long serialVersionUID = 4998601165595069789L;

    public static final int COUNTRY = 0;
    public static final int STATE = 1;
    public static final int CITY = 2;
    public static final int URBAN = 3;

    /**
     * Dotted code that equality, hashing and matches rely on.
     */
    protected String encodedValue;

    protected String country;
    protected String state;
    protected String city;
    protected String urbanRegion;

    protected String geoRegionId;
    protected String geoCityId;

    protected boolean hasCities;
    protected String name = "";
    protected boolean skipRegion = false;

    /**
     * This flag and preferredLocation are not part of equals or hashCode.
     */
    private boolean exactLocation = false;

    private boolean preferredLocation = false;


    /**
     * Decodes the string as given without uppercasing it, unlike setEncodedValue, and throws when
     * any part is not two characters long.
     */
    public Location(String encodedValue) {
        this.encodedValue = encodedValue;
        redecode();
    }

    /**
     * Parts below the first null are dropped: a null state discards city and urbanRegion. Each
     * kept part is uppercased, and reencode throws if the lengths don't fit.
     */
    public Location(String country, String state, String city, String urbanRegion) {
        if (country == null) {
            throw new IllegalArgumentException("country cannot be null");
        } else {
            this.country = country.toUpperCase();
        }
        if (state != null) {
            this.state = state.toUpperCase();
            if (city != null) {
                this.city = city.toUpperCase();
                if (urbanRegion != null) {
                    this.urbanRegion = urbanRegion.toUpperCase();
                }
            }
        }

        reencode();
    }

    /**
     * These four predicates are mutually exclusive; each one tests the deepest non-null part.
     */
    public boolean isCountryLocation() {
        return country != null && state == null;
    }

    public boolean isStateLocation() {
        return country != null && state != null && city == null;
    }

    public boolean isCityLocation() {
        return country != null && state != null && city != null && urbanRegion == null;
    }

    public boolean isUrbanRegionLocation() {
        return country != null && state != null && city != null && urbanRegion != null;
    }

    public boolean getContainsUrbanRegion() {
        return urbanRegion != null;
    }

    public boolean getContainsCity() {
        return city != null;
    }

    public boolean getContainsState() {
        return state != null;
    }

    protected void reencode() {
        encodedValue = encode(country, state, city, urbanRegion);
    }

    protected void redecode() {
        String[] decoded = decode(encodedValue);
        this.country = decoded[COUNTRY];
        this.state = decoded[STATE];
        this.city = decoded[CITY];
        this.urbanRegion = decoded[URBAN];
    }

    /**
     * Example: "US.CA" splits into ["US","CA"], and copyOf pads it to ["US","CA",null,null]. An
     * empty string yields a single empty part and throws, and parts past the fourth are dropped.
     */
    public static String[] decode(String value) {
        String[] split = value.split(Location.SEPARATOR_REGEXP);
        for (String s : split) {
            if (s.length() != 2) {
                throw new IllegalArgumentException("expected all parts to be of length 2, but [" + s + "] is of length " + s.length() + ". full encoded value is [" + value + "]");
            }
        }
        return Arrays.copyOf(split, 4);
    }

    /**
     * Stops at the first null part. Example: "us" and "ca" give "us.ca", length 5 = 2*2+2-1,
     * returned as "US.CA". A null country makes the StringBuilder constructor throw.
     */
    public static String encode(String country, String state, String city, String urbanRegion) {
        StringBuilder ret = new StringBuilder(country);
        int elements = 1;
        if (state != null) {
            ret.append(Location.SEPARATOR).append(state);
            elements = 2;
            if (city != null) {
                ret.append(Location.SEPARATOR).append(city);
                elements = 3;
                if (urbanRegion != null) {
                    ret.append(Location.SEPARATOR).append(urbanRegion);
                    elements = 4;
                }
            }
        }
        int length = ret.length();
        String result = ret.toString();
        // each part is two characters long, joined by single-character separators
        if (length != (2 * elements + elements - 1)) {
            throw new IllegalArgumentException("error encoding data for [" + country + "," + state + "," + city + "," + urbanRegion + "] - got [" + result + "]");
        }
        return result.toUpperCase();
    }

    /**
     * Textual prefix test in both directions, so it is true for equal codes and for an ancestor
     * with its descendant, e.g. "US" with "US.CA.LA".
     */
    public boolean matches(Location l) {
        return l.encodedValue.startsWith(this.encodedValue) || this.encodedValue.startsWith(l.encodedValue);
    }

    public String getEncodedValue() {
        return encodedValue;
    }

    public String getCode() {
        return encodedValue;
    }

    /**
     * Uppercases before redecode, so mixed-case input ends up consistent.
     */
    public void setEncodedValue(String encodedValue) {
        this.encodedValue = encodedValue.toUpperCase();
        redecode();
    }

    public String getCountry() {
        return country;
    }

    /**
     * Because encode stops at the first null, setting a lower part while a higher one is null
     * leaves it out of encodedValue.
     */
    public void setCountry(String country) {
        this.country = country.toUpperCase();
        reencode();
    }

    /**
     * Returns the dotted prefix, such as "US.CA"; a missing state appears as the text "null".
     */
    public String getState() {
        return this.country + Location.SEPARATOR + this.state;
    }

    public String getStateOnlyCode() {
        return this.state;
    }

    public void setState(String state) {
        this.state = state.toUpperCase();
        reencode();
    }

    public String getCity() {
        return this.country + Location.SEPARATOR + this.state + Location.SEPARATOR + this.city;
    }

    public String getCityOnlyCode() {
        return this.city;
    }

    public void setCity(String city) {
        this.city = city.toUpperCase();
        reencode();
    }

    public String getUrbanRegion() {
        return this.country + Location.SEPARATOR + this.state + Location.SEPARATOR + this.city + Location.SEPARATOR + this.urbanRegion;
    }

    public String getUrbanRegionOnlyCode() {
        return this.urbanRegion;
    }

    public void setUrbanRegion(String urbanRegion) {
        this.urbanRegion = urbanRegion.toUpperCase();
        reencode();
    }

    /**
     * Based only on encodedValue, which keeps it consistent with equals.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((encodedValue == null) ? 0 : encodedValue.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        Location other = (Location) obj;
        if (encodedValue == null) {
            if (other.encodedValue != null)
                return false;
        } else if (!encodedValue.equals(other.encodedValue))
            return false;
        return true;
    }

    @Override
    public String toString() {
        return "Location [" + encodedValue + "]";
    }

    public void setGeoRegionId(String gemetricaRegionId) {
        this.geoRegionId = gemetricaRegionId;
    }

    public String getGeoRegionId() {
        return this.geoRegionId;
    }

    public void setGeoCityId(String gemetricaCityId) {
        this.geoCityId = gemetricaCityId;
    }

    public String getGeoCityId() {
        return this.geoCityId;
    }

    /**
     * Example: "US.CA.LA" drops its last three characters to give "US.CA"; a country location
     * returns a new copy of itself.
     */
    public Location getParent() {
        Location parent = new Location(this.encodedValue);
        if (!this.isCountryLocation()) {
            // drop the last separator and two-character part
            String parentCode = this.getEncodedValue().substring(0, this.getEncodedValue().length() - 3);
            parent = new Location(parentCode);
        }
        return parent;
    }

    public void setSkipRegion(boolean skip) {
        this.skipRegion = skip;
    }

    public boolean isSkipRegion() {
        return skipRegion;
    }

    public void setExactLocation(boolean exactLocation) {
        this.exactLocation = exactLocation;
    }

    public boolean isExactLocation() {
        return exactLocation;
    }

    public boolean isPreferredLocation() {
        return preferredLocation;
    }


    public void setPreferredLocation(boolean preferredLocation) {
        this.preferredLocation = preferredLocation;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
