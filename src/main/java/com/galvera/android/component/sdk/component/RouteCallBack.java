package com.galvera.android.component.sdk.component;

/**
 * Told about a component navigation.
 */
public interface RouteCallBack {
}
