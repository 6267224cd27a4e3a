package com.norvalia.AdapterLib;

import android.content.Context;

import com.norvalia.BeansLib.OperatorListGeSe;

import java.util.ArrayList;

/**
 * The operator spinner of the transaction report, each row showing the operator's name ("All"
 * first, as BasePage.getAllOPeratorList builds the list).
 */
public class AdapterTrnReportOperator extends DescRowAdapter<OperatorListGeSe> {

    public AdapterTrnReportOperator(Context context, int layoutResourceId, ArrayList<OperatorListGeSe> operators) {
        super(context, layoutResourceId, operators);
    }

    @Override
    protected String text(OperatorListGeSe operator) {
        return operator.getServiceName();
    }
}
