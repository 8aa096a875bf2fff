package text;

/**
 * Capitalizes the words of a text shown in the lists: the first letter of the text and every letter
 * that follows one of the given delimiters goes to upper case; the other letters stay as they are.
 */
public final class StringSanitizer {

    public static String capitalize(String str, char... delimiters) {
        if (str == null || str.isEmpty()) {
            return str;
        }
        StringBuilder builder = new StringBuilder(str.length());
        boolean capitalizeNext = true;
        for (int i = 0; i < str.length(); i++) {
            char ch = str.charAt(i);
            boolean delimiter = false;
            for (char d : delimiters) {
                if (ch == d) {
                    delimiter = true;
                    break;
                }
            }
            if (delimiter) {
                builder.append(ch);
                capitalizeNext = true;
            } else if (capitalizeNext) {
                builder.append(Character.toTitleCase(ch));
                capitalizeNext = false;
            } else {
                builder.append(ch);
            }
        }
        return builder.toString();
    }

    /** Same rule as {@link #capitalize}, used for the place shown under a search result. */
    public static String sanitize(String str, char... delimiters) {
        return capitalize(str, delimiters);
    }
}
