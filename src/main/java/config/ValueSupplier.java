package config;

/** Supplies a payload value. */
public interface ValueSupplier {
    Object getPayload();
}
