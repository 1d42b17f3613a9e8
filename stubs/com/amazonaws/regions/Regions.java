package com.amazonaws.regions;

/** Stand-in for the AWS region names (AWS Android SDK); only the region the app names. */
public enum Regions {
    EU_WEST_2
}
