package com.amazonaws.auth;

import android.content.Context;

/**
 * Stand-in for the AWS Cognito credentials provider (AWS Android SDK, a sign-in service that can't be had here).
 * It only keeps what the caller gives it; the local bucket of the S3 stand-in needs no credentials.
 */
public class CognitoCachingCredentialsProvider {
    private final Context context;
    private final String identityPoolId;
    private final com.amazonaws.regions.Regions region;

    public CognitoCachingCredentialsProvider(Context context, String identityPoolId,
                                             com.amazonaws.regions.Regions region) {
        this.context = context;
        this.identityPoolId = identityPoolId;
        this.region = region;
    }
}
