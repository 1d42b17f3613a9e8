/*
 * Builds the text shared for a location from the checkboxes of a SharingConfiguration. The parts
 * are three-word address links and "///"-prefixed addresses (optionally repeated in a second
 * language), coordinates in decimal degrees, degrees-minutes-seconds and degrees-decimal-minutes,
 * and optional explainer and tag lines. getShareText joins the chosen parts with newlines in a
 * fixed order, while getLatLngMap returns only the coordinate forms keyed by format code.
 * Three-word addresses come from SettingsModule.reverseGeocode and the patterns from string
 * resources; coordinates are formatted with Locale.ENGLISH so the decimal separator is always a
 * dot.
 */
package com.elnevia.sharingsettings.sharing;

import android.content.Context;
import android.text.TextUtils;

import com.elnevia.sdkwrapper.model.LatLng;
import com.elnevia.sharingsettings.R;
import com.elnevia.sharingsettings.SettingsModule;
import com.elnevia.sharingsettings.model.SharingConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static java.lang.Math.abs;

public class Sharing {
    private static final String PREFIX_W3W = "///";
    public static final String DEGREE_DECIMAL_MINUTES = "DDM";
    public static final String DEGREE_MINUTES_SECONDS = "DMS";
    public static final String DECIMAL_DEGREES = "DD";

    public String getShareText(Context context, LatLng latLng, SharingConfiguration configuration) {
        List<String> toReturn = new ArrayList<>();
        String mapLanguage = configuration.getMapLanguageCode();
        String sharingLanguage = configuration.getSharingLanguageCode();

        if (configuration.isWeblinkChecked()) {
            toReturn.add(getW3wLink(context, mapLanguage, latLng));
            // The second-language copy is added only when the map language is non-null and differs
            // from the sharing language; a null sharing language still passes this test.
            if (configuration.isAnotherLanguageChecked() && (mapLanguage != null && !mapLanguage.equals(sharingLanguage))) {
                toReturn.add(getW3wLink(context, sharingLanguage, latLng));
            }
        }
        if (configuration.is3WordsChecked()) {
            toReturn.add(getW3wWithPrefix(latLng, mapLanguage));
            if (configuration.isAnotherLanguageChecked() && (mapLanguage != null && !mapLanguage.equals(sharingLanguage))) {
                toReturn.add(getW3wWithPrefix(latLng, sharingLanguage));
            }
        }
        if (configuration.isLatLngChecked() && configuration.isDegreesWgsChecked()) {
            // The three coordinate forms are independent: each needs the lat/lng box plus its own
            // format box, so zero to three may appear.
            toReturn.add(getLatLngFormat(context, latLng));
        }
        if (configuration.isLatLngChecked() && configuration.isDegreeMinSecChecked()) {
            toReturn.add(getDegreeMinuteSecondFormat(context, latLng));
        }
        if (configuration.isLatLngChecked() && configuration.isDegreeMinChecked()) {
            toReturn.add(getDegreeDecimalMinuteFormat(context, latLng));
        }

        if (configuration.isExplainerChecked()) {
            // The leading newline, combined with the join separator, leaves a blank line before
            // the explainer.
            toReturn.add("\n" + context.getString(R.string.share_explainer_message));
        }
        // The @ and hashtag lines are added only while extra settings are visible, whatever their
        // own flags say.
        if (SettingsModule.getInstance().isExtraSettingsVisible()) {
            if (configuration.isAtW3wChecked()) {
                toReturn.add(context.getString(R.string.share_at_w3w));
            }
            if (configuration.isHashtagW3wChecked()) {
                toReturn.add(context.getString(R.string.share_hashtag_w3w));
            }
        }
        // If nothing was checked, this returns an empty string.
        return TextUtils.join("\n", toReturn);
    }

