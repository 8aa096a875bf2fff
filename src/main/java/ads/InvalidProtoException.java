package ads;

import java.io.IOException;

/** Thrown when bytes are not a well-formed protocol buffer message. */
public class InvalidProtoException extends IOException {
    public InvalidProtoException(String message) {
        super(message);
    }
}
