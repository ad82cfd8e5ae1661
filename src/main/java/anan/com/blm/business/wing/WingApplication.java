/*
 * Application base class that prepares storage and multidex when the base context is attached,
 * then runs a start-up sequence in onCreate. In the main process that sequence records the start
 * time, may stop early through LaunchGuard, sets up map and tracing SDKs only after privacy
 * consent, loads SDKs once, initialises components and the AUI engine, and runs start-up tasks.
 * Components are then started in every process that gets past the guard. isAppLaunched lets
 * restart() start them later if onCreate returned early. Callback registration is redirected to
 * the application behind the base context, and initLibsg reports device-check results as JSON.
 */
package anan.com.blm.business.wing;

import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;

import androidx.annotation.RequiresApi;
import androidx.multidex.MultiDex;

import com.alibaba.android.patronus.Patrons;
import com.amap.api.services.core.ServiceSettings;
import com.amap.sctx.SCTXConfig;
import com.ralsaria.zhdz.passenger.common.R;
import com.sg.SGCheckListener;
import com.sg.SGImp;
import com.tencent.mmkv.MMKV;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import proguard.annotation.KeepName;

import unnamed.ActivityLifecycleMonitor;
import unnamed.AjxInit;
import unnamed.AppEnvironment;
import unnamed.CpuInfo;
import unnamed.LaunchGuard;
import unnamed.LaunchTracker;
import unnamed.PrivacyState;
import unnamed.ProcessUtils;
import unnamed.ReportLogger;
import unnamed.SdkLoader;
import unnamed.ServiceInitializer;
import unnamed.StartupRecorder;
import unnamed.StartupTasks;
import unnamed.Tracer;
import unnamed.WingLifecycleManager;
import unnamed.WingRegistry;

/**
 * @brief 机翼application基础类
 */
public class WingApplication extends Application {
    public final int junk_res_id = R.string.old_app_name;
    /**
     * Assigned at the start of onCreate; getApplication returns null until then.
     */
    private static Application app;
    /**
     * Set once components have been started, either at the end of onCreate or in restart, so
     * startComponents runs at most once through these two paths.
     */
    private boolean isAppLaunched = false;

    /**
     * Compared with CpuInfo.type at the end of onCreate to decide whether Patrons.init runs.
     */
    private static final String CPU_TYPE_32 = "1";

    /**
     * Set only in the main process, and only after LaunchGuard has let start-up continue.
     */
    public static boolean isColdStartApp = false;
    public static boolean isInColdAutoPageScreen = false;

    public static boolean startAPP = false;

    @KeepName
    public static Application getApplication() {
        return app;
    }

    public final boolean isMainProcess() {
        return ProcessUtils.isMainProcess();
    }

    public static SGImp mSGImp;

    /**
     * Dereferences app directly, so a call made before onCreate has assigned it throws a
     * NullPointerException.
     */
    @KeepName
    public static Context getContext() {
        return WingApplication.getApplication().getApplicationContext();
    }

