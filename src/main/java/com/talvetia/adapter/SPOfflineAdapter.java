package com.talvetia.adapter;

import android.content.Context;

import com.norvalia.AdapterLib.AdapterTrnReportOperator;
import com.norvalia.BeansLib.OperatorListGeSe;

import java.util.ArrayList;

/**
 * The operator spinner of the offline services: the same rows as the report's operator spinner.
 */
public class SPOfflineAdapter extends AdapterTrnReportOperator {

    public SPOfflineAdapter(Context context, int layoutResourceId, ArrayList<OperatorListGeSe> operators) {
        super(context, layoutResourceId, operators);
    }
}
