package com.solritra.nppmoneytransfer.NPPMTCardsClass;

/**
 * The card pagers of the NPP refund and report screens: the card-adapter contract of
 * com.talvetia.psPpiClass, which ShadowTransformer lifts the cards of.
 */
public interface CardAdapter extends com.talvetia.psPpiClass.CardAdapter {
}
