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
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stubserver.PpiWallet;
import stubserver.StubServer;

/** The PPI wallet as the home screen opens it: DmtHostActivity with the partner's extras, then its screens. */
@RunWith(RobolectricTestRunner.class)
public class PpiWalletTest {

    static final String RAMESH = "9898012345";
    private static StubServer stub;
    private static PpiWallet ppi;
    private DmtHostActivity host;

    @BeforeClass
    public static void startServer() throws Exception {
        stub = StubServer.start();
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
        host = Robolectric.buildActivity(DmtHostActivity.class, intent).setup().get();
        AppTestSupport.await(() -> top(host) instanceof MobileVerifyPPIFragment);
    }

    static Fragment top(FragmentActivity activity) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        return fragments.isEmpty() ? null : fragments.get(fragments.size() - 1);
    }

    static <T extends View> T view(Fragment fragment, int id) {
        return fragment.requireView().findViewById(id);
    }

    static String dialogText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).getText().toString();
    }

    /** Types the sender's mobile; returns the screen it opens (ServiceActivity or KycActivity). */
    static Intent verify(Activity host, String mobile) {
        ((EditText) view(top((FragmentActivity) host), R.id.et_mobile)).setText(mobile);
        AppTestSupport.await(() -> shadowOf(host).peekNextStartedActivity() != null);
        return shadowOf(host).getNextStartedActivity();
    }

    /** The wallet of a registered sender, on its beneficiary list. */
    ServiceActivity wallet(String mobile) {
        ServiceActivity service = Robolectric.buildActivity(ServiceActivity.class, verify(host, mobile)).setup().get();
        AppTestSupport.await(() -> top(service) instanceof BeneListPayWorldFragment && rows(top(service)) > 0);
        return service;
    }

    static int rows(Fragment beneList) {
        RecyclerView list = view(beneList, R.id.bene_recycler);
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** A row of the beneficiary list, laid out. */
    static View row(Fragment beneList, int position) {
        RecyclerView list = view(beneList, R.id.bene_recycler);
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
        assertEquals(RAMESH, stub.calls("remitter/query").get(0).fields.get("mobile"));
    }

    @Test
    public void deletingABeneficiaryTakesTheSendersOtp() {
        ServiceActivity service = wallet(RAMESH);
        Fragment list = top(service);
        int before = rows(list);
        row(list, before - 1).findViewById(R.id.img_delete_bene).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        AppTestSupport.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.et_otp) != null);
        Dialog otp = ShadowDialog.getLatestDialog();
        ((EditText) otp.findViewById(R.id.et_otp)).setText(ppi.sms.get(RAMESH));
        otp.findViewById(R.id.btn_submit).performClick();
        AppTestSupport.await(() -> rows(list) == before - 1);
        assertEquals(before - 1, ppi.senders.get(RAMESH).benes.size());
    }

    @Test
    public void anAddedBeneficiaryIsVerifiedAndConfirmedByOtp() {
        ServiceActivity service = wallet(RAMESH);
        java.math.BigDecimal balance = stub.world.member("retailer").balance;
        service.findViewById(R.id.tv_add_bene).performClick();
        AppTestSupport.await(() -> top(service) instanceof AddBenePayWorldFragment);
        Fragment form = top(service);
        view(form, R.id.et_bank_name).performClick();
        AppTestSupport.await(() -> top(service) instanceof it.services.pspwdmt.utils.ListFragment);
        RecyclerView banks = view(top(service), R.id.recycler);
        banks.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        banks.layout(0, 0, 1080, 1920);
        banks.getLayoutManager().findViewByPosition(2).performClick();
        assertEquals("SCBK0000456", ((EditText) view(form, R.id.et_ifsc)).getText().toString());
        ((EditText) view(form, R.id.et_bene_name)).setText("Mohan");
        ((EditText) view(form, R.id.et_account_no)).setText("555566667777");
        ((EditText) view(form, R.id.et_confirm_account_no)).setText("555566667777");
        view(form, R.id.btn_verify_bene).performClick();
        EditText name = view(form, R.id.et_bene_name);
        AppTestSupport.await(() -> name.getText().toString().equals("MOHAN LAL VERMA"));
        view(form, R.id.btn_add_bene).performClick();
        AppTestSupport.await(() -> view(form, R.id.et_otp).getVisibility() == View.VISIBLE);
        ((EditText) view(form, R.id.et_otp)).setText(ppi.sms.get(RAMESH));
        view(form, R.id.btn_add_bene_otp).performClick();
        // Once added, the wallet asks for the sender again and goes on to the cash deposit.
        AppTestSupport.await(() -> top(service) instanceof CashDepositFragment);
        PpiWallet.Bene added = ppi.senders.get(RAMESH).benes.get(ppi.senders.get(RAMESH).benes.size() - 1);
        assertEquals("MOHAN LAL VERMA", added.name);
        assertTrue(added.verified);
        assertEquals(balance.subtract(new java.math.BigDecimal("3.00")), stub.world.member("retailer").balance);
    }
}
