/*
 * Carries the five values an OAuth2 password-grant login needs: token endpoint URL, client id,
 * client secret, account user name and password. Each has a getter and a setter, and none of them
 * checks its value, so null or empty strings pass through unchanged. The nested enum offers
 * ready-made instances. SANDBOX takes its URL from RestClient.Endpoints.SANDBOX_CONNECT_V2 and
 * sets the four credentials to empty strings, which a caller replaces through the setters.
 */
package com.obrifen.editorBlender.plugins.vendors.maileva.adapter;

import com.obrifen.editorBlender.plugins.vendors.maileva.adapter.v2.RestClient;

/**
 * Données de connexion au serveur d'authentification Maileva (OAuth2, "password grant").
 */
public class ConnectionData {

    protected String tokenUrl;
    protected String clientId;
    protected String clientSecret;
    protected String username;
    protected String pwd;

    public ConnectionData(String tokenUrl, String clientId, String clientSecret, String username, String pwd) {
        this.tokenUrl = tokenUrl;
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.username = username;
        this.pwd = pwd;
    }

    public String getTokenUrl() {
        return tokenUrl;
    }

    public void setTokenUrl(String tokenUrl) {
        this.tokenUrl = tokenUrl;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public void setClientSecret(String clientSecret) {
        this.clientSecret = clientSecret;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public static enum PredefinedConnexionData {
        // bac à sable : les identifiants du compte ne sont pas connus ici, ils viennent de la config
        SANDBOX(new ConnectionData(RestClient.Endpoints.SANDBOX_CONNECT_V2.url, "", "", "", ""));

        /**
         * There is one object per constant, shared by every reader, so a setter called on
         * SANDBOX.connexionData changes it for all later users in the same process.
         */
        public final ConnectionData connexionData;

        PredefinedConnexionData(ConnectionData connexionData) {
            this.connexionData = connexionData;
        }
    }
}
