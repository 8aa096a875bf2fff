package coroutines;

import na.p;
import lang.support.LambdaBase;
import lang.support.Preconditions;

public final class CombineElements extends LambdaBase implements p {
    public static final CombineElements COMBINER = new CombineElements();

    @Override // na.p
    public final Object c(Object obj, Object obj2) {
        KeyedContext keyedContext = (KeyedContext) obj;
        KeyedContext.Element2 element2 = (KeyedContext.Element2) obj2;
        Preconditions.checkNotNullParameter(keyedContext, "acc");
        Preconditions.checkNotNullParameter(element2, "element");
        // Any entry sharing the new element's key is dropped first, so the new element replaces
        // it.
        KeyedContext minusKey = keyedContext.minusKey(element2.getKey());
        EmptyContext emptyContext = EmptyContext.EMPTY;
        if (minusKey == emptyContext) {
            // Nothing else remains, so the element on its own is the result.
            return element2;
        }
        int marker = ContextInterceptor.MARKER;
        // The interceptor, if any, is kept outermost so it can be found quickly.
        ContextInterceptor contextInterceptor = minusKey.get(ContextInterceptor.InterceptorKey.KEY);
        if (contextInterceptor == null) {
            return new CombinedContext(element2, minusKey);
        }
        KeyedContext minusKey2 = minusKey.minusKey(ContextInterceptor.InterceptorKey.KEY);
        // For example, acc holding A and interceptor I, plus element B, gives CombinedContext(I,
        // CombinedContext(B, A)).
        return minusKey2 == emptyContext ? new CombinedContext(contextInterceptor, element2) : new CombinedContext(contextInterceptor, new CombinedContext(element2, minusKey2));
    }
}
