/*
 * Appends both strings to the caller's builder, changing it, and returns the builder's whole
 * contents.
 */
package text;

public final class StringUtil {
    public static String appendAndBuild(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }
}
