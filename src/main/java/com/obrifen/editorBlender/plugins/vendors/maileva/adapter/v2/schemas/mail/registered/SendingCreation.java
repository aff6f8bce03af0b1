/*
 * Adds only acknowledgement_of_receipt to the shared fields; its setter returns SendingCreation,
 * so call it before base setters narrow the chain to SendingDataCreation.
 */
package com.obrifen.editorBlender.plugins.vendors.maileva.adapter.v2.schemas.mail.registered;

import com.google.gson.annotations.SerializedName;
import com.obrifen.editorBlender.plugins.vendors.maileva.adapter.v2.schemas.mail.SendingDataCreation;

/**
 * Creation d'un envoi recommande (API registered_mail/v2).
 */
public class SendingCreation extends SendingDataCreation {

    @SerializedName("acknowledgement_of_receipt")
    protected Boolean acknowledgementOfReceipt;

    public SendingCreation acknowledgementOfReceipt(Boolean acknowledgementOfReceipt) {
        this.acknowledgementOfReceipt = acknowledgementOfReceipt;
        return this;
    }
}
