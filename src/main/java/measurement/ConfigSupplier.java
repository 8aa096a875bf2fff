package measurement;

/** Supplies the current configuration value. */
public interface ConfigSupplier {
    /**
     * Returns Object, and null is not excluded; callers cast to the type they expect.
     */
    Object getConfig();
}
