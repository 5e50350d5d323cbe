package valvoza.net.paginaeandroid.businesslogic;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import valvoza.net.paginaeandroid.R;
import valvoza.net.paginaeandroid.model.Config;

import java.util.Locale;

public class Utils {

    /**
     * Builds the parameter map sent with requests. config may be null, and then the token is left
     * out.
     */
    public static ArrayMap<String, String> fillParams(Config config, Context context) {

        ArrayMap<String, String> params = new ArrayMap<>();

        // The token is also skipped when it is empty or holds the literal text "null".
        if (config != null && !TextUtils.isEmpty(config.token) && !config.token.equals("null"))
            params.put("token", config.token);

        params.put("version", getVersionName());

        params.put("language",  context.getString(R.string.language));

        params.put("build", getVersionCode(context));

        params.put("lingua_tablet",  getCurrentLanguage());

        params.put("os_version",  getCurrentApi());

        params.put("device",  getCurrentDeviceType(context));

        params.put("model_device",  getCurrentDeviceModel());

        params.put("fullname_device",  getCurrentDeviceName());

        params.put("bundle",  getBundleId());

        return params;
    }

    /**
     * Return the version name reduced to major.minor
     * @return the version name
     *
     */
    public static String getVersionName() {
        // Fixed here, not read from the package: "3.1.0" becomes "3.1". A value with no dot is
        // returned unchanged.
        String version = "3.1.0";
        String[] versionSplit = version.split("\\.");

        if(versionSplit.length >= 2)
            version = versionSplit[0] + "." + versionSplit[1];

        return version;
    }

    /**
     * Return the version code of installed app
     * @return the version code, or an empty string if unavailable
     *
     */
    public static String getVersionCode(Context context) {
        PackageInfo info;

        try {
            info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(),
                    0
            );

            // versionCode as decimal text. The empty-string fallback below is reached only if the
            // app's own package is not found.
            return String.valueOf(info.versionCode);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return "";

    }

    /**
     * Return the locale language
     * @return language
     *
     */
    public static String getCurrentLanguage() {
        // Language and country joined by an underscore, e.g. "it_IT". A locale with no country
        // gives "it_".
        return String.format(
                "%s_%s",
                Locale.getDefault().getLanguage(),
                Locale.getDefault().getCountry()
        );

    }

    /**
     * Return the api version
     * @return api
     *
     */
    public static String getCurrentApi() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    /**
     * Return the device type
     * @return the device type
     *
     */
    public static String getCurrentDeviceType(Context context) {
        // Chosen by a boolean resource, so the answer follows the resource qualifiers of the
        // current configuration.
        return context.getResources().getBoolean(R.bool.is_smart_phone) ?
                    "smartphone_android": "tablet_android";
    }

    /**
     * Return the model
     * @return the model
     *
     */
    public static String getCurrentDeviceModel() {
        return String.valueOf(Build.MODEL);
    }

    /**
     * Return the manufacturer and the model
     * @return the device name
     *
     */
    public static String getCurrentDeviceName() {
        return String.format(
                "%s %s",
                Build.MANUFACTURER,
                Build.MODEL
        );

    }

    /**
     * Return the applicationId
     * @return applicationId
     *
     */
    public static String getBundleId() {
        // Fixed string that does not follow the package name at runtime.
        return "valvoza.net.paginaeandroid";
    }

}
