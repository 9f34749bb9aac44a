/*
 * Stand-in for ARouter: keeps the routes. init loads the route tables that stand in the package
 * com.alibaba.android.arouter.routes on the class path; a group's routes load on first use.
 */
package com.alibaba.android.arouter.core;

import com.alibaba.android.arouter.exception.NoRouteFoundException;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.io.File;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;
import java.util.jar.JarEntry;

public class LogisticsCenter {
    private static final String ROUTES = "com.alibaba.android.arouter.routes";
    static final Map<String, Class<? extends IRouteGroup>> groupsIndex = new HashMap<>();
    static final Map<String, RouteMeta> routes = new HashMap<>();
    static final Map<String, RouteMeta> providersIndex = new HashMap<>();

    /**
     * Takes a class loader and lists the route tables from a class-path folder or jar, whereas
     * ARouter's init takes a Context and an executor, reads the class names from the app's dex
     * files, and also loads the interceptor tables, which this stub skips.
     */
    public static synchronized void init(ClassLoader loader) throws Exception {
        groupsIndex.clear();
        routes.clear();
        providersIndex.clear();
        for (String name : tableNames(loader)) {
            if (name.startsWith(ROUTES + ".ARouter$$Root$$")) {
                ((IRouteRoot) Class.forName(name, true, loader).getConstructor().newInstance()).loadInto(groupsIndex);
            } else if (name.startsWith(ROUTES + ".ARouter$$Providers$$")) {
                ((IProviderGroup) Class.forName(name, true, loader).getConstructor().newInstance()).loadInto(providersIndex);
            }
        }
    }

    private static TreeSet<String> tableNames(ClassLoader loader) throws Exception {
        TreeSet<String> names = new TreeSet<>();
        String dir = ROUTES.replace('.', '/');
        Enumeration<URL> urls = loader.getResources(dir);
        while (urls.hasMoreElements()) {
            URL url = urls.nextElement();
            if ("file".equals(url.getProtocol())) {
                String[] files = new File(url.toURI()).list();
                for (String f : files == null ? new String[0] : files) {
                    if (f.endsWith(".class")) names.add(ROUTES + "." + f.substring(0, f.length() - 6));
                }
            } else if ("jar".equals(url.getProtocol())) {
                Enumeration<JarEntry> entries = ((JarURLConnection) url.openConnection()).getJarFile().entries();
                while (entries.hasMoreElements()) {
                    String e = entries.nextElement().getName();
                    if (e.startsWith(dir + "/") && e.endsWith(".class") && e.indexOf('/', dir.length() + 1) < 0) {
                        names.add(e.substring(0, e.length() - 6).replace('/', '.'));
                    }
                }
            }
        }
        return names;
    }

    /** Fills the postcard's destination and type from its route, loading the route's group first. */
    public static synchronized void completion(Postcard postcard) {
        RouteMeta meta = routes.get(postcard.getPath());
        if (meta == null) {
            Class<? extends IRouteGroup> group = groupsIndex.remove(postcard.getGroup());
            if (group == null) {
                throw new NoRouteFoundException("There is no route match the path [" + postcard.getPath() + "], in group [" + postcard.getGroup() + "]");
            }
            try {
                group.getConstructor().newInstance().loadInto(routes);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            completion(postcard);
            return;
        }
        // Only copies the route here, whereas ARouter's completion also creates or reuses the
        // cached provider for PROVIDER routes and fills extras from a URI's query.
        postcard.setRouteMeta(meta);
    }
}
