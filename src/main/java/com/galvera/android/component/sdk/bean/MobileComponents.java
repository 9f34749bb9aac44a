package com.galvera.android.component.sdk.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The app's whole component tree, and the components this phone supports.
 */
public class MobileComponents implements Serializable {
    private List<Component> mobileComponentTree;
    private List<Component> supportComponents;

    public List<Component> getMobileComponentTree() {
        return mobileComponentTree;
    }

    public List<Component> getSupportComponents() {
        return supportComponents;
    }
}
