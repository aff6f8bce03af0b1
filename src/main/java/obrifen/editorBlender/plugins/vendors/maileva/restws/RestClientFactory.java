/*
 * Builds the request objects a REST client needs for one kind of mail send. Each concrete subclass
 * returns a fixed class map and a sandbox or production endpoint, and creates sending, recipient
 * and document-body objects from the merged data, output file and config. The three simple-letter
 * subclasses share the setup in Letter, which sets health data, archiving duration and
 * undelivered-mail handling, and then each sets its own postage type. The registered-letter
 * subclass builds registered-mail schema types and sets acknowledgement of receipt on its sending
 * object. No factory holds fields, so each call builds new objects.
 */
package obrifen.editorBlender.plugins.vendors.maileva.restws;

import amo.common.config.AbstractConfig;
import amo.editor.blender.model.MergingData;

import com.obrifen.editorBlender.plugins.vendors.maileva.adapter.schemas.ArchivingDurationEnum;
import com.obrifen.editorBlender.plugins.vendors.maileva.adapter.schemas.PostageType;
import com.obrifen.editorBlender.plugins.vendors.maileva.adapter.v2.RestClient;
import com.obrifen.editorBlender.plugins.vendors.maileva.adapter.v2.schemas.mail.RecipientDataCreation;
import com.obrifen.editorBlender.plugins.vendors.maileva.adapter.v2.schemas.mail.SendingDataCreation;
import com.obrifen.editorBlender.plugins.vendors.maileva.adapter.v2.schemas.mail.SendingIdDocumentsBodyData;
import com.obrifen.editorBlender.plugins.vendors.maileva.adapter.v2.schemas.mail.registered.RecipientCreation;
import com.obrifen.editorBlender.plugins.vendors.maileva.adapter.v2.schemas.mail.registered.SendingCreation;
import com.obrifen.editorBlender.plugins.vendors.maileva.adapter.v2.schemas.mail.registered.SendingIdDocumentsBody;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Subclasses supply one matching set of schema objects, class map and endpoint per mail product,
 * so a caller can pick a factory and use all of its methods together.
 */
public abstract class RestClientFactory {

    /**
     * Each subclass returns a constant: the simple letters all return SIMPLE_LETTER and the
     * registered letter returns REGISTERED_LETTER.
     */
    abstract RestClient.ClassesMap getClassMap();

    abstract SendingDataCreation getSendingDataCreation(MergingData pdata, File outFile, AbstractConfig config);

    abstract RecipientDataCreation getRecipientDataCreation(MergingData pdata, File outFile, AbstractConfig config);

    abstract SendingIdDocumentsBodyData getSendingIdDocumentsBodyData(MergingData pdata, File outFile, AbstractConfig config);

    /**
     * The flag picks between the sandbox and the production URL of the same API family.
     */
    abstract String getDefaulApiEndPoint(boolean sandbox);

    /**
     * Holds the sending setup shared by the fast, urgent and economic letters, which differ only
     * in postage type.
     */
    static abstract class Letter extends RestClientFactory {

        /**
         * Mutates the given sending object in place and returns nothing, so callers must pass the
         * object they will send afterwards; pdata and outFile are not read here.
         */
        void appendCommonSendingPreoperties(com.obrifen.editorBlender.plugins.vendors.maileva.adapter.v2.schemas.mail.simple.SendingCreation sendingDataCreation, MergingData pdata, File outFile, AbstractConfig config) {
            
            // Health data is set to false for every simple letter, whatever the config says.
            sendingDataCreation.setWithHealthData(false);

            // Archiving Duration
            ArchivingDurationEnum archivingDuration = null;

            // An absent key yields "0", so the parse below runs; only an explicitly empty value
            // skips it and leaves the archiving duration unset.
            String archivingDurationStr = config.getValue(DataConsumer.CONFIG_KEYS.PRINT_OPT_ARCHIVING_DURATION.val, "0");
            if (!archivingDurationStr.isEmpty()){
                try{
                    // Integer.valueOf throws NumberFormatException, which extends
                    // IllegalArgumentException, so a value such as "abc" is caught here as well
                    // and falls back to NUMBER_0 with a warning.
                    archivingDuration = ArchivingDurationEnum.fromValue(Integer.valueOf(archivingDurationStr));
                }catch (IllegalArgumentException ex){
                    sendingDataCreation.setArchivingDuration(ArchivingDurationEnum.NUMBER_0);
                    Logger.getLogger(RestClient.class.getName()).log(Level.WARNING, "Archiving fail to parse archving duration : {0}", ex.getMessage());
                }
            }
            // After a caught exception archivingDuration stays null, so this guard keeps the
            // NUMBER_0 fallback instead of overwriting it.
            if (null != archivingDuration){
                sendingDataCreation.setArchivingDuration(archivingDuration);
            }
            
            // Every value under the PND key is taken as an email address to notify about
            // undelivered mail.
            Iterator<String> pnDList = config.getAsIterator(DataConsumer.CONFIG_KEYS.PRINT_OPT_PND.val);
            // With at least one address, the whole iterator is copied into a list, and the
            // treat-undelivered flag is set to true only together with that list; with none the
            // flag is set to false.
            if( pnDList.hasNext() ){
                final ArrayList<String> emails = new ArrayList<>();
                pnDList.forEachRemaining(emails::add);
                sendingDataCreation.notificationTreatUndeliveredMail(emails);
                sendingDataCreation.setTreatUndeliveredMail(Boolean.TRUE);
            }else{
                sendingDataCreation.setTreatUndeliveredMail(Boolean.FALSE);
            }
            
        }

    }

