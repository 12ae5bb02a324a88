/*
 * Reads and writes string, int, boolean and long preferences through the remote service when
 * ServiceChecker reports it available, and through SharedPrefsHelper otherwise. Each getter starts
 * from the caller's default. On a RemoteException a getter logs a warning and returns that
 * default, while a NullPointerException, such as one from a null remote reference, makes it read
 * the local store instead. Setters split the same way: a remote failure drops the write, and a
 * null pointer writes locally. Log tag and messages come from the tags array, filled once by the
 * static initializer.
 */
package app.core;

import android.content.Context;
import android.os.RemoteException;

public class PrefsProxy {
    public static String getString(Context context, String key, String defaultValue) {
        // Returned unchanged when the remote call throws RemoteException, because that catch never
        // reassigns it.
        String value = defaultValue;

        try {
            if (ServiceChecker.getDefault().isAvailable(context))
                value = ActionConstants.remote.getString(key, defaultValue);
            else
                value = SharedPrefsHelper.getString(context, key, defaultValue);
        } catch (RemoteException e) {
            // Uses tags[2] as the tag and tags[1] as the message; local storage is not consulted
            // on this path.
            LogFacade.logWarning(tags[2], tags[1]);
        } catch (NullPointerException e) {
            LogFacade.logVerbose(tags[2], tags[0]);
            // Reads locally so that a failing remote path still yields the stored value.
            value = SharedPrefsHelper.getString(context, key, defaultValue);
        }

        return value;
    }

    public static void putString(Context context, String key, String value) {
        try {
            // The condition is the negation of the getters' check: the write goes local when the
            // service is unavailable and remote otherwise.
            if (!ServiceChecker.getDefault().isAvailable(context))
                SharedPrefsHelper.putString(context, key, value);
            else
                ActionConstants.remote.putString(key, value);
        } catch (RemoteException e) {
            // The value is lost on this path, since nothing is written locally.
            LogFacade.logWarning(tags[2], tags[1]);
        } catch (NullPointerException e) {
            LogFacade.logVerbose(tags[2], tags[0]);
            // Writes locally so the value is not dropped.
            SharedPrefsHelper.putString(context, key, value);
        }
    }

    /**
     * Same remote-then-local pattern as getString, applied to int values.
     */
    public static int getInt(Context context, String key, int defaultValue) {
        int value = defaultValue;

        try {
            if (ServiceChecker.getDefault().isAvailable(context))
                value = ActionConstants.remote.getInt(key, defaultValue);
            else
                value = SharedPrefsHelper.getInt(context, key, defaultValue);
        } catch (RemoteException e) {
            LogFacade.logWarning(tags[2], tags[1]);
        } catch (NullPointerException e) {
            LogFacade.logVerbose(tags[2], tags[0]);
            value = SharedPrefsHelper.getInt(context, key, defaultValue);
        }

        return value;
    }

    public static void putInt(Context context, String key, int value) {
        try {
            if (!ServiceChecker.getDefault().isAvailable(context))
                SharedPrefsHelper.putInt(context, key, value);
            else
                ActionConstants.remote.putInt(key, value);
        } catch (RemoteException e) {
            LogFacade.logWarning(tags[2], tags[1]);
        } catch (NullPointerException e) {
            LogFacade.logVerbose(tags[2], tags[0]);
            SharedPrefsHelper.putInt(context, key, value);
        }
    }

    /**
     * Same pattern for boolean values.
     */
    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        boolean value = defaultValue;

        try {
            if (ServiceChecker.getDefault().isAvailable(context))
                value = ActionConstants.remote.getBoolean(key, defaultValue);
            else
                value = SharedPrefsHelper.getBoolean(context, key, defaultValue);
        } catch (RemoteException e) {
            LogFacade.logWarning(tags[2], tags[1]);
        } catch (NullPointerException e) {
            LogFacade.logVerbose(tags[2], tags[0]);
            value = SharedPrefsHelper.getBoolean(context, key, defaultValue);
        }

