/*
 * Lists the ways a back action can be handled; each constant holds a matching string value.
 */
package com.webank.mbank.ccs.handler;

public enum BackType {
    back("back"),
    close("close"),
    by_h5("by_h5"),
    hidden("hidden")
    ;

    private String value;

    BackType(String value) {
        this.value = value;
    }
}
