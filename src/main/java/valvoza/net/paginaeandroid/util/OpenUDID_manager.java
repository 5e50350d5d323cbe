package valvoza.net.paginaeandroid.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.SecureRandom;

/**
 * Holds the device UDID kept in the "openudid_prefs" preferences that OpenUDID_service answers
 * with. sync creates it once, at random, when it is missing.
 */
public class OpenUDID_manager {

    private static String mOpenUDID = null;

    // Legge l'UDID dalle preferenze, creandolo se manca
    public static void sync(Context context) {
        final SharedPreferences preferences = context.getSharedPreferences("openudid_prefs", Context.MODE_PRIVATE);
        mOpenUDID = preferences.getString("openudid", null);
        if (mOpenUDID == null) {
            mOpenUDID = Long.toHexString(new SecureRandom().nextLong());
            preferences.edit().putString("openudid", mOpenUDID).apply();
        }
    }

    public static boolean isInitialized() {
        return mOpenUDID != null;
    }

    public static String getOpenUDID() {
        return mOpenUDID;
    }
}
