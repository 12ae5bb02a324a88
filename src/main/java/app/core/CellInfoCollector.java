/*
 * Gathers cell-tower readings from the TelephonyManager into a JSONArray of per-cell JSON objects
 * and hands the array to a JsonCacheLoader. scanCells is the entry point: it stores the loader,
 * reads the current cell location, fills the operator fields (mcc, mnc, generation, type name,
 * operator name) that makeCell stamps onto every entry, then either walks getAllCellInfo or, when
 * that list is unavailable, registers a signal-strength listener. finishScan ends the synchronous
 * paths by signalling completionCallback if set, otherwise refreshing the loader. JSON keys and
 * log texts come from the table built by the static initializer.
 */
package app.core;

import android.content.Context;
import android.os.Build.VERSION;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.CellLocation;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.NeighboringCellInfo;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CellInfoCollector {
   /**
    * Stays -1 until scanCells parses the first three digits of the network operator code; makeCell
    * copies it into each cell.
    */
   private int mcc;
   /**
    * Stays -1 unless parseMnc succeeds on the digits after the country code.
    */
   private int mnc;
   /**
    * scanCells picks one of three table entries from the network type and resets this to empty at
    * the start of each scan.
    */
   private String networkGeneration;
   private String networkTypeName;
   private String operatorName;
   /**
    * Null if getSystemService threw in the constructor; scanCells then catches the failing
    * getCellLocation call, sees a null location and ends through finishScan.
    */
   TelephonyManager telephonyManager;
   private Context context;
   /**
    * Signal value given to the serving cell by reportLegacyCells; nothing in this class assigns it
    * after the constructor, so it stays 0 unless set from elsewhere in the package.
    */
   int servingSignal;
   /**
    * Kept so stopListening can unregister the same instance that startListening registered.
    */
   private SignalStrengthListener signalListener;
   /**
    * Takes precedence over resultCallback in finishScan.
    */
   Callback completionCallback;
   /**
    * Overwritten by every scanCells call, even with null; it receives the collected array through
    * setResult.
    */
   JsonCacheLoader resultCallback;
   private static final String[] strings;


   public CellInfoCollector(Context context) {
      this.mcc = -1;
      this.mnc = -1;
      this.networkGeneration = "";
      this.networkTypeName = "";
      this.operatorName = "";
      this.telephonyManager = null;
      this.context = null;
      this.servingSignal = 0;
      this.signalListener = null;
      this.completionCallback = null;
      this.resultCallback = null;
      this.context = context;

      // A failed lookup is logged instead of thrown, leaving telephonyManager null.
      try {
         this.telephonyManager = (TelephonyManager)context.getSystemService(strings[26]);
      } catch (Exception e) {
         LogFacade.logWarningWithThrowable(strings[10], strings[27], e);
      }

   }

   // LTE (0) and WCDMA (3) carry 28-bit cell ids, GSM (1) and CDMA (2) 16-bit ones
   private JSONObject makeValidCellJson(int signal, int cellId, int areaCode, int type) {
      JSONObject cell = null;
      // Limits are exclusive: an LTE or WCDMA id of 268435455 (2^28 - 1), or Integer.MAX_VALUE as
      // the platform reports for an unknown cell, yields null, while an id such as 1234567 passes
      // to makeCell.
      if(cellId < 268435455 && (type == 0 || type == 3)) {
         cell = this.makeCell(signal, cellId, areaCode);
      } else if(cellId < '\uffff' && (type == 1 || type == 2)) {
         cell = this.makeCell(signal, cellId, areaCode);
      }

      return cell;
   }

   /**
    * Takes every character after the first three as the network code, e.g. "310260" gives 260 and
    * "12305" gives 5 (leading zero dropped). Input longer than six characters returns -1 without
    * parsing, and a non-numeric tail is caught, logged and also gives -1.
    */
   private static int parseMnc(String networkOperator) {
      int result = -1;

      try {
         if(networkOperator.length() <= 6) {
            result = Integer.parseInt(networkOperator.substring(3, networkOperator.length()));
         }
      } catch (Exception e) {
         LogFacade.logErrorWithThrowable(strings[10], strings[28], e);
      }

      return result;
   }

   /**
    * Completion callback wins when set, so the loader is refreshed only if none exists; with both
    * null nothing is signalled.
    */
   private void finishScan() {
      LogFacade.logDebug(strings[10], strings[13]);
      if(this.completionCallback != null) {
         this.completionCallback.onDone();
      } else if(this.resultCallback != null) {
         this.resultCallback.refresh();
      }

   }

   /**
    * Must be set before scanCells to affect a scan that finishes synchronously inside that call.
    */
   public final void setCompletionCallback(Callback callback) {
      this.completionCallback = callback;
   }

   /**
    * Fallback when per-cell info is unavailable: registers a SignalStrengthListener bound to this
    * collector, 256 being PhoneStateListener.LISTEN_SIGNAL_STRENGTHS. If registration throws, the
    * message is logged and the scan ends at once through finishScan; on success this method does
    * not call finishScan.
    */
   private void startListening() {
      try {
         this.signalListener = new SignalStrengthListener(this);
         this.telephonyManager.listen(this.signalListener, 256);
      } catch (Exception e) {
         LogFacade.logWarning(strings[10], new StringBuilder(strings[12]).append(e.getMessage()).toString());
         this.finishScan();
      }

   }

   /**
    * Unregisters by passing LISTEN_NONE (0) for the stored listener; it does nothing when no
    * listener was registered or the manager is missing, and only prints platform errors.
    */
   public final void stopListening() {
      LogFacade.logDebug(strings[10], strings[11]);

      try {
         if(this.telephonyManager != null && this.signalListener != null) {
            this.telephonyManager.listen(this.signalListener, 0);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Combines the given signal, id and area code with the operator fields on the instance, so
    * entries reflect the last scanCells call (mcc and mnc -1, names empty before any scan). The
    * timestamp from FeatureFlags.currentTime is logged and stored; on any exception the trace is
    * printed and the partly filled object is still returned.
    */
   final JSONObject makeCell(int signal, int cellId, int areaCode) {
      JSONObject cell = new JSONObject();

      try {
         cell.put(strings[8], this.mnc);
         cell.put(strings[5], cellId);
         cell.put(strings[0], this.networkGeneration);
         cell.put(strings[9], signal);
         cell.put(strings[7], this.mcc);
         cell.put(strings[4], this.operatorName);
         cell.put(strings[6], areaCode);
         cell.put(strings[1], this.networkTypeName);
         long time = FeatureFlags.currentTime();
         LogFacade.logDebug(strings[10], new StringBuilder(strings[2]).append(time).toString());
         cell.put(strings[3], time);
      } catch (Exception e) {
         e.printStackTrace();
      }

      return cell;
   }

   // Adds the serving cell and the neighbouring cells reported by the older telephony API
   static void reportLegacyCells(CellInfoCollector collector, JSONArray cells) {
      CellLocation location = null;

      try {
         location = collector.telephonyManager.getCellLocation();
      } catch (Exception e) {
         e.printStackTrace();
      }

      // With no location, neither the array nor either callback is touched.
      if(location != null) {
         try {
            // GSM uses cid and lac; CDMA puts the base-station id in the id slot and the network
            // id in the area slot, both with servingSignal.
            if(location instanceof GsmCellLocation) {
               GsmCellLocation gsmLocation = (GsmCellLocation)location;
               int cid = gsmLocation.getCid();
               int lac = gsmLocation.getLac();
               cells.put(collector.makeCell(collector.servingSignal, cid, lac));
            } else if(location instanceof CdmaCellLocation) {
               CdmaCellLocation cdmaLocation = (CdmaCellLocation)location;
               int baseStationId = cdmaLocation.getBaseStationId();
               int networkId = cdmaLocation.getNetworkId();
               cells.put(collector.makeCell(collector.servingSignal, baseStationId, networkId));
            }
         } catch (Exception e) {
            e.printStackTrace();
         }

         // This lookup sits outside the serving-cell try block, so an exception here propagates to
         // the caller.
         List<NeighboringCellInfo> neighbors = collector.telephonyManager.getNeighboringCellInfo();
         if(neighbors != null) {
            for(NeighboringCellInfo neighbor : neighbors) {
               // ASU to dBm
               int signal = neighbor.getRssi() * 2 - 113;
               int cid = neighbor.getCid();
               int lac = neighbor.getLac();
               // Neighbour ids of 65535 and above are dropped.
               if(cid < 65535) {
                  cells.put(collector.makeCell(signal, cid, lac));
               }
            }
         }

         // Unlike finishScan, this always calls setResult and then fires completionCallback if
         // present, with no fallback refresh.
         collector.resultCallback.setResult(cells);
         if(collector.completionCallback != null) {
            collector.completionCallback.onDone();
         }
      }

   }

   public final void scanCells(JsonCacheLoader loader) {
      // Stored before the null check, so a null loader clears any earlier one and finishScan can
      // then only signal completionCallback.
      this.resultCallback = loader;
      if(loader == null) {
         LogFacade.logWarning(strings[10], strings[15]);
         this.finishScan();
      } else {
         CellLocation location = null;

         try {
            location = this.telephonyManager.getCellLocation();
         } catch (Exception e) {
            LogFacade.logErrorWithThrowable(strings[10], strings[23], e);
         }

         // No cell location means no scan: operator fields keep the previous scan's values and
         // only the completion path runs.
         if(location == null) {
            LogFacade.logWarning(strings[10], strings[18]);
            this.finishScan();
         } else {
            // Reset first so that a failed operator lookup below leaves defaults instead of values
            // from an earlier scan.
            this.mcc = -1;
            this.mnc = -1;
            this.networkGeneration = "";
            this.networkTypeName = "";
            this.operatorName = "";
            this.operatorName = this.telephonyManager.getNetworkOperatorName();
            int networkType = this.telephonyManager.getNetworkType();
            LogFacade.logVerbose(strings[20], new StringBuilder(strings[21]).append(networkType).toString());
            String generation;
            // Types 4, 5, 6, 7, 12 and 14 are the TelephonyManager CDMA, EVDO 0/A/B, 1xRTT and
            // eHRPD codes and 13 is LTE; every other type, including unknown (0), takes the third
            // entry.
            if(networkType == 4 || networkType == 7 || networkType == 5 || networkType == 6 || networkType == 12 || networkType == 14) {
               generation = strings[19];
            } else if(networkType == 13) {
               generation = strings[16];
            } else {
               generation = strings[14];
            }

            LogFacade.logVerbose(strings[20], new StringBuilder(strings[24]).append(generation).toString());
            this.networkGeneration = generation;
            this.networkTypeName = DeviceUtils.getNetworkTypeName(this.context, this.telephonyManager.getNetworkType());
            LogFacade.logVerbose(strings[10], new StringBuilder(strings[22]).append(this.networkGeneration).append(strings[25]).append(this.operatorName).append(strings[17]).append(this.networkTypeName).toString());

            // The operator code is three country digits followed by the network code, e.g.
            // "310260" sets mcc 310 and mnc 260. Three characters or fewer leave both at -1, as
            // does a null operator, whose exception is caught.
            try {
               String networkOperator = this.telephonyManager.getNetworkOperator();
               if(networkOperator.length() > 3) {
                  this.mcc = Integer.parseInt(networkOperator.substring(0, 3));
                  this.mnc = parseMnc(networkOperator);
               }
            } catch (Exception e) {
               e.printStackTrace();
            }

            JSONArray cells = new JSONArray();
            // Requires API 18 or above; below that, or when getAllCellInfo returns null, the scan
            // falls back to startListening and setResult is not called here.
            if(VERSION.SDK_INT > 17) {
               List<CellInfo> allCellInfo = this.telephonyManager.getAllCellInfo();
               if(allCellInfo != null) {
                  Iterator<CellInfo> iterator = allCellInfo.iterator();

                  // The loop ends only through the end-of-iterator branch, so an empty list still
                  // delivers an empty array and finishes the scan.
                  while(true) {
                     if(!iterator.hasNext()) {
                        loader.setResult(cells);
                        this.finishScan();
                        break;
                     }

                     // Each entry is matched to its radio class and passed with type 0 (LTE), 1
                     // (GSM), 2 (CDMA) or 3 (WCDMA); other classes, and ids out of range, add
                     // nothing.
                     CellInfo info = iterator.next();
                     CellInfoLte lte;
                     CellSignalStrengthLte lteSignal;
                     CellIdentityLte lteIdentity;
                     JSONObject cell;
                     if(info instanceof CellInfoLte) {
                        lte = (CellInfoLte)info;
                        // Repeats the outer SDK check, so it always holds here.
                        if(VERSION.SDK_INT > 17) {
                           lteSignal = lte.getCellSignalStrength();
                           lteIdentity = lte.getCellIdentity();
                           cell = this.makeValidCellJson(lteSignal.getDbm(), lteIdentity.getCi(), lteIdentity.getTac(), 0);
                           if(cell != null) {
                              cells.put(cell);
                           }
                        }
                     } else if(info instanceof CellInfoGsm) {
                        CellInfoGsm gsm = (CellInfoGsm)info;
                        if(VERSION.SDK_INT > 17) {
                           CellSignalStrengthGsm gsmSignal = gsm.getCellSignalStrength();
                           CellIdentityGsm gsmIdentity = gsm.getCellIdentity();
                           cell = this.makeValidCellJson(gsmSignal.getDbm(), gsmIdentity.getCid(), gsmIdentity.getLac(), 1);
                           if(cell != null) {
                              cells.put(cell);
                           }
                        }
                     } else if(info instanceof CellInfoCdma) {
                        CellInfoCdma cdma = (CellInfoCdma)info;
                        if(VERSION.SDK_INT > 17) {
                           CellSignalStrengthCdma cdmaSignal = cdma.getCellSignalStrength();
                           CellIdentityCdma cdmaIdentity = cdma.getCellIdentity();
                           // CDMA's base-station id takes the cell-id role and its network id the
                           // area role, as in reportLegacyCells.
                           cell = this.makeValidCellJson(cdmaSignal.getDbm(), cdmaIdentity.getBasestationId(), cdmaIdentity.getNetworkId(), 2);
                           if(cell != null) {
                              cells.put(cell);
                           }
                        }
                     } else if(info instanceof CellInfoWcdma) {
                        CellInfoWcdma wcdma = (CellInfoWcdma)info;
                        if(VERSION.SDK_INT > 17) {
                           CellSignalStrengthWcdma wcdmaSignal = wcdma.getCellSignalStrength();
                           CellIdentityWcdma wcdmaIdentity = wcdma.getCellIdentity();
                           cell = this.makeValidCellJson(wcdmaSignal.getDbm(), wcdmaIdentity.getCid(), wcdmaIdentity.getLac(), 3);
                           if(cell != null) {
                              cells.put(cell);
                           }
                        }
                     }
                  }
               } else {
                  this.startListening();
               }
            } else {
               this.startListening();
            }
         }
      }

   }

   // Decodes the string table; each entry is XOR-ed with a repeating five-value key
   static {
      // Entries fill a local array that is published to strings only after the last one, so the
      // table is complete before any method reads it.
      String[] table = new String[29];
      int index = 0;
      String value = "";
      // State -1 is the first entry: the default branch stores it at index 0 and moves to state 0,
      // index 1; each later state k stores at the current index, then advances to index k + 2 and
      // state k + 1, until state 27 stores index 28 and leaves the loop.
      int state = -1;

      decode:
      while(true) {
         char[] chars = value.toCharArray();
         int length = chars.length;
         int position = 0;
         boolean checkEnd;
         if(length <= 1) {
            checkEnd = false;
         } else {
            checkEnd = true;
         }

         // checkEnd alternates between an end test and one XOR step, so each character is
         // transformed once before the entry is stored.
         while(true) {
            if(checkEnd) {
               if(length <= position) {
                  // intern() returns the pooled instance, so equal decoded strings share one
                  // object.
                  value = new String(chars).intern();
                  switch(state) {
                  case 0:
                     table[index] = value;
                     index = 2;
                     value = "";
                     state = 1;
                     break;
                  case 1:
                     table[index] = value;
                     index = 3;
                     value = "";
                     state = 2;
                     break;
                  case 2:
                     table[index] = value;
                     index = 4;
                     value = "";
                     state = 3;
                     break;
                  case 3:
                     table[index] = value;
                     index = 5;
                     value = "";
                     state = 4;
                     break;
                  case 4:
                     table[index] = value;
                     index = 6;
                     value = "";
                     state = 5;
                     break;
                  case 5:
                     table[index] = value;
                     index = 7;
                     value = "";
                     state = 6;
                     break;
                  case 6:
                     table[index] = value;
                     index = 8;
                     value = "";
                     state = 7;
                     break;
                  case 7:
                     table[index] = value;
                     index = 9;
                     value = "";
                     state = 8;
                     break;
                  case 8:
                     table[index] = value;
                     index = 10;
                     value = "";
                     state = 9;
                     break;
                  case 9:
                     table[index] = value;
                     index = 11;
                     value = "";
                     state = 10;
                     break;
                  case 10:
                     table[index] = value;
                     index = 12;
                     value = "";
                     state = 11;
                     break;
                  case 11:
                     table[index] = value;
                     index = 13;
                     value = "";
                     state = 12;
                     break;
                  case 12:
                     table[index] = value;
                     index = 14;
                     value = "";
                     state = 13;
                     break;
                  case 13:
                     table[index] = value;
                     index = 15;
                     value = "";
                     state = 14;
                     break;
                  case 14:
                     table[index] = value;
                     index = 16;
                     value = "";
                     state = 15;
                     break;
                  case 15:
                     table[index] = value;
                     index = 17;
                     value = "";
                     state = 16;
                     break;
                  case 16:
                     table[index] = value;
                     index = 18;
                     value = "";
                     state = 17;
                     break;
                  case 17:
                     table[index] = value;
                     index = 19;
                     value = "";
                     state = 18;
                     break;
                  case 18:
                     table[index] = value;
                     index = 20;
                     value = "";
                     state = 19;
                     break;
                  case 19:
                     table[index] = value;
                     index = 21;
                     value = "";
                     state = 20;
                     break;
                  case 20:
                     table[index] = value;
                     index = 22;
                     value = "";
                     state = 21;
                     break;
                  case 21:
                     table[index] = value;
                     index = 23;
                     value = "";
                     state = 22;
                     break;
                  case 22:
                     table[index] = value;
                     index = 24;
                     value = "";
                     state = 23;
                     break;
                  case 23:
                     table[index] = value;
                     index = 25;
                     value = "";
                     state = 24;
                     break;
                  case 24:
                     table[index] = value;
                     index = 26;
                     value = "";
                     state = 25;
                     break;
                  case 25:
                     table[index] = value;
                     index = 27;
                     value = "";
                     state = 26;
                     break;
                  case 26:
                     table[index] = value;
                     index = 28;
                     value = "";
                     state = 27;
                     break;
                  case 27:
                     table[index] = value;
                     strings = table;
                     break decode;
                  default:
                     table[index] = value;
                     index = 1;
                     value = "";
                     state = 0;
                  }
                  continue decode;
               }
               checkEnd = false;
            } else {
               char current = chars[position];
               int key;
               // Positions 0, 5, 10 share the first key value, 1, 6, 11 the second, and so on.
               switch(position % 5) {
               case 0:
                  key = 35;
                  break;
               case 1:
                  key = 126;
                  break;
               case 2:
                  key = 56;
                  break;
               case 3:
                  key = 116;
                  break;
               default:
                  key = 89;
               }

               chars[position] = (char)(current ^ key);
               ++position;
               checkEnd = true;
            }
         }
      }
   }
}
