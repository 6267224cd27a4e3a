/*
 * Saves a chosen service package: when the spinner moves past position 0, the selected text is
 * looked up in detailservice. The result is kept on profile.NPRD_SERVICE_PACKAGE and also written
 * to the profile's private preferences under the key from R.string.np_selectedservies.
 */
package com.nornenix

import android.content.Context
import android.content.SharedPreferences
import android.view.View
import android.widget.AdapterView
import android.widget.Spinner
import kotlin.jvm.internal.Ref
import java.util.HashMap

class EkycServiceDetailListener(
    private val spNpServiceOption: Ref.ObjectRef<Spinner>,
    private val profile: NPEditeProfile,
    private val detailservice: HashMap<String, String>
) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(
        parentView: AdapterView<*>?,
        selectedItemView: View?,
        position: Int,
        id: Long
    ) {
        // Position 0 writes nothing, so the first entry never replaces a saved package.
        if (position > 0) {
            val s: String = spNpServiceOption.element.selectedItem.toString()
            // The selected text must be a key of detailservice; a missing key makes the !! throw.
            profile.NPRD_SERVICE_PACKAGE = detailservice[s]!!
            val sharedPref: SharedPreferences? =
                    profile.getPreferences(Context.MODE_PRIVATE)
            if (sharedPref != null) {
                val editor: SharedPreferences.Editor = sharedPref.edit()
                editor.putString(
                    profile.getString(R.string.np_selectedservies),
                    profile.NPRD_SERVICE_PACKAGE
                )
                editor.apply()
            }
        }
    }

    override fun onNothingSelected(parentView: AdapterView<*>?) {}
}
