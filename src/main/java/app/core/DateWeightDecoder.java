/*
 * Turns a bit field of exactly 84 bits into text: the prefix written from position 8, then a
 * weight through the inherited encodeCompressedWeight, then an optional date. The two overrides
 * split a weight around 100000, with the leading digit going into the AI label.
 */
package app.core;

import com.google.zxing.NotFoundException;

import app.core.u2cfufe7a;

final class DateWeightDecoder extends Gs1NumericEncoder {

	private static final int HEADER_SIZE = 5 + 1 + 2;

	private static final int WEIGHT_SIZE = 20;
	private static final int DATE_SIZE = 16;

	private final String dateCode;
	private final String firstAIdigits;

	DateWeightDecoder(u2cfufe7a information, String firstAIdigits,
			String dateCode) {
		super(information);
		this.dateCode = dateCode;
		this.firstAIdigits = firstAIdigits;
	}

	@Override
	public String ˋ() throws NotFoundException {

		// Only an exact length is accepted: 8 + 40 + 20 + 16 = 84 bits.
		if (this.ˊ().ॱ() != HEADER_SIZE + 40 + WEIGHT_SIZE + DATE_SIZE) {
			throw NotFoundException.getNotFoundInstance();
		}

		StringBuilder buf = new StringBuilder();

		this.ॱ(buf, HEADER_SIZE);
		this.encodeCompressedWeight(buf, HEADER_SIZE + 40, WEIGHT_SIZE);
		this.encodeCompressedDate(buf, HEADER_SIZE + 40 + WEIGHT_SIZE);

		return buf.toString();
	}

	private void encodeCompressedDate(StringBuilder buf, int currentPos) {
		int numericDate = this.ॱ().ˊ(currentPos, DATE_SIZE);
		// This one value makes the method append nothing, not even the dateCode label.
		if (numericDate == 38400) {
			return;
		}
		buf.append('(');
		buf.append(this.dateCode);
		buf.append(')');

		// packed as (year * 12 + month - 1) * 32 + day
		int day = numericDate % 32;
		// Example: 4235 gives day 4235 % 32 = 11, then month 132 % 12 + 1 = 1 and year 132 / 12 =
		// 11, so the text is "(" + dateCode + ")110111".
		numericDate /= 32;
		int month = numericDate % 12 + 1;
		numericDate /= 12;
		int year = numericDate;

		if ((year / 10) == 0) {
			buf.append('0');
		}
		buf.append(year);
		if ((month / 10) == 0) {
			buf.append('0');
		}
		buf.append(month);
		if ((day / 10) == 0) {
			buf.append('0');
		}
		buf.append(day);
	}

	@Override
	protected void addWeightCode(StringBuilder buf, int weight) {
		// For weight 312345 this writes "(" + firstAIdigits + "3)", and checkWeight below returns
		// 12345.
		int lastAi = weight / 100000;
		buf.append('(');
		buf.append(this.firstAIdigits);
		buf.append(lastAi);
		buf.append(')');
	}

	@Override
	protected int checkWeight(int weight) {
		return weight % 100000;
	}
}
