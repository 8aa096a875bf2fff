package lang.support;

public final class ReflectionSupport {

    public static final ReflectionFactory factory;
    public static final sa.a_2[] EMPTY_ARRAY;

    static {
    	ReflectionFactory loaded = null;
        // Only these four failures fall back to a plain ReflectionFactory; anything else escapes
        // the static initialiser.
        try {
            loaded = (ReflectionFactory) Class.forName("kotlin.reflect.jvm.internal.ReflectionFactoryImpl").newInstance();
        } catch (ClassCastException ignored) {
        } catch (ClassNotFoundException ignored) {
        } catch (InstantiationException ignored) {
        } catch (IllegalAccessException ignored) {
        }
        ReflectionFactory result = loaded;
        if (result == null) {
            result = new ReflectionFactory();
        }

        factory = result;
        EMPTY_ARRAY = new sa.a_2[0];
    }
}
