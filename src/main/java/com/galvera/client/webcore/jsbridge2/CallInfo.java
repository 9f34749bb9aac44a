/*
 * Holds one native-to-page call: method name, numeric callback id, and arguments already encoded
 * as a JSON array string. It renders itself as a JSON object for the page's message handler.
 */
package com.galvera.client.webcore.jsbridge2;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CallInfo {
    private int callbackId;
    private String data;
    private String method;

    CallInfo(String method, int id, Object[] args) {
        if (args == null) {
            args = new Object[0];
        }
        // For example, args {1, "x"} give data "[1,"x"]"; null args give an empty array.
        this.data = new JSONArray(Arrays.asList(args)).toString();
        this.callbackId = id;
        this.method = method;
    }

    public int getCallbackId() {
        return callbackId;
    }

    public String getData() {
        return data;
    }

    public String getMethod() {
        return method;
    }

    public void setCallbackId(int callbackId) {
        this.callbackId = callbackId;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    @Override
    public String toString() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("method", method);
            jo.put("callbackId", callbackId);
            // data goes in as a string, so the page receives the array text, not a nested array.
            jo.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo.toString();
    }
}
