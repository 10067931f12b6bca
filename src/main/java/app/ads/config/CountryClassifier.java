/*
 * Maps the device's country, as given by LocaleCountryProvider, to one of three buckets: 0, 1 or
 * 2. The code is lower-cased before matching, so the lists are case-insensitive. Every case label
 * is a three-letter code, so a two-letter code or any unlisted code lands in the default bucket 1.
 */
package app.ads.config;

import android.content.Context;

import app.locale.LocaleCountryProvider;

public class CountryClassifier {
    /**
     * Returns 1 when no country is known, the same bucket as any unlisted code, so only listed
     * codes can yield 0 or 2.
     */
    public static int classifyCountry(Context context) {
        String countryCode = LocaleCountryProvider.getCountryCode(context);
        if (countryCode == null) {
            return 1;
        }

        // Example: "USA" lower-cases to "usa" and returns 0, "IND" returns 2, and "BRA", which
        // appears in neither list, falls through to 1.
        switch (countryCode.toLowerCase()) {
            case "are":
            case "aus":
            case "aut":
            case "bel":
            case "can":
            case "che":
            case "deu":
            case "dnk":
            case "fin":
            case "fra":
            case "gbr":
            case "hkg":
            case "irl":
            case "isr":
            case "jey":
            case "jpn":
            case "kor":
            case "lux":
            case "mac":
            case "mco":
            case "msr":
            case "nld":
            case "nor":
            case "nzl":
            case "sau":
            case "sgp":
            case "smr":
            case "swe":
            case "usa":
            case "vgb":
            case "zaf":
                // Every code in the group above shares result 0.
                return 0;

            // Codes from here down to xkx return 2; adding a code to this list moves it out of the
            // default bucket.
            case "afg":
            case "and":
            case "arg":
            case "arm":
            case "asm":
            case "atg":
            case "aze":
            case "ben":
            case "bgd":
            case "bih":
            case "blz":
            case "bol":
            case "brb":
            case "btn":
            case "col":
            case "cpv":
            case "cri":
            case "cxr":
            case "dma":
            case "dza":
            case "ecu":
            case "egy":
            case "esh":
            case "fji":
            case "gab":
            case "gib":
            case "gnq":
            case "grd":
            case "gtm":
            case "guy":
            case "hnd":
            case "hti":
            case "idn":
            case "ind":
            case "iot":
            case "irn":
            case "irq":
            case "jam":
            case "jor":
            case "kgz":
            case "kir":
            case "kna":
            case "lao":
            case "lbn":
            case "lby":
            case "lca":
            case "lka":
            case "lso":
            case "mda":
            case "mne":
            case "mng":
            case "mnp":
            case "nic":
            case "npl":
            case "nru":
            case "pak":
            case "pan":
            case "per":
            case "plw":
            case "pry":
            case "pse":
            case "pyf":
            case "slv":
            case "spm":
            case "srb":
            case "sur":
            case "swz":
            case "syr":
            case "tgo":
            case "tjk":
            case "tkm":
            case "tls":
            case "ton":
            case "tto":
            case "tun":
            case "tur":
            case "ukr":
            case "ury":
            case "vct":
            case "ven":
            case "wlf":
            case "wsm":
            case "xkx":
                return 2;

            default:
                return 1;
        }
    }
}