    /**
     * Simple letter sent with FAST postage.
     */
    public static class FastLetter extends Letter {

        @Override
        com.obrifen.editorBlender.plugins.vendors.maileva.adapter.v2.schemas.mail.simple.SendingCreation getSendingDataCreation(MergingData pdata, File outFile, AbstractConfig config) {

            com.obrifen.editorBlender.plugins.vendors.maileva.adapter.v2.schemas.mail.simple.SendingCreation sendingDataCreation = new com.obrifen.editorBlender.plugins.vendors.maileva.adapter.v2.schemas.mail.simple.SendingCreation();
            
            // Shared settings are applied first, and the postage type is set on the same object
            // afterwards.
            appendCommonSendingPreoperties(sendingDataCreation, pdata, outFile, config);
            
            // postage Type
            sendingDataCreation.setPostageType(PostageType.FAST);


            return sendingDataCreation;
        }

        @Override
        RestClient.ClassesMap getClassMap() {
            // Shares the simple-letter class map with the urgent and economic letters.
            return RestClient.ClassesMap.SIMPLE_LETTER;
        }

        @Override
        com.obrifen.editorBlender.plugins.vendors.maileva.adapter.v2.schemas.mail.simple.RecipientCreation getRecipientDataCreation(MergingData pdata, File outFile, AbstractConfig config) {
            // No address to set
            return new com.obrifen.editorBlender.plugins.vendors.maileva.adapter.v2.schemas.mail.simple.RecipientCreation();
        }

        @Override
        com.obrifen.editorBlender.plugins.vendors.maileva.adapter.v2.schemas.mail.simple.SendingIdDocumentsBody getSendingIdDocumentsBodyData(MergingData pdata, File outFile, AbstractConfig config) {
            // No field to set
            return new com.obrifen.editorBlender.plugins.vendors.maileva.adapter.v2.schemas.mail.simple.SendingIdDocumentsBody();
        }

        @Override
        String getDefaulApiEndPoint(boolean sandbox) {
            // For example, sandbox true returns the URL of SANDBOX_API_V2_SIMPLE_MAIL and false
            // returns PRODUCTION_API_V2_SIMPLE_MAIL.
            return sandbox?RestClient.Endpoints.SANDBOX_API_V2_SIMPLE_MAIL.url:RestClient.Endpoints.PRODUCTION_API_V2_SIMPLE_MAIL.url;
        }
        
    }

    /**
     * Simple letter sent with URGENT postage; apart from that it builds the same objects and
     * endpoint as FastLetter.
     */
    public static class UrgentLetter extends Letter {

        @Override
        com.obrifen.editorBlender.plugins.vendors.maileva.adapter.v2.schemas.mail.simple.SendingCreation getSendingDataCreation(MergingData pdata, File outFile, AbstractConfig config) {
            com.obrifen.editorBlender.plugins.vendors.maileva.adapter.v2.schemas.mail.simple.SendingCreation sendingDataCreation = new com.obrifen.editorBlender.plugins.vendors.maileva.adapter.v2.schemas.mail.simple.SendingCreation();
            
            // Applies the archiving, health-data and undelivered-mail settings before the postage
            // type.
            appendCommonSendingPreoperties(sendingDataCreation, pdata, outFile, config);
            
            // postage type
            sendingDataCreation.setPostageType(PostageType.URGENT);

            return sendingDataCreation;
        }

        @Override
        RestClient.ClassesMap getClassMap() {
            return RestClient.ClassesMap.SIMPLE_LETTER;
        }

        @Override
        com.obrifen.editorBlender.plugins.vendors.maileva.adapter.v2.schemas.mail.simple.RecipientCreation getRecipientDataCreation(MergingData pdata, File outFile, AbstractConfig config) {
            // No address to set
            return new com.obrifen.editorBlender.plugins.vendors.maileva.adapter.v2.schemas.mail.simple.RecipientCreation();
        }

        @Override
        com.obrifen.editorBlender.plugins.vendors.maileva.adapter.v2.schemas.mail.simple.SendingIdDocumentsBody getSendingIdDocumentsBodyData(MergingData pdata, File outFile, AbstractConfig config) {
            // No field to set
            return new com.obrifen.editorBlender.plugins.vendors.maileva.adapter.v2.schemas.mail.simple.SendingIdDocumentsBody();
        }