    /**
     * super must run first so the base context exists; MMKV and MultiDex are set up before the
     * subclass hook so that the hook can already use them.
     */
    @Override
    public final void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MMKV.initialize(this);
        MultiDex.install(this);
        onAttachBaseContext(this);
        WingRegistry.getInstance().attachApplication(this);
    }

    /**
     * Receives this application object, not the raw base context passed to attachBaseContext.
     */
    public void onAttachBaseContext(Context base) {

    }

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        // Processes other than the main one skip this whole block but still start components
        // below.
        if (isMainProcess()) {
            // The recorder is reset before the new start time is stored, so nothing left from a
            // previous launch is kept.
            StartupRecorder.getInstance().reset();
            StartupRecorder.getInstance().setStartTime(System.currentTimeMillis());

            // Returning here skips component start, onApplicationCreate and Patrons set-up, and
            // leaves isAppLaunched false, so restart() can finish start-up later.
            if(LaunchGuard.shouldInterrupt(this)){
                return;
            }

            isColdStartApp = true;

            AppEnvironment.init(this);

            // Tracing, map privacy flags and service initialisation happen only after the user has
            // agreed; without consent the rest of start-up still runs.
            if (PrivacyState.isAgreed()) {
                Tracer.setUp();
                SCTXConfig.updatePrivacyShow(getApplicationContext(), true, true);
                SCTXConfig.updatePrivacyAgree(getApplicationContext(), true);

                ServiceSettings.getInstance().setProtocol(2);
                new ServiceInitializer().init(getApplicationContext());

            }

            // The static flag keeps SDKs from loading twice; it is checked and set without
            // synchronisation.
            if (!SdkLoader.loaded) {
                SdkLoader.load(app);
                SdkLoader.loaded = true;
            }

            // initComponents must come before startComponents, which runs further down.
            WingLifecycleManager.getInstance().initComponents();
            Tracer.beginMethodSection("WingApplication.onCreate  AjxInit.initAuiEngine");
            AjxInit.getInstance().initAuiEngine(this);

            registerActivityLifecycleCallbacks(new ActivityLifecycleMonitor());

            // The launch tracker is driven through begin, prepare and commit in that order before
            // start-up tasks run.
            LaunchTracker.begin();
            LaunchTracker.prepare();
            LaunchTracker.commit();
            StartupTasks.run();
        }
        WingLifecycleManager.getInstance().startComponents();
        WingLifecycleManager.getInstance().onComponentsStarted();
        isAppLaunched = true;
        Tracer.endSection();
        onApplicationCreate();
        // For example, if CpuInfo.type is "1", Patrons.init(this, null) runs; any other value
        // skips it.
        if(CPU_TYPE_32.equals(CpuInfo.type)){
            Patrons.init(this, null);
        }
    }

    public void onApplicationCreate() {
    }

    /**
     * Subclass clean-up runs before the manager dispatches termination to components.
     */
    @Override
    public final void onTerminate() {
        super.onTerminate();
        onApplicationTerminate();
        WingLifecycleManager.getInstance().dispatchTerminate();
    }

    public void onApplicationTerminate() {
    }

    /**
     * This method and the other register/unregister overrides forward to the Application obtained
     * from the base context, so the registration at onCreate's lifecycle monitor also goes through
     * this route.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void registerOnProvideAssistDataListener(
            OnProvideAssistDataListener callback) {
        ((Application) getBaseContext().getApplicationContext())
                .registerOnProvideAssistDataListener(callback);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void unregisterOnProvideAssistDataListener(
            OnProvideAssistDataListener callback) {
        ((Application) getBaseContext().getApplicationContext())
                .unregisterOnProvideAssistDataListener(callback);
    }

    @Override
    public void registerActivityLifecycleCallbacks(
            ActivityLifecycleCallbacks callback) {
        ((Application) getBaseContext().getApplicationContext())
                .registerActivityLifecycleCallbacks(callback);
    }

    @Override
    public void unregisterActivityLifecycleCallbacks(
            ActivityLifecycleCallbacks callback) {
        ((Application) getBaseContext().getApplicationContext())
                .unregisterActivityLifecycleCallbacks(callback);
    }

    @Override
    public void registerComponentCallbacks(ComponentCallbacks callback) {
        ((Application) getBaseContext().getApplicationContext())
                .registerComponentCallbacks(callback);
    }

    @Override
    public void unregisterComponentCallbacks(ComponentCallbacks callback) {
        ((Application) getBaseContext().getApplicationContext())
                .unregisterComponentCallbacks(callback);
    }

    /**
     * Starts components only when onCreate did not already do so, typically after a LaunchGuard
     * interruption; later calls do nothing.
     */
    public final void restart() {
        if (!isAppLaunched) {
            WingLifecycleManager.getInstance().startComponents();
            WingLifecycleManager.getInstance().onComponentsStarted();
            isAppLaunched = true;
        }
    }

    /**
     * Always reports ready; subclasses may override it.
     */
    public boolean isMainAppReady() {
        return true;
    }

    /**
     * Stores the SGImp singleton in mSGImp and gives it a listener. Simulator and debugger
     * detections each send a JSON object holding only a type, while a hook-framework detection
     * also sends a list of apps.
     */
    public void initLibsg(Context context) {
        mSGImp = SGImp.getInstance(new SGCheckListener() {
            @Override
            public void getCheckResult(int checkCode, Object result) {
                if (checkCode == SGImp.CHECK_SIMULATOR) {// 模拟器
                    JSONObject json = new JSONObject();

                    try {
                        json.put("type", "CHECK_SIMULATOR");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    ReportLogger.report("native", "antiDebug", json.toString());
                } else if (checkCode == SGImp.CHECK_DEBUG) {// 被调试
                    JSONObject json = new JSONObject();
                    try {
                        json.put("type", "CHECK_DEBUG");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    ReportLogger.report("native", "antiDebug", json.toString());
                } else if (checkCode == SGImp.CHECK_JAVAHOOK) {// 安装hook框架
                    try {
                        JSONArray jsonArray = new JSONArray();
                        // A result that is not a List produces an empty appList, yet the report is
                        // still sent.
                        if (result != null && result instanceof List) {
                            List<PackageInfo> packages = (List<PackageInfo>) result;
                            for (int j = 0; j < packages.size(); j++) {
                                PackageInfo pi = packages.get(j);
                                // Only non-system packages are listed; for example, three packages
                                // of which one has FLAG_SYSTEM yield two entries.
                                if ((pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                                    JSONObject appJson = new JSONObject();
                                    appJson.put("pkg", pi.packageName);
                                    String name = pi.applicationInfo.loadLabel(getPackageManager()).toString();
                                    appJson.put("name", name);
                                    appJson.put("version", pi.versionName);

                                    jsonArray.put(appJson);
                                }
                            }
                        }
                        JSONObject hookJson = new JSONObject();
                        try {
                            hookJson.put("type", "CHECK_JAVAHOOK");
                            hookJson.put("appList", jsonArray);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        ReportLogger.report("native", "javaHook", hookJson.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, context);
    }
}
