package com.solritra.rdtmoneytransfer.RDTMTCardsClass;

import com.talvetia.psPpiClass.CardAdapter;

/**
 * The card pagers of the RDT refund and report screens: the card-adapter contract of
 * com.talvetia.psPpiClass, which ShadowTransformer lifts the cards of.
 */
public interface RDTCardAdapter extends CardAdapter {
}
