/*
 * Loads and keeps one module manager per component group in a static map, and runs the startup
 * tasks those managers return. A host first calls register to store the Application and,
 * optionally, the launcher and the lazy-load flag. initModuleManagers and the registerManager(s)
 * calls then hand a component list to _loadModuleManagers, which checks its inputs and runs
 * logicCenter on an io thread. logicCenter asks the launcher for each group's manager, creates it
 * through moduleRegister, collects each returned Task into a Project and starts it through
 * AlphaManager; the result string or error reaches the listener on the main thread. get and
 * contains read the same map, and unRegisterAll destroys every manager and clears it.
 */
package com.galvera.android.component.sdk.component;

import android.app.Application;
import android.text.TextUtils;

import com.galvera.android.component.sdk.alpha.AlphaManager;
import com.galvera.android.component.sdk.alpha.OnProjectExecuteListener;
import com.galvera.android.component.sdk.alpha.Project;
import com.galvera.android.component.sdk.alpha.Task;
import com.galvera.android.component.sdk.bean.Component;
import com.galvera.android.component.sdk.bean.MobileComponents;
import com.galvera.android.component.sdk.utils.ComponentSPHelper;
import com.galvera.android.component.sdk.utils.ComponetLogUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 描述: 模/组件加载器
 * 周期方法: onCreate 初始化加载,
 *         logicCenter 组件管理初始化的中心逻辑
 *         onDestroy 销毁/反注册
 * <p>
 */
public class ModuleLoader {
    private static final String TAG = "ModuleLoader";

    /**
     * Set by register and needed before any load: _loadModuleManagers reports an error and stops
     * while it is null. It is also passed to each manager's onCreate and to AlphaManager.
     */
    private static Application application;
    /**
     * Holds at most one manager per group, because logicCenter and moduleRegister skip groups
     * already present, so a manager's onCreate runs once until unRegisterAll clears the map.
     */
    private static Map<String, IModuleManager> managerList = new HashMap(); // 与模块无关的单例保存所有的 模块Manager

    //懒加载配置标识,true 配置, false 为未配置
    private static boolean mlazyLoad = false;

    private static List<Component> supportComponents;//手机支持的 组件
    private static List<Component> mobileComponentTree;//全部组件信息

    /**
     * Read only by the registerManagers overload that takes no launcher. It is set by the launcher
     * overload of register and by a full init, and nulled by unRegisterAll.
     */
    private static IAppLauncher mlauncher;//组件加载器

    /**
     * -------------------1. 初始化 --------------------
     */

    // 模块或者遵循 {@link IModuleManager } 发起的注册

    /**
     * 初始化及自动化注册  为 宿主初始化
     *
     * @param application
     * @param debug
     */
    public static void register(Application application, IAppLauncher launcher, boolean lazyLoad, boolean debug) {
        ModuleLoader.application = application;
        ComponetLogUtil.DEBUG = debug;
        mlauncher = launcher;
        mlazyLoad = lazyLoad;
    }
    /**
     * 初始化及自动化注册
     *
     * @param application
     * @param debug
     */
    public static void register(Application application, boolean lazyLoad, boolean debug) {
        // Leaves mlauncher as it is, so later loads must pass a launcher, or a full init must set
        // one first.
        ModuleLoader.application = application;
        ComponetLogUtil.DEBUG = debug;
        mlazyLoad = lazyLoad;
    }

    /**
     * When the group already has a manager, the listener hears success at once, on the calling
     * thread, and no background work starts. Otherwise the single component goes through a
     * non-init load, so it is loaded even if it is marked lazy.
     */
    public static void registerManager(IAppLauncher launcher, Component component, ManagerLoadListener listener) {
        ComponetLogUtil.logError(TAG, "registerManager start");
        if (!contains(component.getGroup())) {
            ComponetLogUtil.logError(TAG, "registerManager start new manager");
            List<Component> list = new ArrayList<>();
            list.add(component);
            _loadModuleManagers(false, list, launcher, listener); //非ApplicationManager 走此入口,还是单独注册
        } else {
            ComponetLogUtil.logError(TAG, "registerManager cache");
            listener.onModuleLoadSucess("组件加载成功");
        }
    }

