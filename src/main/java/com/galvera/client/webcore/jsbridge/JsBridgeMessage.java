/*
 * Plain serializable holder for one bridge message: a module and action that name what to do, a
 * parameter map, and the name of the page callback to run afterwards. All fields start null and
 * change only through the setters.
 */
package com.galvera.client.webcore.jsbridge;

import java.io.Serializable;
import java.util.Map;

public class JsBridgeMessage implements Serializable {
    private String module; // 模块标识，保持和页面同步
    private String action; // 模块的行为定义
    /**
     * Parameters of the message; setMap stores the given reference, so later changes to that map
     * show up here.
     */
    private Map<String, Object> map;
    private String callbackFunc; // 返回页面后需要执行的回调函数的名称

    public String getAction() {
        return action;
    }

    public String getCallbackFunc() {
        return callbackFunc;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getModule() {
        return module;
    }

    /**
     * Includes every field, so unset ones print as null.
     */
    public String toString() {
        return "JsBridgeMessage{" +
                "module='" + module + '\'' +
                ", action='" + action + '\'' +
                ", map=" + map +
                ", callbackFunc='" + callbackFunc + '\'' +
                '}';
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setCallbackFunc(String callbackFunc) {
        this.callbackFunc = callbackFunc;
    }

    public Map<String, Object> getMap() {
        return map;
    }

    public void setMap(Map<String, Object> map) {
        this.map = map;
    }
}
