/*
 * Maps the build flavor string to per-flavor values: string resources for URLs and an email
 * subject, and the player service class. Each lookup starts from getFlavor, which always returns
 * "miRadio_BR", so with the current constant every switch takes its BR branch. The string getters
 * all follow one pattern: choose a resource id per flavor, return "" when no case matches, and
 * read the string only after the switch. The service-class getter falls back to PlayerService
 * instead of an empty value. Adding a flavor means adding a case to each switch, or it gets the
 * fallback.
 */
package support;

import android.content.Context;
import android.content.res.Resources;

import brivorio.miradio.servicio.Reproductor_BR;
import brivorio.miradiobr.R;

import app.playback2.PlayerService;
import playback.PlayerAR;
import playback.PlayerCL;
import playback.PlayerCO;
import playback.PlayerDE;
import app.playback2.ReproductorIE;
import playback.PlayerIT;
import playback.PlayerMX;
import playback.PlayerPT;
import playback.PlayerUK;

public final class AppConfig {
    /**
     * Resolves the featured-list URL resource for the current flavor. Every flavor in the switch
     * has its own resource id here, IE included.
     */
    public static String getFeaturedUrl(Context context) {
        String flavor = getFlavor();
        // getClass() throws NullPointerException on a null flavor before the switch runs. A switch
        // on a null String would throw anyway.
        flavor.getClass();
        Resources resources;
        int id;
        // A String switch matches by hashCode and then equals, so the case labels must match the
        // flavor exactly, including case and the underscore.
        switch (flavor) {
            case "miRadio_AR":
                resources = context.getResources();
                id = R.string.urlfichDestacadas_AR;
                break;
            case "miRadio_BR":
                resources = context.getResources();
                id = R.string.urlfichDestacadas_BR;
                break;
            case "miRadio_CL":
                resources = context.getResources();
                id = R.string.urlfichDestacadas_CL;
                break;
            case "miRadio_CO":
                resources = context.getResources();
                id = R.string.urlfichDestacadas_CO;
                break;
            case "miRadio_DE":
                resources = context.getResources();
                id = R.string.urlfichDestacadas_DE;
                break;
            case "miRadio_ES":
                resources = context.getResources();
                id = R.string.urlfichDestacadas_ES;
                break;
            case "miRadio_IE":
                resources = context.getResources();
                id = R.string.urlfichDestacadas_IE;
                break;
            case "miRadio_IT":
                resources = context.getResources();
                id = R.string.urlfichDestacadas_IT;
                break;
            case "miRadio_MX":
                resources = context.getResources();
                id = R.string.urlfichDestacadas_MX;
                break;
            case "miRadio_PT":
                resources = context.getResources();
                id = R.string.urlfichDestacadas_PT;
                break;
            case "miRadio_UK":
                resources = context.getResources();
                id = R.string.urlfichDestacadas_UK;
                break;
            // Unknown flavors get "" without touching resources, so callers must handle an empty
            // URL.
            default:
                return "";
        }
        // Reached only from a matched case, so resources and id are both set. A missing id throws
        // Resources.NotFoundException.
        return resources.getString(id);
    }

    /**
     * Chooses the service class for the flavor. Unlike the string getters, it never returns an
     * empty value.
     */
    public static Class<?> getServiceClass() {
        Class<?> cls;
        String flavor = getFlavor();
        flavor.getClass();
        switch (flavor) {
            case "miRadio_AR":
                cls = PlayerAR.class;
                break;
            case "miRadio_MX":
                cls = PlayerMX.class;
                break;
            case "miRadio_IE":
                cls = ReproductorIE.class;
                break;
            case "miRadio_UK":
                cls = PlayerUK.class;
                break;
            case "miRadio_PT":
                cls = PlayerPT.class;
                break;
            case "miRadio_CO":
                cls = PlayerCO.class;
                break;
            case "miRadio_IT":
                cls = PlayerIT.class;
                break;
            case "miRadio_DE":
                cls = PlayerDE.class;
                break;
            case "miRadio_CL":
                cls = PlayerCL.class;
                break;
            case "miRadio_BR":
                cls = Reproductor_BR.class;
                break;
            // ES and any unlisted flavor share PlayerService. With the current flavor, the result
            // is Reproductor_BR.class.
            case "miRadio_ES":
            default:
                cls = PlayerService.class;
                break;
        }
        return cls;
    }

