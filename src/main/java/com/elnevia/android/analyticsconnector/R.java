package com.elnevia.android.analyticsconnector;

public final class R {

    private R() {
    }
}
