package com.obrifen.editorBlender.plugins.vendors.maileva.adapter.v2.schemas.mail;

import com.google.gson.annotations.SerializedName;

/**
 * Reponse a la creation d'un envoi.
 */
public class SendingDataResponse {

    @SerializedName("id")
    protected String id;

    public String getId() {
        return id;
    }
}
