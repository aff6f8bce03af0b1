/*
 * Gson fills the only field, id, from the answer's "id" key; getId returns null when the answer
 * had none.
 */
package com.obrifen.editorBlender.plugins.vendors.maileva.adapter.v2.schemas.mail;

import com.google.gson.annotations.SerializedName;

/**
 * Reponse a l'ajout d'un destinataire.
 */
public class RecipientDataResponse {

    @SerializedName("id")
    protected String id;

    public String getId() {
        return id;
    }
}
