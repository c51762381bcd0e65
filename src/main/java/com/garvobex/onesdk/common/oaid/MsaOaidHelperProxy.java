/*
 * Obtains the OAID through the MSA identifier SDK by reflection, choosing one of three call paths
 * from which listener interface class can be loaded and from the "bt_msa_version" manifest
 * meta-data. loadOaid is the entry point. On the 2.0.0 path it first hands the certificate from
 * assets to InitCert, then calls the six-argument InitSdk with a proxy listener. The older paths
 * call the three-argument InitSdk with a listener built by createIdentifierListener. Every
 * listener passes the OAID string to MsaOaidCallback. The 2.0.0 listener also stores three
 * capability flags in public static fields and posts them on OnePluginBus.
 */
package com.garvobex.onesdk.common.oaid;

import android.content.Context;
import android.text.TextUtils;

import com.jalsania.sdk.common.utils.FileUtils;
import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.common.utils.ManifestUtil;
import com.garvobex.onesdk.event.oaid.InitOaidResultEvent;
import com.garvobex.onesdk.event.oaid.MsaGetInfoResultEvent;
import com.garvobex.onesdk.event.oaid.StartInitOaidEvent;
import com.garvobex.onesdk.oneplugin.bus.OnePluginBus;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MsaOaidHelperProxy {

    /****** MSA-SDK 1.0.13 1.0.23 2.0.0  *****/
    private static final String MANIFEST_OAID_VERSION_KEY = "bt_msa_version";
    /**
     * Guards initCert; it is volatile, and initCert is synchronized, so only one thread at a time
     * checks and sets it.
     */
    private static volatile boolean certIsInited = false;

    /***********************************************************
     * 加载oaid
     * @param context Context
     * @param callback oaid加载成功回调
     * @return 错误码
     * @throws Exception 加载异常
     ***********************************************************/
    public static int loadOaid(final Context context, final MsaOaidCallback callback) throws Exception {

        // Stays 0 and is returned as-is when the 2.0.0 layout is detected but
        // BtOaidProvider.isInited() is false, because no branch assigns it then.
        int result = 0;
        ClassLoader classLoader = context.getClassLoader();
        // isOaid2_0_0 needs the meta-data to equal "2.0.0" and isOaid1_0_23 needs it empty, so at
        // most one of them matches. The 1.0.13 check is reached only when neither matches.
        if (isOaid2_0_0(context)) {
            // Posted before the BtOaidProvider check, so the start event is sent even when loading
            // is then skipped.
            OnePluginBus.INSTANCE.post(new StartInitOaidEvent());
            if (BtOaidProvider.isInited()) {
                LogUtil.p("loadOaid oaid依赖版本是2.x.x");
                result = loadOaid2_0_0(context, callback);
            }else{
                LogUtil.p("loadOaid BtOaidProvider init failed");
            }
        } else if (isOaid1_0_23(context)) {
            LogUtil.p("loadOaid oaid依赖版本是1.0.23");
            // Both classes come from the context's class loader with initialize=true, so their
            // static initializers run before InitSdk is looked up.
            Class identifierListenerClass = Class.forName("com.bun.miitmdid.interfaces.IIdentifierListener", true, classLoader);
            Class sdkHelperClass = Class.forName("com.bun.miitmdid.core.MdidSdkHelper", true, classLoader);
            Method initSdkMethod = sdkHelperClass.getDeclaredMethod("InitSdk", Context.class, boolean.class, identifierListenerClass);
            //错误码见 com.garvobex.onesdk.common.oaid.ErrorCode
            Object idListener = createIdentifierListener(identifierListenerClass, classLoader, callback);
            // InitSdk is static, so the receiver is null; the Integer it returns is the SDK's
            // result code and becomes loadOaid's return value.
            result = (Integer) initSdkMethod.invoke(null, context, true, idListener);
        } else if (isOaid1_0_13()) {
            LogUtil.p("loadOaid oaid依赖版本是1.0.13及以下");
            //反射创建IdentifierListener
            Class identifierListenerClass = Class.forName("com.bun.supplier.IIdentifierListener", true, classLoader);
            // On this path the listener interface lives in a different package from the 1.0.23
            // one.
            Class jLibraryCls = Class.forName("com.bun.miitmdid.core.JLibrary", true, classLoader);
            //先执行JLibrary.InitEntry(context)
            Method jLibraryInitEntry = jLibraryCls.getMethod("InitEntry", Context.class);
            // JLibrary.InitEntry is invoked before MdidSdkHelper is loaded and InitSdk is called.
            jLibraryInitEntry.invoke(null, context);
            Class sdkHelperClass = Class.forName("com.bun.miitmdid.core.MdidSdkHelper", true, classLoader);
            Method initSdkMethod = sdkHelperClass.getDeclaredMethod("InitSdk", Context.class, boolean.class, identifierListenerClass);
            //错误码见 com.garvobex.onesdk.common.oaid.ErrorCode
            Object idListener = createIdentifierListener(identifierListenerClass, classLoader, callback);
            result = (Integer) initSdkMethod.invoke(null, context, true, idListener);
        } else {
            LogUtil.p("loadOaid oaid依赖 未知 版本");
            // Returned without calling any SDK method. Only the 2.0.0 path posts an
            // InitOaidResultEvent, so none is posted here.
            result = ErrorCode.UNKNOWN_OAID_VERSION;
        }

        LogUtil.p("反射调用oaid result = " + result);
        return result;

    }

    /**
     * 加载oaid
     * @param context Context
     * @param callback oaid回调
     * @return 错误码
     * @throws Exception 加载异常
     */
    private static int loadOaid2_0_0(final Context context, final MsaOaidCallback callback) throws Exception {
        // Same listener interface as the 1.0.23 path; the two paths differ in the InitSdk overload
        // they call and in the certificate step.
        ClassLoader classLoader = context.getClassLoader();
        Class idLisClass = Class.forName("com.bun.miitmdid.interfaces.IIdentifierListener", true, classLoader);
        Class mdidSdkClass = Class.forName("com.bun.miitmdid.core.MdidSdkHelper", true, classLoader);

        //这里主要是加载证书
        if (!initCert(context, mdidSdkClass)) {
            trackInitResult(ErrorCode.LOAD_PEM_EMPTY);
            return ErrorCode.LOAD_PEM_EMPTY;
        }
        // Six-argument overload; the call below passes false, true, true, true for the four
        // boolean parameters.
        final Method initSdk = mdidSdkClass.getDeclaredMethod("InitSdk",
                Context.class, boolean.class, boolean.class,
                boolean.class, boolean.class, idLisClass);

        // The proxy implements only the SDK listener interface. Its handler acts on onSupport and
        // passes other calls on as shown below.
        final Object idListener = Proxy.newProxyInstance(classLoader, new Class[]{idLisClass},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, final Method method, Object[] args) throws Throwable {
                        LogUtil.p("获取OAID 动态代理invoke时机 currentTime = " + new SimpleDateFormat("hh:mm:ss.SSS").format(new Date()));

                        // Handled only when onSupport receives at least one argument; the handler
                        // then returns null for it.
                        if ("onSupport".equals(method.getName()) && args != null && args.length != 0) {
                            try {
                                //代理 加载oaid invoke method
                                for (Object obj : args) {
                                    // Object IdSupplierImpl
                                    if (obj.getClass().getName().equals("com.bun.miitmdid.pojo.IdSupplierImpl")) {

                                        Class cls = obj.getClass();
                                        Method getOAID = cls.getDeclaredMethod("getOAID");

                                        LogUtil.p("代理 加载oaid invoke method");
                                        Object idObj = getOAID.invoke(obj);
                                        LogUtil.p("代理 加载oaid invoke method 完成");

                                        // The callback fires only when getOAID returns a String; a
                                        // null result leaves the callback uncalled, but the flags
                                        // are still read.
                                        if (idObj instanceof String) {
                                            String oaid = (String) idObj;
                                            callback.oaidOnResult(oaid);
                                        }

                                        // Each flag is overwritten only when its getter returns a
                                        // Boolean; otherwise it keeps its earlier value, false
                                        // until first set.
                                        Method isSupportMethod = cls.getDeclaredMethod(MSA_SDK_IS_SUPPORT);
                                        Object isSupportObj = isSupportMethod.invoke(obj);
                                        if (isSupportObj instanceof Boolean) {
                                            isSupport = (Boolean) isSupportObj;
                                        }

                                        Method isLimitedMethod = cls.getDeclaredMethod(MSA_SDK_IS_LIMITED);
                                        Object isLimitedObj = isLimitedMethod.invoke(obj);
                                        if (isLimitedObj instanceof Boolean) {
                                            isLimited = (Boolean) isLimitedObj;
                                        }

                                        Method isSupportRequestOaidPermissionMethod = cls.getDeclaredMethod(MSA_SDK_IS_SUPPORT_REQUEST_OAID_PERMISSION);
                                        Object isSupportRequestOaidPermissionObj = isSupportRequestOaidPermissionMethod.invoke(obj);
                                        if (isSupportRequestOaidPermissionObj instanceof Boolean) {
                                            isSupportRequestOaidPermission = (Boolean) isSupportRequestOaidPermissionObj;
                                        }

                                        // The three flags travel as the strings "true" or "false",
                                        // and the event is posted after the OAID callback.
                                        OnePluginBus.INSTANCE.post(new MsaGetInfoResultEvent(
                                                String.valueOf(isSupport),
                                                String.valueOf(isLimited),
                                                String.valueOf(isSupportRequestOaidPermission)
                                        ));


                                        LogUtil.p("Msa-sdk isSupport = " + isSupport + ", isLimited = " + isLimited + ", isSupportRequestOaidPermission = " + isSupportRequestOaidPermission);
                                    }
                                }
                            } catch (Throwable e) {
                                e.printStackTrace();
                                LogUtil.e("getOaidFromObject error msg = " + e.getMessage());
                            }
                            return null;
                        }
                        // Object methods are answered by this handler: the proxy equals only itself.
                        return "equals".equals(method.getName()) ? proxy == args[0] : method.invoke(this, args);
                    }
                });

        LogUtil.p("oaid初始化方法");
        // The listener is created before this call because InitSdk receives it as its last
        // argument.
        Object result = initSdk.invoke(null, context, false, true, true, true, idListener);
        LogUtil.p("oaid初始化方法完成");
        // A non-Integer result is reported as INVOKE_OAID_METHOD_ERROR, so the posted event and
        // the return value always carry a code.
        if (result instanceof Integer) {
            Integer resultCode = (Integer) result;
            trackInitResult(resultCode);
            return resultCode;
        } else {
            trackInitResult(ErrorCode.INVOKE_OAID_METHOD_ERROR);
            return ErrorCode.INVOKE_OAID_METHOD_ERROR;
        }
    }

    /***********************************************************
     * 初始化证书
     * @param context Context
     * @param msaSdkHelper MdidSdkHelper类
     * @return 是否初始化成功
     * @throws Exception 反射调用异常
     ***********************************************************/
    private static synchronized boolean initCert(Context context, Class msaSdkHelper) throws Exception {
        if (certIsInited) {
            return true;
        }

        // The flag is set before the certificate is read, so only the first call reaches InitCert.
        // Later calls return true whatever that first call returned or threw.
        certIsInited = true;
        // InitCert is looked up before the certificate file is opened.
        Method initCertMethod = msaSdkHelper.getDeclaredMethod("InitCert", Context.class, String.class);
        LogUtil.p("加载证书信息前");
        String cert = loadOaidCert(context);
        LogUtil.p("加载证书信息完成");

        // Empty here means a missing or empty line list from the asset; the caller turns false
        // into LOAD_PEM_EMPTY.
        if (TextUtils.isEmpty(cert)) {
            LogUtil.p("加载oaid 证书为空 return");
            return false;
        }

        LogUtil.p("初始化证书方法");
        initCertMethod.invoke(null, context, cert);
        LogUtil.p("初始化证书方法完成");
        return true;
    }

    /**
     * 从assets加载证书信息
     * @param context Context
     * @return 证书字符串
     * @throws IOException 流读取异常
     */
    private static String loadOaidCert(Context context) throws IOException {
        // The asset name is the package name plus ".cert.pem", so the package "com.example.app"
        // reads "com.example.app.cert.pem".
        String fileName = context.getPackageName() + ".cert.pem";
        // AssetManager.open throws an IOException for a missing asset, so a missing certificate
        // propagates out of loadOaid as an exception.
        InputStream assetsStream = context.getAssets().open(fileName);
        if (assetsStream == null) {
            return "";
        }
        LogUtil.p("loadOaidCert 加载oaid证书 fileName = " + fileName);
        List<String> cert = FileUtils.is2Lines(assetsStream, null);
        if (cert == null || cert.size() == 0) {
            return "";
        }

        // Lines are rejoined with '\n' after each one, so ["A","B"] becomes "A\nB\n", ending in a
        // newline.
        StringBuilder stringBuilder = new StringBuilder();
        for (String s : cert) {
            stringBuilder.append(s);
            stringBuilder.append('\n');
        }
        return stringBuilder.toString();
    }


    /************************************************************************
     * 动态代理创建IdentifierListener实例
     * @param idLisClass IIdentifierListener反射类对象
     * @return IIdentifierListener实例
     ************************************************************************/
    public static Object createIdentifierListener(Class idLisClass, ClassLoader classLoader, final MsaOaidCallback callback) {
        // A null interface class yields a null listener, which is then passed to InitSdk as-is.
        if (idLisClass == null) {
            return null;
        }
        final InvocationHandler handler = new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                LogUtil.p("获取OAID 动态代理invoke时机 currentTime = " + new SimpleDateFormat("hh:mm:ss.SSS").format(new Date()));
                // Both capitalizations are accepted because the two older SDK layouts are served
                // by this one handler.
                if ("OnSupport".equals(method.getName()) || "onSupport".equals(method.getName())) {
                    // Boolean arguments are skipped and every other argument goes to
                    // getOaidFromObject, so each non-Boolean argument can trigger one callback.
                    for (Object obj : args) {
                        if (!"java.lang.Boolean".equals(obj.getClass().getName())) {
                            getOaidFromObject(obj, callback);
                        }
                    }
                    return null;
                }
                // Object methods are answered by this handler: the proxy equals only itself.
                return "equals".equals(method.getName()) ? proxy == args[0] : method.invoke(this, args);
            }
        };
        // The proxy is defined in the class loader passed in, which must be able to see
        // idLisClass.
        return Proxy.newProxyInstance(classLoader, new Class[]{idLisClass}, handler);
    }

    /************************************************************************
     * 获取oaid，反射提取
     * @param obj 动态代理中onSupport生成的实例，对oaid依赖版本1.0.23及以下有效
     * @param callback oaid结果返回回调
     ************************************************************************/
    private static void getOaidFromObject(Object obj, MsaOaidCallback callback) {
        try {
            // getDeclaredMethod looks only at the exact runtime class, so a getOAID inherited from
            // a superclass is not found and ends in the catch below.
            Method method = obj.getClass().getDeclaredMethod("getOAID");
            // A null result throws on toString and is caught, so the callback is never given null.
            String id = method.invoke(obj).toString();
            callback.oaidOnResult(id);
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtil.e("getOaidFromObject error msg = " + e.getMessage());
        }
    }

    /****************************************************
     * 获取是否是oaid_1.0.13及以下版本
     * @return 标志
     ****************************************************/
    public static boolean isOaid1_0_13() {
        try {
            // The one-argument Class.forName uses this class's own loader rather than a context
            // loader. The result is true only when the class exists and carries no @Deprecated
            // annotation.
            Class cls = Class.forName("com.bun.supplier.IIdentifierListener");
            return cls.getAnnotation(Deprecated.class) == null;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /****************************************************
     * 获取是否是oaid_1.0.23版本
     * @return 标志
     ****************************************************/
    public static boolean isOaid1_0_23(Context ctx) {
        try {
            // The class check is the same one isOaid2_0_0 makes; the two are told apart only by
            // the manifest value.
            Class.forName("com.bun.miitmdid.interfaces.IIdentifierListener");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // TextUtils.isEmpty is true for both null and "", so an absent or blank meta-data entry
        // selects 1.0.23.
        return TextUtils.isEmpty(ManifestUtil.getMetaData(ctx, MANIFEST_OAID_VERSION_KEY));
    }

    /****************************************************
     * 获取是否是oaid_2.0.0版本
     * @return 标志
     ****************************************************/
    public static boolean isOaid2_0_0(Context ctx) {
        try {
            Class.forName("com.bun.miitmdid.interfaces.IIdentifierListener");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // Requires the exact string "2.0.0"; a value such as "2.0" matches neither this check nor
        // the 1.0.23 one.
        return ManifestUtil.getMetaData(ctx, MANIFEST_OAID_VERSION_KEY).equals("2.0.0");
    }

    /****************************************************
     * 结果订阅事件
     * @param resultCode 结果值
     ****************************************************/
    private static void trackInitResult(int resultCode) {
        // The code is sent as a decimal string, so ErrorCode values arrive as text on the bus.
        OnePluginBus.INSTANCE.post(new InitOaidResultEvent(String.valueOf(resultCode)));
    }


    /****************************************************
     * 外部获取是否支持某项信息
     ****************************************************/
    public static boolean isSupport() {
        // The value is false until a 2.0.0 onSupport callback runs; the field is not volatile and
        // is written on the thread that invokes the listener.
        return isSupport;
    }

    public static boolean isLimited() {
        return isLimited;
    }

    public static boolean isSupportRequestOaidPermission() {
        return isSupportRequestOaidPermission;
    }

    /**
     * Public and mutable, so callers can also read or overwrite these directly instead of using
     * the getters.
     */
    public static boolean isSupport = false;
    public static boolean isLimited = false;
    public static boolean isSupportRequestOaidPermission = false;

    /**************************************************************************************************
     * oaid加载成功回调接口
     **************************************************************************************************/
    public interface MsaOaidCallback {
        /**
         * Called from the SDK's listener invocation, and on the 2.0.0 path only when getOAID
         * returned a String.
         */
        void oaidOnResult(String oaid);
    }

    /****    msa_sdk 反射调用 业务常量    ****/
    private static final String MSA_SDK_HELPER = "com.bun.miitmdid.core.MdidSdkHelper";
    private static final String MSA_SDK_HELPER_INIT = "InitSdk";
    private static final String MSA_1023_CALLBACK = "com.bun.miitmdid.interfaces.IIdentifierListener";
    private static final String MSA_1013_CALLBACK = "com.bun.supplier.IIdentifierListener";
    private static final String MSA_SDK_GET_OAID = "getOAID";

    /****    msa_sdk 反射 MsaIdInterface 业务常量    ****/
    private static final String MSA_SDK_IS_SUPPORT = "isSupported";
    private static final String MSA_SDK_IS_LIMITED = "isLimited";
    private static final String MSA_SDK_IS_SUPPORT_REQUEST_OAID_PERMISSION = "isSupportRequestOAIDPermission";


}
