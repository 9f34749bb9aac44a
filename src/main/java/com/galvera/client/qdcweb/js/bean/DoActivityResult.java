package com.galvera.client.qdcweb.js.bean;

/**
 * Event for subscribers that wait on an activity result.
 */
public class DoActivityResult {
}
