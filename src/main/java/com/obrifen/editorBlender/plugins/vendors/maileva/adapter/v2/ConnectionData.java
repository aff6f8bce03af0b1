/*
 * Adds nothing: the constructor hands the five login values to the adapter's ConnectionData,
 * giving v2 code its own type with the same accessors.
 */
package com.obrifen.editorBlender.plugins.vendors.maileva.adapter.v2;

/**
 * Données de connexion aux API Maileva v2.
 */
public class ConnectionData extends com.obrifen.editorBlender.plugins.vendors.maileva.adapter.ConnectionData {

    public ConnectionData(String tokenUrl, String clientId, String clientSecret, String username, String pwd) {
        super(tokenUrl, clientId, clientSecret, username, pwd);
    }
}
