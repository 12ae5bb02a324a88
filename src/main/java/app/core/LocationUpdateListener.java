/*
 * Turns Android location callbacks into calls on a LocationCallback, logging each event through
 * LogFacade. A fix is handed over with the callback's provider name and updates then stop; a
 * disabled provider also stops updates, and an enabled provider resumes and requests a new fix.
 * The static block fills a four-entry table: entry 0 is passed first to every LogFacade call, and
 * entries 1 to 3 prefix the location, disabled and enabled messages.
 */
package app.core;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/** Receives location update callbacks. */
final class LocationUpdateListener implements LocationListener {

  private static final String[] stringTable;
  // Decodes the log message table
  static {
    String[] table = new String[4];
    int index = 0;
    String str = "";
    int state = -1;

    decode:
    for (;;) {
      char[] string = str.toCharArray();
      int j = 0;
      // strings of at most one character skip the bounds check for the first character
      boolean checkBounds = string.length > 1;

      while (!checkBounds || string.length > j) {
        int key;
        switch (j % 5) {
        case 0:
          key = '~';
          break;
        case 1:
          key = 11;
          break;
        case 2:
          key = 'e';
          break;
        case 3:
          key = '8';
          break;
        default:
          key = 'g';
        }

        string[j] = (char) (string[j] ^ key);
        j++;
        checkBounds = true;
      }

      String decoded = new String(string).intern();

      // The states store entries in the order 0, 1, 2, 3 and leave the loop after the fourth.
      switch (state) {
      case 0:
        table[index] = decoded;
        index = 2;
        str = "";
        state = 1;
        continue;
      case 1:
        table[index] = decoded;
        index = 3;
        str = "";
        state = 2;
        continue;
      case 2:
        table[index] = decoded;
        break decode;
      default:
        table[index] = decoded;
        index = 1;
        str = "";
        state = 0;
        continue;
      }
    }
    stringTable = table;
  }


  final LocationCallback callback;

  LocationUpdateListener(LocationCallback callback) {
    this.callback = callback;
  }

  @Override
  public final void onLocationChanged(Location location) {
    LogFacade.logDebug(stringTable[0], new StringBuilder(stringTable[1]).append(location).toString());

    // A null location is only logged, but stopUpdates still runs, so each delivery ends the
    // updates either way.
    if (location != null) {
      callback.handleLocation(location, callback.providerName);
    }

    callback.stopUpdates();
  }

  @Override
  public final void onStatusChanged(String provider, int status, Bundle extras) {
    // Do nothing
  }

  @Override
  public final void onProviderEnabled(String provider) {
    LogFacade.logVerbose(stringTable[0], new StringBuilder(stringTable[3]).append(provider).toString());

    callback.resume();
    callback.requestLocation();
  }

  @Override
  public final void onProviderDisabled(String provider) {
    LogFacade.logVerbose(stringTable[0], new StringBuilder(stringTable[2]).append(provider).toString());

    callback.stopUpdates();
  }
}