        @Override
        String getDefaulApiEndPoint(boolean sandbox) {
            // Uses the same simple-mail endpoints as the other Letter subclasses.
            return sandbox?RestClient.Endpoints.SANDBOX_API_V2_SIMPLE_MAIL.url:RestClient.Endpoints.PRODUCTION_API_V2_SIMPLE_MAIL.url;
        }
        
    }

    /**
     * Simple letter sent with ECONOMIC postage; apart from that it builds the same objects and
     * endpoint as FastLetter.
     */
    public static class EconomicLetter extends Letter {

        @Override
        com.obrifen.editorBlender.plugins.vendors.maileva.adapter.v2.schemas.mail.simple.SendingCreation getSendingDataCreation(MergingData pdata, File outFile, AbstractConfig config) {
            com.obrifen.editorBlender.plugins.vendors.maileva.adapter.v2.schemas.mail.simple.SendingCreation sendingDataCreation = new com.obrifen.editorBlender.plugins.vendors.maileva.adapter.v2.schemas.mail.simple.SendingCreation();
            
            // Applies the archiving, health-data and undelivered-mail settings before the postage
            // type.
            appendCommonSendingPreoperties(sendingDataCreation, pdata, outFile, config);
            
            // postage Type
            sendingDataCreation.setPostageType(PostageType.ECONOMIC);

            return sendingDataCreation;
        }

        @Override
        RestClient.ClassesMap getClassMap() {
            return RestClient.ClassesMap.SIMPLE_LETTER;
        }

        @Override
        com.obrifen.editorBlender.plugins.vendors.maileva.adapter.v2.schemas.mail.simple.RecipientCreation getRecipientDataCreation(MergingData pdata, File outFile, AbstractConfig config) {
            // No address to set
            return new com.obrifen.editorBlender.plugins.vendors.maileva.adapter.v2.schemas.mail.simple.RecipientCreation();
        }

        @Override
        com.obrifen.editorBlender.plugins.vendors.maileva.adapter.v2.schemas.mail.simple.SendingIdDocumentsBody getSendingIdDocumentsBodyData(MergingData pdata, File outFile, AbstractConfig config) {
            // No field to set
            return new com.obrifen.editorBlender.plugins.vendors.maileva.adapter.v2.schemas.mail.simple.SendingIdDocumentsBody();
        }

        @Override
        String getDefaulApiEndPoint(boolean sandbox) {
            // Uses the same simple-mail endpoints as the other Letter subclasses.
            return sandbox?RestClient.Endpoints.SANDBOX_API_V2_SIMPLE_MAIL.url:RestClient.Endpoints.PRODUCTION_API_V2_SIMPLE_MAIL.url;
        }
        
    }

    /**
     * Extends RestClientFactory directly rather than Letter, so none of the archiving, health-data
     * or undelivered-mail settings are applied to registered letters.
     */
    public static class RegisteredLetter extends RestClientFactory {

        @Override
        RestClient.ClassesMap getClassMap() {
            // Selects the registered-letter mapping so the client pairs these registered schema
            // types with each other.
            return RestClient.ClassesMap.REGISTERED_LETTER;
        }

        @Override
        SendingCreation getSendingDataCreation(MergingData pdata, File outFile, AbstractConfig config) {
            // Built from the registered schema package; config, pdata and outFile are not read, so
            // every registered sending gets the same settings.
            final SendingCreation sendingDataCreation = new SendingCreation();
            // Always ask for acknowledgement of receipt
            sendingDataCreation.acknowledgementOfReceipt(Boolean.TRUE);
            return sendingDataCreation;
        }

        @Override
        com.obrifen.editorBlender.plugins.vendors.maileva.adapter.v2.schemas.mail.registered.RecipientCreation getRecipientDataCreation(MergingData pdata, File outFile, AbstractConfig config) {
            // Returns an empty registered recipient object with no address filled in.
            return new com.obrifen.editorBlender.plugins.vendors.maileva.adapter.v2.schemas.mail.registered.RecipientCreation();
        }

        @Override
        SendingIdDocumentsBody getSendingIdDocumentsBodyData(MergingData pdata, File outFile, AbstractConfig config) {
            // No field to set
            return new SendingIdDocumentsBody();
        }

        @Override
        String getDefaulApiEndPoint(boolean sandbox) {
            // For example, sandbox true returns the URL of SANDBOX_API_V2_REGISTERED_MAIL and
            // false returns PRODUCTION_API_V2_REGISTERED_MAIL, never the simple-mail endpoints.
            return sandbox?RestClient.Endpoints.SANDBOX_API_V2_REGISTERED_MAIL.url:RestClient.Endpoints.PRODUCTION_API_V2_REGISTERED_MAIL.url;
        }
    }

}
