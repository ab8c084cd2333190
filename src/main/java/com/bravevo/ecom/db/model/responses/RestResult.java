/*
 * Envelope that every BravevoWS call returns: Gson fills the private fields by reflection, so
 * there are no setters, and data or a list absent from the JSON comes back null from its getter.
 */
package com.bravevo.ecom.db.model.responses;

import java.util.List;

public class RestResult<T> {
    private boolean success;
    private T data;
    private List<String> errors;
    private List<String> warnings;
    private List<String> messages;

    public boolean isSuccess() {
        return success;
    }

    public T getData() {
        return data;
    }

    public List<String> getErrors() {
        return errors;
    }

    public List<String> getWarnings() {
        return warnings;
    }

    public List<String> getMessages() {
        return messages;
    }
}
