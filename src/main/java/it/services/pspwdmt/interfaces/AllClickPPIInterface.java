package it.services.pspwdmt.interfaces;

/**
 * One click reported from a list or a form: the item (or "") and a text such as the amount typed.
 */
public interface AllClickPPIInterface {
    void allClick(Object item, String s);
}
