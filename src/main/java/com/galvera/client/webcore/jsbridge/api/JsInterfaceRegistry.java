package com.galvera.client.webcore.jsbridge.api;

import java.util.Map;

/**
 *
 *
 *    //在初始化 WebView之后添加对应的方法，使JS认定是安全的方法，// 这是一个安全措施
 *      Map<String, Object> jsMap = new HashMap<>();
 *      jsMap.put("InjectJS", this);
 *        jsBridge.addJsCallAndroidInterfaces(jsMap);
 *
 */
public interface JsInterfaceRegistry {

    /**
     * 添加js调用的接口对象
     *
     * @param objectName js调用的方法名称
     * @param object  接口对象
     */
    JsInterfaceRegistry addInterface(String objectName, Object object);

    /**
     * 添加多个类
     *
     * @param map
     *            <p>
     *            jsBridge.addJsCallAndroidInterfaces(Map<String,Object>)
     */
    JsInterfaceRegistry addInterfaces(Map<String, Object> map);


    /**
     * 判断当前是否包含
     * @param object
     * @return
     */
    boolean checkInterface( Object object);
}
