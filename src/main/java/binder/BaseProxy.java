package binder;

import android.os.IBinder;
import android.os.IInterface;

/** Remote side of a binder interface: calls go to the remote binder. */
public class BaseProxy implements IInterface {
    private final IBinder remote;

    public BaseProxy(IBinder remote, String descriptor) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        // Returns the binder given at construction, not this object.
        return remote;
    }
}
