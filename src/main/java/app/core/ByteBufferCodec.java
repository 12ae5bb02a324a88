package app.core;

import java.io.UnsupportedEncodingException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Util class provides static methods to convert 16bit and 32bit ints and
 * strings to big-endian bytes, and to read bytes and strings from byte
 * buffers.
 * 
 */
public class ByteBufferCodec
{

	public static byte[] shortToBytes(short value)
	{
		byte[] buf = new byte[2];
		buf[0] = (byte) (value >>> 8);
		buf[1] = (byte) value;
		return buf;
	}

	public static byte[] intToBytes(int value)
	{
		byte[] buf = new byte[4];
		buf[0] = (byte) (value >>> 24);
		buf[1] = (byte) (value >>> 16);
		buf[2] = (byte) (value >>> 8);
		buf[3] = (byte) value;
		return buf;
	}

	/**
	 * Copy the bytes of the int in the second parameter into the first byte
	 * buffer beginning at the specified offset. This method will never check
	 * for overflow conditions.
	 * 
	 * @param val - int value to store into buffer
	 * @param offset - offset into buffer in the position of which which data are copied
	 * @param buf - container of byte buffer that stores data after copy completely
	 */
	public static void writeInt(byte[] buf, int val, int offset)
	{
		System.arraycopy(intToBytes(val), 0, buf, offset, 4);
	}

	/**
	 * Copy string into buffer at specified offset. Since this method is bound
	 * in byte buffer encoding/decoding context, buffer overflow scenario should
	 * be prevented by caller. Therefore user should call this only in places
	 * where it is mandatory and caller should consider buffer overflow
	 * condition.
	 * 
	 * @param buf
	 * @param str
	 * @param offset
	 */
	public static void writeString(byte[] buf, String str, int offset)
	{
		byte[] strBytes = str.getBytes();
		System.arraycopy(strBytes, 0, buf, offset, strBytes.length);
	}

	/**
	 * Try to get bytes from byte buffer, catch all exceptions
	 * 
	 * @param byteBuffer - byte buffer that bytes will be read from according to
	 *            byte buffer current position
	 * @return the remaining bytes, return null in case of exception
	 */
	public static byte[] readRemaining(ByteBuffer byteBuffer)
	{

		byte[] content = null;

		try
		{
			content = new byte[byteBuffer.remaining()];
			byteBuffer.get(content);

		}
		catch (NegativeArraySizeException e)
		{
			LogFacade.logWarning(strings[1], strings[3]);
			return null;
		}
		catch (Exception e)
		{
			return null;
		}

		return content;
	}

	public static String readFixedString(ByteBuffer byteBuffer, int len)
	{
		byte[] temp = new byte[len];
		byteBuffer.get(temp);
		try
		{
			return new String(temp, strings[2]);
		}
		catch (UnsupportedEncodingException e)
		{

			return null;
		}
	}

	public static String readPrefixedString(ByteBuffer byteBuffer, StatusPacket status)
	{
		short len = BufferReader.readShort(byteBuffer, status);
		if (len < 0)
		{
			LogFacade.logWarning(strings[1], strings[0]);
			return null;
		}
		byte[] temp = new byte[len];
		BufferReader.readBytes(byteBuffer, temp, status);
		try
		{
			return new String(temp, strings[2]);
		}
		catch (UnsupportedEncodingException e)
		{
			return null;
		}
	}

	public static String readShortPrefixedString(ByteBuffer byteBuffer)
	{
		try
		{
			byte[] temp = new byte[byteBuffer.getShort()];
			byteBuffer.get(temp);
			return new String(temp, strings[2]);
		}
		catch (UnsupportedEncodingException e)
		{
			
		}
		catch (Exception e)
		{
			
		}
		return null;
	}

	/**
	 * Try to convert byte buffer to bytes, catch all exceptions
	 * 
	 * @param byteBuffer - byte buffer that bytes will be read from according
	 *            to byte buffer current position
	 * @return bytes with the remaining content in buffer, return null in case
	 *         of exception
	 */
	public static byte[] toByteArray(ByteBuffer byteBuffer)
	{
		byte[] content = null;

		try
		{
			content = new byte[byteBuffer.remaining()];
			((Buffer) byteBuffer.asReadOnlyBuffer()).flip();
			byteBuffer.get(content);
		}
		catch (NegativeArraySizeException e)
		{
			LogFacade.logWarning(strings[1], strings[4]);
			return null;
		}
		catch (Exception ignore)
		{
			return null;
		}

		return content;
	}

	public static byte[] emptyBytes(long value)
	{
		return new byte[] {};
	}

	public static byte[] stringToPrefixedBytes(String s)
	{
		if (s == null || "".equals(s))
			return new byte[] { 0, 0 };
		byte[] bt = null;
		try
		{
			bt = s.getBytes(strings[2]);
		}
		catch (UnsupportedEncodingException e)
		{
		}
		if (bt == null)
			return new byte[] { 0, 0 };
		short len = (short) bt.length;
		byte[] ret = new byte[len + 2];
		System.arraycopy(shortToBytes(len), 0, ret, 0, 2);
		System.arraycopy(bt, 0, ret, 2, len);
		return ret;
	}

	public static byte[] stringToPaddedBytes(String s, int size)
	{
		if (s == null || "".equals(s))
			return allocateBytes(size);
		byte[] bt = null;
		try
		{
			bt = s.getBytes(strings[2]);
		}
		catch (UnsupportedEncodingException e)
		{
		}
		if (bt == null)
			return allocateBytes(size);
		byte[] ret = allocateBytes(size);
		System.arraycopy(bt, 0, ret, 0, bt.length > size ? size : bt.length);
		return ret;
	}

	public static byte[] allocateBytes(int l)
	{
		byte[] ret = new byte[l];
		for (int i = 0; i < l; i++)
			ret[0] = 0;
		return ret;
	}

	public static void main(String[] args)
	{
		byte[] bt = stringToPaddedBytes(strings[5], 4);
		String s = StringUtils4.toHexString(bt);
		System.out.println(s);
	}

	private static final String[] strings;
	// Decodes the XOR-masked string table.
	static
	{
		String[] array = new String[6];
		int index = 0;
		String s = "";
		int next = -1;
		outer:
		while (true)
		{
			char[] chars = s.toCharArray();
			int length = chars.length;
			int pos = 0;
			int check;
			if (length <= 1)
				check = 0;
			else
				check = 1;
			while (true)
			{
				if (check != 0)
				{
					if (length <= pos)
					{
						String decoded = new String(chars).intern();
						switch (next)
						{
						case 0:
							array[index] = decoded;
							index = 2;
							s = "";
							next = 1;
							continue outer;

						case 1:
							array[index] = decoded;
							index = 3;
							s = "";
							next = 2;
							continue outer;

						case 2:
							array[index] = decoded;
							index = 4;
							s = "";
							next = 3;
							continue outer;

						case 3:
							array[index] = decoded;
							index = 5;
							s = "";
							next = 4;
							continue outer;

						case 4:
							array[index] = decoded;
							strings = array;
							break outer;

						default:
							array[index] = decoded;
							index = 1;
							s = "";
							next = 0;
							continue outer;
						}
					}
					check = 0;
				}
				else
				{
					chars[pos] ^= pos % 5 != 0 ? pos % 5 != 1 ? pos % 5 != 2 ? pos % 5 != 3 ? 90 : 90 : 115 : 107 : 57;
					pos++;
					check = 1;
				}
			}
		}
	}
}
