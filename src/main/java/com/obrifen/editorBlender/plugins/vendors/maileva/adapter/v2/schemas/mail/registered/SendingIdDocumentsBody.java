package com.obrifen.editorBlender.plugins.vendors.maileva.adapter.v2.schemas.mail.registered;

import com.obrifen.editorBlender.plugins.vendors.maileva.adapter.v2.schemas.mail.SendingIdDocumentsBodyData;

/**
 * Corps de l'ajout d'un document a un envoi recommande.
 */
public class SendingIdDocumentsBody extends SendingIdDocumentsBodyData {
}
