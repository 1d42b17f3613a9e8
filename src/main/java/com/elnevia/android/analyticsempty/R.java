package com.elnevia.android.analyticsempty;

public final class R {

    private R() {
    }
}
