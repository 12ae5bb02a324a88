/*
 * Parses a binary server response: an 8-byte header holding a result code and a body length, then
 * a body of entry headers, entry payloads and optional trailing text. The channel constructor
 * reads the header and body itself. Otherwise checkHeader takes the code and length from a
 * prepared header, and parseBody then decodes a body using that length, so checkHeader must run
 * first. The parsed entries are read through getEntries and findAudioUrl, which builds an audio
 * address from one entry's text with buildAudioUrl.
 */
package com.altemex.edu.oraleval.sdk.sep15.privprotocol;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;
import java.util.ArrayList;
import java.util.List;

import app.core.AppLogger;
import app.core.IntStreamCodec;
import app.core.PayloadChunk;

public class Response {

	private static final String serverLogTag = "Server Response";
	public boolean parsed = false;
	public int code;
	public int length;
	List<PayloadChunk> entries;
	public String resultText;

	public Response() {}
	
	public Response(ReadableByteChannel ch) throws IOException {
		ByteBuffer bb = ByteBuffer.wrap(new byte[8]);

		// Keeps reading until all 8 header bytes arrive; end of stream throws IOException.
		while (bb.hasRemaining()) {
			if (ch.read(bb) < 0) {
				throw new IOException("stream ended after " + bb.position() + " of 8 header bytes");
			}
		}
		byte[] lengthHack = bb.array();
		
		code = IntStreamCodec.bytesToInt(lengthHack, 0 * 4);
		int res_len = IntStreamCodec.bytesToInt(lengthHack, 1 * 4);
		
		// With a zero length, entries stays null and getEntries returns an empty array.
		if (res_len == 0) {
			
			AppLogger.logger.debug(serverLogTag, "response length 0. return");
			return;
		
		}else if(res_len < 0 || res_len >= 10 * 1024 * 1024){
			
			throw new RuntimeException("can not alloc too much bytes:" + res_len);
		}

		ByteBuffer text = ByteBuffer.wrap(new byte[res_len]);
		AppLogger.logger.debug(serverLogTag, "to read " + res_len + " bytes for result");
		// Reads until res_len bytes arrive, then rewinds so parsing starts at the entry count.
		for (int rr, done = 0;;) {

			rr = ch.read(text);
			if (rr < 0) {
				throw new IOException("stream ended after " + done + " of " + res_len + " bytes");
			}
			done += rr;
			if (done >= res_len) {
				((Buffer) text).rewind();
				break;
			}
		}
		
		// entry headers
		int entries_count = IntStreamCodec.readIntBuffer(text);
		// For res_len 30 and a count of 2, remaining is 26, and 2 ≤ 26 / 8 = 3 passes. That leaves
		// a payload budget of 26 - 16 = 10 bytes.
		int remaining = res_len - 4;
		if (entries_count < 0 || entries_count > remaining / 8) {
			throw new RuntimeException("invalid entries count:" + entries_count);
		}
		int payloadBudget = remaining - 8 * entries_count;

		entries = new ArrayList<PayloadChunk> (entries_count);
		for(int i = 0; i<entries_count; ++i) {
			// Each entry header is 8 bytes: a type byte, 3 padding bytes and a 4-byte length.
			byte entry_type = text.get();
			// skip 3 padding bytes
			text.get();
			text.get();
			text.get();
			int entry_len = IntStreamCodec.readIntBuffer(text);
			remaining -= 8;
			// The budget check keeps the sum of entry lengths within the bytes left after all
			// headers.
			if (entry_len < 0 || entry_len > payloadBudget) {
				throw new RuntimeException("invalid entry length:" + entry_len);
			}
			payloadBudget -= entry_len;
			
			PayloadChunk c = new PayloadChunk(entry_len);
			c.kind = entry_type;
			entries.add(c);
		}
		//collect payload				
		for (PayloadChunk c: entries) {
			
			byte[] xBytes = new byte[c.length()];
			text.get(xBytes, 0, c.length());
			remaining -= c.length();
			for (int i = 0; i < c.length(); ++i) {
				// Each payload byte is XORed with 0x40 before being turned into a String with the
				// platform default charset.
				xBytes[i] ^= 0x40;        
			}
			c.text = new String(xBytes);
		}
		//optional post payload
		 if(remaining>0) {
			 byte[] userInfo = new byte[remaining] ;
			 text.get(userInfo, 0, remaining);			
			int userInfo_len = 0;
			 for (int i = 0; i < remaining && userInfo[i]!=0 && userInfo[i]!=1; i++) {
				userInfo[i] ^= 0x01;
				userInfo_len++;
			}
			resultText = new String(userInfo,0,userInfo_len);
		}
		
	}

