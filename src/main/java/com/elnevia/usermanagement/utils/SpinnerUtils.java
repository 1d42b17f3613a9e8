/*
 * Builds localized country names and the ArrayAdapter that shows a string list in a spinner.
 * getCountriesLocalized is static, while getSpinnerAdapter is reached through the singleton from
 * getInstance.
 */
package com.elnevia.usermanagement.utils;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.elnevia.usermanagement.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class SpinnerUtils {
    private static SpinnerUtils instance = new SpinnerUtils();

    /**
     * Each code becomes a region-only Locale, and its name in the default locale is added in array
     * order. For example, "FR" gives "France" on an English device.
     */
    public static List<String> getCountriesLocalized(Context context) {
        String[] countryCodes = context.getResources().getStringArray(R.array.country_codes);
        List<String> countryCodeList = new ArrayList<>(Arrays.asList(countryCodes));
        List<String> countryList = new ArrayList<>();
        for (String countryCode : countryCodeList) {
            Locale locale = new Locale("", countryCode);
            countryList.add(locale.getDisplayCountry());
        }
        return countryList;
    }

    public static SpinnerUtils getInstance() {
        if (instance == null) {
            instance = new SpinnerUtils();
        }
        return instance;
    }

    /**
     * layout styles the item shown in the closed spinner, and dropDownLayout styles each row of
     * the open list.
     */
    public ArrayAdapter<String> getSpinnerAdapter(Context context, List<String> list, int layout, int dropDownLayout) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context,
                layout, list);
        adapter.setDropDownViewResource(dropDownLayout);
        return adapter;
    }
}
