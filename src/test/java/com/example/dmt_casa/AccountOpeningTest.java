/*
 * Runs the account-opening flow of HostCasaActivity end to end under Robolectric, with a local
 * server whose AccountOpening part holds each application by mobile number, its OTP, its status
 * and the fields submitted. The helpers must be called in order: host builds the activity, top
 * waits for each fragment in turn, openUpToOtp fills every screen and answers both fingerprint
 * captures, and enterOtp finishes the flow. The tests then read the activity's result intent and
 * the server's application record. The first test starts from the PSF send screen and hands the
 * result back to it; the others build the host directly from an encdata string.
 */
package com.example.dmt_casa;

import static com.solritra.dmrcmnmoneytrans.Screens.dialogWith;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.norvalia.AppTestSupport;
import com.solritra.dmrcmnmoneytrans.Screens;
import com.solritra.psfinosuvidhaa.PSFBMTSend;
import com.solritra.psfinosuvidhaa.PSFHorizontalPagerFragment;

import ixnebex.AadhaarKycFragment;
import ixnebex.CasaFormBinding;
import ixnebex.CasaKycFragment;
import ixnebex.DeviceSelectionFragment;
import ixnebex.EkycDetailsFragment;
import ixnebex.EkycFormFragment;
import ixnebex.PrefHelper;
import ixnebex.RevisionFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import stubserver.AccountOpening;
import stubserver.StubServer;

/** The account opening, from HostCasaActivity as the PSF send screen starts it for a sender it does not know. */
@RunWith(RobolectricTestRunner.class)
public class AccountOpeningTest {

    /**
     * Aadhaar number the flow enters. The eKYC answers it with Sunil Verma, son of Ramesh Verma,
     * which the form assertions check. It differs only in its last digit from the number
     * aadhaarNumbersAreChecked expects the screen to reject.
     */
    private static final String SUNIL = "234567890124";
    /** What the fingerprint scanner's RD service returns from a good capture. */
    private static final String PID = "<PidData><Resp errCode=\"0\" errInfo=\"Capture Success\" fCount=\"1\" fType=\"2\""
            + " nmPoints=\"32\" qScore=\"74\"/><DeviceInfo dpId=\"MANTRA.MSIPL\" rdsId=\"MANTRA.AND.001\" rdsVer=\"1.0.8\""
            + " mi=\"MFS100\" mc=\"Y2VydA==\" dc=\"a1b2\"/><Skey ci=\"20250929\">c2tleQ==</Skey><Hmac>aG1hYw==</Hmac>"
            + "<Data type=\"X\">ZGF0YQ==</Data></PidData>";

    private StubServer stub;
    /**
     * The server's account-opening records. Tests read the OTP, status and submitted fields of an
     * application here, by mobile number.
     */
    private AccountOpening casa;

    @Before
    public void startServer() throws Exception {
        stub = StubServer.start();
        casa = stub.world.group(AccountOpening.class);
        // The RD service of the scanner is on the device.
        PackageInfo rd = new PackageInfo();
        // The package manager is told the RD service package is installed, so a lookup for that
        // package finds it.
        rd.packageName = "com.mantra.rdservice";
        rd.applicationInfo = new ApplicationInfo();
        rd.applicationInfo.packageName = rd.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(rd);
    }

    @After
    public void stopServer() {
        stub.stop();
    }

    private static HostCasaActivity host(Intent start) {
        // setup() takes the activity through create, start and resume, so its first fragment is
        // already being placed when this returns.
        return Robolectric.buildActivity(HostCasaActivity.class, start).setup().get();
    }

