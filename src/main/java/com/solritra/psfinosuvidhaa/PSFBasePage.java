/*
 * Base activity that gives every screen built on it two modal message dialogs and a receipt
 * printing path. doWebViewPrint turns the transaction strings and the current India time into an
 * HTML receipt and loads it into a WebView that is never shown. When that page finishes loading,
 * the WebViewClient hands the view to createWebPrintJob, which opens the system print flow. It
 * then calls BasePage.closeProgressDialog and drops the field reference. The mWebView field is the
 * only state shared between the load call and the asynchronous finish callback, and WebView calls
 * must run on the UI thread.
 */
package com.solritra.psfinosuvidhaa;

import android.content.Context;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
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

/**
 * <p>PSFBasePage class.</p>
 *    This is BasePage. This class is responsible to show alert dialogs and print receipts
 *    for activities under this project.
 */
public class PSFBasePage extends LocationPermissionActivity {

    /**
     * Holds the print WebView from the end of doWebViewPrint until onPageFinished clears it, so
     * the view stays strongly referenced while the page loads asynchronously.
     */
    private WebView mWebView;                                                // Web view to make and print a page

    /**
     * Generic method which shows error messages and errors
     * @param mContext Context
     * @param msg      Message which need to show
     */
    public void showErrorDialog(final Context mContext, String msg) {
        // Builds a red error dialog titled with the app name from CommonSettingGeSe. Because it is
        // not cancelable, back presses and outside taps do not dismiss it, so the user has to
        // answer through the single OK button.
        AwesomeErrorDialog confirmDialog = new AwesomeErrorDialog(mContext)
                .setTitle(CommonSettingGeSe.getAppName())
                .setMessage(msg)
                .setColoredCircle(com.norvalia.R.color.dialogErrorBackgroundColor)
                .setDialogIconAndColor(com.norvalia.R.drawable.ic_dialog_error, com.norvalia.R.color.white)
                .setCancelable(false);
        // The button takes the same error colour as the coloured circle and uses the shared OK
        // label from the library's resources.
        confirmDialog.setButtonText(mContext.getString(com.norvalia.R.string.dialog_ok_button))
                .setButtonBackgroundColor(com.norvalia.R.color.dialogErrorBackgroundColor)
                .setButtonText(mContext.getString(com.norvalia.R.string.dialog_ok_button))
                .setErrorButtonClick(new Closure() {
                    // The click callback is empty, so pressing OK triggers no extra work in the
                    // caller.
                    @Override
                    public void exec() {
                    }
                })
                .show();
    }

    /**
     * Generic method which shows success messages
     * @param mContext Context
     * @param msg       Message which need to show
     */
    public void showSuccessDialog(final Context mContext, String msg) {
        // Mirrors showErrorDialog with the success colour and icon. It is also non-cancelable, so
        // only its positive button answers it.
        AwesomeSuccessDialog successDialog = new AwesomeSuccessDialog(mContext)
                .setTitle(CommonSettingGeSe.getAppName())
                .setMessage(msg)
                .setColoredCircle(com.norvalia.R.color.dialogSuccessBackgroundColor)
                .setDialogIconAndColor(com.norvalia.R.drawable.ic_success, com.norvalia.R.color.white)
                .setCancelable(false);
        // White text on the success colour, with the same library OK label the error dialog uses.
        successDialog.setPositiveButtonText(mContext.getString(com.norvalia.R.string.dialog_ok_button))
                .setPositiveButtonbackgroundColor(com.norvalia.R.color.dialogSuccessBackgroundColor)
                .setPositiveButtonTextColor(com.norvalia.R.color.white)
                .setPositiveButtonClick(new Closure() {
                    // Empty callback, so the caller gets no notice when OK is pressed.
                    @Override
                    public void exec() {
                    }
                })
                .show();
    }

