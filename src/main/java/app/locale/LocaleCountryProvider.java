/*
 * Reads a two- or three-letter country code from the telephony service, falls back to the
 * configured locale, and normalises the result to lowercase alpha-3.
 */
package app.locale;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;
import java.util.MissingResourceException;

/**
 * The user's country as an ISO 3166 alpha-3 code (e.g. "deu"), from the SIM, else the network, else the locale;
 * null when none is known.
 */
public class LocaleCountryProvider {

    public static String getCountryCode(Context context) {
        String code = null;
        // A missing telephony service, or any exception from it, leaves the code empty, so the
        // locale lookup below takes over.
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                code = tm.getSimCountryIso();
                if (TextUtils.isEmpty(code)) {
                    code = tm.getNetworkCountryIso();
                }
            }
        } catch (Exception ignored) {
            code = null;
        }
        if (TextUtils.isEmpty(code)) {
            code = context.getResources().getConfiguration().locale.getCountry();
        }
        if (TextUtils.isEmpty(code)) {
            return null;
        }
        if (code.length() == 3) {
            return code.toLowerCase(Locale.ROOT);
        }
        try {
            // A two-letter code is mapped through Locale, e.g. "de" becomes "DE", then "DEU", then
            // "deu"; a code with no mapping throws and yields null.
            return new Locale("", code.toUpperCase(Locale.ROOT)).getISO3Country().toLowerCase(Locale.ROOT);
        } catch (MissingResourceException e) {
            return null;
        }
    }
}
