/*
 * Sets up process-wide state when the app starts. onCreate stores the application context and
 * instance in statics, then configures night mode, package details, the audio download queue,
 * crash handling, downloads, analytics, the network client, the image loader and the RSA keys. It
 * finally starts an async query for the day/night flag and registers activity lifecycle tracking.
 * Other code reads the public statics, calls isNetworkConnected, and gets the audio proxy cache
 * through getProxyCacheServer, which builds it on first use. MultiDex is installed in
 * attachBaseContext, before any of this runs.
 */
package britenex.anxious;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import britenex.anxious.async.GqlQueryAsy;
import britenex.anxious.audio.manage.AudioDownLoadManage;
import britenex.anxious.common.ChannelUtils;
import britenex.anxious.common.FileUtils;
import britenex.anxious.common.TextUtils;
import britenex.anxious.config.AppStr;
import britenex.anxious.config.ServerUrl;
import britenex.anxious.helper.NightModeHelper;
import britenex.anxious.http.Query;
import britenex.anxious.rsa.RsaKey;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.danikula.videocache.HttpProxyCacheServer;
import com.danikula.videocache.file.FileNameGenerator;
import com.example.common.LogUtils;
import com.example.common.global.Latte;
import com.example.common.utils.PathUtil;
import com.liulishuo.filedownloader.FileDownloader;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONArray;

/**
 * 应用启动类
 */
public class MainApplication extends MultiDexApplication {

    public static final String TAG = "MainApplication";
    /**
     * 主应用程序类的引用
     */
    public static MainApplication instance;

    /**
     * 包名
     */
    public static String packageName;
    /**
     * app版本号
     */
    public static int versionCode;
    /**
     * app版本名字
     */
    public static String versionName;
    /**
     * app应用名
     */
    public static String appName;
    /**
     * 版本标签
     */
    public static String versionLabel;

    public static String processName;
    public static PublicKey publicKey;
    public static PrivateKey privateKey;
    /**
     * Maps each distribution channel name to its numeric code; the static block below fills it
     * once with 19 entries numbered 1 to 19.
     */
    public static Map<String, Integer> channelCodes = new HashMap<String, Integer>();
    public static String channel = "";//渠道
    public static String deviceId = "";//设备id
    public static int sessionCount = 0;//没用
    public static boolean debugMode = false;
    public static JSONArray emptyJsonArray = new JSONArray();//json数组
    /**
     * LinkedHashMap and LinkedHashSet keep their entries in insertion order when iterated.
     */
    public static LinkedHashMap<String, Integer> loginCache = new LinkedHashMap<>();
    public static Set<String> soundUrls = new LinkedHashSet<>();

    static {
        channelCodes.put("yyb", 1);//应用宝
        channelCodes.put("xiaomi", 2);//小米
        channelCodes.put("huawei", 3);
        channelCodes.put("baidu", 4);
        channelCodes.put("360", 5);
        channelCodes.put("oppo", 6);
        channelCodes.put("vivo", 7);
        channelCodes.put("meizu", 8);
        channelCodes.put("anzhi", 9);
        channelCodes.put("liangxiang", 10);
        channelCodes.put("sougou", 11);
        channelCodes.put("mumayi", 12);//木蚂蚁
        channelCodes.put("samsung", 13);//三星
        channelCodes.put("ali", 14);
        channelCodes.put("beiyong1", 15);
        channelCodes.put("beiyong2", 16);
        channelCodes.put("beiyong3", 17);
        channelCodes.put("beiyong4", 18);
        channelCodes.put("xm20210831", 19);
    }

    /**
     * Set at the start of onCreate and null before that, which isNetworkConnected checks for.
     */
    private static Context appContext;
    /**
     * Built lazily by getProxyCacheServer and then reused for the life of the process.
     */
    private HttpProxyCacheServer proxyCacheServer;
    private String channelName;

    public static Context getAppContext() {
        return appContext;
    }

    public static MainApplication getInstance() {
        return instance;
    }

