package com.galvera.client.qdcweb.js.navigation;

/**
 * Event that asks the host to switch to a tab, and optionally to colour its bar.
 */
public class SwitchTabEvent {
    private int index;
    private String tabBarColor;

    public SwitchTabEvent(int index) {
        this.index = index;
    }

    public SwitchTabEvent(int index, String tabBarColor) {
        this.index = index;
        this.tabBarColor = tabBarColor;
    }

    public int getIndex() {
        return index;
    }

    public String getTabBarColor() {
        return tabBarColor;
    }
}
