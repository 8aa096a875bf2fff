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
public class ObjectWrapperTest {
    @Test
    public void asInterfaceGivesTheLocalStubOrAProxyForAForeignBinder() {
        ObjectWrapper.Stub local = new ObjectWrapper.Stub() {};
        assertSame(local, ObjectWrapper.Stub.asInterface(local));
        assertSame(local, local.asBinder());

        Binder remote = new Binder();
        ObjectWrapper proxy = ObjectWrapper.Stub.asInterface(remote);
        assertTrue(proxy instanceof ObjectWrapperProxy);
        assertSame(remote, proxy.asBinder());
        assertNull(ObjectWrapper.Stub.asInterface(null));
    }
}
