package com.zaldelor.aplussdk.base.common;

/**
 * What happens to the open SDK dialogs after a login is saved: close them all, step back one, or
 * leave them.
 */
public enum APJCloseType {
    CloseAll,
    Back,
    None
}
