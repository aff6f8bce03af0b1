package com.obrifen.editorBlender.plugins.vendors.maileva.adapter.v2.schemas.mail;

import com.google.gson.annotations.SerializedName;
import com.obrifen.editorBlender.plugins.vendors.maileva.adapter.schemas.CountryCode;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Champs communs de l'ajout d'un destinataire a un envoi (POST /sendings/{id}/recipients).
 */
public abstract class RecipientDataCreation {

    @SerializedName("custom_id")
    protected String customId;
    @SerializedName("address_line_1")
    protected String addressLine1;
    @SerializedName("address_line_2")
    protected String addressLine2;
    @SerializedName("address_line_3")
    protected String addressLine3;
    @SerializedName("address_line_4")
    protected String addressLine4;
    @SerializedName("address_line_5")
    protected String addressLine5;
    @SerializedName("address_line_6")
    protected String addressLine6;
    @SerializedName("country_code")
    protected CountryCode countryCode;

    public RecipientDataCreation customId(String customId) {
        this.customId = customId;
        return this;
    }

    public RecipientDataCreation countryCode(CountryCode countryCode) {
        this.countryCode = countryCode;
        return this;
    }

    /**
     * Ecrit une ligne de l'adresse du destinataire.
     * @param value la valeur de la ligne
     * @param line le numero de la ligne, de 1 a 6
     * @param skipEmpty ne rien ecrire si la valeur est vide
     */
    public RecipientDataCreation setAddressLine(String value, int line, boolean skipEmpty) {
        if ( skipEmpty && (null == value || value.isEmpty()) ) return this;
        switch (line) {
            case 1: addressLine1 = value; break;
            case 2: addressLine2 = value; break;
            case 3: addressLine3 = value; break;
            case 4: addressLine4 = value; break;
            case 5: addressLine5 = value; break;
            case 6: addressLine6 = value; break;
            default:
                Logger.getLogger(this.getClass().getName()).log(Level.WARNING, "Recipient address line out of range (1-6) : {0}", line);
        }
        return this;
    }
}
