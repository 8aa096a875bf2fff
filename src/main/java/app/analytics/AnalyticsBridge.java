package app.analytics;

import android.os.Bundle;

import java.util.List;
import java.util.Map;

import q6.e1_2;
import q6.f1_2;
import q6.k1_2;
import q6.l1;
import q6.l2_2;
import q6.n1_2;
import q6.o1_2;
import q6.p0_2;
import q6.q1_2;
import q6.r1_2;
import q6.y1;

import u6.q3_2;

/**
 * Adaptador que implementa q3_2 delegando cada llamada en l2_2.
 * Las consultas que devuelven texto esperan la respuesta con un tiempo límite.
 */
public final class AnalyticsBridge implements q3_2 {

    /**
     * Every call is forwarded to this instance; the asynchronous ones are posted to it through
     * b().
     */
    public final l2_2 delegate;

    public AnalyticsBridge(l2_2 delegate) {
        this.delegate = delegate;
    }

    @Override
    public final long a() {
        return delegate.d();
    }

    @Override
    public final void b(String sessionId) {
        // Posted to the delegate rather than run on the calling thread, so this returns before the
        // work runs.
        delegate.b(new l1(delegate, sessionId));
    }

    @Override
    public final List c(String origin, String nameSpace) {
        return delegate.f(origin, nameSpace);
    }

    @Override
    public final Map d(String origin, String nameSpace, boolean includeInternalParams) {
        return delegate.g(origin, nameSpace, includeInternalParams);
    }

    @Override
    public final String e() {
        // The posted task fills this receiver, and m0 blocks the caller until a value arrives or
        // the wait ends.
        p0_2 receiver = new p0_2();
        delegate.b(new o1_2(delegate, receiver));
        // This wait is 50, a tenth of the 500 the other text queries use, so this lookup gives up
        // much sooner.
        return receiver.m0(50L);
    }

    @Override
    public final void f(Bundle bundle) {
        delegate.b(new e1_2(delegate, bundle));
    }

    @Override
    public final String g() {
        p0_2 receiver = new p0_2();
        delegate.b(new r1_2(delegate, receiver));
        return receiver.m0(500L);
    }

    @Override
    public final void h(String name, String event, Bundle bundle) {
        // The trailing true is passed to y1 as given; the other posted tasks take no such flag.
        delegate.b(new y1(delegate, name, event, bundle, true));
    }

    @Override
    public final String i() {
        p0_2 receiver = new p0_2();
        delegate.b(new q1_2(delegate, receiver));
        return receiver.m0(500L);
    }

    @Override
    public final void i0(String userId) {
        delegate.b(new k1_2(delegate, userId));
    }

    @Override
    public final void j(String origin, String nameSpace, Bundle bundle) {
        delegate.b(new f1_2(delegate, origin, nameSpace, bundle));
    }

    @Override
    public final String l() {
        p0_2 receiver = new p0_2();
        delegate.b(new n1_2(delegate, receiver));
        return receiver.m0(500L);
    }

    @Override
    public final int r(String value1) {
        // A synchronous pass-through with no posting or waiting, unlike the text queries.
        return delegate.c(value1);
    }
}
