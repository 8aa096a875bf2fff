/*
 * Holds one Kotlin ReflectionFactory, chosen once in the static initialiser, plus a shared empty
 * KClass array; reading factory, as LambdaBase.toString does, forces this initialiser to run.
 */
package lang.support;

import kotlin.jvm.internal.ReflectionFactory;
import kotlin.reflect.KClass;

public final class ReflectionSupport {

    public static final ReflectionFactory factory;
    public static final KClass[] EMPTY_ARRAY;

    static {
    	ReflectionFactory loaded = null;
        try {
            loaded = (ReflectionFactory) Class.forName("kotlin.reflect.jvm.internal.ReflectionFactoryImpl").newInstance();
        } catch (ClassCastException ignored) {
        } catch (ClassNotFoundException ignored) {
        } catch (InstantiationException ignored) {
        } catch (IllegalAccessException ignored) {
        }
        ReflectionFactory result = loaded;
        // If the full reflection implementation is missing or cannot be created, the basic
        // ReflectionFactory is used.
        if (result == null) {
            result = new ReflectionFactory();
        }

        factory = result;
        EMPTY_ARRAY = new KClass[0];
    }
}
