/*
 * Defines the Realm-persisted record of one saved location, keyed by its three-word address. It
 * holds a label, nearest place, country, language, coordinates, a type code, an id and a
 * modification time. The repository queries it through the field-name constants, and the service
 * fills its descriptive fields before it is stored. The type setter replaces any code that fails
 * validation with the empty type, so stored rows only hold codes the validator accepts or the
 * empty one. Equality and hashing cover every field, so two objects for the same address differ if
 * any value differs.
 */
package com.elnevia.android.realm;

import com.elnevia.android.offlinesync.LocationType;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

import java.util.Date;

/**
 * Represents a saved location
 */
@SuppressWarnings("WeakerAccess")
@RealmClass
public class LocationRealm extends RealmObject {

    /**
     * Field names used in Realm queries; each must match the name of the field it stands for
     * exactly, or queries on it will not reach that field.
     */
    static final String THREE_WORD_ADDRESS = "threeWordAddress";
    static final String LOCATION_TYPE = "locationType";
    static final String LABEL = "label";
    static final String LAT = "lat";
    static final String LNG = "lng";
    static final String ID = "id";
    public static final String MODIFICATION_TIME = "modificationTime";

    /**
     * Primary key: copyToRealmOrUpdate and insertOrUpdate replace an existing row with the same
     * address rather than adding a second one.
     */
    @PrimaryKey
    private String threeWordAddress;
    private String label;
    private String nearestPlace;
    private String countryCode;
    /**
     * Stored as a primitive, so it reads 0 until setLocationType is called.
     */
    private int locationType;
    private Date modificationTime;
    private String language;
    /**
     * Boxed so a coordinate can be absent; the getters return null then.
     */
    private Double lat;
    private Double lng;
    private String id;

    /**
     * Realm needs a public no-argument constructor to create managed instances.
     */
    public LocationRealm() {
    }

    public String getThreeWordAddress() {
        return threeWordAddress;
    }

    public void setThreeWordAddress(String threeWordAddress) {
        this.threeWordAddress = threeWordAddress;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getNearestPlace() {
        return nearestPlace;
    }

    public void setNearestPlace(String nearestPlace) {
        this.nearestPlace = nearestPlace;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    /**
     * Autoboxes the primitive field, so this never returns null.
     */
    public Integer getLocationType() {
        return locationType;
    }

    /**
     * Example: a code the validator rejects is stored as the code of LocationType.EMPTY instead,
     * so no invalid type reaches the database.
     */
    public void setLocationType(Integer locationType) {
        if (LocationType.Validator.INSTANCE.isTypeValid(locationType)) {
            this.locationType = locationType;
        } else {
            this.locationType = LocationType.EMPTY.getType();
        }
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public Date getModificationTime() {
        return modificationTime;
    }

    public void setModificationTime(Date modificationTime) {
        this.modificationTime = modificationTime;
    }

    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public Double getLng() {
        return lng;
    }

    public void setLng(Double lng) {
        this.lng = lng;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        LocationRealm realm = (LocationRealm) o;

        // The primitive type code is compared first with !=; the remaining fields are compared
        // null-safely, with two nulls counting as equal.
        if (locationType != realm.locationType) return false;
        if (threeWordAddress != null ? !threeWordAddress.equals(realm.threeWordAddress) : realm.threeWordAddress != null)
            return false;
        if (label != null ? !label.equals(realm.label) : realm.label != null) return false;
        if (nearestPlace != null ? !nearestPlace.equals(realm.nearestPlace) : realm.nearestPlace != null)
            return false;
        if (countryCode != null ? !countryCode.equals(realm.countryCode) : realm.countryCode != null)
            return false;
        if (language != null ? !language.equals(realm.language) : realm.language != null)
            return false;
        if (modificationTime != null ? !modificationTime.equals(realm.modificationTime) : realm.modificationTime != null)
            return false;
        if (lat != null ? !lat.equals(realm.lat) : realm.lat != null) return false;
        if (lng != null ? !lng.equals(realm.lng) : realm.lng != null) return false;
        return id != null ? id.equals(realm.id) : realm.id == null;

    }

    @Override
    public int hashCode() {
        // Combines the same fields as equals with the usual multiply-by-31 scheme, so equal
        // objects get equal hashes; a null field contributes 0.
        int result = threeWordAddress != null ? threeWordAddress.hashCode() : 0;
        result = 31 * result + (label != null ? label.hashCode() : 0);
        result = 31 * result + (nearestPlace != null ? nearestPlace.hashCode() : 0);
        result = 31 * result + (countryCode != null ? countryCode.hashCode() : 0);
        result = 31 * result + locationType;
        result = 31 * result + (language != null ? language.hashCode() : 0);
        result = 31 * result + (modificationTime != null ? modificationTime.hashCode() : 0);
        result = 31 * result + (lat != null ? lat.hashCode() : 0);
        result = 31 * result + (lng != null ? lng.hashCode() : 0);
        result = 31 * result + (id != null ? id.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "LocationRealm{" +
                "threeWordAddress='" + threeWordAddress + '\'' +
                ", label='" + label + '\'' +
                ", nearestPlace='" + nearestPlace + '\'' +
                ", countryCode='" + countryCode + '\'' +
                ", locationType=" + locationType +
                ", language='" + language + '\'' +
                ", modificationTime=" + modificationTime +
                ", lat=" + lat +
                ", lng=" + lng +
                ", id='" + id + '\'' +
                '}';
    }
}