    /**
     * Every argument is placed into the receipt as given, with no formatting or checks. An empty
     * or null value just fills its row without stopping the print. The method returns before
     * anything prints, because printing waits for the page load callback.
     */
    public void doWebViewPrint(final Context mContext, String refNo, String trxid, String senderName, String senderMobile, String beneName, String userName, String account, String amount,
                               String transDateTime, String trnStatus, String transactionMode) {
        // Create a WebView object specifically for printing
        WebView printWebView = new WebView(mContext);
        // The client is attached before loadDataWithBaseURL is called, so the finish callback is
        // in place when the load completes.
        printWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load any requested URL itself rather than
                // passing it to another app.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Printing starts only here, after layout is complete. Creating the adapter
                // earlier could print an empty or half-rendered page.
                createWebPrintJob(mContext, view);
                BasePage.closeProgressDialog();
                // Releases the reference set at the end of doWebViewPrint. Loading is
                // asynchronous, so this runs after that assignment.
                mWebView = null;
            }
        });

        /*----******-----****-----******-----****-----get Current date time-----****-----******-----****-----*/
        Calendar mcurrentTimeOle = Calendar.getInstance();
        // Fixes the zone to India time, so the footer shows the same wall-clock time whatever zone
        // the device is set to.
        mcurrentTimeOle.setTimeZone(TimeZone.getTimeZone("Asia/Calcutta"));
        int mYearOle = mcurrentTimeOle.get(Calendar.YEAR);
        int mMonthOle = mcurrentTimeOle.get(Calendar.MONTH);
        // Calendar.MONTH counts from 0, so January is 0, and adding 1 gives the usual month number
        // 1.
        mMonthOle += 1;
        int mDayOle = mcurrentTimeOle.get(Calendar.DAY_OF_MONTH);
        // The hour, minute and second are not zero-padded. For example, 9 hours, 7 minutes and 3
        // seconds appear as "9:7:3".
        String mHOur_OLE = String.valueOf(mcurrentTimeOle.get(Calendar.HOUR_OF_DAY));
        String mMin_OLE = String.valueOf(mcurrentTimeOle.get(Calendar.MINUTE));
        String mSec_OLE = String.valueOf(mcurrentTimeOle.get(Calendar.SECOND));
        // The footer text is the firm name from ResponseString, then a line break, then day,
        // month, year, hour, minute and second joined by colons. For example, day 5 of month index
        // 2 at 9:07:03 gives "5:3:<year>:9:7:3".
        String currentDatetime = ResponseString.getFirm() + "<br/> at " + String.valueOf(mDayOle) + ":" + String.valueOf(mMonthOle) + ":" + String.valueOf(mYearOle) + ":" + mHOur_OLE + ":" + mMin_OLE + ":" + mSec_OLE;

        // The print-media style sets page and html margins to zero. The receipt table gives one
        // row to each argument in this order: trxid, senderName, senderMobile, beneName, account,
        // amount, transDateTime, refNo, trnStatus and transactionMode. currentDatetime goes into
        // the centred footer cell.
        String htmlDocument = "<!DOCTYPE html><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title></title><style type=\"text/css\" media=\"print\">\n" +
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
                "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Trn ID</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtTxDate\" style=\"font-size: 14px;\">" + trxid + "</td>\n" +
                "                    </tr>\n" +
                "                    <tr style=\"border: none;padding:0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Sender Name</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtSN\" style=\"font-size: 14px;\">" + senderName + "</td>\n" +
                "                    </tr>\n" +
                "                    <tr style=\"border: 0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Sender Mobile</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtCustMob\" style=\"font-size: 14px;\">" + senderMobile + "</td>\n" +
                "                    </tr>\n" +
                "                    <tr style=\"border: 0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Beneficiary Name</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtStatus\" style=\"font-size: 14px;\">" + beneName + "</td>\n" +
                "                    </tr>\n" +
                "                    </tr>\n" +
                "                       <tr style=\"border: 0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Account</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtAmt\" style=\"font-size: 14px;\">" + account + "</td>\n" +
                "                    </tr>\n" +
                "                    </tr>\n" +
                "                       <tr style=\"border: 0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Amount</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtAmt\" style=\"font-size: 14px;\">" + amount + "</td>\n" +
                "                    </tr>\n" +
                "                    </tr>\n" +
                "                       <tr style=\"border: 0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Transaction Date</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtAmt\" style=\"font-size: 14px;\">" + transDateTime + "</td>\n" +
                "                    </tr>\n" +
                "                    <tr style=\"border: none;padding:0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Bank Ref No</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtTID\" colspan=\"2\" style=\"font-size: 14px;\">" + refNo + "</td>\n" +
                "                    </tr>\n" +
                "                    <tr style=\"border: none;padding:0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Status</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtTID\" colspan=\"2\" style=\"font-size: 14px;\">" + trnStatus + "</td>\n" +
                "                    </tr>\n" +
                "                   <tr style=\"border: none;padding:0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Transaction Mode</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtTID\" colspan=\"2\" style=\"font-size: 14px;\">" + transactionMode + "</td>\n" +
                "                    </tr>\n" +
                "                </table>\n" +
                "            </td>\n" +
                "        </tr>\n" +
                "        <tr>\n" +
                "            <td style=\"text-align: center\" id=\"txtFooter\">\n" +
                "                <font name=\"Times new Roman\"> <span class=\"newStyle1\">" + currentDatetime + "</span> </font>\n" +
                "            </td>\n" +
                "        </tr>\n" +
                "    </table>\n" +
                "</body>\n" +
                "</html>";
        // With a null base URL and history URL, the page is built only from this string. The load
        // starts asynchronously and later leads to onPageFinished.
        printWebView.loadDataWithBaseURL(null, htmlDocument, "text/HTML", "UTF-8", null);

        // Keep a reference to WebView object until you pass the PrintDocumentAdapter
        // to the PrintManager
        mWebView = printWebView;
    }


    /**
     * Method to perform print job
     */
    private void createWebPrintJob(Context mContext, WebView mWebView) {
        // The attributes are left at their defaults, so page size, orientation and printer are
        // chosen in the system print dialog.
        PrintAttributes printAttrs = new PrintAttributes.Builder().build();
        // Get a print adapter instance
        PrintManager printManager = (PrintManager) mContext.getSystemService(Context.PRINT_SERVICE);
        // The parameter shadows the field, so this uses the WebView passed from onPageFinished.
        // The adapter renders that view's loaded page.
        PrintDocumentAdapter printAdapter = mWebView.createPrintDocumentAdapter("Document");
        String jobName = "Document";
        // This hands the job to the system print service, which shows its own dialog. The same
        // fixed job name is used for every receipt.
        printManager.print(jobName, printAdapter, printAttrs);
    }

}
