/*
 * Sends each merged document to a remote postal mailing REST service, then hands it on to the next
 * consumer in a chain. setConsumed drives sendDocument, which gets a token, creates a sending
 * whose name and sender address come from XPath lookups in the data's XML file, adds a recipient
 * built the same way, uploads the output file and submits the sending. init, which setConfig
 * calls, reads the configuration: it builds the REST client, picks one of the PREDEFINED_FORMATS
 * (which supplies the request factories and the default API endpoint) and sets the print flags.
 * The XPath expressions, XML parser and transformer are created on first use and cached in fields,
 * so one instance reuses them for every document. A failed send is recorded by appending error
 * variables to the data's XML file.
 */
package obrifen.editorBlender.plugins.vendors.maileva.restws;

import amo.common.config.AbstractConfig;
import amo.editor.blender.model.ChainedDataConsumers;
import amo.editor.blender.model.DataConsumers;
import amo.editor.blender.model.EmptyDataConsumers;
import amo.editor.blender.model.ListConsumers;
import amo.editor.blender.model.MergingConfigurable;
import amo.editor.blender.model.MergingData;
import amo.editor.blender.model.MergingFactoryEnv;
import amo.editor.blender.model.MergingFactoryInterface;
import amo.editor.blender.model.MergingList;
import amo.editor.blender.model.XmlDataParser;

import com.obrifen.editorBlender.plugins.vendors.maileva.adapter.ApiException;
import com.obrifen.editorBlender.plugins.vendors.maileva.adapter.ConnectionData;
import com.obrifen.editorBlender.plugins.vendors.maileva.adapter.schemas.CountryCode;
import com.obrifen.editorBlender.plugins.vendors.maileva.adapter.schemas.PostageType;
import com.obrifen.editorBlender.plugins.vendors.maileva.adapter.v2.RestClient;
import com.obrifen.editorBlender.plugins.vendors.maileva.adapter.v2.schemas.mail.DocumentResponseData;
import com.obrifen.editorBlender.plugins.vendors.maileva.adapter.v2.schemas.mail.RecipientDataCreation;
import com.obrifen.editorBlender.plugins.vendors.maileva.adapter.v2.schemas.mail.RecipientDataResponse;
import com.obrifen.editorBlender.plugins.vendors.maileva.adapter.v2.schemas.mail.SendingDataCreation;
import com.obrifen.editorBlender.plugins.vendors.maileva.adapter.v2.schemas.mail.SendingDataResponse;
import com.obrifen.editorBlender.plugins.vendors.maileva.adapter.v2.schemas.mail.SendingssendingIddocumentsMetadata;
import com.obrifen.editorBlender.plugins.vendors.maileva.adapter.v2.schemas.mail.simple.SendingIdDocumentsBody;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * One link in a consumer chain: both single documents and lists end up at followingDataConsumer,
 * whatever happens here.
 */
public class DataConsumer implements ChainedDataConsumers,ListConsumers,MergingConfigurable,MergingFactoryEnv {
    
    /**
     * REST client used by every call of sendDocument; init creates it through factoryClient only
     * while it is null, so a client injected with setMailevaRestclient before setConfig is kept.
     */
    protected RestClient mailevaRestclient;
    /**
     * Source of every read...ConfValue helper; while it is null those helpers return their
     * defaults and factoryClient returns null.
     */
    protected AbstractConfig config;
    /**
     * Next consumer in the chain; it starts as an EmptyDataConsumers so both setConsumed methods
     * always have somewhere to forward to.
     */
    protected DataConsumers followingDataConsumer = new EmptyDataConsumers();
    /**
     * Shared factory from which each lazy expression getter creates a fresh XPath to compile its
     * expression.
     */
    protected XPathFactory xPathFactory;
    /**
     * Compiled XPath caches, one per VAR_XPATH constant; each stays null until its getter first
     * runs and can be replaced through its setter.
     */
    protected XPathExpression recipientAdrSocExpr;
    protected XPathExpression recipientAdrDesExpr;
    protected XPathExpression recipientAdrLnsExpr;
    protected XPathExpression recipientAdrCpVilleExpr;
    protected XPathExpression recipientAdrPaysExpr;
    protected XPathExpression recipientAdrCodePaysExpr;
    protected XPathExpression senderEnttAdrCdePaysExpr;
    protected XPathExpression senderEnttAdrNameExpr;
    protected XPathExpression senderEnttAdrFormExpr;
    protected XPathExpression senderEnttAdrLine1Expr;
    protected XPathExpression senderEnttAdrLine2Expr;
    protected XPathExpression senderEnttAdrLine3Expr;
    protected XPathExpression senderEnttAdrLine4Expr;
    protected XPathExpression senderEnttAdrZipCodeExpr;
    protected XPathExpression senderEnttAdrCityExpr;
    protected XPathExpression senderEnttAdrCountryExpr;
    protected XPathExpression modelRefExpr;
    protected XPathExpression eventIdExpr;
    /**
     * Parser objects built on first use; docBuilder is reused for every parse, including the one
     * in appendError, which fills it directly if it is still null.
     */
    protected DocumentBuilderFactory builderFactory;
    protected DocumentBuilder docBuilder;
    protected TransformerFactory transformerFactory;
    protected XmlDataParser dataParser;
    protected MergingFactoryInterface mergingFactory;


    /**
     * An empty string means not configured: getUsedApiEndPoint and getUsedTokenEndPoint then fall
     * back to the defaults of the current mode.
     */
    protected String apiEndPoint = "";
    protected String tokenEndPoint = "";
    /**
     * Credentials filled by factoryClient from the config, or from the predefined sandbox
     * connection data when sandbox mode is on and a configured value is empty.
     */
    protected String clientId = "";
    protected String clientSecret = "";
    protected String pwd = "";
    protected String username = "";
    /**
     * Print options; init overwrites them from the chosen format or from individual config keys,
     * and newSending copies them into each sending.
     */
    protected boolean printModeColor = false;
    protected boolean printModeDuplex = false;
    protected boolean printAddressSheet = false;
    protected boolean printSenderAddress = false;
    /**
     * Set only in init's individual-arguments branch, where it selects the letter family of
     * shortPrintFormat.
     */
    protected PostageType postageType = PostageType.ECONOMIC;
    /**
     * Changed only through the setSendboxMode overloads, each of which also resets tokenEndPoint.
     */
    protected boolean sendboxMode = false;
    

     /**
     * Get the following {@link DataConsumers} tu feed after post operation
     * @return the the following {@link DataConsumers}
     */
    public DataConsumers getFollowingDataConsumer() {
        // Puts the empty terminator back if a caller set null, so callers never need a null check.
        if ( null == followingDataConsumer )    followingDataConsumer = new EmptyDataConsumers();
        return followingDataConsumer;
    }

    /**
     * Add a {@link DataConsumers} to feed after consumption of a new {@link MergingData}.
     * Typically, those one would be a {@link DataConsumer}
     * @param followingDataConsumer the {@link DataConsumers} collector to pass the{@link MergingData} to
     */
    public void setFollowingDataConsumer(DataConsumers followingDataConsumer) {
        this.followingDataConsumer = followingDataConsumer;
    }

