/*
 * Adds the winner's data to the scene code inherited from the base notice.
 */
package com.android.gbyx.bean;

import java.io.Serializable;

/**
 * Group notice scene 1: the lottery's winner.
 */
public class LiveMessageGroupCustomDZPDto extends LiveMessageGroupCustomBaseDto implements Serializable {

    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * Holds only the winner's user name, which may be null.
     */
    public static class Data implements Serializable {
        private String userName;

        public String getUserName() {
            return userName;
        }
    }
}