    private static HostCasaActivity host(String encdata) {
        // Only encdata changes per test. Each test looks up its application under the ten digits
        // after "CASA": "CASA982220000312345" gives "9822200003".
        return host(new Intent(RuntimeEnvironment.getApplication(), HostCasaActivity.class)
                .putExtra("encdata", encdata).putExtra("lat", "23.02").putExtra("lng", "72.57"));
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T top(HostCasaActivity host, Class<T> type) {
        // Fragments are swapped after server replies, so this waits until replaceLayout holds the
        // wanted type. The same lookup is then cast.
        AppTestSupport.await(() -> type.isInstance(host.getSupportFragmentManager().findFragmentById(R.id.replaceLayout)));
        return (T) host.getSupportFragmentManager().findFragmentById(R.id.replaceLayout);
    }

    private static void pick(Spinner spinner, String item) {
        // Every matching position is selected in turn, so with duplicate items the last one wins.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (item.equals(spinner.getItemAtPosition(i))) {
                spinner.setSelection(i);
            }
        }
        // Waits until the spinner reports the item as selected and has no layout pending before
        // the next field is touched.
        AppTestSupport.await(() -> item.equals(spinner.getSelectedItem()) && !spinner.isLayoutRequested());
    }

    /** The scanner's answer to the capture the screen has just asked for. */
    private static void capture(HostCasaActivity host) {
        // getNext consumes the recorded start, so each call answers exactly one capture request;
        // openUpToOtp's two captures each need their own start.
        ShadowActivity.IntentForResult asked = shadowOf(host).getNextStartedActivityForResult();
        assertEquals("in.gov.uidai.rdservice.fp.CAPTURE", asked.intent.getAction());
        // The capture options must carry a ValidationKey, or the test fails here.
        assertTrue(asked.intent.getStringExtra("PID_OPTIONS").contains("ValidationKey"));
        // The fixed good PID is delivered as the OK result of the very intent that asked for it.
        shadowOf(host).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putExtra("PID_DATA", PID));
    }

    /** Aadhaar with the scanner chosen on first use, the eKYC form, address and nominee, up to the OTP dialog. */
    private Dialog openUpToOtp(HostCasaActivity host) {
        DeviceSelectionFragment devices = top(host, DeviceSelectionFragment.class);
        // First-use device screen. Confirming stores the device name under AePSDeviceName
        // (asserted below). The other tests put that preference in beforehand, and so start on
        // AadhaarKycFragment or RevisionFragment instead.
        devices.binding.deviceGroup.check(R.id.mantraDevice);
        devices.binding.confirmButton.performClick();
        AadhaarKycFragment kyc = top(host, AadhaarKycFragment.class);
        assertEquals("Mantra", PrefHelper.getString(host, "AePSDeviceName", ""));
        kyc.binding.aadhaarInput.setText(SUNIL);
        kyc.binding.termsCheckBox.setChecked(true);
        kyc.binding.submitButton.performClick();
        // The capture starts only after the number has been sent and answered. peek does not
        // consume the start, so capture can still take it.
        AppTestSupport.await(() -> shadowOf(host).peekNextStartedActivityForResult() != null);
        capture(host);

        EkycFormFragment form = top(host, EkycFormFragment.class);
        // The three names come from the eKYC answer, not from typing. Mother's name, mobile and
        // the dropdowns are not filled, so the test fills them.
        assertEquals("Sunil", form.binding.etFirstName.getText().toString());
        assertEquals("Verma", form.binding.etLastName.getText().toString());
        assertEquals("Ramesh Verma", form.binding.etFatherName.getText().toString());
        form.binding.etMotherName.setText("Kamla Verma");
        form.binding.etMobile.setText("9822200002");
        pick(form.binding.spinnerMaritalStatus, "Married");
        pick(form.binding.spinnerAnnualIncome, "1 to 5 lakh");
        pick(form.binding.spinnerOccupation, "Salaried");
        pick(form.binding.spinnerEducation, "Graduate");
        pick(form.binding.spinnerReligion, "Hindu");
        form.binding.cbConsent.setChecked(true);
        form.binding.btnSubmit.performClick();

        EkycDetailsFragment address = top(host, EkycDetailsFragment.class);
        CasaFormBinding details = address.binding;
        details.aadhaarAddressCheckBox.setChecked(true);
        // The Aadhaar address fills the pincode, whose lookup gives the state's code.
        AppTestSupport.await(() -> "08".equals(address.customerStateCode));
        assertEquals("Jaipur", details.customerDistrictInput.getText().toString());
        // FATHER copies the eKYC father's name into the nominee name. The opening test later sees
        // this relation submitted as "1".
        pick(details.nomineeRelationSpinner, "FATHER");
        assertEquals("Ramesh Verma", details.nomineeNameInput.getText().toString());
        details.nomineeDobInput.performClick();
        DatePickerDialog dob = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so 4 is May: 20 May 1962, submitted as "20-05-1962".
        dob.updateDate(1962, 4, 20);
        dob.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for the picker to close so the date is written before the next checkbox.
        AppTestSupport.await(() -> !dob.isShowing());
        // Copies the customer's Aadhaar address to the nominee, which is why nominee_address1 is
        // later "12 Station Road".
        details.nomineeSameAddressCheckBox.setChecked(true);
        details.submitButton.performClick();

        CasaKycFragment verify = top(host, CasaKycFragment.class);
        verify.binding.termsCheckbox.setChecked(true);
        // Proceed asks for a second fingerprint capture. Once it is answered, the OTP dialog
        // appears and is returned for enterOtp.
        verify.binding.proceedButton.performClick();
        capture(host);
        AppTestSupport.await(() -> dialogWith(R.id.otp_pin_view) != null);
        return dialogWith(R.id.otp_pin_view);
    }

    private static void enterOtp(Dialog dialog, String otp) {
        ((EditText) dialog.findViewById(R.id.otp_pin_view)).setText(otp);
        // The submit button sits in the same dialog as the OTP field.
        dialog.findViewById(R.id.btn_submit).performClick();
    }

    @Test
    public void opensTheAccountAndHandsStatusTrueBackToPsf() throws Exception {
        // App settings, a logged-in retailer and a location are set first, so the home screen and
        // the PSF module open as for a real session.
        AppTestSupport.appSettings();
        AppTestSupport.login("retailer", "Retail123");
        AppTestSupport.located();
        AppCompatActivity home = Screens.home();
        home.getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, new PSFHorizontalPagerFragment()).commitNow();
        PSFBMTSend send = Robolectric.buildActivity(PSFBMTSend.class, Screens.tapCard(home, "Send Money")).setup().get();
        Screens.type(send, com.solritra.psfinosuvidhaa.R.id.senderMob, "9822200002");
        // 9822200002 is a mobile the server has no sender for, so submitting makes the send screen
        // start the account opening for a result.
        send.findViewById(com.solritra.psfinosuvidhaa.R.id.btnSubmit).performClick();
        AppTestSupport.await(() -> shadowOf(send).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(send).getNextStartedActivityForResult();

        // The host is built from the exact intent the send screen started. The result is later
        // delivered back against that same intent.
        HostCasaActivity host = host(started.intent);
        // The correct OTP is read from the server's application for this mobile.
        enterOtp(openUpToOtp(host), casa.applications.get("9822200002").otp);
        AppTestSupport.await(() -> dialogWith(R.id.okayBtn) != null);
        AccountOpening.Application app = casa.applications.get("9822200002");
        assertEquals("OPENED", app.status);
        assertEquals("Account " + app.accountNo + " opened for Sunil Kumar Verma",
                ((TextView) dialogWith(R.id.okayBtn).findViewById(R.id.showErrorTT)).getText().toString());
        // The submitted values are server codes for the choices made: title Mr, state "08" from
        // the pincode lookup, FATHER as "1", Salaried as "SAL".
        assertEquals("Mr", app.submitted.get("title"));
        assertEquals("08", app.submitted.get("comm_state"));
        assertEquals("1", app.submitted.get("nominee_relation"));
        assertEquals("20-05-1962", app.submitted.get("nominee_dob"));
        assertEquals("12 Station Road", app.submitted.get("nominee_address1"));
        assertEquals("SAL", app.submitted.get("occupation"));
        dialogWith(R.id.okayBtn).findViewById(R.id.okayBtn).performClick();

        // Okay ends the host and leaves status true in its result intent.
        assertTrue(host.isFinishing());
        Intent result = shadowOf(host).getResultIntent();
        assertTrue(result.getBooleanExtra("status", false));
        // Dialogs are counted before the result is delivered. The same count afterwards means the
        // send screen opened no error dialog.
        int dialogs = ShadowDialog.getShownDialogs().size();
        shadowOf(send).receiveResult(started.intent, shadowOf(host).getResultCode(), result);
        // Idling runs the send screen's result handling before its log is read.
        ShadowLooper.idleMainLooper();
        // The send screen takes the result as a success: it logs what it got and shows no error.
        assertEquals("Status: true\nResponse: 0\nMessage: Account " + app.accountNo + " opened for Sunil Kumar Verma",
                ShadowLog.getLogsForTag("casa").get(0).msg);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        // A new lookup of the mobile finds the new sender, with no beneficiaries yet.
        send.findViewById(com.solritra.psfinosuvidhaa.R.id.btnSubmit).performClick();
        AppTestSupport.await(() -> send.findViewById(com.solritra.psfinosuvidhaa.R.id.senderDetailLayout).getVisibility() == android.view.View.VISIBLE);
        assertEquals("Sunil Verma", ((TextView) send.findViewById(com.solritra.psfinosuvidhaa.R.id.sender_name)).getText().toString());
        // The nofound view is visible because the new sender has no beneficiaries.
        assertEquals(android.view.View.VISIBLE, send.findViewById(com.solritra.psfinosuvidhaa.R.id.nofound).getVisibility());
    }

    @Test
    public void wrongOtpEndsTheOpeningWithStatusFalse() {
        HostCasaActivity host = host("CASA982220000312345");
        // Sends an OTP that cannot match: "1111" if the real one is "0000", otherwise "0000".
        enterOtp(openUpToOtp(host), "0000".equals(casa.applications.get("9822200003").otp) ? "1111" : "0000");
        AppTestSupport.await(host::isFinishing);
        Intent result = shadowOf(host).getResultIntent();
        assertFalse(result.getBooleanExtra("status", true));
        assertEquals("Invalid OTP", result.getStringExtra("message"));
        // The application stays NEW, so a wrong OTP opens no account.
        assertEquals("NEW", casa.applications.get("9822200003").status);
    }

    @Test
    public void aadhaarNumbersAreChecked() {
        // The device preference is preset, so the first-use device screen is skipped.
        PrefHelper.putString(RuntimeEnvironment.getApplication(), "AePSDeviceName", "Mantra");
        HostCasaActivity host = host("CASA982220000412345");
        AadhaarKycFragment kyc = top(host, AadhaarKycFragment.class);
        kyc.binding.termsCheckBox.setChecked(true);
        // The check digit is wrong: the screen refuses it and asks nothing.
        kyc.binding.aadhaarInput.setText("234567890123");
        // The error shows as soon as the text is set, before any submit.
        assertEquals(View.VISIBLE, kyc.binding.errorView.getVisibility());
        kyc.binding.submitButton.performClick();
        // No validation call was made for the rejected number.
        assertTrue(stub.calls("aadhaar/validate").isEmpty());
        // A well-formed number that the eKYC does not know: the stand-in refuses it and the opening ends.
        kyc.binding.aadhaarInput.setText("456789012341");
        assertEquals(View.GONE, kyc.binding.errorView.getVisibility());
        kyc.binding.submitButton.performClick();
        AppTestSupport.await(host::isFinishing);
        // The refusal ends the host with the server's message in its result, and no fingerprint
        // capture was started.
        assertEquals("Aadhaar number not found", shadowOf(host).getResultIntent().getStringExtra("message"));
        assertNull(shadowOf(host).getNextStartedActivityForResult());
    }

    @Test
    public void applicationSentBackForRevisionIsOpenedAgain() {
        PrefHelper.putString(RuntimeEnvironment.getApplication(), "AePSDeviceName", "Mantra");
        // The application for 9822200009 was sent back for revision, so the host opens on
        // RevisionFragment with its remarks.
        HostCasaActivity host = host("CASA982220000912345");
        RevisionFragment revision = top(host, RevisionFragment.class);
        View page = revision.requireView();
        assertEquals("Sunita Devi", ((TextView) page.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("Nominee details: Nominee date of birth does not match the proof",
                ((TextView) page.findViewById(R.id.tv_remarks)).getText().toString());
        // The revision screen fetches no master data before Proceed.
        assertTrue(stub.calls("master/data").isEmpty());
        page.findViewById(R.id.tv_proceed).performClick();

        AadhaarKycFragment kyc = top(host, AadhaarKycFragment.class);
        kyc.binding.aadhaarInput.setText("345678901238");
        kyc.binding.termsCheckBox.setChecked(true);
        kyc.binding.submitButton.performClick();
        AppTestSupport.await(() -> shadowOf(host).peekNextStartedActivityForResult() != null);
        // The eKYC of this Aadhaar is on record, so the capture asks for no fresh eKYC (no wadh).
        assertEquals("Y", kyc.ekycFlag);
        assertFalse(shadowOf(host).peekNextStartedActivityForResult().intent.getStringExtra("PID_OPTIONS").contains("wadh"));
    }
}
