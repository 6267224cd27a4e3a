package com.nornenix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.AppTestSupport;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** Test help for the module: opening it as the app does, tapping through it, and what an RD service app returns. */
final class NPTestSupport {

    /** A fingerprint or face capture the customer's finger or face passed. */
    static final String PID_OK = "<PidData><Resp errCode=\"0\" errInfo=\"Capture Success\" fCount=\"1\" fType=\"2\" nmPoints=\"40\" qScore=\"80\"/>"
            + "<DeviceInfo dpId=\"SCANNER.A\" rdsId=\"A.001\" rdsVer=\"1.0\"/><Data type=\"X\">ENCRYPTEDBLOCK</Data></PidData>";

    private NPTestSupport() {
    }

    /** NPHomePage with the extras HomePage passes, for a session the stand-in opened for the member. */
    static NPHomePage openModule(StubServer stub, String login) {
        AppTestSupport.appSettings();
        String[] keys = stub.world.aeps.open(stub.world.member(login));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NPHomePage.class)
                .putExtra("sesionkey", keys[0]).putExtra("app_name", "Retail Services").putExtra("accesskey", keys[1])
                .putExtra("Latitude", "23.02").putExtra("Longitude", "72.57").putExtra("Accuracy", "10")
                .putExtra("URL", "https://api.novitypay.com/NPWAPI/").putExtra("Colour", "#f1757a");
        return Robolectric.buildActivity(NPHomePage.class, intent).setup().get();
    }

    /** Taps the entry of a home grid or menu list named by the string resource. */
    static void tap(Activity screen, int name) {
        RecyclerView list = screen.findViewById(R.id.rv_nplist);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        String text = screen.getString(name);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (text.contentEquals(((TextView) row.findViewById(R.id.item_text)).getText())) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError("no entry " + text);
    }

    /** The screen the given one started last, created from its intent. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits for a start of type from the screen, then creates it. */
    static <T extends Activity> T awaitNext(Activity from, Class<T> type) {
        Intent[] seen = new Intent[1];
        AppTestSupport.await(() -> (seen[0] = shadowOf(from).peekNextStartedActivity()) != null);
        return next(from, type);
    }

    /** Answers the RD service apps the screen asked: device information (fingerprint), then the capture with pid. */
    static void capture(Activity screen, String pid) {
        ShadowActivity shadow = shadowOf(screen);
        ShadowActivity.IntentForResult asked = shadow.getNextStartedActivityForResult();
        while (!Intent.ACTION_CHOOSER.equals(asked.intent.getAction())) {
            asked = shadow.getNextStartedActivityForResult();
        }
        String action = ((Intent) asked.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction();
        if (action.endsWith("fp.INFO")) {
            shadow.receiveResult(asked.intent, Activity.RESULT_OK, new Intent()
                    .putExtra("RD_SERVICE_INFO", "<RDService status=\"READY\" info=\"Scanner A\"/>")
                    .putExtra("DEVICE_INFO", "<DeviceInfo><additional_info><Param name=\"srno\" value=\"1234\"/></additional_info></DeviceInfo>"));
            asked = shadow.getNextStartedActivityForResult();
            shadow.receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putExtra("PID_DATA", pid));
        } else {
            shadow.receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putExtra("response", pid));
        }
    }

    /** Presses the positive button of the dialog shown last. */
    static void yes() {
        ShadowDialog.getLatestDialog().findViewById(R.id.btDialogYes).performClick();
    }

    /** The message of the dialog shown last, or "" while that is another dialog. */
    static String dialogMessage() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null ? null : dialog.findViewById(R.id.dialog_message);
        return message == null ? "" : message.getText().toString();
    }
}
