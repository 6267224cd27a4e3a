/*
 * An immutable nominee record. Its name, date of birth, address and relation are Strings, and a
 * minor flag travels with an optional GuardianModel. All of them are set once by the constructor
 * and only read afterwards.
 */
package com.solritra.psfinosuvidhaa.Beans;

/**
 * The nominee of the account being opened; a minor nominee comes with a guardian.
 */
public class NomineeModel {

    private final String nomineeName;
    private final String nomineeDob;
    private final String nomineeAddress;
    private final String relation;
    /**
     * Stored independently of guardianDetails. The constructor takes whatever pairing the caller
     * passes, so any rule tying a minor to a guardian is kept by the caller.
     */
    private final boolean minor;
    private final GuardianModel guardianDetails;

    /**
     * The first four parameters are Strings in positional order, so a swapped name and address
     * would compile unnoticed.
     */
    public NomineeModel(String nomineeName, String nomineeDob, String nomineeAddress, String relation,
            boolean minor, GuardianModel guardianDetails) {
        this.nomineeName = nomineeName;
        this.nomineeDob = nomineeDob;
        this.nomineeAddress = nomineeAddress;
        this.relation = relation;
        this.minor = minor;
        this.guardianDetails = guardianDetails;
    }

    public String getNomineeName() {
        return nomineeName;
    }

    public String getNomineeDob() {
        return nomineeDob;
    }

    public String getNomineeAddress() {
        return nomineeAddress;
    }

    public String getRelation() {
        return relation;
    }

    public boolean isMinor() {
        return minor;
    }

    public GuardianModel getGuardianDetails() {
        return guardianDetails;
    }
}
