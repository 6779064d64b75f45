/*
 * Stores two boolean consent flags, privacy agreement and permission agreement, in a private
 * SharedPreferences file. The typed getters and setters go through the generic save and load,
 * which only act on the two known keys.
 */
package com.telredex.app.lockscreen.agreement;

import android.content.Context;
import android.content.SharedPreferences;

public class AgreementPref {

    public static final String KEY_PREF = "pref_agreement";
    public static final String KEY_BOOL_AGREEMENT = "pref_bool_agreement";
    public static final String KEY_BOOL_PERMISSION = "pref_bool_permission";

    public static boolean isPermissionAgree(Context context) {
        // The unboxing cast works because load always returns a Boolean for this key; a flag that
        // was never saved reads as false.
        return (boolean) load(context, KEY_BOOL_PERMISSION);
    }

    public static void setPermissionAgree(Context context, boolean value) {
        save(context, KEY_BOOL_PERMISSION,value);
    }

    public static boolean isAgreementPrivacy(Context context) {
        return (boolean) load(context, KEY_BOOL_AGREEMENT);
    }

    public static void setAgreementPrivacy(Context context, boolean value) {
        save(context, KEY_BOOL_AGREEMENT,value);
    }

    /**
     * Any key other than the two flag constants writes nothing, but commit still runs; commit
     * writes synchronously, so the value is on disk when this returns.
     */
    public static void save(Context context, String key, Object data) {
        SharedPreferences pref = context.getSharedPreferences(KEY_PREF,
                context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();

        if (key.equals(KEY_BOOL_AGREEMENT)) {
            edit.putBoolean(key,(boolean)data);
        } else if (key.equals(KEY_BOOL_PERMISSION)) {
            edit.putBoolean(key,(boolean)data);
        }
        edit.commit();
    }

    /**
     * Returns false for a known key that was never saved, and null for any other key, so callers
     * must pass one of the two constants before casting.
     */
    public static Object load(Context context, String key) {
        SharedPreferences pref = context.getSharedPreferences(
                KEY_PREF,
                context.MODE_PRIVATE);

        if (key.equals(KEY_BOOL_AGREEMENT)) {
            return pref.getBoolean(key,false);
        } else if (key.equals(KEY_BOOL_PERMISSION)) {
            return pref.getBoolean(key,false);
        }
        return null;
    }
}
