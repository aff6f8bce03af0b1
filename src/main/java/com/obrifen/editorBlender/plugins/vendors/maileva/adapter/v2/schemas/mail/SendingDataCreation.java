/*
 * Holds the sending fields shared by simple and registered mail, which Gson writes under the
 * snake_case names of their SerializedName annotations. Each fluent setter stores its value and
 * returns this so that calls chain. Because they return the base type, a subclass's own setter
 * must come first in a chain or be called on a variable of the subclass. Sender address lines are
 * set by their number through one method instead of one setter each.
 */
package com.obrifen.editorBlender.plugins.vendors.maileva.adapter.v2.schemas.mail;

import com.google.gson.annotations.SerializedName;
import com.obrifen.editorBlender.plugins.vendors.maileva.adapter.schemas.CountryCode;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Champs communs de la création d'un envoi (POST /sendings), courrier simple ou recommandé.
 */
public abstract class SendingDataCreation {

    /**
     * Every field starts as null; with Gson's default settings a null field is left out of the
     * JSON, so an option that is never set is not sent at all.
     */
    @SerializedName("name")
    protected String name;
    @SerializedName("custom_id")
    protected String customId;
    /**
     * Boxed Booleans give three states: null (not sent), true or false.
     */
    @SerializedName("color_printing")
    protected Boolean colorPrinting;
    @SerializedName("duplex_printing")
    protected Boolean duplexPrinting;
    @SerializedName("optional_address_sheet")
    protected Boolean optionalAddressSheet;
    @SerializedName("print_sender_address")
    protected Boolean printSenderAddress;
    @SerializedName("sender_address_line_1")
    protected String senderAddressLine1;
    @SerializedName("sender_address_line_2")
    protected String senderAddressLine2;
    @SerializedName("sender_address_line_3")
    protected String senderAddressLine3;
    @SerializedName("sender_address_line_4")
    protected String senderAddressLine4;
    @SerializedName("sender_address_line_5")
    protected String senderAddressLine5;
    @SerializedName("sender_address_line_6")
    protected String senderAddressLine6;
    @SerializedName("sender_country_code")
    protected CountryCode senderCountryCode;

    public SendingDataCreation name(String name) {
        this.name = name;
        return this;
    }

    public SendingDataCreation customId(String customId) {
        this.customId = customId;
        return this;
    }

    public SendingDataCreation colorPrinting(Boolean colorPrinting) {
        this.colorPrinting = colorPrinting;
        return this;
    }

    public SendingDataCreation duplexPrinting(Boolean duplexPrinting) {
        this.duplexPrinting = duplexPrinting;
        return this;
    }

    public SendingDataCreation optionalAddressSheet(Boolean optionalAddressSheet) {
        this.optionalAddressSheet = optionalAddressSheet;
        return this;
    }

    public SendingDataCreation printSenderAddress(Boolean printSenderAddress) {
        this.printSenderAddress = printSenderAddress;
        return this;
    }

    public SendingDataCreation senderCountryCode(CountryCode senderCountryCode) {
        this.senderCountryCode = senderCountryCode;
        return this;
    }

    /**
     * Ecrit une ligne de l'adresse de l'emetteur.
     * @param value la valeur de la ligne
     * @param line le numero de la ligne, de 1 a 6
     * @param skipEmpty ne rien ecrire si la valeur est vide
     */
    public SendingDataCreation setSenderAdresseLine(String value, int line, boolean skipEmpty) {
        if ( skipEmpty && (null == value || value.isEmpty()) ) return this;
        switch (line) {
            case 1: senderAddressLine1 = value; break;
            case 2: senderAddressLine2 = value; break;
            case 3: senderAddressLine3 = value; break;
            case 4: senderAddressLine4 = value; break;
            case 5: senderAddressLine5 = value; break;
            case 6: senderAddressLine6 = value; break;
            // A number outside 1 to 6, such as 0 or 7, changes no field; the call only logs a
            // warning and still returns this, so a chain goes on without an error.
            default:
                Logger.getLogger(this.getClass().getName()).log(Level.WARNING, "Sender address line out of range (1-6) : {0}", line);
        }
        return this;
    }
}
