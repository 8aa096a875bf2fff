package app.favorites;

import android.content.Context;
import android.content.Intent;

import app.util.FileStore;
import model.StationList;
import support.AppConfig;

import java.util.concurrent.Callable;

/**
 * Tarea que carga las emisoras desde los archivos en caché.
 * (Este proceso no descarga nuevas emisoras).
 */
public final class LocalStationLoadTask implements Callable
{
   /**
    * Holds the repository whose stationsLoaded flag is set while the cached files are read back.
    */
   public final FavoritesManager manager;
   public final Context context;


   public LocalStationLoadTask(FavoritesManager manager, Context context)
   {
      this.manager = manager;
      this.context = context;
   }


   @Override
   public Object call()
   {
      FavoritesManager m = manager;
      Context c = context;

      // Set at the start and cleared only after the broadcasts have been sent. It is true only
      // while this load is running.
      m.stationsLoaded = true;
      FavoritesManager repositorio = FavoritesManager.getInstance();
      StationList destacadasCache = FileStore.loadFeaturedStations(c);
      repositorio.highlighted.clear();
      repositorio.highlighted.addAll(destacadasCache);
      // Groups are loaded after the highlighted list and before favorites, the same order the
      // update task uses.
      FavoritesManager.getInstance().setGroups(FileStore.loadLocalGroups(c));
      StationList favoritasCache = FileStore.loadFavoriteStations(c);
      repositorio.favorites.clear();
      repositorio.favorites.addAll(favoritasCache);
      // Runs after favorites are refilled, because it works on that list.
      FavoritesManager.getInstance().syncFavorites(c);
      FavoritesManager.getInstance().rebuildVisibleList();

      Intent finishedIntent = new Intent("Activity.FinProceso.Cargar.Emisoras.Local");
      finishedIntent.setPackage(c.getPackageName());
      // Always "OK": only cached files are read here, and nothing in this method sets a failure
      // message.
      finishedIntent.putExtra("String_Extra", "OK");
      finishedIntent.putExtra("App_Flavor", AppConfig.getFlavor());
      c.sendBroadcast(finishedIntent);

      // Envía un aviso de que ha terminado el proceso, para que inicialice las pestañas mostrando todas las emisoras al igual que cuando se muestra la pantalla después del Splash.
      c.sendBroadcast(new Intent("Activity.Inicializar.Paginas").setPackage(c.getPackageName()).putExtra("App_Flavor", AppConfig.getFlavor()));
      m.stationsLoaded = false;

      return true;
   }
}
