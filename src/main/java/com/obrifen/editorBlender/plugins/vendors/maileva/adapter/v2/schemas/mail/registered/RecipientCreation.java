package com.obrifen.editorBlender.plugins.vendors.maileva.adapter.v2.schemas.mail.registered;

import com.obrifen.editorBlender.plugins.vendors.maileva.adapter.v2.schemas.mail.RecipientDataCreation;

/**
 * Ajout d'un destinataire a un envoi recommande.
 */
public class RecipientCreation extends RecipientDataCreation {
}
