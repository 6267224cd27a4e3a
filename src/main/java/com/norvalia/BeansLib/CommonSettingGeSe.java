/*
 * Every field and accessor is static, so the whole process shares one set of values and each
 * reader sees the last value written. Nothing makes the setters run before the getters. Until they
 * do, the strings read as null and the ints as 0.
 */
package com.norvalia.BeansLib;

/**
 * Process-wide app settings (name, icon, service URL, version, database and application id) set
 * once at login.
 */
public class CommonSettingGeSe {

    private static String appName;
    /**
     * Stored as an int and returned unchanged by getAppIcon. The class gives it no meaning beyond
     * storage.
     */
    private static int appIcon;
    /**
     * Held in url but reached through getURL and setURL.
     */
    private static String url;
    private static String version;
    private static String databaseName;
    /**
     * The database name, version and path are three separate statics, so setting one leaves the
     * other two as they were.
     */
    private static int databaseVersion;
    private static String databasePath;
    /**
     * The accessor names end in ID, while the field name ends in Id.
     */
    private static String applicationId;

    public static String getAppName() {
        return appName;
    }

    public static void setAppName(String appName) {
        CommonSettingGeSe.appName = appName;
    }

    public static int getAppIcon() {
        return appIcon;
    }

    public static void setAppIcon(int appIcon) {
        CommonSettingGeSe.appIcon = appIcon;
    }

    public static String getURL() {
        return url;
    }

    public static void setURL(String url) {
        CommonSettingGeSe.url = url;
    }

    public static String getVersion() {
        return version;
    }

    public static void setVersion(String version) {
        CommonSettingGeSe.version = version;
    }

    public static String getDatabaseName() {
        return databaseName;
    }

    public static void setDatabaseName(String databaseName) {
        CommonSettingGeSe.databaseName = databaseName;
    }

    public static int getDatabaseVersion() {
        return databaseVersion;
    }

    public static void setDatabaseVersion(int databaseVersion) {
        CommonSettingGeSe.databaseVersion = databaseVersion;
    }

    public static String getDatabasePath() {
        return databasePath;
    }

    public static void setDatabasePath(String databasePath) {
        CommonSettingGeSe.databasePath = databasePath;
    }

    public static String getApplicationID() {
        return applicationId;
    }

    public static void setApplicationID(String applicationId) {
        CommonSettingGeSe.applicationId = applicationId;
    }
}
