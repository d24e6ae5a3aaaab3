/*
 * Holds the app's custom push-message permission name as a constant.
 */
package com.veldalio.newsapp;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.veldalio.newsapp.permission.JPUSH_MESSAGE";
    }
}
