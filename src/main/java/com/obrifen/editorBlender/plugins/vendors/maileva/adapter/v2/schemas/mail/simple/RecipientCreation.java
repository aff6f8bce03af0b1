package com.obrifen.editorBlender.plugins.vendors.maileva.adapter.v2.schemas.mail.simple;

import com.obrifen.editorBlender.plugins.vendors.maileva.adapter.v2.schemas.mail.RecipientDataCreation;

/**
 * Ajout d'un destinataire a un courrier simple.
 */
public class RecipientCreation extends RecipientDataCreation {
}
