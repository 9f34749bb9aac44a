/*
 * Read-only reply that PGYERHttpMethods.getVersion hands to its observer; its fields are filled by
 * the Gson converter set up there, matched by field name.
 */
package com.android.gbyx.bean;

import java.io.Serializable;

/**
 * The version-check reply: code 0 means success, and data holds the newest build.
 */
public class BasePGYERResultDto implements Serializable {

    /**
     * A primitive, so a reply with no code field reads as 0, the same as success.
     */
    private int code;
    private String message;
    private PGYERResultDto data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public PGYERResultDto getData() {
        return data;
    }

    public static class PGYERResultDto implements Serializable {

        private String buildVersion;
        private String downloadURL;

        public String getBuildVersion() {
            return buildVersion;
        }

        public String getDownloadURL() {
            return downloadURL;
        }
    }
}
