/*
 * Assembles a text result from a bit source. It throws NotFoundException when fewer than 48 bits
 * are available. Otherwise it appends, in order, the text produced from position 8, an AI label
 * "(393n)" built from a 2-bit field, a 10-bit value padded to three digits, and the text returned
 * for the bits that follow.
 */
package app.core;

import com.google.zxing.NotFoundException;

import app.core.u1420u971;
import app.core.u2cfufe7a;

final class Ai393xDecoder extends u1420u971 {

	private static final int HEADER_SIZE = 5 + 1 + 2;

	private static final int LAST_DIGITS_SIZE = 2;
	private static final int FIRST_THREE_DIGITS_SIZE = 10;

	Ai393xDecoder(u2cfufe7a information) {
		super(information);
	}

	@Override
	public String ˋ() throws NotFoundException {
		// the fields below start after the header and the 40 bits read for the GTIN
		if (this.ˊ().ॱ() < HEADER_SIZE + 40) {
			throw NotFoundException.getNotFoundInstance();
		}

		StringBuilder buff = new StringBuilder();

		this.ॱ(buff, HEADER_SIZE);
		int lastAIdigit = this.ॱ().ˊ(
				HEADER_SIZE + 40, LAST_DIGITS_SIZE);

		buff.append("(393").append(lastAIdigit).append(')');

		int firstThreeDigits = this.ॱ().ˊ(
				HEADER_SIZE + 40 + LAST_DIGITS_SIZE, FIRST_THREE_DIGITS_SIZE);
		// Zero-padding to three digits: 7 gets two zeros ("007"), 45 gets one ("045") and 123 gets
		// none.
		if (firstThreeDigits / 100 == 0) {
			buff.append('0');
		}
		if (firstThreeDigits / 10 == 0) {
			buff.append('0');
		}
		buff.append(firstThreeDigits);

		buff.append(this.ॱ().ˎ(HEADER_SIZE + 40 + LAST_DIGITS_SIZE
				+ FIRST_THREE_DIGITS_SIZE, null).ˎ());

		return buff.toString();
	}
}
