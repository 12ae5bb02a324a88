/*
 * Immutable pair of PitchSets with a PairGroup marker and a flag; a null second marks the last
 * pair, which PitchSetEncoder checks when sizing its bits.
 */
package app.core;

final class SegmentPair
{
	private final PitchSet first;
	private final PitchSet second;
	private final PairGroup marker;
	private final boolean hasMarker;
	SegmentPair(PitchSet first, PitchSet second, PairGroup marker, boolean hasMarker)
	{
		this.first = first;
		this.second = second;
		this.marker = marker;
		this.hasMarker = hasMarker;
	}

	boolean isHasMarker()
	{
		return hasMarker;
	}

	PitchSet getFirst()
	{
		return first;
	}

	PitchSet getSecond()
	{
		return second;
	}

	PairGroup getMarker()
	{
		return marker;
	}

	public boolean isLast()
	{
		return second == null;
	}
}
