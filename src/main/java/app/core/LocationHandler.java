/*
 * Runs on a given looper and manages one location request for a callback: message 1002 registers
 * for updates and arms a timeout, and message 1001 logs a warning and stops the callback. A
 * failure during registration also logs a warning and stops. Warning texts come from a table
 * decoded once when the class loads.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class LocationHandler extends Handler
{

    private static final String LOG_STRINGS[];
    final LocationCallback listener;

    public LocationHandler(LocationCallback locationcallback, Looper looper)
    {
        super(looper);
        listener = locationcallback;
    }

    @Override
    public final void handleMessage(Message message)
    {
        switch (message.what)
        {
        case 1001:
            LogFacade.logWarning(LOG_STRINGS[3], LOG_STRINGS[1]);
            listener.stop();
            return;

        case 1002:
            try
            {
                // Updates come at most every 2000 ms with no minimum distance; 1001 is then queued
                // 30000 ms ahead, so stop runs after 30 s unless that pending message is removed
                // first.
                listener.locationManager.requestLocationUpdates(listener.provider, 2000L, 0.0F, listener.locationListener);
                listener.handler.sendEmptyMessageDelayed(1001, 30000L);
                return;
            }
            catch (SecurityException securityexception)
            {
                LogFacade.logWarning(LOG_STRINGS[3], LOG_STRINGS[0]);
                listener.stop();
                return;
            }
            catch (Exception exception)
            {
                LogFacade.logWarning(LOG_STRINGS[3], LOG_STRINGS[2]);
                listener.stop();
                return;
            }

        default:
            return;
        }
    }

    /**
     * Each char is XORed with the key at its index mod 5, so index 7 uses 7 % 5 = 2, key 115; each
     * decoded entry is interned.
     */
    static 
    {
        // each entry is unmasked with a repeating five-step XOR key
        String encoded[] = { "", "", "", "" };
        String decoded[] = new String[4];
        for (int index = 0; index < encoded.length; index++)
        {
            char chars[] = encoded[index].toCharArray();
            int pos = 0;
            do
            {
                int key;
                switch (pos % 5)
                {
                case 0:
                    key = 17;
                    break;

                case 1:
                    key = 11;
                    break;

                case 2:
                    key = 115;
                    break;

                case 3:
                    key = 45;
                    break;

                default:
                    key = 35;
                    break;
                }
                chars[pos] = (char)(chars[pos] ^ key);
                pos++;
            } while (pos < chars.length);
            decoded[index] = new String(chars).intern();
        }

        LOG_STRINGS = decoded;
    }
}
