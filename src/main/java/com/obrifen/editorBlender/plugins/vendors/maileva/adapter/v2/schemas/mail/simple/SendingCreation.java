/*
 * Adds the simple-mail options to the shared sending fields. Most of its setters return void; only
 * notificationTreatUndeliveredMail returns this, so these options are set as separate statements
 * rather than chained after the base setters.
 */
package com.obrifen.editorBlender.plugins.vendors.maileva.adapter.v2.schemas.mail.simple;

import com.google.gson.annotations.SerializedName;
import com.obrifen.editorBlender.plugins.vendors.maileva.adapter.schemas.ArchivingDurationEnum;
import com.obrifen.editorBlender.plugins.vendors.maileva.adapter.schemas.PostageType;
import com.obrifen.editorBlender.plugins.vendors.maileva.adapter.v2.schemas.mail.SendingDataCreation;

import java.util.List;

/**
 * Creation d'un envoi de courrier simple (API mail/v2).
 */
public class SendingCreation extends SendingDataCreation {

    @SerializedName("with_health_data")
    protected Boolean withHealthData;
    // envoye en nombre d'annees
    @SerializedName("archiving_duration")
    protected Integer archivingDuration;
    @SerializedName("treat_undelivered_mail")
    protected Boolean treatUndeliveredMail;
    /**
     * The list is stored as passed, so changes made to it later still show when the sending is
     * serialized.
     */
    @SerializedName("notification_treat_undelivered_mail")
    protected List<String> notificationTreatUndeliveredMail;
    @SerializedName("postage_type")
    protected PostageType postageType;

    public void setWithHealthData(Boolean withHealthData) {
        this.withHealthData = withHealthData;
    }

    /**
     * Stores only the number of years: NUMBER_6 is sent as archiving_duration 6. A null argument
     * throws a NullPointerException at getValue, so the field cannot be cleared once it has been
     * set.
     */
    public void setArchivingDuration(ArchivingDurationEnum archivingDuration) {
        this.archivingDuration = archivingDuration.getValue();
    }

    public void setTreatUndeliveredMail(Boolean treatUndeliveredMail) {
        this.treatUndeliveredMail = treatUndeliveredMail;
    }

    public SendingCreation notificationTreatUndeliveredMail(List<String> notificationTreatUndeliveredMail) {
        this.notificationTreatUndeliveredMail = notificationTreatUndeliveredMail;
        return this;
    }

    public void setPostageType(PostageType postageType) {
        this.postageType = postageType;
    }
}
