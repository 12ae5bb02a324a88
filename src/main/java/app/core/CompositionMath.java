/*
 * Ranks and unranks compositions, ordered lists of positive segment widths summing to a board
 * width, under a width limit and an optional marker rule. unrankComposition and
 * countCompositionsBelow run the same per-width count built from binomial, so they are inverses:
 * one subtracts counts from a rank until it goes negative, the other adds the counts of every
 * smaller width. expandBoundaries separately turns boundary sums into paired widths.
 */
package app.core;

/**
 * 提供排列组合计算方法
 */
public final class CompositionMath
{
	private CompositionMath()
	{
	}

	/**
	 * 根据给定的数值生成对应的整数列表， 它映射此项目的可能的排列
	 */
	static int[] unrankComposition(int rank, int boardWidth, int segmentCount, int minSegment, boolean withMarker)
	{
		// 创建一个片段列表来存储结果
		int[] partitions = new int[segmentCount];
		// Bit k stays set only while segment k sits at width 1, so pos is zero only when every
		// segment so far, the current candidate included, is wider than 1; only then does
		// withMarker subtract the second binomial.
		int pos = 0;

		// 当前片段的索引
		int k = 0;

		// 迭代分段数减去1
		while (k < segmentCount - 1)
		{
			int width = 1;

			// 标记当前片段
			pos |= 1 << k;

			// width是当前片段的宽度，从1开始递增
			for (;; )
			{
				int comb = binomial(boardWidth - width - 1, segmentCount - k - 2);

				// 考虑到分段必须为正类型
				if (withMarker && pos == 0 && (boardWidth - width - (segmentCount - k - 1) >= (segmentCount - k - 1)))
				{
					comb -=
							binomial(boardWidth - width - (segmentCount - k), segmentCount - k - 2);
				}

				// 去掉含有宽度超过minSegment的片段的组合
				if ((segmentCount - k - 1) > 1)
				{
					// For each remaining segment, the compositions in which it exceeds minSegment
					// are counted and subtracted; with one segment left, the else branch drops the
					// single composition whose last width is over minSegment.
					int cumulativeWidth = 0;

					for (int i = boardWidth - width - (segmentCount - k - 2); i > minSegment; --i)
					{
						cumulativeWidth += binomial(boardWidth - width - i - 1, segmentCount - k - 3);
					}

					comb -= (segmentCount - k - 1) * cumulativeWidth;
				}
				else
				{
					if (boardWidth - width > minSegment)
					{
						--comb;
					}
				}

				// Example with boardWidth 3, two segments, minSegment 10, no marker: width 1
				// counts 1, so rank 1 drops to 0 and width 2 is tried; its count 1 makes rank
				// negative, giving {2, 1}. countCompositionsBelow({2, 1}) adds that same 1, and
				// {1, 2} ranks 0.
				rank -= comb;

				// 结果为负时，当前宽度即为该片段的宽度
				if (rank < 0)
				{
					rank += comb;

					break;
				}

				pos &= ~(1 << k);

				width++;
			}

			partitions[k++] = width;
			boardWidth -= width;
		}

		partitions[k] = boardWidth;

		return partitions;
	}

	/**
	 * 确定小于给定列表的列表的数目
	 */
	public static int countCompositionsBelow(int[] list, int minSegment, boolean withMarker)
	{
		int boardWidth = 0;
		int cumulativeRank = 0;
		int segmentCount = list.length;

		// 计算列表元素之和
		for (int i = 0; i < segmentCount; ++i)
		{
			boardWidth += list[i];
		}

		// 当前片段的索引
		int k = 0;
		int pos = 0;

		// 迭代分段数减去1
		while (k < segmentCount - 1)
		{
			int width = 1;

			pos |= 1 << k;

			// width是当前片段的宽度，累加所有比list[k]更小的宽度
			while (width < list[k])
			{
				int comb = binomial(boardWidth - width - 1, segmentCount - k - 2);

				// 考虑到分段必须为正类型
				if (withMarker && pos == 0 && (boardWidth - width - (segmentCount - k - 1) >= (segmentCount - k - 1)))
				{
					comb -= binomial(boardWidth - width - (segmentCount - k), segmentCount - k - 2);
				}

				if ((segmentCount - k - 1) > 1)
				{
					int cumulativeWidth = 0;

					for (int i = boardWidth - width - (segmentCount - k - 2); i > minSegment; --i)
					{
						cumulativeWidth += binomial(boardWidth - width - i - 1, segmentCount - k - 3);
					}

					comb -= (segmentCount - k - 1) * cumulativeWidth;
				}
				else
				{
					if (boardWidth - width > minSegment)
					{
						--comb;
					}
				}

				cumulativeRank += comb;

				++width;
				pos &= ~(1 << k);
			}

			boardWidth -= width;

			++k;
		}

		return cumulativeRank;
	}

	/**
	 * 计算二项式系数 C(n, r)，边乘边除以避免溢出
	 */
	private static int binomial(int n, int r)
	{
		int minDenom;
		int maxDenom;

		// Multiplies the factors of n down to the larger denominator while dividing by 1, 2, and
		// so on up to the smaller one, so each division is exact; binomial(5, 2) runs 5/1 = 5,
		// then 5*4/2 = 10.
		if (n - r > r)
		{
			minDenom = r;
			maxDenom = n - r;
		}
		else
		{
			minDenom = n - r;
			maxDenom = r;
		}

		int intermediateValue = 1;
		int step = 1;

		for (; n > maxDenom; --n)
		{
			intermediateValue *= n;

			if (step <= minDenom)
			{
				intermediateValue /= step;
				++step;
			}
		}

		// 完成剩余的除法
		for (; step <= minDenom; ++step)
		{
			intermediateValue /= step;
		}

		return intermediateValue;
	}

	/**
	 * 添加一行之前和之后，然后插入具有相同值的片段对以适用于整个组
	 */
	static int[] expandBoundaries(int[] boundaries, int parts, int marker)
	{
		// 必须是boundaries.length+2
		int[] newBoundaries = new int[boundaries.length + 2];
		int partSpace, partValue;

		// 边界
		newBoundaries[0] = 1;

		// 奇数位置上的最小宽度，初始值为10
		partValue = 10;

		// 累计宽度
		partSpace = 1;

		// Needs marker * 2 to be at most boundaries.length + 2, since index partLimit - 1 is
		// written.
		int partLimit = marker << 1;

		for (int i = 1; i < partLimit - 2; i += 2)
		{
			// 由相邻边界之差得出片段宽度
			newBoundaries[i] = boundaries[i - 1] - newBoundaries[i - 1];

			newBoundaries[i + 1] = boundaries[i] - newBoundaries[i];

			// 总分片大小
			partSpace += newBoundaries[i] + newBoundaries[i + 1];

			if (newBoundaries[i] < partValue)
			{
				partValue = newBoundaries[i];
			}
		}

		newBoundaries[partLimit - 1] = parts - partSpace;

		if (newBoundaries[partLimit - 1] < partValue)
		{
			partValue = newBoundaries[partLimit - 1];
		}

		// 若最小宽度大于1，则平移每对片段，使最小宽度变为1
		if (partValue > 1)
		{
			// Each shift moves width within a pair, so pair sums are kept: boundaries {4, 5},
			// parts 10 and marker 2 give {1, 3, 2, 4} with smallest odd width 3, then {3, 1, 4,
			// 2}.
			for (int i = 0; i < partLimit; i += 2)
			{
				newBoundaries[i] += partValue - 1;
				newBoundaries[i + 1] -= partValue - 1;
			}
		}

		return newBoundaries;
	}
}
