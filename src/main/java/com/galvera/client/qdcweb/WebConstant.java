package com.galvera.client.qdcweb;

/**
 * Default locations of a container's pages, for containers that do not resolve their own.
 */
public class WebConstant {
    /** Local folder that holds the page's files (menu icons are read from it). */
    public static String WEB_PATH = "";
    /** Host that relative page urls are opened under. */
    public static String URL_HOST = "";
}
