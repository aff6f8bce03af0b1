/*
 * Write-only setters fill the two fields that Gson writes as "name" and "priority" in a document's
 * metadata.
 */
package com.obrifen.editorBlender.plugins.vendors.maileva.adapter.v2.schemas.mail;

import com.google.gson.annotations.SerializedName;

/**
 * Metadonnees d'un document ajoute a un envoi.
 */
public class SendingssendingIddocumentsMetadata {

    @SerializedName("name")
    protected String name;
    @SerializedName("priority")
    protected Integer priority;

    public void setName(String name) {
        this.name = name;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }
}
