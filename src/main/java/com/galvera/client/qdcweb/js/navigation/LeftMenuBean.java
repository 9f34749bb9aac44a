package com.galvera.client.qdcweb.js.navigation;

/**
 * Event that asks the host to open or close its side menu.
 */
public class LeftMenuBean {
    private boolean open;

    public LeftMenuBean(boolean open) {
        this.open = open;
    }
}
