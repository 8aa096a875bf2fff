/*
 * Element type found through the shared InterceptorKey.KEY. MARKER is set to 0 by initMarker when
 * the interface is initialized.
 */
package coroutines;

import coroutines.KeyedContext.Element;
import coroutines.KeyedContext.Key;

public interface ContextInterceptor extends Element {
    int MARKER = initMarker();

    public final class InterceptorKey implements Key<ContextInterceptor> {
        public static final InterceptorKey KEY = new InterceptorKey();
    }

    static int initMarker() {
        return 0;
    }
}
