package com.obrifen.editorBlender.plugins.vendors.maileva.adapter.v2.schemas.mail.simple;

import com.obrifen.editorBlender.plugins.vendors.maileva.adapter.v2.schemas.mail.SendingIdDocumentsBodyData;

/**
 * Corps de l'ajout d'un document a un courrier simple.
 */
public class SendingIdDocumentsBody extends SendingIdDocumentsBodyData {
}
