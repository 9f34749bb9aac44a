package com.galvera.client.qdcweb.js.storage;

/**
 * Lets the storage be written as JS.SPHelper; its methods are static ones of JS$SPHelper.
 */
public class JS {
    public static final JS$SPHelper SPHelper = null;
}