	public PayloadChunk[] getEntries() {
		
		return entries == null ? new PayloadChunk[0] : entries.toArray(new PayloadChunk[0]);
	}

	public static String buildAudioUrl(String utteranceId){
		
		try {
			// Fields 2, 1 and 0 are joined into the path in reverse order. A null id or fewer than
			// three fields throws, and null is returned.
			String []t=utteranceId.split(":");
			return "http://eval.example:9088/WebAudio-1.0-SNAPSHOT/audio/play/"+t[2]+"/"+t[1]+"/"+t[0];
		} catch (Exception e)  {
			return null;
		}
	}
	
	public String findAudioUrl() {
		
		if (entries != null) {
			for (PayloadChunk entry : entries) {
				// Only the first entry of kind 0x1C is considered; if its text is null, the result
				// is null.
				if (entry.kind == 0x1C) {
					if (entry.text != null) {
						return buildAudioUrl(entry.text);
					}
					break;
				}
			}
		}
		return null;
	}

	public void checkHeader(byte []header) throws NetworkHajackException{
		code = IntStreamCodec.bytesToInt(header, 0 * 4);
		length = IntStreamCodec.bytesToInt(header, 1 * 4);
		
		// length out of range: report the raw header bytes
		if (length == 0 || length >= 10 * 1024 * 1024) {
			
			long head = 0;
			for (int i = 0; i < header.length; i++) {
				long j = (header[i] & 0xff);
				// Packs the header bytes little-endian, with byte 0 in the lowest 8 bits; 8 bytes
				// fill the 64-bit long.
				head += j << (8 * i);
			}
			
			throw new NetworkHajackException(head);
		}
	}
	
	public static class NetworkHajackException extends IOException{
		
		private long _head;

		public NetworkHajackException(long head) {
			_head = head;
		}
		
		@Override
		public String toString() {
			return super.toString()+"-unexpected length" + _head;
		}
		
		
	}
	
	public void parseBody(byte[] responseBody) {
		ByteBuffer text = ByteBuffer.wrap(responseBody);
		// Relies on the length set by checkHeader.
		int res_len = length;
		
		AppLogger.logger.debug(serverLogTag, "to read " + res_len + " bytes for result");
		
		int entries_count = IntStreamCodec.readIntBuffer(text);
		int remaining = res_len - 4;
		if (entries_count < 0 || entries_count > remaining / 8) {
			throw new RuntimeException("invalid entries count:" + entries_count);
		}
		int payloadBudget = remaining - 8 * entries_count;

		entries = new ArrayList<PayloadChunk> (entries_count);
		for(int i = 0; i<entries_count; ++i) {
			byte entry_type = text.get();
			// skip 3 padding bytes
			text.get();
			text.get();
			text.get();
			int entry_len = IntStreamCodec.readIntBuffer(text);
			remaining -= 8;
			if (entry_len < 0 || entry_len > payloadBudget) {
				throw new RuntimeException("invalid entry length:" + entry_len);
			}
			payloadBudget -= entry_len;
			
			PayloadChunk c = new PayloadChunk(entry_len);
			c.kind = entry_type;
			entries.add(c);
		}
		//collect payload				
		for (PayloadChunk c: entries) {
			
			byte[] xBytes = new byte[c.length()];
			text.get(xBytes, 0, c.length());
			remaining -= c.length();
			for (int i = 0; i < c.length(); ++i) {
				xBytes[i] ^= 0x40;        
			}
			c.text = new String(xBytes);
		}
		//optional post payload
		 if(remaining>0) {
			 byte[] userInfo = new byte[remaining] ;
			 text.get(userInfo, 0, remaining);			
			int userInfo_len = 0;
			 for (int i = 0; i < remaining && userInfo[i]!=0 && userInfo[i]!=1; i++) {
				userInfo[i] ^= 0x01;
				userInfo_len++;
			}
			resultText = new String(userInfo,0,userInfo_len);
		}
		
		// Only parseBody sets this flag.
		parsed = true;
		
	}

}
