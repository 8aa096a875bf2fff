package app.playback2;

import a5.l0_2;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.Surface;

import app.ads.StationRequestManager;
import app.alarm.AlarmHelper;
import app.analytics.Analytics;
import app.artwork.ArtworkSearch;
import app.config.AppConfig;
import app.config.HttpConfig;
import app.covers.FileStore;
import app.favorites.FavoritesManager;
import app.favorites.StreamUrlTask;
import app.imageloader.ImageLoaderManager;
import app.network.NetworkMonitor;
import app.receivers.BluetoothStateReceiver;
import app.receivers.HeadsetPlugReceiver;
import app.settings.AppSettings;
import app.stations.Station;
import app.text.StringHelper;
import app.ui.ToastHelper;

import b5.t_2;

import c0.c0_2;
import c0.z;

import com.google.android.exoplayer2.source.hls.HlsMediaSource;

import g3.a1_2;
import g3.a2_2;
import g3.b1_2;
import g3.b2_2;
import g3.d2_2;
import g3.e0_2;
import g3.f0_2;
import g3.h1_2;
import g3.k1_2;
import g3.m1_2;
import g3.m2_2;
import g3.q0_2;
import g3.q2_2;
import g3.r0_2;
import g3.s_2;
import g3.t1_2;
import g3.u0_2;
import g3.u2_2;
import g3.x_2;
import g3.y1;
import g3.y_2;

import j4.d0_2;
import j4.m0_2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.concurrent.Future;

import brivorio.miradio.activities.ActivityPrincipal;
import brivorio.miradio.global.SesionApp;
import brivorio.miradiobr.R;

import y4.v_2;
import y4.w_2;

import z4.a0_2;
import z4.q_2;
import z4.r;
import z4.u;

public class PlayerService extends Service implements z3.e_2, b2_2.b_2
{
    public final LocalBinder binder = new LocalBinder();

    public final void cancelConnectTimer()
    {
        if(loadingTimer != null)
        {
            loadingTimer.cancel();
            loadingTimer = null;
        }
    }

    public final void cancelRetryTimer()
    {
        retrying = false;
        if(retryTimer != null)
        {
            retryTimer.cancel();
            retryTimer = null;
        }
    }

    public final void cancelSleepTimer()
    {
        if(sleepTimer != null)
        {
            sleepTimer.cancel();
            sleepTimer = null;

            // The keep-alive timer and wake lock are dropped here only when no player is running.
            // Otherwise releasePlayer stops them once playback ends.
            if(player == null && keepAliveTimer != null)
            {
                keepAliveTimer.cancel();
                keepAliveTimer = null;
                wakeLock.release();
            }

            notifyPlayerChanged();
        }
    }

    @Override
    public final void d0(u2_2 tracks)
    {
        try
        {
            // Reads the first track group's first format only. Any missing group or format throws
            // and is logged, and the previous texts stay in place.
            int bitrate = tracks.t.get(0).u.w[0].A;
            if(bitrate == -1)
                bitrateText = getString(R.string.txtDesconocido);
            else
                bitrateText = (bitrate / 1000) + "Kbps";

            int frequency = tracks.t.get(0).u.w[0].S;
            if(frequency == -1)
                frequencyText = getString(R.string.txtDesconocido);
            else
                frequencyText = (frequency / 1000.0) + "Khz";
        }
        catch(Exception ex)
        {
            Log.e("LogmiRadio", ex.toString());
        }
    }

    @Override
    public final IBinder onBind(Intent intent)
    {
        return binder;
    }

    @Override
    public final void onCreate()
    {
        super.onCreate();

        NetworkMonitor.getInstance().register(getApplicationContext(), "Origen.Monitor.Servicio.Reproductor");
        StationRequestManager.getInstance().init(getApplicationContext());
        StationRequestManager.getInstance().loadInterstitial(getApplicationContext());

        registerReceiver(headsetReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
        registerReceiver(bluetoothReceiver, new IntentFilter(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED));

        registerAppReceiver(streamUrlReceiver, "Servicio.Url.Obtenida.Desde.Lista.Multimedia");

        registerAppReceiver(headsetCableReceiver, "Servicio.Notificar.Estado.Cable.Auriculares");
        registerAppReceiver(bluetoothStateReceiver, "Servicio.Notificar.Cambio.Estado.Conexion.Bluetooth");
        registerAppReceiver(audioFocusReceiver, "Servicio.Notificar.Usar.AudioFocus");

        registerAppReceiver(playPauseReceiver, "Servicio.PlayPause.Emisora");
        registerAppReceiver(notificationRefreshReceiver, "Servicio.Actualizar.Notificacion");
        registerAppReceiver(favoriteReceiver, "Servicio.Marcar.Emisora.Favorita");
        registerAppReceiver(interstitialReceiver, "Servicio.Action.Carga.Interstitial");

        final NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            String nombre = getResources().getString(R.string.canalNotificacionReproductor);
            NotificationChannel notificationChannel = new NotificationChannel(notificationChannelId, nombre, NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.enableLights(false);
            notificationChannel.enableVibration(false);
            notificationChannel.setSound(null, null);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationChannel.setShowBadge(false);

            if(notificationManager != null)
                notificationManager.createNotificationChannel(notificationChannel);
        }

        this.notificationManager = new c0_2(getApplicationContext());

        actions = new HashMap<>();
        actions.put("com.google.android.exoplayer.play", new c0.q_2(R.drawable.ic_vector_notificacion_play, "play", buildActionIntent("com.google.android.exoplayer.play")));
        actions.put("com.google.android.exoplayer.pause", new c0.q_2(R.drawable.ic_vector_notificacion_pause, "pause", buildActionIntent("com.google.android.exoplayer.pause")));
        actions.put("Notificacion.Accion.Marca.Favorito", new c0.q_2(R.drawable.ic_vector_notificacion_favorito_off, "Like it", buildActionIntent("Notificacion.Accion.Marca.Favorito")));
        actions.put("Notificacion.Accion.Desmarca.Favorito", new c0.q_2(R.drawable.ic_vector_notificacion_favorito, "Unlike it", buildActionIntent("Notificacion.Accion.Desmarca.Favorito")));
        actions.put("Notificacion.Accion.Cerrar", new c0.q_2(R.drawable.ic_vector_notificacion_apagar, "Close", buildActionIntent("Notificacion.Accion.Cerrar")));

        metadataBuilder = new MediaMetadataCompat.b_2();

        lastMediaInfo = new MediaInfo();

        playbackStateBuilder = new PlaybackStateCompat.d_2();

        mediaSession = new MediaSessionCompat(getApplicationContext());
        // The session starts paused, so media buttons have something to act on before any stream
        // loads.
        setPlaybackState(2);
        updateMediaMetadata();

        // Activates the media session and notifies its listeners
        mediaSession.a.g(true);
        for(MediaSessionCompat.j_2 listener : mediaSession.b)
            listener.a();

        MediaSessionCompat.a_2 mediaCallback = new MediaSessionCompat.a_2()
        {
            @Override
            public final boolean a(Intent launchIntent)
            {
                KeyEvent event = launchIntent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);

                // Only key-up events of the listed media keys toggle playback. The event is always
                // reported as handled.
                if((event != null) &&
                        (event.getAction() == KeyEvent.ACTION_UP) &&
                        (
                                (event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PLAY) |
                                        (event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PAUSE) |
                                        (event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_STOP) |
                                        (event.getKeyCode() == KeyEvent.KEYCODE_HEADSETHOOK) |
                                        (event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)
                        )
                )
                {
                    togglePlayback(PlayerService.this.getClass().getSimpleName());
                }

                return true;
            }
        };
        mediaSession.a.c(mediaCallback, new Handler());

        audioAttributes = new i3.e_2(2, 0, 1, 1, 0);

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        final WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if(wifiManager != null)
            wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, AppConfig.getFlavor() + "_WifiLock");

