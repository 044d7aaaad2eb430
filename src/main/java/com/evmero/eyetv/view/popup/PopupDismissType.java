package com.evmero.eyetv.view.popup;

/**
 * Integer codes naming which popup or action caused a dismiss. Values must stay distinct.
 */
public class PopupDismissType {

    /**
     * Local Or NAS Recording
     */
    public static final int RECORDINGS_LOCAL_OR_NAS = 0;
    /**
     * Sort by
     */
    public static final int RECORDINGS_SORT = 1;
    /**
     * Delete items
     */
    public static final int RECORDINGS_DELETE = 2;
    /**
     * Rename item
     */
    public static final int RECORDINGS_RENAME = 6;


    /**
     * Select country/region
     */
    public static final int AUTO_SCAN_COUNTRY = 3;


    /**
     * OK button of a message dialog.
     */
    public static final int MESSAGE_OK_BUTTON = 4;

    /**
     * Cancel button of a message dialog.
     */
    public static final int MESSAGE_CANCEL_BUTTON = 5;

}
