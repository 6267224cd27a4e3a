/*
 * Shows a list of UPI scan-and-pay transaction records in a RecyclerView and, for one record at a
 * time, builds a receipt either as shareable plain text or as an HTML page that is handed to the
 * Android print framework. Each bound row gets a button whose listener captures that row's record
 * and calls doWebViewPrint with its fields. doWebViewPrint shows a progress dialog, loads the
 * generated HTML into an off-screen WebView and keeps it in the mWebView field. When the page
 * finishes loading, the WebView client starts the print job, closes the dialog and clears the
 * field, so printing always runs after the load and never inside doWebViewPrint itself.
 */
package com.talvetia.i4tUpi;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseString;
import com.talvetia.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Row views come from scan_pay_report_item and are filled from ScanQRpayReportGeSe getters; firm
 * details for the receipts come from the static ResponseString getters.
 */
public class ScanpayReportAdapter extends RecyclerView.Adapter<ScanpayReportAdapter.Myviewholder> {
    /**
     * Backing list, stored as the same reference the caller passed, so the caller's later changes
     * to it show up here once the RecyclerView is notified.
     */
    ArrayList<ScanQRpayReportGeSe> scanlist;
    /**
     * Used for string resources, for starting the share chooser and for the WebView and print
     * service in doWebViewPrint.
     */
    Context context;

    /**
     * Neither argument is checked; getItemCount and onBindViewHolder dereference the list, and
     * binding dereferences the context.
     */
    public ScanpayReportAdapter(final ArrayList<ScanQRpayReportGeSe> scanlist, final Context context) {
        this.scanlist = scanlist;
        this.context = context;
    }

