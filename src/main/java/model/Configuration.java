/*
 * Holds twelve final values set once by the constructor; a different configuration needs a new
 * instance.
 */
package model;

/** Immutable configuration built from a {@link ConfigurationBuilder}. */
public final class Configuration {
    public final String name;
    public final String label;
    public final int width;
    public final int height;
    public final float scale;
    public final int color;
    public final int style;
    public final int mode;
    public final int flags;
    public final int type;
    public final int priority;
    public final Object tag;

    /**
     * Arguments are stored as given, with no checks: null strings or tag, and zero or negative
     * sizes, are all kept. Callers passing builder fields must keep this parameter order.
     */
    public Configuration(String name, String label, int width, int height, float scale, int color,
            int style, int mode, int flags, int type, int priority, Object tag) {
        this.name = name;
        this.label = label;
        this.width = width;
        this.height = height;
        this.scale = scale;
        this.color = color;
        this.style = style;
        this.mode = mode;
        this.flags = flags;
        this.type = type;
        this.priority = priority;
        this.tag = tag;
    }
}
