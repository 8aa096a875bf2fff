/*
 * Runs live radio playback as a bound, sticky Android service. It builds an ExoPlayer per stream
 * and publishes state to a media session, a foreground media notification and in-app broadcasts.
 * It reacts to notification buttons, media keys, headset and Bluetooth changes and app broadcasts.
 * A play request goes through playStation or togglePlayback to startStream, which checks
 * connectivity, enters the loading state and either plays the URL or waits for a playlist URL to
 * return through streamUrlReceiver. Player callbacks then move playerState between loading,
 * playing, stopped and error; most errors are retried through startStream before the error state
 * or, for an alarm, a bundled tone. ICY stream metadata is cleaned into an "Artist - Title" string
 * that drives cover search, notification text and session metadata.
 */
package app.playback2;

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
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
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
import android.preference.PreferenceManager;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;
import android.view.KeyEvent;

import ads.interstitial.AdManager;
import app.alarm.AlarmHelper;
import app.analytics.Analytics;
import app.artwork.ArtworkSearch;
import support.AppConfig;
import support.HttpConfig;
import app.playback2.PlayerController.ArtworkListener;
import app.favorites.FavoritesManager;
import app.favorites.StreamUrlTask;
import app.imageloader.ImageLoaderManager;
import app.listeners.BaseActivity;
import app.network.NetworkMonitor;
import app.receivers.BluetoothStateReceiver;
import app.receivers.HeadsetPlugReceiver;
import app.settings.AppSettings;
import model.Station;
import app.text.StringHelper;
import org.apache.commons.text.WordUtils;
import app.ui.ToastHelper;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.DeviceInfo;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.CueGroup;
import com.google.android.exoplayer2.video.VideoSize;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.icy.IcyInfo;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;

import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.concurrent.Future;

import brivorio.miradio.activities.ActivityPrincipal;
import brivorio.miradio.global.SesionApp;
import brivorio.miradiobr.R;

/**
 * Registered as the listener of each ExoPlayer it builds. The callbacks with bodies are
 * onTracksChanged, onMetadata, onPlaybackStateChanged, onPlayWhenReadyChanged and onPlayerError;
 * the rest are empty.
 */
public class PlayerService extends Service implements Player.Listener
{
    /**
     * Returned from onBind to every client, which reaches this service instance through the
     * binder's service field.
     */
    public final LocalBinder binder = new LocalBinder();

    /**
     * Stops the loading-progress countdown started by startLoading and nulls the field, so the
     * next startLoading creates a fresh one; does nothing when none is running.
     */
    public final void cancelConnectTimer()
    {
        if(loadingTimer != null)
        {
            loadingTimer.cancel();
            loadingTimer = null;
        }
    }

    /**
     * Clears the pending football-mode request as well as its countdown, so a player built
     * afterwards starts with playWhenReady true. stopPlayback, handlePlaybackError, playStation
     * and onPlaybackStarted call it to drop any pending delayed start.
     */
    public final void cancelFootballTimer()
    {
        footballModePending = false;
        if(footballTimer != null)
        {
            footballTimer.cancel();
            footballTimer = null;
        }
    }

    /**
     * Stops the sleep timer. The keep-alive timer also serves playback, so it is stopped here only
     * when no player exists; once the sleep timer is null, releasePlayer stops it in the opposite
     * case.
     */
    public final void cancelSleepTimer()
    {
        if(sleepTimer != null)
        {
            sleepTimer.cancel();
            sleepTimer = null;

            if(player == null && keepAliveTimer != null)
            {
                keepAliveTimer.cancel();
                keepAliveTimer = null;
                wakeLock.release();
            }

            // Broadcast only when a sleep timer was actually cancelled, so listeners learn that it
            // is gone.
            notifyPlayerChanged();
        }
    }

    /**
     * Reads bitrate and sample rate from the first format of the first track group; ExoPlayer
     * reports a missing value as -1 (Format.NO_VALUE).
     */
    @Override
    public final void onTracksChanged(Tracks tracks)
    {
        try
        {
            // Example: 128000 bit/s becomes "128Kbps" through integer division, and 44100 Hz
            // becomes "44.1Khz". An empty group list throws inside the try, which is logged and
            // leaves the previous texts in place.
            int bitrate = tracks.getGroups().get(0).getMediaTrackGroup().getFormat(0).bitrate;
            if(bitrate == -1)
                bitrateText = getString(R.string.txtDesconocido);
            else
                bitrateText = (bitrate / 1000) + "Kbps";

            int frequency = tracks.getGroups().get(0).getMediaTrackGroup().getFormat(0).sampleRate;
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

    /**
     * Sets up what outlives single streams, then restores the last station and any running sleep
     * timer: receivers, notification channel and actions, media session, locks, the shared HTTP
     * data source and the artwork callbacks. The cleanup after an unclean shutdown calls
     * stopForegroundService, so it needs notificationManager to be set first.
     */
    @Override
    public final void onCreate()
    {
        super.onCreate();

        // The tag identifies this registration and is passed again to unregister in onDestroy.
        NetworkMonitor.getInstance().register(getApplicationContext(), "Origen.Monitor.Servicio.Reproductor");
        // Interstitial ads are prepared at service start; interstitialReceiver loads another one
        // on request.
        AdManager.getInstance().initialize(getApplicationContext());
        AdManager.getInstance().loadInterstitial(getApplicationContext());

        // Platform broadcasts for wired headset plugging and Bluetooth headset connection state go
        // to separate receiver objects, registered directly because they come from the system.
        registerReceiver(headsetReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
        registerReceiver(bluetoothReceiver, new IntentFilter(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED));

        // App-internal broadcast actions; each of these receivers ignores intents whose App_Flavor
        // extra is missing or differs from this build's flavor.
        registerAppReceiver(streamUrlReceiver, "Servicio.Url.Obtenida.Desde.Lista.Multimedia");

        registerAppReceiver(headsetCableReceiver, "Servicio.Notificar.Estado.Cable.Auriculares");
        registerAppReceiver(bluetoothStateReceiver, "Servicio.Notificar.Cambio.Estado.Conexion.Bluetooth");
        registerAppReceiver(audioFocusReceiver, "Servicio.Notificar.Usar.AudioFocus");

        registerAppReceiver(playPauseReceiver, "Servicio.PlayPause.Emisora");
        registerAppReceiver(notificationRefreshReceiver, "Servicio.Actualizar.Notificacion");
        registerAppReceiver(favoriteReceiver, "Servicio.Marcar.Emisora.Favorita");
        registerAppReceiver(interstitialReceiver, "Servicio.Action.Carga.Interstitial");

        final NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26. The channel is silent, with no lights, vibration or
        // badge, and it is public on the lock screen. Creating an existing channel again only
        // updates its name, so this can run on every service start.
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

        // Compat manager used by showNotification to post and by stopForegroundService to cancel.
        this.notificationManager = NotificationManagerCompat.from(getApplicationContext());

        // Keys are the intent actions that onStartCommand handles. Each action's PendingIntent
        // sends that action back to this service, and showNotification picks a subset per state.
        actions = new HashMap<>();
        actions.put("com.google.android.exoplayer.play", new NotificationCompat.Action(R.drawable.ic_vector_notificacion_play, "play", buildActionIntent("com.google.android.exoplayer.play")));
        actions.put("com.google.android.exoplayer.pause", new NotificationCompat.Action(R.drawable.ic_vector_notificacion_pause, "pause", buildActionIntent("com.google.android.exoplayer.pause")));
        actions.put("Notificacion.Accion.Marca.Favorito", new NotificationCompat.Action(R.drawable.ic_vector_notificacion_favorito_off, "Like it", buildActionIntent("Notificacion.Accion.Marca.Favorito")));
        actions.put("Notificacion.Accion.Desmarca.Favorito", new NotificationCompat.Action(R.drawable.ic_vector_notificacion_favorito, "Unlike it", buildActionIntent("Notificacion.Accion.Desmarca.Favorito")));
        actions.put("Notificacion.Accion.Cerrar", new NotificationCompat.Action(R.drawable.ic_vector_notificacion_apagar, "Close", buildActionIntent("Notificacion.Accion.Cerrar")));

        // Reused by updateMediaMetadata, which rewrites all its keys whenever the snapshot
        // changes.
        metadataBuilder = new MediaMetadataCompat.Builder();

        // Snapshot with all fields null, so the first updateMediaMetadata differs from it as soon
        // as any field is set.
        lastMediaInfo = new MediaInfo();

        playbackStateBuilder = new PlaybackStateCompat.Builder();

        mediaSession = new MediaSessionCompat(getApplicationContext(), getClass().getSimpleName());
        // Starts the session in the paused state (PlaybackStateCompat 2); lastPlaybackState begins
        // at 0, so this first call is not skipped.
        setPlaybackState(2);
        updateMediaMetadata();

        // Activates the media session and notifies its listeners
        mediaSession.setActive(true);

        // Media keys (headset hook, play, pause, stop and play/pause) toggle playback on key
        // release. Press events and other keys do nothing, yet true is still returned, so the
        // session's default media-button handling never runs.
        MediaSessionCompat.Callback mediaCallback = new MediaSessionCompat.Callback()
        {
            @Override
            public final boolean onMediaButtonEvent(Intent launchIntent)
            {
                KeyEvent event = launchIntent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);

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
                    // Passes the class name rather than "ActivityPrincipal", so stopping from a
                    // media key leaves a stopped notification in place.
                    togglePlayback(PlayerService.this.getClass().getSimpleName());
                }

                return true;
            }
        };
        // The Handler is bound to the looper of the thread running onCreate, the main thread, so
        // callbacks arrive there.
        mediaSession.setCallback(mediaCallback, new Handler());

        // Music/media attributes shared by every player built in startPlayback and re-applied by
        // audioFocusReceiver.
        audioAttributes = new AudioAttributes.Builder()
                .setContentType(C.AUDIO_CONTENT_TYPE_MUSIC)
                .setUsage(C.USAGE_MEDIA)
                .build();

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // High-performance Wi-Fi lock held while streaming: startPlayback acquires it and
        // releasePlayer releases it.
        final WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if(wifiManager != null)
            wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, AppConfig.getFlavor() + "_WifiLock");

        final PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if(powerManager != null)
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, AppConfig.getFlavor() + "_miRadio" + ":" + "CpuLock");
        // Not reference-counted, so a single release drops the lock however many acquires came
        // before.
        wakeLock.setReferenceCounted(false);

