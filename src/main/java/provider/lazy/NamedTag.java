package provider.lazy;

/**
 * Adds nothing to Tag; the constructor only passes the name on.
 */
public final class NamedTag extends Tag {
    public NamedTag(String name) {
        super(name);
    }
}
