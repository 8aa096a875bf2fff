package json;

import android.util.JsonReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Reads any JSON value into plain Java objects. */
public final class JsonValues {

    private JsonValues() {}

    /** Parses one value from a reader. */
    public interface Parser {
        Object parse(JsonReader jsonReader) throws IOException;
    }

    /**
     * Objects become a LinkedHashMap (member order kept), arrays a List, strings a String,
     * numbers a Long when integral and a Double otherwise, true/false a Boolean, null null.
     */
    public static Object read(JsonReader reader) throws IOException {
        // Recursive: nested objects and arrays are read depth-first, so deep nesting grows the
        // Java stack.
        switch (reader.peek()) {
            case BEGIN_OBJECT:
                Map<String, Object> map = new LinkedHashMap<>();
                reader.beginObject();
                while (reader.hasNext()) {
                    // A repeated member name keeps its first position but takes the last value.
                    map.put(reader.nextName(), read(reader));
                }
                reader.endObject();
                return map;
            case BEGIN_ARRAY:
                List<Object> list = new ArrayList<>();
                reader.beginArray();
                while (reader.hasNext()) {
                    list.add(read(reader));
                }
                reader.endArray();
                return list;
            case STRING:
                return reader.nextString();
            case NUMBER:
                // nextString gives the number's text, so 3 becomes Long 3, while 3.0, 1e2 or a
                // value beyond long range falls back to Double.
                String number = reader.nextString();
                try {
                    return Long.parseLong(number);
                } catch (NumberFormatException e) {
                    return Double.parseDouble(number);
                }
            case BOOLEAN:
                return reader.nextBoolean();
            case NULL:
                reader.nextNull();
                return null;
            default:
                // Reached for NAME, END_ or END_DOCUMENT tokens, where no value stands at the
                // reader's position.
                throw new IOException("Unexpected JSON token: " + reader.peek());
        }
    }
}
