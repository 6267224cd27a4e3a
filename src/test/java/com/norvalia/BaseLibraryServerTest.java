/*
 * Checks the base library's login and mini statement calls against a StubServer shared by the
 * class. Each test applies the app's settings, logs in through AppTestSupport.login, and then
 * reads what the library keeps in static state (ResponseString, Constants, AsynctaskLastRecharge),
 * along with the request fields the stub recorded.
 */
package com.norvalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.norvalia.AsyncLib.AsynctaskLastRecharge;
import com.norvalia.BeansLib.LastRechargeGeSe;
import com.norvalia.BeansLib.ResponseString;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** The base library's login and mini statement calls against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class BaseLibraryServerTest {

    private static StubServer stub;

    @BeforeClass
    public static void startServer() throws Exception {
        stub = StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        stub.stop();
    }

    @Before
    public void settings() {
        AppTestSupport.appSettings();
    }

    private static String login(String user, String password) {
        return AppTestSupport.login(user, password);
    }

    @Test
    public void rightPasswordFillsTheLoggedInState() {
        // STCODE 0 marks a good login, after which the mobile number, balance and member type are
        // read from the static state it filled; a wrong password gives 1.
        assertEquals("0", login("retailer", "Retail123"));
        assertEquals("9876500001", ResponseString.getMobno());
        assertEquals("5000.00", ResponseString.getBal());
        assertEquals(3, Constants.membertype);
        assertEquals("retailer", stub.calls("DoLogin").get(0).fields.get("MOBILENO"));
    }

    @Test
    public void wrongPasswordBringsBackTheServersMessage() {
        assertEquals("1", login("retailer", "nope"));
        assertEquals("Invalid User ID or Password", ResponseString.getStmsg());
    }

    @Test
    public void miniStatementListsTheMembersLatestTransactions() {
        login("retailer", "Retail123");
        Activity activity = Robolectric.setupActivity(Activity.class);
        List<ArrayList<LastRechargeGeSe>> rows = new ArrayList<>();
        // The task is started by calling onPreExecute with the call's name, and rows::add is its
        // callback, so the wait below ends when it delivers a list.
        new AsynctaskLastRecharge(activity, rows::add, "TRNNO", "SERNAME", "CUSTNO", "AMT", "STATUS", "TRNDATE", "OPRID",
                "STATUSMSG", "SERID", "SERTYPE").onPreExecute("GetLastRecharge");
        AppTestSupport.await(() -> !rows.isEmpty());
        assertEquals("0", ResponseString.getStcode());
        // The rows are also kept in the task's static lastrechargeArray; two are expected, and the
        // first is the one checked.
        assertEquals(2, AsynctaskLastRecharge.lastrechargeArray.size());
        LastRechargeGeSe latest = AsynctaskLastRecharge.lastrechargeArray.get(0);
        assertEquals("Sky Dish TV", latest.getServiceName());
        assertEquals("PENDING", latest.getStatus());
        assertTrue(stub.calls("GetLastRecharge").get(0).fields.get("SMSPWD").equals("1234"));
    }
}