    @NonNull
    @Override
    public Myviewholder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        // attachToRoot is false because RecyclerView attaches row views itself; passing the parent
        // still lets the layout's own layout params apply.
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.scan_pay_report_item, parent, false);
        return new Myviewholder(view);
    }

    /**
     * Every argument is appended as is, so a null one prints as the text null. The chooser is
     * started with no new-task flag, so the context is expected to be one that can start
     * activities directly, such as an Activity.
     */
    public void shareMoneyTransferReceiptText(Context context,
                                              String bankRefNo,
                                              String transactionId,
                                              String senderName,
                                              String senderMobile,
                                              String receiverName,
                                              String bankName,
                                              String accountNo,
                                              String amount,
                                              String transactionDate,
                                              String status,
                                              String transferMode) {
        // Labels are padded with spaces to a common width so the colons line up when the text is
        // shown in a monospaced font.
        StringBuilder receiptText = new StringBuilder();
        receiptText.append("********* UPI TRANSFER RECEIPT *********\n\n");
        receiptText.append("Transaction ID   : ").append(transactionId).append("\n");
        receiptText.append("Bank Ref No      : ").append(bankRefNo).append("\n");
        receiptText.append("Sender Name      : ").append(senderName).append("\n");
        receiptText.append("Sender Mobile    : ").append(senderMobile).append("\n");
        receiptText.append("Recipient Name   : ").append(receiverName).append("\n");
        receiptText.append("Bank Name        : ").append(bankName).append("\n");
        receiptText.append("Account No       : ").append(accountNo).append("\n");
        receiptText.append("Transaction Date : ").append(transactionDate).append("\n");
        // The amount is prefixed with the rupee sign, so passing "250.00" prints ₹250.00.
        receiptText.append("Amount           : \u20b9").append(amount).append("\n");
        receiptText.append("Status           : ").append(status).append("\n");
        receiptText.append("Transfer Mode    : ").append(transferMode).append("\n");
        receiptText.append("------------------------------------------\n");
        // The firm name comes from the shared ResponseString state, not from the arguments, and
        // sits between the divider line and the generated-on line.
        receiptText.append(ResponseString.getFirm()).append("\n");
        // This line reuses the transactionDate argument; no separate generation time is read here.
        receiptText.append("Generated on     : ").append(transactionDate).append("\n");
        receiptText.append("******************************************");

        // ACTION_SEND with text/plain lets any app that accepts shared text receive the receipt;
        // the subject extra is used by apps such as mail clients.
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "UPI Transfer Receipt");
        shareIntent.putExtra(Intent.EXTRA_TEXT, receiptText.toString());

        // Wrapping the intent in a chooser makes the system show the app picker each time instead
        // of reusing a remembered default.
        context.startActivity(Intent.createChooser(shareIntent, "Share UPI Transfer Receipt via"));
    }

    /**
     * Holds the WebView created by doWebViewPrint from the end of that method until its
     * onPageFinished callback clears it, so the adapter keeps a reference to the page while it is
     * loading. A second print started before the first finishes replaces the stored reference with
     * the newer WebView.
     */
    private WebView mWebView;

    @Override
    public void onBindViewHolder(@NonNull final Myviewholder myviewholder, final int position) {
        // The record is read once here and captured by the click listener below, so the download
        // button of this row prints the record it was last bound to.
        final ScanQRpayReportGeSe item = scanlist.get(myviewholder.getAdapterPosition());

        myviewholder.txtTrnNo.setText(item.getTransactionID());
        myviewholder.txtTrnDate.setText(item.getTransactionDate());
        myviewholder.txtCustname.setText(item.getCustomerName());
        myviewholder.txtCustno.setText(item.getCustomerMobileNo());
        myviewholder.txtAccno.setText(item.getAccountNo());
        myviewholder.txtMode.setText(item.getChannel());
        // The prefix comes from the rupees string resource; a null amount is concatenated as the
        // text null.
        myviewholder.txtAmount.setText(context.getString(R.string.rupees) + item.getAmount());
        myviewholder.txtRecname.setText(item.getRecipientName());
        myviewholder.txtBank.setText(item.getBankName());
        myviewholder.txtStatus.setText(item.getStatus());
        myviewholder.txtRefno.setText(item.getBankRefNo());
        // The fee is formatted the same way as the amount, resource prefix then the raw value.
        myviewholder.txtTrnFee.setText(context.getString(R.string.rupees) + item.getTransactionFee());
        // The remark view shows getStatusMsg, not getStatus, so it can differ from the status text
        // above it.
        myviewholder.txtRemark.setText(item.getStatusMsg());

        // Matching ignores case, and getStatus() must be non-null here. A status not listed below
        // gets the layout's default color.
        if (item.getStatus().equalsIgnoreCase("PENDING")) {
            myviewholder.txtStatus.setTextColor(Color.BLUE);
        } else if (item.getStatus().equalsIgnoreCase("Success")) {
            myviewholder.txtStatus.setTextColor(Color.rgb(0, 100, 0));
        } else if (item.getStatus().equalsIgnoreCase("Failed")) {
            myviewholder.txtStatus.setTextColor(Color.RED);
        } else if (item.getStatus().equalsIgnoreCase("Hold")) {
            myviewholder.txtStatus.setTextColor(Color.rgb(204, 204,0));
        } else if (item.getStatus().equalsIgnoreCase("Refunded")) {
            myviewholder.txtStatus.setTextColor(Color.MAGENTA);
        } else if (item.getStatus().equalsIgnoreCase("Under Queue")) {
            myviewholder.txtStatus.setTextColor(Color.CYAN);
        } else if (item.getStatus().equalsIgnoreCase("Initiated")) {
            myviewholder.txtStatus.setTextColor(Color.rgb(200, 51, 2));
        } else {
            // Row views are recycled, so without this reset a holder last bound to a Failed row
            // would keep its red color for a status not in the list above. The saved colors are
            // those read from the layout when the holder was built.
            myviewholder.txtStatus.setTextColor(myviewholder.defaultStatusColors);
        }

        // Each bind sets a new listener on the button, replacing the one from the holder's
        // previous record.
        myviewholder.lb_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // The arguments follow doWebViewPrint's parameter order: reference number
                    // first, then transaction ID, sender, recipient, bank, account, amount, date,
                    // status and channel.
                    doWebViewPrint(context, item.getBankRefNo(), item.getTransactionID(), item.getCustomerName(), item.getCustomerMobileNo(),
                            item.getRecipientName(),  item.getRecipientMobileNo(),item.getBankName(), item.getAccountNo(), item.getAmount(), item.getTransactionDate(), item.getStatus(),
                            item.getChannel());
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list is dereferenced directly, so a null list fails here.
        return scanlist.size();
    }

    /**
     * The work finishes asynchronously: this method only builds and loads the page, and the print
     * job starts from onPageFinished after it returns.
     */
    public void doWebViewPrint(final  Context context, String BankRefNo, String TransactionID,
                               String CustomerName, String CustomerMobileNo, String RecipientName, String RecipientMobileNum,  String BankName,
                               String AccountNo, String Amount, String TransactionDate,  String Status, String Channel) {
        // The dialog is shown before the WebView is built and is closed only in onPageFinished, so
        // it stays up until the page has loaded.
        BasePage.showProgressDialog(context);
        // The WebView is never added to a layout; it exists only to render the receipt for
        // printing.
        WebView webView = new WebView(context);
        webView.setWebViewClient(new WebViewClient() {
            // Returning false lets this WebView load any navigation itself instead of handing the
            // URL to another app.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
            // Printing waits for this callback because the print adapter captures the content the
            // WebView has rendered; starting it earlier would print an empty or partial page.
            public void onPageFinished(WebView view, String url) {
                // The print job starts first and the dialog closes afterwards, so the dialog
                // covers the time until the system print screen is requested.
                createWebPrintJob(context, view);
                BasePage.closeProgressDialog();
                // Drops the adapter's reference once the print job has its own print adapter from
                // this WebView.
                mWebView = null;
            }
        });

        String timeStamp;

        // The footer timestamp is the current time, not the transaction date.
        Calendar c  =  Calendar.getInstance();
        // The calendar is set to the Asia/Calcutta zone, so the printed time is the same whatever
        // zone the device uses.
        TimeZone time  =  TimeZone.getTimeZone("Asia/Calcutta");
        c.setTimeZone(time);

        int mYear   = c.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, so one is added to get the usual month number.
        int mMonth  = c.get(Calendar.MONTH) + 1;
        int mDay    = c.get(Calendar.DAY_OF_MONTH);
        int mHour   = c.get(Calendar.HOUR_OF_DAY);
        int mMinute = c.get(Calendar.MINUTE);
        int mSecond = c.get(Calendar.SECOND);

        // Numbers are not zero-padded and the date and time are joined with a slash. For example,
        // day 5 of the third month at 09:07:03 gives 5/3/<year>/9:7:3.
        timeStamp=String.valueOf(mDay)+"/"+String.valueOf(mMonth)+"/"+String.valueOf(mYear)+"/"+mHour+":"+mMinute+":"+mSecond;

        // The page has a header table with customer care number, logo asset, firm name and mobile
        // number, then sender, beneficiary and transaction tables, and a footer with the firm and
        // the timestamp. Values placed in the markup go through escapeHtml, and values placed in
        // the inline script go through escapeJsString. The body's onload runs gotoHtml, the inline
        // script that adds rows to the tbltrn table and calls window.print.
        String htmlDocument = "<!DOCTYPE html>\n" +
                "<html xmlns=\"http://www.w3.org/1999/xhtml\">\n" +
                "<head>\n" +
                "    <title></title>\n" +
                "    <style type=\"text/css\">\n" +
                "        .auto-style2 {\n" +
                "            text-align: justify;\n" +
                "        }\n" +
                "\n" +
                "        .auto-style4 {\n" +
                "            text-align: right;\n" +
                "            height: 2px;\n" +
                "            /*margin-top: -71px;*/\n" +
                "            font-size: 20px;\n" +
                "        }\n" +
                "\n" +
                "        .auto-style5 {\n" +
                "            text-align: right;\n" +
                "            height: 4px;\n" +
                "            /*margin-top: 50px;*/\n" +
                "            font-size: 15px;\n" +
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
                "\n" +
                "        @media only screen and (min-width: 400px) {\n" +
                "            imageLogo {\n" +
                "                margin-left: 165px;\n" +
                "            }\n" +
                "        }\n" +
                "    </style>\n" +
                "    <script src=\"https://cdnjs.cloudflare.com/ajax/libs/jquery/3.5.1/jquery.js\"></script>\n" +
                "    <script type=\"text/javascript\">\n" +
                "        function gotoHtml() {\n" +
                "            var queryString = new Array();\n" +
                "            if (queryString.length == 0) {\n" +
                "                if (window.location.search.split('?').length > 1) {\n" +
                "                    var params = window.location.search.split('?')[1].split('&');\n" +
                "                    for (var i = 0; i < params.length; i++) {\n" +
                "                        var key = params[i].split('=')[0];\n" +
                "                        var value = decodeURIComponent(params[i].split('=')[1]);\n" +
                "                        queryString[key] = value;\n" +
                "                    }\n" +
                "                }\n" +
                "            }\n" +
                "            var IsTwo = queryString[\"TrnID\"].split(\",\");\n" +
                "            $.each(IsTwo, function (index, TrnID) {\n" +
                "                if (TrnID != \"\" && TrnID != 0) {\n" +
                "                    var newtd = '<tr><td style=\"text-align:center;width:13%;font-weight:bold;\">' + "+ escapeJsString(TransactionID) + " + '</td>';\n" +
                "                    newtd += '<td style=\"text-align:center;width:27%;font-weight:bold;\">' + "+ escapeJsString(TransactionDate) + " + '</td>';\n" +
                "                    newtd += '<td id=\"Amount\" style=\"text-align:center;width:20%;font-weight:bold;\">' + "+ escapeJsString(Amount) + " + '</td>';\n" +
                "                    newtd += '<td id=\"UTRNo\" style=\"text-align:center;width:20%;font-weight:bold;\">' + "+escapeJsString(BankRefNo)+ " + '</td>';\n" +
                "                    newtd += '<td id=\"txtStatus\" style=\"text-align:center;width:20%;font-weight:bold;\">' + "+escapeJsString(Status)+ " + '</td></tr>';\n" +
                "                    $('#tbltrn tr:last').after(newtd);\n" +
                "                }\n" +
                "            });\n" +
                "\n" +
                "            window.print();\n" +
                "        };\n" +
                "    </script>\n" +
                "</head>\n" +
                "<body onload=\"gotoHtml()\">\n" +
                "    <table style=\"width: 100%; padding: 3px 3px 3px 3px; border-top: none; border: 1px solid black; margin-bottom: auto; border-radius: 10px 10px; align:center;\">\n" +
                "        <tr>\n" +
                "            <td style=\"width:29%\">\n" +
                "                <h5><span id=\"txtURL\"></span></h5>\n" +
                "                <h5>Customer Care : <span id=\"txtCCare\">"+escapeHtml(ResponseString.getCuccn())+"</span></h5>\n" +
                "            </td>\n" +
                "            <td>\n" +
                "                <div style=\"width:40%;\"><img id=\"imageLogo\" alt=\"logo\" longdesc=\"logo comp\" src=\"file:///android_asset/images/icon.png\" style=\"width:150px; height:100px; style=\"padding:30px\" /></div>\n" +
                "            </td>\n" +
                "            <td>\n" +
                "                <h5><span id=\"txtFirmName\">"+escapeHtml(ResponseString.getFirm())+"</span></h5>\n" +
                "                <h5><i>Mobile No : </i><span id=\"txtMobileNo\">"+escapeHtml(ResponseString.getMobno())+"</span></h5>\n" +
                "            </td>\n" +
                "        </tr>\n" +
                "    </table>\n" +
                "    <table style=\"width: 100%;\">\n" +
                "        <tr>\n" +
                "            <td>\n" +
                "                <div style=\"height:30px\"></div>\n" +
                "            </td>\n" +
                "        </tr>\n" +
                "        <tr>\n" +
                "            <td style=\"text-align:center;font-size:20px;font-weight:bold;\">\n" +
                "                Sender Details\n" +
                "            </td>\n" +
                "        </tr>\n" +
                "    </table>\n" +
                "    <table style=\"width: 100%; padding: 3px 3px 3px 3px; border-top: none; border: 1px solid black; margin-bottom: auto; align:center;\">\n" +
                "        <tr>\n" +
                "            <td>\n" +
                "                <div style=\"height:12px\"></div>\n" +
                "            </td>\n" +
                "        </tr>\n" +
                "        <tr>\n" +
                "            <td style=\"width:25%;font-size:20px;font-weight:500;\">&nbsp;&nbsp;Sender Name</td>\n" +
                "            <td id=\"SenderName\" style=\"width:25%;font-weight:bold;\">"+escapeHtml(CustomerName)+"</td>\n" +
                "\n" +
                "            <td style=\"width:25%;font-size:20px;font-weight:500;\">Sender Mobile</td>\n" +
                "            <td id=\"SenderMobie\" style=\"width:25%;font-weight:bold;\">"+escapeHtml(CustomerMobileNo)+"</td>\n" +
                "        </tr>\n" +
                "        <tr>\n" +
                "            <td>\n" +
                "                <div style=\"height:12px\"></div>\n" +
                "            </td>\n" +
                "        </tr>\n" +
                "    </table>\n" +
                "    <table style=\"width: 100%;\">\n" +
                "        <tr>\n" +
                "            <td>\n" +
                "                <div style=\"height:12px\"></div>\n" +
                "            </td>\n" +
                "        </tr>\n" +
                "        <tr>\n" +
                "            <td style=\"text-align:center;font-weight:bold;font-size:20px;\">\n" +
                "                Beneficiary Details\n" +
                "            </td>\n" +
                "        </tr>\n" +
                "    </table>\n" +
                "    <table style=\"width: 100%; padding: 3px 3px 3px 3px; border-top: none; border: 1px solid black; margin-bottom: auto; align:center;\">\n" +
                "        <tr>\n" +
                "            <td>\n" +
                "                <div style=\"height:12px\"></div>\n" +
                "            </td>\n" +
                "        </tr>\n" +
                "        <tr>\n" +
                "            <td style=\"width:25%;font-size:20px;font-weight:500;\">&nbsp;&nbsp;Beneficiary Name </td>\n" +
                "            <td colspan=\"3\" id=\"RecipientName\" style=\"width:25%;font-weight:bold;\">"+escapeHtml(RecipientName)+"</td>\n" +
                "        </tr>\n" +
                "        <tr>\n" +
                "            <td>\n" +
                "                <div style=\"height:12px\"></div>\n" +
                "            </td>\n" +
                "        </tr>\n" +
                "        <tr>\n" +
                "            <td style=\"width:25%;font-size:20px;font-weight:500;\">&nbsp;&nbsp;Bank Name </td>\n" +
                "            <td id=\"BankName\" style=\"width:25%;font-weight:bold;\">"+escapeHtml(BankName)+"</td>\n" +
                "\n" +
                "            <td style=\"width:25%;font-size:20px;font-weight:500;\">Account No </td>\n" +
                "            <td id=\"Account\" style=\"width:25%;font-weight:bold;\">"+escapeHtml(AccountNo)+"</td>\n" +
                "        </tr>\n" +
                "        <tr>\n" +
                "            <td>\n" +
                "                <div style=\"height:12px\"></div>\n" +
                "            </td>\n" +
                "        </tr>\n" +
                "        <tr>\n" +
                "            <td style=\"width:25%;font-size:20px;font-weight:500;\">&nbsp;&nbsp;Trn Mode</td>\n" +
                "            <td id=\"txtChannel\" style=\"width:25%;font-weight:bold;\">"+escapeHtml(Channel)+"</td>\n" +
                "\n" +
                "            <td style=\"width:25%;font-size:20px;font-weight:500;\">Trn Amount </td>\n" +
                "            <td id=\"txtBatchAmt\" style=\"width:25%;font-weight:bold;\">"+escapeHtml(Amount)+"</td>\n" +
                "        </tr>\n" +
                "        <tr>\n" +
                "            <td>\n" +
                "                <div style=\"height:12px\"></div>\n" +
                "            </td>\n" +
                "        </tr>\n" +
                "    </table>\n" +
                "\n" +
                "    <table style=\"width: 100%;\">\n" +
                "        <tr>\n" +
                "            <td>\n" +
                "                <div style=\"height:12px\"></div>\n" +
                "            </td>\n" +
                "        </tr>\n" +
                "        <tr>\n" +
                "            <td style=\"text-align:center;font-weight:bold;font-size:20px;\">\n" +
                "                Transaction Details\n" +
                "            </td>\n" +
                "        </tr>\n" +
                "    </table>\n" +
                "    <table id=\"tbltrn\" rules=\"all\" style=\"width: 100%; padding: 3px 3px 3px 3px; border-top: none; border: 1px solid black; margin-bottom: auto; align:center;\">\n" +
                "        <tr>\n" +
                "            <td style=\"width:13%;font-size:20px;font-weight:500;text-align:center;\">&nbsp;&nbsp;Trn ID</td>\n" +
                "            <td style=\"width:27%;font-size:20px;font-weight:500;text-align:center;\">&nbsp;&nbsp;Date and Time</td>\n" +
                "            <td style=\"width:20%;font-size:20px;font-weight:500;text-align:center;\">&nbsp;&nbsp;Amount</td>\n" +
                "            <td style=\"width:20%;font-size:20px;font-weight:500;text-align:center;\">&nbsp;&nbsp;UTR No</td>\n" +
                "            <td style=\"width:20%;font-size:20px;font-weight:500;text-align:center;\">&nbsp;&nbsp;Status</td>\n" +
                "        </tr>\n" +
                "        <tr>\n" +
                "            <td style=\"width:13%;font-size:20px;font-weight:500;text-align:center;\">&nbsp;&nbsp;"+escapeHtml(TransactionID)+"</td>\n" +
                "            <td style=\"width:27%;font-size:20px;font-weight:500;text-align:center;\">&nbsp;&nbsp;"+escapeHtml(TransactionDate)+"</td>\n" +
                "            <td style=\"width:20%;font-size:20px;font-weight:500;text-align:center;\">&nbsp;&nbsp;"+escapeHtml(Amount)+"</td>\n" +
                "            <td style=\"width:20%;font-size:20px;font-weight:500;text-align:center;\">&nbsp;&nbsp;"+escapeHtml(BankRefNo)+"</td>\n" +
                "            <td style=\"width:20%;font-size:20px;font-weight:500;text-align:center;\">&nbsp;&nbsp;"+escapeHtml(Status)+"</td>\n" +
                "        </tr>\n" +
                "    </table>\n" +
                "    <table style=\"width: 100%;height:50px;\">\n" +
                "        <tr>\n" +
                "            <td>\n" +
                "                <div style=\"text-align: right;font-weight:bold;\" id=\"txtFooter\">Printed By "+escapeHtml(ResponseString.getFirm())+"at "+timeStamp+"<font name=\"Times new Roman\"> <span class=\"newStyle1\"></span> </font></div>\n" +
                "            </td>\n" +
                "        </tr>\n" +
                "    </table>\n" +
                "</body>\n" +
                "</html>";
        // With a null base URL and null history URL the content loads from this string; text/HTML
        // and UTF-8 tell the WebView how to read it. The load completes later on the main thread
        // and then triggers onPageFinished.
        webView.loadDataWithBaseURL(null,htmlDocument,"text/HTML","UTF-8",null);
        // Stored after the load has been queued; onPageFinished sets it back to null.
        mWebView = webView;
    }

    private static String escapeHtml(String value) {
        // A null value becomes the literal text null, which matches how the text receipt prints
        // nulls. Otherwise htmlEncode replaces characters with markup meaning by entities, so
        // A<B&C becomes A&lt;B&amp;C and shows as typed.
        return value == null ? "null" : TextUtils.htmlEncode(value);
    }

    /**
     * Builds a single-quoted JavaScript string literal for the inline script. HTML encoding runs
     * first, so a quote in the value becomes &#39; and cannot close the literal. The script later
     * hands the text to jQuery's after(), which parses it as markup, so the entities display as
     * the original characters. Backslashes are doubled before the other replacements, so the
     * backslashes those replacements add are not doubled again. A raw CR, LF, U+2028 or U+2029
     * would end the literal, so each becomes an escape sequence. Example: A'B becomes 'A&#39;B'.
     */
    private static String escapeJsString(String value) {
        // The outer quotes are added after all replacements, so they are the only unescaped single
        // quotes in the result.
        return "'" + escapeHtml(value)
                .replace("\\", "\\\\")
                .replace("\n", "\\n")
                .replace("\r", "\\r")
                .replace("\u2028", "\\u2028")
                .replace("\u2029", "\\u2029") + "'";
    }

    /**
     * Must run after the page has loaded, which is why only onPageFinished calls it.
     */
    private void createWebPrintJob(Context context ,WebView webView) {

        // Get a print manager instance
        PrintManager printManager = (PrintManager)context
                .getSystemService(Context.PRINT_SERVICE);

        // Get a print adapter instance
        PrintDocumentAdapter printAdapter = webView.createPrintDocumentAdapter("Document");

        // Create a print job with name and adapter instance
        String jobName = "Document";
        // The default PrintAttributes builder sets no paper size, color mode or margins, so the
        // system print screen lets the user choose them; the job is named Document.
        printManager.print(
                jobName,
                printAdapter,
                new PrintAttributes.Builder().build()
        );

    }

    /**
     * Inner, not static, so each holder keeps a reference to its adapter.
     */
    public class Myviewholder extends RecyclerView.ViewHolder {
        /**
         * Each view is looked up once when the holder is created, so binding only sets text and
         * color without searching the row's view tree.
         */
        TextView txtTrnNo, txtTrnDate, txtCustname, txtRecname, txtAmount, txtBank, txtStatus, txtTrnFee, txtRemark, txtCustno, txtAccno, txtMode, txtRefno;
        Button lb_download;
        ColorStateList defaultStatusColors;

        public Myviewholder(@NonNull final View view) {
            super(view);
            txtTrnNo = view.findViewById(R.id.mt_trnid);
            txtTrnDate = view.findViewById(R.id.mt_trndate);
            txtCustname = view.findViewById(R.id.mt_cust_name);
            txtRecname = view.findViewById(R.id.mt_rec_name);
            txtAmount = view.findViewById(R.id.mt_amount);
            txtBank = view.findViewById(R.id.mt_bank_name);
            txtStatus = view.findViewById(R.id.mt_status);
            // Read right after lookup and before any bind changes the color, so it keeps the
            // layout's original colors for the reset in onBindViewHolder.
            defaultStatusColors = txtStatus.getTextColors();
            txtTrnFee = view.findViewById(R.id.mt_trnfee);
            txtRemark = view.findViewById(R.id.mt_remark);
            txtCustno = view.findViewById(R.id.mt_sender_mobno);
            txtAccno = view.findViewById(R.id.mt_bank_ac_mode);
            txtMode = view.findViewById(R.id.mt_transfertype);
            txtRefno = view.findViewById(R.id.mt_refno);
            // The download button's listener is set in onBindViewHolder, not here, because it has
            // to capture the record bound to the row.
            lb_download = view.findViewById(R.id.download_btn);

        }
    }
}