        // One HTTP factory serves every network stream. Cross-protocol redirects let a stream move
        // between http and https, and startPlayback replaces its default headers before each
        // source is built.
        final DefaultHttpDataSource.Factory httpDataSourceFactory = new DefaultHttpDataSource.Factory();
        httpDataSourceFactory.setUserAgent(HttpConfig.userAgent);
        httpDataSourceFactory.setAllowCrossProtocolRedirects(true);
        dataSourceFactory = httpDataSourceFactory;

        // Receives station logos from Picasso and is kept in a field because Picasso holds targets
        // only weakly. coverLoading is true while a load is in flight; a failed load leaves it
        // true and keeps the old logo, so the next startStream retries.
        artworkCallback = new Target()
        {
            @Override
            public final void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from)
            {
                logoBitmap = bitmap;
                coverLoading = false;
                refreshNotification("Notificacion.Origen.Logo.Cargado");
            }

            @Override
            public final void onPrepareLoad(android.graphics.drawable.Drawable placeHolderDrawable)
            {
                coverLoading = true;
            }

            @Override
            public final void onBitmapFailed(Exception e, android.graphics.drawable.Drawable errorDrawable)
            {
            }
        };

        // Matches each cover result against the current title, using the same accent stripping as
        // the query. A result for a title that is no longer playing clears the cover. Either way,
        // the info activity is told to refresh its artwork and the notification is rebuilt.
        coverSearcher = new ArtworkSearch(new ArtworkListener()
        {
            @Override
            public final void onArtworkLoaded(String query, Bitmap bitmap, String urlCaratula)
            {
                // NFD splits an accented letter into base letter plus combining mark, and removing
                // non-ASCII drops the mark: "Café" becomes "Cafe".
                String streamTitleNormalized = Normalizer.normalize(streamTitle, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
                boolean coverForStreamTitle = streamTitleNormalized.equals(query);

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
        // servicioDetenidoOk records whether the previous run reached onDestroy: it is cleared
        // here at start and set in onDestroy, and it defaults to true on first launch.
        if(appSettings.servicioDetenidoOk == null)
            appSettings.servicioDetenidoOk = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("ServicioDetenidoOK", true);

        // False means the last run ended without onDestroy, so a leftover notification is
        // cancelled, foreground is left and the session marked disconnected.
        if(!appSettings.servicioDetenidoOk)
        {
            final Boolean cerrarTodo = true;
            stopForegroundService(cerrarTodo, cerrarTodo);
        }

        AppSettings.getInstance().servicioDetenidoOk = false;
        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putBoolean("ServicioDetenidoOK", false).apply();

        // Restores the last saved station with serviceCreated true, so its logo comes from the
        // file written in onDestroy instead of from the network.
        setCurrentStation(AppSettings.getInstance().getEmisora(getApplicationContext()), true);
        setPlayerState("Reproductor.Estado.Inicial");

        // A sleep timer from an earlier service instance survives in the application object, and
        // the remaining time is recomputed from its wall-clock end. Example: a timer ending at
        // T+1,800,000 ms with the service recreated at T+600,000 ms resumes with 1,200,000 ms. If
        // the end has passed, the state becomes ApagadoAutomatico instead.
        if(((SesionApp) getApplicationContext()).sleepTimerActive)
        {
            final long timeNow = Calendar.getInstance().getTimeInMillis();
            final long remainingMillis = ((SesionApp) getApplicationContext()).sleepTimerEnd - timeNow;
            if(remainingMillis > 0)
            {
                startSleepTimer(true, remainingMillis);
            }
            else
            {
                ((SesionApp) getApplicationContext()).sleepTimerActive = false;
                setPlayerState("Reproductor.Estado.ApagadoAutomatico");
            }
        }
    }

    /**
     * Handles intents from notification buttons, the notification's delete intent and the alarm.
     * START_STICKY lets the system recreate the service after it is killed and call this with a
     * null intent, which the first check skips.
     */
    @Override
    public final int onStartCommand(Intent intent, int flags, int startId)
    {
        if((intent != null) && (intent.getAction() != null))
        {
            final String serviceActionType = intent.getAction();

            // Play and pause both toggle, so a button's label only reflects the state at the time
            // the notification was built.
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

            // Close stops playback, then cancels the notification and leaves the foreground; both
            // flags true also mark the session disconnected.
            if(serviceActionType.equals("Notificacion.Accion.Cerrar"))
            {
                ((SesionApp) getApplicationContext()).isConnected = false;
                stopPlayback();

                final Boolean cerrarTodo = true;
                stopForegroundService(cerrarTodo, cerrarTodo);
            }

            // A swipe-away only marks the session disconnected, which keeps later auto-off updates
            // from posting a new notification.
            if(serviceActionType.equals("Notificacion.Accion.Swipe"))
            {
                ((SesionApp) getApplicationContext()).isConnected = false;
            }

            // Mark and unmark both call toggleFavorite and differ only in the icon shown. Without
            // a current station the request is only reported to analytics.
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

            // Sets alarmActive before playing, so startPlayback builds the player in repeat-one
            // mode and handlePlaybackError can fall back to the bundled alarm tone. A repeating
            // alarm schedules its next occurrence at once.
            if(serviceActionType.equals("Servicio.Action.Iniciar.Despertador"))
            {
                alarmActive = true;
                final Station stationAlarm = AppSettings.getInstance().getAlarmEmisora(getApplicationContext());

                if(AlarmHelper.isRepeating(getApplicationContext()))
                    AlarmHelper.scheduleNext(getApplicationContext());

                playStation(stationAlarm);
            }
        }

        return START_STICKY;
    }

    /**
     * Saves the current station and its logo for the next onCreate, marks the shutdown as clean
     * and reports the session's interstitial count. It then stops the volume, football, connect
     * and sleep timers, the notification, the player and the media session, and unregisters the
     * ten receivers registered in onCreate.
     */
    @Override
    public final void onDestroy()
    {
        super.onDestroy();

        if(currentStation != null)
        {
            final FavoritesManager favoritesManager = FavoritesManager.getInstance();

            // Clears the station's playing mark in the favorites data before it is stored as the
            // last station.
            favoritesManager.setPlaying(currentStation, false);

            final AppSettings appSettings = AppSettings.getInstance();
            appSettings.setEmisora(getApplicationContext(), currentStation);

            final String carpetaEmisoras = getFilesDir() + "/Emisoras";
            File carpeta = new File(carpetaEmisoras);
            if(!carpeta.exists())
                carpeta.mkdirs();

            // Writes the logo as lossless PNG to the same path expression that setCurrentStation
            // reads. Any exception, including one from a null bitmap, is swallowed.
            try(FileOutputStream out = new FileOutputStream(getFilesDir() + "ultimologo.png"))
            {
                logoBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            catch(Exception ignored)
            {
            }
        }

        // Marks a clean stop for the check in the next onCreate.
        AppSettings.getInstance().servicioDetenidoOk = true;
        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putBoolean("ServicioDetenidoOK", true).apply();

        try
        {
            Bundle bundle = new Bundle();
            // Reports the interstitial count shown in this session, then resets it for the next
            // one.
            bundle.putString("Publicidad", "Interstitials Sesión: " + AdManager.getInstance().impressions);

            final Analytics analytics = Analytics.getInstance(getApplicationContext());
            analytics.logEvent(bundle, "Aplicacion");

            AdManager.getInstance().impressions = 0;
        }
        catch(Exception ex)
        {
            final Analytics analytics = Analytics.getInstance(getApplicationContext());
            analytics.logException(ex);
        }

        if(volumeTimer != null)
        {
            volumeTimer.cancel();
            volumeTimer = null;
        }

        cancelFootballTimer();
        cancelConnectTimer();

        final Boolean parar = true;
        final Boolean cancelarPorId = false;

        // Leaves the foreground and removes its notification without cancelling by id or marking
        // the session disconnected.
        stopForegroundService(parar, cancelarPorId);

        // Runs before releasePlayer: once the sleep timer is null, releasePlayer stops the
        // keep-alive timer whatever the player state.
        cancelSleepTimer();

        releasePlayer();

        // The session is deactivated before release so controllers see it end.
        mediaSession.setActive(false);

        mediaSession.release();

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

    /**
     * Plays an already resolved URL. startStream calls it for direct URLs, streamUrlReceiver for
     * resolved playlists and handlePlaybackError for the alarm tone. The player is built on first
     * use and reused afterwards; each call replaces its single media source and prepares again.
     */
    public final void startPlayback(String url)
    {
        if(!wifiLock.isHeld())
            wifiLock.acquire();

        // The keep-alive task runs at once and then every 180,000 ms (3 minutes) until
        // releasePlayer or cancelSleepTimer stops it.
        if(keepAliveTimer == null)
        {
            final SessionKeepAliveTask keepAliveTask = new SessionKeepAliveTask(this);

            keepAliveTimer = new Timer();
            keepAliveTimer.scheduleAtFixedRate(keepAliveTask, 0L, 180000L);
        }

        // Repeat mode, audio focus handling and playWhenReady are set only when the player is
        // built. startStream and handlePlaybackError call releasePlayer first, so their new
        // players pick up current values.
        if(player == null)
        {
            // Track selector with custom parameters
            final DefaultTrackSelector trackSelector = new DefaultTrackSelector(getApplicationContext());
            final DefaultTrackSelector.Parameters.Builder parameterBuilder = new DefaultTrackSelector.Parameters.Builder(getApplicationContext());
            // Forcing the highest supported bitrate picks the best variant when a stream offers
            // several, for example in a multi-bitrate HLS playlist.
            parameterBuilder.setForceHighestSupportedBitrate(true);
            trackSelector.setParameters(parameterBuilder);

            // Load control buffer limits
            final DefaultLoadControl loadControl = new DefaultLoadControl.Builder()
                    .setBufferDurationsMs(50000, 50000, 3000, 3000)
                    .setPrioritizeTimeOverSizeThresholds(true)
                    .build();

            player = new ExoPlayer.Builder(this)
                    .setTrackSelector(trackSelector)
                    .setLoadControl(loadControl)
                    .build();
            player.addListener(this);

            // Repeats the media while the alarm is active
            final int repeatMode = alarmActive ? Player.REPEAT_MODE_ONE : Player.REPEAT_MODE_OFF;
            player.setRepeatMode(repeatMode);

            player.setAudioAttributes(audioAttributes, AppSettings.getInstance().isAudioFocusEnabled(getApplicationContext()));

            // With football mode pending, the player prepares but does not start;
            // onPlaybackStateChanged then sees it ready but not playing and starts the countdown.
            final boolean playWhenReady = !footballModePending;
            player.setPlayWhenReady(playWhenReady);
        }

        // Headers are rebuilt on every call, so a station without a cookie clears a Cookie header
        // left on the shared factory by the previous station.
        final HashMap<String, String> headers = new HashMap<>();

        if(!getCookie(currentStation).equals(""))
            headers.put("Cookie", getCookie(currentStation));

        dataSourceFactory.setDefaultRequestProperties(headers);

        final MediaSource mediaSource;
        if(url.equals("asset:///alarma.mp3"))
        {
            final Context context = getApplicationContext();
            final DefaultDataSource.Factory localDataSourceFactory = new DefaultDataSource.Factory(context);

            mediaSource = new ProgressiveMediaSource.Factory(localDataSourceFactory, new DefaultExtractorsFactory())
                    .createMediaSource(MediaItem.fromUri(url));
        }
        else if(url.toLowerCase(Locale.US).endsWith(".m3u8"))
        {
            final HlsMediaSource.Factory factory = new HlsMediaSource.Factory(dataSourceFactory);
            factory.setAllowChunklessPreparation(true);

            mediaSource = factory.createMediaSource(MediaItem.fromUri(url));
        }
        else
        {
            final DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
            // Constant-bitrate seeking allows seeks in progressive streams that carry no seek
            // table.
            extractorsFactory.setConstantBitrateSeekingEnabled(true);

            mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory)
                    .createMediaSource(MediaItem.fromUri(url));
        }

        // Replaces the player's playlist with the single media source
        player.setMediaSource(mediaSource);

        // Prepares the player
        player.prepare();
    }

    /**
     * Builds a snapshot for the media session (station name as artist, status text as title, app
     * name as album) and publishes it only when it differs from the last one. The loading status
     * is disregarded, so buffer percentages and football countdown ticks do not cause a session
     * update each time.
     */
    public final void updateMediaMetadata()
    {
        final String stationName = hasStation() ? currentStation.name : getResources().getString(R.string.txtNingunaEmisoraSeleccionada);
        final String statusText = getStatusText(false, true);
        final String appName = getResources().getString(R.string.app_name);
        final String stationLogo = hasStation() ? currentStation.getLogoUrl() : "";

        // The artwork URI is the found cover only while playing with metadata display on. coverUrl
        // starts as the station logo URL and is nulled when a cover search misses, and the logo
        // URL is used then.
        final String artUri = (hasStation() && playerState.equals("Reproductor.Estado.Reproduciendo") && AppSettings.getInstance().showMetadata(getApplicationContext()))
                ? (coverUrl != null ? coverUrl : stationLogo)
                : stationLogo;

        final Bitmap stationArtwork = getCurrentArtwork();

        final MediaInfo mediaInfo = new MediaInfo(stationName, statusText, appName, artUri, stationArtwork);

        if(!lastMediaInfo.equals(mediaInfo))
        {
            // Duration -1 marks a live item of unknown length. The same values go into the
            // standard, display and album keys so that any controller finds them.
            metadataBuilder.putLong("android.media.metadata.DURATION", -1L);
            metadataBuilder.putString("android.media.metadata.ALBUM", mediaInfo.album);
            metadataBuilder.putBitmap("android.media.metadata.ALBUM_ART", mediaInfo.art);
            metadataBuilder.putString("android.media.metadata.ALBUM_ARTIST", mediaInfo.artist);
            metadataBuilder.putString("android.media.metadata.ALBUM_ART_URI", mediaInfo.artUri);
            metadataBuilder.putBitmap("android.media.metadata.ART", mediaInfo.art);
            metadataBuilder.putString("android.media.metadata.ARTIST", mediaInfo.artist);
            metadataBuilder.putString("android.media.metadata.ART_URI", mediaInfo.artUri);
            metadataBuilder.putBitmap("android.media.metadata.DISPLAY_ICON", mediaInfo.art);
            metadataBuilder.putString("android.media.metadata.DISPLAY_ICON_URI", mediaInfo.artUri);
            metadataBuilder.putString("android.media.metadata.DISPLAY_SUBTITLE", mediaInfo.artist);
            metadataBuilder.putString("android.media.metadata.DISPLAY_TITLE", mediaInfo.title);
            metadataBuilder.putString("android.media.metadata.TITLE", mediaInfo.title);

            mediaSession.setMetadata(metadataBuilder.build());
        }

        lastMediaInfo = mediaInfo;
    }

    /**
     * Decides by origin whether to rebuild the notification, then calls showNotification. Cover,
     * metadata, favorite and buffer-percentage updates count only while loading or playing, and
     * stopped, playing and error states always show. Auto-off shows only while isConnected is set
     * (the swipe and close actions clear it), and a loaded logo is ignored before any play
     * request. Any other origin string is ignored.
     */
    public final void refreshNotification(final String origenActualizacion)
    {
        final String notificationText = getStatusText(false, false);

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
                if(!((SesionApp) getApplicationContext()).isConnected)
                    return;

                break;

            case "Notificacion.Origen.Logo.Cargado":
                if(playerState.equals("Reproductor.Estado.Inicial"))
                    return;

                break;

            case "Notificacion.Origen.Estado.Modo.Futbol":
            case "Notificacion.Origen.Estado.Cargando":
                // Loading and football ticks repeat while counting; comparing with the last shown
                // station code and text skips rebuilds that would change nothing.
                if(lastStationId.equals(currentStation.code) && lastNotificationText.equals(notificationText))
                    return;

                break;

            default:
                return;
        }

        showNotification(notificationText);
    }

    /**
     * Loading counts as active, so the notification stays ongoing and in the foreground while a
     * stream connects.
     */
    public final boolean isActive()
    {
        return playerState.equals("Reproductor.Estado.Cargando") | playerState.equals("Reproductor.Estado.Reproduciendo");
    }

    /**
     * Rebuilds the whole media notification from current state and posts it. Active states get
     * pause, close and a favorite toggle; idle states get play and close. The method also moves
     * the service into or out of the foreground, refreshes the session metadata and records the
     * station and text that refreshNotification uses to skip duplicates.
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

        // Maps the chosen names to actions built in onCreate; a name without an entry is skipped.
        List<NotificationCompat.Action> actions = new ArrayList<>(actionNames.size());
        for(int i = 0; i < actionNames.size(); i++)
        {
            String actionName = actionNames.get(i);
            NotificationCompat.Action action = this.actions.get(actionName);

            if(action != null)
                actions.add(action);
        }

        final NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), notificationChannelId);

        for(int i = 0; i < actions.size(); i++)
        {
            NotificationCompat.Action action = actions.get(i);

            if(action != null)
                builder.addAction(action);
        }

        final androidx.media.app.NotificationCompat.MediaStyle mediaStyle = new androidx.media.app.NotificationCompat.MediaStyle();
        mediaStyle.setMediaSession(mediaSession.getSessionToken());

        // Play or pause sits at index 0 and close at 1 in both lists, so the compact view shows
        // indices [0, 1].
        int playIndex = actionNames.indexOf("com.google.android.exoplayer.pause");
        int temp = actionNames.indexOf("com.google.android.exoplayer.play");
        if(temp != -1)
            playIndex = temp;

        int cerrarIndex = actionNames.indexOf("Notificacion.Accion.Cerrar");
        mediaStyle.setShowActionsInCompactView(Arrays.copyOf(new int[]{playIndex, cerrarIndex}, 2));

        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
        {
            // The cancel button is an option of the pre-Lollipop media style only, and it is
            // turned off there.
            mediaStyle.setShowCancelButton(false);
        }

        builder.setStyle(mediaStyle);

        // Ongoing only while active, so a stopped or failed notification can be swiped away, which
        // fires the delete intent built below.
        builder.setOngoing(isActive());

        builder.setColor(NotificationCompat.COLOR_DEFAULT);
        builder.setOnlyAlertOnce(true);

        builder.setColorized(true);

        builder.setSmallIcon(R.drawable.ic_vector_notificacion_icono_notificacion);

        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);

        builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);

        // Defaults of 0 turn off sound, vibration and lights; setOnlyAlertOnce keeps frequent
        // updates from alerting again.
        builder.setDefaults(0);

        builder.setShowWhen(false);

        builder.setUsesChronometer(false);

        builder.setSubText(null);

        builder.setContentTitle(currentStation.name);
        builder.setContentText(notificationText);

        // The builder downscales the artwork to the large-icon size where the platform needs it.
        Bitmap artworkBitmap = getCurrentArtwork();

        builder.setLargeIcon(artworkBitmap);

        final Intent intent = new Intent(getApplicationContext(), ActivityPrincipal.class)
                .setPackage(getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        final PendingIntent pendingIntent;
        // FLAG_IMMUTABLE exists from API 23; FLAG_UPDATE_CURRENT updates the extras of an existing
        // matching PendingIntent instead of creating another.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        else
            pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setContentIntent(pendingIntent);

        // The delete intent reaches onStartCommand with the swipe action, which marks the session
        // disconnected.
        final Intent eventoSwipe = new Intent("Notificacion.Accion.Swipe", null,
                getApplicationContext(), AppConfig.getServiceClass())
                .setPackage(getPackageName());

        final PendingIntent botonSwipe;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            botonSwipe = PendingIntent.getService(getApplicationContext(), 0, eventoSwipe, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        else
            botonSwipe = PendingIntent.getService(getApplicationContext(), 0, eventoSwipe, PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setDeleteIntent(botonSwipe);

        final Notification notification = builder.build();

        // Recorded after a successful build, for the duplicate check of loading and football
        // updates in refreshNotification.
        lastStationId = currentStation.code;
        lastNotificationText = notificationText;

        ((SesionApp) getApplicationContext()).isConnected = true;

        // Enters the foreground only while loading or playing. A failure to start foreground is
        // reported to analytics, and the notification is still posted below.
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
            final Boolean cancelarPorId = false;

            // When idle, the service leaves the foreground but the notification stays: detached on
            // API 24+, left in place below that.
            stopForegroundService(parar, cancelarPorId);
        }

        updateMediaMetadata();

        final NotificationManagerCompat notificationManager = this.notificationManager;

        // Side-channel delivery, where a notification asks for it, is handled by
        // NotificationManagerCompat.
        notificationManager.notify(NOTIFICATION_ID, notification);
    }

    /**
     * Turns ICY stream metadata into an "Artist - Title" string, or into the generic playing text
     * when the result cannot be trusted. A new title starts a cover search, a delayed notification
     * refresh and a player-changed broadcast; falling back to the generic text clears any cover.
     */
    @Override
    public final void onMetadata(Metadata metadata)
    {
        String fullTitle = getResources().getString(R.string.txtStatusREPRODUCIENDO);

        boolean nuevoTitulo = false;
        final int metadataCount = metadata.length();

        for(int i = 0; i < metadataCount; i++)
        {
            Metadata.Entry metadataElement = metadata.get(i);

            if(metadataElement instanceof IcyInfo)
            {
                try
                {
                    IcyInfo icyInfo = (IcyInfo) metadataElement;

                    // Parenthesised and bracketed parts are removed whole, stray brackets are
                    // dropped and "~" becomes a dash. Example: "ARTIST NAME - Song Title (Live)"
                    // becomes "ARTIST NAME - Song Title ".
                    fullTitle = icyInfo.title;

                    fullTitle = fullTitle
                            .replaceAll("\\(.+?\\)", "")
                            .replace("(", "")
                            .replace(")", "")
                            .replaceAll("\\[.+?]", "")
                            .replace("[", "")
                            .replace("]", "")
                            .replace("~", "-");

                    if(fullTitle.contains("-"))
                    {
                        // Normalises before splitting: lower case, ".mp3" and double quotes
                        // removed, a space after commas, dashes padded to " - ", runs of spaces
                        // and dashes collapsed, and edge dashes trimmed. The example becomes
                        // "artist name - song title".
                        fullTitle = trimDashes(fullTitle
                                .toLowerCase(Locale.US)
                                .replace(".mp3", "")
                                .replace("\"", "")
                                .replace(",", ", ")
                                .replace(" -", " - ")
                                .replace("- ", " - ")
                                .replaceAll(" +", " ")
                                .replaceAll("-+", "-"));

                        String[] dataParts = fullTitle.split(" - ");

                        if(dataParts.length >= 2)
                        {
                            // With three or more parts, the first one is dropped in two cases: it
                            // has more than two words by StringHelper.countWords, or it equals or
                            // contains the second (or the reverse) after spaces are removed or
                            // turned into dots. Then the second and third parts become artist and
                            // title. Example: "artist - artist - song" becomes "artist - song".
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
                            // Fewer than two parts means the dash had no spaces around it, so a
                            // bare split is used: "artist-song" gives ["artist", "song"].
                            dataParts = fullTitle.split("-");
                        }

                        if(dataParts.length >= 2)
                        {
                            // Cuts the title part at a "-digit," sequence and drops everything
                            // after it.
                            dataParts[1] = dataParts[1].replaceAll("-[0-9],.*$", "");

                            dataParts[0] = trimDashes(dataParts[0]);
                            dataParts[1] = trimDashes(dataParts[1]);

                            // Rejects pairs that cannot be artist and title, and those fall back
                            // to the generic playing text. The rejected cases are parts equal once
                            // spaces are removed or dotted, the literal "hi" followed by a part
                            // starting "fi", a first part of "desconocido" or "unknown", and a
                            // first part shorter than 2 characters.
                            boolean aplicarCorreciones = !dataParts[0].toLowerCase(Locale.US).replace(" ", ".").equals(dataParts[1].toLowerCase(Locale.US).replace(" ", "."))
                                    && !dataParts[0].toLowerCase(Locale.US).replace(" ", "").equals(dataParts[1].toLowerCase(Locale.US).replace(" ", ""))
                                    && !(dataParts[0].toLowerCase(Locale.US).equals("hi") && dataParts[1].toLowerCase(Locale.US).startsWith("fi"))
                                    && !(dataParts[0].toLowerCase(Locale.US).equals("desconocido"))
                                    && !(dataParts[0].toLowerCase(Locale.US).equals("unknown"));

                            if(aplicarCorreciones)
                            {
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

                        // A title that contains the station's own name is replaced by the generic
                        // text. The name is compared as is, with spaces removed and with dots for
                        // spaces.
                        boolean evitarWebsite = fullTitle.toLowerCase(Locale.US).contains(currentStation.name.toLowerCase(Locale.US).trim());
                        if(!evitarWebsite)
                            evitarWebsite = fullTitle.toLowerCase(Locale.US).replace(" ", "").contains(currentStation.name.toLowerCase(Locale.US).replace(" ", "").trim());
                        if(!evitarWebsite)
                            evitarWebsite = fullTitle.toLowerCase(Locale.US).replace(" ", ".").contains(currentStation.name.toLowerCase(Locale.US).replace(" ", ".").trim());

                        if(evitarWebsite)
                        {
                            fullTitle = getResources().getString(R.string.txtStatusREPRODUCIENDO);
                        }

                        // Capitalises the first letter and each letter after a listed delimiter,
                        // including the inverted question and exclamation marks and the dash, so
                        // "artist name - song title" becomes "Artist Name - Song Title". The
                        // conjunctions " Y " and " X " are lowered back afterwards.
                        fullTitle = WordUtils.capitalize(fullTitle,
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

                        // A result without a dash, including the generic text set above, ends as
                        // the generic text.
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

                // A title counts as new only if it is a real title and differs from the current
                // one, so repeated metadata for the same song starts no new search.
                nuevoTitulo = !fullTitle.equals(getResources().getString(R.string.txtStatusREPRODUCIENDO))
                        && !fullTitle.equals(streamTitle);

                if(nuevoTitulo)
                {
                    streamTitle = fullTitle;

                    // Looks up the cover for the new title, accents stripped as in the listener's
                    // comparison.
                    coverSearcher.search(Normalizer.normalize(streamTitle, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", ""));

                    // The refresh runs 300 ms later on the main looper, and its cover-search
                    // origin limits it to loading or playing states.
                    long delay = 300;
                    new Handler(getMainLooper()).postDelayed(
                            () -> refreshNotification("Notificacion.Origen.Buscador.Caratula"), delay);

                    notifyPlayerChanged();
                }

                // Only the first IcyInfo entry in the metadata is processed.
                break;
            }
        }

        // Reached without a new title. If the text fell back to the generic one while a song title
        // was shown, the title and any cover are cleared and published. If the entry only repeated
        // the current title, fullTitle equals streamTitle and nothing happens.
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
    public final void onShuffleModeEnabledChanged(boolean shuffleModeEnabled)
    {
    }

    /**
     * Maps ExoPlayer states: ENDED (4) reconnects the stream; READY (3) confirms playback, starts
     * a held-back football countdown, or stops; BUFFERING (2) enters loading.
     * playedBeforeBuffering is reset on every change and set only when buffering interrupts
     * playback.
     */
    @Override
    public final void onPlaybackStateChanged(int playbackState)
    {
        playedBeforeBuffering = false;

        switch(playbackState)
        {
            case 4:
                startStream();
                break;

            case 3:
                if(player != null && player.isPlaying())
                {
                    onPlaybackStarted();
                }
                else if(footballModePending)
                {
                    cancelConnectTimer();
                    cancelFootballTimer();
                    // The loading countdown is stopped before the deliberate wait begins, and
                    // footballDelayMs sets the countdown length.
                    footballTimer = new FootballModeTimer(this, footballDelayMs).start();
                }
                else
                {
                    // Ready but neither playing nor waiting for football mode means playback was
                    // paused, which this service turns into a full stop.
                    stopPlayback();
                }
                break;

            case 2:
                // Buffering right after playing marks a rebuffer, which hides the
                // connection-attempt prefix in getStatusText.
                if(playerState.equals("Reproductor.Estado.Reproduciendo"))
                    playedBeforeBuffering = true;

                // startLoading restarts the loading timer and progress, so it is skipped when the
                // state is already loading.
                if(!playerState.equals("Reproductor.Estado.Cargando"))
                    startLoading();

                break;
        }
    }

    @Override
    public final void onPlayWhenReadyChanged(boolean playWhenReady, int reason)
    {
        // Stops when playback is paused because the audio focus was lost
        if(!playWhenReady && playerState.equals("Reproductor.Estado.Reproduciendo") && reason == 2)
            stopPlayback();
    }

    @Override
    public final void onPlayerStateChanged(boolean playWhenReady, int playbackState)
    {
    }

    @Override
    public final void onCues(List<Cue> cues)
    {
    }

    @Override
    public final void onRenderedFirstFrame()
    {
    }

    @Override
    public final void onCues(CueGroup cueGroup)
    {
    }

    public final void n()
    {
    }

    @Override
    public final void onMediaMetadataChanged(MediaMetadata mediaMetadata)
    {
    }

    public final void m()
    {
    }

    @Override
    public final void onMediaItemTransition(MediaItem mediaItem, int reason)
    {
    }

    @Override
    public final void onVideoSizeChanged(VideoSize videoSize)
    {
    }

    /**
     * Loads the current station's logo asynchronously into artworkCallback. With image saving on,
     * the disk-backed loader is used with NetworkPolicy.OFFLINE, so only an already cached copy is
     * used. Otherwise the loader is chosen again by the same setting and may fetch from the
     * network.
     */
    public final void loadStationLogo()
    {
        RequestCreator requestCreator;

        if(AppSettings.getInstance().isSaveImages(getApplicationContext()))
        {
            final ImageLoaderManager imageLoader = ImageLoaderManager.getInstance(getApplicationContext());
            requestCreator = (AppSettings.getInstance().isSaveImages(imageLoader.context)
                    ? imageLoader.diskLoaderHolder.loader
                    : imageLoader.memoryLoaderHolder.loader).load(currentStation.getLogoUrl());

            requestCreator.networkPolicy(NetworkPolicy.OFFLINE);
        }
        else
        {
            final ImageLoaderManager imageLoader = ImageLoaderManager.getInstance(getApplicationContext());
            requestCreator = (AppSettings.getInstance().isSaveImages(imageLoader.context)
                    ? imageLoader.diskLoaderHolder.loader
                    : imageLoader.memoryLoaderHolder.loader).load(currentStation.getLogoUrl());
        }

        requestCreator.into(artworkCallback);
    }

    /**
     * Connects or reconnects the current station. It applies the Wi-Fi-only setting and checks
     * connectivity, resets the player and loading state, then resolves a .pls/.m3u playlist in the
     * background or plays the URL directly. Both connectivity failures go to handlePlaybackError,
     * which retries no-connection but not the Wi-Fi restriction.
     */
    public final void startStream()
    {
        final AppSettings appSettings = AppSettings.getInstance();
        // With this setting on, streaming is allowed only over Wi-Fi. API 24+ reads
        // NetworkMonitor's flags, while older releases query the type of the active network.
        if(appSettings.isMobileDataEnabled(getApplicationContext()))
        {
            boolean conexionAutorizada;

            final NetworkMonitor networkMonitor = NetworkMonitor.getInstance();

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            {
                conexionAutorizada = networkMonitor.connected && networkMonitor.wifiConnected;
            }
            else
            {
                final ConnectivityManager connectivityManager = networkMonitor.connectivityManager;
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

        final NetworkMonitor networkMonitor = NetworkMonitor.getInstance();

        boolean hayConexion;

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            hayConexion = networkMonitor.connected;
        }
        else
        {
            final ConnectivityManager connectivityManager = networkMonitor.connectivityManager;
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
            // A logo request that started but never delivered is retried now that a network is
            // available.
            if(coverLoading)
                loadStationLogo();

            // Only when an alarm starts without a player, music volume is set to 1 so
            // onPlaybackStarted can raise it to the alarm volume, directly or by ramping.
            if(alarmActive && player == null)
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);

            // Any previous player is released before loading starts, so each attempt builds a
            // player with current settings and alarm mode.
            releasePlayer();

            startLoading();

            final String streamUrl = FavoritesManager.unscrambleText(currentStation.streamUrl);
            // The stored URL is unscrambled. The query string is removed only for the extension
            // check, and the full URL is played or resolved. Example: ".../list.m3u?x=1" is
            // checked as ".../list.m3u" and resolved as a playlist.
            String streamUrlNormalized = streamUrl.toLowerCase(Locale.US);

            if(streamUrlNormalized.contains("?")) streamUrlNormalized = streamUrlNormalized.substring(0, streamUrlNormalized.indexOf("?"));

            // endsWith("m3u") is false for ".m3u8", so HLS playlists go straight to startPlayback.
            final boolean esM3u = streamUrlNormalized.endsWith("m3u");
            if(streamUrlNormalized.endsWith("pls") || esM3u)
            {
                // Playlists are resolved in the background; the stream URL comes back by broadcast
                final FavoritesManager favoritesManager = FavoritesManager.getInstance();
                // A resolution still running for an earlier request is cancelled before the new
                // one is submitted; the resolved URL arrives through streamUrlReceiver.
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
     * When both flags are true the session is also marked as disconnected. cancelarPorId cancels the
     * notification by id. cancelarNotificacion removes the foreground notification; otherwise it
     * is detached on API 24+ and simply left in place below that.
     */
    public final void stopForegroundService(Boolean cancelarNotificacion, Boolean cancelarPorId)
    {
        if(cancelarNotificacion && cancelarPorId)
        {
            ((SesionApp) getApplicationContext()).isConnected = false;
        }

        if(cancelarPorId)
        {
            final NotificationManagerCompat manager = this.notificationManager;

            // On API 19 and below NotificationManagerCompat also sends the cancel through the
            // side channel.
            manager.cancel(NOTIFICATION_ID);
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

    /**
     * Each action gets a service PendingIntent with request code 0. Intents with different actions
     * do not match each other, so the shared code still yields a separate PendingIntent per
     * action.
     */
    @SuppressLint("UnspecifiedImmutableFlag")
    public final PendingIntent buildActionIntent(String action)
    {
        final Intent intent = new Intent(action, null, getApplicationContext(), AppConfig.getServiceClass())
                .setPackage(getPackageName());

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            return PendingIntent.getService(getApplicationContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        else
            return PendingIntent.getService(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public final void b0(int timelineChangeReason)
    {
    }

    @Override
    public final void onRepeatModeChanged(int repeatMode)
    {
    }

    @Override
    public final void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason)
    {
    }

    public final void y(int state)
    {
    }

    @Override
    public final void onDeviceVolumeChanged(int volume, boolean muted)
    {
    }

    @Override
    public final void onIsLoadingChanged(boolean isLoading)
    {
    }

    @Override
    public final void onSurfaceSizeChanged(int width, int height)
    {
    }

    @Override
    public final void onPlaybackParametersChanged(PlaybackParameters playbackParameters)
    {
    }

    @Override
    public final void onLoadingChanged(boolean isLoading)
    {
    }

    @Override
    public final void onDeviceInfoChanged(DeviceInfo deviceInfo)
    {
    }

    public final void Z()
    {
    }

    @Override
    public final void onPlayerErrorChanged(PlaybackException error)
    {
    }

    /**
     * Player errors take the same retry path as connection failures; a null message becomes a
     * placeholder, which handlePlaybackError later replaces with the station-unavailable text.
     */
    @Override
    public final void onPlayerError(PlaybackException error)
    {
        final String errorMessage = error.getMessage() != null ? error.getMessage() : "Error Desconocido";
        handlePlaybackError(errorMessage);
    }

    /**
     * Restarts the current station's stream with all its retries. With footballModePending set, the new
     * player is built paused and the football countdown starts once the stream is ready.
     */
    public final void refreshPlayback()
    {
        if(!hasStation())
            return;

        retryCount = 0;
        startStream();
    }

    @Override
    public final void onAvailableCommandsChanged(Player.Commands availableCommands)
    {
    }

    @Override
    public final void onAudioAttributesChanged(AudioAttributes audioAttributes)
    {
    }

    public final void t()
    {
    }

    /**
     * Starts the current station when no player exists and stops it otherwise, resetting retries
     * so a user action gets the full count. Only the command name "ActivityPrincipal" also cancels
     * the notification and marks the session disconnected. Notification buttons, media keys and
     * other callers keep a stopped notification.
     */
    public final void togglePlayback(String commandName)
    {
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

            if(commandName.equals("ActivityPrincipal"))
            {
                final Boolean parar = true;
                final Boolean cancelarPorId = true;

                stopForegroundService(parar, cancelarPorId);
            }
        }
    }

    /**
     * Runs when the player is ready and playing. It marks the station as playing, handles a first
     * alarm start, clears retries and the loading and football timers, and publishes the playing
     * state to listeners, the notification and the session.
     */
    public final void onPlaybackStarted()
    {
        if(hasStation())
        {
            FavoritesManager.getInstance().setPlaying(currentStation, true);
            currentStation.playing = true;
        }

        if(alarmActive)
        {
            // Cleared on the first successful start, so later errors in this run no longer fall
            // back to the alarm tone.
            alarmActive = false;

            ToastHelper.show(getApplicationContext(),
                    getResources().getString(R.string.toast_DespertadorSonando));

            final AppSettings appSettings = AppSettings.getInstance();
            if(appSettings.despertadorIncrementarPaulatinamente == null)
                appSettings.despertadorIncrementarPaulatinamente = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("DespertadorIncrementarPaulatinamente", true);

            int alarmVolumePercent = AppSettings.getInstance().getAlarmVolume(getApplicationContext());
            int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // The alarm volume is a percentage of the music stream maximum, rounded up: 50% of a
            // maximum of 15 gives ceil(7.5) = 8.
            int alarmVolume = (int) Math.ceil(((double) alarmVolumePercent * (double) maxVolume) / 100.0);

            boolean despertadorProgresivo = appSettings.despertadorIncrementarPaulatinamente;
            // Progressive mode runs VolumeRampTask at once and then every 1500 ms toward the
            // target, starting from the current volume, which startStream set to 1. Otherwise the
            // volume jumps straight to the target.
            if(despertadorProgresivo)
            {
                rampVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                VolumeRampTask fadingVolumeTask = new VolumeRampTask(this, alarmVolume);
                volumeTimer = new Timer();
                volumeTimer.scheduleAtFixedRate(fadingVolumeTask, 0, 1500);
            }
            else
            {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, alarmVolume, 0);
            }

            Bundle bundle = new Bundle();
            bundle.putString("Emisora", currentStation.name);

            Analytics analytics = Analytics.getInstance(getApplicationContext());
            analytics.logEvent(bundle, "InicioDespertador");
        }

        retryCount = 0;

        cancelConnectTimer();
        cancelFootballTimer();

        setPlayerState("Reproductor.Estado.Reproduciendo");
        notifyPlayerChanged();
        refreshNotification("Notificacion.Origen.Estado.Reproduciendo");

        AdManager.getInstance().attempts++;

        // Session state 3 is playing; setPlaybackState drops it if the session already shows that
        // state.
        setPlaybackState(3);
    }

    /**
     * Stops and releases the player, and ends any alarm volume ramp. The stopped state, broadcast
     * and notification are produced only when a station is set, but the player is released in any
     * case.
     */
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
            cancelFootballTimer();
            cancelConnectTimer();

            setPlayerState("Reproductor.Estado.Detenido");

            notifyPlayerChanged();
            refreshNotification("Notificacion.Origen.Estado.Detenido");
        }

        releasePlayer();
    }

    /**
     * Handles player errors, lost connectivity and the Wi-Fi restriction. Other errors are retried
     * through startStream while retryCount is below 4 (0 to 1 to 2 to 3 to 4), so the fifth
     * failure of a run falls through. The Wi-Fi restriction skips retries. An active alarm then
     * switches to the bundled tone; otherwise the player is released and the error state shown.
     */
    public final void handlePlaybackError(String errorMessage)
    {
        cancelFootballTimer();

        if(errorMessage.equals(getResources().getString(R.string.msjRestriccionWifiActiva)))
        {
        }
        else
        {
            if(retryCount < 4)
            {
                retryCount++;
                startStream();
                return;
            }
        }

        if(alarmActive)
        {
            releasePlayer();

            // The tone plays in a new player built with alarmActive still set, so it repeats.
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

        // The timeout message leaves the connect timer alone; every other error stops it here.
        if(!errorMessage.equals(getResources().getString(R.string.msjTmpEsperaAgotado)))
            cancelConnectTimer();

        // Messages other than the two connectivity texts become a generic station-unavailable text
        // and are counted as a dropped stream in analytics.
        if(!errorMessage.equals(getResources().getString(R.string.msjRestriccionWifiActiva))
                && !errorMessage.equals(getResources().getString(R.string.msjSinConexion)))
        {
            errorMessage = getResources().getString(R.string.msjEmisora) + " "
                    + getResources().getString(R.string.msjNoDisponibleTemp);

            Bundle bundle = new Bundle();
            bundle.putString("Emisora", currentStation.name);

            final Analytics analytics = Analytics.getInstance(getApplicationContext());
            analytics.logEvent(bundle, "StreamCaido");
        }

        // Stored for getStatusText, which shows it in the error state.
        this.errorMessage = errorMessage;

        setPlayerState("Reproductor.Estado.Error");
        notifyPlayerChanged();
        refreshNotification("Notificacion.Origen.Estado.Error");
    }

    /**
     * Package-scoped broadcast announcing a state change; it carries only the flavor extra, no
     * state.
     */
    public final void notifyPlayerChanged()
    {
        Intent intent = new Intent("Reproductor.Notificar.Cambios")
                .setPackage(getPackageName())
                .putExtra("App_Flavor", AppConfig.getFlavor());

        sendBroadcast(intent);
    }

    /**
     * Returns the notification and session title for playerState; an unknown or empty state reads
     * as stopped. capitalize only enables the connection-attempt prefix, and
     * disregardLoadingStatus keeps the loading text free of percentages and countdowns.
     */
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

                // While playing, the cleaned stream title replaces the generic text when metadata
                // display is on and a title is known.
                if(AppSettings.getInstance().showMetadata(getApplicationContext()) && !streamTitle.equals(""))
                    statusText = streamTitle;

                break;

            case "Reproductor.Estado.ApagadoAutomatico":
                // Sleep duration in ms rounded to minutes: 1,800,000 ms gives "30 min.".
                String minutos = Math.round(((SesionApp) getApplicationContext()).sleepTimerDuration / 60000.0F) + " min.";

                statusText = getResources().getString(R.string.msjApagadoAutomatico) + " " + minutos;
                break;

            case "Reproductor.Estado.Cargando":
                statusText = getResources().getString(R.string.txtStatusCONECTANDO);

                if(footballTimer == null)
                {
                    if(!disregardLoadingStatus)
                    {
                        // Example: with retryCount 2 the text reads "[ <attempt> 3 ] -
                        // <connecting>"; a rebuffer skips the prefix. Both calls in this class
                        // pass capitalize false.
                        if(!playedBeforeBuffering && capitalize && retryCount != 0)
                        {
                            statusText = "[ " + getResources().getString(R.string.ConnectionAttempt)
                                    + " " + (retryCount + 1) + " ] - " + statusText;
                        }

                        // A non-zero buffer percentage replaces the whole text, prefix included.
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

                        // Remaining football time is rounded to whole seconds first. 95,400 ms
                        // gives 95 s, shown as "01:35" with the plural minutes word; 60,000 ms
                        // gives "01:00" with the singular; 45,000 ms gives "45" with the seconds
                        // word.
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
     * Publishes a PlaybackStateCompat state (2 paused, 3 playing, 8 connecting) unless it equals
     * the last one. Position and speed are always 0, as for a live stream.
     */
    public final void setPlaybackState(int state)
    {
        if(lastPlaybackState == state)
            return;

        // Connecting state offers no actions; otherwise play/pause, play, pause and stop
        if(state == 8)
        {
            playbackStateBuilder.setActions(0L);
        }
        else
        {
            // 519 = 512 + 4 + 2 + 1, the bits for the actions named above.
            playbackStateBuilder.setActions(519L);
        }

        final long elapsedRealtime = SystemClock.elapsedRealtime();
        playbackStateBuilder.setState(state, 0L, 0.0F, elapsedRealtime);

        mediaSession.setPlaybackState(playbackStateBuilder.build());

        lastPlaybackState = state;
    }

    /**
     * Resets every per-station field. With serviceCreated true, the logo saved in onDestroy is
     * loaded; otherwise the station logo is fetched over the network.
     */
    public final void setCurrentStation(Station station, boolean serviceCreated)
    {
        currentStation = station;
        coverLoading = false;

        Bitmap logo = null;

        try
        {
            // The bundled placeholder logo shows until a real logo arrives; a decode failure
            // leaves it null.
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
        // hasStation already sees the new station here. coverUrl starts as its logo URL, so the
        // session artwork URI points at the logo until a cover is found.
        coverUrl = hasStation() ? station.getLogoUrl() : null;

        errorMessage = "";

        playedBeforeBuffering = false;
        retryCount = 0;
        bufferPercent = 0;
        loadingSecondsLeft = 0;

        if(serviceCreated)
        {
            try
            {
                // The path is built exactly as in onDestroy, so it finds the file written there.
                final File imgFile = new File(getFilesDir() + "ultimologo.png");
                if(imgFile.exists())
                {
                    final FileInputStream fis = new FileInputStream(imgFile);
                    logoBitmap = BitmapFactory.decodeStream(fis);
                    fis.close();
                }
            }
            catch(IOException ignored)
            {
            }
        }
        else
        {
            loadStationLogo();
        }
    }

    /**
     * Every state change zeroes the buffer percentage and loading seconds, so progress from an
     * earlier load does not carry into a new state.
     */
    public final void setPlayerState(String state)
    {
        playerState = state;
        bufferPercent = 0;
        loadingSecondsLeft = 0;
    }

    /**
     * A found cover replaces the logo only while playing with metadata display on. Loading,
     * stopped and error states show the station logo without clearing the cover.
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
     * Enters the loading state: clears the station's playing mark, restarts the loading-progress
     * timer from zero and publishes the state. Session state 8 (connecting) removes all transport
     * actions while loading.
     */
    public final void startLoading()
    {
        if(hasStation() && currentStation.playing)
        {
            FavoritesManager.getInstance().setPlaying(currentStation, false);
            currentStation.playing = false;
        }

        cancelConnectTimer();

        loadingSecondsLeft = 0;
        bufferPercent = 0;

        loadingTimer = new LoadProgressTimer(this).start();

        setPlayerState("Reproductor.Estado.Cargando");

        notifyPlayerChanged();
        refreshNotification("Notificacion.Origen.Estado.Cargando");

        setPlaybackState(8);
    }

    /**
     * Replaces any sleep timer with an AutoOffTimer of timeWaitMillis and keeps the keep-alive
     * timer running even without a player. restored is true when onCreate resumes a timer, so the
     * stored duration and end time stay as first set.
     */
    public final void startSleepTimer(boolean restored, long timeWaitMillis)
    {
        cancelSleepTimer();

        if(keepAliveTimer == null)
        {
            final SessionKeepAliveTask keepAliveTask = new SessionKeepAliveTask(this);

            keepAliveTimer = new Timer();
            keepAliveTimer.scheduleAtFixedRate(keepAliveTask, 0L, 180000L);
        }

        if(!restored)
        {
            ((SesionApp) getApplicationContext()).sleepTimerActive = true;
            ((SesionApp) getApplicationContext()).sleepTimerDuration = timeWaitMillis;
            ((SesionApp) getApplicationContext()).sleepTimerEnd = Calendar.getInstance().getTimeInMillis() + timeWaitMillis;
        }

        sleepTimer = new AutoOffTimer(this, timeWaitMillis).start();
        notifyPlayerChanged();
    }

    /**
     * Returns the station's unscrambled newStreamUrl as the Cookie header value when it is longer
     * than one character, otherwise ""; startPlayback sends no Cookie header for "". The value may
     * be unscrambled up to four times.
     */
    public static String getCookie(Station station)
    {
        String cookie = "";
        if(FavoritesManager.unscrambleText(station.newStreamUrl) != null
                && !FavoritesManager.unscrambleText(station.newStreamUrl).equals("")
                && FavoritesManager.unscrambleText(station.newStreamUrl).length() > 1)
            cookie = FavoritesManager.unscrambleText(station.newStreamUrl);

        return cookie;
    }

    /**
     * Releases the Wi-Fi lock and the player and sets the session to paused. The keep-alive timer
     * and wake lock are dropped only when no sleep timer is running, because the sleep timer
     * relies on them.
     */
    public final void releasePlayer()
    {
        if(wifiLock.isHeld())
            wifiLock.release();

        if(sleepTimer == null && keepAliveTimer != null)
        {
            keepAliveTimer.cancel();
            keepAliveTimer = null;
            wakeLock.release();
        }

        if(player != null)
        {
            // Releases the ExoPlayer instance
            player.release();

            player = null;
        }

        setPlaybackState(2);
    }

    /**
     * Selects and starts a station. Switching moves the selected and playing marks from the old
     * station to the new one. Asking again for the station that already has a player does not
     * restart it; it only acknowledges a pending alarm.
     */
    public final void playStation(Station emisora)
    {
        cancelFootballTimer();

        if(emisora == null)
        {
            final Analytics analytics = Analytics.getInstance(getApplicationContext());
            final Exception ex = new Exception("Reproductor.Reproducir() -> Emisora() == NULL");
            analytics.logException(ex);
        }
        else
        {
            emisora.selected = true;

            if(hasStation() && !currentStation.code.equals(emisora.code))
            {
                FavoritesManager.getInstance().updateStationState(currentStation, false);
                FavoritesManager.getInstance().updateStationState(emisora, true);
                FavoritesManager.getInstance().setPlaying(currentStation, false);
                this.currentStation.playing = false;
            }
            else
            {
                FavoritesManager.getInstance().updateStationState(emisora, true);
            }

            // Starts when the station differs, when none is selected or when no player exists.
            // setCurrentStation runs before startStream so the URL, cookie and logo belong to the
            // new station.
            if(!(hasStation() && currentStation.code.equals(emisora.code) && player != null))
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

    /**
     * Toggles playback for in-app requests; String_Extra names the requester, which togglePlayback
     * uses to decide whether to remove the notification.
     */
    public final BroadcastReceiver playPauseReceiver = new BroadcastReceiver()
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
                            togglePlayback(intent.getStringExtra("String_Extra"));
                    }
                }
            }
        }
    };

    /**
     * Keeps the current station's favorite flag in step with changes made elsewhere, so
     * showNotification offers the matching favorite action; updates for other station codes are
     * ignored.
     */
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
                        if(intent.hasExtra("Boolean_Extra") && intent.hasExtra("String_Extra") && hasStation()
                                && currentStation.code.equals(intent.getStringExtra("String_Extra")))
                            currentStation.favorite = intent.getBooleanExtra("Boolean_Extra", false);
                    }
                }
            }
        }
    };

    /**
     * Lets other components ask for a notification refresh; String_Extra is the origin, which
     * refreshNotification filters like an internal call.
     */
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
                        final String origenActualizacion = intent.hasExtra("String_Extra") ? intent.getStringExtra("String_Extra") : null;
                        if(origenActualizacion != null)
                            refreshNotification(origenActualizacion);
                    }
                }
            }
        }
    };

    /**
     * Receives the stream URL that StreamUrlTask resolved from a .pls or .m3u playlist and starts
     * playback; a null URL is passed on as "".
     */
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
                            startPlayback(informacionURL != null ? informacionURL : "");
                        }
                    }
                }
            }
        }
    };

    /**
     * Re-applies the audio attributes so a changed audio-focus setting takes effect on the running
     * player; without a player, the setting is read when the next one is built.
     */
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
                            player.setAudioAttributes(audioAttributes, AppSettings.getInstance().isAudioFocusEnabled(getApplicationContext()));
                }
            }
        }
    };

    /**
     * Stops playback when a Bluetooth headset is disconnecting or disconnected and the Bluetooth
     * setting is on; intents without a state extra are ignored.
     */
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
                        boolean shouldPause = state == BluetoothProfile.STATE_DISCONNECTED | state == BluetoothProfile.STATE_DISCONNECTING;
                        if(shouldPause && AppSettings.getInstance().isBluetoothEnabled(getApplicationContext()))
                            stopPlayback();
                    }
                }
            }
        }
    };

    /**
     * Wired headset state 0 means unplugged; stopping on unplug also depends on the
     * headphones-only setting.
     */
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
                        if(state == 0 && headsetPlugged && AppSettings.getInstance().isHeadphonesOnly(getApplicationContext()))
                            stopPlayback();

                        // Set after any broadcast with a state, so only unplug events after the
                        // first one can stop playback.
                        headsetPlugged = true;
                    }
                }
            }
        }
    };

    /**
     * Loads another interstitial on request from the app.
     */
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
                        AdManager.getInstance().loadInterstitial(getApplicationContext());
                    }
                }
            }
        }
    };

    private void registerAppReceiver(BroadcastReceiver receiver, String action)
    {
        final IntentFilter filter = new IntentFilter(action);
        // On API 33+ the in-app receivers are registered as not exported, so only this package can
        // reach them; before that the app's signature permission guards them.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        else
            registerReceiver(receiver, filter, getPackageName() + BaseActivity.RECEIVER_PERMISSION, null);
    }

    /**
     * Strips whitespace and dashes from both ends repeatedly: "- - artist - song -" becomes
     * "artist - song", and an input of only dashes becomes "". If an exception occurs, the input
     * is returned unchanged.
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

    /**
     * The one id used by startForeground, notify and cancel, so all of them act on the same
     * notification.
     */
    private final static int NOTIFICATION_ID = 20061982;

    public NotificationManagerCompat notificationManager;
    /**
     * Notification actions keyed by the intent action each one sends, built once in onCreate.
     */
    public HashMap<String, NotificationCompat.Action> actions;
    public MediaMetadataCompat.Builder metadataBuilder;
    public PlaybackStateCompat.Builder playbackStateBuilder;
    /**
     * Last snapshot published to the session, compared by updateMediaMetadata to skip unchanged
     * updates.
     */
    public MediaInfo lastMediaInfo;
    public MediaSessionCompat mediaSession;

    public AudioManager audioManager;
    public WifiManager.WifiLock wifiLock;

    public PowerManager.WakeLock wakeLock;
    /**
     * Runs SessionKeepAliveTask every 3 minutes while a player or a sleep timer exists.
     */
    public Timer keepAliveTimer;
    /**
     * Loading-progress countdown from startLoading, stopped by cancelConnectTimer.
     */
    public CountDownTimer loadingTimer;
    /**
     * Delayed-start countdown created when a held-back player becomes ready.
     */
    public CountDownTimer footballTimer;
    public CountDownTimer sleepTimer;
    /**
     * Runs the alarm volume ramp; stopPlayback and onDestroy cancel it.
     */
    public Timer volumeTimer;

    /**
     * Shared HTTP source factory whose default headers startPlayback replaces before each stream.
     */
    public DefaultHttpDataSource.Factory dataSourceFactory;
    public AudioAttributes audioAttributes;

    public ArtworkSearch coverSearcher;
    public Target artworkCallback;

    public ExoPlayer player;

    /**
     * Countdown length given to FootballModeTimer when the held-back player becomes ready.
     */
    public long footballDelayMs = 0L;
    /**
     * Remaining football time in ms, read by getStatusText for the countdown text.
     */
    public long remainingMs = 0L;
    /**
     * While true, new players are built with playWhenReady false; cancelFootballTimer clears it.
     */
    public boolean footballModePending = false;

    public String bitrateText = "";
    public String frequencyText = "";

    public Station currentStation = null;
    /**
     * Holds one of the "Reproductor.Estado.*" strings; it is empty until onCreate sets the initial
     * state.
     */
    public String playerState = "";

    /**
     * Cleaned title from onMetadata, or the generic playing text after a fallback; empty for a
     * freshly set station.
     */
    public String streamTitle = "";

    public Bitmap logoBitmap = null;
    /**
     * Cover found for streamTitle, shown instead of the logo only while playing with metadata
     * display on.
     */
    public Bitmap searchedCover = null;
    /**
     * Artwork URI for the session; starts as the station logo URL and is replaced or nulled by
     * cover searches.
     */
    public String coverUrl = null;

    public String errorMessage = "";
    /**
     * True only when buffering interrupted playback; it hides the connection-attempt prefix.
     */
    public Boolean playedBeforeBuffering = false;
    /**
     * Retries used in the current connection run; handlePlaybackError allows four, and user
     * actions and successful starts reset it.
     */
    public int retryCount = 0;
    /**
     * Loading percentage shown when non-zero; every setPlayerState and startLoading zeroes it.
     */
    public int bufferPercent = 0;
    public int loadingSecondsLeft = 0;

    /**
     * True from an alarm start until its first successful playback or a repeated request for the
     * same station.
     */
    public boolean alarmActive = false;

    /**
     * Starting volume for VolumeRampTask, read from the current music volume when the ramp begins.
     */
    public int rampVolume = 1;

    /**
     * One channel per build flavor, created in onCreate and used for every notification built
     * here.
     */
    public final String notificationChannelId = "IdCanalNotificacion_" + AppConfig.getFlavor();
    /**
     * Last state sent to the session; it starts at 0 so the first real state is always published.
     */
    public int lastPlaybackState = 0;

    /**
     * Station code and text of the last posted notification, used to drop repeated loading and
     * football updates.
     */
    public String lastStationId = "";
    public String lastNotificationText = "";
    /**
     * True between Picasso's onPrepareLoad and onBitmapLoaded; a failed load leaves it true so
     * startStream retries.
     */
    public boolean coverLoading = false;

    public final BluetoothStateReceiver bluetoothReceiver = new BluetoothStateReceiver();
    public final HeadsetPlugReceiver headsetReceiver = new HeadsetPlugReceiver();

    /**
     * False until the first wired headset broadcast, so that initial report cannot stop playback.
     */
    public boolean headsetPlugged = false;

    /**
     * Binder handed to bound clients; its service field gives them direct access to this service's
     * public members.
     */
    public final class LocalBinder extends Binder
    {
        public final PlayerService service = PlayerService.this;
    }

    /**
     * Value snapshot of the session metadata; updateMediaMetadata compares snapshots with equals
     * to avoid republishing.
     */
    public static final class MediaInfo
    {
        public String artist = null;
        public String title = null;
        public String album = null;
        public String artUri = null;
        public Bitmap art = null;

        public MediaInfo()
        {
        }

        public MediaInfo(String artist, String title, String album, String artUri, Bitmap art)
        {
            this.artist = artist;
            this.title = title;
            this.album = album;
            this.artUri = artUri;
            this.art = art;
        }

        @Override
        public final boolean equals(Object obj)
        {
            if(obj == null)
                return false;

            if(MediaInfo.class != obj.getClass())
                return false;

            MediaInfo mediaInfo = (MediaInfo) obj;

            boolean sameArtist = this.artist == null ? mediaInfo.artist == null : (mediaInfo.artist != null && this.artist.equals(mediaInfo.artist));
            if(!sameArtist)
                return false;

            boolean sameTitle = this.title == null ? mediaInfo.title == null : (mediaInfo.title != null && this.title.equals(mediaInfo.title));
            if(!sameTitle)
                return false;

            boolean sameAlbum = this.album == null ? mediaInfo.album == null : (mediaInfo.album != null && this.album.equals(mediaInfo.album));
            if(!sameAlbum)
                return false;

            boolean sameArtUri = this.artUri == null ? mediaInfo.artUri == null : (mediaInfo.artUri != null && this.artUri.equals(mediaInfo.artUri));
            if(!sameArtUri)
                return false;

            // Bitmap does not override equals, so art matches only when both refer to the same
            // Bitmap object.
            boolean sameArtwork = this.art == null ? mediaInfo.art == null : (mediaInfo.art != null && this.art.equals(mediaInfo.art));
            return sameArtwork;
        }
    }
}
