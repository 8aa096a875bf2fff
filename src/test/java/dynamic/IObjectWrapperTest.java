/*
 * Checks that Stub.asInterface returns a local stub as itself, wraps any other Binder in an
 * ObjectWrapperProxy that reports that binder, and maps null to null.
 */
package dynamic;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Binder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class IObjectWrapperTest {
    @Test
    public void asInterfaceGivesTheLocalStubOrAProxyForAForeignBinder() {
        IObjectWrapper.Stub local = new IObjectWrapper.Stub() {};
        assertSame(local, IObjectWrapper.Stub.asInterface(local));
        assertSame(local, local.asBinder());

        // A plain Binder has no local interface attached, so asInterface must wrap it in a proxy.
        Binder remote = new Binder();
        IObjectWrapper proxy = IObjectWrapper.Stub.asInterface(remote);
        assertTrue(proxy instanceof ObjectWrapperProxy);
        assertSame(remote, proxy.asBinder());
        assertNull(IObjectWrapper.Stub.asInterface(null));
    }
}
