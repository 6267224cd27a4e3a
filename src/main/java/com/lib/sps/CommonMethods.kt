package com.lib.sps

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent

/** The eKYC screens' message dialog. */
class CommonMethods {

    /**
     * Shows the message under the title. With flag set, OK ends the eKYC: the activity finishes with
     * RESULT_OK and the extras status, message, verificationType and kycCharges.
     */
    fun showMessageDialog(
        activity: Activity, message: String?, title: String?, status: String, flag: Boolean,
        verificationType: String, kycCharges: String
    ) {
        AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton("OK") { dialog, _ ->
                dialog.dismiss()
                if (flag) {
                    val result = Intent()
                        .putExtra("status", status)
                        .putExtra("message", message)
                        .putExtra("verificationType", verificationType)
                        .putExtra("kycCharges", kycCharges)
                    activity.setResult(Activity.RESULT_OK, result)
                    activity.finish()
                }
            }
            .show()
    }
}
