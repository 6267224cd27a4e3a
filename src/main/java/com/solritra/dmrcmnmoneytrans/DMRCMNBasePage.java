/*
 * Base activity for the money-transfer screens that adds modal message dialogs and receipt
 * printing on top of the location-permission activity. Each dialog is built fresh on each call and
 * shown at once. Printing builds an HTML receipt string from the caller's transaction fields and
 * loads it into a new off-screen WebView. Only when that page finishes loading does it hand the
 * WebView's print adapter to the system PrintManager. The mWebView field holds the WebView from
 * the load call until that callback, and is the only state shared between the two steps.
 */
package com.solritra.dmrcmnmoneytrans;

import android.content.Context;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.awesomedialoglibrary.AwesomeErrorDialog;
import com.norvalia.awesomedialoglibrary.AwesomeSuccessDialog;
import com.norvalia.awesomedialoglibrary.interfaces.Closure;
import com.norvalia.location.LocationPermissionActivity;

import java.util.Calendar;
import java.util.TimeZone;

public class DMRCMNBasePage extends LocationPermissionActivity {

    /**
     * Holds the printing WebView between doWebViewPrint and its onPageFinished callback, and is
     * null once that callback has run. Both sides write it, so a second print started before the
     * first page finishes overwrites the reference.
     */
    private WebView mWebView;

    /**
     * Shows a non-cancelable error dialog titled with the app name and carrying msg. The context
     * is used both to build the dialog and to resolve the button label, so it must be one that can
     * host a dialog.
     */
    public void showErrorDialog(final Context context, String msg) {
        // Empty handler: pressing the button runs no action of this class, and the caller gets no
        // notice that the message was acknowledged.
        Closure errorClosure = new Closure() {
            @Override
            public void exec() {
            }
        };

        AwesomeErrorDialog dialog;
        dialog = new AwesomeErrorDialog(context)
                .setTitle(CommonSettingGeSe.getAppName())
                .setMessage(msg)
                .setColoredCircle(com.norvalia.R.color.dialogErrorBackgroundColor)
                .setDialogIconAndColor(com.norvalia.R.drawable.ic_dialog_error, com.norvalia.R.color.white)
                .setCancelable(false);

        // The button gets the same error background colour as the coloured circle above, so the
        // dialog stays in one colour scheme.
        dialog.setButtonText(context.getString(com.norvalia.R.string.dialog_ok_button))
                .setButtonBackgroundColor(com.norvalia.R.color.dialogErrorBackgroundColor)
                .setButtonText(context.getString(com.norvalia.R.string.dialog_ok_button))
                .setErrorButtonClick(errorClosure);
        dialog.show();
    }

    /**
     * Same shape as showErrorDialog, but with the success dialog, success icon and success
     * colours, and white text on the positive button.
     */
    public void showSuccessDialog(final Context context, String msg) {
        // No-op handler, so acknowledging the success message triggers nothing further in this
        // class.
        Closure successClosure = new Closure() {
            @Override
            public void exec() {
            }
        };

        AwesomeSuccessDialog dialog;
        dialog = new AwesomeSuccessDialog(context)
                .setTitle(CommonSettingGeSe.getAppName())
                .setMessage(msg)
                .setColoredCircle(com.norvalia.R.color.dialogSuccessBackgroundColor)
                .setDialogIconAndColor(com.norvalia.R.drawable.ic_success, com.norvalia.R.color.white)
                .setCancelable(false);

        dialog.setPositiveButtonText(context.getString(com.norvalia.R.string.dialog_ok_button))
                .setPositiveButtonbackgroundColor(com.norvalia.R.color.dialogSuccessBackgroundColor)
                .setPositiveButtonTextColor(com.norvalia.R.color.white)
                .setPositiveButtonClick(successClosure);
        dialog.show();
    }

