/*
 * Serializable holder of two account values, each read and written through a plain getter and
 * setter with nothing linking them.
 */
package com.android.gbyx.bean;

import java.io.Serializable;

public class AccountInfoDto implements Serializable{

    private double moneyCount;
    /**
     * Boxed Integer, so it starts null, unlike moneyCount, which starts at 0.0.
     */
    private Integer beansCount;

    public double getMoneyCount() {
        return moneyCount;
    }

    public void setMoneyCount(double moneyCount) {
        this.moneyCount = moneyCount;
    }

    public Integer getBeansCount() {
        return beansCount;
    }

    public void setBeansCount(Integer beansCount) {
        this.beansCount = beansCount;
    }

}
