package app.text;

/**
 * Small text helpers for the stream titles.
 */
public final class StringHelper {

    /**
     * Number of words separated by whitespace; "best hits radio" gives 3 and "" gives 0.
     */
    public static int countWords(String text) {
        String trimmed = text.trim();
        if (trimmed.isEmpty()) {
            return 0;
        }
        return trimmed.split("\\s+").length;
    }

    /**
     * Upper-cases the first letter of the text and every letter that follows one of the
     * delimiters; other letters are left as they are. "adele - hello" with ' ' gives
     * "Adele - Hello".
     */
    public static String capitalize(String text, char... delimiters) {
        char[] chars = text.toCharArray();
        boolean capitalizeNext = true;
        for (int i = 0; i < chars.length; i++) {
            char ch = chars[i];
            boolean delimiter = false;
            for (char d : delimiters) {
                if (ch == d) {
                    delimiter = true;
                    break;
                }
            }
            if (delimiter) {
                capitalizeNext = true;
            } else if (capitalizeNext) {
                chars[i] = Character.toTitleCase(ch);
                capitalizeNext = false;
            }
        }
        return new String(chars);
    }

    private StringHelper() {
    }
}
