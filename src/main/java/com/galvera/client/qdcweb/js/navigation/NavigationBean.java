/*
 * Carries one navigation request, including an optional bar with a title and menu entries. The
 * bean and both nested classes are Serializable, so the whole request can go through Java
 * serialization together.
 */
package com.galvera.client.qdcweb.js.navigation;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * A page's navigation request: where to go (path and url), with what params and bar.
 */
public class NavigationBean implements Serializable {
    private String url;
    private String path;
    private String group;
    private String type;
    private boolean noHistory;
    /**
     * For Java serialization to succeed, every value in this map must itself be serializable, such
     * as strings and numbers.
     */
    private Map<String, Object> params;
    private NavigateBarBean navigateBar;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getType() {
        return type;
    }

    public boolean isNoHistory() {
        return noHistory;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    public NavigateBarBean getNavigateBar() {
        return navigateBar;
    }

    public void setNavigateBar(NavigateBarBean navigateBar) {
        this.navigateBar = navigateBar;
    }

    /**
     * Has no no-argument constructor; menu stays null until setMenu is called.
     */
    public static class NavigateBarBean implements Serializable {
        private String title;
        private List<NavigateMenuBean> menu;

        public NavigateBarBean(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        public List<NavigateMenuBean> getMenu() {
            return menu;
        }

        public void setMenu(List<NavigateMenuBean> menu) {
            this.menu = menu;
        }

        /**
         * One bar entry: an image, a text and whether it shows. There are no setters, and visible
         * stays false unless something sets the field.
         */
        public static class NavigateMenuBean implements Serializable {
            private String img;
            private String text;
            private boolean visible;

            public String getImg() {
                return img;
            }

            public String getText() {
                return text;
            }

            public boolean isVisible() {
                return visible;
            }
        }
    }
}
