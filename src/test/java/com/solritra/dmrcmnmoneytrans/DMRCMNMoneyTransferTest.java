package com.solritra.dmrcmnmoneytrans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.AppTestSupport;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.kmpautotextview.KMPAutoComplTextView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stubserver.MoneyTransferPsf;
import stubserver.StubServer;

/** The DMRCMN money-transfer jobs, from the module's pager as DMRCMNHome shows it (SPTP 4). */
@RunWith(RobolectricTestRunner.class)
public class DMRCMNMoneyTransferTest {

    private static final String RAMESH = "9811122222";
    private static StubServer stub;
    private MoneyTransferPsf.State mt;

    @BeforeClass
    public static void startServer() throws Exception {
        stub = StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        stub.stop();
    }

    @Before
    public void logIn() {
        AppTestSupport.appSettings();
        AppTestSupport.login("retailer", "Retail123");
        AppTestSupport.located();
        mt = stub.world.moneyTransfer;
    }

    /** DMRCMNHome (SPTP from its extra, the states the home page loads, then the pager): a tap on a card. */
    static Intent openCard(String title) {
        Constants.SPTP = "4";
        AppCompatActivity home = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        new BasePage().GetStateList(home);
        AppTestSupport.await(() -> !new BasePage().GetStateList(home, DatabaseHelper.sqtable_StateInfo).isEmpty());
        home.getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, new DMRCMNHorizontalPagerFragment()).commitNow();
        ViewGroup pager = home.findViewById(R.id.hicvp);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (((TextView) page.findViewById(R.id.txt_item)).getText().toString().equals(title)) {
                page.performClick();
            }
        }
        return shadowOf(home).getNextStartedActivity();
    }

    /** The dialog on screen that holds the view id (the newest first). */
    static Dialog dialogWith(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) {
                return shown.get(i);
            }
        }
        return null;
    }

    static void type(Object where, int id, String text) {
        View view = where instanceof Activity ? ((Activity) where).findViewById(id) : ((Dialog) where).findViewById(id);
        ((EditText) view).setText(text);
    }

    static String message() {
        return ((TextView) dialogWith(com.norvalia.R.id.dialog_message).findViewById(com.norvalia.R.id.dialog_message))
                .getText().toString();
    }

    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private DMRCMNBMTSend lookUp(String mobile) {
        DMRCMNBMTSend send = Robolectric.buildActivity(DMRCMNBMTSend.class, openCard("Send Money")).setup().get();
        type(send, R.id.senderMob, mobile);
        send.findViewById(R.id.btnSubmit).performClick();
        return send;
    }

    private DMRCMNBMTSend knownSender() {
        DMRCMNBMTSend send = lookUp(RAMESH);
        AppTestSupport.await(() -> send.findViewById(R.id.senderDetailLayout).getVisibility() == View.VISIBLE);
        return send;
    }

    private int listSize(DMRCMNBMTSend send) {
        return ((RecyclerView) send.findViewById(R.id.recycler_view_recycler_view)).getAdapter().getItemCount();
    }

    @Test
    public void knownSenderShowsBeneficiaries() {
        DMRCMNBMTSend send = knownSender();
        assertEquals("Ramesh Kumar", ((TextView) send.findViewById(R.id.sender_name)).getText().toString());
        assertEquals("25000.00", ((TextView) send.findViewById(R.id.sender_limit)).getText().toString());
        assertEquals(2, listSize(send));
        assertEquals("4", stub.calls("DMRCMN_CustomerLogin").get(0).fields.get("SPTP"));
    }

    @Test
    public void unknownMobileRegistersWithOtp() {
        DMRCMNBMTSend send = lookUp("9822200001");
        AppTestSupport.await(() -> dialogWith(com.norvalia.R.id.btDialogOk) != null);
        assertTrue(message().contains("not registered"));
        dialogWith(com.norvalia.R.id.btDialogOk).findViewById(com.norvalia.R.id.btDialogOk).performClick();

        Dialog sheet = dialogWith(R.id.bottomDialog_register);
        assertEquals("9822200001", ((EditText) sheet.findViewById(R.id.SenderMob)).getText().toString());
        type(sheet, R.id.SenderFName, "Kavita");
        type(sheet, R.id.SenderLName, "Shah");
        sheet.findViewById(R.id.bottomDialog_register).performClick();
        AppTestSupport.await(() -> dialogWith(R.id.resendDBOTPTxt) != null);
        assertEquals("Gujarat", stub.calls("DMRCMN_CustomerEnroll").get(0).fields.get("STATE"));

        // An OTP the stand-in did not send is refused, the one it sent registers the sender.
        Dialog otp = dialogWith(R.id.resendDBOTPTxt);
        type(otp, R.id.benOTP, "000000".equals(mt.otps.get("9822200001")) ? "111111" : "000000");
        otp.findViewById(R.id.bottomDialog_submit).performClick();
        AppTestSupport.await(() -> stub.calls("DMRCMN_SubmitCOTP").size() == 1 && dialogWith(com.norvalia.R.id.btDialogOk) != null);
        assertEquals("Invalid OTP", message());
        assertFalse(mt.senders.get("9822200001").verified);
        dialogWith(com.norvalia.R.id.btDialogOk).findViewById(com.norvalia.R.id.btDialogOk).performClick();

        type(otp, R.id.benOTP, mt.otps.get("9822200001"));
        otp.findViewById(R.id.bottomDialog_submit).performClick();
        AppTestSupport.await(() -> send.findViewById(R.id.senderDetailLayout).getVisibility() == View.VISIBLE);
        assertEquals("Kavita Shah", ((TextView) send.findViewById(R.id.sender_name)).getText().toString());
        assertTrue(mt.senders.get("9822200001").verified);
    }
}