        return value;
    }

    public static void putBoolean(Context context, String key, boolean value) {
        try {
            if (!ServiceChecker.getDefault().isAvailable(context))
                SharedPrefsHelper.putBoolean(context, key, value);
            else
                ActionConstants.remote.putBoolean(key, value);
        } catch (RemoteException e) {
            LogFacade.logWarning(tags[2], tags[1]);
        } catch (NullPointerException e) {
            LogFacade.logVerbose(tags[2], tags[0]);
            SharedPrefsHelper.putBoolean(context, key, value);
        }
    }

    /**
     * Same pattern for long values.
     */
    public static long getLong(Context context, String key, long defaultValue) {
        long value = defaultValue;

        try {
            if (ServiceChecker.getDefault().isAvailable(context))
                value = ActionConstants.remote.getLong(key, defaultValue);
            else
                value = SharedPrefsHelper.getLong(context, key, defaultValue);
        } catch (RemoteException e) {
            LogFacade.logWarning(tags[2], tags[1]);
        } catch (NullPointerException e) {
            LogFacade.logVerbose(tags[2], tags[0]);
            value = SharedPrefsHelper.getLong(context, key, defaultValue);
        }

        return value;
    }

    public static void putLong(Context context, String key, long value) {
        try {
            if (!ServiceChecker.getDefault().isAvailable(context))
                SharedPrefsHelper.putLong(context, key, value);
            else
                ActionConstants.remote.putLong(key, value);
        } catch (RemoteException e) {
            LogFacade.logWarning(tags[2], tags[1]);
        } catch (NullPointerException e) {
            LogFacade.logVerbose(tags[2], tags[0]);
            SharedPrefsHelper.putLong(context, key, value);
        }
    }
    /**
     * Index 0 holds the verbose message for the null-pointer fallback, 1 the warning message for
     * remote failures, and 2 the tag both use; it is assigned once, at the end of the static
     * block.
     */
    private static final String[] tags;
    // XOR-decodes the log tag and messages
    static {
        // Slots fill in the order 0, 1, 2. Step starts at -1, so the default case stores into
        // index 0 and moves to index 1 with step 0. Case 0 then stores into 1 and moves to index 2
        // with step 1. Case 1 stores into 2 and publishes the array.
        String[] decoded = new String[3];
        int index = 0;
        String encoded = "";
        int step = -1;
        outer: while (true) {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int ready;
            if (length <= 1) {
                ready = 0;
            } else {
                ready = 1;
            }
            // Alternates on ready: when set, it checks whether every character is done and, if so,
            // stores the result; when clear, it transforms the character at pos and advances.
            while (true) {
                if (ready != 0) {
                    if (length <= pos) {
                        // intern returns the pooled canonical instance for this text.
                        String value = new String(chars).intern();
                        switch (step) {
                            case 0:
                                decoded[index] = value;
                                index = 2;
                                encoded = "";
                                step = 1;
                                continue outer;
                            case 1:
                                decoded[index] = value;
                                tags = decoded;
                                break outer;
                            default:
                                decoded[index] = value;
                                index = 1;
                                encoded = "";
                                step = 0;
                                continue outer;
                        }
                    }
                    ready = 0;
                } else {
                    char c = chars[pos];
                    int key;
                    // The key repeats every five positions, so position 5 uses the same key as
                    // position 0; applying XOR with the same key again restores the input
                    // character.
                    switch (pos % 5) {
                        case 0:
                            key = 10;
                            break;
                        case 1:
                            key = 112;
                            break;
                        case 2:
                            key = 34;
                            break;
                        case 3:
                            key = 45;
                            break;
                        default:
                            key = 53;
                            break;
                    }
                    chars[pos] = (char) (c ^ key);
                    pos++;
                    ready = 1;
                }
            }
        }
    }
}
