package app.favorites;

import android.content.Context;
import android.content.Intent;

import storage.FileStore;
import model.StationList;
import config.AppConfig;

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
   public final StationRepository manager;
   public final Context context;


   public LocalStationLoadTask(StationRepository manager, Context context)
   {
      this.manager = manager;
      this.context = context;
   }


   @Override
   public Object call()
   {
      StationRepository m = manager;
      Context c = context;

      // Set at the start and cleared only after the broadcasts have been sent. It is true only
      // while this load is running.
      m.stationsLoaded = true;
      StationRepository repositorio = StationRepository.getInstance();
      StationList destacadasCache = FileStore.loadHighlightedStations(c);
      repositorio.highlightedStations.clear();
      repositorio.highlightedStations.addAll(destacadasCache);
      // Groups are loaded after the highlighted list and before favorites, the same order the
      // update task uses.
      StationRepository.getInstance().setGroups(FileStore.loadGroups(c));
      StationRepository repositorioFavoritas = StationRepository.getInstance();
      StationList favoritasCache = FileStore.loadFavoriteStations(c);
      repositorioFavoritas.favoriteStations.clear();
      repositorioFavoritas.favoriteStations.addAll(favoritasCache);
      // Runs after favorites are refilled, because it works on that list.
      StationRepository.getInstance().syncFavorites(c);
      StationRepository.getInstance().rebuildVisibleList();

      Intent aEtiqueta2 = new Intent("Activity.FinProceso.Cargar.Emisoras.Local");
      aEtiqueta2.setPackage(c.getPackageName());
      // Always "OK": only cached files are read here, and nothing in this method sets a failure
      // message.
      aEtiqueta2.putExtra("String_Extra", "OK");
      aEtiqueta2.putExtra("App_Flavor", AppConfig.getFlavor());
      c.sendBroadcast(aEtiqueta2);

      // Envía un aviso de que ha terminado el proceso, para que inicialice las pestañas mostrando todas las emisoras al igual que cuando se muestra la pantalla después del Splash.
      c.sendBroadcast(new Intent("Activity.Inicializar.Paginas").setPackage(c.getPackageName()).putExtra("App_Flavor", AppConfig.getFlavor()));
      m.stationsLoaded = false;

      return true;
   }
}
