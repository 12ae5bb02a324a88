/*
 * Byte result codes: ok is 1, error 2, retry 3 and cancel 4.
 */
package app.core;

public final class ResultCodes2 {
	public static final byte resultOk = 1;
	public static final byte resultError = ResultCodes2.resultOk + 1;
	public static final byte resultCancel = resultError + 2;
	public static final byte resultRetry = resultError + 1;
}
