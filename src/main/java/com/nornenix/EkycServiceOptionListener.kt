/*
 * Shows the spinner held in spNpServiceOption only while this listener's spinner is at position 0.
 * Any other position hides it with GONE, which also frees its layout space.
 */
package com.nornenix

import android.view.View
import android.widget.AdapterView
import android.widget.Spinner
import kotlin.jvm.internal.Ref

class EkycServiceOptionListener(private val spNpServiceOption: Ref.ObjectRef<Spinner>) :
    AdapterView.OnItemSelectedListener {
    override fun onItemSelected(
        parent: AdapterView<*>?,
        view: View?,
        position: Int,
        id: Long
    ) {
        if (position == 0) {
            spNpServiceOption.element!!.visibility = View.VISIBLE
        } else {
            spNpServiceOption.element!!.visibility = View.GONE
        }

    }

    override fun onNothingSelected(parent: AdapterView<*>?) {

    }
}
