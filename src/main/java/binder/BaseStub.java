package binder;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/** Local side of a binder interface: registers itself under the interface descriptor. */
public class BaseStub extends Binder implements IInterface {
    public BaseStub(String descriptor) {
        // With this, queryLocalInterface for the same descriptor returns this object, so callers
        // in the same process skip the proxy.
        attachInterface(this, descriptor);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
