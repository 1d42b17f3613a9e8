// Stand-in for Google Analytics' tracker (not served): keeps the screen and language and drops each hit.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {
    private String screenName;
    private String language;

    public String getScreenName() {
        return screenName;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void send(Map<String, String> hit) {
    }
}
