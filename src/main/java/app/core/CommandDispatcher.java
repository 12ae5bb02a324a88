/*
 * Handles inbound service messages for a small set of command codes and routes each to push,
 * sending or request-tracking singletons. dispatchMessage parses the buffer against the header,
 * drops failed parses and non-zero status codes except on command 26, whose code is forwarded, and
 * returns a request id; dispatchTimeOutMessage reports timeouts for command 26 only. onActionRun
 * initializes modules and, for one bundle action, opens a BrowserSession with two bundle
 * arguments. Log texts, the action key and the version string come from the table built in the
 * static initializer.
 */
package app.core;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;

import java.nio.ByteBuffer;

public class CommandDispatcher implements ServiceHandler {
   private static final String[] strings;


   @Override
   public long dispatchMessage(Context context, long rid, int type, Object message, ByteBuffer buffer) {
      // The caller must pass a PacketHeader as message; any other object throws ClassCastException
      // here.
      PacketHeader header = (PacketHeader)message;
      StatusPacket packet = MessageParser.parse(header, buffer);
      // On a parse failure the header's session id is returned in place of a packet request id.
      if(packet == null) {
         LogFacade.logWarning(strings[14], strings[12]);
         return header.getSessionId();
      } else {
         LogFacade.logVerboseDetail(strings[14], new StringBuilder(strings[13]).append(packet.toString()).toString());
         // Command 26 skips the status filter because its handler needs the code to choose the
         // outcome: code 3 on command 19 is only logged, while code 3 on command 26 reaches
         // onFailure with 3.
         if(packet.code != 0 && packet.getCommand() != 26) {
            LogFacade.logWarn(strings[14], new StringBuilder(strings[11]).append(packet.code).toString());
         } else {
            switch(packet.getCommand()) {
            case 19:
               PushService.getInstance().onResponse(packet, rid);
               break;
            case 25:
               // Sends back through the push service's current connection with the incoming rid
               // and the parsed packet.
               MessageSender.send(context, PushService.getInstance().getConnection(), rid, packet);
               break;
            case 26:
               if(packet.code == 0) {
                  // The tracker is keyed by the rid inside the packet, not by the rid argument.
                  RequestTracker.getInstance().onSuccess(context, packet.getRid().longValue());
               } else {
                  RequestTracker.getInstance().onFailure(context, packet.getRid().longValue(), packet.code);
               }
               break;
            // Commands 0 and 1 pass isSupportedCMD but have no case here, so they reach this
            // warning.
            default:
               LogFacade.logWarning(strings[14], new StringBuilder(strings[10]).append(packet.getCommand()).toString());
            }
         }
      }

      // Reached for dispatched, filtered and unknown commands alike.
      return packet.getHead().getRid();
   }

   @Override
   public void dispatchTimeOutMessage(Context context, long handle, long rid, int command) {
      // Timeouts for any other command are ignored.
      if(command == 26) {
         RequestTracker.getInstance().onTimeout(context, rid);
      }

   }

   /**
    * No binder is exposed for any type.
    */
   @Override
   public IBinder getBinderByType(String type) {
      return null;
   }

   @Override
   public String getSdkVersion() {
      return strings[9];
   }

   @Override
   public void handleMessage(Context context, long rid, Object message) {}

   /**
    * Accepts exactly commands 0, 1, 19, 25 and 26.
    */
   @Override
   public boolean isSupportedCMD(int command) {
      boolean supported;
      if(command != 0 && command != 1 && command != 19 && command != 25 && command != 26) {
         supported = false;
      } else {
         supported = true;
      }

      return supported;
   }

   @Override
   public void onActionRun(Context context, long rid, Bundle bundle, Object extra) {
      // Runs on every action before the bundle is checked, including when it is null.
      ModuleInitializer.initialize();
      StringBuilder message = new StringBuilder();
      LogFacade.logDebugDetail(strings[7], message.append(strings[2]).append(AnalyticsKeys.appKey).toString());
      LogFacade.logDebugDetail(strings[7], bundle != null ? bundle.toString() : "");
      if(bundle != null) {
         LogFacade.logVerbose(strings[7], (new StringBuilder()).append(strings[1]).append(bundle.toString()).toString());
         String action = bundle.getString(strings[0]);
         // Calling equals on the table entry means a null action simply does not match.
         if(strings[3].equals(action)) {
            String firstArgument = bundle.getString(strings[6]);
            String secondArgument = bundle.getString(strings[8]);
            BrowserSession.getInstance();
            BrowserSession.open(context, firstArgument, secondArgument);
         }

      } else {
         LogFacade.logDebug(strings[7], strings[4]);
      }
   }

   @Override
   public void onEvent(Context context, long rid, int event) {}

   // Decodes the string table; each entry is XOR-ed with a repeating five-value key
   static {
      // Same decoding scheme as CellInfoCollector with 15 entries: state 13 stores index 14 and
      // publishes the table.
      String[] table = new String[15];
      int index = 0;
      String value = "";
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

         while(true) {
            if(checkEnd) {
               if(length <= position) {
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
               // Same position-modulo-5 key choice as CellInfoCollector, with its own five values.
               switch(position % 5) {
               case 0:
                  key = 7;
                  break;
               case 1:
                  key = 27;
                  break;
               case 2:
                  key = 91;
                  break;
               case 3:
                  key = 9;
                  break;
               default:
                  key = 31;
               }

               chars[position] = (char)(current ^ key);
               ++position;
               checkEnd = true;
            }
         }
      }
   }
}
