package ads;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * An offline signal as stored in the offline-signal database: a protocol buffer message read in
 * its wire format. Each field number maps to its values in order: varints and fixed64 as Long,
 * fixed32 as Integer, length-delimited fields as byte[].
 */
public final class OfflineSignal {
    public final Map<Integer, List<Object>> fields;

    private OfflineSignal(Map<Integer, List<Object>> fields) {
        this.fields = Collections.unmodifiableMap(fields);
    }

    public static OfflineSignal parseFrom(byte[] data) throws InvalidProtoException {
        Map<Integer, List<Object>> fields = new TreeMap<>();
        int[] pos = {0};
        while (pos[0] < data.length) {
            long tag = readVarint(data, pos);
            int number = (int) (tag >>> 3);
            if (number <= 0) {
                throw new InvalidProtoException("Protocol message contained an invalid tag (zero).");
            }
            Object value;
            switch ((int) (tag & 7)) {
                case 0:
                    value = readVarint(data, pos);
                    break;
                case 1:
                    value = readFixed(data, pos, 8);
                    break;
                case 2:
                    long length = readVarint(data, pos);
                    if (length < 0 || length > data.length - pos[0]) {
                        throw new InvalidProtoException("While parsing a protocol message, the input ended unexpectedly.");
                    }
                    byte[] bytes = new byte[(int) length];
                    System.arraycopy(data, pos[0], bytes, 0, bytes.length);
                    pos[0] += bytes.length;
                    value = bytes;
                    break;
                case 5:
                    value = (int) readFixed(data, pos, 4);
                    break;
                default:
                    throw new InvalidProtoException("Protocol message tag had invalid wire type.");
            }
            List<Object> values = fields.get(number);
            if (values == null) {
                values = new ArrayList<>();
                fields.put(number, values);
            }
            values.add(value);
        }
        return new OfflineSignal(fields);
    }

    private static long readVarint(byte[] data, int[] pos) throws InvalidProtoException {
        long result = 0;
        for (int shift = 0; shift < 64; shift += 7) {
            if (pos[0] >= data.length) {
                throw new InvalidProtoException("While parsing a protocol message, the input ended unexpectedly.");
            }
            byte b = data[pos[0]++];
            result |= (long) (b & 0x7f) << shift;
            if ((b & 0x80) == 0) {
                return result;
            }
        }
        throw new InvalidProtoException("Protocol message contained a malformed varint.");
    }

    private static long readFixed(byte[] data, int[] pos, int size) throws InvalidProtoException {
        if (data.length - pos[0] < size) {
            throw new InvalidProtoException("While parsing a protocol message, the input ended unexpectedly.");
        }
        long result = 0;
        for (int i = 0; i < size; i++) {
            result |= (long) (data[pos[0]++] & 0xff) << (8 * i);
        }
        return result;
    }
}
