/*
 * Holds a group id, an index array and two ResultPoints built from startRange and endRange sharing
 * one y.
 */
package app.core;

public final class PairGroup {
	private final int groupId;
	private final int[] indices;
	private final ResultPoint[] ranges;

	public PairGroup(final int groupId, final int[] indices, final int startRange, final int endRange, final int y) {
		this.groupId = groupId;
		// Stored and returned without copying, so changes to the array show through getIndices.
		this.indices = indices;
		this.ranges = new ResultPoint[] { new ResultPoint(startRange, y), new ResultPoint(endRange, y) };
	}

	public int getGroupId() {
		return this.groupId;
	}

	public int[] getIndices() {
		return this.indices;
	}

	public ResultPoint[] getRanges() {
		return this.ranges;
	}
}
