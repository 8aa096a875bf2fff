package config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Registry of the configuration entries declared so far. */
public final class ConfigRegistry {

    /**
     * Each single call is locked, but iterating needs a lock held on the list itself.
     */
    public static final List<Object> ENTRIES = Collections.synchronizedList(new ArrayList<>());

    private ConfigRegistry() {}
}