    // "reserved" is accepted but not printed on the receipt
    public void doWebViewPrint(Context context,String trnref,String trnid,String sendername, String mobile, String benename, String reserved, String account, String Amt, String trnDate, String trnStatus, String paymentMode)
    {
        // Create a WebView object specifically for printing
        WebView webView = new WebView(context);
        // The client drives the second half of printing. The print job is created only after the
        // HTML has loaded, so it waits for onPageFinished instead of printing right after the load
        // call.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets this WebView load a navigated URL itself instead of passing
                // it to another app.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The callback's view is the WebView that was just loaded, so the adapter built
                // from it prints the finished receipt.
                createWebPrintJob(context, view);
                // Runs after the print request has been handed to the system, through BasePage's
                // static helper.
                BasePage.closeProgressDialog();
                // Clears the reference taken at the end of doWebViewPrint, marking that no print
                // is pending.
                mWebView = null;
            }
        });

        // The footer time is read in the fixed Asia/Calcutta zone rather than the device's zone,
        // so devices set to different zones print the same wall-clock time.
        Calendar c = Calendar.getInstance();
        TimeZone tz = TimeZone.getTimeZone("Asia/Calcutta");
        c.setTimeZone(tz);
        int yy = c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, hence the +1; January gives 1.
        int mm = c.get(Calendar.MONTH) + 1;
        int dd = c.get(Calendar.DATE);
        // Parts are not zero-padded: day 5 of month 3 becomes "5:3:" followed by the year.
        String todaysDate = "" + dd + ":" + mm + ":" + yy;

        int CurrentHour = c.get(Calendar.HOUR_OF_DAY);
        int CurrentMinute = c.get(Calendar.MINUTE);
        int CurrentSecond = c.get(Calendar.SECOND);

        // Also unpadded, so 09:07:03 gives "9:7:3". The footer then reads
        // day:month:year:hour:minute:second, for example 5:3:<year>:9:7:3.
        String CurrentTime = "" + CurrentHour + ":" + CurrentMinute + ":" + CurrentSecond;

        // The firm name from ResponseString is escaped like the other fields, while the literal
        // <br/> stays markup and puts the timestamp on its own line.
        String dateTime = htmlText(ResponseString.getFirm()) + "<br/> at " + todaysDate + ":" + CurrentTime;
        String htmlDocument =  "<!DOCTYPE html>" +
                "<html xmlns=\"http://www.w3.org/1999/xhtml\">" +
                "<head>" +
                "<title></title>" +
                "<style type=\"text/css\" media=\"print\">\n" +
                "        @page {\n" +
                "            size: auto; /* auto is the initial value */\n" +
                "            margin: 0mm; /* this affects the margin in the printer settings */\n" +
                "        }\n" +
                "\n" +
                "        html {\n" +
                "            background-color: #FFFFFF;\n" +
                "            margin: 0px; /* this affects the margin on the html before sending to printer */\n" +
                "        }\n" +
                "    </style>\n" +
                "    <style type=\"text/css\">\n" +
                "        .auto-style2 {\n" +
                "            text-align: justify;\n" +
                "        }\n" +
                "\n" +
                "        .auto-style4 {\n" +
                "            text-align: right;\n" +
                "            height: 2px;\n" +
                "            margin-top: 0px;\n" +
                "        }\n" +
                "\n" +
                "        tr {\n" +
                "            border-bottom: 1px solid black;\n" +
                "            border-collapse: collapse;\n" +
                "        }\n" +
                "\n" +
                "        \u200b.newStyle1 {\n" +
                "            font-family: Georgia, \"Times New Roman\", Times, serif;\n" +
                "        }\n" +
                "\n" +
                "        .newStyle2 {\n" +
                "            border-collapse: collapse;\n" +
                "        }\n" +
                "    </style>\n" +
                "</head>\n" +
                "<body onload=\"gotoHtml()\">\n" +
                "    <table style=\"width: auto; margin: 0px auto auto auto; border: none; height: 100%;\">\n" +
                "        <tr style=\"border: none;\">\n" +
                "            <td class=\"auto-style2\" style=\"text-align:center;\">\n" +
                "                <img alt=\"logo\" longdesc=\"logo comp\" src=\"file:///android_asset/images/icon.png\" style=\"width:100px; height:34px;\" />\n" +
                "            </td>\n" +
                "        </tr>\n" +
                "        <tr style=\"border: none;\">\n" +
                "            <td class=\"auto-style2\" style=\"text-align:center;\">\n" +
                "                <h5 class=\"auto-style4\" style=\"text-align:center;\"></h5>\n" +
                "                <div style=\"height: 15px; width:100%;\">\n" +
                "                    <h4 class=\"auto-style4\" style=\"text-align:center;\">\n" +
                "                        <b><font color=\"blue\"><i>PAYMENT RECEIPT</i> </font></b>\n" +
                "                    </h4>\n" +
                "                </div>\n" +
                "            </td>\n" +
                "        </tr>\n" +
                "        <tr>\n" +
                "            <td>\n" +
                "                <table style=\"width: 250px; padding: 3px 3px 3px 3px; border-top: none; border: 1px solid black; margin-bottom: auto; border-radius: 10px 10px; align:center;\">\n" +
                "                   <tr style=\"border: 0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Trn ID</td>\n"+
                "                        <td class=\"auto-style2\">:</td>\n"+
                "                        <td id=\"txtTxDate\" style=\"font-size: 14px;\">"+htmlText(trnid)+"</td>\n"+
                "                    </tr>\n"+
                "                    <tr style=\"border: none;padding:0px;\">\n"+
                "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Sender Name</td>\n"+
                "                        <td class=\"auto-style2\">:</td>\n"+
                "                        <td id=\"txtSN\" style=\"font-size: 14px;\">"+htmlText(sendername)+"</td>\n"+
                "                    </tr>\n"+
                "                    <tr style=\"border: 0px;\">\n"+
                "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Sender Mobile</td>\n"+
                "                        <td class=\"auto-style2\">:</td>\n"+
                "                        <td id=\"txtCustMob\" style=\"font-size: 14px;\">"+htmlText(mobile)+"</td>\n"+
                "                    </tr>\n"+
                "                    <tr style=\"border: 0px;\">\n"+
                "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Beneficiary Name</td>\n"+
                "                        <td class=\"auto-style2\">:</td>\n"+
                "                        <td id=\"txtStatus\" style=\"font-size: 14px;\">"+htmlText(benename)+"</td>\n"+
                "                    </tr>\n"+
                "                    </tr>\n"+
                "                       <tr style=\"border: 0px;\">\n"+
                "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Account</td>\n"+
                "                        <td class=\"auto-style2\">:</td>\n"+
                "                        <td id=\"txtAmt\" style=\"font-size: 14px;\">"+htmlText(account)+"</td>\n"+
                "                    </tr>\n"+
                "                    </tr>\n"+
                "                       <tr style=\"border: 0px;\">\n"+
                "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Amount</td>\n"+
                "                        <td class=\"auto-style2\">:</td>\n"+
                "                        <td id=\"txtAmt\" style=\"font-size: 14px;\">"+htmlText(Amt)+"</td>\n"+
                "                    </tr>\n"+
                "                    </tr>\n"+
                "                       <tr style=\"border: 0px;\">\n"+
                "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Transaction Date</td>\n"+
                "                        <td class=\"auto-style2\">:</td>\n"+
                "                        <td id=\"txtAmt\" style=\"font-size: 14px;\">"+htmlText(trnDate)+"</td>\n"+
                "                    </tr>\n"+
                "                    <tr style=\"border: none;padding:0px;\">\n"+
                "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Bank Ref No</td>\n"+
                "                        <td class=\"auto-style2\">:</td>\n"+
                "                        <td id=\"txtTID\" colspan=\"2\" style=\"font-size: 14px;\">"+htmlText(trnref)+"</td>\n"+
                "                    </tr>\n"+
                "                    <tr style=\"border: none;padding:0px;\">\n"+
                "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Status</td>\n"+
                "                        <td class=\"auto-style2\">:</td>\n"+
                "                        <td id=\"txtTID\" colspan=\"2\" style=\"font-size: 14px;\">"+htmlText(trnStatus)+"</td>\n"+
                "                    </tr>\n"+
                "                   <tr style=\"border: none;padding:0px;\">\n"+
                "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Transaction Mode</td>\n"+
                "                        <td class=\"auto-style2\">:</td>\n"+
                "                        <td id=\"txtTID\" colspan=\"2\" style=\"font-size: 14px;\">"+htmlText(paymentMode)+"</td>\n"+
                "                    </tr>\n"+
                "                </table>\n" +
                "            </td>\n" +
                "        </tr>\n" +
                "        <tr>\n" +
                "            <td style=\"text-align: center\" id=\"txtFooter\">\n" +
                "                <font name=\"Times new Roman\"> <span class=\"newStyle1\">"+dateTime+"</span> </font>\n" +
                "            </td>\n" +
                "        </tr>\n" +
                "    </table>\n" +
                "</body>\n" +
                "</html>";


        // The base and history URLs are null, and the page comes entirely from the string, read as
        // UTF-8. Loading is asynchronous, so this call returns before onPageFinished fires.
        webView.loadDataWithBaseURL(null, htmlDocument, "text/HTML", "UTF-8", null);

        // Keep a reference to WebView object until you pass the PrintDocumentAdapter
        // to the PrintManager
        mWebView = webView;
    }

    /**
     * Escapes HTML special characters with TextUtils.htmlEncode, so "A&B" becomes "A&amp;B". A
     * null value passes through unchanged, which leaves its appearance to the caller's
     * concatenation.
     */
    private static String htmlText(String value) {
        return value == null ? null : TextUtils.htmlEncode(value);
    }

    /**
     * Hands the WebView's print adapter to the system PrintManager with default attributes, which
     * starts the platform print flow where the user picks printer and paper. Both the adapter and
     * the job are named "Document".
     */
    private void createWebPrintJob(Context context, WebView webView) {

        // PRINT_SERVICE is the Context constant inherited through the activity, but the service
        // itself is fetched from the passed context.
        PrintManager printManager = (PrintManager) context.getSystemService(PRINT_SERVICE);
        PrintDocumentAdapter printAdapter = webView.createPrintDocumentAdapter("Document");

        String jobName = "Document";
        printManager.print(jobName, printAdapter,
                new PrintAttributes.Builder().build());
    }
}
