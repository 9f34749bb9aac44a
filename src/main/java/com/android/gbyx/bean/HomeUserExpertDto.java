package com.android.gbyx.bean;

import java.io.Serializable;

public class HomeUserExpertDto implements Serializable {

    private Long id;

    public Long getId() {
        return id;
    }
}
