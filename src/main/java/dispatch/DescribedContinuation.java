package dispatch;

import kotlin.coroutines.Continuation;

/**
 * A continuation whose own toString already describes it (a dispatched continuation names its
 * dispatcher and the wrapped continuation), so describers print it as it is.
 */
public interface DescribedContinuation<T> extends Continuation<T> {
}
