/*
 * Data classes for one component as the app's component tree lists it. Component, its nested
 * Resource and Style, and ComponentRoute are all Serializable. Java serialization of a Component
 * needs that, so the whole object graph can be serialized together.
 */
package com.galvera.android.component.sdk.bean;

import java.io.Serializable;

/**
 * One module of the app as the component tree describes it: its group, web resource, route and
 * style.
 */
public class Component implements Serializable {
    private String group;
    private boolean lazyLoad;
    /**
     * Starts true, so an object that is never given an enable value counts as enabled.
     */
    private boolean enable = true;
    private Resource resource;
    private ComponentRoute route;
    private Style style;

    public String getGroup() {
        return group;
    }

    public boolean isLazyLoad() {
        return lazyLoad;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public Resource getResource() {
        return resource;
    }

    public ComponentRoute getRoute() {
        return route;
    }

    public Style getStyle() {
        return style;
    }

    @Override
    public String toString() {
        // Shows only group, enable and resource; lazyLoad, route and style are left out.
        return "Component{group='" + group + "', enable=" + enable + ", resource=" + resource + "}";
    }

    /**
     * The component's web resource: its name, version and download url, plus a force-update flag.
     */
    public static class Resource implements Serializable {
        private String resName;
        private String resVersion;
        private String resUrl;
        private boolean resIsForceUp;

        public String getResName() {
            return resName;
        }

        public String getResVersion() {
            return resVersion;
        }

        public String getResUrl() {
            return resUrl;
        }

        public boolean getResIsForceUp() {
            return resIsForceUp;
        }

        @Override
        public String toString() {
            return "Resource{resName='" + resName + "', resVersion='" + resVersion + "', resUrl='" + resUrl + "'}";
        }
    }

    public static class Style implements Serializable {
        private String text;

        public String getText() {
            return text;
        }
    }
}
