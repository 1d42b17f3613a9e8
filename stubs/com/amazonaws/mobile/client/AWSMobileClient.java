package com.amazonaws.mobile.client;

import com.amazonaws.mobile.config.AWSConfiguration;

/** Stand-in for the AWS mobile client singleton (AWS Android SDK): it hands out the (empty) client configuration. */
public class AWSMobileClient {
    private static AWSMobileClient instance;
    private final AWSConfiguration configuration = new AWSConfiguration();

    public static synchronized AWSMobileClient getInstance() {
        if (instance == null) {
            instance = new AWSMobileClient();
        }
        return instance;
    }

    public AWSConfiguration getConfiguration() {
        return configuration;
    }
}
