package com.solritra.psfinosuvidhaa.Beans;

/**
 * An address of the account-opening form: the address line, the state and district codes and the pin code.
 */
public class AddressModel {

    private final String address;
    private final String state;
    private final String district;
    private final String pinCode;

    public AddressModel(String address, String state, String district, String pinCode) {
        this.address = address;
        this.state = state;
        this.district = district;
        this.pinCode = pinCode;
    }

    public String getAddress() {
        return address;
    }

    public String getState() {
        return state;
    }

    public String getDistrict() {
        return district;
    }

    public String getPinCode() {
        return pinCode;
    }
}
