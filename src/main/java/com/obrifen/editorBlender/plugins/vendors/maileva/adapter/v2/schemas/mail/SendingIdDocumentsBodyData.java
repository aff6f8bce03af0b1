package com.obrifen.editorBlender.plugins.vendors.maileva.adapter.v2.schemas.mail;

/**
 * Corps de l'ajout d'un document a un envoi (POST /sendings/{id}/documents, multipart) :
 * le fichier du document et ses metadonnees.
 */
public abstract class SendingIdDocumentsBodyData {

    protected String document;
    protected SendingssendingIddocumentsMetadata metadata;

    /**
     * @param document le chemin du fichier du document
     */
    public SendingIdDocumentsBodyData document(String document) {
        this.document = document;
        return this;
    }

    public String getDocument() {
        return document;
    }

    public SendingssendingIddocumentsMetadata getMetadata() {
        return metadata;
    }

    public void setMetadata(SendingssendingIddocumentsMetadata metadata) {
        this.metadata = metadata;
    }
}
