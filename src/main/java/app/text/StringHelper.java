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
        // Trimming first keeps split from producing an empty leading word, as " a" would.
        if (trimmed.isEmpty()) {
            return 0;
        }
        return trimmed.split("\\s+").length;
    }

    private StringHelper() {
    }
}
