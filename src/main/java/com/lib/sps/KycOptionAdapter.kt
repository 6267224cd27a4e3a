package com.lib.sps

import android.content.Context
import android.widget.ArrayAdapter
import com.lib.sps.model.KycOption

/** A spinner's entries from the master data, shown by their text. */
class KycOptionAdapter(context: Context) : ArrayAdapter<KycOption>(context, android.R.layout.simple_spinner_item) {
    init {
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
    }

    fun updateData(list: List<KycOption>) {
        clear()
        addAll(list)
        notifyDataSetChanged()
    }
}
