/*
 * Holds the payment page URL and order id in static fields, which UPIActivity reads when it loads
 * the page and sends the update.
 */
package com.talvetia;

public class UpiTrnGese {
    public static String url, oprid;
    public UpiTrnGese()
    {

    }

    public static String getUrl() {
        return url;
    }

    public static void setUrl(String url) {
        UpiTrnGese.url = url;
    }

    public static void setOprid(String oprid) {
        UpiTrnGese.oprid = oprid;
    }

    public static String getOprid() {
        return oprid;
    }
}
