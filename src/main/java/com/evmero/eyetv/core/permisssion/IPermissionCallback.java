package com.evmero.eyetv.core.permisssion;

/**
 * Result of a PermissionHelper request; exactly one method is called per request.
 */
public interface IPermissionCallback {

    /**
     * Every permission asked for is granted (the permissions, comma separated).
     */
    void granted(String permission);

    /**
     * The user denied this permission (it may be asked again).
     */
    void denied(String permission);

    /**
     * This permission is denied and the system will not ask again.
     */
    void neverAskAgain(String permission);
}
