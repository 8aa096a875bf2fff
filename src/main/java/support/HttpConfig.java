/*
 * Builds, once at class load, a user-agent string shaped as manufacturer/model (Linux;Android
 * release) from Build fields.
 */
package support;

import android.os.Build;

import text.StringUtil;

public final class HttpConfig {
    public static final String userAgent = StringUtil.appendAndBuild(new StringBuilder().append(Build.MANUFACTURER).append("/")
            .append(Build.MODEL).append(" (Linux;Android "), Build.VERSION.RELEASE, ")");
}
