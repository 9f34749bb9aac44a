/*
 * Route data for opening a component; the params are kept as JSON text and turned into a map only
 * on request.
 */
package com.galvera.android.component.sdk.bean;

import com.galvera.android.component.sdk.utils.ComponetGsonUtils;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.Map;

/**
 * Where a component opens: its route path, group, page url and params (as JSON text).
 */
public class ComponentRoute implements Serializable {
    private String routeGroup;
    private String routePath;
    private String routeUrl;
    private String routeType;
    /**
     * Kept as a String, which keeps the object Serializable whatever the params contain.
     */
    private String routeParams;

    public String getRouteGroup() {
        return routeGroup;
    }

    public void setRouteGroup(String routeGroup) {
        this.routeGroup = routeGroup;
    }

    public String getRoutePath() {
        return routePath;
    }

    public void setRoutePath(String routePath) {
        this.routePath = routePath;
    }

    public String getRouteUrl() {
        return routeUrl;
    }

    public void setRouteUrl(String routeUrl) {
        this.routeUrl = routeUrl;
    }

    public void setRouteType(String routeType) {
        this.routeType = routeType;
    }

    public void setRouteParams(String routeParams) {
        this.routeParams = routeParams;
    }

    public Map<String, Object> getRouteParamsMap() {
        if (routeParams == null) {
            return null;
        }
        // A null text gives null. Otherwise the text is parsed anew with ComponetGsonUtils' Gson
        // on every call, so each call returns a fresh map: {"id":5} gives a map with the key id,
        // and malformed JSON makes Gson throw JsonSyntaxException.
        return ComponetGsonUtils.buildGson().fromJson(routeParams, new TypeToken<Map<String, Object>>() {
        }.getType());
    }
}
