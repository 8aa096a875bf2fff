/*
 * Fragment that passes each of its lifecycle events to every callback stored in lifecycleCallbacks
 * and records the stage reached in lifecycleState: 0 before creation, then 1 create, 2 start, 3
 * resume, 4 stop, 5 destroy. Saved state is kept per callback. On save, each callback fills its
 * own fresh Bundle, which is stored in the fragment's bundle under that callback's map key.
 * onCreate gives each callback back the sub-bundle stored under the same key. savedBundle keeps
 * the bundle received in onCreate.
 */
package app.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import androidx.collection.ArrayMap;

import com.google.android.gms.common.api.internal.LifecycleCallback;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Fragment that forwards its lifecycle events to the registered callbacks.
 */
public final class LifecycleFragment extends Fragment implements LifecycleHost {

@Override
public void onSaveInstanceState(Bundle bundle) {
  // Keys are cast to String, so every map key must be a String tag; each callback writes into a
  // new empty bundle rather than a shared one.
  for (Map.Entry entry : (Set<Map.Entry>) this.lifecycleCallbacks.entrySet()) {
    Bundle subBundle = new Bundle();
    ((LifecycleCallback) entry.getValue()).onSaveInstanceState(subBundle);
    bundle.putBundle((String) entry.getKey(), subBundle);
  }
}

@Override
public void onStart() {
  super.onStart();
  // The stage is set before the callbacks run, so a callback that reads lifecycleState already
  // sees the new stage.
  this.lifecycleState = 2;
  for (LifecycleCallback callback : (Collection<LifecycleCallback>) this.lifecycleCallbacks.values()) {
    callback.onStart();
  }
}

@Override
public void onActivityResult(int requestCode, int resultCode, Intent intent) {
  super.onActivityResult(requestCode, resultCode, intent);
  for (LifecycleCallback callback : (Collection<LifecycleCallback>) this.lifecycleCallbacks.values()) {
    callback.onActivityResult(requestCode, resultCode, intent);
  }
}

@Override
public void onDestroy() {
  super.onDestroy();
  this.lifecycleState = 5;
  for (LifecycleCallback callback : (Collection<LifecycleCallback>) this.lifecycleCallbacks.values()) {
    callback.onDestroy();
  }
}

@Override
public Activity getHostActivity() {
  return getActivity();
}

@Override
public void onStop() {
  super.onStop();
  this.lifecycleState = 4;
  for (LifecycleCallback callback : (Collection<LifecycleCallback>) this.lifecycleCallbacks.values()) {
    callback.onStop();
  }
}

@Override
public void dump(String str, FileDescriptor fileDescriptor, PrintWriter printWriter, String[] strArr) {
  super.dump(str, fileDescriptor, printWriter, strArr);
  for (LifecycleCallback callback : (Collection<LifecycleCallback>) this.lifecycleCallbacks.values()) {
    callback.dump(str, fileDescriptor, printWriter, strArr);
  }
}

@Override
public void onCreate(Bundle bundle) {
  super.onCreate(bundle);
  this.lifecycleState = 1;
  this.savedBundle = bundle;
  for (Map.Entry entry : (Set<Map.Entry>) this.lifecycleCallbacks.entrySet()) {
    Bundle subBundle = null;
    LifecycleCallback lifecycleCallback = (LifecycleCallback) entry.getValue();
    // On a first creation the bundle is null and every callback gets null; a key with no stored
    // entry also yields null from getBundle.
    if (bundle != null) {
      subBundle = bundle.getBundle((String) entry.getKey());
    }
    lifecycleCallback.onCreate(subBundle);
  }
}

@Override
public void onResume() {
  super.onResume();
  this.lifecycleState = 3;
  for (LifecycleCallback callback : (Collection<LifecycleCallback>) this.lifecycleCallbacks.values()) {
    callback.onResume();
  }
}

/**
 * An ArrayMap wrapped in synchronizedMap, so single puts and gets are synchronized; values are
 * used as LifecycleCallback.
 */
public final Map lifecycleCallbacks =
    Collections.synchronizedMap(new ArrayMap<>());
public Bundle savedBundle;
public int lifecycleState = 0;

static {
    new WeakHashMap<>();
}

}