    public static void registerManagers(List<Component> components, IAppLauncher launcher, ManagerLoadListener listener) {
        _loadModuleManagers(false,components, launcher,listener); //非ApplicationManager 走此入口,还是单独注册
    }

    /**
     * 此外需要增加配置,配置多个模块信息, 使用当前的注册模块信息进行
     * @param components
     */
    public static void registerManagers(List<Component> components, ManagerLoadListener listener) {
        // Uses the stored launcher, so the listener gets an error if no launcher was registered or
        // set by a full init, or if unRegisterAll has run since.
        _loadModuleManagers(false,components, mlauncher,listener); //非ApplicationManager 走此入口,还是单独注册
    }

    /**
     * 初始化所有注册模块
     */
    public static void initModuleManagers(MobileComponents mobileComponents, IAppLauncher launcher, ManagerLoadListener listener) {
        // All three parts must be present; otherwise only the listener is told, and nothing is
        // stored or loaded.
        if (mobileComponents == null || mobileComponents.getMobileComponentTree() == null || mobileComponents.getSupportComponents() == null) {
            ComponetLogUtil.logError(TAG, "initModuleManagers, mobileComponents==null");
            listener.onModuleLoadError("initModuleManagers, mobileComponents==null");
            return;
        }
        // The full component set is persisted so that getMobileComponentTree can read the tree
        // back from it when the in-memory copy is null or empty.
        ComponentSPHelper.setAppAllComponents(application, mobileComponents);
        setMobileComponentTree(mobileComponents.getMobileComponentTree());
        setSupportComponents(mobileComponents.getSupportComponents());
        // init=true makes _loadModuleManagers destroy the existing managers first, and lets
        // logicCenter skip lazy-load components.
        _loadModuleManagers(true,mobileComponents.getSupportComponents(), launcher,listener); //非ApplicationManager 走此入口,还是单独注册
    }

