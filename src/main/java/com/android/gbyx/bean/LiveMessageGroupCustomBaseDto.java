/*
 * Holds the scene code the group-notice subclasses share; as an int it reads 0 when unset.
 */
package com.android.gbyx.bean;

import java.io.Serializable;

public class LiveMessageGroupCustomBaseDto implements Serializable {

    private int scene;

    public int getScene() {
        return scene;
    }
}
