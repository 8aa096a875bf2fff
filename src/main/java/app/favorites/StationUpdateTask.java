package app.favorites;

import android.content.Context;
import android.content.Intent;

import org.apache.commons.text.WordUtils;

import app.settings.AppSettings;
import app.util.FileStore;
import app.analytics.Analytics;
import model.Station;
import model.StationList;
import support.AppConfig;
import android.preference.PreferenceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.Callable;

import brivorio.miradiobr.R;

/**
 * Tarea que actualiza las emisoras desde internet.
 * Si la actualización falla mantiene la copia anterior.
 */
public final class StationUpdateTask implements Callable
{
   public final FavoritesManager manager;
   public final Context context;


   /**
    * Holds the repository whose updatingStations flag marks the run, and the context used for
    * files, resources and broadcasts.
    */
   public StationUpdateTask(FavoritesManager manager, Context context)
   {
      this.manager = manager;
      this.context = context;
   }


   @Override
   public Object call()
   {
      FavoritesManager m = manager;
      Context c = context;

      // The flag stays true from here until the last broadcast has been sent, so other code can
      // tell that an update is in progress.
      m.updatingStations = true;
      c.sendBroadcast(new Intent("ActivityPrincipal.MostrarDialogo.ActualizandoEmisoras").setPackage(c.getPackageName()).putExtra("App_Flavor", AppConfig.getFlavor()));

      // Starts with the failure message, so any path that does not reach the final save reports
      // that the update could not be done.
      String msj = c.getResources().getString(R.string.msjImposibleActualizar);
      boolean ok = false;

      // Solo se descargan las emisoras cuando no hay que omitir la actualización.
      if (!FavoritesManager.deleteOldCacheFiles(c))
      {
         // Download, parsing and saving all share this catch: a failure at any step leaves the
         // message as the failure text and the timestamp unchanged.
         try
         {
            // Obtiene el archivo XML con las emisoras destacadas.
            if (FileStore.downloadFile(c, AppConfig.getFeaturedUrl(c), "tmp_destacadas.xml"))
            {
               // Obtiene el archivo XML con las emisoras locales.
               if (AppConfig.isIeFlavor()) // para flavor sin las emisoras locales
               {
                  // Flavors without local stations need only the highlighted file for the update
                  // to count as successful.
                  ok = true;
               }
               else
               {
                  if (FileStore.downloadFile(c, AppConfig.getLocalesUrl(c), "tmp_locales.xml"))
                  {
                     ok = true;
                  }
               }

               // ok is true only when every required download succeeded. Otherwise nothing is
               // parsed or saved and the files from the last update stay in use.
               if (ok)
               {
                  // Archivos XML de emisoras destacadas y locales.
                  File aTmpDestacadas = new File(c.getFilesDir() + "/Emisoras/" + "tmp_destacadas.xml");
                  // This path is built even when local stations are skipped. In that case the file
                  // may not exist and the delete below just returns false.
                  File aTmpLocales    = new File(c.getFilesDir() + "/Emisoras/" + "tmp_locales.xml");

                  // Obtiene las emisoras destacadas y locales de los archivos XML.
                  StationList destacadas = FileStore.parseStations(FileStore.parseXmlFile(aTmpDestacadas.getAbsoluteFile().toString()).getElementsByTagName("Emisora"), WordUtils.capitalize(c.getResources().getString(R.string.msjDestacadas), '.', ',', ' ', '/', '\u00BF', '\u00A1', '-', '('), false);
                  ArrayList<Station> locales = new ArrayList<>();

                  if (AppConfig.isIeFlavor() == false)
                  {
                     locales = FileStore.parseGroups(FileStore.parseXmlFile(aTmpLocales.getAbsoluteFile().toString()));
                  }

                  // The temporary files are removed once they are parsed, before the saved copies
                  // are overwritten.
                  aTmpDestacadas.delete();
                  aTmpLocales.delete();

                  // Guarda las emisoras en archivos XML.
                  FileStore.save(c, destacadas, "destacadas.xml");

                  if (AppConfig.isIeFlavor() == false)
                  {
                     FileStore.saveLocalStations(c, locales);
                  }

                  // The success message is set only after both saves have returned.
                  msj = c.getResources().getString(R.string.msjEmisorasActualizas);

                  // Actualiza el momento de la última actualización de emisoras.
                  long ultimaActualizacion = AppSettings.getInstance().lastUpdateTime = Calendar.getInstance().getTimeInMillis();
                  // The same timestamp goes into the in-memory settings and the stored
                  // preferences, so both stay in step.
                  PreferenceManager.getDefaultSharedPreferences(c).edit().putLong("UltActualizacion", ultimaActualizacion).apply();
               }
            }
         }
         catch (Exception e)
         {
            Analytics.getInstance(c).logException(e);
            msj = c.getResources().getString(R.string.msjImposibleActualizar);
         }
      }

      // Carga en memoria las emisoras guardadas en los archivos locales.
      FavoritesManager repositorio = FavoritesManager.getInstance();
      // This reload runs whether the update succeeded, failed or was skipped, so memory always
      // matches the files on disk, new or old.
      StationList destacadasCache = FileStore.loadFeaturedStations(c);
      repositorio.highlighted.clear();
      repositorio.highlighted.addAll(destacadasCache);
      FavoritesManager.getInstance().setGroups(FileStore.loadLocalGroups(c));
      StationList favoritasCache = FileStore.loadFavoriteStations(c);
      repositorio.favorites.clear();
      repositorio.favorites.addAll(favoritasCache);
      // Runs after favorites are reloaded, because it works on the list that was just refilled.
      FavoritesManager.getInstance().syncFavorites(c);
      FavoritesManager.getInstance().rebuildVisibleList();

      // Envía un aviso de que ha terminado el proceso de actualizar las emisoras.
      Intent finishedIntent = new Intent("Activity.FinProceso.Actualizar.Emisoras");
      finishedIntent.setPackage(c.getPackageName());
      finishedIntent.putExtra("String_Extra", msj);
      finishedIntent.putExtra("App_Flavor", AppConfig.getFlavor());
      c.sendBroadcast(finishedIntent);

      // Envía un aviso de que ha terminado el proceso, para que inicialice las pestañas mostrando todas las emisoras al igual que cuando se muestra la pantalla después del Splash.
      c.sendBroadcast(new Intent("Activity.Inicializar.Paginas").setPackage(c.getPackageName()).putExtra("App_Flavor", AppConfig.getFlavor()));
      // Cleared only after both broadcasts have been sent.
      m.updatingStations = false;

      return true;
   }
}
