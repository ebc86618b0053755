package com.data.extanalysis.bean;

/**
 * Values that override what the device reports; empty or null means use Build.
 */
public class Constant {
    public static String ClientType;

    public static String MANUFACTURER;
}