    /**
     *  Task 异步注册逻辑, 结果通过 listener 回调
     * @param componentList
     */
    private  static void _loadModuleManagers(final boolean init, final List<Component> componentList, final IAppLauncher launcher, final ManagerLoadListener listener) {
        // Both checks run before anything is torn down, so a missing application or launcher
        // leaves the existing managers untouched.
        ComponetLogUtil.logError(TAG, "模块初始化开始");

        if (application == null) {
            ComponetLogUtil.logError(TAG, "application为空, 请先初始化 ModuleLoader.init()");
            listener.onModuleLoadError("application为空, 请先初始化 ModuleLoader.init()");
            return;
        }
        if(launcher == null){
            ComponetLogUtil.logError(TAG, "loader 为空, 请先初始化 loader");
            listener.onModuleLoadError("loader 为空, 请先初始化 loader");
            return;
        }
        // A full init first destroys every existing manager. unRegisterAll also nulls mlauncher,
        // so the launcher of this init is kept for later calls that rely on mlauncher.
        if (init) {
            unRegisterAll();
            mlauncher = launcher;
            setSupportComponents(componentList);
        }

        // The work is deferred until subscribe: logicCenter runs on an io scheduler thread and
        // emits a success string or an error, and observeOn delivers either one to the listener on
        // the main thread.
        Observable<String> observable = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) {
                logicCenter(init,emitter,componentList,launcher);
            }});
        // logicCenter never calls onComplete, so this observer stays subscribed until it is
        // disposed. It is handed to CompRxJavaManager, whose clearDisposable is called by
        // unRegisterAll.
        DisposableObserver rxServiceObserver = new DisposableObserver<String>() {
            @Override
            public void onNext(String o) {
                ComponetLogUtil.logError(TAG, "onNext=" + o);
                listener.onModuleLoadSucess(o);
            }

            @Override
            public void onError(Throwable e) {
                ComponetLogUtil.logError(TAG, "onError 模块加载失败=" + e);
                listener.onModuleLoadError("模块加载失败 "+e.getMessage());
                e.printStackTrace();
            }

            @Override
            public void onComplete() {
            }
        };
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rxServiceObserver);
        CompRxJavaManager.addDisposable(rxServiceObserver);
    }

    /**
     * 注册逻辑
     * @param init
     * @param emitter
     * @param componentList
     * @param launcher
     */
    private static synchronized void logicCenter(boolean init, ObservableEmitter<String> emitter,
                                                 List<Component> componentList, IAppLauncher launcher){
        // Static synchronized, like unRegisterAll, so loads running on different io threads cannot
        // create managers for the same group twice, and a full teardown cannot interleave with a
        // load.
        Project.Builder builder = null;
        try {
            builder = new Project.Builder();
            Task task = null;
            // A component is skipped when its group already has a manager, and also during a full
            // init when lazy loading was enabled in register and the component is marked lazy. For
            // example, with lazyLoad=true and isLazyLoad()=true it is skipped at init, but a later
            // registerManager for it loads it because init is false there.
            for (Component component : componentList) {
                //1. 注册组件管理服务
                // {@link #managerList}
                if (managerList.containsKey(component.getGroup())) {
                    ComponetLogUtil.logError(TAG, "managerList.containsKey,不进行二次初始化,继续遍历: " + component.getGroup() + "-->"
                            + managerList.get(component.getGroup()));
                    continue;
                }
                //设置了懒加载的模块,首次初始化不初始化
                if (init && mlazyLoad && component.isLazyLoad()) {
                    ComponetLogUtil.logError(TAG, "已经配置懒加载模块,首次初始化,不初始化懒加载组件 " + component.getGroup() + "-->" + component);
                    continue;
                }
                //加载组件
                IModuleManager manager = launcher.loadModuleManager(component);
                // A null manager disables the component instead of failing the load, so the rest
                // of the list still loads and completion is still reported.
                if (manager != null) {
                    // The manager is created and stored before its task is requested, so onCreate
                    // has already run when registerTask is called; an exception from onCreate ends
                    // the whole loop and goes to onError.
                    moduleRegister(component.getGroup(), manager, component);
                    //2. 组件支持的服务 task
                    task = manager.registerTask(component);
                    if (task != null) {
                        builder.add(task);
                        ComponetLogUtil.logError(TAG, "Task add 成功: " + manager.getClass().getSimpleName() + "-->" + component.getGroup() + "-->" + component.getResource().toString() );
                    }
                    ComponetLogUtil.logError(TAG, "manager 初始化成功(异步Task任务除外): " + manager.getClass().getSimpleName() + "-->" + component.getGroup() + "-->" + component.toString() );
                } else {
                    ComponetLogUtil.logError(TAG, "manager 找不到,已setEnable:false--> " + component.toString());
                    component.setEnable(false);
                }
            }

            // When the builder holds no cached task, completion is reported at once; otherwise the
            // message is sent only when AlphaManager reports the whole project finished.
            if ( builder.getmCacheTask() == null) {
                emitter.onNext("模块初始化完成");
                return;
            }
            //设置回调
            builder.setOnProjectExecuteListener(new OnProjectExecuteListener() {
                @Override
                public void onProjectStart() {
                    ComponetLogUtil.logError(TAG, "onProjectStart: ");
                }

                @Override
                public void onTaskFinish(String name) {
                    ComponetLogUtil.logError(TAG, "onTaskFinish: " + name);
                }

                @Override
                public void onProjectFinish() {
                    ComponetLogUtil.logError(TAG, "onProjectFinish: ");
                    emitter.onNext("模块初始化完成");
                }
            });
            //初始化配置
            AlphaManager.getInstance(application).addProject(builder.create());
            //启动
            AlphaManager.getInstance(application).start();
        } catch (Exception e) {
            // Any exception from loading, onCreate, registerTask or building the project reaches
            // the listener through onError, and managers stored before the failure stay in
            // managerList.
            e.printStackTrace();
            emitter.onError(e);
        }
    }

    private static void setSupportComponents(List<Component> componentList) {
        supportComponents = componentList;
    }


    /**
     * A second manager for an already registered group is dropped without onCreate, and the first
     * one stays.
     */
    private static void moduleRegister(String group, IModuleManager service, Component component) throws Exception {
        IModuleManager mananger =  get(group);
        if (mananger != null) {
            ComponetLogUtil.logError(TAG, "moduleRegister-" + group + " has be register named " + mananger);
            return;
        }
        // onCreate runs before put, so if it throws, the group stays unregistered and a later load
        // tries it again.
        service.onCreate(application, component);
        managerList.put(group, service);
    }

    /**
     * Destroys the given manager and removes the group key, even if the map holds a different
     * manager for that group.
     */
    private static void moduleUnRegister(String group, IModuleManager service) {
        service.onDestory();
        managerList.remove(group);
    }

    /**
     * Every manager's onDestory runs before the map is cleared. After that the launcher is dropped
     * and the load observers held by CompRxJavaManager are cleared, so a later load needs a
     * launcher passed in or set again.
     */
    public static synchronized void unRegisterAll() {
        Iterator it = managerList.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, IModuleManager> entry = (Map.Entry<String, IModuleManager>) it.next();
            entry.getValue().onDestory();
        }
        managerList.clear();
        if (mlauncher != null) {
            mlauncher = null;
        }
        CompRxJavaManager.clearDisposable();
    }

    /*-------------------------------- 业务查询 ------------------------------------*/


    /**
     * 根据模块名 查找相应的模块管理类
     * @param group
     * @return
     */
    public static IModuleManager get(String group) {
        // Null for a group that has no manager, including lazy components skipped at init.
        IModuleManager service = managerList.get(group);
        return service;
    }

    /**
     * 返回所有开启的模块
     * @return
     */
    public static Map<String, IModuleManager> getAllManager() {
        // Returns the live map, not a copy, so changes made through it affect get, contains and
        // later loads.
        return managerList;
    }

    /**
     * 判断模块是否被加载进来
     * @param group
     * @return
     */
    public static boolean contains(String group) {
        // True as soon as moduleRegister has stored the manager, even if its task has not finished
        // yet.
        IModuleManager service = get(group);
        return service != null;
    }
    /**
     * 判断模块是否被加载进来
     * @param component
     * @return
     */
    public static boolean contains(Component component) {
        // A null component or a null or empty group gives false without a lookup.
        return component!=null && !TextUtils.isEmpty(component.getGroup())  ?  contains(component.getGroup()): false;
    }

    public static List<Component> getSupportComponents() {
        // After a full init this is the very list passed to it, lazy-load components included; it
        // is null before any init.
        return supportComponents;
    }

    /**
     * @return 当前手机的模块化结构
     */
    public static List<Component> getMobileComponentTree() {
        // Falls back to the persisted copy when nothing is held in memory, as before
        // initModuleManagers runs in this process. It can still return null if nothing was stored.
        if (mobileComponentTree == null || mobileComponentTree.size() == 0) {
            MobileComponents mobileComponents = ComponentSPHelper.getAppAllComponents(application);
            if (mobileComponents != null) {
                mobileComponentTree = mobileComponents.getMobileComponentTree();
            }
        }
        return mobileComponentTree;
    }

    public static void setMobileComponentTree(List<Component> mobileComponentTree) {
        ModuleLoader.mobileComponentTree = mobileComponentTree;
    }
}