        final PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if(powerManager != null)
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, AppConfig.getFlavor() + "_miRadio" + ":" + "CpuLock");
        // Non-reference-counted, so a single release() drops the lock however many times it was
        // acquired.
        wakeLock.setReferenceCounted(false);

        final r.a_2 httpDataSourceFactory = new r.a_2();
        httpDataSourceFactory.b = HttpConfig.userAgent;
        httpDataSourceFactory.e = true;
        dataSourceFactory = httpDataSourceFactory;

        artworkCallback = new ca.d0_2()
        {
            @Override
            public final void b(Bitmap bitmap)
            {
                logoBitmap = bitmap;
                coverLoading = false;
                refreshNotification("Notificacion.Origen.Logo.Cargado");
            }

            @Override
            public final void a()
            {
                coverLoading = true;
            }

            @Override
            public final void c()
            {
            }
        };

        coverSearcher = new ArtworkSearch(new FileStore()
        {
            @Override
            public final void onResult(String coverArgs, Bitmap bitmap, String urlCaratula)
            {
                // Accents are stripped before comparing. For example, "Canción" becomes "Cancion".
                // A cover is accepted only if it was searched for the title currently playing; a
                // late result for an older title clears the cover instead.
                String streamTitleNormalized = Normalizer.normalize(streamTitle, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
                boolean coverForStreamTitle = streamTitleNormalized.equals(coverArgs);

                if(coverForStreamTitle)
                {
                    searchedCover = bitmap;
                    coverUrl = urlCaratula;
                }
                else
                {
                    searchedCover = null;
                    coverUrl = null;
                }

                final Intent activityIntent = new Intent("Activity.Info.Usar.Logo.Caratula")
                        .setPackage(getPackageName())
                        .putExtra("App_Flavor", AppConfig.getFlavor());

                sendBroadcast(activityIntent);
                refreshNotification("Notificacion.Origen.Buscador.Caratula");
            }
        });

        final AppSettings appSettings = AppSettings.getInstance();
        if(appSettings.servicioDetenidoOk == null)
            appSettings.servicioDetenidoOk = k1.a_2.a(getApplicationContext()).getBoolean("ServicioDetenidoOK", true);

        // A false value at startup means the previous run never reached onDestroy. That run's
        // notification and foreground state are therefore cleared before anything else starts.
        if(!appSettings.servicioDetenidoOk)
        {
            final Boolean askUser = true;
            stopForegroundService(askUser, askUser);
        }

        // Marked as "not stopped cleanly" for the whole lifetime of the service. onDestroy sets it
        // back to true, so only an abnormal end leaves it false for the next onCreate.
        AppSettings.getInstance().servicioDetenidoOk = false;
        k1.a_2.a(getApplicationContext()).edit().putBoolean("ServicioDetenidoOK", false).apply();

        setCurrentStation(AppSettings.getInstance().getLastStation(getApplicationContext()), true);
        setPlayerState("Reproductor.Estado.Inicial");

        // Restores a sleep timer that survived a service restart. It uses the remaining time up to
        // the stored switch-off instant, not the original duration.
        if(((SesionApp) getApplicationContext()).despertadorCargado)
        {
            final long timeNow = Calendar.getInstance().getTimeInMillis();
            final long remainingMillis = ((SesionApp) getApplicationContext()).despertadorFechaApagado - timeNow;
            // If the switch-off time has already passed, the timer is dropped and the player shows
            // the automatic switch-off state instead of playing.
            if(remainingMillis > 0)
            {
                startSleepTimer(true, remainingMillis);
            }
            else
            {
                ((SesionApp) getApplicationContext()).despertadorCargado = false;
                setPlayerState("Reproductor.Estado.ApagadoAutomatico");
            }
        }
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId)
    {
        if((intent != null) && (intent.getAction() != null))
        {
            final String serviceActionType = intent.getAction();

            if(serviceActionType.equals("com.google.android.exoplayer.play"))
            {
                ((SesionApp) getApplicationContext()).isConnected = true;
                togglePlayback(getClass().getSimpleName());
            }

            if(serviceActionType.equals("com.google.android.exoplayer.pause"))
            {
                ((SesionApp) getApplicationContext()).isConnected = true;
                togglePlayback(getClass().getSimpleName());
            }

            if(serviceActionType.equals("Notificacion.Accion.Cerrar"))
            {
                ((SesionApp) getApplicationContext()).isConnected = false;
                stopPlayback();

                final Boolean askUser = true;
                stopForegroundService(askUser, askUser);
            }

            if(serviceActionType.equals("Notificacion.Accion.Swipe"))
            {
                ((SesionApp) getApplicationContext()).isConnected = false;
            }

            if(serviceActionType.equals("Notificacion.Accion.Marca.Favorito"))
            {
                ((SesionApp) getApplicationContext()).isConnected = true;

                if(currentStation == null)
                {
                    final Analytics analytics = Analytics.getInstance(getApplicationContext());
                    final Exception ex = new Exception("Reproductor.onStartCommand() -> Notificacion_ACTION_MARCA_FAVORITO -> Emisora() == NULL");
                    analytics.logException(ex);
                }
                else
                {
                    FavoritesManager.getInstance().toggleFavorite(getApplicationContext(), currentStation);
                }
            }

            if(serviceActionType.equals("Notificacion.Accion.Desmarca.Favorito"))
            {
                ((SesionApp) getApplicationContext()).isConnected = true;

                if(currentStation == null)
                {
                    final Analytics analytics = Analytics.getInstance(getApplicationContext());
                    final Exception ex = new Exception("Reproductor.onStartCommand() -> Notificacion_ACTION_DESMARCA_FAVORITO -> Emisora() == NULL");
                    analytics.logException(ex);
                }
                else
                {
                    FavoritesManager.getInstance().toggleFavorite(getApplicationContext(), currentStation);
                }
            }

            if(serviceActionType.equals("Servicio.Action.Iniciar.Despertador"))
            {
                alarmActive = true;
                final Station stationAlarm = AppSettings.getInstance().getAlarmStation(getApplicationContext());

                if(AlarmHelper.isRepeating(getApplicationContext()))
                    AlarmHelper.scheduleNext(getApplicationContext());

                playStation(stationAlarm);
            }
        }

        return START_STICKY;
    }

    @Override
    public final void onDestroy()
    {
        super.onDestroy();

        if(currentStation != null)
        {
            final FavoritesManager favoritesManager = FavoritesManager.getInstance();

            favoritesManager.setPlaying(currentStation, false);

            final AppSettings appSettings = AppSettings.getInstance();
            appSettings.saveLastStation(getApplicationContext(), currentStation);

            final String carpetaEmisoras = getFilesDir() + "/Emisoras";
            File carpeta = new File(carpetaEmisoras);
            if(!carpeta.exists())
                carpeta.mkdirs();

            try
            {
                FileOutputStream out = new FileOutputStream(getFilesDir() + "ultimologo.png");

                logoBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

                out.close();
            }
            catch(Exception ignored)
            {
            }
        }

        AppSettings.getInstance().servicioDetenidoOk = true;
        k1.a_2.a(getApplicationContext()).edit().putBoolean("ServicioDetenidoOK", true).apply();

        try
        {
            Bundle bundle = new Bundle();
            bundle.putString("Publicidad", "Interstitials Sesión: " + StationRequestManager.getInstance().sessionInterstitials);

            final Analytics analytics = Analytics.getInstance(getApplicationContext());
            analytics.logEvent(bundle, "Aplicacion");

            // The interstitial counter is reset only after the session total has been logged.
            StationRequestManager.getInstance().sessionInterstitials = 0;
        }
        catch(Exception ex)
        {
            final Analytics analytics = Analytics.getInstance(getApplicationContext());
            analytics.logException(ex);
        }

        // Timers are cancelled before the player and the media session are released, so no timer
        // callback reaches a released player.
        if(volumeTimer != null)
        {
            volumeTimer.cancel();
            volumeTimer = null;
        }

        cancelRetryTimer();
        cancelConnectTimer();

        final Boolean parar = true;
        final Boolean esperarFCM = false;

        stopForegroundService(parar, esperarFCM);

        cancelSleepTimer();

        releasePlayer();

        mediaSession.a.g(false);
        for(MediaSessionCompat.j_2 listener : mediaSession.b)
            listener.a();

        mediaSession.a.a();

        NetworkMonitor.getInstance().unregister("Origen.Monitor.Servicio.Reproductor");

        unregisterReceiver(headsetReceiver);
        unregisterReceiver(bluetoothReceiver);

        unregisterReceiver(streamUrlReceiver);

        unregisterReceiver(headsetCableReceiver);
        unregisterReceiver(bluetoothStateReceiver);

        unregisterReceiver(audioFocusReceiver);

        unregisterReceiver(playPauseReceiver);
        unregisterReceiver(notificationRefreshReceiver);
        unregisterReceiver(favoriteReceiver);

        unregisterReceiver(interstitialReceiver);
    }

    public final void startPlayback(String url)
    {
        // The Wi-Fi lock is held for the whole streaming session and freed in releasePlayer.
        if(!wifiLock.isHeld())
            wifiLock.acquire();

        if(keepAliveTimer == null)
        {
            final StationRepository keepAliveTask = new StationRepository(this);

            keepAliveTimer = new Timer();
            // Runs the keep-alive task immediately and then every 180000 ms (3 minutes).
            keepAliveTimer.scheduleAtFixedRate(keepAliveTask, 0L, 180000L);
        }

        if(player == null)
        {
            // Track selector with custom parameters
            final y4.l_2 trackSelector = new y4.l_2(getApplicationContext());
            final y4.l_2.c_2.a_2 parameterBuilder = new y4.l_2.c_2.a_2(getApplicationContext());
            parameterBuilder.w = true;
            final y4.l_2.c_2 parameters = new y4.l_2.c_2(parameterBuilder);

            boolean parametersChanged;
            synchronized(trackSelector.c)
            {
                parametersChanged = !trackSelector.g.equals(parameters);
                trackSelector.g = parameters;
            }

            if(parametersChanged)
            {
                if(parameters.d0 && trackSelector.d == null)
                {
                    a5.o_2.f("DefaultTrackSelector",
                            "Audio channel count constraints cannot be applied without reference to Context. Build the track selector instance with one of the non-deprecated constructors that take a Context argument.");
                }

                final v_2.a_2 invalidationListener = trackSelector.a;
                if(invalidationListener != null)
                    ((a1_2) invalidationListener).A.i(10);
            }

            // Load control buffer limits
            g3.k_2.j(3000, 0, "bufferForPlaybackMs", "0");
            g3.k_2.j(3000, 0, "bufferForPlaybackAfterRebufferMs", "0");
            g3.k_2.j(50000, 3000, "minBufferMs", "bufferForPlaybackMs");
            g3.k_2.j(50000, 3000, "minBufferMs", "bufferForPlaybackAfterRebufferMs");
            g3.k_2.j(50000, 50000, "maxBufferMs", "minBufferMs");

            final y_2 playerBuilder = new y_2(this);
            // The player builder can be used once. These assertions fail after it has been marked
            // as used below.
            a5.a_2.d(!playerBuilder.r);
            playerBuilder.e = new g3.r(trackSelector);

            final g3.k_2 loadControl = new g3.k_2(new z4.n_2(), 50000, 50000, 3000, 3000, true);
            a5.a_2.d(!playerBuilder.r);
            playerBuilder.f = new s_2(loadControl);
            a5.a_2.d(!playerBuilder.r);
            playerBuilder.r = true;

            player = new r0_2(playerBuilder);
            player.k.a(this);

            // Repeats the media while the alarm is active
            final int repeatMode = alarmActive ? 1 : 0;
            player.I();
            if(player.C != repeatMode)
            {
                player.C = repeatMode;
                player.j.A.b(11, repeatMode, 0).a();
                player.k.c(8, new f0_2(repeatMode));
                player.E();
                player.k.b();
            }

            player.C(audioAttributes, AppSettings.getInstance().useAudioFocus(getApplicationContext()));

            // While a retry countdown is pending, the player is built paused, so the stream is
            // prepared without starting audio.
            final boolean playWhenReady = !retrying;
            player.I();
            final int playerCommand = player.x.e(player.O(), playWhenReady);
            player.F(playerCommand, playWhenReady && playerCommand != 1 ? 2 : 1, playWhenReady);
        }

        final HashMap<String, String> headers = new HashMap<>();

        // A Cookie header is sent only when the station has a decoded cookie longer than one
        // character (see getCookie).
        if(!getCookie(currentStation).equals(""))
            headers.put("Cookie", getCookie(currentStation));

        // Request headers are shared by every stream built from this factory. They are cleared and
        // replaced each time, so a cookie from the previous station is never sent to the next one.
        final a0_2 requestProperties = dataSourceFactory.a;
        synchronized(requestProperties)
        {
            requestProperties.b = null;
            requestProperties.a.clear();
            requestProperties.a.putAll(headers);
        }

        Pair pair = null;
        final j4.a_2 mediaSource;
        // The built-in alarm sound is read through a local data source rather than the HTTP
        // factory.
        if(url.equals("asset:///alarma.mp3"))
        {
            final Context context = getApplicationContext();
            final q_2.a_2 localDataSourceFactory = new q_2.a_2(context);

            final m3.f_2 extractor = new m3.f_2();
            final u0_2 extractorFactory = new u0_2(extractor);
            final Object drmLock = new Object();
            final u loadErrorPolicy = new u();

            final k1_2 mediaItem = k1_2.a(url);
            mediaItem.u.getClass();
            final k1_2.d_2 drmConfiguration = mediaItem.u.c;

            k3.n_2 drmSessionManager;
            if(drmConfiguration != null && l0_2.a >= 18)
            {
                synchronized(drmLock)
                {
                    k3.b_2 manager;
                    if(!l0_2.a(drmConfiguration, null))
                        manager = k3.e_2.a(drmConfiguration);
                    else
                        manager = null;
                    manager.getClass();
                    drmSessionManager = manager;
                }
            }
            else
            {
                drmSessionManager = k3.n_2.a;
            }

            mediaSource = new d0_2(mediaItem, localDataSourceFactory, extractorFactory, drmSessionManager, loadErrorPolicy, 1048576);
        }
        else if(url.toLowerCase(Locale.US).endsWith(".m3u8"))
        {
            final HlsMediaSource.Factory factory = new HlsMediaSource.Factory(dataSourceFactory);
            factory.h = true;

            final k1_2 mediaItem = k1_2.a(url);
            mediaItem.u.getClass();

            final n4.a_2 playlistParserFactory = factory.c;
            final List<i4.c_2> streamKeys = mediaItem.u.d;
            final n4.j_2 parserFactory = !streamKeys.isEmpty() ? new n4.d_2(playlistParserFactory, streamKeys) : playlistParserFactory;

            final k3.n_2 drmSessionManager = factory.f.b(mediaItem);
            final u loadErrorPolicy = factory.g;
            final l0.c_2 playlistTrackerFactory = factory.d;
            playlistTrackerFactory.getClass();
            final n4.b_2 playlistTracker = new n4.b_2(factory.a, loadErrorPolicy, parserFactory);

            mediaSource = new HlsMediaSource(mediaItem, factory.a, factory.b, factory.e, drmSessionManager, loadErrorPolicy,
                    playlistTracker, factory.j, factory.h, factory.i);
        }
        else
        {
            final m3.f_2 extractor = new m3.f_2();
            synchronized(extractor)
            {
                extractor.t = true;
            }

            final u0_2 extractorFactory = new u0_2(extractor);
            final Object drmLock = new Object();
            final u loadErrorPolicy = new u();

            final k1_2 mediaItem = k1_2.a(url);
            mediaItem.u.getClass();
            final k1_2.d_2 drmConfiguration = mediaItem.u.c;

            k3.n_2 drmSessionManager;
            if(drmConfiguration != null && l0_2.a >= 18)
            {
                synchronized(drmLock)
                {
                    k3.b_2 manager;
                    if(!l0_2.a(drmConfiguration, null))
                        manager = k3.e_2.a(drmConfiguration);
                    else
                        manager = null;
                    manager.getClass();
                    drmSessionManager = manager;
                }
            }
            else
            {
                drmSessionManager = k3.n_2.a;
            }

            mediaSource = new d0_2(mediaItem, dataSourceFactory, extractorFactory, drmSessionManager, loadErrorPolicy, 1048576);
        }

        // Replaces the player's playlist with the single media source
        final r0_2 exoPlayer = player;
        exoPlayer.I();
        final List<j4.q_2> mediaSources = Collections.singletonList(mediaSource);
        exoPlayer.I();
        exoPlayer.I();
        exoPlayer.y();
        exoPlayer.q();
        exoPlayer.D++;

        // The current playlist is emptied back to front before the new single source is added, so
        // the player always holds exactly one item.
        if(!exoPlayer.n.isEmpty())
        {
            int size = exoPlayer.n.size();
            for(int i = size - 1; i >= 0; i--)
                exoPlayer.n.remove(i);
            exoPlayer.I = exoPlayer.I.b(size);
        }

        final ArrayList<t1_2.c_2> holders = new ArrayList<>();
        for(int i = 0; i < mediaSources.size(); i++)
        {
            final t1_2.c_2 holder = new t1_2.c_2(mediaSources.get(i), exoPlayer.o);
            holders.add(holder);
            exoPlayer.n.add(i + 0, new r0_2.d_2(holder.a.o, holder.b));
        }

        exoPlayer.I = exoPlayer.I.e(holders.size());
        final d2_2 timeline = new d2_2(exoPlayer.n, exoPlayer.I);
        if(!timeline.p() && -1 >= timeline.y)
            throw new h1_2();

        final int startWindowIndex = timeline.a(false);
        final y1 previousInfo = exoPlayer.a0;

        if(timeline.p())
        {
            exoPlayer.b0 = startWindowIndex;
            exoPlayer.c0 = 0L;
        }
        else
        {
            long windowPositionMs;
            int windowIndex;
            if(startWindowIndex != -1 && startWindowIndex < timeline.y)
            {
                // -9223372036854775807 is Long.MIN_VALUE + 1, used here as the "no position given"
                // value for the start window.
                windowPositionMs = -9223372036854775807L;
                windowIndex = startWindowIndex;
            }
            else
            {
                windowIndex = timeline.a(false);
                windowPositionMs = l0_2.K(timeline.m(windowIndex, exoPlayer.a).F);
            }
            pair = timeline.i(exoPlayer.a, exoPlayer.m, windowIndex, l0_2.D(windowPositionMs));
        }

        // Either the timeline is empty or a start period and position were resolved above.
        // Anything else is treated as an internal error.
        a5.a_2.b(timeline.p() || pair != null);

        final q2_2 oldTimeline = previousInfo.a;
        y1 playbackInfo = previousInfo.f(timeline);

        update:
        {
            long bufferedPositionUs;
            if(timeline.p())
            {
                final j4.q_2.b_2 placeholderPeriodId = y1.s;
                final long positionUs = l0_2.D(exoPlayer.c0);
                playbackInfo = playbackInfo.b(placeholderPeriodId, positionUs, positionUs, positionUs, 0L, m0_2.w, exoPlayer.b, h8.d0_2.x)
                        .a(placeholderPeriodId);
                bufferedPositionUs = playbackInfo.r;
            }
            else
            {
                final Object oldPeriodUid = playbackInfo.b.a;
                final boolean periodChanged = !oldPeriodUid.equals(pair.first);
                final j4.q_2.b_2 periodId = periodChanged ? new j4.q_2.b_2(pair.first) : playbackInfo.b;

                long newPositionUs = (Long) pair.second;
                long contentPositionUs = l0_2.D(exoPlayer.g());
                if(!oldTimeline.p())
                    contentPositionUs = contentPositionUs - oldTimeline.g(oldPeriodUid, exoPlayer.m).x;

                if(!periodChanged && newPositionUs >= contentPositionUs)
                {
                    if(newPositionUs != contentPositionUs)
                    {
                        a5.a_2.d(!periodId.a());
                        final long totalBufferedDurationUs = q0_2.f(newPositionUs, contentPositionUs, playbackInfo.q, 0L);
                        bufferedPositionUs = playbackInfo.p;
                        if(playbackInfo.k.equals(playbackInfo.b))
                            bufferedPositionUs = newPositionUs + totalBufferedDurationUs;

                        playbackInfo = playbackInfo.b(periodId, newPositionUs, newPositionUs, newPositionUs, totalBufferedDurationUs,
                                playbackInfo.h, playbackInfo.i, playbackInfo.j);
                    }
                    else
                    {
                        final int loadingPeriodIndex = timeline.b(playbackInfo.k.a);
                        if(loadingPeriodIndex != -1)
                        {
                            final q2_2.b_2 loadingPeriod = exoPlayer.m;
                            timeline.f(loadingPeriodIndex, loadingPeriod, false);
                            final int loadingWindowIndex = loadingPeriod.v;
                            timeline.g(periodId.a, exoPlayer.m);
                            if(loadingWindowIndex == exoPlayer.m.v)
                                break update;
                        }

                        timeline.g(periodId.a, exoPlayer.m);
                        if(periodId.a())
                            bufferedPositionUs = exoPlayer.m.a(periodId.b, periodId.c);
                        else
                            bufferedPositionUs = exoPlayer.m.w;

                        playbackInfo = playbackInfo.b(periodId, playbackInfo.r, playbackInfo.r, playbackInfo.d,
                                bufferedPositionUs - playbackInfo.r, playbackInfo.h, playbackInfo.i, playbackInfo.j).a(periodId);
                    }
                }
                else
                {
                    a5.a_2.d(!periodId.a());
                    final m0_2 trackGroups = periodChanged ? m0_2.w : playbackInfo.h;
                    final w_2 trackSelectorResult = periodChanged ? exoPlayer.b : playbackInfo.i;
                    final List staticMetadata = periodChanged ? h8.d0_2.x : playbackInfo.j;

                    bufferedPositionUs = newPositionUs;
                    playbackInfo = playbackInfo.b(periodId, newPositionUs, newPositionUs, newPositionUs, 0L,
                            trackGroups, trackSelectorResult, staticMetadata).a(periodId);
                }
            }

            playbackInfo.p = bufferedPositionUs;
        }

        int playbackState = playbackInfo.e;
        if(startWindowIndex != -1 && playbackState != 1)
        {
            if(!timeline.p() && startWindowIndex < timeline.y)
                playbackState = 2;
            else
                playbackState = 4;
        }

        final y1 newPlaybackInfo = playbackInfo.e(playbackState);
        exoPlayer.j.A.j(17, new a1_2.a_2(holders, exoPlayer.I, startWindowIndex, l0_2.D(-9223372036854775807L))).a();
        exoPlayer.G(newPlaybackInfo, 0, 1,
                !exoPlayer.a0.b.a.equals(newPlaybackInfo.b.a) && !exoPlayer.a0.a.p(), 4, exoPlayer.x(newPlaybackInfo));

        // Prepares the player
        final r0_2 preparedPlayer = player;
        preparedPlayer.I();
        final boolean playWhenReady = preparedPlayer.c();
        final int playerCommand = preparedPlayer.x.e(2, playWhenReady);
        preparedPlayer.F(playerCommand, playWhenReady && playerCommand != 1 ? 2 : 1, playWhenReady);

        final y1 currentInfo = preparedPlayer.a0;
        // A player left idle, for example after an error, is moved to buffering, or to ended if
        // the timeline is empty, and its error is cleared so preparation starts again.
        if(currentInfo.e == 1)
        {
            final y1 withoutError = currentInfo.d(null);
            final y1 preparingInfo = withoutError.e(withoutError.a.p() ? 4 : 2);
            preparedPlayer.D++;
            preparedPlayer.j.A.e(0).a();
            preparedPlayer.G(preparingInfo, 1, 1, false, 5, -9223372036854775807L);
        }
    }

    public final void updateMediaMetadata()
    {
        final String stationName = hasStation() ? currentStation.name : getResources().getString(R.string.txtNingunaEmisoraSeleccionada);
        final String stationGenre = getStatusText(false, true);
        final String stationGroup = getResources().getString(R.string.app_name);
        final String stationLogo = hasStation() ? currentStation.getLogoUrl() : "";

        // Cover art replaces the station logo only while playing with metadata display enabled.
        final String artUri = (hasStation() && playerState.equals("Reproductor.Estado.Reproduciendo") && AppSettings.getInstance().showMetadata(getApplicationContext()))
                ? (coverUrl != null ? coverUrl : stationLogo)
                : stationLogo;

        final Bitmap stationArtwork = getCurrentArtwork();

        final MediaInfo mediaInfo = new MediaInfo(stationName, stationGenre, stationGroup, artUri, stationArtwork);

        // The session metadata is rebuilt only when station, status text, art URI or bitmap
        // changed.
        if(!lastMediaInfo.equals(mediaInfo))
        {
            final t.h_2 keyTypes = MediaMetadataCompat.v;
            if(keyTypes.containsKey("android.media.metadata.DURATION")
                    && ((Integer) keyTypes.getOrDefault("android.media.metadata.DURATION", null)).intValue() != 0)
                throw new IllegalArgumentException("The android.media.metadata.DURATION key cannot be used to put a long");

            metadataBuilder.a.putLong("android.media.metadata.DURATION", -1L);
            metadataBuilder.b("android.media.metadata.ALBUM", mediaInfo.c);
            metadataBuilder.a("android.media.metadata.ALBUM_ART", mediaInfo.e);
            metadataBuilder.b("android.media.metadata.ALBUM_ARTIST", mediaInfo.a);
            metadataBuilder.b("android.media.metadata.ALBUM_ART_URI", mediaInfo.d);
            metadataBuilder.a("android.media.metadata.ART", mediaInfo.e);
            metadataBuilder.b("android.media.metadata.ARTIST", mediaInfo.a);
            metadataBuilder.b("android.media.metadata.ART_URI", mediaInfo.d);
            metadataBuilder.a("android.media.metadata.DISPLAY_ICON", mediaInfo.e);
            metadataBuilder.b("android.media.metadata.DISPLAY_ICON_URI", mediaInfo.d);
            metadataBuilder.b("android.media.metadata.DISPLAY_SUBTITLE", mediaInfo.a);
            metadataBuilder.b("android.media.metadata.DISPLAY_TITLE", mediaInfo.b);
            metadataBuilder.b("android.media.metadata.TITLE", mediaInfo.b);

            final MediaMetadataCompat metadata = new MediaMetadataCompat(metadataBuilder.a);
            mediaSession.a.e(metadata);
        }

        lastMediaInfo = mediaInfo;
    }

    public final void refreshNotification(final String origenActualizacion)
    {
        final String notificationText = getStatusText(false, false);

        // Filters notification updates by where they come from. Metadata, cover, favourite and
        // progress updates are shown only while loading or playing. An unknown origin is ignored.
        switch(origenActualizacion)
        {
            case "Notificacion.Origen.Buscador.Caratula":
            case "Notificacion.Origen.Configuracion.Metadata":
            case "Notificacion.Origen.On.Metadata":
            case "Notificacion.Origen.Marcar.Favorito":
            case "Notificacion.Origen.Porcentaje.Carga":
                if(!isActive())
                    return;

                break;

            case "Notificacion.Origen.Estado.Detenido":
            case "Notificacion.Origen.Estado.Reproduciendo":
            case "Notificacion.Origen.Estado.Error":
                break;

            case "Notificacion.Origen.Estado.Apagado.Automatico":
                // The automatic switch-off update is shown only while the session still counts as
                // connected, so a notification the user dismissed is not brought back.
                if(!((SesionApp) getApplicationContext()).isConnected)
                    return;

                break;

            case "Notificacion.Origen.Logo.Cargado":
                // The logo-loaded update is skipped in the initial state, so merely selecting a
                // station at start-up posts no notification.
                if(playerState.equals("Reproductor.Estado.Inicial"))
                    return;

                break;

            case "Notificacion.Origen.Estado.Modo.Futbol":
            case "Notificacion.Origen.Estado.Cargando":
                // Loading and countdown updates are skipped when the same station already shows
                // the same text, which stops the notification being re-posted on every tick.
                // currentStation must not be null here.
                if(lastStationId.equals(currentStation.id) && lastNotificationText.equals(notificationText))
                    return;

                break;

            default:
                return;
        }

        showNotification(notificationText);
    }

    /**
     * Loading and playing both count as active. Every other state counts as inactive.
     */
    public final boolean isActive()
    {
        return playerState.equals("Reproductor.Estado.Cargando") | playerState.equals("Reproductor.Estado.Reproduciendo");
    }

    /**
     * Requires currentStation to be non-null, because its name, id and favourite flag are read
     * unconditionally.
     */
    public final void showNotification(String notificationText)
    {
        final List<String> actionNames = new ArrayList<>();

        if(isActive())
        {
            actionNames.add("com.google.android.exoplayer.pause");
            actionNames.add("Notificacion.Accion.Cerrar");
            actionNames.add(currentStation.favorite ? "Notificacion.Accion.Desmarca.Favorito" : "Notificacion.Accion.Marca.Favorito");
        }
        else
        {
            actionNames.add("com.google.android.exoplayer.play");
            actionNames.add("Notificacion.Accion.Cerrar");
        }

        List<c0.q_2> actions = new ArrayList<>(actionNames.size());
        for(int i = 0; i < actionNames.size(); i++)
        {
            String actionName = actionNames.get(i);
            c0.q_2 action = this.actions.get(actionName);

            if(action != null)
                actions.add(action);
        }

        final c0.s_2 builder = new c0.s_2(getApplicationContext(), notificationChannelId);

        for(int i = 0; i < actions.size(); i++)
        {
            c0.q_2 action = actions.get(i);

            if(action != null)
                builder.b.add(action);
        }

        final h1.c_2 mediaStyle = new h1.c_2();
        mediaStyle.c = mediaSession.a.b();

        // Indices into the action list for the compact view. While active, pause = 0 and close =
        // 1. Otherwise play = 0 and close = 1. The favourite action only appears in the expanded
        // view.
        int playIndex = actionNames.indexOf("com.google.android.exoplayer.pause");
        int temp = actionNames.indexOf("com.google.android.exoplayer.play");
        if(temp != -1)
            playIndex = temp;

        int cerrarIndex = actionNames.indexOf("Notificacion.Accion.Cerrar");
        mediaStyle.b = Arrays.copyOf(new int[]{playIndex, cerrarIndex}, 2);

        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
        {
            mediaStyle.d = false;
        }

        if(builder.l != mediaStyle)
        {
            builder.l = mediaStyle;
            mediaStyle.g(builder);
        }

        builder.b(2, isActive());

        builder.r = 0;
        builder.b(8, true);

        builder.o = true;

        builder.p = true;

        builder.v.icon = R.drawable.ic_vector_notificacion_icono_notificacion;

        builder.s = 1;

        builder.i = 0;

        builder.v.defaults = 0;

        builder.j = false;

        builder.k = false;

        builder.m = null;

        builder.e = c0.s_2.a(currentStation.name);
        builder.f = c0.s_2.a(notificationText);

        Bitmap artworkBitmap = getCurrentArtwork();

        // Artwork is downscaled only below API 27. On newer versions the bitmap is handed to the
        // builder at full size.
        boolean blindsight = Build.VERSION.SDK_INT < Build.VERSION_CODES.O_MR1;
        if(blindsight && artworkBitmap != null)
        {
            final Resources res = builder.a.getResources();
            final int targetWidth = res.getDimensionPixelSize(R.dimen.compat_notification_large_icon_max_width);
            final int targetHeight = res.getDimensionPixelSize(
                    R.dimen.compat_notification_large_icon_max_height);
            final int maxWidth = artworkBitmap.getWidth();
            final int maxHeight = artworkBitmap.getHeight();

            if(maxWidth <= targetWidth && maxHeight <= targetHeight)
            {
            }
            else
            {
                // Scales the artwork to fit the compat large-icon box while keeping its aspect
                // ratio, and only when it is larger than that box. For example, a 512x256 bitmap
                // in a 128x128 box gives ratios 0.25 and 0.5. The smaller ratio, 0.25, produces
                // 128x64.
                final double widthRatio = targetWidth / (double) Math.max(1, maxWidth);
                // Math.max(1, ...) keeps a zero-sized bitmap from dividing by zero.
                final double heightRatio = targetHeight / (double) Math.max(1, maxHeight);
                final double scaleRatio = Math.min(widthRatio, heightRatio);

                final int scaledWidth = (int) Math.ceil(scaleRatio * maxWidth);
                final int scaledHeight = (int) Math.ceil(scaleRatio * maxHeight);

                artworkBitmap = Bitmap.createScaledBitmap(artworkBitmap, scaledWidth, scaledHeight, true);
            }
        }

        builder.h = artworkBitmap;

        final Intent intent = new Intent(getApplicationContext(), ActivityPrincipal.class)
                .setPackage(getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        final PendingIntent pendingIntent;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        else
            pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        builder.g = pendingIntent;

        // Dismissing the notification sends this action to the service, which only marks the
        // session as disconnected.
        final Intent eventoSwipe = new Intent("Notificacion.Accion.Swipe", null,
                getApplicationContext(), AppConfig.getPlayerServiceClass())
                .setPackage(getPackageName());

        final PendingIntent botonSwipe;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            botonSwipe = PendingIntent.getService(getApplicationContext(), 0, eventoSwipe, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        else
            botonSwipe = PendingIntent.getService(getApplicationContext(), 0, eventoSwipe, PendingIntent.FLAG_UPDATE_CURRENT);

        builder.v.deleteIntent = botonSwipe;

        final Notification notification = new z(builder).a();

        // Remembered so the loading-update filter in refreshNotification can tell whether anything
        // changed.
        lastStationId = currentStation.id;
        lastNotificationText = notificationText;

        ((SesionApp) getApplicationContext()).isConnected = true;

        // The service is foreground only while loading or playing. Otherwise the notification is
        // detached and stays visible but can be dismissed.
        if(isActive())
        {
            try
            {
                startForeground(NOTIFICATION_ID, notification);
            }
            catch(Exception ex)
            {
                final Analytics analytics = Analytics.getInstance(getApplicationContext());
                analytics.logException(ex);
            }
        }
        else
        {
            final Boolean parar = false;
            final Boolean esperarFCM = false;

            stopForegroundService(parar, esperarFCM);
        }

        updateMediaMetadata();

        final c0_2 notificationManager = this.notificationManager;

        final Bundle extras = notification.extras;
        // Notifications flagged for the side channel are delivered through it, and the regular
        // copy is cancelled so the notification does not appear twice.
        final boolean useSideChannel = extras != null && extras.getBoolean("android.support.useSideChannel");
        if(useSideChannel)
        {
            notificationManager.b(new c0_2.b_2(notificationManager.a.getPackageName(), notification));
            notificationManager.b_4.cancel(null, NOTIFICATION_ID);
        }
        else
        {
            notificationManager.b_4.notify(null, NOTIFICATION_ID, notification);
        }
    }

    @Override
    public final void s(z3.a_2 metadata)
    {
        String fullTitle = getResources().getString(R.string.txtStatusREPRODUCIENDO);

        boolean nuevoTitulo = false;
        final int metadataCount = metadata.t.length;

        for(int i = 0; i < metadataCount; i++)
        {
            z3.a_2.b_2 metadataElement = metadata.t[i];

            if(metadataElement instanceof d4.c_2)
            {
                try
                {
                    d4.c_2 id3MetadataElement = (d4.c_2) metadataElement;

                    fullTitle = id3MetadataElement.u;

                    // Bracketed parts are removed first. For example, "Artist - Song (Live) [HD]"
                    // becomes "Artist - Song ".
                    fullTitle = fullTitle
                            .replaceAll("\\(.+?\\)", "")
                            .replace("(", "")
                            .replace(")", "")
                            .replaceAll("\\[.+?]", "")
                            .replace("[", "")
                            .replace("]", "")
                            .replace("~", "-");

                    // A title without a dash is not treated as "artist - song" and is replaced by
                    // the generic text.
                    if(fullTitle.contains("-"))
                    {
                        fullTitle = trimDashes(fullTitle
                                .toLowerCase(Locale.US)
                                .replace(".mp3", "")
                                .replace("\"", "")
                                .replace(",", ", ")
                                .replace(" -", " - ")
                                .replace("- ", " - ")
                                .replaceAll(" +", " ")
                                .replaceAll("-+", "-"));

                        // Three or more parts are treated as "station - artist - song" when the
                        // first part has more than two words or overlaps the second. In that case
                        // the first part is dropped. For example, "best hits radio - adele -
                        // hello" becomes "adele" and "hello".
                        String[] dataParts = fullTitle.split(" - ");

                        if(dataParts.length >= 2)
                        {
                            if(dataParts.length >= 3)
                            {
                                if(
                                    (StringHelper.countWords(dataParts[0]) > 2) ||

                                    (dataParts[0].toLowerCase(Locale.US).replace(" ", ".").trim().equals(dataParts[1].toLowerCase(Locale.US).replace(" ", ".").trim())) ||
                                    (dataParts[0].toLowerCase(Locale.US).replace(" ", "").trim().equals(dataParts[1].toLowerCase(Locale.US).replace(" ", "").trim())) ||
                                    (dataParts[0].toLowerCase(Locale.US).replace(" ", ".").trim().contains(dataParts[1].toLowerCase(Locale.US).replace(" ", ".").trim())) ||
                                    (dataParts[0].toLowerCase(Locale.US).replace(" ", "").trim().contains(dataParts[1].toLowerCase(Locale.US).replace(" ", "").trim())) ||

                                    (dataParts[1].toLowerCase(Locale.US).replace(" ", ".").trim().contains(dataParts[0].toLowerCase(Locale.US).replace(" ", ".").trim())) ||
                                    (dataParts[1].toLowerCase(Locale.US).replace(" ", "").trim().contains(dataParts[0].toLowerCase(Locale.US).replace(" ", "").trim())))
                                {
                                    dataParts[0] = dataParts[1];
                                    dataParts[1] = dataParts[2];
                                }
                            }
                        }
                        else
                        {
                            // If " - " did not split the title, a bare dash is tried as the
                            // separator.
                            dataParts = fullTitle.split("-");
                        }

                        if(dataParts.length >= 2)
                        {
                            // Cuts a "-digit," suffix and everything after it from the song part.
                            dataParts[1] = dataParts[1].replaceAll("-[0-9],.*$", "");

                            dataParts[0] = trimDashes(dataParts[0]);
                            dataParts[1] = trimDashes(dataParts[1]);

                            // Titles whose artist equals the song, "hi"/"fi…" pairs and
                            // unknown-artist markers are replaced by the generic text.
                            boolean aplicarCorreciones = !dataParts[0].toLowerCase(Locale.US).replace(" ", ".").equals(dataParts[1].toLowerCase(Locale.US).replace(" ", "."))
                                    && !dataParts[0].toLowerCase(Locale.US).replace(" ", "").equals(dataParts[1].toLowerCase(Locale.US).replace(" ", ""))
                                    && !(dataParts[0].toLowerCase(Locale.US).equals("hi") && dataParts[1].toLowerCase(Locale.US).startsWith("fi"))
                                    && !(dataParts[0].toLowerCase(Locale.US).equals("desconocido"))
                                    && !(dataParts[0].toLowerCase(Locale.US).equals("unknown"));

                            if(aplicarCorreciones)
                            {
                                // The artist must have at least 2 characters.
                                aplicarCorreciones = (dataParts[0].length() >= 2);
                            }

                            if(aplicarCorreciones)
                            {
                                fullTitle = trimDashes(dataParts[0] + " - " + dataParts[1]);
                            }
                            else
                            {
                                fullTitle = getResources().getString(R.string.txtStatusREPRODUCIENDO);
                            }
                        }

                        // Matching by substring, with or without spaces, suppresses titles that
                        // contain the station's own name.
                        boolean evitarWebsite = fullTitle.toLowerCase(Locale.US).contains(currentStation.name.toLowerCase(Locale.US).trim());
                        if(!evitarWebsite)
                            evitarWebsite = fullTitle.toLowerCase(Locale.US).replace(" ", "").contains(currentStation.name.toLowerCase(Locale.US).replace(" ", "").trim());
                        if(!evitarWebsite)
                            evitarWebsite = fullTitle.toLowerCase(Locale.US).replace(" ", ".").contains(currentStation.name.toLowerCase(Locale.US).replace(" ", ".").trim());

                        if(evitarWebsite)
                        {
                            fullTitle = getResources().getString(R.string.txtStatusREPRODUCIENDO);
                        }

                        fullTitle = h8.m_2.a(fullTitle,
                                '.',
                                ',',
                                ' ',
                                '/',
                                '\u00bf',
                                '\u00a1',
                                '-',
                                '(');

                        fullTitle = fullTitle
                                .replace(" Y ", " y ")
                                .replace(" X ", " x ");

                        // A result without a dash after cleaning counts as no title.
                        if(!fullTitle.contains("-"))
                        {
                            fullTitle = getResources().getString(R.string.txtStatusREPRODUCIENDO);
                        }
                    }
                    else
                    {
                        fullTitle = getResources().getString(R.string.txtStatusREPRODUCIENDO);
                    }
                }
                catch(Exception ex)
                {
                    final Analytics analytics = Analytics.getInstance(getApplicationContext());
                    analytics.logException(ex);

                    fullTitle = getResources().getString(R.string.txtStatusREPRODUCIENDO);
                }

                // Only a real title that differs from the current one counts as new.
                nuevoTitulo = !fullTitle.equals(getResources().getString(R.string.txtStatusREPRODUCIENDO))
                        && !fullTitle.equals(streamTitle);

                if(nuevoTitulo)
                {
                    streamTitle = fullTitle;

                    // The notification refresh for a new title is posted 300 ms later on the main
                    // thread.
                    long delay = 300;
                    new Handler(getMainLooper()).postDelayed(
                            () -> refreshNotification("Notificacion.Origen.Buscador.Caratula"), delay);

                    notifyPlayerChanged();
                }

                break;
            }
        }

        // Runs when no new title was taken but the text still changed, typically to the generic
        // one. The previous cover is dropped so it is not shown next to a different title.
        if(!nuevoTitulo && !streamTitle.equals(fullTitle))
        {
            streamTitle = fullTitle;
            searchedCover = null;
            coverUrl = null;

            refreshNotification("Notificacion.Origen.On.Metadata");

            notifyPlayerChanged();
        }
    }

    @Override
    public final void J(boolean shuffleModeEnabled)
    {
    }

    @Override
    public final void N(int playbackState)
    {
        playedBeforeBuffering = false;

        switch(playbackState)
        {
            // An ended stream, state 4, is reconnected from scratch.
            case 4:
                startStream();
                break;

            case 3:
                if(player != null && player.O() == 3 && player.c() && player.o() == 0)
                {
                    onPlaybackStarted();
                }
                else if(retrying)
                {
                    cancelConnectTimer();
                    cancelRetryTimer();
                    retryTimer = new RetryCountDownTimer(this, retryDelayMs).start();
                }
                else
                {
                    stopPlayback();
                }
                break;

            case 2:
                // Records that buffering interrupted audio that was already playing. getStatusText
                // then omits the retry-attempt prefix.
                if(playerState.equals("Reproductor.Estado.Reproduciendo"))
                    playedBeforeBuffering = true;

                if(!playerState.equals("Reproductor.Estado.Cargando"))
                    startLoading();

                break;
        }
    }

    @Override
    public final void M(int reason, boolean playWhenReady)
    {
        // Stops when playback is paused because the audio focus was lost
        if(!playWhenReady && playerState.equals("Reproductor.Estado.Reproduciendo") && reason == 2)
            stopPlayback();
    }

    @Override
    public final void e0(int playbackState, boolean playWhenReady)
    {
    }

    @Override
    public final void q(List cues)
    {
    }

    @Override
    public final void h()
    {
    }

    @Override
    public final void i(o4.c_2 videoSize)
    {
    }

    @Override
    public final void n()
    {
    }

    @Override
    public final void z(m1_2 mediaMetadata)
    {
    }

    @Override
    public final void m()
    {
    }

    @Override
    public final void K(k1_2 mediaItem, int reason)
    {
    }

    @Override
    public final void c(t_2 cueGroup)
    {
    }

    public final void loadStationLogo()
    {
        ca.y_2 requestCreator;

        if(AppSettings.getInstance().isDataSaverEnabled(getApplicationContext()))
        {
            final ImageLoaderManager imageLoader = ImageLoaderManager.getInstance(getApplicationContext());
            requestCreator = (AppSettings.getInstance().isDataSaverEnabled(imageLoader.context)
                    ? imageLoader.dataSaverLoader.client
                    : imageLoader.defaultLoader.client).d(currentStation.getLogoUrl());

            requestCreator.e(3);
        }
        else
        {
            final ImageLoaderManager imageLoader = ImageLoaderManager.getInstance(getApplicationContext());
            requestCreator = (AppSettings.getInstance().isDataSaverEnabled(imageLoader.context)
                    ? imageLoader.dataSaverLoader.client
                    : imageLoader.defaultLoader.client).d(currentStation.getLogoUrl());
        }

        requestCreator.d(artworkCallback);
    }

    public final void startStream()
    {
        final AppSettings appSettings = AppSettings.getInstance();
        // With the Wi-Fi-only setting on, a non-Wi-Fi connection is reported as an error and no
        // stream is opened. On API 24+ this relies on the state tracked by NetworkMonitor, and
        // below that on the active NetworkInfo.
        if(appSettings.wifiOnly(getApplicationContext()))
        {
            boolean conexionAutorizada;

            final NetworkMonitor receiver = NetworkMonitor.getInstance();

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            {
                conexionAutorizada = receiver.connected && receiver.wifiConnected;
            }
            else
            {
                final ConnectivityManager connectivityManager = receiver.connectivityManager;
                if(connectivityManager == null)
                {
                    conexionAutorizada = false;
                }
                else
                {
                    final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

                    conexionAutorizada = networkInfo != null && networkInfo.isConnectedOrConnecting() && (networkInfo.getType() == ConnectivityManager.TYPE_WIFI);
                }
            }

            if(!conexionAutorizada)
            {
                handlePlaybackError(getResources().getString(R.string.msjRestriccionWifiActiva));
                return;
            }
        }

        final NetworkMonitor receiver = NetworkMonitor.getInstance();

        boolean hayConexion;

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            hayConexion = receiver.connected;
        }
        else
        {
            final ConnectivityManager connectivityManager = receiver.connectivityManager;
            if(connectivityManager == null)
            {
                hayConexion = false;
            }
            else
            {
                final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

                hayConexion = networkInfo != null && networkInfo.isConnectedOrConnecting();
            }
        }

        if(hayConexion)
        {
            if(coverLoading)
                loadStationLogo();

            // An alarm starts at volume 1 when no player exists yet. onPlaybackStarted then sets
            // or fades in the configured alarm volume.
            if(alarmActive && player == null)
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);

            // Any previous player is released before loading starts, so two streams never play at
            // once.
            releasePlayer();

            startLoading();

            final String streamUrl = FavoritesManager.getInstance().decode(currentStation.streamUrl);
            String streamUrlNormalized = streamUrl.toLowerCase(Locale.US);

            if(streamUrlNormalized.contains("?")) streamUrlNormalized = streamUrlNormalized.substring(0, streamUrlNormalized.indexOf("?"));

            final boolean esM3u = streamUrlNormalized.endsWith("m3u");
            // .pls and .m3u playlists are resolved in the background. The resolved URL comes back
            // through streamUrlReceiver, which calls startPlayback.
            if(streamUrlNormalized.endsWith("pls") || esM3u)
            {
                // Playlists are resolved in the background; the stream URL comes back by broadcast
                final FavoritesManager favoritesManager = FavoritesManager.getInstance();
                // Only one playlist lookup runs at a time. A newer request cancels the older one,
                // so a late result cannot start the wrong station.
                final Future<Boolean> previousTask = favoritesManager.streamUrlTask;
                if(previousTask != null)
                    previousTask.cancel(true);

                favoritesManager.streamUrlTask = favoritesManager.executor.submit(new StreamUrlTask(favoritesManager, getApplicationContext(), streamUrl));
            }
            else
            {
                startPlayback(streamUrl);
            }
        }
        else
        {
            String sinConexion = getResources().getString(R.string.msjSinConexion);
            handlePlaybackError(sinConexion);
        }
    }

    /**
     * When both flags are true the session is also marked as disconnected. esperarFCM cancels the
     * notification by id. cancelarNotificacion removes the foreground notification; otherwise it
     * is detached on API 24+ and simply left in place below that.
     */
    public final void stopForegroundService(Boolean cancelarNotificacion, Boolean esperarFCM)
    {
        if(cancelarNotificacion && esperarFCM)
        {
            ((SesionApp) getApplicationContext()).isConnected = false;
        }

        if(esperarFCM)
        {
            final c0_2 manager = this.notificationManager;

            manager.b_4.cancel(null, NOTIFICATION_ID);

            // On API 19 and below the cancel is also sent through the side channel.
            if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT)
                manager.b(new c0_2.a_2(manager.a.getPackageName(), 0));
        }

        if(cancelarNotificacion)
        {
            stopForeground(true);
        }
        else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            stopForeground(STOP_FOREGROUND_DETACH);
        }
        else
        {
            stopForeground(false);
        }
    }

    @SuppressLint("UnspecifiedImmutableFlag")
    public final PendingIntent buildActionIntent(String action)
    {
        final Intent intent = new Intent(action, null, getApplicationContext(), AppConfig.getPlayerServiceClass())
                .setPackage(getPackageName());

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            return PendingIntent.getService(getApplicationContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        else
            return PendingIntent.getService(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public final void b0(int timelineChangeReason)
    {
    }

    @Override
    public final void W(int repeatMode)
    {
    }

    @Override
    public final void m0(int reason, b2_2.c_2 oldPosition, b2_2.c_2 newPosition)
    {
    }

    @Override
    public final void y(int state)
    {
    }

    @Override
    public final void U(int type, boolean isActive)
    {
    }

    @Override
    public final void o(boolean loading)
    {
    }

    @Override
    public final void g0(int width, int height)
    {
    }

    @Override
    public final void h0(a2_2 playbackParameters)
    {
    }

    @Override
    public final void n0(boolean loading)
    {
    }

    @Override
    public final void X(g3.n_2 deviceInfo)
    {
    }

    @Override
    public final void Z()
    {
    }

    @Override
    public final void V(g3.p error)
    {
    }

    @Override
    public final void T(g3.p error)
    {
        final String errorMessage = error.getMessage() != null ? error.getMessage() : "Error Desconocido";
        handlePlaybackError(errorMessage);
    }

    @Override
    public final void Q(b2_2.a_2 commands)
    {
    }

    @Override
    public final void c0(i3.e_2 audio)
    {
    }

    @Override
    public final void t()
    {
    }

    public final void togglePlayback(String commandName)
    {
        // Without a station nothing happens. retryCount is reset so a manual start gets all its
        // retries.
        if(!hasStation())
            return;

        retryCount = 0;
        if(player == null)
        {
            startStream();
        }
        else
        {
            stopPlayback();

            // A toggle coming from the main activity also removes the notification and marks the
            // session disconnected.
            if(commandName.equals("ActivityPrincipal"))
            {
                final Boolean parar = true;
                final Boolean esperarFCM = true;

                stopForegroundService(parar, esperarFCM);
            }
        }
    }

    public final void onPlaybackStarted()
    {
        if(hasStation())
        {
            FavoritesManager.getInstance().setPlaying(currentStation, true);
            currentStation.playing = true;
        }

        if(alarmActive)
        {
            alarmActive = false;

            ToastHelper.show(getApplicationContext(),
                    getResources().getString(R.string.toast_DespertadorSonando));

            final AppSettings appSettings = AppSettings.getInstance();
            if(appSettings.despertadorIncrementarPaulatinamente == null)
                appSettings.despertadorIncrementarPaulatinamente = k1.a_2.a(getApplicationContext()).getBoolean("DespertadorIncrementarPaulatinamente", true);

            int volTemp = AppSettings.getInstance().getAlarmVolume(getApplicationContext());
            int maxVolLex = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // Scales a 0–100 alarm volume setting to the stream's own maximum and rounds up. For
            // example, 50% of a maximum of 15 is ceil(7.5) = 8. A setting above 0 never maps to 0.
            int newVolTemp = (int) Math.ceil(((double) volTemp * (double) maxVolLex) / 100.0);

            boolean despertadorProgresivo = appSettings.despertadorIncrementarPaulatinamente;
            if(despertadorProgresivo)
            {
                // Saves the current music volume before the fade starts, so the fade task has the
                // starting level available.
                originalVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                VolumeFadeTask fadingVolumeTask = new VolumeFadeTask(this, newVolTemp);
                volumeTimer = new Timer();
                // Raises the volume step by step every 1500 ms toward the target. The timer is
                // cancelled in stopPlayback and onDestroy.
                volumeTimer.scheduleAtFixedRate(fadingVolumeTask, 0, 1500);
            }
            else
            {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolTemp, 0);
            }

            Bundle bundle = new Bundle();
            bundle.putString("Emisora", currentStation.name);

            Analytics analytics = Analytics.getInstance(getApplicationContext());
            analytics.logEvent(bundle, "InicioDespertador");
        }

        retryCount = 0;

        cancelConnectTimer();
        cancelRetryTimer();

        setPlayerState("Reproductor.Estado.Reproduciendo");
        notifyPlayerChanged();
        refreshNotification("Notificacion.Origen.Estado.Reproduciendo");

        StationRequestManager.getInstance().playCount++;

        setPlaybackState(3);
    }

    public final void stopPlayback()
    {
        if(hasStation())
        {
            FavoritesManager.getInstance().setPlaying(currentStation, false);
            currentStation.playing = false;
        }

        if(volumeTimer != null)
        {
            volumeTimer.cancel();
            volumeTimer = null;
        }

        if(hasStation())
        {
            cancelRetryTimer();
            cancelConnectTimer();

            setPlayerState("Reproductor.Estado.Detenido");

            notifyPlayerChanged();
            refreshNotification("Notificacion.Origen.Estado.Detenido");
        }

        releasePlayer();
    }

    public final void handlePlaybackError(String errorMessage)
    {
        cancelRetryTimer();

        if(errorMessage.equals(getResources().getString(R.string.msjRestriccionWifiActiva)))
        {
        }
        else
        {
            // A failure retries the stream up to 4 times, so the fifth consecutive failure is the
            // one reported. The Wi-Fi-restriction message skips retries, because retrying cannot
            // change the network type.
            if(retryCount < 4)
            {
                retryCount++;
                startStream();
                return;
            }
        }

        // When an alarm stream fails for good, the bundled alarm sound is played instead, so the
        // alarm still rings.
        if(alarmActive)
        {
            releasePlayer();

            startLoading();

            startPlayback("asset:///alarma.mp3");
            return;
        }

        retryCount = 0;
        releasePlayer();

        if(hasStation())
        {
            FavoritesManager.getInstance().setPlaying(currentStation, false);
            currentStation.playing = false;
        }

        // On the timeout message the connect timer is left alone, because that timer is the one
        // reporting the timeout.
        if(!errorMessage.equals(getResources().getString(R.string.msjTmpEsperaAgotado)))
            cancelConnectTimer();

        // Any error other than Wi-Fi restriction or no connection is shown to the user as a
        // generic "station temporarily unavailable" text and logged as a dropped stream.
        if(!errorMessage.equals(getResources().getString(R.string.msjRestriccionWifiActiva))
                && !errorMessage.equals(getResources().getString(R.string.msjSinConexion)))
        {
            errorMessage = getResources().getString(R.string.msjEmisora) + " "
                    + getResources().getString(R.string.msjNoDisponibleTemp);

            Bundle bundle = new Bundle();
            // Assumes a current station. A null station here throws.
            bundle.putString("Emisora", currentStation.name);

            final Analytics analytics = Analytics.getInstance(getApplicationContext());
            analytics.logEvent(bundle, "StreamCaido");
        }

        this.errorMessage = errorMessage;

        setPlayerState("Reproductor.Estado.Error");
        notifyPlayerChanged();
        refreshNotification("Notificacion.Origen.Estado.Error");
    }

    public final void notifyPlayerChanged()
    {
        Intent intent = new Intent("Reproductor.Notificar.Cambios")
                .setPackage(getPackageName())
                .putExtra("App_Flavor", AppConfig.getFlavor());

        sendBroadcast(intent);
    }

    public final String getStatusText(boolean capitalize, final boolean disregardLoadingStatus)
    {
        String statusText;

        switch(playerState)
        {
            case "Reproductor.Estado.Error":
                statusText = errorMessage;
                break;

            case "Reproductor.Estado.Detenido":
            case "Reproductor.Estado.Inicial":
                statusText = getResources().getString(R.string.txtStatusDETENIDO);
                break;

            case "Reproductor.Estado.Reproduciendo":
                statusText = getResources().getString(R.string.txtStatusREPRODUCIENDO);

                if(AppSettings.getInstance().showMetadata(getApplicationContext()) && !streamTitle.equals(""))
                    statusText = streamTitle;

                break;

            case "Reproductor.Estado.ApagadoAutomatico":
                String minutos = Math.round(((SesionApp) getApplicationContext()).despertadorTiempo / 60000.0F) + " min.";

                statusText = getResources().getString(R.string.msjApagadoAutomatico) + " " + minutos;
                break;

            case "Reproductor.Estado.Cargando":
                statusText = getResources().getString(R.string.txtStatusCONECTANDO);

                if(retryTimer == null)
                {
                    if(!disregardLoadingStatus)
                    {
                        // The "attempt N" prefix counts from the second try onward. For example,
                        // retryCount 1 shows attempt 2.
                        if(!playedBeforeBuffering && capitalize && retryCount != 0)
                        {
                            statusText = "[ " + getResources().getString(R.string.ConnectionAttempt)
                                    + " " + (retryCount + 1) + " ] - " + statusText;
                        }

                        // A non-zero buffer percentage replaces the connecting text.
                        if(bufferPercent != 0)
                            statusText = getResources().getString(R.string.txtStatusCARGANDO) + " " + bufferPercent + "%";
                    }
                }
                else
                {
                    if(!disregardLoadingStatus)
                    {
                        statusText = getResources().getString(R.string.txtModoFutbol) + ": "
                                + getResources().getString(R.string.txtReproducirEn);

                        // Both parts come from one rounded second count. For example, 90400 ms
                        // rounds to 90 s, which gives minutes = 1 and seconds = 30, shown as
                        // "01:30". 59600 ms rounds to 60 s and shows as "01:00" with the singular
                        // minute label.
                        final int seconds = Math.round(remainingMs / 1000F) % 60;
                        final int minutes = Math.round(remainingMs / 1000F) / 60;

                        if(minutes > 0)
                        {
                            if(minutes == 1 && seconds == 0)
                            {
                                statusText += String.format(Locale.US, "%02d", minutes) + ":" + String.format(Locale.US, "%02d", seconds) + getResources().getString(R.string.txtMinuto);
                            }
                            else
                            {
                                statusText += String.format(Locale.US, "%02d", minutes) + ":" + String.format(Locale.US, "%02d", seconds) + getResources().getString(R.string.txtMinutos);
                            }
                        }
                        else
                        {
                            if(seconds == 1)
                            {
                                statusText += String.format(Locale.US, "%01d", seconds) + getResources().getString(R.string.txtSegundo);
                            }
                            else
                            {
                                statusText += String.format(Locale.US, "%01d", seconds) + getResources().getString(R.string.txtSegundos);
                            }
                        }
                    }
                }

                break;

            default:
                statusText = getResources().getString(R.string.txtStatusDETENIDO);
                break;
        }

        return statusText;
    }

    /**
     * Pushes a state to the media session only when it differs from the last one pushed, so
     * repeated calls with the same state cost nothing. State 8 gets an action mask of 0. Every
     * other state gets 519, which is 512 + 4 + 2 + 1.
     */
    public final void setPlaybackState(int state)
    {
        if(lastPlaybackState == state)
            return;

        // Connecting state offers no actions; otherwise play/pause, play, pause and stop
        if(state == 8)
        {
            playbackStateBuilder.e = 0L;
        }
        else
        {
            playbackStateBuilder.e = 519L;
        }

        // Position is reported as 0 and speed as 0.0 for every state, because a live stream has no
        // seekable position to report.
        final long elapsedRealtime = SystemClock.elapsedRealtime();
        playbackStateBuilder.b = state;
        playbackStateBuilder.c = 0L;
        playbackStateBuilder.f = elapsedRealtime;
        playbackStateBuilder.d = 0.0F;
        playbackStateBuilder.a();

        final PlaybackStateCompat playbackState = playbackStateBuilder.a();
        mediaSession.a.h(playbackState);

        // Updated only after the session accepts the new state. That way a throw above leaves the
        // dedupe check free to retry the same state.
        lastPlaybackState = state;
    }

    /**
     * Resets every per-station field. With activityCreated true, the logo saved in onDestroy is
     * loaded; otherwise the station logo is fetched over the network.
     */
    public final void setCurrentStation(Station station, boolean activityCreated)
    {
        currentStation = station;
        coverLoading = false;

        Bitmap logo = null;

        try
        {
            logo = BitmapFactory.decodeResource(getResources(), R.drawable.ic_imagen_logo_mb_250x250_negro_opaco);
        }
        catch(Exception ignored)
        {
        }

        logoBitmap = logo;

        streamTitle = "";
        searchedCover = null;

        bitrateText = getString(R.string.txtDesconocido);
        frequencyText = getString(R.string.txtDesconocido);
        coverUrl = hasStation() ? station.getLogoUrl() : null;

        errorMessage = "";

        playedBeforeBuffering = false;
        retryCount = 0;
        bufferPercent = 0;
        loadingProgress = 0;

        if(activityCreated)
        {
            try
            {
                // This path must match the one written in onDestroy.
                final File imgFile = new File(getFilesDir() + "ultimologo.png");
                if(imgFile.exists())
                {
                    final FileInputStream fis = new FileInputStream(imgFile);
                    logoBitmap = BitmapFactory.decodeStream(fis);
                }
            }
            catch(FileNotFoundException ignored)
            {
            }
        }
        else
        {
            loadStationLogo();
        }
    }

    /**
     * Every state change restarts buffering and loading progress at 0.
     */
    public final void setPlayerState(String state)
    {
        playerState = state;
        bufferPercent = 0;
        loadingProgress = 0;
    }

    /**
     * Searched cover art is shown only while playing with metadata enabled. Otherwise the station
     * logo is used, which may be null.
     */
    public final Bitmap getCurrentArtwork()
    {
        Bitmap artworkBitmap = logoBitmap;

        if(playerState.equals("Reproductor.Estado.Reproduciendo") && AppSettings.getInstance().showMetadata(getApplicationContext()))
            if(searchedCover != null)
                artworkBitmap = searchedCover;

        return artworkBitmap;
    }

    /**
     * Clears the playing flag, restarts the connect timer and shows the connecting state, which is
     * playback state 8.
     */
    public final void startLoading()
    {
        if(hasStation() && currentStation.playing)
        {
            FavoritesManager.getInstance().setPlaying(currentStation, false);
            currentStation.playing = false;
        }

        cancelConnectTimer();

        loadingProgress = 0;
        bufferPercent = 0;

        loadingTimer = new LoadingCountDownTimer(this).start();

        setPlayerState("Reproductor.Estado.Cargando");

        notifyPlayerChanged();
        refreshNotification("Notificacion.Origen.Estado.Cargando");

        setPlaybackState(8);
    }

    public final void startSleepTimer(boolean restored, long timeWaitMillis)
    {
        cancelSleepTimer();

        // The keep-alive task runs while a sleep timer exists, even with no player. releasePlayer
        // and cancelSleepTimer stop it only when neither is in use.
        if(keepAliveTimer == null)
        {
            final StationRepository keepAliveTask = new StationRepository(this);

            keepAliveTimer = new Timer();
            keepAliveTimer.scheduleAtFixedRate(keepAliveTask, 0L, 180000L);
        }

        // Only a freshly requested timer records its duration and absolute end time in the
        // application session. A restored timer keeps the values already stored, so the deadline
        // does not drift on each restart.
        if(!restored)
        {
            ((SesionApp) getApplicationContext()).despertadorCargado = true;
            ((SesionApp) getApplicationContext()).despertadorTiempo = timeWaitMillis;
            ((SesionApp) getApplicationContext()).despertadorFechaApagado = Calendar.getInstance().getTimeInMillis() + timeWaitMillis;
        }

        sleepTimer = new SleepCountDownTimer(this, timeWaitMillis).start();
        notifyPlayerChanged();
    }

    /**
     * Returns "" unless the decoded cookie is longer than one character.
     */
    public static String getCookie(Station station)
    {
        String cookie = "";
        if(FavoritesManager.getInstance().decode(station.cookie) != null
                && !FavoritesManager.getInstance().decode(station.cookie).equals("")
                && FavoritesManager.getInstance().decode(station.cookie).length() > 1)
            cookie = FavoritesManager.getInstance().decode(station.cookie);

        return cookie;
    }

    public final void releasePlayer()
    {
        if(wifiLock.isHeld())
            wifiLock.release();

        // The keep-alive timer and wake lock survive releasing the player while a sleep timer is
        // still counting down.
        if(sleepTimer == null && keepAliveTimer != null)
        {
            keepAliveTimer.cancel();
            keepAliveTimer = null;
            wakeLock.release();
        }

        if(player != null)
        {
            // Releases the ExoPlayer instance
            final r0_2 exoPlayer = player;

            String registeredModules;
            synchronized(b1_2.class)
            {
                registeredModules = b1_2.b;
            }

            final String message = "Release "
                    + Integer.toHexString(System.identityHashCode(exoPlayer))
                    + " [" + "ExoPlayerLib/2.18.1" + "] [" + l0_2.e + "] ["
                    + registeredModules + "]";

            a5.o_2.e("ExoPlayerImpl", message);
            exoPlayer.I();

            if(l0_2.a < 21)
            {
                final AudioTrack keepSessionIdAudioTrack = exoPlayer.L;
                if(keepSessionIdAudioTrack != null)
                {
                    keepSessionIdAudioTrack.release();
                    exoPlayer.L = null;
                }
            }

            exoPlayer.w.a();

            final m2_2 streamVolumeManager = exoPlayer.y;
            final m2_2.b_2 volumeReceiver = streamVolumeManager.e;
            if(volumeReceiver != null)
            {
                try
                {
                    streamVolumeManager.a.unregisterReceiver(volumeReceiver);
                }
                catch(RuntimeException ex)
                {
                    a5.o_2.g("StreamVolumeManager", "Error unregistering stream volume receiver", ex);
                }
                streamVolumeManager.e = null;
            }

            final g3.e_2 audioFocusManager = exoPlayer.x;
            audioFocusManager.c = null;
            audioFocusManager.a();

            final a1_2 internalPlayer = exoPlayer.j;
            boolean released;
            synchronized(internalPlayer)
            {
                // The internal player is released only once and only while its thread is alive. If
                // it does not confirm the release within the wait, an error is reported to
                // listeners.
                if(!internalPlayer.S && internalPlayer.B.isAlive())
                {
                    internalPlayer.A.i(7);
                    internalPlayer.g0(new x_2(1, internalPlayer), internalPlayer.O);
                    released = internalPlayer.S;
                }
                else
                {
                    released = true;
                }
            }

            if(!released)
                exoPlayer.k.e(10, new e0_2());

            exoPlayer.k.d();
            exoPlayer.i.f();
            exoPlayer.s.h(exoPlayer.q);

            final y1 idleInfo = exoPlayer.a0.e(1);
            exoPlayer.a0 = idleInfo;
            final y1 resetInfo = idleInfo.a(idleInfo.b);
            exoPlayer.a0 = resetInfo;
            resetInfo.p = resetInfo.r;
            exoPlayer.a0.q = 0L;

            exoPlayer.q.a();
            exoPlayer.h.b();

            final Surface ownedSurface = exoPlayer.N;
            if(ownedSurface != null)
            {
                ownedSurface.release();
                exoPlayer.N = null;
            }

            exoPlayer.X = true;

            player = null;
        }

        // Even if no player existed, the session is always left in the paused state (2).
        setPlaybackState(2);
    }

    public final void playStation(Station emisora)
    {
        cancelRetryTimer();

        if(emisora == null)
        {
            final Analytics analytics = Analytics.getInstance(getApplicationContext());
            final Exception ex = new Exception("Reproductor.Reproducir() -> Emisora() == NULL");
            analytics.logException(ex);
        }
        else
        {
            emisora.selected = true;

            // Switching stations moves the selected and playing flags from the old station to the
            // new one.
            if(hasStation() && !currentStation.id.equals(emisora.id))
            {
                FavoritesManager.getInstance().setSelected(currentStation, false);
                FavoritesManager.getInstance().setSelected(emisora, true);
                FavoritesManager.getInstance().setPlaying(currentStation, false);
                this.currentStation.playing = false;
            }
            else
            {
                FavoritesManager.getInstance().setSelected(emisora, true);
            }

            // Choosing the station that is already loaded with a live player does not restart the
            // stream. An alarm on that station is simply acknowledged.
            if(!(hasStation() && currentStation.id.equals(emisora.id) && player != null))
            {
                setCurrentStation(emisora, false);
                startStream();

                Bundle bundle = new Bundle();
                bundle.putString("Emisora", currentStation.name);

                final Analytics analytics = Analytics.getInstance(getApplicationContext());
                analytics.logEvent(bundle, "SeleccionEmisora");
            }
            else
            {
                if(alarmActive)
                {
                    ToastHelper.show(getApplicationContext(), getResources().getString(R.string.toast_DespertadorSonando));
                    alarmActive = false;
                }
            }
        }
    }

    public final boolean hasStation()
    {
        return currentStation != null;
    }

    public final BroadcastReceiver playPauseReceiver = new BroadcastReceiver()
    {
        @Override
        public final void onReceive(Context context, Intent intent)
        {
            // Every in-app broadcast must carry this build's flavour. Intents without the extra or
            // with a different flavour are ignored.
            if(intent != null)
            {
                final String appFlavor = intent.hasExtra("App_Flavor") ? intent.getStringExtra("App_Flavor") : null;
                if(appFlavor != null)
                {
                    if(appFlavor.equals(AppConfig.getFlavor()))
                    {
                        if(intent.hasExtra("String_Extra"))
                            togglePlayback(intent.getStringExtra("String_Extra"));
                    }
                }
            }
        }
    };

    public final BroadcastReceiver favoriteReceiver = new BroadcastReceiver()
    {
        @Override
        public final void onReceive(Context context, Intent intent)
        {
            if(intent != null)
            {
                final String appFlavor = intent.hasExtra("App_Flavor") ? intent.getStringExtra("App_Flavor") : null;
                if(appFlavor != null)
                {
                    if(appFlavor.equals(AppConfig.getFlavor()))
                    {
                        // Only the flag of the station currently loaded is updated. A broadcast
                        // for another station id is ignored.
                        if(intent.hasExtra("Boolean_Extra") && intent.hasExtra("String_Extra") && hasStation()
                                && currentStation.id.equals(intent.getStringExtra("String_Extra")))
                            currentStation.favorite = intent.getBooleanExtra("Boolean_Extra", false);
                    }
                }
            }
        }
    };

    public final BroadcastReceiver notificationRefreshReceiver = new BroadcastReceiver()
    {
        @Override
        public final void onReceive(Context context, Intent intent)
        {
            if(intent != null)
            {
                final String appFlavor = intent.hasExtra("App_Flavor") ? intent.getStringExtra("App_Flavor") : null;
                if(appFlavor != null)
                {
                    if(appFlavor.equals(AppConfig.getFlavor()))
                    {
                        final String informacionURL = intent.hasExtra("String_Extra") ? intent.getStringExtra("String_Extra") : null;
                        if(informacionURL != null)
                            refreshNotification(informacionURL);
                    }
                }
            }
        }
    };

    public final BroadcastReceiver streamUrlReceiver = new BroadcastReceiver()
    {
        @Override
        public final void onReceive(Context context, Intent intent)
        {
            if(intent != null)
            {
                final String appFlavor = intent.hasExtra("App_Flavor") ? intent.getStringExtra("App_Flavor") : null;
                if(appFlavor != null)
                {
                    if(appFlavor.equals(AppConfig.getFlavor()))
                    {
                        if(intent.hasExtra("String_Extra"))
                        {
                            final String informacionURL = intent.getStringExtra("String_Extra");
                            // A missing URL extra becomes "". That string matches no special case
                            // in startPlayback and is handed to the progressive source.
                            startPlayback(informacionURL != null ? informacionURL : "");
                        }
                    }
                }
            }
        }
    };

    public final BroadcastReceiver audioFocusReceiver = new BroadcastReceiver()
    {
        @Override
        public final void onReceive(Context context, Intent intent)
        {
            if(intent != null)
            {
                final String appFlavor = intent.hasExtra("App_Flavor") ? intent.getStringExtra("App_Flavor") : null;
                if(appFlavor != null)
                {
                    if(appFlavor.equals(AppConfig.getFlavor()))
                        if(player != null && audioAttributes != null)
                            player.C(audioAttributes, AppSettings.getInstance().useAudioFocus(getApplicationContext()));
                }
            }
        }
    };

    public final BroadcastReceiver bluetoothStateReceiver = new BroadcastReceiver()
    {
        @Override
        public final void onReceive(Context context, Intent intent)
        {
            if(intent != null)
            {
                final String appFlavor = intent.hasExtra("App_Flavor") ? intent.getStringExtra("App_Flavor") : null;
                int state = intent.hasExtra("android.bluetooth.profile.extra.STATE") ? intent.getIntExtra("android.bluetooth.profile.extra.STATE", -1) : -1;

                if((state != -1) && (appFlavor != null))
                {
                    if(appFlavor.equals(AppConfig.getFlavor()))
                    {
                        // Playback stops on a disconnecting or disconnected headset only when the
                        // user enabled that setting.
                        boolean shouldPause = state == BluetoothProfile.STATE_DISCONNECTED | state == BluetoothProfile.STATE_DISCONNECTING;
                        if(shouldPause && AppSettings.getInstance().pauseOnBluetoothDisconnect(getApplicationContext()))
                            stopPlayback();
                    }
                }
            }
        }
    };

    public final BroadcastReceiver headsetCableReceiver = new BroadcastReceiver()
    {
        @Override
        public final void onReceive(Context context, Intent intent)
        {
            if(intent != null)
            {
                final String appFlavor = intent.hasExtra("App_Flavor") ? intent.getStringExtra("App_Flavor") : null;
                int state = intent.hasExtra("state") ? intent.getIntExtra("state", -1) : -1;

                if((state != -1) && (appFlavor != null))
                {
                    if(appFlavor.equals(AppConfig.getFlavor()))
                    {
                        // The first broadcast only reports the initial state
                        if(state == 0 && headsetPlugged && AppSettings.getInstance().pauseOnHeadsetUnplug(getApplicationContext()))
                            stopPlayback();

                        headsetPlugged = true;
                    }
                }
            }
        }
    };

    public final BroadcastReceiver interstitialReceiver = new BroadcastReceiver()
    {
        @Override
        public final void onReceive(Context context, Intent intent)
        {
            if(intent != null)
            {
                final String appFlavor = intent.hasExtra("App_Flavor") ? intent.getStringExtra("App_Flavor") : null;
                if(appFlavor != null)
                {
                    if(appFlavor.equals(AppConfig.getFlavor()))
                    {
                        StationRequestManager.getInstance().loadInterstitial(getApplicationContext());
                    }
                }
            }
        }
    };

    private void registerAppReceiver(BroadcastReceiver receiver, String action)
    {
        final IntentFilter filter = new IntentFilter(action);
        // On API 33+ the in-app receivers are registered as not exported, so only this package can
        // reach them.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        else
            registerReceiver(receiver, filter);
    }

    /**
     * Strips leading and trailing dashes and whitespace repeatedly. For example, "- a - b -"
     * becomes "a - b". On any exception the input is returned unchanged.
     */
    public final String trimDashes(String input)
    {
        String trimmed = input.trim();

        try
        {
            while(trimmed.startsWith("-"))
                trimmed = trimmed.substring(1).trim();
            while(trimmed.endsWith("-"))
                trimmed = trimmed.substring(0, trimmed.length() - 1).trim();

            input = trimmed;
        }
        catch(Exception ex)
        {
            final Analytics analytics = Analytics.getInstance(getApplicationContext());
            analytics.logException(ex);
        }

        return input;
    }

    private final static int NOTIFICATION_ID = 20061982;

    public c0_2 notificationManager;
    public HashMap<String, c0.q_2> actions;
    public MediaMetadataCompat.b_2 metadataBuilder;
    public PlaybackStateCompat.d_2 playbackStateBuilder;
    public MediaInfo lastMediaInfo;
    public MediaSessionCompat mediaSession;

    public AudioManager audioManager;
    public WifiManager.WifiLock wifiLock;

    public PowerManager.WakeLock wakeLock;
    public Timer keepAliveTimer;
    public CountDownTimer loadingTimer;
    public CountDownTimer retryTimer;
    public CountDownTimer sleepTimer;
    public Timer volumeTimer;

    public r.a_2 dataSourceFactory;
    public i3.e_2 audioAttributes;

    public ArtworkSearch coverSearcher;
    public ca.d0_2 artworkCallback;

    public r0_2 player;

    public long retryDelayMs = 0L;
    public long remainingMs = 0L;
    public boolean retrying = false;

    public String bitrateText = "";
    public String frequencyText = "";

    public Station currentStation = null;
    public String playerState = "";

    public String streamTitle = "";

    public Bitmap logoBitmap = null;
    public Bitmap searchedCover = null;
    public String coverUrl = null;

    public String errorMessage = "";
    public Boolean playedBeforeBuffering = false;
    public int retryCount = 0;
    public int bufferPercent = 0;
    public int loadingProgress = 0;

    public boolean alarmActive = false;

    public int originalVolume = 1;

    public final String notificationChannelId = "IdCanalNotificacion_" + AppConfig.getFlavor();
    public int lastPlaybackState = 0;

    public String lastStationId = "";
    public String lastNotificationText = "";
    public boolean coverLoading = false;

    public final BluetoothStateReceiver bluetoothReceiver = new BluetoothStateReceiver();
    public final HeadsetPlugReceiver headsetReceiver = new HeadsetPlugReceiver();

    public boolean headsetPlugged = false;

    public final class LocalBinder extends Binder
    {
    }

    /**
     * Snapshot of the values last pushed as session metadata. It is compared by equals so
     * unchanged metadata is not sent again.
     */
    public static final class MediaInfo
    {
        public String a = null;
        public String b = null;
        public String c = null;
        public String d = null;
        public Bitmap e = null;

        public MediaInfo()
        {
        }

        public MediaInfo(String artist, String title, String album, String artUri, Bitmap art)
        {
            this.a = artist;
            this.b = title;
            this.c = album;
            this.d = artUri;
            this.e = art;
        }

        @Override
        public final boolean equals(Object obj)
        {
            if(obj == null)
                return false;

            if(MediaInfo.class != obj.getClass())
                return false;

            MediaInfo mediaInfo = (MediaInfo) obj;

            boolean sameArtist = this.a == null ? mediaInfo.a == null : (mediaInfo.a != null && this.a.equals(mediaInfo.a));
            if(!sameArtist)
                return false;

            boolean sameTitle = this.b == null ? mediaInfo.b == null : (mediaInfo.b != null && this.b.equals(mediaInfo.b));
            if(!sameTitle)
                return false;

            boolean sameGenre = this.c == null ? mediaInfo.c == null : (mediaInfo.c != null && this.c.equals(mediaInfo.c));
            if(!sameGenre)
                return false;

            boolean sameArt = this.d == null ? mediaInfo.d == null : (mediaInfo.d != null && this.d.equals(mediaInfo.d));
            if(!sameArt)
                return false;

            // Bitmaps are compared with Bitmap.equals, which is identity, so a newly decoded copy
            // of the same image counts as a change.
            boolean sameArtwork = this.e == null ? mediaInfo.e == null : (mediaInfo.e != null && this.e.equals(mediaInfo.e));
            return sameArtwork;
        }
    }
}
