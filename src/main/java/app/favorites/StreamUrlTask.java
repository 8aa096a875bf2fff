package app.favorites;

import android.content.Context;
import android.content.Intent;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Locale;
import java.util.concurrent.Callable;

import javax.net.ssl.HttpsURLConnection;

import support.AppConfig;
import support.HttpConfig;

/**
 * Tarea que hace las peticiones GET para obtener la url del stream de un archivo m3u o pls.
 */
public final class StreamUrlTask implements Callable
{
   public final FavoritesManager manager;
   public final Context context;
   public final String url;


   public StreamUrlTask(FavoritesManager manager, Context context, String url)
   {
      this.manager = manager;
      this.context = context;
      this.url = url;
   }


   @Override
   public Object call()
   {
      Context c = context;
      String u = url;

      // The lowercased copy is used only to detect the extension. The request below uses the
      // original url.
      u = u.toLowerCase(Locale.US);

      // Se compueba si la url tiene parámetros para quitarlos si los tuviera y luego poder comprobar su terminación.
      if (u.contains("?"))
      {
         // For example, ".../radio.pls?id=3" becomes ".../radio.pls", so the endsWith checks can
         // match.
         u = u.substring(0, u.indexOf("?"));
      }

      // Stays empty for any other ending. No line is then read, and an empty url is sent.
      String extension = "";

      if (u.endsWith("m3u"))
      {
         extension = "m3u";
      }

      if (u.endsWith("pls"))
      {
         extension = "pls";
      }

      // La nueva url que se generará con la url del stream indicada en el archivo m3u o pls.
      String nuevurl = "";
      String linea;

      try
      {
         // Petición GET con la url original.
         u = this.url.replace("http://", "https://");
         URL url = new URL(u);
         HttpsURLConnection conexion = (HttpsURLConnection)url.openConnection();
         conexion.setRequestProperty("User-Agent", HttpConfig.userAgent);

         if (conexion.getResponseCode() == 200)
         {
            // Lectura del archivo m3u o pls.
            BufferedReader rd = new BufferedReader(new InputStreamReader(conexion.getInputStream()));

            while ((linea = rd.readLine()) != null)
            {
               if (extension.equals("pls"))
               {
                  if (linea.trim().toUpperCase(Locale.US).startsWith("FILE1="))
                  {
                     // 6 is the length of "FILE1=", so only the stream url after it is kept. The
                     // prefix check above ignores case.
                     nuevurl = linea.trim().substring(6);
                     break;
                  }
               }

               if (extension.equals("m3u"))
               {
                  // The first line that does not start with "#" is taken as the stream url.
                  if (!linea.trim().startsWith("#"))
                  {
                     nuevurl = linea.trim();
                     break;
                  }
               }
            }
            rd.close();
         }

         conexion.disconnect();
      }
      catch (Exception e)
      {
         // On any failure nuevurl keeps its last value, empty if nothing was read, and the
         // broadcast below still goes out.
         e.printStackTrace();
      }

      // Devuelve un mensaje al servicio para que siga el proceso de reproducir.
      Intent aIntent = new Intent("Servicio.Url.Obtenida.Desde.Lista.Multimedia");
      // Always sent, so the service can continue or handle an empty url.
      aIntent.setPackage(c.getPackageName());
      aIntent.putExtra("String_Extra", nuevurl);
      aIntent.putExtra("App_Flavor", AppConfig.getFlavor());
      c.sendBroadcast(aIntent);

      return true;
   }
}
