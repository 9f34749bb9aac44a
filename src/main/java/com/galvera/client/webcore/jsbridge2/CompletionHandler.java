package com.galvera.client.webcore.jsbridge2;

/**
 * Answers an asynchronous call of a page: complete ends the call, setProgressData answers and
 * keeps it open.
 */
public interface CompletionHandler {
    void complete(Object retValue);

    void complete();

    void setProgressData(Object value);
}
