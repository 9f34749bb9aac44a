/*
 * Adds to the inherited scene code the mute action and the users it applies to.
 */
package com.android.gbyx.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Group notice scene 4: members muted (startShutUp true) or unmuted.
 */
public class LiveMessageGroupCustomMutePersonDto extends LiveMessageGroupCustomBaseDto implements Serializable {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        private Boolean startShutUp;
        /**
         * User ids arrive as strings, so matching them against a Long user id needs a conversion
         * first.
         */
        private List<String> userIds;

        public Boolean getStartShutUp() {
            return startShutUp;
        }

        public List<String> getUserIds() {
            return userIds;
        }
    }
}
