/*
 * Packs the masks of a SegmentPair list into a BitArray of 12-bit rows.
 */
package app.core;

import java.util.List;

final class PitchSetEncoder
{
	private PitchSetEncoder()
	{
	}

	static BitArray encode(List<SegmentPair> segments)
	{
		// Each mask is written as 12 bits, most significant bit first
		int rows = (segments.size() << 1) - 1;
		int bit = 0;
		int mask = segments.get(0).getSecond().getMask();

		// Rows are the second of the first pair, then each later pair's first and, unless null,
		// its second; three pairs ending with a null second give 2*3 - 1 - 1 = 4 rows, 48 bits.
		// The first pair's first is not written, and an empty list throws on get(0).
		if (segments.get(segments.size() - 1).getSecond() == null)
		{
			rows--;
		}

		BitArray bits = new BitArray(rows * 12);

		for (int i = 11; i >= 0; --i, ++bit)
		{
			if (((1 << i) & mask) != 0)
			{
				bits.set(bit);
			}
		}

		for (int index = 1; index < segments.size(); ++index)
		{
			SegmentPair segment = segments.get(index);
			mask = segment.getFirst().getMask();

			for (int i = 11; i >= 0; --i, ++bit)
			{
				if (((1 << i) & mask) != 0)
				{
					bits.set(bit);
				}
			}

			if (segment.getSecond() != null)
			{
				mask = segment.getSecond().getMask();

				for (int i = 11; i >= 0; --i, ++bit)
				{
					if (((1 << i) & mask) != 0)
					{
						bits.set(bit);
					}
				}
			}
		}

		return bits;
	}
}
