/*
 * An immutable PAN record: number, name, date of birth and an image path, all Strings set once in
 * the constructor and read back as given.
 */
package com.solritra.psfinosuvidhaa.Beans;

/**
 * The PAN card the account holder registers with.
 */
public class PanModel {

    private final String panNumber;
    private final String panName;
    private final String panDob;
    /**
     * A path String only. The class neither holds nor checks the image it points to.
     */
    private final String panImagePath;

    public PanModel(String panNumber, String panName, String panDob, String panImagePath) {
        this.panNumber = panNumber;
        this.panName = panName;
        this.panDob = panDob;
        this.panImagePath = panImagePath;
    }

    public String getPanNumber() {
        return panNumber;
    }

    public String getPanName() {
        return panName;
    }

    public String getPanDob() {
        return panDob;
    }

    public String getPanImagePath() {
        return panImagePath;
    }
}
