/*
 * Global longitude and latitude strings, shared app-wide and initialised empty.
 */
package com.galnorel.twisohu.model;

public class LocConfig {
    public static String longitudeString="";
    public static String latitudeString="";
}
