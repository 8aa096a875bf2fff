/*
 * Loads remote images into ImageViews with rounded corners and a logo placeholder that follows the
 * light or dark theme. Each call picks one of two Picasso instances based on the user's
 * save-images setting. A single instance, created lazily by getInstance, owns one LruCache that
 * both loaders are built on, so both paths share the same memory cache. The disk path first asks
 * for the image offline and downloads it only when that fails, so the OkHttp downloader can keep
 * it in a cache under the app's files directory. The memory path never stores responses on disk,
 * and RoundedTransformation clips the bitmap for every request.
 */
package app.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;

import java.io.File;

import app.auth.ThemePalette;
import app.settings.AppSettings;
import brivorio.miradiobr.R;

/**
 * ImageLoaderManager
 * <p>
 * Administrador responsable de la carga, transformación, caché y aplicación de imágenes remotas y locales.
 * Aplica patrón Singleton para mantener una sola instancia en toda la app.
 *
 * - Utiliza un caché de memoria compartido y almacenamiento local.
 * - Aplica transformaciones visuales como esquinas redondeadas.
 * - Utiliza imágenes placeholder según el tema visual (claro/oscuro).
 */
public final class ImageLoaderManager {

    /**
     * Assigned first in the constructor, because the inner loader classes read it while they build
     * their Picasso instances; moving that assignment later would hand them a null cache.
     */
    public final LruCache memoryCache;
    public final Context context;
    public final MemoryLoader memoryLoaderHolder;
    public final DiskLoader diskLoaderHolder;

    // Instancia del singleton
    public static ImageLoaderManager instance;

    /**
     * Renderiza un imagen en un ImageView dado.
     *
     * @param url    Url de la imagen.
     * @param target ImageView en donde se renderiza la imagen.
     * @param radius Radio para redondear la imagen.
     */
    public final void loadImage(String url, ImageView target, int radius) {
        // Read on every call, so a change to the setting applies to the next load without
        // rebuilding either loader.
        boolean saveImages = AppSettings.getInstance().isSaveImages(context);
        // The white logo is the default and stays for dark themes; light themes switch to the
        // black one below.
        int logoRes = R.drawable.ic_imagen_logo_mb_250x250_blanco;
        if (saveImages) {
            //Obtener imagen usando el almacenamiento en disco
            RequestCreator request = diskLoaderHolder.loader.load(url);
            // OFFLINE makes this first attempt come only from cache, so an image that is already
            // stored shows without a network request.
            request.networkPolicy(NetworkPolicy.OFFLINE);
            if (!ThemePalette.isDarkTheme(context)) {
                logoRes = R.drawable.ic_imagen_logo_mb_250x250_negro;
            }
            if (logoRes == 0) {
                throw new IllegalArgumentException("Placeholder image resource invalid.");
            }
            request.placeholder(logoRes);
            request.transform(new RoundedTransformation(radius));
            final int placeholderRes = logoRes;
            // onSuccess needs no work because Picasso has already set the bitmap; the fallback
            // lives in onError.
            request.into(target, new Callback() {
                @Override
                public void onSuccess() {
                }

                // The retry drops the OFFLINE policy, so it may reach the network, and passes no
                // callback, so a second failure does not start another retry.
                @Override
                public void onError(Exception e) {
                    // Not on disk yet: the image is downloaded, and the downloader stores it.
                    diskLoaderHolder.loader.load(url)
                            .placeholder(placeholderRes)
                            .transform(new RoundedTransformation(radius))
                            .into(target);
                }
            });
        } else {
            //Obtener imagen usando solo el caché de memoria
            RequestCreator request = memoryLoaderHolder.loader.load(url);
            // Same theme rule as the disk path: white logo for dark themes, black for light ones.
            int placeholderRes;
            if (ThemePalette.isDarkTheme(context)) {
                placeholderRes = R.drawable.ic_imagen_logo_mb_250x250_blanco;
            } else {
                placeholderRes = R.drawable.ic_imagen_logo_mb_250x250_negro;
            }
            if (placeholderRes == 0) {
                throw new IllegalArgumentException("Placeholder image resource invalid.");
            }
            request.placeholder(placeholderRes);
            if (!ThemePalette.isDarkTheme(context)) {
                logoRes = R.drawable.ic_imagen_logo_mb_250x250_negro;
            }
            if (logoRes == 0) {
                throw new IllegalArgumentException("Error image resource invalid.");
            }
            // logoRes passes the same theme test as placeholderRes, so the error image is the same
            // logo as the placeholder.
            request.error(logoRes);
            // NO_STORE keeps the downloaded response out of the disk cache, so in this mode images
            // live only in the shared memory cache.
            request.networkPolicy(NetworkPolicy.NO_STORE);
            request.transform(new RoundedTransformation(radius));
            // With a null callback, nothing happens after success or failure beyond what Picasso
            // does itself.
            request.into(target, null);
        }
    }

    public ImageLoaderManager(Context context) {
        this.memoryCache = new LruCache(context);
        this.diskLoaderHolder = new DiskLoader(context);
        this.memoryLoaderHolder = new MemoryLoader(context);
        this.context = context;
    }

    /**
     * Only the context from the first call is kept; contexts passed once the instance exists are
     * ignored.
     */
    public static ImageLoaderManager getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoaderManager(context);
        }
        return instance;
    }

    /**
     * Clips a bitmap to a rounded rectangle whose corner radius is given in pixels.
     */
    public static final class RoundedTransformation implements Transformation {
        public final int radius;
        public final int diameter;

        @Override
        public final Bitmap transform(Bitmap input) {
            final int width = input.getWidth();
            final int height = input.getHeight();

            Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(output);
            final Paint paintDst = new Paint();
            paintDst.setAntiAlias(true);
            Shader shader = new BitmapShader(input, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            paintDst.setShader(shader);

            canvas.drawRoundRect(new RectF(0, 0, width - 0, height - 0),
                    radius, radius, paintDst);

            input.recycle();

            return output;
        }

        @Override
        public final String key() {
            return "RoundedTransformation" +
                    "(radius=" + radius +
                    ", margin=" + 0 +
                    ", diameter=" + diameter +
                    ", cornerType=" + "ALL" +
                    ")";
        }

        public RoundedTransformation(int radius) {
            this.radius = radius;
            // The diameter is used only in the cache key.
            diameter = radius * 2;
        }
    }

    /**
     * Picasso instance with the default downloader and the shared memory cache, used when images
     * are not saved.
     */
    public final class MemoryLoader {
        public final Picasso loader;

        public MemoryLoader(Context context) {
            Picasso.Builder builder = new Picasso.Builder(context);
            builder.memoryCache(memoryCache);
            builder.indicatorsEnabled(false);
            loader = builder.build();
        }

    }

    /**
     * Picasso instance whose OkHttp downloader caches responses in the Imagenes folder under the
     * app's files directory, sharing the same memory cache.
     */
    public final class DiskLoader {

        public final Picasso loader;

        public DiskLoader(Context context) {
            final File carpetaImagenesLocales = new File(context.getFilesDir(), "/Imagenes");
            Picasso.Builder builder = new Picasso.Builder(context);
            builder.memoryCache(memoryCache);
            builder.indicatorsEnabled(false);
            builder.downloader(new OkHttp3Downloader(carpetaImagenesLocales));
            loader = builder.build();
        }

    }

}