    /**
     * Entry point for one document: the next consumer is always called, so the chain carries on
     * whether or not the send worked.
     */
    public boolean setConsumed(MergingData data, File outputFile, boolean isConsumed) {
        // A document that an earlier step already failed is not sent at all; it goes straight on
        // with its false flag.
        if ( !isConsumed ) return getFollowingDataConsumer().setConsumed(data,outputFile,isConsumed);
        try {
            sendDocument(data,outputFile);
        } catch(Exception ex){
            // Any exception from the remote sequence, including a null pointer caused by missing
            // data, only flips the flag; it is printed to standard error and logged, and nothing
            // is rethrown.
            isConsumed = false;
            System.err.println(ex.getMessage());
            Logger.getLogger(this.getClass().getName())
            .log(Level.SEVERE,"Error occured when sending documemt : {0}",ex.getMessage());
        }
        // Runs only after a failed send, so the XML file gains the error variables once for each
        // failed document before the next consumer sees it.
        if ( !isConsumed ) appendError(data, "Maileva plugin error when sending document");
        return getFollowingDataConsumer().setConsumed(data,outputFile,isConsumed);
    }
    
    
    /**
     * Builds the sending request from the data's XML. The current format's factory creates the
     * base object, then the name, custom id, sender address lines and sender country are filled
     * in. shortPrintFormat must already be set, which init does. A parse or XPath compile failure
     * becomes an ApiException, while an unknown country code falls back to FR.
     */
    protected SendingDataCreation buildSendingCreation(MergingData data, File outputFile)  throws ApiException {
        Logger.getLogger(this.getClass().getName())
                .log(Level.FINEST, "construction d'un SendingCreation");
        // The concrete request type and its preset values come from the factory of the current
        // format, so a registered-letter format and an economic one start from different objects.
        SendingDataCreation sendingCreation = shortPrintFormat.restClientFactory.getSendingDataCreation(data, outputFile, config);
        XmlDataParser xmlDataParser = getDataParser(data);
        try {
            // The data XML is parsed again for every document, with the shared docBuilder.
            Document inpuXmlDataDoc = getDocBuilder().parse(data.getXmlFile());

            // Obtention du nom du model ayant servit a la generation du document
            // utile pour nomer l'envoi maileva
            Node modelRefNode = xmlDataParser.findNode(inpuXmlDataDoc, getModelRefExpr());
            // On incluse aussi la référence de l'opération ayant généré le document
            // pour faciliter les recherches / rapprochements
            Node eventIdNode = xmlDataParser.findNode(inpuXmlDataDoc, getEventIdExpr());
            // En théorie, on devrai pas avoir besoin de tester "null !=  modelRefNode" mais...
            if (null != modelRefNode) {
                // The node value of the text node matched by the model reference expression names
                // the sending.
                sendingCreation.name(modelRefNode.getNodeValue());
            } else {
                // Fixed fallback name used when the data has no model reference variable.
                sendingCreation.name("Obrifen - Cash&Credit");
            }
            if (null != eventIdNode) {
                    // The event id is optional; without it no custom id is set.
                    sendingCreation.customId(eventIdNode.getNodeValue());
            }
            // remplissage des 7 première ligne de l'adresse de l'emeteur
            XPathExpression[][] fixedAddrLnesExprList = {
                null,
                {getSenderEnttAdrNameExpr(), getSenderEnttAdrFormExpr()},
                null, // l'adresse ligne 1 viens ensuite
                null, // l'adresse ligne 2 viens ensuite
                null, // l'adresse ligne 3 viens ensuite
                null, // l'adresse ligne 4 viens ensuite
                {getSenderEnttAdrZipCodeExpr(), getSenderEnttAdrCityExpr()}
            };
            // Index 0 and the null rows are skipped, so only rows 1 and 6 are written here: row 1
            // joins the entity name and its short legal form, row 6 joins zip code and city. Each
            // present, non-empty value is followed by a space and the result is trimmed, so
            // "75001" and "PARIS" give "75001 PARIS" at row 6. When both values are missing the
            // row is still written, as an empty string.
            for (int ix = 1; ix < fixedAddrLnesExprList.length; ix++) {
                XPathExpression[] lineExpList = fixedAddrLnesExprList[ix];
                if (null == lineExpList) {
                    continue;
                }
                StringBuilder adrLine = new StringBuilder();
                for (XPathExpression xexpr : lineExpList) {
                    Node node = xmlDataParser.findNode(inpuXmlDataDoc, xexpr);
                    if (null == node) {
                        continue;
                    }
                    String value = node.getNodeValue();
                    // An empty text value adds nothing, so no double space appears when one of the
                    // two parts is missing.
                    if (value.length() == 0) continue;
                    adrLine.append(value).append(" ");
                }
                sendingCreation.setSenderAdresseLine(adrLine.toString().trim(), ix, false);
            }
            XPathExpression[] adrLinesxExprList = {
                getSenderEnttAdrLine1Expr(),
                getSenderEnttAdrLine2Expr(),
                getSenderEnttAdrLine3Expr(),
                getSenderEnttAdrLine4Expr()
            };
            int ligneNo = 3;
            for (XPathExpression xexpr : adrLinesxExprList) {
                // Stops once rows 3, 4 and 5 are filled, when ligneNo is 6.
                if ( ligneNo > 5) break;
                Node node = xmlDataParser.findNode(inpuXmlDataDoc, xexpr);
                if (null == node) {
                    continue;
                }
                String value = node.getNodeValue();
                if (value.length() == 0) continue;
                sendingCreation.setSenderAdresseLine(value,ligneNo++,true);
            }
            /*
            Ecriture du code pays d'emission
            valeur attendu code iso 3166-alpha2, par exemple "FR"
            */
            Logger.getLogger(this.getClass().getName()).log(Level.FINEST,"Obtention du code pays emetteur");
            Node countrycodeNode = xmlDataParser.findNode(inpuXmlDataDoc, getSenderEnttAdrCdePaysExpr());
            // With no sender country variable the default FR is set and the request returned at
            // once; the request is the same object the final return would give.
            if ( null == countrycodeNode ) {
                Logger.getLogger(this.getClass().getName()).log(Level.INFO,"noeud code pays emetteur vide, utilisation de la valeur par défaut");
                sendingCreation.senderCountryCode(CountryCode.FR);
                return sendingCreation;
            }
            String countrycode = countrycodeNode.getNodeValue();
            Logger.getLogger(this.getClass().getName()).log(Level.FINEST,"Code pays emetteut : {0}",countrycode);
            // fromValue throws IllegalArgumentException for a code it does not know; the catch
            // below then sets FR instead.
            sendingCreation.senderCountryCode(CountryCode.fromValue(countrycode));    
        } catch (InstantiationException | SAXException | IOException  ex) {
            Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, "Error occured when creating a new SendingCreation : {0}", ex.getMessage());
            throw new ApiException("Error occured when creating a new SendingCreation", ex);
        } catch ( IllegalArgumentException ex){
            Logger.getLogger(this.getClass().getName()).log(Level.WARNING, "Invalid emitter country code : {0}", ex.getMessage());
            sendingCreation.senderCountryCode(CountryCode.FR);
        }
        return sendingCreation;
    }
    
    /**
     * Adds the global print flags to the built request and posts it; the returned response carries
     * the id that addRecipient, addDocument and submit all need.
     */
    protected SendingDataResponse  newSending(MergingData data,File outputFile) throws ApiException{
        Logger.getLogger(this.getClass().getName())
                .log(Level.FINEST, "Obtention d'un nouvelle id d'envoi");
        // The four flags are chained onto the request after buildSendingCreation, so their values
        // always come from this instance's fields as set by init.
        SendingDataCreation sendingCreation = buildSendingCreation(data, outputFile);
        // ajout des paramètres généraux
        sendingCreation.colorPrinting(printModeColor)
                .duplexPrinting(printModeDuplex)
                .optionalAddressSheet (printAddressSheet)
                .printSenderAddress(printSenderAddress);
        // Obtention du sens ID
        SendingDataResponse sendingResponse = mailevaRestclient.sendings(sendingCreation);
        Logger.getLogger(this.getClass().getName())
                .log(Level.FINEST, "Nouvelle id d'envoi : {0}", sendingResponse.  getId());
        return sendingResponse;
    }
    
    /**
     * Prefers the parser held by a file-based MergingData, so lookups use that data's own parser;
     * any other MergingData falls back to the shared parser created on first use.
     */
    public XmlDataParser getDataParser(MergingData data){
        if ( data instanceof amo.editor.blender.model.file.MergingData )
        return ((amo.editor.blender.model.file.MergingData)data).getDataParser();
        else
        return getDataParser();
    }
     
    public XmlDataParser getDataParser(){
        // Created once and shared by every document that has no parser of its own.
        if ( null == dataParser ) dataParser = new XmlDataParser ();
        return dataParser;
    }

    public void setDataParser(XmlDataParser dataParser) {
        this.dataParser = dataParser;
    }

    /**
     * Builds the recipient request from the data's XML. The custom id is the document id; company,
     * individual name and zip with city go to fixed indexes; up to three free lines follow; the
     * country code defaults to FR when missing or invalid.
     */
    protected RecipientDataCreation buildRecipientCreation(MergingData data, File outputFile) throws ApiException {
        Logger.getLogger(this.getClass().getName())
                .log(Level.FINEST, "construction d'un RecipientCreation");
        RecipientDataCreation recipientCreation = shortPrintFormat.restClientFactory.getRecipientDataCreation(data, outputFile, config);
        XmlDataParser xmlDataParser = getDataParser(data);
       
        try {
            // The document's id becomes the recipient's custom id; a null id throws a
            // NullPointerException, which is not caught here and reaches setConsumed.
            recipientCreation.customId( data.getId().toString() );
            /*
             Remplissage ligne d'adresse destinataires :
                ligne 1 : en general Mr, Mm , entreprise etc...
                ligne 2 : SOCIETE
                ligne 3 : Designation (NOM_PRENOM)
                lignes 4 à 6 : lignes d'adresse (ADRESSE_LINE)
                ligne 7  : Code postal + ville
            */ 
            XPathExpression[] fixedAddrLnesExprList = {
               null,
               getRecipientAdrSocExpr(), // affectation de la ligne d'adresse numero 2/3
               getRecipientAdrDesExpr(), // affectatio de la ligne d'adresse numero 3/3
               null,
               null,
               null,
               getRecipientAdrCpVilleExpr() // affectation de la ligne d'adresse numero 7
            };
            Document inpuXmlDataDoc = getDocBuilder().parse(data.getXmlFile());
                         
            // Array positions double as line indexes: entries 1, 2 and 6 are looked up and passed
            // as indexes 1, 2 and 6, while the null entries keep indexes 3 to 5 free for the free
            // lines below. Values found here are passed even when empty, unlike the sender lines.
            for (int ix = 1; ix < fixedAddrLnesExprList.length; ix++) {
                if ( null == fixedAddrLnesExprList[ix] ) continue;
                Node addrNode = xmlDataParser.findNode(inpuXmlDataDoc,fixedAddrLnesExprList[ix]);
                if ( null == addrNode ) continue;
                String addrValue = addrNode.getNodeValue();
                recipientCreation.setAddressLine(addrValue, ix, false);
            }
            
             // Remplissage des 3 ligne de l'adresse destinaire a  partir de la
            // 3eme ligne d'adresse
            NodeList adrLinesNodesList = xmlDataParser.findNodeList (inpuXmlDataDoc,getRecipientAdrLnsExpr());
            // Reads at most the first three ADRESSE_LINE fields into indexes 3, 4 and 5. Here the
            // index follows the node position, so an empty field leaves its slot unused instead of
            // closing the gap: fields "", "B", "C", "D" put "B" at 4 and "C" at 5, and "D" is
            // never read.
            for (int ix = 0;(ix < adrLinesNodesList.getLength()) && ( ix<3 ); ix++) {
                // getTextContent is used because this expression selects amo-field elements rather
                // than text nodes.
                String adrLineValue = adrLinesNodesList.item(ix).getTextContent();
                if ( adrLineValue.length() == 0) continue;
                recipientCreation.setAddressLine(adrLineValue, ix + 3, true);               
            }
            Logger.getLogger(this.getClass().getName()).log(Level.FINEST,"Obtention du code pays destinataire");
            Node countryCodeNode = xmlDataParser.findNode(inpuXmlDataDoc,getRecipientAdrCodePaysExpr());
            // A missing country variable gives FR without any error; an unknown value reaches the
            // IllegalArgumentException catch below, which also sets FR.
            if ( null == countryCodeNode ){
                Logger.getLogger(this.getClass().getName()).log(Level.FINEST,"noeud code pays destinataire abscent");
                recipientCreation.countryCode(CountryCode.FR);
            }else{
                String countrycode = countryCodeNode.getNodeValue();
                Logger.getLogger(this.getClass().getName()).log(Level.FINEST,countrycode);
                recipientCreation.countryCode(CountryCode.fromValue(countrycode));
            }
        } catch (InstantiationException | SAXException | IOException ex) {
            Logger.getLogger(this.getClass().getName()).log(Level.SEVERE,"Error occured when creating a new recipientCreation : {0}",ex.getMessage());
            throw new ApiException("Error occured when creating a new recipientCreation",ex);
        }catch ( IllegalArgumentException ex){
            Logger.getLogger(this.getClass().getName()).log(Level.WARNING,"Invalid recipient country code : {0}",ex.getMessage());
            recipientCreation.countryCode(CountryCode.FR);
        }
        return recipientCreation;
    }

      
    /**
     * Posts the recipient under the given sending; sendingResponse must come from newSending for
     * the same document.
     */
    protected RecipientDataResponse addRecipient(MergingData data,File outputFile,SendingDataResponse sendingResponse) throws ApiException{
        Logger.getLogger(this.getClass().getName())
                .log(Level.FINEST, "Ajout d'un destinataire");
        // ajout d'un destinataire
        RecipientDataCreation recipientCreation = buildRecipientCreation(data, outputFile);       
        // The recipient is attached to the sending through its id; the id in the response is only
        // logged.
        RecipientDataResponse recipientResult = mailevaRestclient.recipients(recipientCreation,sendingResponse.getId());
        Logger.getLogger(this.getClass().getName())
                .log(Level.FINEST, "Identifiant du destinataire : {0}", recipientResult.getId());
        return recipientResult;
    }
    
    /**
     * Uploads the output file into the sending: the body refers to the file by its absolute path,
     * and the metadata name is its bare file name, so /out/letter.pdf is named "letter.pdf", with
     * priority 0.
     */
    protected DocumentResponseData  addDocument(MergingData data,File outputFile,SendingDataResponse sendingResponse) throws ApiException{
        Logger.getLogger(this.getClass().getName())
                .log(Level.FINEST, "Envoi du document");
        // ajout d'un document
        SendingIdDocumentsBody sendingIdDocumentBody = new SendingIdDocumentsBody();
        sendingIdDocumentBody.document(outputFile.getAbsolutePath());
        sendingIdDocumentBody.setMetadata(new SendingssendingIddocumentsMetadata());
        sendingIdDocumentBody.getMetadata().setName(outputFile.getName());
        sendingIdDocumentBody.getMetadata().setPriority(0);
        // The upload goes to the same sending id that the recipient used.
        DocumentResponseData documentResponse = mailevaRestclient.documents(sendingIdDocumentBody,sendingResponse.getId());
        Logger.getLogger(this.getClass().getName())
                .log(Level.FINEST, "Identifiant du document : {0}", documentResponse.getId());
        return documentResponse;
    }
    /**
     * Runs the remote steps in a fixed order. getToken is called before the first request, then
     * the sending is created because the recipient and document calls need its id, and submit
     * comes last. An exception at any step propagates to setConsumed and leaves the later steps
     * undone.
     */
    public void sendDocument(MergingData data, File outputFile) throws Exception {
        Logger.getLogger(this.getClass().getName())
                .log(Level.FINEST, "Initalisation du token si nécéssaire");
        mailevaRestclient.getToken();
        SendingDataResponse sendingResponse = newSending(data, outputFile);
        addRecipient(data, outputFile, sendingResponse);
        addDocument(data, outputFile, sendingResponse);
        Logger.getLogger(this.getClass().getName()).log(Level.FINEST,"finalisation du post");
        // submit reports failure by its return value rather than by throwing; turning false into
        // an ApiException lets setConsumed mark the document as not consumed.
        if ( !mailevaRestclient.submit(sendingResponse.getId()) ) {
            Logger.getLogger(this.getClass().getName()).log(Level.SEVERE,"Erreur lors de la finalisation du post");
            throw new ApiException("Erreur lors de la soumission de l'envoi");
        }
    }
    
    public RestClient getMailevaRestclient() {
        return mailevaRestclient;
    }

    public void setMailevaRestclient(RestClient mailevaRestclient) {
        this.mailevaRestclient = mailevaRestclient;
    }

    public XPathFactory getxPathFactory() {
        // Created on first use and shared by all expression getters.
        if ( null == xPathFactory )
            xPathFactory = XPathFactory.newInstance();
        return xPathFactory;
    }

    public void setxPathFactory(XPathFactory xPathFactory) {
        this.xPathFactory = xPathFactory;
    }

    /**
     * Compiles on first use and caches the result. A compile error is logged and rethrown as
     * InstantiationException with the XPathExpressionException attached as suppressed, and the
     * build methods turn that into ApiException. The other expression getters below follow the
     * same pattern.
     */
    public XPathExpression getRecipientAdrSocExpr() throws InstantiationException {
        if ( null == recipientAdrSocExpr ){
            try {
                recipientAdrSocExpr = getxPathFactory().newXPath().compile(VAR_XPATH.MULTILINE_VAR_RECIPENT_ADR_CIE.expr);
            } catch (XPathExpressionException ex) {
                Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, "Recipient Cie Xpath initialisation faillure : {0}",ex.getMessage());
                InstantiationException iex = new InstantiationException("Recipient Cie Xpath initalisation faillure");
                iex.addSuppressed(ex);
                throw iex;
            }
        }
        return recipientAdrSocExpr;
    }

    public void setRecipientAdrSocExpr(XPathExpression recipientAdrSocExpr) {
        this.recipientAdrSocExpr = recipientAdrSocExpr;
    }

    /**
     * Individual name row of the recipient block, passed as recipient line index 2.
     */
    public XPathExpression getRecipientAdrDesExpr() throws InstantiationException {
        if ( null == recipientAdrDesExpr ){
            try {
                recipientAdrDesExpr = getxPathFactory().newXPath().compile(VAR_XPATH.MULTILINE_VAR_RECIPENT_ADR_NAME.expr);
            } catch (XPathExpressionException ex) {
                Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, "Recipient name Xpath initialisation faillure : {0}",ex.getMessage());
                InstantiationException iex = new InstantiationException("Recipient name Xpath initalisation faillure");
                iex.addSuppressed(ex);
                throw iex;
            }
        }
        return recipientAdrDesExpr;
    }

    public void setRecipientAdrDesExpr(XPathExpression recipientAdrDesExpr) {
        this.recipientAdrDesExpr = recipientAdrDesExpr;
    }

    /**
     * Selects every amo-field of the ADRESSE_LINE rows; buildRecipientCreation reads the result as
     * a node list.
     */
    public XPathExpression getRecipientAdrLnsExpr()throws InstantiationException {
        if ( null == recipientAdrLnsExpr ){
            try {
                recipientAdrLnsExpr = getxPathFactory().newXPath().compile(VAR_XPATH.MULTILINE_VAR_RECIPENT_ADR_LINES.expr);
            } catch (XPathExpressionException ex) {
                Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, "Recipient adresses lines Xpath initialisation faillure : {0}",ex.getMessage());
                InstantiationException iex = new InstantiationException("Recipient adresses lines Xpath initalisation faillure");
                iex.addSuppressed(ex);
                throw iex;
            }
        }
        return recipientAdrLnsExpr;
    }

    public void setRecipientAdrLnsExpr(XPathExpression recipientAdrLnsExpr) {
        this.recipientAdrLnsExpr = recipientAdrLnsExpr;
    }   

    /**
     * Zip code and city row, passed as recipient line index 6.
     */
    public XPathExpression getRecipientAdrCpVilleExpr() throws InstantiationException{
        if ( null == recipientAdrCpVilleExpr ){
            try {
                recipientAdrCpVilleExpr = getxPathFactory().newXPath().compile(VAR_XPATH.MULTILINE_VAR_RECIPENT_ADR_CITYPOST.expr);
            } catch (XPathExpressionException ex) {
                Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, "Recipient city Xpath initialisation faillure : {0}",ex.getMessage());
                InstantiationException iex = new InstantiationException("Recipient city lines Xpath initalisation faillure");
                iex.addSuppressed(ex);
                throw iex;
            }
        }
        return recipientAdrCpVilleExpr;
    }

    public void setRecipientAdrCpVilleExpr(XPathExpression recipientAdrCpVilleExpr) {
        this.recipientAdrCpVilleExpr = recipientAdrCpVilleExpr;
    }

    public XPathExpression getRecipientAdrPaysExpr()throws InstantiationException{
        if ( null == recipientAdrPaysExpr ){
            try {
                recipientAdrPaysExpr = getxPathFactory().newXPath().compile(VAR_XPATH.MULTILINE_VAR_RECIPENT_ADR_COUNTRY.expr);
            } catch (XPathExpressionException ex) {
                Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, "Recipient county Xpath initialisation faillure : {0}",ex.getMessage());
                InstantiationException iex = new InstantiationException("Recipient country lines Xpath initalisation faillure");
                iex.addSuppressed(ex);
                throw iex; 
            }
        }
        return recipientAdrPaysExpr;
    }
    
    /**
     * Recipient country code variable, fed to CountryCode.fromValue.
     */
    public XPathExpression getRecipientAdrCodePaysExpr() throws InstantiationException{
        if ( null == recipientAdrCodePaysExpr ){
            try {
                recipientAdrCodePaysExpr = getxPathFactory().newXPath().compile(VAR_XPATH.SIMPLE_VAR_RECIPENT_ADR_COUNTRY_CODE.expr);
            } catch (XPathExpressionException ex) {
                Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, "Recipient county code Xpath initialisation faillure : {0}",ex.getMessage());
                InstantiationException iex = new InstantiationException("Recipient country code Xpath initalisation faillure");
                iex.addSuppressed(ex);
                throw iex; 
            }
        }
        return recipientAdrCodePaysExpr;
    }

    public void setRecipientAdrCodePaysExpr(XPathExpression recipientAdrCodePaysExpr) {
        this.recipientAdrCodePaysExpr = recipientAdrCodePaysExpr;
    }

    public void setRecipientAdrPaysExpr(XPathExpression recipientAdrPaysExpr) {
        this.recipientAdrPaysExpr = recipientAdrPaysExpr;
    }

    /**
     * Sender country code variable; when it is missing or invalid the sender country becomes FR.
     */
    public XPathExpression getSenderEnttAdrCdePaysExpr() throws InstantiationException {
        if ( null == senderEnttAdrCdePaysExpr ){
            try {
                senderEnttAdrCdePaysExpr = getxPathFactory().newXPath().compile(VAR_XPATH.SIMPLE_VAR_SENDER_ADR_ENTITY_COUNTRY_CODE.expr);
            } catch (XPathExpressionException ex) {
                Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, "Sender county code Xpath initialisation faillure : {0}",ex.getMessage());
                InstantiationException iex = new InstantiationException("Sender country code Xpath initalisation faillure");
                iex.addSuppressed(ex);
                throw iex;
            }
        }
        return senderEnttAdrCdePaysExpr;
    } 
    public void setSenderEnttAdrCdePaysExpr(XPathExpression senderEnttAdrCdePaysExpr) {
        this.senderEnttAdrCdePaysExpr = senderEnttAdrCdePaysExpr;
    }

    /**
     * Entity name, joined with the short legal form into sender row 1.
     */
    public XPathExpression getSenderEnttAdrNameExpr() throws InstantiationException{
        if ( null == senderEnttAdrNameExpr ){
            try {
                senderEnttAdrNameExpr = getxPathFactory().newXPath().compile(VAR_XPATH.SIMPLE_VAR_SENDER_ADR_ENTITY_NAME.expr);
            } catch (XPathExpressionException ex) {
                Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, "Sender county name Xpath initialisation faillure : {0}",ex.getMessage());
                InstantiationException iex = new InstantiationException("Sender country name Xpath initalisation faillure");
                iex.addSuppressed(ex);
                throw iex;
            }
        }
        return senderEnttAdrNameExpr;
    }

    public void setSenderEnttAdrNameExpr(XPathExpression senderEnttAdrNameExpr) {
        this.senderEnttAdrNameExpr = senderEnttAdrNameExpr;
    } 

    /**
     * Short legal form, appended after the entity name in sender row 1.
     */
    public XPathExpression getSenderEnttAdrFormExpr() throws InstantiationException{
        if ( null == senderEnttAdrFormExpr ){
            try {
                senderEnttAdrFormExpr = getxPathFactory().newXPath().compile(VAR_XPATH.SIMPLE_VAR_SENDER_ADR_ENTITY_FORM.expr);
            } catch (XPathExpressionException ex) {
                Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, "Sender county form Xpath initialisation faillure : {0}",ex.getMessage());
                InstantiationException iex = new InstantiationException("Sender country form Xpath initalisation faillure");
                iex.addSuppressed(ex);
                throw iex;
            }
        }
        return senderEnttAdrFormExpr;
    }

    public void setSenderEnttAdrFormExpr(XPathExpression senderEnttAdrFormExpr) {
        this.senderEnttAdrFormExpr = senderEnttAdrFormExpr;
    } 

    /**
     * First of the four free sender lines packed into rows 3 to 5.
     */
    public XPathExpression getSenderEnttAdrLine1Expr() throws InstantiationException{
        if ( null == senderEnttAdrLine1Expr ){
            try {
                senderEnttAdrLine1Expr = getxPathFactory().newXPath().compile(VAR_XPATH.SIMPLE_VAR_SENDER_ADR_ENTITY_ADRLINE1.expr);
            } catch (XPathExpressionException ex) {
                Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, "Sender adress line 1 Xpath initialisation faillure : {0}",ex.getMessage());
                InstantiationException iex = new InstantiationException("Sender adress line 1 Xpath initalisation faillure");
                iex.addSuppressed(ex);
                throw iex;
            }
        }
        return senderEnttAdrLine1Expr;
    }

    public void setSenderEnttAdrLine1Expr(XPathExpression senderEnttAdrLine1Expr) {
        this.senderEnttAdrLine1Expr = senderEnttAdrLine1Expr;
    } 

    public XPathExpression getSenderEnttAdrLine2Expr() throws InstantiationException{
        if ( null == senderEnttAdrLine2Expr ){
            try {
                senderEnttAdrLine2Expr = getxPathFactory().newXPath().compile(VAR_XPATH.SIMPLE_VAR_SENDER_ADR_ENTITY_ADRLINE2.expr);
            } catch (XPathExpressionException ex) {
                Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, "Sender adress line 2 Xpath initialisation faillure : {0}",ex.getMessage());
                InstantiationException iex = new InstantiationException("Sender adress line 2 Xpath initalisation faillure");
                iex.addSuppressed(ex);
                throw iex;
            }
        }
        return senderEnttAdrLine2Expr;
    }
    public void setSenderEnttAdrLine2Expr(XPathExpression senderEnttAdrLine2Expr) {
        this.senderEnttAdrLine2Expr = senderEnttAdrLine2Expr;
    } 


    public XPathExpression getSenderEnttAdrLine3Expr() throws InstantiationException{
        if ( null == senderEnttAdrLine3Expr ){
            try {
                senderEnttAdrLine3Expr = getxPathFactory().newXPath().compile(VAR_XPATH.SIMPLE_VAR_SENDER_ADR_ENTITY_ADRLINE3.expr);
            } catch (XPathExpressionException ex) {
                Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, "Sender adress line 3 Xpath initialisation faillure : {0}",ex.getMessage());
                InstantiationException iex = new InstantiationException("Sender adress line 3 Xpath initalisation faillure");
                iex.addSuppressed(ex);
                throw iex;
            }
        }
        return senderEnttAdrLine3Expr;
    }
    public void setSenderEnttAdrLine3Expr(XPathExpression senderEnttAdrLine3Expr) {
        this.senderEnttAdrLine3Expr = senderEnttAdrLine3Expr;
    } 
    
    public XPathExpression getSenderEnttAdrLine4Expr() throws InstantiationException{
        if ( null == senderEnttAdrLine4Expr ){
            try {
                senderEnttAdrLine4Expr = getxPathFactory().newXPath().compile(VAR_XPATH.SIMPLE_VAR_SENDER_ADR_ENTITY_ADRLINE4.expr);
            } catch (XPathExpressionException ex) {
                Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, "Sender adress line 4 Xpath initialisation faillure : {0}",ex.getMessage());
                InstantiationException iex = new InstantiationException("Sender adress line 4 Xpath initalisation faillure");
                iex.addSuppressed(ex);
                throw iex;
            }
        }
        return senderEnttAdrLine4Expr;
    }

    public void setSenderEnttAdrLine4Expr(XPathExpression senderEnttAdrLine4Expr) {
        this.senderEnttAdrLine4Expr = senderEnttAdrLine4Expr;
    } 

    /**
     * Zip code, joined with the city into sender row 6.
     */
    public XPathExpression getSenderEnttAdrZipCodeExpr() throws InstantiationException{
        if ( null == senderEnttAdrZipCodeExpr ){
            try {
                senderEnttAdrZipCodeExpr = getxPathFactory().newXPath().compile(VAR_XPATH.SIMPLE_VAR_SENDER_ADR_ENTITY_ZIPCDE.expr);
            } catch (XPathExpressionException ex) {
                Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, "Sender adress zip code Xpath initialisation faillure : {0}",ex.getMessage());
                InstantiationException iex = new InstantiationException("Sender adress zip code Xpath initalisation faillure");
                iex.addSuppressed(ex);
                throw iex;
            }
        }
        return senderEnttAdrZipCodeExpr;
    }

    /**
     * Model reference whose text names the sending.
     */
    public XPathExpression getModelRefExpr() throws InstantiationException {
        if ( null == modelRefExpr ){
            try {
                modelRefExpr = getxPathFactory().newXPath().compile(VAR_XPATH.SIMPLE_VAR_MODEL_REF.expr);
            } catch (XPathExpressionException ex) {
                Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, "Model ref Xpath initialisation faillure : {0}",ex.getMessage());
                InstantiationException iex = new InstantiationException("Model ref Xpath initalisation faillure");
                iex.addSuppressed(ex);
                throw iex;
            }
        }
        return modelRefExpr;
    }

    public void setModelRefExpr(XPathExpression modelRefExpr) {
        this.modelRefExpr = modelRefExpr;
    } 

    /**
     * Event id whose text becomes the sending's custom id.
     */
    public XPathExpression getEventIdExpr() throws InstantiationException {
        if ( null == eventIdExpr ) {
            try {
                eventIdExpr = getxPathFactory().newXPath().compile(VAR_XPATH.SIMPLE_VAR_EVENT_ID.expr);
            } catch (XPathExpressionException ex) {
                Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, "Event id Xpath initialisation faillure : {0}", ex.getMessage());
                InstantiationException iex = new InstantiationException("Event id  Xpath initalisation faillure");
                iex.addSuppressed(ex);
                throw iex;
            }
        }
        return eventIdExpr; 
    }
    
    public void setEventIdExpr(XPathExpression eventIdExpr) {
        this.eventIdExpr = eventIdExpr;
    }

    public void setSenderEnttAdrZipCodeExpr(XPathExpression senderEnttAdrZipCodeExpr) {
        this.senderEnttAdrZipCodeExpr = senderEnttAdrZipCodeExpr;
    }
   
    /**
     * City, placed after the zip code in sender row 6.
     */
    public XPathExpression getSenderEnttAdrCityExpr() throws InstantiationException{
        if ( null == senderEnttAdrCityExpr ){
            try {
                senderEnttAdrCityExpr = getxPathFactory().newXPath().compile(VAR_XPATH.SIMPLE_VAR_SENDER_ADR_ENTITY_CITY.expr);
            } catch (XPathExpressionException ex) {
                Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, "Sender adress city Xpath initialisation faillure : {0}",ex.getMessage());
                InstantiationException iex = new InstantiationException("Sender adress city Xpath initalisation faillure");
                iex.addSuppressed(ex);
                throw iex;
            }
        }
        return senderEnttAdrCityExpr;
    }

    public void setSenderEnttAdrCityExpr(XPathExpression senderEnttAdrCityExpr) {
        this.senderEnttAdrCityExpr = senderEnttAdrCityExpr;
    }
    
     public XPathExpression getSenderEnttAdrCountryExpr() throws InstantiationException{
        if ( null == senderEnttAdrCountryExpr ){
            try {
                senderEnttAdrCountryExpr = getxPathFactory().newXPath().compile(VAR_XPATH.SIMPLE_VAR_SENDER_ADR_ENTITY_COUNTRY.expr);
            } catch (XPathExpressionException ex) {
                Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, "Sender adress line 1 Xpath initialisation faillure : {0}",ex.getMessage());
                InstantiationException iex = new InstantiationException("Sender adress line 1 Xpath initalisation faillure");
                iex.addSuppressed(ex);
                throw iex;
            }
        }
        return senderEnttAdrCountryExpr;
    }

    public void setSenderEnttAdrCountryExpr(XPathExpression senderEnttAdrCountryExpr) {
        this.senderEnttAdrCountryExpr = senderEnttAdrCountryExpr;
    }   

    /**
     * Creates the factory once and tries to switch off external entity and external DTD loading
     * before any builder is made; these features have to be set before newDocumentBuilder runs. If
     * the implementation rejects one, a warning is logged and the factory is used as it stands.
     * Because the three calls share one try, a rejection also skips the calls after it.
     */
    public DocumentBuilderFactory getBuilderFactory() {
        if ( null == builderFactory ) {
            builderFactory = DocumentBuilderFactory.newInstance();
            // désactivation de la résolution des entités externes (XXE)
            try {
                builderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                builderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                builderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            } catch (ParserConfigurationException ex) {
                Logger.getLogger(this.getClass().getName()).log(Level.WARNING, "XML parser hardening not supported : {0}", ex.getMessage());
            }
        }
        return builderFactory;
    }

    public void setBuilderFactory(DocumentBuilderFactory builderFactory) {
        this.builderFactory = builderFactory;
    }

    /**
     * Built once from getBuilderFactory and reused by both build methods; a configuration failure
     * becomes InstantiationException, which the build methods report as ApiException.
     */
    public DocumentBuilder getDocBuilder() throws InstantiationException {
        if ( null == docBuilder ) {
            try {
                docBuilder = getBuilderFactory().newDocumentBuilder();
            } catch (ParserConfigurationException ex) {
                Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, "Recipient county Xpath initialisation faillure : {0}", ex.getMessage());
                InstantiationException iex = new InstantiationException("Recipient country lines Xpath initalisation faillure");
                iex.addSuppressed(ex);
                throw iex;
            }
        }
        return docBuilder;
    }

    public void setDocBuilder(DocumentBuilder docBuilder) {
        this.docBuilder = docBuilder;
    }

    public TransformerFactory getTransformerFactory() {
        // Created on first use; only appendError uses it.
        if ( null == transformerFactory )
            transformerFactory = TransformerFactory.newInstance();
        return transformerFactory;
    }

    public void setTransformerFactory(TransformerFactory transformerFactory) {
        this.transformerFactory = transformerFactory;
    }

 
    /**
     * Records a send failure inside the data's XML file for later processing. Two amo-var children
     * are appended to the first amoroot element: one named amo-data-extraction-error holding a
     * fixed marker value, and one named after that marker holding errorDetailMsg. The whole
     * document is then written back over the same file with a default Transformer. Every failure,
     * including a missing root, is only logged as a warning, so the caller carries on.
     */
    protected void appendError(MergingData data, String errorDetailMsg){
        try {
            // Fills the shared docBuilder directly, so a ParserConfigurationException is caught
            // here instead of being wrapped in InstantiationException.
            if ( null == docBuilder ) docBuilder =  getBuilderFactory().newDocumentBuilder();
            Document sourceDataFile = docBuilder.parse(data.getXmlFile());
            NodeList nodes = sourceDataFile.getElementsByTagName("amoroot");
            // A missing root becomes an IOException so that it lands in the shared catch below.
            if (nodes.getLength() < 1) throw new IOException("Root element not found");
            Element rootNode = (Element)nodes.item(0);
            // Ajout en tant que variable ( pour la detection code erreur utlisateur )
            Element errorNode = sourceDataFile.createElement("amo-var");
            errorNode.setAttribute("name", "amo-data-extraction-error");
            errorNode.setTextContent("amo-maileva-ws-adapter-error");
            rootNode.appendChild(errorNode);
            // Ajout du détail de l'erreur en tant que variable
            Element errorDetailNode = sourceDataFile.createElement("amo-var");
            errorDetailNode.setAttribute("name", "amo-maileva-ws-adapter-error");
            errorDetailNode.setTextContent(errorDetailMsg);
            rootNode.appendChild(errorDetailNode);
            DOMSource source = new DOMSource(sourceDataFile);
            StreamResult resultFile = new StreamResult(data.getXmlFile());
            Transformer xmlTransformer = getTransformerFactory().newTransformer();
            xmlTransformer.transform(source, resultFile);
        } catch (ParserConfigurationException | SAXException | IOException | TransformerException ex) {
            Logger.getLogger(this.getClass().getName())
                    .log(Level.WARNING, "Echec de l'ajout du détail de l'erreur : {0}", ex.getMessage());
        }
    }


    /**
     * Passes the list to the following consumer if it is a {@link ListConsumers}.
     *
     * @param list the merged data list
     * @param outputFolder
     * @param isConsumed
     * @return the result of the following list consumer, or isConsumed if there is none
     */
    @Override
    public boolean setConsumed(MergingList list, File outputFolder, boolean isConsumed) {
        DataConsumers nextConsumer =  getFollowingDataConsumer();
        if ( nextConsumer instanceof ListConsumers ) {
            Logger.getLogger(this.getClass().getName()).log(Level.FINER, "Call next list consumer");
            return ((ListConsumers)nextConsumer).setConsumed(list, outputFolder, isConsumed);
        }
        return isConsumed;
    } 

   
    
    public AbstractConfig getConfig() {
        return config;
    }

    /**
     * config is stored before init runs, because init and factoryClient read every value from this
     * field. Calling setConfig again runs init again on the same instance but keeps the existing
     * REST client and the previous shortPrintFormat.
     */
    public void setConfig(AbstractConfig config) {
        this.config = config;
        init();
    }

    public MergingFactoryInterface getMergingFactory() {
        return mergingFactory;
    }

    public void setMergingFactory(MergingFactoryInterface mergingFactory) {
        this.mergingFactory = mergingFactory;
    }

    /**
     * Applies the configuration: creates the client if needed, settles the format and the print
     * flags, then sets the endpoints and the remaining options.
     */
    public void init(){
        // A client is created only when none was injected; factoryClient returns null when config
        // is null.
        if ( null == mailevaRestclient )
            mailevaRestclient = factoryClient();
        // An absent or empty short format key gives "", which means individual keys are used.
        String expectedPrintFormatFrmCnf = readStringConfValue(CONFIG_KEYS.PRINT_OPT_SHORT_FORMAT,"");
        if (!expectedPrintFormatFrmCnf.isEmpty() ){
            Logger.getLogger(this.getClass().getName()).log(Level.FINE, "Format specified\"{0}\", Try to parse ",expectedPrintFormatFrmCnf);
            try{
                // valueOf needs the exact constant name, such as "PRIO_RV_NR"; any other spelling
                // or letter case is logged and the individual keys are used instead.
                shortPrintFormat = PREDEFINED_FORMATS.valueOf(expectedPrintFormatFrmCnf);
            } catch (IllegalArgumentException ex){
                Logger.getLogger(this.getClass().getName()).log(Level.WARNING, "Can't use the unknowen specified format: \"{0}\", reading indiviual arguments ",expectedPrintFormatFrmCnf);
            }
        }
        // shortPrintFormat can also be non-null from an earlier init call, in which case its flags
        // win over the individual keys.
        if ( null != shortPrintFormat ) {
            Logger.getLogger(this.getClass().getName()).log(Level.FINE,"Applying format \"{0}\"",expectedPrintFormatFrmCnf);
            // Only color and duplex come from the format; on this branch postageType keeps its
            // previous value.
            printModeColor = shortPrintFormat.colorPrinting;
            printModeDuplex = shortPrintFormat.duplexPrinting;          
        }else{
            Logger.getLogger(this.getClass().getName()).log(Level.FINE,"Reading individual arguments");
            printModeColor = readBooleanConfValue(CONFIG_KEYS.PRINT_OPT_COLOR, false);
            printModeDuplex = readBooleanConfValue(CONFIG_KEYS.PRINT_OPT_DUPLEX, false);
            // The postage type is read with the raw key string, defaulting to the value of
            // PostageType.ECONOMIC; any value valueOf rejects is caught and replaced by ECONOMIC.
            String expectedPostageTypeFrmCnf = readStringConfValue(CONFIG_KEYS.PRINT_OPT_POSTAGE_TYPE.val, PostageType.ECONOMIC.getValue());
            try{
                postageType = PostageType.valueOf(expectedPostageTypeFrmCnf);
            }catch (IllegalArgumentException ex){
                Logger.getLogger(this.getClass().getName()).log(Level.WARNING, "Unknowen postage type : \"{0}\", using default (ECONOMIC) ",expectedPostageTypeFrmCnf);
                postageType = PostageType.ECONOMIC;
            }
            // le format (courrier simple) qui correspond aux arguments individuels
            String postagePrefix = (postageType == PostageType.FAST) ? "PRIO" : (postageType == PostageType.URGENT) ? "URGT" : "LENT";
            // Maps the postage type and the two flags to a format name: FAST gives PRIO, URGENT
            // gives URGT and anything else LENT, followed by _RV or _RT for duplex and _CL or _NR
            // for color. FAST with duplex on and color off gives PRIO_RV_NR. Each combination
            // names an existing constant, so valueOf cannot fail here; the LRAR formats can only
            // be chosen through the short format key.
            shortPrintFormat = PREDEFINED_FORMATS.valueOf(postagePrefix + (printModeDuplex ? "_RV" : "_RT") + (printModeColor ? "_CL" : "_NR"));
        }
        // rappatriement de enpoint a utiliser
        mailevaRestclient.setEndPoint(getUsedApiEndPoint());
        // The token URL falls back to the sandbox or production default when tokenEndPoint is
        // empty. The API endpoint set just above falls back to the default of shortPrintFormat's
        // factory, which is why both run after the format is settled.
        mailevaRestclient.getConnexionData().setTokenUrl(getUsedTokenEndPoint());
        // lecture des autres config
        printAddressSheet = readBooleanConfValue(CONFIG_KEYS.PRINT_OPT_ADDRESS_SHEET,false);
        printSenderAddress = readBooleanConfValue(CONFIG_KEYS.PRINT_OPT_SENDER_ADDRESS,false);        
    }

    /**
     * Selected format; null until init runs, and needed by buildSendingCreation,
     * buildRecipientCreation and getUsedApiEndPoint.
     */
    PREDEFINED_FORMATS shortPrintFormat = null;
    /**
     * The whole value must match, with surrounding whitespace allowed and letter case ignored:
     * "1", "on", "enable" and "true" fill the true group, "0", "off", "disable" and "false" the
     * false group. " On " gives true, while "yes" matches neither and gives the default.
     */
    protected Pattern booleanConfVal = Pattern.compile("^\\s*(?:(?<true>1|on|enable|true)|(?<false>0|off|disable|false))\\s*$",Pattern.CASE_INSENSITIVE);

    /**
     * The CONFIG_KEYS overloads delegate through key.val; the forms without a flag treat an empty
     * value as missing.
     */
    protected String readStringConfValue(CONFIG_KEYS key, String defaultValue){
        return readStringConfValue(key.val, defaultValue,true);
    }
    protected String readStringConfValue(CONFIG_KEYS key, String defaultValue, boolean replaceEmptyStringByDefaultValue){
        return readStringConfValue(key.val, defaultValue, replaceEmptyStringByDefaultValue);
    }

    protected String readStringConfValue(String key, String defaultValue){
        return readStringConfValue(key, defaultValue,true);
    }
    
    /**
     * Returns the default when there is no config or no value and the value itself when it is
     * non-empty; an empty value gives the default if the replace flag is true, otherwise the empty
     * string.
     */
    protected String readStringConfValue(String key , String defaultValue, boolean replaceEmptyStringByDefaultValue){
        if ( null == config ) return defaultValue;
        String value = config.getValue(key);
        if ( null == value ) return defaultValue;
        if ( value.length() > 0 ) return value; else return (replaceEmptyStringByDefaultValue)?defaultValue:value;
    }
         
    protected boolean readBooleanConfValue(CONFIG_KEYS key, boolean defaultValue){
        return readBooleanConfValue(key.val, defaultValue);
    }
    /**
     * Text that matches neither group returns the default rather than false.
     */
    protected boolean readBooleanConfValue(String key, boolean defaultValue){
        if ( null == config ) return defaultValue;
        String value = config.getValue(key);
        if ( null == value ) return defaultValue;
        Matcher matcher = booleanConfVal.matcher(value);
        if ( !matcher.find() ) return defaultValue;
        // Because the pattern is anchored, a match fills exactly one group, so a null true group
        // means the false group matched.
        if ( null != matcher.group("true")) return true;
        return false;
    }

    /**
     * Builds and configures a new RestClient from config, or returns null when there is no config.
     * Order matters: sandbox mode is read first because setSendboxMode resets tokenEndPoint, the
     * configured endpoints then override that, and the credentials come last, each taken from
     * config or, in sandbox mode only, from the predefined sandbox connection data.
     */
    protected RestClient factoryClient(){
        if ( null == config ) {
            Logger.getLogger(this.getClass().getName())
                    .log(Level.INFO, "Configuration non initalisé abandont de la creaton du client");
            return null;
        }
        RestClient newClient = new RestClient();
        // bac à sable ?
        String sandboxMode = config.getValue(CONFIG_KEYS.SANDBOXMODE.val,"");
        System.out.println(CONFIG_KEYS.SANDBOXMODE.val);
        if ( sandboxMode.length() > 0){
            Logger.getLogger(this.getClass().getName())
                    .log(Level.FINE, "parametrage du mode PROD/BAC à SABLE depuis la config ");
            // A value outside the accepted words logs a warning and leaves sendboxMode as it was,
            // false by default.
            setSendboxMode(sandboxMode);
        }
        if (isSendboxMode())  {   
            // Sandbox mode starts from the predefined sandbox connection data and copies its
            // credentials into the fields; the config reads below overwrite those copies.
            newClient.setConnexionData(ConnectionData.PredefinedConnexionData.SANDBOX.connexionData);
            // japrend les valeurs de connexion ( utile si l'on vérifie apres
             setClientId(newClient.getConnexionData().getClientId());
             setClientSecret(newClient.getConnexionData().getClientSecret());
             setUsername(newClient.getConnexionData().getUsername());
             setPwd(newClient.getConnexionData().getPwd());
        } else {
            // Outside sandbox mode the client starts from a v2 ConnectionData built from five
            // empty strings; it is fully qualified because the imported ConnectionData is the
            // adapter-level class that holds the predefined data.
            newClient.setConnexionData(new com.obrifen.editorBlender.plugins.vendors.maileva.adapter.v2.ConnectionData("","","","",""));
        }
        String apiEndpoint = config.getValue(CONFIG_KEYS.API_ENDPOINT.val,"");
        if ( apiEndpoint.length() > 0 ){
            Logger.getLogger(this.getClass().getName())
                    .log(Level.FINER, "parametrage du ENDPOINT de l'api depuis la config ");
            // A configured API endpoint replaces the empty value; otherwise getUsedApiEndPoint
            // supplies the format's default later.
            setApiEndPoint(apiEndpoint);
        }

        String tokenEndpoint = config.getValue(CONFIG_KEYS.TOKEN_ENDPOINT.val,"");
        if ( tokenEndpoint.length() > 0 ) {
            Logger.getLogger(this.getClass().getName())
                    .log(Level.FINER, "parametrage du ENDPOINT d'autentification depuis la config ");
            // Read after the sandbox switch so that a configured token endpoint wins over the URL
            // setSendboxMode just set.
            setTokenEndPoint(tokenEndpoint);
        }
        // récupetation des mêmes dans la config
        setClientId(config.getValue(CONFIG_KEYS.CLIENTID.val,""));
        // These reads replace the sandbox copies with empty strings when the keys are absent,
        // which is why each credential is checked again below with a sandbox fallback.
        setClientSecret(config.getValue(CONFIG_KEYS.CLIENTSECRET.val,""));
        setUsername(config.getValue(CONFIG_KEYS.USERNAME.val,""));
        setPwd(config.getValue(CONFIG_KEYS.PWD.val,""));
        // si vide on reprends les urls par défaut
        if ( getTokenEndPoint().isEmpty() ){
            // Reached only when neither the sandbox key nor the token key set a URL; with no
            // sandbox key, sendboxMode stays false and the production URL is used.
            Logger.getLogger(this.getClass().getName())
                    .log(Level.INFO, "ENDPOINT d'autentificationi abscent, utilisation des valeur par defaut du mode PROD/BAC a SABLE");
            setTokenEndPoint(isSendboxMode() ? RestClient.Endpoints.SANDBOX_CONNECT_V2.url :RestClient.Endpoints.PRODUCTION_CONNECT_V2.url );
        }
        Logger.getLogger(this.getClass().getName())
                .log(Level.FINER, "ENDPOINT d'autentificationi : {0}", getTokenEndPoint());
        newClient.getConnexionData().setTokenUrl(getTokenEndPoint());
        // Vérification / définition de "Client ID"
        if ( getClientId().length() > 0) {
            // Each credential follows the same three-way rule: a configured value is put on the
            // client; an empty one in sandbox mode falls back to the predefined sandbox value; an
            // empty one outside sandbox mode is logged as SEVERE and the client keeps its empty
            // value.
            Logger.getLogger(this.getClass().getName()).log(Level.FINER, "client id : {0}", getClientId());
            newClient.getConnexionData().setClientId(getClientId());
        }else if ( isSendboxMode()){
            Logger.getLogger(this.getClass().getName())
                    .log(Level.INFO, "clientid abscent, utilisation de la valeur par defaut du mode BAC a SABLE");
            setClientId(ConnectionData.PredefinedConnexionData.SANDBOX.connexionData.getClientId());
            newClient.getConnexionData().setClientId(getClientId());
        }else{
            Logger.getLogger(this.getClass().getName())
                    .log(Level.SEVERE, "configuration impossible, clientid abscent, mode BAC a SABLE désactivé");
        }
        // Vérification / définition de "Client Secret"
        if ( getClientSecret().length() > 0) {
            Logger.getLogger(this.getClass().getName()).log(Level.FINER, "\"Client Secret\" présent");
            newClient.getConnexionData().setClientSecret(getClientSecret());
        }else if ( isSendboxMode()){
            Logger.getLogger(this.getClass().getName())
                    .log(Level.INFO, "\"Client Secret\" abscent, utilisation de la valeur par defaut du mode BAC a SABLE");
            setClientSecret(ConnectionData.PredefinedConnexionData.SANDBOX.connexionData.getClientSecret());
            newClient.getConnexionData().setClientSecret(getClientSecret());
        }else{
            Logger.getLogger(this.getClass().getName())
                    .log(Level.SEVERE, "configuration impossible, \"Client Secret\" abscent, mode BAC a SABLE désactivé");
        }
        // Vérification / définition de "Password"
        if ( getPwd().length() > 0) {
            Logger.getLogger(this.getClass().getName()).log(Level.FINER, "MDP présent");
            newClient.getConnexionData().setPwd(getPwd());
        }else if ( isSendboxMode()){
            Logger.getLogger(this.getClass().getName())
                    .log(Level.INFO, "MDP abscent, utilisation de la valeur par defaut du mode BAC a SABLE");
            setPwd(ConnectionData.PredefinedConnexionData.SANDBOX.connexionData.getPwd());
            newClient.getConnexionData().setPwd(getPwd());
        }else{
            Logger.getLogger(this.getClass().getName())
                    .log(Level.SEVERE, "configuration impossible,  abscent, mode BAC a SABLE désactivé");
        }
        // Vérification / définition de "UserName"
        if ( getUsername().length() > 0) {
            Logger.getLogger(this.getClass().getName()).log(Level.FINER, " user : {0}", getUsername());
            newClient.getConnexionData().setUsername(getUsername());
        }else if ( isSendboxMode()){
            Logger.getLogger(this.getClass().getName())
                    .log(Level.INFO, "user abscent, utilisation de la valeur par defaut du mode BAC a SABLE");
            setUsername(ConnectionData.PredefinedConnexionData.SANDBOX.connexionData.getUsername());
            newClient.getConnexionData().setUsername(getUsername());
        }else{
            Logger.getLogger(this.getClass().getName())
                    .log(Level.SEVERE, "configuration impossible, user abscent, mode BAC a SABLE désactivé");
        }
        return newClient;
    }
    /* si null ou vide retourne lendpoint de la factory */ 
    public String getUsedApiEndPoint(){
        // Null and empty both mean not configured; the default depends on sandbox mode and on the
        // current format's factory, so shortPrintFormat must be set first.
        if (null ==  apiEndPoint) return shortPrintFormat.restClientFactory.getDefaulApiEndPoint(isSendboxMode());
        else if ( apiEndPoint.isEmpty() ) return shortPrintFormat.restClientFactory.getDefaulApiEndPoint(isSendboxMode());
        return apiEndPoint;
    }
    public String getApiEndPoint() {
        return apiEndPoint;
    }
    public void setApiEndPoint(String apiEndPoint) {
        this.apiEndPoint = apiEndPoint;
    }

    public String getUsedTokenEndPoint(){
        // Same rule for the token endpoint, but the defaults are the fixed sandbox and production
        // connect URLs of RestClient.
        if (null ==  tokenEndPoint) return (isSendboxMode()) ? RestClient.Endpoints.SANDBOX_CONNECT_V2.url : RestClient.Endpoints.PRODUCTION_CONNECT_V2.url;
        else if ( tokenEndPoint.isEmpty() ) return (isSendboxMode()) ? RestClient.Endpoints.SANDBOX_CONNECT_V2.url : RestClient.Endpoints.PRODUCTION_CONNECT_V2.url;
        return tokenEndPoint;
    }

    public String getTokenEndPoint() {
        return tokenEndPoint;
    }

    public void setTokenEndPoint(String tokenEndPoint) {
        this.tokenEndPoint = tokenEndPoint;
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

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }
    
    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public boolean isSendboxMode() {
        return sendboxMode;
    }

    public void setSendboxMode(boolean sendboxMode) {
        // Setting the mode also overwrites tokenEndPoint with that mode's connect URL, discarding
        // any earlier value; a custom token endpoint has to be set afterwards, as factoryClient
        // does.
        this.sendboxMode = sendboxMode;
        if (this.sendboxMode)
            setTokenEndPoint(RestClient.Endpoints.SANDBOX_CONNECT_V2.url);
        else
            setTokenEndPoint(RestClient.Endpoints.PRODUCTION_CONNECT_V2.url);
    }
    public void setSendboxMode(int sendboxMode) {
        // Any positive number enables sandbox mode; zero or a negative number disables it.
        setSendboxMode((sendboxMode > 0));
    }
    public void setSendboxMode(String sendboxMode){
        // Trimmed and upper-cased, so " on " enables; the argument must not be null. Anything
        // outside the eight accepted words only logs a warning and leaves both the mode and
        // tokenEndPoint unchanged.
        switch ( sendboxMode.trim().toUpperCase() )
        {
            case "0":case "FALSE":case "OFF":case "DISABLE":
                setSendboxMode(false);
                break;
            case "1":case "TRUE":case "ON":case "ENABLE":
                setSendboxMode(true);
                break;
            default:
                Logger.getLogger(this.getClass().getName())
                        .log(Level.WARNING, "Valeur inattendu pour la configuration du mode bac à sable");
        }
    }
    
    /**
     * Each constant ties a print combination to a RestClientFactory. The prefix picks the letter
     * family (registered, urgent, fast or economic), RV or RT picks duplex or single-sided, and CL
     * or NR picks color or black and white. The factory creates the request objects and gives the
     * default API endpoint.
     */
    public static enum PREDEFINED_FORMATS {
        // Lettre recommandée Electronique
        LRAR_RV_CL(true,true,new RestClientFactory.RegisteredLetter(){}),// recommandé Recto Verso en couleur
        /**
         * Each trailing {} creates an anonymous subclass, so every constant owns a separate
         * factory instance.
         */
        LRAR_RV_NR(true,false,new RestClientFactory.RegisteredLetter(){}),// recommandé Recto Verso en noir et blanc
        LRAR_RT_CL(false,true,new RestClientFactory.RegisteredLetter(){}),  // recommandé Recto Seul en couleur
        LRAR_RT_NR(false,false,new RestClientFactory.RegisteredLetter(){}), // recommandé Recto Seul en noir et blanc
        // Lettre Urgent Electronique
        URGT_RV_CL(true,true,new RestClientFactory.UrgentLetter(){}),// Urgent Recto Verso en couleur
        URGT_RV_NR(true,false,new RestClientFactory.UrgentLetter(){}),// Urgent Recto Verso en noir et blanc
        URGT_RT_CL(false,true,new RestClientFactory.UrgentLetter(){}),  // Urgent Recto Seul en couleur
        URGT_RT_NR(false,false,new RestClientFactory.UrgentLetter(){}), // Urgent Recto Seul en noir et blanc
        // Lettre Prioritaire Electronique
        PRIO_RV_CL(true,true,new RestClientFactory.FastLetter(){}),// Prioritaire Recto Verso en couleur
        PRIO_RV_NR(true,false,new RestClientFactory.FastLetter(){}),// Prioritaire Recto Verso en noir et blanc
        PRIO_RT_CL(false,true,new RestClientFactory.FastLetter(){}),  // Prioritaire Recto Seul en couleur
        PRIO_RT_NR(false,false,new RestClientFactory.FastLetter(){}), // Prioritaire Recto Seul en noir et blanc
        // Lettre Lente Electronique
        LENT_RV_CL(true,true,new RestClientFactory.EconomicLetter(){}),// Lente Recto Verso en couleur
        LENT_RV_NR(true,false,new RestClientFactory.EconomicLetter(){}),// Lente Recto Verso en noir et blanc
        LENT_RT_CL(false,true,new RestClientFactory.EconomicLetter(){}),  // Lente Recto Seul en couleur
        LENT_RT_NR(false,false,new RestClientFactory.EconomicLetter(){}); // Lente Recto Seul en noir et blanc
        
        public final boolean colorPrinting;
        public final boolean duplexPrinting;
        public final RestClientFactory restClientFactory;
        /**
         * Parameters come in the order duplex, color, factory, while the fields are declared color
         * first; LRAR_RT_CL(false,true,...) therefore means single-sided and in color.
         */
        PREDEFINED_FORMATS(boolean duplexPrinting, boolean colorPrinting,RestClientFactory restClientFactory ){
            this.colorPrinting=colorPrinting;
            this.duplexPrinting =duplexPrinting;
            this.restClientFactory =restClientFactory;
        }
    }
    /**
     * Config key strings, each built by appending a suffix to the val of a constant declared above
     * it; PRINT_OPT_COLOR, for example, is CONFIG_NAMESPACE_FORMAT.val followed by ".color". A key
     * cannot reference a constant declared below it, because constants are created in declaration
     * order.
     */
    public static enum CONFIG_KEYS{
        CONFIG_NAMESPACE("model.DataConsumers.maileva"),
        CONFIG_NAMESPACE_WBSVC(CONFIG_NAMESPACE.val+".webservice"),
        API_ENDPOINT(CONFIG_NAMESPACE_WBSVC.val+".apiendpoint"),
        TOKEN_ENDPOINT(CONFIG_NAMESPACE_WBSVC.val+".tokenendpoint"),

        SANDBOXMODE(CONFIG_NAMESPACE_WBSVC.val+".sandboxmode"                    ),
        CLIENTSECRET(CONFIG_NAMESPACE_WBSVC.val+".clientsecret"                    ),
        USERNAME(CONFIG_NAMESPACE_WBSVC.val+".username"                       ),
        CLIENTID(CONFIG_NAMESPACE_WBSVC.val+".clientid"                       ),
        PWD(CONFIG_NAMESPACE_WBSVC.val+".pwd"                            ),

        CONFIG_NAMESPACE_FORMAT(CONFIG_NAMESPACE.val+".format"),
        PRINT_OPT_COLOR(CONFIG_NAMESPACE_FORMAT.val+".color"),
        PRINT_OPT_DUPLEX(CONFIG_NAMESPACE_FORMAT.val+".duplex"),
        PRINT_OPT_SENDER_ADDRESS(CONFIG_NAMESPACE_FORMAT.val+".sender-address"),
        PRINT_OPT_ADDRESS_SHEET(CONFIG_NAMESPACE_FORMAT.val+".address-sheet"),
        PRINT_OPT_POSTAGE_TYPE(CONFIG_NAMESPACE_FORMAT.val+".postage_type"),
        PRINT_OPT_ARCHIVING_DURATION(CONFIG_NAMESPACE_FORMAT.val+".archivingduration"),
        PRINT_OPT_PND(CONFIG_NAMESPACE_FORMAT.val+".pnd"),
        PRINT_OPT_SHORT_FORMAT(CONFIG_NAMESPACE_FORMAT.val+".shortformat");

        public final String val;
        CONFIG_KEYS(String val){
            this.val=val;
        }
    }
    
    /**
     * Sources of every XPath lookup, all rooted at /amoroot of the data XML.
     */
    protected static enum VAR_XPATH{
        /**
         * Predicate used inside the recipient expressions: it keeps amo-multiline-var elements
         * whose name attribute starts with the given prefix, and the [1] after it keeps only the
         * first such block.
         */
        RECIPIENT_ADR_EXPR("starts-with(@name, \"mainRecipientAddress\")"),
        /**
         * Recipient rows: the row with the given data-name inside that block, then the text of its
         * first amo-field.
         */
        MULTILINE_VAR_RECIPENT_ADR_CIE("/amoroot/amo-multiline-var["+RECIPIENT_ADR_EXPR.expr+"][1]/amo-row[@data-name=\"COMPANY_NAME\"]/amo-field[1]/text()"),
        MULTILINE_VAR_RECIPENT_ADR_NAME("/amoroot/amo-multiline-var["+RECIPIENT_ADR_EXPR.expr+"][1]/amo-row[@data-name=\"INDIVIDUAL_NAME\"]/amo-field[1]/text()"), // Designation
        MULTILINE_VAR_RECIPENT_ADR_CITYPOST("/amoroot/amo-multiline-var["+RECIPIENT_ADR_EXPR.expr+"][1]/amo-row[@data-name=\"ZIP_CODE_CITY\"]/amo-field[1]/text()"),
        MULTILINE_VAR_RECIPENT_ADR_COUNTRY("/amoroot/amo-multiline-var["+RECIPIENT_ADR_EXPR.expr+"][1]/amo-row[@data-name=\"COUNTRY\"]/amo-field[1]/text()"),
        /**
         * With no text() and no [1] on amo-field, this selects every field element of every
         * ADRESSE_LINE row; it is read as a node list with getTextContent.
         */
        MULTILINE_VAR_RECIPENT_ADR_LINES("/amoroot/amo-multiline-var["+RECIPIENT_ADR_EXPR.expr+"][1]/amo-row[@data-name=\"ADRESSE_LINE\"]/amo-field"),
        /**
         * Single-value variables: the text node of the amo-var with the given name. An element
         * with no text has no text node, so nothing is selected.
         */
        SIMPLE_VAR_RECIPENT_ADR_COUNTRY_CODE("/amoroot/amo-var[@name=\"amo-recipient-country-iso\"]/text()"),
        SIMPLE_VAR_SENDER_ADR_ENTITY_COUNTRY_CODE("/amoroot/amo-var[@name=\"entityCountryIso\"]/text()"),
        SIMPLE_VAR_SENDER_ADR_ENTITY_NAME("/amoroot/amo-var[@name=\"entityName\"]/text()"),
        SIMPLE_VAR_SENDER_ADR_ENTITY_FORM("/amoroot/amo-var[@name=\"entityShortJuridicForm\"]/text()"),        
        SIMPLE_VAR_SENDER_ADR_ENTITY_ADRLINE1("/amoroot/amo-var[@name=\"entityAdress1\"]/text()"),
        SIMPLE_VAR_SENDER_ADR_ENTITY_ADRLINE2("/amoroot/amo-var[@name=\"entityAdress2\"]/text()"),
        SIMPLE_VAR_SENDER_ADR_ENTITY_ADRLINE3("/amoroot/amo-var[@name=\"entityAdress3\"]/text()"),
        SIMPLE_VAR_SENDER_ADR_ENTITY_ADRLINE4("/amoroot/amo-var[@name=\"entityAdress4\"]/text()"),
        SIMPLE_VAR_SENDER_ADR_ENTITY_ZIPCDE("/amoroot/amo-var[@name=\"entityZipCode\"]/text()"),
        SIMPLE_VAR_SENDER_ADR_ENTITY_CITY("/amoroot/amo-var[@name=\"entityCity\"]/text()"),
        SIMPLE_VAR_SENDER_ADR_ENTITY_COUNTRY("/amoroot/amo-var[@name=\"entitycountry\"]/text()"),
        SIMPLE_VAR_MODEL_REF("/amoroot/amo-var[@name=\"amo-model-ref\"]/text()"),
        SIMPLE_VAR_EVENT_ID("/amoroot/amo-var[@name=\"amo-events-id\"]/text()");

        public final String expr;

        VAR_XPATH(String expr) {
            this.expr = expr;
        }
    }
}
