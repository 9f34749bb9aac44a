package com.android.gbyx.bean;

import java.io.Serializable;

public class AccountInfoDto implements Serializable{

    private double moneyCount;
    private Integer beansCount;

    public double getMoneyCount() {
        return moneyCount;
    }

    /**
     * Unboxes the Integer and widens it to double, so a null argument throws NullPointerException.
     */
    public void setMoneyCount(Integer moneyCount) {
        this.moneyCount = moneyCount;
    }

    public Integer getBeansCount() {
        return beansCount;
    }

    public void setBeansCount(Integer beansCount) {
        this.beansCount = beansCount;
    }

}
