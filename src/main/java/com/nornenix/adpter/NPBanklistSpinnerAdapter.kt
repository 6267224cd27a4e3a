package com.nornenix.adpter

import android.content.Context
import android.widget.ArrayAdapter
import com.nornenix.BeansLib.NPSelfBankGese
import com.nornenix.R

/**
 * The AEPS bank field's list: each bank's name in the row's desc, filtered by the typed text.
 */
class NPBanklistSpinnerAdapter(context: Context, layoutRes: Int, items: ArrayList<NPSelfBankGese>) :
    ArrayAdapter<NPSelfBankGese>(context, layoutRes, R.id.desc, items)
