package com.nornenix.adpter

import android.content.Context
import android.widget.ArrayAdapter

/**
 * The module's spinner adapter: each text in the row layout's TextView textViewId.
 */
class NPSpinnerAdapter(context: Context, layoutRes: Int, textViewId: Int, items: MutableList<String>) :
    ArrayAdapter<String>(context, layoutRes, textViewId, items)
