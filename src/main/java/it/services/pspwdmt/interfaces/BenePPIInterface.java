/*
 * Callbacks for the four actions of one beneficiary row: activate, verify, pay and delete. Each
 * passes the row's fields as separate strings, and activateBene also passes the whole
 * BenePPIModel.
 */
package it.services.pspwdmt.interfaces;

import it.services.pspwdmt.models.BenePPIModel;

/**
 * The actions of one beneficiary row of BeneAdapterPayWorld.
 */
public interface BenePPIInterface {
    void activateBene(String beneId, String beneName, String accountNo, String ifsc, String bankName, String bankId,
                      BenePPIModel benePPIModel);

    void verifyBeneficiary(String beneId, String bankId, String accountNo, String beneName, String bankType, String ifsc);

    void payBene(String beneId, String beneName, String accountNo, String ifsc, String bankName, String refId,
                 String isVerifier, String bank, String amount);

    void deleteBene(String beneId);
}
