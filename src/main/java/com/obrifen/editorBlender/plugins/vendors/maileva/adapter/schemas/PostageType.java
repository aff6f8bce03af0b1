/*
 * Lists the three postage speeds; getValue returns for each an upper-case string equal to its
 * constant name.
 */
package com.obrifen.editorBlender.plugins.vendors.maileva.adapter.schemas;

/**
 * Type d'affranchissement d'un envoi simple.
 */
public enum PostageType {
    FAST("FAST"),
    URGENT("URGENT"),
    ECONOMIC("ECONOMIC");

    private final String value;

    PostageType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
