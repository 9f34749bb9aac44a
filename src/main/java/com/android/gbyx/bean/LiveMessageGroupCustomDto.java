package com.android.gbyx.bean;

import java.io.Serializable;

/**
 * Group notice scene 6: a member was made admin (adminStatus true) or removed as admin.
 */
public class LiveMessageGroupCustomDto extends LiveMessageGroupCustomBaseDto implements Serializable {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        private Long userId;
        private Boolean adminStatus;

        public Long getUserId() {
            return userId;
        }

        public Boolean getAdminStatus() {
            return adminStatus;
        }
    }
}
