package com.obrifen.editorBlender.plugins.vendors.maileva.adapter;

/**
 * Failure of a call to the Maileva API: refused token, error answer or I/O error.
 */
public class ApiException extends Exception {

    public ApiException(String message) {
        super(message);
    }

    public ApiException(String message, Throwable cause) {
        super(message, cause);
    }
}
