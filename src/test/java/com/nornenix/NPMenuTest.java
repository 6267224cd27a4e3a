/*
 * Walks three menu flows of the module against a StubServer kept for the whole class. The first
 * saves the agent's own bank account, settles AEPS funds and lists the settlement. The second pays
 * a card bill and a UPI transfer, then lists the card report. The third shows the utility service
 * types coming from a cache until the settings' refresh clears it. Between steps each flow presses
 * back to start a fresh home page, builds it with next() and taps the next entry by its string
 * resource. Invalid input is checked as refused before the valid input is sent.
 */
package com.nornenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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

/** The agent's bank and AEPS settlement, card and UPI payments, the report list and the settings' cache refresh. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowSpinnerSelection.class, ShadowSpinnerSelection.OfAppCompat.class})
public class NPMenuTest {

    // Started once per class, so calls made by one test are still counted in the next; the
    // settings test therefore counts service-type calls from a value it records first.
    private static StubServer stub;

    @BeforeClass
    public static void startServer() throws Exception {
        stub = StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        stub.stop();
    }

    private static void type(android.app.Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    // Matches by prefix and waits, because these toasts appear only after the server replies.
    private static void awaitToast(String start) {
        AppTestSupport.await(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith(start));
    }

    @Test
    public void ownBankThenSettlementAndItsReport() {
        NPHomePage home = NPTestSupport.openModule(stub, "retailer");
        // Set in the stub before the settlement screen reads it, giving the 1500.00 that the
        // checks below start from.
        stub.world.aeps.agent(stub.world, "3").aepsBalance = new BigDecimal("1500.00");
        NPTestSupport.tap(home, R.string.txt_npmybank);
        NPSelfBank bank = NPTestSupport.next(home, NPSelfBank.class);
        TextView shown = bank.findViewById(R.id.tv_npselfbank);
        AppTestSupport.await(() -> "No bank account added".contentEquals(shown.getText()));
        type(bank, R.id.npet_sbbankname, "First Bank");
        type(bank, R.id.npet_sbaccountno, "001122334455");
        type(bank, R.id.npet_sbifsc, "FRST12");
        type(bank, R.id.npet_sbholdername, "Amit Patel");
        bank.findViewById(R.id.npbtn_sbsave).performClick();
        // The six-character IFSC is refused before any request, so the toast is read at once
        // without waiting; the eleven-character IFSC below is accepted.
        assertEquals(bank.getString(R.string.np_plsbankdetail), ShadowToast.getTextOfLatestToast());
        type(bank, R.id.npet_sbifsc, "FRST0000123");
        bank.findViewById(R.id.npbtn_sbsave).performClick();
        AppTestSupport.await(() -> shown.getText().toString().startsWith("First Bank"));

        bank.onBackPressed();
        NPHomePage again = NPTestSupport.next(bank, NPHomePage.class);
        NPTestSupport.tap(again, R.string.txt_npsettlemnet);
        NPAepsFundsettlemnt settle = NPTestSupport.next(again, NPAepsFundsettlemnt.class);
        AppTestSupport.await(() -> "AEPS Balance : Rs 1500.00".contentEquals(((TextView) settle.findViewById(R.id.tv_npaepsbal)).getText()));
        // 2000 exceeds the 1500.00 balance and is refused; 1000 is then settled, and the balance
        // shown drops to 1500.00 − 1000 = 500.00.
        type(settle, R.id.npet_settleamount, "2000");
        settle.findViewById(R.id.npbtn_settle).performClick();
        awaitToast("Amount exceeds the AEPS balance");
        type(settle, R.id.npet_settleamount, "1000");
        settle.findViewById(R.id.npbtn_settle).performClick();
        AppTestSupport.await(() -> "AEPS Balance : Rs 500.00".contentEquals(((TextView) settle.findViewById(R.id.tv_npaepsbal)).getText()));

        settle.onBackPressed();
        NPHomePage third = NPTestSupport.next(settle, NPHomePage.class);
        NPTestSupport.tap(third, R.string.report);
        NPReportList reports = NPTestSupport.next(third, NPReportList.class);
        NPTestSupport.tap(reports, R.string.np_settlemntrpt);
        NPSettlementReport report = NPTestSupport.next(reports, NPSettlementReport.class);
        report.findViewById(R.id.np_reportsubmit).performClick();
        RecyclerView rows = report.findViewById(R.id.rv_npreport);
        AppTestSupport.await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
    }

    @Test
    public void cardBillAndUpiPaymentsWithTheCardReport() {
        NPHomePage home = NPTestSupport.openModule(stub, "shopkeeper");
        // Read before paying so the check below is relative: 300 for the card plus 200 by UPI
        // leaves before − 500.
        BigDecimal before = stub.world.member("shopkeeper").balance;
        NPTestSupport.tap(home, R.string.txt_npipcreditcard);
        NPIPCreditCardActivity card = NPTestSupport.next(home, NPIPCreditCardActivity.class);
        type(card, R.id.npet_ccmobile, "9812345678");
        type(card, R.id.npet_ccholdername, "Neha Joshi");
        type(card, R.id.npet_ccnumber, "412345678901234");
        type(card, R.id.npet_ccifsc, "SCND0000456");
        type(card, R.id.npet_ccbankname, "Second Bank");
        type(card, R.id.npet_ccamount, "300");
        card.findViewById(R.id.npbtn_ccpay).performClick();
        // The 15-digit card number is refused at once with np_plsvalidcard; the 16-digit number is
        // then sent, and the toast names only its last four digits.
        assertEquals(card.getString(R.string.np_plsvalidcard), ShadowToast.getTextOfLatestToast());
        type(card, R.id.npet_ccnumber, "4123456789012345");
        card.findViewById(R.id.npbtn_ccpay).performClick();
        awaitToast("Rs 300.00 paid to card ending 2345");

        card.onBackPressed();
        NPHomePage again = NPTestSupport.next(card, NPHomePage.class);
        NPTestSupport.tap(again, R.string.paytmupi);
        NP_PaytmUPIActivity upi = NPTestSupport.next(again, NP_PaytmUPIActivity.class);
        type(upi, R.id.npet_upiid, "neha@upibank");
        type(upi, R.id.npet_upiname, "Neha Joshi");
        type(upi, R.id.npet_upiamount, "200");
        upi.findViewById(R.id.npbtn_upipay).performClick();
        awaitToast("Rs 200.00 paid to neha@upibank");
        assertEquals(before.subtract(new BigDecimal("500")), stub.world.member("shopkeeper").balance);

        // The card report is built directly with Robolectric rather than reached through the menu.
        NP_IPCreditcardReport report = org.robolectric.Robolectric.buildActivity(NP_IPCreditcardReport.class).setup().get();
        report.findViewById(R.id.np_reportsubmit).performClick();
        RecyclerView rows = report.findViewById(R.id.rv_npreport);
        AppTestSupport.await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        rows.measure(0, 0);
        // Laid out so that row 0 exists; the card number is shown as twelve X characters followed
        // by its last four digits.
        rows.layout(0, 0, 1080, 2000);
        assertEquals("XXXXXXXXXXXX2345", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_cardno)).getText().toString());
    }

    @Test
    public void settingsRefreshEmptiesTheCachedServices() {
        NPHomePage home = NPTestSupport.openModule(stub, "retailer");
        NPTestSupport.tap(home, R.string.utility);
        NPUtilityCategory category = NPTestSupport.next(home, NPUtilityCategory.class);
        RecyclerView types = category.findViewById(R.id.rv_nplist);
        AppTestSupport.await(() -> types.getAdapter() != null);
        // Counted after the first load, because earlier tests in the class may already have made
        // this call.
        int asked = stub.calls("NPWA_UBGetServiceType").size();
        // Opened again, the types come from the cache.
        category.onBackPressed();
        NPHomePage again = NPTestSupport.next(category, NPHomePage.class);
        NPTestSupport.tap(again, R.string.utility);
        NPUtilityCategory cached = NPTestSupport.next(again, NPUtilityCategory.class);
        // The second opening lists the two cached types without a new call to the server.
        assertEquals(2, ((RecyclerView) cached.findViewById(R.id.rv_nplist)).getAdapter().getItemCount());
        assertEquals(asked, stub.calls("NPWA_UBGetServiceType").size());

        cached.onBackPressed();
        NPHomePage third = NPTestSupport.next(cached, NPHomePage.class);
        NPTestSupport.tap(third, R.string.npsettings);
        NPSettingsList settings = NPTestSupport.next(third, NPSettingsList.class);
        NPTestSupport.tap(settings, R.string.nprefresh);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(settings.getString(R.string.nprefresh)));
        settings.onBackPressed();
        NPHomePage fourth = NPTestSupport.next(settings, NPHomePage.class);
        NPTestSupport.tap(fourth, R.string.utility);
        NPTestSupport.next(fourth, NPUtilityCategory.class);
        // After the refresh the cache is empty, so opening the categories again makes exactly one
        // more call: asked + 1.
        AppTestSupport.await(() -> stub.calls("NPWA_UBGetServiceType").size() == asked + 1);
    }
}
