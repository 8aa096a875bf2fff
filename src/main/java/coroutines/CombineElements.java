/*
 * Fold step used by AbstractElement.plus. It adds one element to an accumulated context, replacing
 * any element with the same key and keeping the interceptor on the outside.
 */
package coroutines;

import kotlin.jvm.functions.Function2;
import lang.support.LambdaBase;
import lang.support.Preconditions;

public final class CombineElements extends LambdaBase implements Function2 {
    public static final CombineElements COMBINER = new CombineElements();

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object accObject, Object elementObject) {
        KeyedContext acc = (KeyedContext) accObject;
        KeyedContext.Element element = (KeyedContext.Element) elementObject;
        Preconditions.checkNotNullParameter(acc, "acc");
        Preconditions.checkNotNullParameter(element, "element");
        // Removing the element's key first is what makes a later element replace an earlier one
        // with the same key.
        KeyedContext remaining = acc.minusKey(element.getKey());
        EmptyContext emptyContext = EmptyContext.EMPTY;
        // If the new element replaced the only one, it stands alone with no wrapper.
        if (remaining == emptyContext) {
            return element;
        }
        int marker = ContextInterceptor.MARKER;
        // The interceptor, if any, is kept outermost so it can be found quickly.
        ContextInterceptor contextInterceptor = remaining.get(ContextInterceptor.InterceptorKey.KEY);
        if (contextInterceptor == null) {
            return new CombinedContext(element, remaining);
        }
        KeyedContext remainingWithoutInterceptor = remaining.minusKey(ContextInterceptor.InterceptorKey.KEY);
        return remainingWithoutInterceptor == emptyContext ? new CombinedContext(contextInterceptor, element) : new CombinedContext(contextInterceptor, new CombinedContext(element, remainingWithoutInterceptor));
    }
}
