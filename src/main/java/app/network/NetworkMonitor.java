/*
 * Tracks whether the device is connected and whether that connection is Wi-Fi, in two public flags
 * shared by every caller of the single instance. register records a caller's origin and, for the
 * first caller, reads the active network once and, on API 24 and up, installs a default-network
 * callback that rewrites the flags. unregister removes the origin and tears the setup down once no
 * origin is left.
 */
package app.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

import java.util.HashSet;

/**
 * Keeps the current connection state (connected, and whether it is Wi-Fi) for the screens and the
 * player service. Each caller registers under its own origin; the system callback stays registered
 * while at least one origin is.
 */
public final class NetworkMonitor {

    public static NetworkMonitor instance;

    public ConnectivityManager connectivityManager;
    public boolean connected = false;
    public boolean wifiConnected = false;

    private final HashSet<String> origins = new HashSet<>();
    private ConnectivityManager.NetworkCallback networkCallback;

    public static NetworkMonitor getInstance() {
        if (instance == null) {
            instance = new NetworkMonitor();
        }
        return instance;
    }

    public final synchronized void register(Context context, String origin) {
        // The set ignores duplicates, so an origin registered twice is removed by a single
        // unregister.
        origins.add(origin);
        // Later callers only add their origin; the snapshot and the callback are set up once.
        if (connectivityManager != null) {
            return;
        }
        connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return;
        }

        // The current state is read at once; the callback below keeps it up to date.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        connected = networkInfo != null && networkInfo.isConnected();
        wifiConnected = connected && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;

        // Before API 24 no callback is installed, so the flags stay at this snapshot.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            networkCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onCapabilitiesChanged(Network network, NetworkCapabilities capabilities) {
                    connected = capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
                    wifiConnected = connected && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
                }

                @Override
                public void onLost(Network network) {
                    connected = false;
                    wifiConnected = false;
                }
            };
            connectivityManager.registerDefaultNetworkCallback(networkCallback);
        }
    }

    public final synchronized void unregister(String origin) {
        origins.remove(origin);
        // After the last origin leaves, the next register takes a fresh snapshot; until then the
        // flags keep their last values.
        if (origins.isEmpty() && connectivityManager != null) {
            if (networkCallback != null) {
                connectivityManager.unregisterNetworkCallback(networkCallback);
                networkCallback = null;
            }
            connectivityManager = null;
        }
    }
}
