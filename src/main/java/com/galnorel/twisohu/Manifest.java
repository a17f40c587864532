/*
 * Holds one custom permission name as a string constant for code references.
 */
package com.galnorel.twisohu;

public final class Manifest { 
    public static final class permission { 
        public static final String BAIDU_LOCATION_SERVICE="android.permission.BAIDU_LOCATION_SERVICE";
    } 
}
