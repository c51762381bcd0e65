/*
 * Every URL is rebuilt on each call. Manifest overrides are read first; then the current host map
 * is chosen from the environment, the app code meta-data and the backUp flag, and its string-array
 * is parsed into a map. The backUp flag is the only state: hostToBackUp and hostToNormal set it
 * and getCurrentMapId reads it, all under the instance lock, so a switch applies to the next URL
 * built. URLs taken from string resources go through convert, so they follow the same map switch
 * as keyed hosts.
 */
package com.garvobex.onesdk.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.garvobex.onesdk.common.constants.ManifestKey;
import com.garvobex.onesdk.domain.happysugar.R;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds the server URLs. The hosts come from the domain's host maps (string-arrays of "key|host"
 * items): releaseHostMap / debugHostMap by EnvUtil (their _appcode forms when the game has an app
 * code, their _backup forms after OkHttpUtil switched to the backup host), or the sandbox, local,
 * personal and zc test maps. URLs kept as strings (release/debug) are moved onto the current map's
 * host of the same key. Manifest meta-data set by the game overrides the yd account, yd pay and
 * OneSDK servers.
 */
public class HostUtil {
    /** yd account and yd pay server */
    private static final String KEY_YD = "yd";
    /** web pages: account pages, H5 pay */
    private static final String KEY_WEB = "web";
    /** OneSDK server */
    private static final String KEY_ONE = "one";
    private static final String H5_PAY_PATH = "/web/h5pay";

    private static volatile HostUtil instance;
    /**
     * False means the primary maps. Only the release and debug environments have backup maps, so
     * the flag has no effect in the sandbox, local, personal and zc test environments.
     */
    private boolean backUp;

    public static HostUtil getInstance() {
        if (instance == null) {
            synchronized (HostUtil.class) {
                if (instance == null) {
                    instance = new HostUtil();
                }
            }
        }
        return instance;
    }

    private HostUtil() {
    }

    private Context getContext() {
        return ContextUtil.getInstance().getApplicationContext();
    }

    public synchronized void hostToNormal() {
        backUp = false;
        LogUtil.p("HostUtil hostToNormal");
    }

    public synchronized void hostToBackUp() {
        backUp = true;
        LogUtil.p("HostUtil hostToBackUp");
    }

    public String getYdAccountUrl(String path) {
        String url = ManifestUtil.getMetaData(getContext(), ManifestKey.KEY_YD_ACCOUNT_URL);
        if (TextUtils.isEmpty(url)) {
            url = convert(getString(R.string.revision_account_release, R.string.revision_account_debug));
        }
        // The path is joined with no separator added, so it must bring its own leading slash when
        // the base does not end with one.
        return url + path;
    }

    public String getYdPayUrl(String path) {
        String url = ManifestUtil.getMetaData(getContext(), ManifestKey.KEY_YD_PAY_URL);
        if (TextUtils.isEmpty(url)) {
            url = getHost(KEY_YD);
        }
        return url + path;
    }

    public String getOneServerUrl(String path) {
        String url = ManifestUtil.getMetaData(getContext(), ManifestKey.KEY_ONE_SERVER_URL);
        if (TextUtils.isEmpty(url)) {
            url = getHost(KEY_ONE);
        }
        return url + path;
    }

    /**
     * An account web page, path e.g. the string bt_revision_web_url_forget_pwd.
     */
    public String getAccount172ttUrl(String path) {
        return getHost(KEY_WEB) + path;
    }

    public String getH5PayUrl() {
        return getHost(KEY_WEB) + H5_PAY_PATH;
    }

    public String getCanary172ttUrl() {
        return convert(getString(R.string.canary_release, R.string.canary_debug));
    }

    public String getLoganUrl() {
        return convert(getString(R.string.bt_logan_server_url_release, R.string.bt_logan_server_url_test));
    }

    private String getString(int releaseId, int debugId) {
        // Only release picks the release string. Every other environment, sandbox included, uses
        // the debug string, and convert then remaps its host.
        return getContext().getString(EnvUtil.getInstance().isEnvRelease() ? releaseId : debugId);
    }

    private String getHost(String key) {
        String host = getHostMap(getCurrentMapId()).get(key);
        // A missing key is logged and gives an empty host rather than null, so callers build a URL
        // of just the path instead of one containing null.
        if (host == null) {
            LogUtil.e("HostUtil no host for " + key);
            return "";
        }
        return host;
    }

    /**
     * Moves a release/debug URL onto the current map's host of the same key.
     */
    private String convert(String url) {
        // Each base-map host is tried in map order as a prefix of the URL, and the first one whose
        // key also exists in the current map has that prefix swapped. For example, with base entry
        // web|A and current entry web|B, the URL A/x becomes B/x. A URL that matches no base host,
        // or whose key the current map lacks, comes back unchanged.
        Map<String, String> current = getHostMap(getCurrentMapId());
        for (Map.Entry<String, String> entry : getHostMap(getBaseMapId()).entrySet()) {
            String host = current.get(entry.getKey());
            if (host != null && url.startsWith(entry.getValue())) {
                return host + url.substring(entry.getValue().length());
            }
        }
        return url;
    }

    private boolean hasAppCode() {
        return !TextUtils.isEmpty(ManifestUtil.getMetaData(getContext(), ManifestKey.KEY_HOST_APP_CODE));
    }

    /**
     * Picks the map whose hosts convert looks for as URL prefixes: the release map in release and
     * the debug map in every other environment, never a backup form.
     */
    private int getBaseMapId() {
        if (EnvUtil.getInstance().isEnvRelease()) {
            return hasAppCode() ? R.array.releaseHostMap_appcode : R.array.releaseHostMap;
        }
        return hasAppCode() ? R.array.debugHostMap_appcode : R.array.debugHostMap;
    }

    private synchronized int getCurrentMapId() {
        boolean appCode = hasAppCode();
        switch (EnvUtil.getInstance().getEnv()) {
            case EnvUtil.ENV_RELEASE:
                if (appCode) {
                    return backUp ? R.array.releaseHostMap_appcode_backup : R.array.releaseHostMap_appcode;
                }
                return backUp ? R.array.releaseHostMap_backup : R.array.releaseHostMap;
            case EnvUtil.ENV_SANDBOX:
                return R.array.sandboxMap;
            case EnvUtil.ENV_LOCAL:
                return R.array.localHostMap;
            case EnvUtil.ENV_PERSONAL:
                return R.array.personalMap;
            case EnvUtil.ENV_ZC_TEST:
                return R.array.zcTestMap;
            default:
                if (appCode) {
                    return backUp ? R.array.debugHostMap_appcode_backup : R.array.debugHostMap_appcode;
                }
                return backUp ? R.array.debugHostMap_backup : R.array.debugHostMap;
        }
    }

    private Map<String, String> getHostMap(int arrayId) {
        // LinkedHashMap keeps the array order, which decides the order in which convert tries
        // prefixes.
        Map<String, String> map = new LinkedHashMap<>();
        for (String item : getContext().getResources().getStringArray(arrayId)) {
            // Only the first bar splits the item, so a host may contain further bars. Items with
            // no bar, or that start with one, are skipped, and a repeated key keeps the later
            // host.
            int index = item.indexOf('|');
            if (index > 0) {
                map.put(item.substring(0, index).trim(), item.substring(index + 1).trim());
            }
        }
        return map;
    }
}
