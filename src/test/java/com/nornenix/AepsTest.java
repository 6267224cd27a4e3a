package com.nornenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.norvalia.AppTestSupport;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

import stubserver.StubServer;

/** AEPS from the module's home: cash withdrawal, balance enquiry and mini statement, with the fingerprint the RD app returns. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSpinnerSelection.class)
public class AepsTest {

    private static StubServer stub;

    @BeforeClass
    public static void startServer() throws Exception {
        stub = StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        stub.stop();
    }

    /** NPAeps as the home's AEPS tile opens it for an agent authenticated today, with its bank list loaded. */
    private NPAeps openAeps() {
        NPHomePage home = NPTestSupport.openModule(stub, "retailer");
        stub.world.aeps.agent(stub.world, "3").tfas = 0;
        NPTestSupport.tap(home, R.string.aeps);
        NPAeps aeps = NPTestSupport.awaitNext(home, NPAeps.class);
        AppTestSupport.await(() -> aeps.getBankArray().size() == 3);
        return aeps;
    }

    private void fillCustomer(NPAeps aeps, String aadhaar) {
        ((EditText) aeps.findViewById(R.id.npet_uid)).setText(aadhaar);
        ((EditText) aeps.findViewById(R.id.npet_mobile)).setText("9812345678");
        aeps.findViewById(R.id.npaepsaddmoney_btn).performClick();
        AutoCompleteTextView bank = aeps.findViewById(R.id.bankList);
        bank.getOnItemClickListener().onItemClick(null, null, 0, 0);
        ((Spinner) aeps.findViewById(R.id.npserviceOption)).setSelection(1);
        AppTestSupport.await(() -> !aeps.getNPRD_SERVICE_PACKAGE().isEmpty());
        aeps.findViewById(R.id.chkAgentConsent).performClick();
        aeps.findViewById(R.id.chkCustomerConsent).performClick();
    }

    @Test
    public void cashWithdrawalThenReceipt() {
        NPAeps aeps = openAeps();
        fillCustomer(aeps, "999988887777");
        ((EditText) aeps.findViewById(R.id.npet_walletamount)).setText("1000");
        aeps.findViewById(R.id.buttoncustcap).performClick();
        NPTestSupport.capture(aeps, NPTestSupport.PID_OK);
        aeps.findViewById(R.id.buttonConfirm).performClick();
        NPTestSupport.yes();
        AppTestSupport.await(() -> stub.calls("AEPS1Service").size() == 2 && NPTestSupport.dialogMessage().startsWith("Cash"));
        assertTrue(NPTestSupport.dialogMessage().startsWith("Cash withdrawal of Rs 1000.00 successful. Available balance Rs 11000.00"));
        assertEquals("2", stub.calls("AEPS1Service").get(1).fields.get("Method"));
        assertEquals(new BigDecimal("1000.00"), stub.world.aeps.agent(stub.world, "3").aepsBalance);
        NPTestSupport.yes();
        AppTestSupport.await(() -> stub.calls("NPWA_AEPSTrnRecData").size() == 1);
        assertTrue(stub.calls("NPWA_AEPSTrnRecData").get(0).fields.get("TID").startsWith("AE"));
    }
}