    /**
     * Same pattern as getFeaturedUrl, giving the SubjectSolicitarEmisora resource of the flavor,
     * or "" when none matches.
     */
    public static String getEmailSubject(Context context) {
        String flavor = getFlavor();
        flavor.getClass();
        Resources resources;
        int id;
        switch (flavor) {
            case "miRadio_AR":
                resources = context.getResources();
                id = R.string.SubjectSolicitarEmisora_AR;
                break;
            case "miRadio_BR":
                resources = context.getResources();
                id = R.string.SubjectSolicitarEmisora_BR;
                break;
            case "miRadio_CL":
                resources = context.getResources();
                id = R.string.SubjectSolicitarEmisora_CL;
                break;
            case "miRadio_CO":
                resources = context.getResources();
                id = R.string.SubjectSolicitarEmisora_CO;
                break;
            case "miRadio_DE":
                resources = context.getResources();
                id = R.string.SubjectSolicitarEmisora_DE;
                break;
            case "miRadio_ES":
                resources = context.getResources();
                id = R.string.SubjectSolicitarEmisora_ES;
                break;
            case "miRadio_IE":
                resources = context.getResources();
                id = R.string.SubjectSolicitarEmisora_IE;
                break;
            case "miRadio_IT":
                resources = context.getResources();
                id = R.string.SubjectSolicitarEmisora_IT;
                break;
            case "miRadio_MX":
                resources = context.getResources();
                id = R.string.SubjectSolicitarEmisora_MX;
                break;
            case "miRadio_PT":
                resources = context.getResources();
                id = R.string.SubjectSolicitarEmisora_PT;
                break;
            case "miRadio_UK":
                resources = context.getResources();
                id = R.string.SubjectSolicitarEmisora_UK;
                break;
            default:
                return "";
        }
        return resources.getString(id);
    }

    /**
     * Local-list URL by flavor. This switch has no IE case, so for "miRadio_IE" it falls to the
     * default and returns "".
     */
    public static String getLocalesUrl(Context context) {
        String flavor = getFlavor();
        flavor.getClass();
        Resources resources;
        int id;
        switch (flavor) {
            case "miRadio_AR":
                resources = context.getResources();
                id = R.string.urlfichLocales_AR;
                break;
            case "miRadio_BR":
                resources = context.getResources();
                id = R.string.urlfichLocales_BR;
                break;
            case "miRadio_CL":
                resources = context.getResources();
                id = R.string.urlfichLocales_CL;
                break;
            case "miRadio_CO":
                resources = context.getResources();
                id = R.string.urlfichLocales_CO;
                break;
            case "miRadio_DE":
                resources = context.getResources();
                id = R.string.urlfichLocales_DE;
                break;
            case "miRadio_ES":
                resources = context.getResources();
                id = R.string.urlfichLocales_ES;
                break;
            case "miRadio_IT":
                resources = context.getResources();
                id = R.string.urlfichLocales_IT;
                break;
            case "miRadio_MX":
                resources = context.getResources();
                id = R.string.urlfichLocales_MX;
                break;
            case "miRadio_PT":
                resources = context.getResources();
                id = R.string.urlfichLocales_PT;
                break;
            case "miRadio_UK":
                resources = context.getResources();
                id = R.string.urlfichLocales_UK;
                break;
            // Reached for IE as well as for unknown flavors.
            default:
                return "";
        }
        return resources.getString(id);
    }

    /**
     * Market URL by flavor, with all eleven flavors listed and "" for any other.
     */
    public static String getMarketUrl(Context context) {
        String flavor = getFlavor();
        flavor.getClass();
        Resources resources;
        int id;
        switch (flavor) {
            case "miRadio_AR":
                resources = context.getResources();
                id = R.string.urlMarket_AR;
                break;
            case "miRadio_BR":
                resources = context.getResources();
                id = R.string.urlMarket_BR;
                break;
            case "miRadio_CL":
                resources = context.getResources();
                id = R.string.urlMarket_CL;
                break;
            case "miRadio_CO":
                resources = context.getResources();
                id = R.string.urlMarket_CO;
                break;
            case "miRadio_DE":
                resources = context.getResources();
                id = R.string.urlMarket_DE;
                break;
            case "miRadio_ES":
                resources = context.getResources();
                id = R.string.urlMarket_ES;
                break;
            case "miRadio_IE":
                resources = context.getResources();
                id = R.string.urlMarket_IE;
                break;
            case "miRadio_IT":
                resources = context.getResources();
                id = R.string.urlMarket_IT;
                break;
            case "miRadio_MX":
                resources = context.getResources();
                id = R.string.urlMarket_MX;
                break;
            case "miRadio_PT":
                resources = context.getResources();
                id = R.string.urlMarket_PT;
                break;
            case "miRadio_UK":
                resources = context.getResources();
                id = R.string.urlMarket_UK;
                break;
            default:
                return "";
        }
        return resources.getString(id);
    }

    /**
     * Compares against the full flavor string. With getFlavor as it stands, this returns false.
     */
    public static boolean isIeFlavor() {
        return getFlavor().equals("miRadio_IE");
    }

    // Huawei builds report the same flavor as their base build.
    public static String getFlavor() {
        // Example: "miRadio_BR" contains no "_Huawei" and no outer spaces, so the result is
        // "miRadio_BR".
        return "miRadio_BR".replace("_Huawei", "").trim();
    }
}
