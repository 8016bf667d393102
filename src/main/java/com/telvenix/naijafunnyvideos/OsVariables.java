/*
 * Holds the store page link that the share texts carry.
 */
package com.telvenix.naijafunnyvideos;

/**
 * Values that depend on the app's store.
 */
public class OsVariables {
    public String getStoreUrl() {
        return "https://play.google.com/store/apps/details?id=com.telvenix.naijafunnyvideos";
    }
}
