package com.solritra.easebuzzdmr.Interface;

/**
 * The card pager of the EBD report: the card-adapter contract of com.talvetia.psPpiClass, which
 * ShadowTransformer lifts the cards of.
 */
public interface CardAdapter extends com.talvetia.psPpiClass.CardAdapter {
}
