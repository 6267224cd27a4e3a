/*
 * Prints any uncaught throwable, calls BaseActivity.disabledReceiver, then forwards the throwable
 * to the default handler captured at construction; a static helper builds an XML error-report
 * request.
 */
package com.talvetia.CrashingReport;

import android.content.Context;

import com.norvalia.BeansLib.ResponseString;
import com.talvetia.BaseActivity;

public class ExceptionHandler implements Thread.UncaughtExceptionHandler {
    private Context myContext;
    private Thread.UncaughtExceptionHandler defaultUEH;
    BaseActivity ba;
    String resStr, error, report, methodName, resString, activity_name;

    public ExceptionHandler(Context context, String Name) {
        myContext = context;
        // Read before this object is installed as the default, so forwarding reaches the previous
        // handler rather than this one.
        defaultUEH = Thread.getDefaultUncaughtExceptionHandler();
        activity_name = Name;
    }

    public ExceptionHandler(Context context) {
        myContext = context;
        defaultUEH = Thread.getDefaultUncaughtExceptionHandler();
        ba = new BaseActivity();
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        e.printStackTrace();
        // disable the broadcast receiver, then hand over to the default handler
        BaseActivity.disabledReceiver(myContext);
        defaultUEH.uncaughtException(t, e);
    }

    public static String errorTransfer(String proName, String error) {
        // Each part is trimmed, so null arguments throw; proName "Login" and error " timeout "
        // give <FNAME>Login</FNAME><REFNO>0</REFNO><ERROR>timeout</ERROR>.
        String reqstr = "<MRREQ><REQTYPE>ERR</REQTYPE><MOBILENO>"
                + ResponseString.getMobno().trim() + "</MOBILENO><SMSPWD>"
                + ResponseString.getSmspwd().trim() + "</SMSPWD><FNAME>"
                + proName.trim() + "</FNAME><REFNO>" + "0" + "</REFNO>"
                + "<ERROR>" + error.trim() + "</ERROR></MRREQ>";

        return reqstr;
    }

}
