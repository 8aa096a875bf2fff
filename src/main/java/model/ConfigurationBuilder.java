package model;

/** Mutable fields collected before a {@link Configuration} is built. */
public class ConfigurationBuilder {
    /**
     * Until set, the fields hold null, 0 and 0.0f.
     */
    public String name;
    public String label;
    public int width;
    public int height;
    public float scale;
    public int color;
    public int style;
    public int mode;
    public int flags;
    public int type;
    public int priority;
    public Object tag;
}
