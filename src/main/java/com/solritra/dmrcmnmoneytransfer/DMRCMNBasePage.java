/*
 * Renders a payment receipt as HTML in an off-screen WebView and prints it, and also offers error
 * and success message helpers built with two builder classes. showReceipt creates the WebView and
 * installs a client whose onPageFinished calls printDocument, closes BasePage's progress dialog
 * and clears printView. It then stamps an Asia/Calcutta footer time, splices the caller's strings
 * into the HTML and starts loading it. Printing therefore happens asynchronously, after the page
 * has rendered. showError and showSuccess each run one builder chain with shared title, colour,
 * icon and button resources and a callback whose a() is empty.
 */
package com.solritra.dmrcmnmoneytransfer;

import android.content.Context;
import android.os.Build;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import c.d.a.a.d_2;

import com.norvalia.BasePage;
import com.norvalia.common.UserInfo;

import java.util.Calendar;
import java.util.TimeZone;

public class DMRCMNBasePage extends AppCompatActivity {

    /**
     * References the receipt WebView from its creation in showReceipt until onPageFinished resets
     * it to null after printDocument has been called; a second showReceipt call before then
     * replaces it.
     */
    private WebView printView;

    /**
     * Looks up the PrintManager from the given context, asks the WebView for a print adapter, and
     * submits one job named Document that uses that adapter and a PrintAttributes builder on which
     * nothing is set. The WebView must already have finished loading, which is why this is only
     * called from onPageFinished.
     */
    private void printDocument(Context context, WebView view) {
        PrintManager printManager = null;
        PrintDocumentAdapter printAdapter = null;
        // The print framework starts at API 19 (KITKAT); on older devices the manager and adapter
        // both stay null and the guarded print call below is skipped, so nothing is printed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            printManager = (PrintManager) context
                    .getSystemService(Context.PRINT_SERVICE);
        }

