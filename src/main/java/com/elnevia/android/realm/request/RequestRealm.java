/*
 * Stores one location request as a Realm object keyed by its three-word address, along with its
 * place id, label, coordinates, country code, location type, timestamp and operation code. The
 * public string constants repeat the field names, so queries can refer to fields without spelling
 * them out. equals, hashCode and toString all cover the same nine fields, so two instances holding
 * identical values compare equal and hash alike.
 */
package com.elnevia.android.realm.request;

import android.support.annotation.NonNull;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;
import io.realm.annotations.Required;

@RealmClass
public class RequestRealm extends RealmObject {

    /**
     * Realm allows at most one stored object for each value of this key, so the three-word address
     * identifies the record.
     */
    @PrimaryKey
    private String threeWordAddress;

    @Required
    private String placeId;

    @Required
    private String label;

    @Required
    private Double latitude;

    @Required
    private Double longitude;

    @Required
    private String countryCode;

    /**
     * Primitive fields default to 0 until set, and the meaning of their values is not defined in
     * this class.
     */
    private int locationType;

    private long timestamp;

    private int operation;

    /**
     * Each constant must match its field's name exactly, so renaming a field means updating its
     * constant too.
     */
    @NonNull
    public final static String THREE_WORD_ADDRESS = "threeWordAddress";

    @NonNull
    public final static String PLACE_ID = "placeId";

    @NonNull
    public final static String LABEL = "label";

    @NonNull
    public final static String LATITUDE = "latitude";

    @NonNull
    public final static String LONGITUDE = "longitude";

    @NonNull
    public final static String COUNTRY_CODE = "countryCode";

    @NonNull
    public final static String LOCATION_TYPE = "locationType";

    @NonNull
    public final static String TIMESTAMP = "timestamp";

    @NonNull
    public final static String OPERATION = "operation";

    /**
     * Realm needs a public no-argument constructor to create instances itself.
     */
    public RequestRealm() {
    }

    public String getThreeWordAddress() {
        return threeWordAddress;
    }

    public void setThreeWordAddress(String threeWordAddress) {
        this.threeWordAddress = threeWordAddress;
    }

    public String getPlaceId() {
        return placeId;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getOperation() {
        return operation;
    }

    public void setOperation(int operation) {
        this.operation = operation;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public int getLocationType() {
        return locationType;
    }

    public void setLocationType(int locationType) {
        this.locationType = locationType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass rather than using instanceof means an instance of any subclass never
        // equals a plain RequestRealm.
        if (o == null || getClass() != o.getClass()) return false;

        RequestRealm realm = (RequestRealm) o;

        if (locationType != realm.locationType) return false;
        if (timestamp != realm.timestamp) return false;
        if (operation != realm.operation) return false;
        // Each reference field is compared null-safely, so two nulls count as equal and a null
        // never equals a non-null.
        if (threeWordAddress != null ? !threeWordAddress.equals(realm.threeWordAddress) : realm.threeWordAddress != null)
            return false;
        if (placeId != null ? !placeId.equals(realm.placeId) : realm.placeId != null)
            return false;
        if (label != null ? !label.equals(realm.label) : realm.label != null) return false;
        // Double.equals compares bit patterns, so NaN equals NaN while 0.0 and -0.0 differ.
        if (latitude != null ? !latitude.equals(realm.latitude) : realm.latitude != null)
            return false;
        if (longitude != null ? !longitude.equals(realm.longitude) : realm.longitude != null)
            return false;
        return countryCode != null ? countryCode.equals(realm.countryCode) : realm.countryCode == null;

    }

    @Override
    public int hashCode() {
        // Builds the hash by multiplying by 31 and adding each field, using 0 for a null. It uses
        // the same fields as equals, so equal objects always hash equally.
        int result = threeWordAddress != null ? threeWordAddress.hashCode() : 0;
        result = 31 * result + (placeId != null ? placeId.hashCode() : 0);
        result = 31 * result + (label != null ? label.hashCode() : 0);
        result = 31 * result + (latitude != null ? latitude.hashCode() : 0);
        result = 31 * result + (longitude != null ? longitude.hashCode() : 0);
        result = 31 * result + (countryCode != null ? countryCode.hashCode() : 0);
        result = 31 * result + locationType;
        // Folds the 64-bit timestamp into 32 bits by XORing its high half into its low half. For
        // example, 2^32 + 5 gives 1 ^ 5 = 4.
        result = 31 * result + (int) (timestamp ^ (timestamp >>> 32));
        result = 31 * result + operation;
        return result;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and numbers are not, and a null value prints
        // as null.
        return "RequestRealm{" +
                "threeWordAddress='" + threeWordAddress + '\'' +
                ", placeId='" + placeId + '\'' +
                ", label='" + label + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", countryCode='" + countryCode + '\'' +
                ", locationType=" + locationType +
                ", timestamp=" + timestamp +
                ", operation=" + operation +
                '}';
    }
}
