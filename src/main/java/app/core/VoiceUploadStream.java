/*
 * Produces a multipart/form-data body as three segments read one after another: a prebuilt header
 * block, the caller's voice stream, then the closing boundary. The header block holds the "text"
 * and "mode" fields and the headers of the voice part. read picks a segment by comparing bytesRead
 * with textPartLength and by checking whether voiceStream is still set. When the voice stream ends
 * it is closed and nulled, which moves reads to the closing part. The stream only goes forward:
 * skip and reset throw.
 */
package app.core;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class VoiceUploadStream extends InputStream
{
	static final String LOG_TAG = "HttpBody";

	static final String CRLF = new String(new byte[] {'\r', '\n'});

	private InputStream voiceStream;

	private final String boundary;
	private final String boundaryLine;

	private final long textPartLength;
	private final ByteArrayInputStream textPart;

	private final long closingLength;
	private final ByteArrayInputStream closingPart;

	private long bytesRead;
	private long bytesReadFromVoice = 0;

	public VoiceUploadStream(String boundary, String text, String mode,
			InputStream voice)
	{
		voiceStream = voice;
		this.boundary = boundary;

		// Every part begins with CRLF, "--boundary", CRLF; with boundary "abc" this is
		// "\r\n--abc\r\n".
		boundaryLine = CRLF + "--" + this.boundary + CRLF;

		StringBuilder sb = new StringBuilder();

		appendFormField(sb, "text", text);
		appendFormField(sb, "mode", mode);

		sb.append(boundaryLine);
		sb.append("Content-Disposition: form-data")
				.append("; name=\"voice\"")
				.append("; filename=\"opus.bin\"")
				.append(CRLF);
		sb.append("Content-Type: ").append("application/octet-stream")
				.append(CRLF).append(CRLF);

		// The length is counted in encoded bytes, not characters, because read compares it with
		// bytesRead.
		byte[] textPartBuf = sb.toString().getBytes();
		textPartLength = textPartBuf.length;
		textPart = new ByteArrayInputStream(textPartBuf);

		byte[] closingPartBuf = (CRLF + "--" + this.boundary + "--" + CRLF).getBytes();
		closingPart = new ByteArrayInputStream(closingPartBuf);
		closingLength = closingPartBuf.length;

		bytesRead = 0;
	}

	private void appendFormField(StringBuilder sb, String name, String value)
	{
		sb.append(boundaryLine);
		sb.append("Content-Disposition: form-data")
				.append("; name=\"").append(name).append("\"")
				.append(CRLF);
		sb.append(CRLF);
		// No CRLF follows the value; the leading CRLF of the next boundary line ends it.
		sb.append(value);
	}

	@Override
	public int available() throws IOException
	{
		if (bytesRead < textPartLength)
		{
			return textPart.available();
		}
		if (voiceStream != null)
		{
			return voiceStream.available();
		}
		if (bytesRead <= textPartLength + bytesReadFromVoice + closingLength)
		{
			return closingPart.available();
		}
		return 0;
	}

	@Override
	public int read() throws IOException
	{
		byte[] buf = new byte[1];
		int ret = read(buf, 0, 1);
		if (ret == 1)
		{
			// The byte is masked so that 0xFF returns 255 instead of -1, which would mean end of
			// stream.
			return buf[0] & 0xFF;
		}
		return ret;
	}

	@Override
	public int read(byte[] buffer) throws IOException
	{
		return read(buffer, 0, buffer.length);
	}

	@Override
	public int read(byte[] buffer, int off, int len) throws IOException
	{
		int retval;

		// A single call never spans two segments, so it can return fewer than len bytes even when
		// more data follows.
		if (bytesRead < textPartLength)
		{
			retval = textPart.read(buffer, off, len);
			Logs.logger.d(LOG_TAG, "read " + retval + "@" + len + " before voice");
		}
		else if (voiceStream != null)
		{
			retval = voiceStream.read(buffer, off, len);
			// When the voice stream reports no bytes, the closing part is read in the same call so
			// the caller does not see -1 too early.
			if (retval <= 0)
			{
				voiceStream.close();
				voiceStream = null;
				retval = closingPart.read(buffer, off, len);
				Logs.logger.d(LOG_TAG, "read " + retval + "@" + len + " after voice");
			}
			else
			{
				Logs.logger.d(LOG_TAG, "read " + retval + "@" + len + " in voice");
				bytesReadFromVoice += retval;
			}
		}
		else
		{
			// Returns -1 once the closing boundary is used up, which ends the body.
			retval = closingPart.read(buffer, off, len);
			Logs.logger.d(LOG_TAG, "read " + retval + "@" + len + " after voice");
		}

		if (retval > 0)
		{
			bytesRead += retval;
		}
		return retval;
	}

	@Override
	public long skip(long byteCount) throws IOException
	{
		throw new IOException("not supported skip");
	}

	@Override
	public synchronized void mark(int readlimit)
	{
	}

	@Override
	public boolean markSupported()
	{
		return false;
	}

	@Override
	public synchronized void reset() throws IOException
	{
		throw new IOException("not supported reset");
	}

	@Override
	public void close() throws IOException
	{
		// Only the voice stream needs closing; the two byte-array segments hold no resources.
		if (voiceStream != null)
		{
			voiceStream.close();
			voiceStream = null;
		}
	}

}
