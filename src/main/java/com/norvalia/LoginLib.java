/*
 * Builds the home-screen menu lists for three kinds of member, and runs the login web call that
 * fills the shared login state those lists depend on. callData posts the request, parses the reply
 * into ResponseString and sets Constants.membertype and Constants.rtlevel. setHashMap and
 * setHashMapfun then map each menu code to a name and an icon. setFunctions and setFunctionsmenu
 * keep only the codes found in the granted rights and write Constants.finalArray and
 * Constants.finalArraytwo. All menu state is held in static fields, so the constructor must run
 * first to supply the context, and each map builder must run before the filter that reads its map.
 */
package com.norvalia;

import android.content.Context;

import com.norvalia.BeansLib.AdminBankBeans;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.HomepageGeSe;
import com.norvalia.BeansLib.MenuDetail;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.HelperLib.SessionManage;
import com.norvalia.InterfaceLib.callback;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginLib  extends BasePage {
    /**
     * Created anew on each successful login reply and used only to save the support number through
     * SessionManage.
     */
    SessionManage session;
    /**
     * Writes the shared static context, so every instance and every static menu method uses the
     * context of the most recently constructed LoginLib.
     */
    public LoginLib(Context tcontext) {
        context = tcontext;
    }
    /**
     * Read by the static builders to fetch the menu name lists, and by callData for the dialog,
     * the toasts and string resources; it stays null until the constructor has run.
     */
    static Context context;
    /**
     * Scratch holder for the final lists; each entry added is a fresh object, so earlier entries
     * are not overwritten.
     */
    static HomepageGeSe hgese;
    /**
     * Scratch holders for building map entries; each loop step assigns a new MenuDetail before
     * putting it.
     */
    static MenuDetail rt_md,rt_md1,rt_md2,rt_md3,dt_md,dt_secondmd,sd_md,sd_secondmd,rt_mdsecond;
    /**
     * Maps from menu code to name and icon: the primary menus per member kind and per retailer
     * theme, and the second-home menus per member kind. Each is rebuilt from scratch on every
     * builder call.
     */
    static HashMap<String, MenuDetail> RTMenuDefault,RTMenuThemeRed,RTMenuThemeBlue,RTMenuThemeYellow,SDMenu,DTMenu,SDsecondmenu,DTsecondmenu,RTsecondmenu;
    /**
     * Compacted names of the menu entries the rights allow, filled from index 0 with null slots
     * left at the end; nameFetch serves the main menu and nameFetchtwo the second-home menu.
     */
    static String[] nameFetch,nameFetchtwo;
    /**
     * Icon ids aligned index by index with whichever name array was filled last. It is shared by
     * both filters and each one reallocates it, so one filter must finish its final list before
     * the other runs.
     */
    static int drawableFetch[];

    /**
     * Builds the three second-home maps. For each kind, the i-th name, i-th icon and i-th code
     * belong together, so the three source lists must be in the same order, and the icon and code
     * lists must be at least as long as the name list, or the loop throws
     * ArrayIndexOutOfBoundsException. A code that appears twice keeps only its later entry,
     * because HashMap.put replaces it.
     */
    public static void setHashMapfun()
    {
        //Second Home Member
        SDsecondmenu = new HashMap<String, MenuDetail>();
        String[] addedsecondHomelist = addedSDsecondHomeList(context);
        for (int i = 0; i < addedsecondHomelist.length; i++) {
            sd_secondmd = new MenuDetail();
            sd_secondmd.setMenuName(addedsecondHomelist[i]);
            // Sub-distributor and distributor share this second-home icon list; only their names
            // and codes differ.
            sd_secondmd.setImageId(SDDTsecondDrwableList()[i]);
            SDsecondmenu.put(SDsecondMenuCode()[i], sd_secondmd);
        }

        /*Menu for Distributor*/
        DTsecondmenu = new HashMap<String, MenuDetail>();
        String[] addedDTsecondHomelist = addedDTsecondHomeList(context);
        for (int i = 0; i < addedDTsecondHomelist.length; i++) {
            dt_secondmd = new MenuDetail();
            dt_secondmd.setMenuName(addedDTsecondHomelist[i]);
            dt_secondmd.setImageId(SDDTsecondDrwableList()[i]);
            DTsecondmenu.put(DTsecondMenuCode()[i], dt_secondmd);
        }
        //Second Home Retailer
        RTsecondmenu = new HashMap<String, MenuDetail>();
        String[] addedRTsecondHomelistdefault = addedRTsecondList(context);
        for (int i = 0; i < addedRTsecondHomelistdefault.length; i++) {

            rt_mdsecond = new MenuDetail();
            rt_mdsecond.setMenuName(addedRTsecondHomelistdefault[i]);
            // Retailer second-home entries always use the default-theme icons; no theme variant is
            // built for this menu.
            rt_mdsecond.setImageId(RTDrwablesecondListThemeDefault()[i]);
            RTsecondmenu.put(RTMenusecondCode()[i], rt_mdsecond);
        }



    }

    /**
     * Fills Constants.finalArraytwo with the second-home entries the member may see. The branch
     * comes from comparing Constants.membertype with Constants.rtlevel: at or above rtlevel means
     * retailer, rtlevel-2 means sub-distributor and rtlevel-1 means distributor. For example,
     * rtlevel 4 with membertype 3 takes the distributor branch. Both values and the rights come
     * from a successful callData, and setHashMapfun must already have built the maps.
     */
    public static void setFunctionsmenu()
    {
        if(Constants.membertype >=Constants.rtlevel)
        {
            String[] addedsecondHomelist = addedRTsecondList(context);
            // Sized for every possible entry, while j counts only the allowed ones, so slots from
            // j onward stay null and the final loop drops them.
            nameFetchtwo=new String[addedsecondHomelist.length];
            drawableFetch = new int[RTDrwablesecondListThemeDefault().length];
            int j=0;
            for (int i = 0; i < addedsecondHomelist.length; i++) {


                // A code is shown only if it appears exactly, by String.equals, in the rights
                // array. Rights are split on commas without trimming, so "A, B" yields " B", which
                // would not match code "B".
                if (checkArray(ResponseString.getRights(),RTMenusecondCode()[i])) {

                    // Looked up by the same code used to build the map, so the result is non-null
                    // as long as setHashMapfun ran over the same lists.
                    MenuDetail md = RTsecondmenu.get(RTMenusecondCode()[i]);
                    nameFetchtwo[j] = md.getMenuName();
                    drawableFetch[j] = md.getImageId();
                    j++;

                }
            }

        }else if(Constants.membertype ==(Constants.rtlevel-2))
        {
            /*Funtions For SD*/
            String[] addedsecondHomeSDlist = addedSDsecondHomeList(context);
            nameFetchtwo=new String[addedsecondHomeSDlist.length];
            drawableFetch = new int[SDDTsecondDrwableList().length];
            int j=0;
            for (int i = 0; i < addedsecondHomeSDlist.length; i++) {
                if (checkArray(ResponseString.getRights(),SDsecondMenuCode()[i])) {
                    MenuDetail md = SDsecondmenu.get(SDsecondMenuCode()[i]);
                    nameFetchtwo[j] = md.getMenuName();
                    drawableFetch[j] = md.getImageId();
                    j++;
                }
            }

        }else if(Constants.membertype ==(Constants.rtlevel-1))
        {
                /*Funtions for Distributor*/
            String[] addedDTsecondHomelist = addedDTsecondHomeList(context);
            nameFetchtwo=new String[addedDTsecondHomelist.length];
            drawableFetch = new int[SDDTsecondDrwableList().length];
            int j=0;
            for (int i = 0; i < addedDTsecondHomelist.length; i++) {
                if (checkArray(ResponseString.getRights(),DTsecondMenuCode()[i])) {
                    MenuDetail md = DTsecondmenu.get(DTsecondMenuCode()[i]);


                    nameFetchtwo[j] = md.getMenuName();
                    drawableFetch[j] = md.getImageId();

                    j++;
                }
            }

        }
        // Worked example: with four second-home names and rights granting only the first and third
        // codes, nameFetchtwo becomes [n0, n2, null, null]. This loop skips the two null slots and
        // adds two entries, keeping the menu order.
        int l=nameFetchtwo.length;
        // A new list replaces the previous one on each call, so menus from an earlier login do not
        // linger.
        Constants.finalArraytwo = new ArrayList<HomepageGeSe>();


        for(int i=0;i<l;i++)
        {
            // Icon id 0 marks an unfilled drawableFetch slot, because int arrays start at 0, so
            // such slots are dropped along with null names.
            if(nameFetchtwo[i]!=null && drawableFetch[i]!=0)
            {
                hgese=new HomepageGeSe();
                hgese.setName(nameFetchtwo[i]);
                hgese.setDrawableId(drawableFetch[i]);
                Constants.finalArraytwo.add(hgese);
            }
        }

    }

    /**
     * Builds the primary menu maps: one each for sub-distributor and distributor, plus four for
     * retailers that share names and codes but use a different icon set per theme. The lists must
     * line up index by index, as in setHashMapfun. This must run before setFunctions, which reads
     * these maps.
     */
    public static void setHashMap() {

        /*Menu for Sub Distributor*/
        SDMenu = new HashMap<String, MenuDetail>();
        String[] addedSDHomelist = addedSDHomeList(context);
        for (int i = 0; i < addedSDHomelist.length; i++) {
            sd_md = new MenuDetail();
            sd_md.setMenuName(addedSDHomelist[i]);
            // Sub-distributor and distributor use the same primary icon list.
            sd_md.setImageId(SDDTDrwableList()[i]);
            SDMenu.put(SDMenuCode()[i], sd_md);
        }

        /*Menu for Distributor*/
        DTMenu = new HashMap<String, MenuDetail>();
        String[] addedDTHomelist = addedDTHomeList(context);
        for (int i = 0; i < addedDTHomelist.length; i++) {
            dt_md = new MenuDetail();
            dt_md.setMenuName(addedDTHomelist[i]);
            dt_md.setImageId(SDDTDrwableList()[i]);
            DTMenu.put(DTMenuCode()[i], dt_md);
        }

        /*Menu for Retailer*/
        RTMenuDefault = new HashMap<String, MenuDetail>();
        String[] addedRTHomelist = addedRTHomeList(context);
        for (int i = 0; i < addedRTHomelist.length; i++) {
            rt_md = new MenuDetail();
            rt_md.setMenuName(addedRTHomelist[i]);
            rt_md.setImageId(RTDrwableListThemeDefault()[i]);
            RTMenuDefault.put(RTMenuCode()[i], rt_md);
        }

        /*Red Color*/
        RTMenuThemeRed = new HashMap<String, MenuDetail>();
        // The theme loops reuse the retailer names read above, so only the icon source changes.
        for (int i = 0; i < addedRTHomelist.length; i++) {
            rt_md1 = new MenuDetail();
            rt_md1.setMenuName(addedRTHomelist[i]);
            rt_md1.setImageId(RTDrwableListThemeRed()[i]);
            RTMenuThemeRed.put(RTMenuCode()[i], rt_md1);
        }

        /*Blue Color*/
        RTMenuThemeBlue = new HashMap<String, MenuDetail>();
        for (int i = 0; i < addedRTHomelist.length; i++) {
            rt_md2 = new MenuDetail();
            rt_md2.setMenuName(addedRTHomelist[i]);
            rt_md2.setImageId(RTDrwableListThemeBlue()[i]);
            RTMenuThemeBlue.put(RTMenuCode()[i], rt_md2);
        }

        /*Yellow Color*/
        RTMenuThemeYellow = new HashMap<String, MenuDetail>();
        for (int i = 0; i < addedRTHomelist.length; i++) {
            rt_md3 = new MenuDetail();
            rt_md3.setMenuName(addedRTHomelist[i]);
            rt_md3.setImageId(RTDrwableListThemeYellow()[i]);
            RTMenuThemeYellow.put(RTMenuCode()[i], rt_md3);
        }

    }

    /**
     * Fills Constants.finalArray with the primary menu entries the rights allow. It uses the same
     * membertype branches and the same compaction as setFunctionsmenu. Retailers also pick the map
     * that matches Constants.themeDetail.
     */
    public static void setFunctions()
    {
        if(Constants.membertype >=Constants.rtlevel)
        {
            /*Funtions For RT*/
            String[] addedRTHomelist = addedRTHomeList(context);
            nameFetch=new String[addedRTHomelist.length];
            drawableFetch = new int[RTDrwableListThemeDefault().length];
            // Theme names match exactly and by case. Any other string falls to default and gets
            // the default icons, while a null theme makes the string switch throw
            // NullPointerException.
            switch(Constants.themeDetail) {
                case "Default":
                    // By Java switch scoping, j declared in this case is visible in the later
                    // cases, which is why they reset it rather than declare it.
                    int j=0;
                    for (int i = 0; i < addedRTHomelist.length; i++) {
                        if (checkArray(ResponseString.getRights(),RTMenuCode()[i])) {
                            MenuDetail md = RTMenuDefault.get(RTMenuCode()[i]);
                            nameFetch[j] = md.getMenuName();
                            drawableFetch[j] = md.getImageId();
                            j++;
                        }
                    }
                    break;
                case "Theme Red":
                    j=0;
                    for (int i = 0; i < addedRTHomelist.length; i++) {
                        if (checkArray(ResponseString.getRights(),RTMenuCode()[i])) {
                            MenuDetail md = RTMenuThemeRed.get(RTMenuCode()[i]);
                            nameFetch[j] = md.getMenuName();
                            drawableFetch[j] = md.getImageId();

                            j++;
                        }
                    }
                    break;
                case "Theme Blue":
                    j=0;
                    for (int i = 0; i < addedRTHomelist.length; i++) {
                        if (checkArray(ResponseString.getRights(),RTMenuCode()[i])) {
                            MenuDetail md = RTMenuThemeBlue.get(RTMenuCode()[i]);
                            nameFetch[j] = md.getMenuName();
                            drawableFetch[j] = md.getImageId();

                            j++;
                        }
                    }
                    break;
                case "Theme Yellow":
                    j=0;
                    for (int i = 0; i < addedRTHomelist.length; i++) {
                        if (checkArray(ResponseString.getRights(),RTMenuCode()[i])) {
                            MenuDetail md = RTMenuThemeYellow.get(RTMenuCode()[i]);
                            nameFetch[j] = md.getMenuName();
                            drawableFetch[j] = md.getImageId();

                            j++;

                        }
                    }
                    break;
                default:
                    j=0;
                    for (int i = 0; i < addedRTHomelist.length; i++) {
                        if (checkArray(ResponseString.getRights(),RTMenuCode()[i])) {
                            MenuDetail md = RTMenuDefault.get(RTMenuCode()[i]);
                            nameFetch[j] = md.getMenuName();
                            drawableFetch[j] = md.getImageId();
                            j++;
                        }
                    }
                    break;
            }
        }else if(Constants.membertype ==(Constants.rtlevel-2))
        {
            /*Funtions For SD*/
            String[] addedSDHomelist = addedSDHomeList(context);
            nameFetch=new String[addedSDHomelist.length];
            drawableFetch = new int[SDDTDrwableList().length];
            int j=0;
            for (int i = 0; i < addedSDHomelist.length; i++) {
                if (checkArray(ResponseString.getRights(),SDMenuCode()[i])) {
                    MenuDetail md = SDMenu.get(SDMenuCode()[i]);
                    nameFetch[j] = md.getMenuName();
                    drawableFetch[j] = md.getImageId();
                    j++;
                }
            }

        }else if(Constants.membertype ==(Constants.rtlevel-1))
        {
                /*Funtions for Distributor*/
            String[] addedDTHomelist = addedDTHomeList(context);
            nameFetch=new String[addedDTHomelist.length];
            drawableFetch = new int[SDDTDrwableList().length];
            int j=0;
            for (int i = 0; i < addedDTHomelist.length; i++) {
                if (checkArray(ResponseString.getRights(),DTMenuCode()[i])) {
                    MenuDetail md = DTMenu.get(DTMenuCode()[i]);

                    nameFetch[j] = md.getMenuName();
                    drawableFetch[j] = md.getImageId();
                    j++;
                }
            }

        }
        // Same compaction as in setFunctionsmenu: allowed entries keep their menu order, and
        // unfilled or icon-less slots are skipped.
        int l=nameFetch.length;
        Constants.finalArray = new ArrayList<HomepageGeSe>();

        for(int i=0;i<l;i++)
        {

            if(nameFetch[i]!=null && drawableFetch[i]!=0)
            {
                hgese=new HomepageGeSe();
                hgese.setName(nameFetch[i]);
                hgese.setDrawableId(drawableFetch[i]);
                Constants.finalArray.add(hgese);
            }
        }
    }


    /**
     * Linear String.equals scan over the whole array. A null arr makes Arrays.asList throw
     * NullPointerException, so the rights must be set before any filter runs.
     */
    public static boolean checkArray(String[] arr,String toCheckValue) {
        return Arrays.asList(arr).contains(toCheckValue);
    }

    /**
     * Sends the login request, stores the parsed result and reports STCODE to cback. The request
     * is a form POST to the configured base URL plus "service.asmx/" and method, carrying resStr
     * under Constants.REQUESTATTR. user and pwd are not added to the request here; they are stored
     * only after a reply with code "0". TAG reaches only the error-message helper.
     */
    public void callData(final String TAG,final String method, final String user, final String pwd, final String resStr, final callback cback) {
        // Shown before the request is queued; the failure paths below close it.
        showProgressDialog(context);

        /**
         * API Request
         */
        try {
            String serviceURL = CommonSettingGeSe.getURL() + "service.asmx/" + method;
            StringRequest jsonRequest = new StringRequest(Request.Method.POST,
                    serviceURL, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    // Cancels any other queued request with the same tag, so duplicate login
                    // requests sent in the meantime do not also deliver replies.
                    AppController.getInstance().getRequestQueue().cancelAll("Send_Login");
                    /**
                     * Get JSON response
                     */
                    String strJSON;
                    // For a null or empty body, the dialog is closed, the generic message is shown
                    // and cback is not called.
                    if (response != null && !response.isEmpty()) {
                        try {
                            String resJSON = response;
                            // The JSON is cut from the first "{" to the last "}", so text around
                            // it, as in prefix{"MRRESP":{...}}suffix, is dropped. If there is no
                            // "{", indexOf returns -1, substring throws, and the generic catch
                            // shows the toast.
                            int intIndexFrom = resJSON.indexOf("{");
                            strJSON = resJSON.substring(intIndexFrom, resJSON.lastIndexOf("}") + 1);
                            JSONObject jsonObject = new JSONObject(strJSON);
                            // All reply data sits under MRRESP; any required key that is missing
                            // throws JSONException.
                            JSONObject JSresponse = jsonObject.getJSONObject("MRRESP");

                            /**
                             * Store the login details
                             */
                            com.norvalia.BeansLib.ResponseString.setStmsg(JSresponse.getString("STMSG"));
                            // STMSG and STCODE are stored before anything else, so they hold the
                            // latest reply even when later parsing fails.
                            com.norvalia.BeansLib.ResponseString.setStcode(JSresponse.getString("STCODE"));
                            // Only code "0" stores the member details. Any other code goes
                            // straight to cback with that code and leaves the earlier login fields
                            // as they were.
                            if (com.norvalia.BeansLib.ResponseString.getStcode().equals("0")) {
                                session = new SessionManage(context);
                                com.norvalia.BeansLib.ResponseString.setLoginId(user);
                                com.norvalia.BeansLib.ResponseString.setLoginPassword(pwd);
                                String rightsarray = JSresponse.getString("MRIGHTS");
                                // The rights are split here but stored near the end. A parse
                                // failure in between can leave some fields updated while the
                                // previous rights stay in place.
                                String[] arrayelements = rightsarray.split(",");
                                com.norvalia.BeansLib.ResponseString.setInstagram(JSresponse.getString("IG"));
                                com.norvalia.BeansLib.ResponseString.setTwitter(JSresponse.getString("TW"));
                                com.norvalia.BeansLib.ResponseString.setBal(JSresponse.getString("BAL"));
                                com.norvalia.BeansLib.ResponseString.setMemberCode(JSresponse.getString("MEMBERCODE"));
                                com.norvalia.BeansLib.ResponseString.setFirstName(JSresponse.getString("FNAME"));
                                com.norvalia.BeansLib.ResponseString.setLastName(JSresponse.getString("LNAME"));
                                com.norvalia.BeansLib.ResponseString.setBirthDate(JSresponse.getString("BDATE"));
                                com.norvalia.BeansLib.ResponseString.setCommision(JSresponse.getString("COMM"));
                                com.norvalia.BeansLib.ResponseString.setFirmCity(JSresponse.getString("CITY"));
                                com.norvalia.BeansLib.ResponseString.setFirmEmail(JSresponse.getString("EMAIL"));
                                com.norvalia.BeansLib.ResponseString.setPattern(JSresponse.getString("PATTERN"));
                                com.norvalia.BeansLib.ResponseString.setFirm(JSresponse.getString("FIRM"));
                                com.norvalia.BeansLib.ResponseString.setFirmAddress(JSresponse.getString("ADD"));
                                com.norvalia.BeansLib.ResponseString.setMobno(JSresponse.getString("MOBNO"));
                                com.norvalia.BeansLib.ResponseString.setSmspwd(JSresponse.getString("SMSPWD"));
                                com.norvalia.BeansLib.ResponseString.setSmsto(JSresponse.getString("SMSTO"));
                                com.norvalia.BeansLib.ResponseString.setMembertype(JSresponse.getString("MEMBERTYPE"));
                                com.norvalia.BeansLib.ResponseString.setMemberId(JSresponse.getString("MEMBERID"));
                                com.norvalia.BeansLib.ResponseString.setLoginLogId(JSresponse.getString("LOGINLOGID"));
                                // getBoolean accepts a JSON boolean or the strings "true" and
                                // "false"; anything else throws JSONException.
                                com.norvalia.BeansLib.ResponseString.setRequiredSmsPin(JSresponse.getBoolean("SMSPINREQ"));
                                com.norvalia.BeansLib.ResponseString.setCUmobile(JSresponse.getString("CUNO"));
                                com.norvalia.BeansLib.ResponseString.setCUemail(JSresponse.getString("CUEMAIL"));
                                com.norvalia.BeansLib.ResponseString.setCUsite(JSresponse.getString("CUSITE"));
                                com.norvalia.BeansLib.ResponseString.setCUadd1(JSresponse.getString("CUADD1"));
                                com.norvalia.BeansLib.ResponseString.setCUadd2(JSresponse.getString("CUADD2"));
                                com.norvalia.BeansLib.ResponseString.setCUadd3(JSresponse.getString("CUADD3"));
                                com.norvalia.BeansLib.ResponseString.setCUcity(JSresponse.getString("CUCITY"));
                                com.norvalia.BeansLib.ResponseString.setCUstate(JSresponse.getString("CUSTATE"));
                                com.norvalia.BeansLib.ResponseString.setParentId(JSresponse.getString("PARENTID"));
                                com.norvalia.BeansLib.ResponseString.setParentFirm(JSresponse.getString("PARENTFIRM"));
                                com.norvalia.BeansLib.ResponseString.setRTLevel(JSresponse.getString("RTLEVEL"));
                                com.norvalia.BeansLib.ResponseString.setChatTitle(JSresponse.getString("CWT"));
                                // The theme requirement is always stored as "0", whatever the
                                // reply says.
                                com.norvalia.BeansLib.ResponseString.setThemeRequired("0");
                                com.norvalia.BeansLib.ResponseString.setchatTimeInterval(JSresponse.getString("CTI"));
                                com.norvalia.BeansLib.ResponseString.setVersion(JSresponse.getString("VER"));
                                com.norvalia.BeansLib.ResponseString.setMVersion(JSresponse.getString("MVER"));
                                com.norvalia.BeansLib.ResponseString.setPath(JSresponse.getString("PATH"));
                                com.norvalia.BeansLib.ResponseString.setPGAvailable(JSresponse.getString("PGS"));
                                com.norvalia.BeansLib.ResponseString.setOutstanding(JSresponse.getString("OS"));
                                com.norvalia.BeansLib.ResponseString.setAadharNo(JSresponse.getString("AN"));
                                com.norvalia.BeansLib.ResponseString.setPanCardNo(JSresponse.getString("PCN"));
                                // STID, WT and CHN are read as ints; getInt also accepts numeric
                                // strings, and anything else throws JSONException.
                                com.norvalia.BeansLib.ResponseString.setStateID(JSresponse.getInt("STID"));
                                com.norvalia.BeansLib.ResponseString.setPincode(JSresponse.getString("PC"));
                                com.norvalia.BeansLib.ResponseString.setDMR(JSresponse.getInt("WT"));
                                com.norvalia.BeansLib.ResponseString.setChannelID(JSresponse.getInt("CHN"));

                                ArrayList<AdminBankBeans> adminBanks = new ArrayList<>();
                                // Of all the reply fields, only the support number is also saved
                                // through SessionManage by this method.
                                session.setString(SessionManage.PREFS_SUPPORT_NO,com.norvalia.BeansLib.ResponseString.getCUmobile());
                                // Bank details come either as an array or as a single object
                                if (JSresponse.get("BDETAILS") instanceof JSONArray) {
                                    JSONArray jsonArray = JSresponse.getJSONArray("BDETAILS");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jo = jsonArray.getJSONObject(i);
                                        AdminBankBeans ab=new AdminBankBeans();
                                        ab.setBankName(jo.getString("BNAME"));
                                        ab.setAccountName(jo.getString("ANAME"));
                                        ab.setAccountNo(jo.getString("ANO"));
                                        ab.setBranchName(jo.getString("BRNAME"));
                                        ab.setIFSC(jo.getString("IFSC"));
                                        ab.setAccountType(jo.getString("ACTYPE"));
                                        adminBanks.add(ab);
                                    }
                                } else
                                {
                                    // The single-object form produces a one-element bank list.
                                    JSONObject jsonobject = JSresponse.getJSONObject("BDETAILS");
                                    AdminBankBeans ab=new AdminBankBeans();
                                    ab.setBankName(jsonobject.getString("BNAME"));
                                    ab.setAccountName(jsonobject.getString("ANAME"));
                                    ab.setAccountNo(jsonobject.getString("ANO"));
                                    ab.setBranchName(jsonobject.getString("BRNAME"));
                                    ab.setIFSC(jsonobject.getString("IFSC"));
                                    ab.setAccountType(jsonobject.getString("ACTYPE"));
                                    adminBanks.add(ab);
                                }

                                // Replaces the whole bank list from any earlier login.
                                com.norvalia.BeansLib.ResponseString.setAdminBanks(adminBanks);

                                //check For CTC

                                if(JSresponse.getInt("CTCS") == 1)
                                    com.norvalia.BeansLib.ResponseString.setCTCStatus(true);
                                else
                                    com.norvalia.BeansLib.ResponseString.setCTCStatus(false);

                                // CTCS above is required, while OTP and DEVID are optional: a
                                // missing OTP stores 0 and a missing DEVID stores an empty string.
                                if(JSresponse.has("OTP"))
                                    com.norvalia.BeansLib.ResponseString.setOTPStatus(JSresponse.getInt("OTP"));
                                else
                                    com.norvalia.BeansLib.ResponseString.setOTPStatus(0);

                                // New rights are stored only once the required fields before this
                                // point have parsed, so the filters never see rights from a reply
                                // that failed earlier.
                                com.norvalia.BeansLib.ResponseString.setRights(arrayelements);



                                if(JSresponse.has("DEVID"))
                                    com.norvalia.BeansLib.ResponseString.setNotifyKey(JSresponse.getString("DEVID"));
                                else
                                    com.norvalia.BeansLib.ResponseString.setNotifyKey("");

                                // These two values choose the branch in setFunctions and
                                // setFunctionsmenu. A non-numeric MEMBERTYPE or RTLEVEL throws
                                // NumberFormatException, which the generic handler below catches.
                                Constants.membertype = Integer.parseInt(ResponseString.getMemberType());
                                Constants.rtlevel = Integer.parseInt(ResponseString.getRTLevel());
                            }
                            // Runs for every reply that parses, whatever its code. The caller
                            // decides by the code, and "0" means the details above were stored.
                            cback.run(com.norvalia.BeansLib.ResponseString.getStcode());

                        }catch (NullPointerException e) {
                            // All three handlers act alike: they print the trace, close the dialog
                            // and show the generic inconvenience toast, and cback is not called.
                            e.printStackTrace();
                            closeProgressDialog();
                            toastValidationMessage(context, context.getResources().getString(R.string.inconvinience), R.drawable.error);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            closeProgressDialog();
                            toastValidationMessage(context, context.getResources().getString(R.string.inconvinience), R.drawable.error);

                        }
                        catch (Exception e) {
                            e.printStackTrace();
                            closeProgressDialog();
                            toastValidationMessage(context, context.getResources().getString(R.string.inconvinience), R.drawable.error);

                        }
                    } else {
                        closeProgressDialog();
                        toastValidationMessage(context, context.getResources().getString(R.string.inconvinience), R.drawable.error);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // Network and HTTP errors end here; ErrorChecking builds the toast text from
                    // the error and TAG, and cback is not called.
                    closeProgressDialog();
                    toastValidationMessage(context, ErrorChecking(context, TAG, volleyError), R.drawable.error);
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    // The whole request payload is this single form field holding resStr.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put(Constants.REQUESTATTR, resStr);
                    return params;
                }
            };
            // Adding request to request queue

            jsonRequest.setRetryPolicy(
                    new DefaultRetryPolicy(Constants.connectTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            // Queued under "Send_Login", the tag cancelled on response, with
            // Constants.connectTimeout as the timeout and Volley's default retry count and
            // backoff.
            AppController.getInstance().addToRequestQueue(jsonRequest, "Send_Login");
        } catch (Exception e) {
            // Only errors raised while building or queuing the request land here, and they are
            // just printed.
            e.printStackTrace();

        }
        /**
         * API Request End
         */

    }
}
