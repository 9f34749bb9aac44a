package com.android.gbyx.bean;

import java.io.Serializable;

/**
 * The lottery page's result, handed over as a navigation: whether a prize was won, and its code.
 */
public class DZPInfoDto implements Serializable {

    private Params params;

    public Params getParams() {
        return params;
    }

    public static class Params implements Serializable {
        private Boolean prizeStatus;
        private String prizeCode;

        public Boolean getPrizeStatus() {
            return prizeStatus;
        }

        public String getPrizeCode() {
            return prizeCode;
        }
    }
}
