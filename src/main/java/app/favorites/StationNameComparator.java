/*
 * Orders two stations alphabetically by their name field, ignoring letter case.
 */
package app.favorites;

import java.util.Comparator;

import model.Station;

public final class StationNameComparator implements Comparator
{
   @Override
   public int compare(Object objeto1, Object objeto2)
   {
      // Both arguments must be Station objects, or these casts throw ClassCastException.
      Station e1 = (Station)objeto1;
      Station e2 = (Station)objeto2;

      return e1.name.compareToIgnoreCase(e2.name);
   }
}
