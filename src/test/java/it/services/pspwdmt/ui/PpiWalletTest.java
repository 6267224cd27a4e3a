/*
 * Tests the PPI wallet module against StubServer and its PpiWallet data. Each test opens
 * DmtHostActivity with the partner extras, types a sender mobile, and follows the screen it
 * starts: ServiceActivity for a registered sender, or KycActivity for a new one. The shown screen
 * is taken as the last fragment in the support fragment manager, and most steps wait with
 * AppTestSupport.await because replies arrive later. OTPs are read from the server's sms record,
 * and results are checked both on screen and in the server's senders, beneficiaries, transfers and
 * retailer balance. The server lives for the whole class, so changes one test makes stay visible
 * to later ones.
 */
package it.services.pspwdmt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lib.sps.KycActivity;
import com.norvalia.AppTestSupport;

import it.services.pspwdmt.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stubserver.PpiWallet;
import stubserver.StubServer;

/** The PPI wallet as the home screen opens it: DmtHostActivity with the partner's extras, then its screens. */
@RunWith(RobolectricTestRunner.class)
public class PpiWalletTest {

    /**
     * A mobile the server knows as a registered sender with beneficiaries.
     */
    static final String RAMESH = "9898012345";
    private static StubServer stub;
    private static PpiWallet ppi;
    private DmtHostActivity host;
    /**
     * The intent that started KycActivity; it is kept so KycActivity's result can be handed back
     * to the host.
     */
    private Intent kycIntent;

    @BeforeClass
    public static void startServer() throws Exception {
        stub = StubServer.start();
        // The wallet's data in the server, used to read the OTPs sent and to check senders,
        // beneficiaries and transfers.
        ppi = stub.world.group(PpiWallet.class);
    }

    @AfterClass
    public static void stopServer() {
        stub.stop();
    }

