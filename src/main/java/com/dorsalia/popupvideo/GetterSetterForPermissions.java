package com.dorsalia.popupvideo;

/**
 * The one shared instance that remembers whether the user chose "don't ask again" for a runtime
 * permission, so the system prompt is no longer shown and the user is sent to settings instead.
 */
public class GetterSetterForPermissions {
    private static GetterSetterForPermissions instance;
    private boolean neverAskAgain;

    public static GetterSetterForPermissions getInstance() {
        if (instance == null) {
            instance = new GetterSetterForPermissions();
        }
        return instance;
    }

    public boolean isNeverAskAgain() {
        return neverAskAgain;
    }

    public void setNeverAskAgain(boolean neverAskAgain) {
        this.neverAskAgain = neverAskAgain;
    }
}