    public Map<String, String> getLatLngMap(Context context, LatLng latLng, SharingConfiguration configuration) {
        // A HashMap does not keep insertion order, so callers should look entries up by DD, DMS or
        // DDM rather than iterate.
        Map<String, String> formats = new HashMap<>();
        if (configuration.isLatLngChecked() && configuration.isDegreesWgsChecked()) {
            formats.put(DECIMAL_DEGREES, getLatLngFormat(context, latLng));
        }
        if (configuration.isLatLngChecked() && configuration.isDegreeMinSecChecked()) {
            formats.put(DEGREE_MINUTES_SECONDS, getDegreeMinuteSecondFormat(context, latLng));
        }
        if (configuration.isLatLngChecked() && configuration.isDegreeMinChecked()) {
            formats.put(DEGREE_DECIMAL_MINUTES, getDegreeDecimalMinuteFormat(context, latLng));
        }
        return formats;
    }

    private String getW3wLink(Context context, String languageCode, LatLng latLng) {
        return String.format(
                context.getString(R.string.pattern_web_link),
                getW3w(languageCode, latLng)
        );
    }

    private String getW3w(String languageCode, LatLng latLng) {
        return SettingsModule.getInstance().reverseGeocode(latLng.getLat(), latLng.getLng(), languageCode);
    }

    private String getW3wWithPrefix(LatLng latLng, String languageCode) {
        return PREFIX_W3W + getW3w(languageCode, latLng);
    }

    /**
     * pattern_wgs receives latitude then longitude as its two arguments.
     */
    private String getLatLngFormat(Context context, LatLng latLng) {
        return String.format(
                Locale.ENGLISH,
                context.getString(R.string.pattern_wgs),
                latLng.getLat(),
                latLng.getLng()
        );
    }

    private String getDegreeMinuteSecondFormat(Context context, LatLng latLng) {
        // Example with lat 51.5125: the fraction 0.5125 times 60 is 30.75, giving 30 minutes, and
        // (0.5125 - 0.5) times 3600 gives about 45 seconds. abs() is needed because Java's % keeps
        // the sign of a negative latitude.
        int latDegrees = (int) abs(latLng.getLat());
        int latMinutes = (int) abs((latLng.getLat() % 1) * 60);
        double latSeconds = (abs(latLng.getLat()) - latDegrees - (latMinutes / 60d)) * 60 * 60 ;
        // Only values above zero count as north, so a latitude of exactly 0 is labelled S;
        // longitude 0 is likewise labelled W.
        String latDirection = latLng.getLat() > 0 ? "N" : "S";
        int lngDegrees = (int) abs(latLng.getLng());
        int lngMinutes = (int) abs((latLng.getLng() % 1) * 60);
        double lngSeconds = (abs(latLng.getLng()) - lngDegrees - (lngMinutes / 60d)) * 60 * 60 ;
        String lngDirection = latLng.getLng() > 0 ? "E" : "W";
        return String.format(
                Locale.ENGLISH,
                context.getString(R.string.pattern_deg_min_sec),
                latDegrees,
                latMinutes,
                latSeconds,
                latDirection,
                lngDegrees,
                lngMinutes,
                lngSeconds,
                lngDirection
        );
    }

    private String getDegreeDecimalMinuteFormat(Context context, LatLng latLng) {
        // The cast truncates toward zero. Example with lat -33.8688: degrees -33, and the fraction
        // -0.8688 times 60 is -52.128, rounded to five decimals and then made positive, giving 33
        // degrees, 52.128 minutes, S.
        int latDegrees = (int) latLng.getLat();
        double latMinutes = abs(Math.round((latLng.getLat() - latDegrees) * 100000 * 60) / 100000d);
        String latDirection = latLng.getLat() > 0 ? "N" : "S";
        int lngDegrees = (int) latLng.getLng();
        // Left signed here; abs() is applied in the format call below.
        double lngMinutes = Math.round((latLng.getLng() - lngDegrees) * 100000 * 60) / 100000d;
        String lngDirection = latLng.getLng() > 0 ? "E" : "W";
        // Degrees and minutes are passed as absolute values, so the sign is carried only by the
        // N/S and E/W letters.
        return String.format(
                Locale.ENGLISH,
                context.getString(R.string.pattern_deg_dec_min),
                abs(latDegrees),
                abs(latMinutes),
                latDirection,
                abs(lngDegrees),
                abs(lngMinutes),
                lngDirection
        );
    }
}