    /**
     * 网络是否已连接检查
     *
     * @return boolean 如果网络连接正常，则返回true ，否则返回false。
     */
    public static boolean isNetworkConnected() {
        try {
            // Returns false before onCreate has set appContext, when the connectivity service or
            // active network is missing, when the network is not CONNECTED, or when any call
            // throws.
            if (appContext == null) return false;
            ConnectivityManager connectivity = (ConnectivityManager)
                    appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity == null) return false;
            NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static HttpProxyCacheServer getProxyCacheServer(Context context) {
        MainApplication application = (MainApplication) context.getApplicationContext();
        // 使用SingleTon方式获得Proxy,防止oom
        HttpProxyCacheServer proxy = application.proxyCacheServer;
        // The first call builds and stores the server, and later calls return that same one. The
        // cast assumes the context's application object is this class.
        return proxy == null ? (application.proxyCacheServer = application.createProxyCacheServer()) : proxy;
    }

    /***
     * 指定缓存目录
     * @return 音频代理缓存服务
     */
    private HttpProxyCacheServer createProxyCacheServer() {
        // Caps the cache at 1024L * 1024 * 1024 = 1073741824 bytes (1 GiB) and 100 files in
        // PathUtil.getCachePath(), naming the files with MyFileNameGenerator.
        return new HttpProxyCacheServer.Builder(this).maxCacheSize(1024L * 1024 * 1024).maxCacheFilesCount(100).cacheDirectory(new File(PathUtil.getCachePath())).fileNameGenerator(new MyFileNameGenerator()).build();
    }

    private void registerActivityCallbacks() {
        // Adding on create and removing on destroy leaves MyActivityManager holding the activities
        // created and not yet destroyed, in creation order, so its last entry is the newest.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity,
                                          Bundle savedInstanceState) {
                // 作用是自己记录activity.
                MyActivityManager.getInstance().addActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity,
                                                    Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                MyActivityManager.getInstance().removeActivity(activity);
            }
        });
    }

    /**
     * Attaches the given context to the MultiDex.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installing here, before onCreate, lets classes in secondary dex files load during the
        // rest of startup.
        MultiDex.install(this);
    }

    /**
     * 加载包信息
     */
    public void loadPackageInfo() {
        try {
            // On any exception the fields stay at their defaults (null or 0) and the error is only
            // printed. versionLabel simply mirrors versionName.
            PackageInfo packageInfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
            packageName = appContext.getPackageName();
            versionCode = packageInfo.versionCode;
            versionName = packageInfo.versionName;
            appName = getString(R.string.O);
            versionLabel = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initAudioDownload() {
        AudioDownLoadManage.getInstance(appContext).initQueue();
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // This must come first, because loadPackageInfo, initAudioDownload and isNetworkConnected
        // all read appContext.
        appContext = getApplicationContext();

        LogUtils.debug(TAG, "onCreate start");
        channelName = ChannelUtils.getChannel(this, getResources().getString(R.string.Eb));
        instance = this;

        NightModeHelper.applyNightMode(NightModeHelper.isNightMode());
        loadPackageInfo();

        initAudioDownload();

        YdnCrashHandler.getInstance().init(appContext);
        FileDownloader.setup(this);
        UMConfigure.setLogEnabled(false);
        UMConfigure.setProcessEvent(true);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);//设置页面采集的方式，自动采集
        // 初始化网络请求框架
        Latte.getConfigurator()
                .withInterceptor(new RequestInterceptor())
                .withInterceptor(new HttpLoggingInterceptor())
                .withApiHost(ServerUrl.getBaseUrl())
                .withLoaderDelayed(0L)
                .configure();
        // 初始化图片缓存插件
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.t)
                .showImageOnFail(R.mipmap.t)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
        // Images load on 3 threads with the newest request first (LIFO). They use a weak-reference
        // memory cache sized 8 * 1024 * 1024 bytes, with cached images limited to 480x800, and a
        // 50 MiB disk cache. By default images are cached in memory and on disk and scaled
        // exactly, and R.mipmap.t is shown when the URI is empty or loading fails.
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration
                .Builder(getApplicationContext())
                .threadPoolSize(3)
                .memoryCacheExtraOptions(480, 800)
                .threadPriority(3)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCacheSize(8 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .defaultDisplayImageOptions(defaultOptions)
                .memoryCache(new WeakMemoryCache())
                .diskCacheSize(50 * 1024 * 1024)
                .writeDebugLogs()
                .build();
        ImageLoader.getInstance().init(configuration);
        // The keys are read once here and kept in statics for the rest of the process.
        privateKey = RsaKey.getInstance().getPrivateKey();
        publicKey = RsaKey.getInstance().getPublicKey(1);
        // AppStr.nightMode is set from result.night_mode only when the error string under
        // data.query_day_night_flag is empty. An empty answer returns early, and a missing object
        // or malformed JSON throws inside the try and leaves the flag unchanged.
        new GqlQueryAsy(getApplicationContext(), Query.queryDayNightFlag(), answer -> {//设置是否是护眼模式
            try {
                if (TextUtils.isEmpty(answer)) return;
                JSONObject jsonObject = JSON.parseObject(answer).getJSONObject("data").getJSONObject("query_day_night_flag");
                if (TextUtils.isEmpty(jsonObject.getString("error"))) {
                    AppStr.nightMode = jsonObject.getJSONObject("result").getBooleanValue("night_mode");
                    Log.d("mode", "当前显示模式:" + String.valueOf(AppStr.nightMode));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        });

        LogUtils.debug(TAG, "onCreate end");
        // Registered last; Application.onCreate still runs before any activity of the process is
        // created, so none are missed.
        registerActivityCallbacks();
    }


    public class MyFileNameGenerator implements FileNameGenerator {

        public MyFileNameGenerator() {
        }

        @Override
        public String generate(String url) {
            // The proxy cache stores each URL under the name returned here, so URLs that yield the
            // same name share one cache file.
            url = FileUtils.getFileName(url, true);
            Log.d("Player--", "" + url);
            return url;
        }

    }

    private static String readProcessName(int pid) {
        String line = null;
        BufferedReader reader = null;
        try {
            // cmdline holds the process's arguments separated by NUL characters and has no line
            // breaks, so readLine returns its whole content. trim strips leading and trailing NULs
            // because they fall below U+0020. Returns null if the file cannot be read.
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            line = reader.readLine();
            if (!TextUtils.isEmpty(line)) {
                line = line.trim();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            try {
                // Closing in finally releases the file even when reading throws.
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return line;
    }
}