        // WebView.createPrintDocumentAdapter(String) exists only from API 21, so API 19 and 20
        // use the no-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            printAdapter = view.createPrintDocumentAdapter("Document");
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            printAdapter = view.createPrintDocumentAdapter();
        }

        // Create a print job with name and adapter instance
        String jobName = "Document";
        // The job name is the label the print system shows for this job; the PrintAttributes are
        // built empty, so no page size, resolution or margins are imposed from here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            printManager.print(jobName, printAdapter,
                    new PrintAttributes.Builder().build());
        }
    }

    /**
     * Builds the receipt page by concatenating argument strings into fixed table rows and loads it
     * into a new WebView; the method returns before anything prints, since printing and closing
     * the progress dialog wait for onPageFinished.
     */
    public void showReceipt(final Context context, String bankRefNo, String TID, String SenderName,
                            String SenderMobile, String ReceipentName, String BankName, String AccountNo,
                            String Amount, String trnDate, String status, String transferType) {

        // Created from the passed context and not added to any layout here; it exists only so the
        // print adapter has rendered content to draw.
        WebView webView = new WebView(context);
        printView = webView;
        webView.setWebViewClient(new WebViewClient() {

            // Returning false keeps any navigation inside this WebView instead of handing the URL
            // to another app.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }


            // Runs when the HTML has finished loading: printing here rather than straight after
            // loadDataWithBaseURL ensures the adapter sees the finished layout, and the progress
            // dialog is closed only after the print job has been submitted.
            public void onPageFinished(WebView view, String url) {

                printDocument(context, view);
                BasePage.closeProgressDialog();
                // Cleared only after printDocument, which needs the view, has returned.
                printView = null;
            }
        });

        String TransactionDate = null;
        Calendar now = Calendar.getInstance();
        // Switching the zone makes the following get calls return Asia/Calcutta wall-clock fields,
        // whatever the device's own zone is.
        now.setTimeZone(TimeZone.getTimeZone("Asia/Calcutta"));
        int year = now.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so March reads as 2 and is shown as 3.
        int month = now.get(Calendar.MONTH) + 1;
        int date = now.get(Calendar.DATE);
        int hour = now.get(Calendar.HOUR_OF_DAY);
        int minutes = now.get(Calendar.MINUTE);
        int seconds = now.get(Calendar.SECOND);

        // The footer is the shared footer text, an HTML line break, then " at " and
        // day:month:year:hour:minute:second joined with colons and no zero padding, so 09:07:03
        // prints as 9:7:3. This is the local print time, separate from the trnDate argument shown
        // in the table.
        TransactionDate = UserInfo.getFooterText() + "<br/>" + " at " + String.valueOf(date) + ":" + String.valueOf(month)
                + ":" + String.valueOf(year) + ":" + hour + ":" + minutes + ":" + seconds;


        // One outer centred table holds the asset logo row, the PAYMENT RECEIPT heading row, an
        // inner bordered 250px table of label, colon and value rows filled from the arguments, and
        // a footer row carrying TransactionDate. The print-only style block zeroes the @page and
        // html margins so no extra margin is added in print.
        String html = "<!DOCTYPE html><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title></title><style type=\"text/css\" media=\"print\">\n" +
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
                "                        <td id=\"txtTxDate\" style=\"font-size: 14px;\">" + TID + "</td>\n" +
                "                    </tr>\n" +
                "                    <tr style=\"border: none;padding:0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Sender Name</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtSN\" style=\"font-size: 14px;\">" + SenderName + "</td>\n" +
                "                    </tr>\n" +
                "                    <tr style=\"border: 0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Sender Mobile</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtCustMob\" style=\"font-size: 14px;\">" + SenderMobile + "</td>\n" +
                "                    </tr>\n" +
                "                    <tr style=\"border: 0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Beneficiary Name</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtStatus\" style=\"font-size: 14px;\">" + ReceipentName + "</td>\n" +
                "                    </tr>\n" +
                "                    </tr>\n" +
                "                       <tr style=\"border: 0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Account</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtAmt\" style=\"font-size: 14px;\">" + AccountNo + "</td>\n" +
                "                    </tr>\n" +
                "                    </tr>\n" +
                "                       <tr style=\"border: 0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Amount</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtAmt\" style=\"font-size: 14px;\">" + Amount + "</td>\n" +
                "                    </tr>\n" +
                "                    </tr>\n" +
                "                       <tr style=\"border: 0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Transaction Date</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtAmt\" style=\"font-size: 14px;\">" + trnDate + "</td>\n" +
                "                    </tr>\n" +
                "                    <tr style=\"border: none;padding:0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Bank Ref No</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtTID\" colspan=\"2\" style=\"font-size: 14px;\">" + bankRefNo + "</td>\n" +
                "                    </tr>\n" +
                "                    <tr style=\"border: none;padding:0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Status</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtTID\" colspan=\"2\" style=\"font-size: 14px;\">" + status + "</td>\n" +
                "                    </tr>\n" +
                "                   <tr style=\"border: none;padding:0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Transaction Mode</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtTID\" colspan=\"2\" style=\"font-size: 14px;\">" + transferType + "</td>\n" +
                "                    </tr>\n" +
                "                </table>\n" +
                "            </td>\n" +
                "        </tr>\n" +
                "        <tr>\n" +
                "            <td style=\"text-align: center\" id=\"txtFooter\">\n" +
                "                <font name=\"Times new Roman\"> <span class=\"newStyle1\">" +
                TransactionDate + "</span> </font>\n" +
                "            </td>\n" +
                "        </tr>\n" +
                "    </table>\n" +
                "</body>\n" +
                "</html>";

        // A null base URL gives the page the origin about:blank; the call returns immediately and
        // loading continues until onPageFinished fires.
        webView.loadDataWithBaseURL(null, html, "text/HTML", "UTF-8", null);
    }

    /**
     * Runs one b_2 builder chain with the shared dialog title from AppConfig, the given message,
     * the error colour and icon resources, the OK button string and an a_2 callback whose a() is
     * empty, then calls n(); nothing else in this class reacts to the callback.
     */
    public void showError(final Context context, String ErrorMsg) {
        new c.d.a.a.b_2(context)
                .m(com.norvalia.common.AppConfig.getDialogTitle())
                .k(ErrorMsg)
                .h(R.color.dialogErrorBackgroundColor)
                .j(R.drawable.ic_dialog_error, R.color.white)
                .g(false)
                .q(context.getString(R.string.dialog_ok_button))
                .p(R.color.dialogErrorBackgroundColor)
                .q(context.getString(R.string.dialog_ok_button))
                .r(new c.d.a.a.j.a_2() {
                    @Override
                    public void a() {

                    }
                })
                .n();
    }

    /**
     * Same pattern as showError but with d_2, the success colour and icon resources and a white
     * colour passed to t; the same d_2 chain appears in EnrollResponseListener for an enrolment
     * message, where a real callback is passed to r instead of this empty one.
     */
    public void showSuccess(final Context context, String SuccessMsg) {
        new d_2(context)
                .m(com.norvalia.common.AppConfig.getDialogTitle())
                .k(SuccessMsg)
                .h(R.color.dialogSuccessBackgroundColor)
                .j(R.drawable.ic_success, R.color.white)
                .g(false)
                .s(context.getString(R.string.dialog_ok_button))
                .u(R.color.dialogSuccessBackgroundColor)
                .t(R.color.white)
                .r(new c.d.a.a.j.a_2() {
                    @Override
                    public void a() {

                    }
                })
                .n();
    }
}
