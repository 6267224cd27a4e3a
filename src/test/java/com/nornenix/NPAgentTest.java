/*
 * Tests the agent's side of the module: the fingerprint 2FA registration and daily authentication
 * that come before Aadhaar Pay, a payment itself, resetting consents for the next customer, and
 * the profile screen's KYC document upload and face eKYC. Each test opens the module as a user
 * through NPTestSupport, drives the activities it leads to, and answers captures, galleries and
 * croppers by delivering results to recorded starts. asked and pickPhoto turn the profile's chain
 * of gallery and crop starts into ready answers. One server serves all tests, so the world's
 * agents and accounts carry over between them.
 */
package com.nornenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.canhub.cropper.CropImage;
import com.norvalia.AppTestSupport;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.math.BigDecimal;

import javax.imageio.ImageIO;

import stubserver.StubServer;

/** The agent's side: 2FA registration and daily authentication before Aadhaar Pay, and the profile with KYC and eKYC. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowSpinnerSelection.class, ShadowSpinnerSelection.OfAppCompat.class})
public class NPAgentTest {

    // Started in @BeforeClass and shared by every test, so changes to agents and balances persist
    // across tests in this class.
    private static StubServer stub;

    @BeforeClass
    public static void startServer() throws Exception {
        stub = StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        stub.stop();
    }

    @Test
    public void twoFactorRegistrationAndAuthenticationThenAadhaarPay() {
        NPHomePage home = NPTestSupport.openModule(stub, "retailer");
        // Agent "3" is not yet authenticated, so the Aadhaar Pay tile opens the 2FA screen,
        // prefilled with the agent's Aadhaar number.
        NPTestSupport.tap(home, R.string.aadharpay);
        NPAepsFAAuthentication fa = NPTestSupport.awaitNext(home, NPAepsFAAuthentication.class);
        assertEquals("567800000003", ((TextView) fa.findViewById(R.id.npet_uid)).getText().toString());
        ((Spinner) fa.findViewById(R.id.npserviceOption)).setSelection(1);
        AppTestSupport.await(() -> !fa.getNPRD_SERVICE_PACKAGE().isEmpty());
        // Confirm starts the capture; the first yes sends it as the registration.
        fa.findViewById(R.id.buttonConfirm).performClick();
        NPTestSupport.capture(fa, NPTestSupport.PID_OK);
        NPTestSupport.yes();
        AppTestSupport.await(() -> NPTestSupport.dialogMessage().equals("Agent 2FA registration successful"));
        // After registration, the next yes goes on to the daily authentication, which leaves tfas
        // at 0.
        NPTestSupport.yes();
        AppTestSupport.await(() -> NPTestSupport.dialogMessage().equals("Agent authenticated successfully for today"));
        assertEquals(0, stub.world.aeps.agent(stub.world, "3").tfas);
        NPTestSupport.yes();

        // Closing the success dialog leads to NPAdharpay.
        NPAdharpay pay = NPTestSupport.next(fa, NPAdharpay.class);
        AppTestSupport.await(() -> pay.getBankArray().size() == 3);
        ((EditText) pay.findViewById(R.id.npet_uid)).setText("999988887777");
        ((EditText) pay.findViewById(R.id.npet_mobile)).setText("9812345678");
        pay.findViewById(R.id.npaepsaddmoney_btn).performClick();
        ((AutoCompleteTextView) pay.findViewById(R.id.bankList)).getOnItemClickListener().onItemClick(null, null, 0, 0);
        ((Spinner) pay.findViewById(R.id.npserviceOption)).setSelection(1);
        AppTestSupport.await(() -> !pay.getNPRD_SERVICE_PACKAGE().isEmpty());
        pay.findViewById(R.id.chkAgentConsent).performClick();
        pay.findViewById(R.id.chkCustomerConsent).performClick();
        ((EditText) pay.findViewById(R.id.npet_walletamount)).setText("700");
        // Aadhaar Pay has no separate capture button: Confirm starts the capture, and yes sends
        // the payment.
        pay.findViewById(R.id.buttonConfirm).performClick();
        NPTestSupport.capture(pay, NPTestSupport.PID_OK);
        NPTestSupport.yes();
        AppTestSupport.await(() -> NPTestSupport.dialogMessage().startsWith("Aadhaar Pay"));
        assertTrue(NPTestSupport.dialogMessage().startsWith("Aadhaar Pay of Rs 700.00 received"));
        // Method "5" marks the Aadhaar Pay call. The 700 is added to account 0, giving 11300.00.
        assertEquals("5", stub.calls("AEPS1Service").get(stub.calls("AEPS1Service").size() - 1).fields.get("Method"));
        assertEquals(new BigDecimal("11300.00"), stub.world.aeps.accounts.get(0).balance);
    }

    /** After an Aadhaar Pay the form is cleared for the next customer, whose consents are asked again. */
    @Test
    public void nextAadhaarPayCustomerIsAskedForConsentAgain() {
        NPHomePage home = NPTestSupport.openModule(stub, "distributor");
        // The distributor is agent "2", marked as authenticated, so the tile opens NPAdharpay
        // directly.
        stub.world.aeps.agent(stub.world, "2").tfas = 0;
        NPTestSupport.tap(home, R.string.aadharpay);
        NPAdharpay pay = NPTestSupport.awaitNext(home, NPAdharpay.class);
        AppTestSupport.await(() -> pay.getBankArray().size() == 3);
        // The same customer is filled twice. Only the first pass ticks the consents and pays 100.
        for (int customer = 0; customer < 2; customer++) {
            ((EditText) pay.findViewById(R.id.npet_uid)).setText("888877776666");
            ((EditText) pay.findViewById(R.id.npet_mobile)).setText("9812345678");
            pay.findViewById(R.id.npaepsaddmoney_btn).performClick();
            ((AutoCompleteTextView) pay.findViewById(R.id.bankList)).getOnItemClickListener().onItemClick(null, null, 1, 0);
            ((Spinner) pay.findViewById(R.id.npserviceOption)).setSelection(1);
            AppTestSupport.await(() -> !pay.getNPRD_SERVICE_PACKAGE().isEmpty());
            ((EditText) pay.findViewById(R.id.npet_walletamount)).setText("100");
            if (customer == 0) {
                pay.findViewById(R.id.chkAgentConsent).performClick();
                pay.findViewById(R.id.chkCustomerConsent).performClick();
                pay.findViewById(R.id.buttonConfirm).performClick();
                NPTestSupport.capture(pay, NPTestSupport.PID_OK);
                NPTestSupport.yes();
                AppTestSupport.await(() -> NPTestSupport.dialogMessage().startsWith("Aadhaar Pay"));
                // No on the result dialog leaves the form cleared for the next customer.
                ShadowDialog.getLatestDialog().findViewById(R.id.btDialogNo).performClick();
            }
        }
        // On the second pass the consents were never ticked, so Confirm is refused with a toast.
        pay.findViewById(R.id.buttonConfirm).performClick();
        assertEquals("Please Accept Agent Consent.", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // Drains every start still recorded and checks that none was a chooser.
        for (ShadowActivity.IntentForResult asked; (asked = shadowOf(pay).getNextStartedActivityForResult()) != null; ) {
            assertTrue(!Intent.ACTION_CHOOSER.equals(asked.intent.getAction()));
        }
        // Only the first customer's 100 reached the account; the second never got past consent.
        assertEquals(new BigDecimal("400.00"), stub.world.aeps.accounts.get(1).balance);
    }

    /** The next start for a result whose intent names what (an action or a class), skipping others. */
    private static ShadowActivity.IntentForResult asked(ShadowActivity shadow, String what) {
        // Idles first so starts still queued on the main looper are recorded.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        for (ShadowActivity.IntentForResult next; (next = shadow.getNextStartedActivityForResult()) != null; ) {
            // Starts are consumed while searching, so any skipped before the match are lost to
            // later calls.
            if (what.equals(next.intent.getAction()) || next.intent.getComponent() != null
                    && what.equals(next.intent.getComponent().getClassName())) {
                return next;
            }
        }
        throw new AssertionError("nothing asked of " + what);
    }

    /** Picks a document photo from the gallery and crops it, as the gallery and the cropper would return it. */
    private static void pickPhoto(NPEditeProfile profile, android.app.Dialog upload, int slot, Uri photo) {
        upload.findViewById(slot).performClick();
        // Item 1 of the source dialog is the gallery choice, which starts an ACTION_PICK.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity shadow = shadowOf(profile);
        shadow.receiveResult(asked(shadow, Intent.ACTION_PICK).intent, Activity.RESULT_OK, new Intent().setData(photo));
        // The crop answer reuses the photo URI, and its rectangles span the whole 120 by 80 image
        // the test wrote.
        shadow.receiveResult(asked(shadow, "com.canhub.cropper.CropImageActivity").intent, Activity.RESULT_OK, new Intent()
                .putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, new CropImage.ActivityResult(photo, photo, null, new float[8], new android.graphics.Rect(0, 0, 120, 80), 0, new android.graphics.Rect(0, 0, 120, 80), 1)));
        // Idles so the profile handles the crop result before the next slot.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    @Test
    public void profileWithKycDocumentsThenEkyc() throws Exception {
        NPHomePage home = NPTestSupport.openModule(stub, "distributor");
        // Camera permission is granted up front, so it is already held when the photo slots are
        // used.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        NPTestSupport.tap(home, R.string.txt_npkyc);
        NPEditeProfile profile = NPTestSupport.next(home, NPEditeProfile.class);
        EditText firm = profile.findViewById(R.id.npeditpro_fname);
        // Waits for the profile to load from the server before checking the firm name.
        AppTestSupport.await(() -> firm.getText().length() > 0);
        assertEquals("Star Distributors", firm.getText().toString());

        File file = new File(profile.getCacheDir(), "document.jpg");
        BufferedImage image = new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB);
        // A blank 120 by 80 JPEG in the cache serves as every document photo.
        ImageIO.write(image, "jpg", file);
        profile.findViewById(R.id.npbtn_kyc).performClick();
        android.app.Dialog upload = ShadowDialog.getLatestDialog();
        // Slots for the PAN card, the Aadhaar front and back, and the shop, each given the same
        // file.
        for (int slot : new int[]{R.id.proof_nppancard_image, R.id.proof_npaadhaarcard_image, R.id.proof_npaadhaarcardback_image, R.id.proof_npshop2_image}) {
            pickPhoto(profile, upload, slot, Uri.fromFile(file));
        }
        // The shop photo has become a non-empty Base64 string.
        assertTrue(profile.getShopBase64Str().length() > 0);
        upload.findViewById(R.id.btn_sumbit).performClick();

        ((EditText) profile.findViewById(R.id.edt_nppancard)).setText("ABCDE1234F");
        ((EditText) profile.findViewById(R.id.edt_nppincode)).setText("380001");
        ((EditText) profile.findViewById(R.id.npedt_emailiD)).setText("ravi@shop.example");
        ((EditText) profile.findViewById(R.id.npedt_pancardname)).setText("Ravi Shah");
        ((TextView) profile.findViewById(R.id.npedt_dobpan)).setText("1/1/1985");
        profile.findViewById(R.id.btn_npeditpro).performClick();
        // Waits for both the update call and the confirming AlertDialog.
        AppTestSupport.await(() -> !stub.calls("NPWA_UpdateAgentInfo").isEmpty() && ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        // After the document KYC, the agent's kycStatus is "6".
        assertEquals("6", stub.world.aeps.agent(stub.world, "2").kycStatus);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // The eKYC button shows once the KYC confirmation is accepted.
        assertEquals(android.view.View.VISIBLE, profile.findViewById(R.id.npbtn_ekyc).getVisibility());

        // eKYC: the first type, Fingerprint, shows the device list; Face hides it and takes the face capture app.
        profile.findViewById(R.id.npbtn_ekyc).performClick();
        android.app.Dialog ekyc = ShadowDialog.getLatestDialog();
        // The first type, Fingerprint, shows the device option; selecting 1 (Face) hides it.
        AppTestSupport.await(() -> ekyc.findViewById(R.id.npserviceOption).getVisibility() == android.view.View.VISIBLE);
        ((android.widget.Spinner) ekyc.findViewById(R.id.sp_np_kyc_type)).setSelection(1);
        AppTestSupport.await(() -> ekyc.findViewById(R.id.npserviceOption).getVisibility() == android.view.View.GONE);
        ekyc.findViewById(R.id.btn_npeditpro).performClick();
        // peek leaves the chooser recorded, and it wraps the face capture intent that capture then
        // answers.
        Intent chooser = shadowOf(profile).peekNextStartedActivity();
        assertEquals("in.gov.uidai.rdservice.face.CAPTURE", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        NPTestSupport.capture(profile, NPTestSupport.PID_OK);
        // After the face capture, kycStatus becomes "1", and the last call carries Method "17".
        AppTestSupport.await(() -> "1".equals(stub.world.aeps.agent(stub.world, "2").kycStatus));
        assertEquals("17", stub.calls("AEPS1Service").get(stub.calls("AEPS1Service").size() - 1).fields.get("Method"));
    }
}
