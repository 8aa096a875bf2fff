package dynamic;

import android.os.IBinder;

import binder.BaseProxy;

public final class ObjectWrapperProxy extends BaseProxy implements IObjectWrapper {
    public ObjectWrapperProxy(IBinder iBinder) {
        // This must be the same descriptor as IObjectWrapper.Stub uses, or calls will not match.
        super(iBinder, "com.google.android.gms.dynamic.IObjectWrapper");
    }
}
