/*
 * Keeps the module's session in static fields that last as long as the process. A value set by one
 * screen is read by later screens without being passed along. Nothing here is saved to storage,
 * and each setter simply replaces the value. Every string starts empty except the colour.
 */
package com.nornenix.BeansLib;

import java.util.ArrayList;

/**
 * The module's session, as NPHomePage takes it from the extras of the app that opens it: session
 * and access key of the platform, location, base URL, colour and app name; and the wallet report
 * rows handed from NPWalletReport to NPWalletrptlist.
 */
public class NPResponseString {

    /** The app name, which also names the module's cache database ("NP" + npappname). */
    public static String npappname = "";
    /**
     * Sent as SSNID in every request that CommonWebservice wraps; empty until it is set.
     */
    private static String npsesionkey = "";
    /**
     * Sent as ASKEY beside the session key in every wrapped request.
     */
    private static String npacceskey = "";
    private static String nplatitude = "";
    private static String nplongitue = "";
    /**
     * Set through MainActivity.setGeoaccuracy as well as through its own setter.
     */
    private static String npaccuracy = "";
    private static String npURL = "";
    /**
     * This colour is used until the opening app sets one. Screens hand the value to
     * Color.parseColor, so any value set here must be a colour string that parses.
     */
    private static String npcolour = "#1565C0";
    private static String npServicetype = "";
    private static boolean npATSStatus = false;
    /**
     * Final, so the cache version changes only when this constant is edited.
     */
    private static final int npversion = 1;
    /**
     * Starts as an empty list. setwalletrpt stores the given reference without copying it, so the
     * setter's caller and every later reader share one list.
     */
    private static ArrayList<WalletReportGeSe> walletrpt = new ArrayList<>();

    public static String getNpappname() {
        return npappname;
    }

    public static void setNpappname(String npappname) {
        NPResponseString.npappname = npappname;
    }

    public static String getNpsesionkey() {
        return npsesionkey;
    }

    public static void setNpsesionkey(String npsesionkey) {
        NPResponseString.npsesionkey = npsesionkey;
    }

    public static String getNpacceskey() {
        return npacceskey;
    }

    public static void setNpacceskey(String npacceskey) {
        NPResponseString.npacceskey = npacceskey;
    }

    public static String getNplatitude() {
        return nplatitude;
    }

    public static void setNplatitude(String nplatitude) {
        NPResponseString.nplatitude = nplatitude;
    }

    public static String getNplongitue() {
        return nplongitue;
    }

    public static void setNplongitue(String nplongitue) {
        NPResponseString.nplongitue = nplongitue;
    }

    public static String getNpaccuracy() {
        return npaccuracy;
    }

    public static void setNpaccuracy(String npaccuracy) {
        NPResponseString.npaccuracy = npaccuracy;
    }

    public static String getNpURL() {
        return npURL;
    }

    public static void setNpURL(String npURL) {
        NPResponseString.npURL = npURL;
    }

    public static String getNpcolour() {
        return npcolour;
    }

    public static void setNpcolour(String npcolour) {
        NPResponseString.npcolour = npcolour;
    }

    public static String getNpServicetype() {
        return npServicetype;
    }

    public static void setNpServicetype(String npServicetype) {
        NPResponseString.npServicetype = npServicetype;
    }

    public static boolean getnpATSStatus() {
        return npATSStatus;
    }

    public static void setnpATSStatus(boolean npATSStatus) {
        NPResponseString.npATSStatus = npATSStatus;
    }

    /** The version of the cache database. */
    public static int getnpversion() {
        return npversion;
    }

    /**
     * Returns the stored list itself, so any change a caller makes is seen by every later reader.
     */
    public static ArrayList<WalletReportGeSe> getwalletrpt() {
        return walletrpt;
    }

    public static void setwalletrpt(ArrayList<WalletReportGeSe> walletrpt) {
        NPResponseString.walletrpt = walletrpt;
    }
}
