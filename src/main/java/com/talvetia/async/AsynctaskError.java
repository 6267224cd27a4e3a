/*
 * Reports an error to the server in the background: it builds an ERR request in XML from the
 * static activity_name and error, then parses the JSON reply held in resString and stores its
 * status code and message in ResponseString. Both static fields are read inside doInBackground, so
 * they must be set before execute, and the first argument supplies the method name.
 */
package com.talvetia.async;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.norvalia.BeansLib.ResponseString;
import com.talvetia.BaseActivity;

import org.json.JSONObject;

public class AsynctaskError extends AsyncTask<String, Void, String> {
    private Context context;
    /**
     * Static, so values from one run stay visible to the next run and to other classes.
     */
    public static String resString,resStr,stcode,stmsg,methodName,activity_name,error;
    BaseActivity ba;


    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        ba= new BaseActivity();
        // Clears the message so that a failed parse leaves it empty rather than holding the
        // previous one.
        ResponseString.setStmsg("");
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
    }

    @Override
    protected String doInBackground(String... strings) {
        methodName=strings[0];
        resStr=errorTransfer(activity_name,error);
        try {
            // Keeps only the text from the first "{" through the last "}"; with no braces,
            // substring throws and the catch prints it.
            JSONObject jsonObject = new JSONObject(resString.substring(resString.indexOf("{"), resString.lastIndexOf("}") + 1));
            Log.d("jsonObject",""+jsonObject);
            JSONObject ob = jsonObject.getJSONObject("MRRESP");
            stcode = ob.getString("STCODE");
            stmsg = ob.getString("STMSG");
            ResponseString.setStmsg(stmsg);
            ResponseString.setStcode(stcode);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return resString;
    }



    public static String errorTransfer(String activity_name,String error)
    {

        // Each value is trimmed before insertion, and REFNO is always 0.
        String xmlString =  "<MRREQ>"
                + "<REQTYPE>ERR</REQTYPE>"
                + "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>"
                + "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>"
                + "<FNAME>" + activity_name.trim() + "</FNAME>"
                + "<REFNO>0</REFNO>"
                + "<ERROR>"+ error.trim()+"</ERROR>"
                + "</MRREQ>";
        return  xmlString ;
    }

}
