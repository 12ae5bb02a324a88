package app.core;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class WifiScanner2 {
    private WifiManager wifiManager;
    private Context context = null;

    public WifiScanner2(Context ctx) {
        this.wifiManager = (WifiManager) ctx.getSystemService(strings[14]);
        this.context = ctx;
    }

    private List<WifiNetwork> collectScans(JSONArray array) throws JSONException {
        LogFacade.logVerbose(strings[9], strings[8]);
        if (!isWifiEnabled()) {
            return null;
        }

        WifiNetwork current = null;
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo != null) {
            String BSSID = wifiInfo.getBSSID();
            int RSSI = wifiInfo.getRssi();
            String SSID = wifiInfo.getSSID();
            current = new WifiNetwork(this, BSSID, RSSI, SSID);
            LogFacade.logVerbose(strings[9], strings[4] + current.toString());
        }

        List<WifiNetwork> networks = new ArrayList();
        if (current != null) {
            JSONObject currentJson = current.toJson();
            currentJson.put(strings[0], strings[7]);
            array.put(currentJson);
        }

        int count;
        String SSID;

        List scanResults = null;
        if (Build.VERSION.SDK_INT < 23) {
            scanResults = wifiManager.getScanResults();
        } else {
            if (context != null && PermissionUtils.hasPermission(context, strings[3])) {
                scanResults = wifiManager.getScanResults();
            }
        }


        if (scanResults != null && scanResults.size() > 0) {
            count = -200;
            WifiNetwork maxSignal = null;


            for (Object o : scanResults) {
                ScanResult sR = (ScanResult) o;
                WifiNetwork network = new WifiNetwork(this, sR);
                LogFacade.logVerbose(strings[9], strings[5] + network.toString());
                if (current == null) {
                    LogFacade.logVerbose(strings[9], strings[6]);
                } else if (current.equals(network)) {
                    LogFacade.logVerbose(strings[9], strings[1]);
                } else {
                    networks.add(network);
                    SSID = network.ssid;
                    if (!SSID.equals(current.ssid)) {
                        int level = network.level;
                        if (level > count) {
                            count = level;
                            maxSignal = network;
                        }
                    }
                }
            }

            Collections.sort(networks);
            count = DEFAULT_SIZE;
            if (maxSignal != null) {
                JSONObject maxJson = maxSignal.toJson();
                maxJson.put(strings[0], strings[2]);
                array.put(maxJson);
                networks.remove(maxSignal);
                count -= 1;
            }

            if (current != null) {
                networks.remove(current);
                count -= 1;
            }

            if (networks.size() > count) {
                List<WifiNetwork> sub = networks.subList(0, count);
                networks = new ArrayList();
                networks.addAll(sub);
            }
        }

        return networks;
    }

    public final boolean isWifiEnabled() {
        try {
            return wifiManager.isWifiEnabled();
        } catch (Exception ex) {
            LogFacade.logErrorWithThrowable(strings[9], strings[13], ex);
            return false;
        }
    }

    public final JSONArray scanToJson() {
        JSONArray array = new JSONArray();

        try {
            List<WifiNetwork> networks = this.collectScans(array);
            int count = networks == null ? 0 : networks.size();
            LogFacade.logVerbose(strings[9], strings[12] + count);
            if (networks != null) {
                Iterator iterator = networks.iterator();

                while (iterator.hasNext()) {
                    WifiNetwork wifiNetwork = (WifiNetwork) iterator.next();
                    array.put(wifiNetwork.toJson());
                }
            }
        } catch (Throwable t) {
            LogFacade.logError(strings[9], strings[10] + t.getMessage());
        }

        LogFacade.logVerbose(strings[9], strings[11] + array.toString());
        return array;
    }


    private static final int DEFAULT_SIZE = 10;

    private static final String[] strings;

    // Decodes the XOR-obfuscated string table.
    static {
        String[] decoded = new String[15];
        int slot = 0;
        String buffer = "";
        int index = -1;
        outer:
        while (true) {
            char[] characters = buffer.toCharArray();
            int length = characters.length;
            int control = 0;
            int m = length <= 1 ? 0 : 1;
            while (true) {
                if (m != 0) {
                    if (length <= control) {
                        String value = new String(characters).intern();
                        switch (index) {
                            case 0:
                                decoded[slot] = value;
                                slot = 2;
                                buffer = "";
                                index = 1;
                                continue outer;
                            case 1:
                                decoded[slot] = value;
                                slot = 3;
                                buffer = "";
                                index = 2;
                                continue outer;
                            case 2:
                                decoded[slot] = value;
                                slot = 4;
                                buffer = "";
                                index = 3;
                                continue outer;
                            case 3:
                                decoded[slot] = value;
                                slot = 5;
                                buffer = "";
                                index = 4;
                                continue outer;
                            case 4:
                                decoded[slot] = value;
                                slot = 6;
                                buffer = "";
                                index = 5;
                                continue outer;
                            case 5:
                                decoded[slot] = value;
                                slot = 7;
                                buffer = "";
                                index = 6;
                                continue outer;
                            case 6:
                                decoded[slot] = value;
                                slot = 8;
                                buffer = "";
                                index = 7;
                                continue outer;
                            case 7:
                                decoded[slot] = value;
                                slot = 9;
                                buffer = "";
                                index = 8;
                                continue outer;
                            case 8:
                                decoded[slot] = value;
                                slot = 10;
                                buffer = "";
                                index = 9;
                                continue outer;
                            case 9:
                                decoded[slot] = value;
                                slot = 11;
                                buffer = "";
                                index = 10;
                                continue outer;
                            case 10:
                                decoded[slot] = value;
                                slot = 12;
                                buffer = "";
                                index = 11;
                                continue outer;
                            case 11:
                                decoded[slot] = value;
                                slot = 13;
                                buffer = "";
                                index = 12;
                                continue outer;
                            case 12:
                                decoded[slot] = value;
                                slot = 14;
                                buffer = "";
                                index = 13;
                                continue outer;
                            case 13:
                                decoded[slot] = value;
                                strings = decoded;
                                break outer;
                            default:
                                decoded[slot] = value;
                                slot = 1;
                                buffer = "";
                                index = 0;
                                continue outer;
                        }
                    }
                    m = 0;
                } else {
                    int c = characters[control];
                    int key;
                    switch (control % 5) {
                        case 0:
                            key = '-';
                            break;
                        case 1:
                            key = '$';
                            break;
                        case 2:
                            key = 6;
                            break;
                        case 3:
                            key = 'R';
                            break;
                        default:
                            key = '9';
                            break;
                    }
                    characters[control] = (char) (c ^ key);
                    ++control;
                    m = 1;
                }
            }
        }
    }
}
