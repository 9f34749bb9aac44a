package com.galvera.client.qdcweb.js.view;

public class ViewJSBean {

    /** A menu entry of the bar, by its title, to show or hide. */
    public static class Menu {
        public String title;
        public boolean visible;

        @Override
        public String toString() {
            return "Menu{title='" + title + "', visible=" + visible + "}";
        }
    }
}
