/*
 * An immutable record of one account-opening submission: the constructor sets all twenty-five
 * fields once and the getters only read them back. Nested parts (two addresses, nominee, PAN or
 * PAN application) are held as the objects passed in, and those classes also have only final
 * fields. Each boolean sits next to the object it goes with, but nothing here checks that they
 * agree, so a caller can pass, for example, nominee true with null nomineeDetails.
 */
package com.solritra.psfinosuvidhaa.Beans;

/**
 * Everything the account-opening form submits: the holder, the two addresses, the nominee, the
 * PAN (registered or applied for), the consents, and the OTP with the state token of its request.
 */
public class AccountSubmitModel {

    /**
     * The thirteen holder fields from salutation to religion are all Strings and the constructor
     * takes them by position, so swapping two arguments, say motherName and fatherName, still
     * compiles and stores each value in the wrong field.
     */
    private final String salutation;
    private final String firstName;
    private final String middleName;
    private final String lastName;
    private final String dob;
    private final String occupation;
    private final String maritalStatus;
    private final String education;
    private final String income;
    private final String gender;
    private final String motherName;
    private final String fatherName;
    private final String religion;
    private final AddressModel communicationAddress;
    private final AddressModel permanentAddress;
    /**
     * Pairs with nomineeDetails. The flag and the object are stored exactly as given, with no
     * cross-check.
     */
    private final boolean nominee;
    private final NomineeModel nomineeDetails;
    /**
     * panRegistration goes with panDetails, and panApplied goes with panAppliedModel. In the
     * constructor the applied pair comes in the opposite order (model first, then flag), unlike
     * the nominee and registration pairs.
     */
    private final boolean panRegistration;
    private final PanModel panDetails;
    private final PanAppliedModel panAppliedModel;
    private final boolean panApplied;
    private final boolean termsAccepted;
    private final boolean ekycConsent;
    /**
     * The OTP travels with stateResp, the state token of the request that sent it, so both must
     * come from the same OTP request.
     */
    private final String otp;
    private final String stateResp;

    /**
     * Arguments are assigned in declaration order with no validation, trimming or null checks.
     * Whatever the form collected is what the getters return.
     */
    public AccountSubmitModel(String salutation, String firstName, String middleName, String lastName,
            String dob, String occupation, String maritalStatus, String education, String income,
            String gender, String motherName, String fatherName, String religion,
            AddressModel communicationAddress, AddressModel permanentAddress, boolean nominee,
            NomineeModel nomineeDetails, boolean panRegistration, PanModel panDetails,
            PanAppliedModel panAppliedModel, boolean panApplied, boolean termsAccepted, boolean ekycConsent,
            String otp, String stateResp) {
        this.salutation = salutation;
        this.firstName = firstName;
        this.middleName = middleName;
        this.lastName = lastName;
        this.dob = dob;
        this.occupation = occupation;
        this.maritalStatus = maritalStatus;
        this.education = education;
        this.income = income;
        this.gender = gender;
        this.motherName = motherName;
        this.fatherName = fatherName;
        this.religion = religion;
        this.communicationAddress = communicationAddress;
        this.permanentAddress = permanentAddress;
        this.nominee = nominee;
        this.nomineeDetails = nomineeDetails;
        this.panRegistration = panRegistration;
        this.panDetails = panDetails;
        this.panAppliedModel = panAppliedModel;
        this.panApplied = panApplied;
        this.termsAccepted = termsAccepted;
        this.ekycConsent = ekycConsent;
        this.otp = otp;
        this.stateResp = stateResp;
    }

    public String getSalutation() {
        return salutation;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getDob() {
        return dob;
    }

    public String getOccupation() {
        return occupation;
    }

    public String getMaritalStatus() {
        return maritalStatus;
    }

    public String getEducation() {
        return education;
    }

    public String getIncome() {
        return income;
    }

    public String getGender() {
        return gender;
    }

    public String getMotherName() {
        return motherName;
    }

    public String getFatherName() {
        return fatherName;
    }

    public String getReligion() {
        return religion;
    }

    public AddressModel getCommunicationAddress() {
        return communicationAddress;
    }

    public AddressModel getPermanentAddress() {
        return permanentAddress;
    }

    public boolean isNominee() {
        return nominee;
    }

    public NomineeModel getNomineeDetails() {
        return nomineeDetails;
    }

    public boolean isPanRegistration() {
        return panRegistration;
    }

    public PanModel getPanDetails() {
        return panDetails;
    }

    public PanAppliedModel getPanAppliedModel() {
        return panAppliedModel;
    }

    public boolean isPanApplied() {
        return panApplied;
    }

    public boolean isTermsAccepted() {
        return termsAccepted;
    }

    public boolean isEkycConsent() {
        return ekycConsent;
    }

    public String getOtp() {
        return otp;
    }

    public String getStateResp() {
        return stateResp;
    }
}