    /** DmtHostActivity as HomeFragment starts it, with the parameters PSPPI_GetParameter gives. */
    @Before
    public void openTheWallet() {
        AppTestSupport.appSettings();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DmtHostActivity.class)
                .putExtra("partnerId", PpiWallet.PARTNER_ID).putExtra("partnerApiKey", PpiWallet.PARTNER_KEY)
                .putExtra("merchantCode", "RT001");
        // The wait makes sure the mobile entry fragment is on top before any test types into it.
        host = Robolectric.buildActivity(DmtHostActivity.class, intent).setup().get();
        AppTestSupport.await(() -> top(host) instanceof MobileVerifyPPIFragment);
    }

    static Fragment top(FragmentActivity activity) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        // The last fragment in the list is taken as the one shown; null while none is attached, so
        // await can poll safely.
        return fragments.isEmpty() ? null : fragments.get(fragments.size() - 1);
    }

    static <T extends View> T view(Fragment fragment, int id) {
        return fragment.requireView().findViewById(id);
    }

    static String alertMessage() {
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Returns null when no alert was shown or it has no message, so await can poll without a
        // NullPointerException.
        return dialog == null || shadowOf(dialog).getMessage() == null ? null : shadowOf(dialog).getMessage().toString();
    }

    static String dialogText() {
        // Reads the app's own message dialog through its tv_message view; it throws if the latest
        // dialog lacks that view, so callers check for the view first.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).getText().toString();
    }

    /** Types the sender's mobile; returns the screen it opens (ServiceActivity or KycActivity). */
    static Intent verify(Activity host, String mobile) {
        // Drains the screens started earlier so the peek below sees only the one this mobile
        // starts.
        while (shadowOf(host).getNextStartedActivity() != null) {
            // the screens started before
        }
        ((EditText) view(top((FragmentActivity) host), R.id.et_mobile)).setText(mobile);
        // No button is pressed: typing the mobile alone makes the screen look the sender up and
        // start the next activity.
        AppTestSupport.await(() -> shadowOf(host).peekNextStartedActivity() != null);
        return shadowOf(host).getNextStartedActivity();
    }

    /** The wallet of a registered sender, on its beneficiary list. */
    ServiceActivity wallet(String mobile) {
        // The intent from verify carries the sender bundle; the wait holds until the beneficiary
        // list has rows.
        ServiceActivity service = Robolectric.buildActivity(ServiceActivity.class, verify(host, mobile)).setup().get();
        AppTestSupport.await(() -> top(service) instanceof BeneListPayWorldFragment && rows(top(service)) > 0);
        return service;
    }

    static int rows(Fragment beneList) {
        RecyclerView list = view(beneList, R.id.bene_recycler);
        // Returns 0 until the adapter is set, so a wait for rows > 0 also covers a list that is
        // still loading.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** A row of the beneficiary list, laid out. */
    static View row(Fragment beneList, int position) {
        RecyclerView list = view(beneList, R.id.bene_recycler);
        // The list is measured and laid out at exactly 1080 by 1920 so the layout manager has
        // child views; findViewByPosition returns null for a row outside that height.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getLayoutManager().findViewByPosition(position);
    }

    @Test
    public void aRegisteredSenderOpensTheWalletWithTheBeneficiaries() {
        Intent opened = verify(host, RAMESH);
        assertEquals(ServiceActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Ramesh", opened.getBundleExtra("bundle").getString("remitterName"));
        ServiceActivity service = wallet(RAMESH);
        Fragment list = top(service);
        assertEquals("Hey! Ramesh (9898012345)", ((TextView) view(list, R.id.tv_remitter_name)).getText().toString());
        assertEquals(2, rows(list));
        assertEquals("Suresh Kumar", ((TextView) row(list, 0).findViewById(R.id.tv_bene_name)).getText().toString());
        List<StubServer.Call> queries = stub.calls("remitter/query");
        // The merchant code from the host's extras must reach the sender query.
        assertEquals("RT001", queries.get(queries.size() - 1).fields.get("merchant_code"));
    }

    @Test
    public void theSessionOutlivesARecreatedScreen() {
        // A second host built from the same intent is recreated, as after a configuration change;
        // verify on the new instance must still open the wallet.
        ActivityController<DmtHostActivity> controller = Robolectric.buildActivity(DmtHostActivity.class, host.getIntent()).setup();
        AppTestSupport.await(() -> top(controller.get()) instanceof MobileVerifyPPIFragment);
        DmtHostActivity recreated = controller.recreate().get();
        assertEquals(ServiceActivity.class.getName(), verify(recreated, RAMESH).getComponent().getClassName());
    }

    @Test
    public void deletingABeneficiaryTakesTheSendersOtp() {
        ServiceActivity service = wallet(RAMESH);
        Fragment list = top(service);
        // Counts are taken relative to the start, because the shared server keeps deletions made
        // by other tests.
        int before = rows(list);
        // The last row is the one deleted.
        row(list, before - 1).findViewById(R.id.img_delete_bene).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        AppTestSupport.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.et_otp) != null);
        Dialog otp = ShadowDialog.getLatestDialog();
        ((EditText) otp.findViewById(R.id.et_otp)).setText(ppi.sms.get(RAMESH));
        otp.findViewById(R.id.btn_submit).performClick();
        AppTestSupport.await(() -> rows(list) == before - 1);
        // The server's record of the sender loses the beneficiary too, not just the list on
        // screen.
        assertEquals(before - 1, ppi.senders.get(RAMESH).benes.size());
    }

    @Test
    public void anAddedBeneficiaryIsVerifiedAndConfirmedByOtp() {
        ServiceActivity service = wallet(RAMESH);
        java.math.BigDecimal balance = stub.world.member("retailer").balance;
        service.findViewById(R.id.tv_add_bene).performClick();
        AppTestSupport.await(() -> top(service) instanceof AddBenePayWorldFragment);
        Fragment form = top(service);
        // Tapping the bank field opens a ListFragment of banks; picking one fills the IFSC on the
        // form.
        view(form, R.id.et_bank_name).performClick();
        AppTestSupport.await(() -> top(service) instanceof it.services.pspwdmt.utils.ListFragment);
        RecyclerView banks = view(top(service), R.id.recycler);
        banks.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        banks.layout(0, 0, 1080, 1920);
        // The third bank, at position 2, fills IFSC SCBK0000456.
        banks.getLayoutManager().findViewByPosition(2).performClick();
        assertEquals("SCBK0000456", ((EditText) view(form, R.id.et_ifsc)).getText().toString());
        ((EditText) view(form, R.id.et_bene_name)).setText("Mohan");
        ((EditText) view(form, R.id.et_account_no)).setText("555566667777");
        ((EditText) view(form, R.id.et_confirm_account_no)).setText("555566667777");
        view(form, R.id.btn_verify_bene).performClick();
        EditText name = view(form, R.id.et_bene_name);
        // Verifying replaces the typed name Mohan with the name returned by the bank check.
        AppTestSupport.await(() -> name.getText().toString().equals("MOHAN LAL VERMA"));
        view(form, R.id.btn_add_bene).performClick();
        // Adding reveals the OTP field on the same form, and the OTP button completes the add.
        AppTestSupport.await(() -> view(form, R.id.et_otp).getVisibility() == View.VISIBLE);
        ((EditText) view(form, R.id.et_otp)).setText(ppi.sms.get(RAMESH));
        view(form, R.id.btn_add_bene_otp).performClick();
        // Once added, the wallet asks for the sender again and goes on to the cash deposit.
        AppTestSupport.await(() -> top(service) instanceof CashDepositFragment);
        PpiWallet.Bene added = ppi.senders.get(RAMESH).benes.get(ppi.senders.get(RAMESH).benes.size() - 1);
        assertEquals("MOHAN LAL VERMA", added.name);
        assertTrue(added.verified);
        // Adding the beneficiary takes 3.00 from the retailer's balance.
        assertEquals(balance.subtract(new java.math.BigDecimal("3.00")), stub.world.member("retailer").balance);
    }

    /** The cash deposit shows its charges and loads the wallet; the deposit then goes out by OTP. */
    @Test
    public void aDepositWithItsChargesIsTransferredWithTheOtp() {
        ServiceActivity service = wallet(RAMESH);
        java.math.BigDecimal balance = stub.world.member("retailer").balance;
        service.findViewById(R.id.tv_transfer).performClick();
        service.findViewById(R.id.tv_cash_deposit).performClick();
        AppTestSupport.await(() -> top(service) instanceof CashDepositFragment);
        Fragment deposit = top(service);
        ((EditText) view(deposit, R.id.et_amount)).setText("1500");
        // For 1500, the fee of 12.71 plus GST of 2.29 adds 15.00, so the payable amount is 1515.0.
        assertEquals("\u20b9 12.71", ((TextView) view(deposit, R.id.tv_convenience_fee)).getText().toString());
        assertEquals("\u20b9 2.29", ((TextView) view(deposit, R.id.tv_gst)).getText().toString());
        assertEquals("\u20b9 1515.0", ((TextView) view(deposit, R.id.tv_payable_amount)).getText().toString());
        view(deposit, R.id.btn_deposit).performClick();
        // The deposit waits to be sent: the wallet reopens on the beneficiaries.
        AppTestSupport.await(() -> top(service) instanceof BeneListPayWorldFragment && rows(top(service)) > 0);
        // The retailer is charged the full 1515.00 when the wallet is loaded.
        assertEquals(balance.subtract(new java.math.BigDecimal("1515.00")), stub.world.member("retailer").balance);
        // ServiceActivity.amount is static and keeps the loaded 1500.00 for the pay screen, which
        // fills it in below.
        assertEquals("1500.00", ServiceActivity.amount);

        row(top(service), 0).findViewById(R.id.tv_pay).performClick();
        AppTestSupport.await(() -> top(service) instanceof DmtPayPayWorldFragment);
        Fragment pay = top(service);
        assertEquals("1500.00", ((EditText) view(pay, R.id.et_amount)).getText().toString());
        ((EditText) view(pay, R.id.et_otp)).setText(ppi.sms.get(RAMESH));
        view(pay, R.id.btn_submit).performClick();
        AppTestSupport.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_message) != null
                && dialogText().startsWith("Rs 1500.00 sent to"));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        // Closing the success dialog finishes the wallet with RESULT_OK and puts the reply, with
        // its UTR, in the response extra.
        assertEquals(Activity.RESULT_OK, shadowOf(service).getResultCode());
        assertTrue(shadowOf(service).getResultIntent().getStringExtra("response").contains("UTR"));
        PpiWallet.Transfer sent = ppi.transfers.get(ppi.transfers.size() - 1);
        assertEquals("1500.00", sent.amount.toPlainString());
        // The 1500.00 loaded into the sender's wallet is all sent, leaving 0.00.
        assertEquals("0.00", ppi.senders.get(RAMESH).wallet.toPlainString());
    }

    /** The wallet opens on the transfer tab, and each tab shows its screen in place of the one before. */
    @Test
    public void theWalletOpensOnTransferAndATabReplacesTheShownOne() {
        ServiceActivity service = wallet(RAMESH);
        Fragment first = top(service);
        service.findViewById(R.id.tv_load_pay).performClick();
        service.findViewById(R.id.tv_transfer).performClick();
        service.findViewById(R.id.tv_load_pay).performClick();
        // The second load_pay tap shows a new fragment, and the manager then holds only one, so a
        // tab replaces the shown screen instead of stacking on it.
        AppTestSupport.await(() -> top(service) != first && rows(top(service)) > 0);
        assertEquals(1, service.getSupportFragmentManager().getFragments().size());
        // The wallet before was left on load and pay.
        ServiceActivity next = wallet(RAMESH);
        // A new wallet opens on transfer even though the one before was left on load and pay: its
        // rows hide the amount field and the transfer tab is coloured blue_ppi.
        assertEquals(View.GONE, row(top(next), 0).findViewById(R.id.et_amount).getVisibility());
        assertEquals(next.getColor(R.color.blue_ppi), ((TextView) next.findViewById(R.id.tv_transfer)).getCurrentTextColor());
    }

    /** Starts the eKYC of a new sender: the charges, then KycActivity with the master data loaded. */
    KycActivity startKyc(String mobile) {
        ((EditText) view(top(host), R.id.et_mobile)).setText(mobile);
        // A new number first shows the registration charges of 25.00, and KycActivity starts only
        // after OK is pressed.
        AppTestSupport.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_message) != null
                && dialogText().contains("(Charges Rs. 25.00 )"));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        AppTestSupport.await(() -> shadowOf(host).peekNextStartedActivity() != null);
        // Stored in kycIntent so the test can later hand KycActivity's result to the host;
        // Robolectric matches a result to its request by this intent.
        kycIntent = shadowOf(host).getNextStartedActivity();
        assertEquals(mobile, kycIntent.getStringExtra("MobileNo"));
        KycActivity kyc = Robolectric.buildActivity(KycActivity.class, kycIntent).setup().get();
        TextView sent = kyc.findViewById(com.lib.sps.R.id.tv_otp_send_message);
        // The KYC screen is ready once its OTP-sent message has text.
        AppTestSupport.await(() -> sent.getText().length() > 0);
        return kyc;
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void aNewSenderRegistersWithTheOtpAndTheEkyc() {
        java.math.BigDecimal balance = stub.world.member("retailer").balance;
        KycActivity kyc = startKyc("9123456789");
        // The 25.00 charge has already left the retailer's balance by the time KycActivity is
        // open.
        assertEquals(balance.subtract(new java.math.BigDecimal("25.00")), stub.world.member("retailer").balance);
        type(kyc, com.lib.sps.R.id.et_otp, ppi.sms.get("9123456789"));
        kyc.findViewById(com.lib.sps.R.id.otp_verify_text).performClick();
        EditText pan = kyc.findViewById(com.lib.sps.R.id.et_pan_no);
        // A correct OTP enables the next field, and a successful verify then disables that field
        // again.
        AppTestSupport.await(pan::isEnabled);
        pan.setText("ABCPV1234K");
        kyc.findViewById(com.lib.sps.R.id.pan_verify_text).performClick();
        AppTestSupport.await(() -> !pan.isEnabled());
        type(kyc, com.lib.sps.R.id.et_aadhaar_no, "234123412346");
        kyc.findViewById(com.lib.sps.R.id.btn_proceed).performClick();

        // The fingerprint device's RD service gives the PID block.
        Intent capture = shadowOf(kyc).getNextStartedActivityForResult().intent;
        assertEquals("in.gov.uidai.rdservice.fp.CAPTURE", capture.getAction());
        assertEquals("com.scl.rdservice", capture.getPackage());
        shadowOf(kyc).receiveResult(capture, Activity.RESULT_OK,
                new Intent().putExtra("PID_DATA", "<PidData><Resp errCode=\"0\" errInfo=\"Success\"/></PidData>"));
        // The success alert names the sender; confirming it finishes KycActivity with the status
        // and verificationType extras.
        AppTestSupport.await(() -> "eKYC of Sunita Verma completed".equals(alertMessage()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
        AppTestSupport.await(kyc::isFinishing);
        Intent result = shadowOf(kyc).getResultIntent();
        assertEquals("SUCCESS", result.getStringExtra("status"));
        assertEquals("PAN", result.getStringExtra("verificationType"));

        // The host gets the KYC result under the request that started KycActivity, and then posts
        // it to remitter/kyc.
        shadowOf(host).receiveResult(kycIntent, Activity.RESULT_OK, result);
        AppTestSupport.await(() -> !stub.calls("remitter/kyc").isEmpty());
        assertEquals("SUCCESS", stub.calls("remitter/kyc").get(0).fields.get("status"));
        // Registered: the number now opens the wallet.
        Intent opened = verify(host, "9123456789");
        assertEquals("Sunita", opened.getBundleExtra("bundle").getString("remitterName"));
    }

    static String wrong(String otp) {
        // Raises the sixth digit by one and wraps 9 to 0, so 482917 becomes 482918 and 482919
        // becomes 482910. It needs at least six characters and drops any after the sixth.
        return otp.substring(0, 5) + (char) ('0' + (otp.charAt(5) - '0' + 1) % 10);
    }

    @Test
    public void aWrongOtpIsRefused() {
        KycActivity kyc = startKyc("9000000001");
        type(kyc, com.lib.sps.R.id.et_otp, wrong(ppi.sms.get("9000000001")));
        kyc.findViewById(com.lib.sps.R.id.otp_verify_text).performClick();
        AppTestSupport.await(() -> "Invalid OTP".equals(alertMessage()));
        // A refused OTP leaves the next field disabled.
        assertTrue(!kyc.findViewById(com.lib.sps.R.id.et_pan_no).isEnabled());

        Fragment list = top(wallet(RAMESH));
        int before = rows(list);
        row(list, 0).findViewById(R.id.img_delete_bene).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        AppTestSupport.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.et_otp) != null);
        Dialog otp = ShadowDialog.getLatestDialog();
        ((EditText) otp.findViewById(R.id.et_otp)).setText(wrong(ppi.sms.get(RAMESH)));
        otp.findViewById(R.id.btn_submit).performClick();
        AppTestSupport.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_message) != null
                && "Invalid OTP".equals(dialogText()));
        // The count is unchanged because the wrong OTP deleted nothing.
        assertEquals(before, ppi.senders.get(RAMESH).benes.size());
    }

    @Test
    public void anInvalidNumberOrAnAmountAboveTheLimitIsRefused() {
        ((EditText) view(top(host), R.id.et_mobile)).setText("5123456789");
        AppTestSupport.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_message) != null
                && "Invalid mobile number".equals(dialogText()));
        assertEquals(null, shadowOf(host).peekNextStartedActivity());

        PpiWallet.Sender ramesh = ppi.senders.get(RAMESH);
        // The sender's loaded amount is raised here and restored in finally, because the server
        // and its data are shared with the other tests.
        java.math.BigDecimal loaded = ramesh.loaded, balance = stub.world.member("retailer").balance;
        ramesh.loaded = new java.math.BigDecimal("24500.00");
        try {
            ServiceActivity service = wallet(RAMESH);
            service.findViewById(R.id.tv_cash_deposit).performClick();
            AppTestSupport.await(() -> top(service) instanceof CashDepositFragment);
            ((EditText) view(top(service), R.id.et_amount)).setText("1000");
            view(top(service), R.id.btn_deposit).performClick();
            AppTestSupport.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_message) != null
                    && dialogText().startsWith("Amount exceeds the monthly limit"));
            // With 24500.00 already loaded, the reply leaves Rs 500.00, so a 1000 deposit is
            // refused and the retailer is not charged.
            assertEquals("Amount exceeds the monthly limit. Remaining limit Rs 500.00", dialogText());
            assertEquals(balance, stub.world.member("retailer").balance);
        } finally {
            ramesh.loaded = loaded;
        }
    }
}
