package app.core;

import com.google.zxing.NotFoundException;

/**
 * Binarizer that uses the triangle algorithm on a luminance histogram to find a global
 * threshold, which in turn is used for binarizing luminance data.
 */
public class TriangleThresholdBinarizer extends BaseBinarizer {

	private static final int BLOCK_COUNT = 5;
	private static final int HISTOGRAM_SIZE = 32;
	/**
	 * Shifting luminance right by 3 gives 32 buckets of 8 levels, e.g. 200 becomes bucket 25.
	 */
	private static final int HISTOGRAM_SHIFT = 3;

	private byte[] buffer = new byte[0];
	private final int[] histogram = new int[HISTOGRAM_SIZE];
	
	public TriangleThresholdBinarizer(LuminanceSource source) {
		super(source);
	}

	@Override
	public BitArray getBlackRow(int y, BitArray row) throws NotFoundException {
		LuminanceSource source = getLuminanceSource();
		int width = source.getWidth();
		if (row != null && row.getSize() >= width) {
			row.clear();
		} else {
			row = new BitArray(width);
		}
		// Build the histogram from every pixel of the row.
		prepareBuffers(width);
		byte[] localLuminances = source.getRow(y, buffer);
		int[] localHistogram = histogram;
		int x;
		for (x = 0; x < width; x++) {
		  localHistogram[(localLuminances[x] & 0xff) >> HISTOGRAM_SHIFT]++;
		}
		int blackPoint = estimateBlackPoint(localHistogram);
		// Sharpen each pixel against its neighbours before comparing with the black point
		int left = localLuminances[0] & 0xff;
		int center = localLuminances[1] & 0xff;
		for (x = 1; x < width - 1; x++) {
		  int right = localLuminances[x + 1] & 0xff;
		  // Computes (4c − l − r) / 2: a flat 100 stays 100, while 100 between two 120s becomes
		  // 80.
		  int luminance = ((center << 2) - left - right) >> 1;
		  if (luminance < blackPoint) {
		    row.set(x);
		  }
		  left = center;
		  center = right;
		}
		return row;
	}

	@Override
	public BitMatrix getBlackMatrix() throws NotFoundException {
		LuminanceSource source = getLuminanceSource();
		int width = source.getWidth();
		int height = source.getHeight();
		BitMatrix matrix = new BitMatrix(width, height);
		// Build the histogram from the middle three fifths of four evenly spaced rows.
		prepareBuffers(width);
		int[] localHistogram = histogram;
        for (int y = 1; y < BLOCK_COUNT; y++) {
        	// For height 100 the sampled rows are 20, 40, 60 and 80.
        	byte[] localLuminances = source.getRow(height * y / BLOCK_COUNT, buffer);
        	int max = (width << 2) / BLOCK_COUNT;  
        	for (int x = width /BLOCK_COUNT; x < max; x++) {
        		localHistogram[(localLuminances[x] & 0xff) >> HISTOGRAM_SHIFT]++;
        	}
        }
        int blackPoint = estimateBlackPoint(localHistogram);
        byte[] localMatrix = source.getMatrix();
        for (int y = 0; y < height; y++) {
        	int offset = y * width;
        	for (int x = 0; x < width; x++) {
        		int pixel = (localMatrix[offset + x] & 0xff);
        		if (pixel < blackPoint){
        			matrix.set(x, y);
        		}    			
        	}
        }
		return matrix;
	}

	@Override
	public BaseBinarizer createBinarizer(LuminanceSource source) {
		return new TriangleThresholdBinarizer(source);
	}

	/**
	 * The buffer and histogram are reused across calls, so the histogram is zeroed each time and
	 * concurrent calls on one instance would share them.
	 */
	private void prepareBuffers(int width) {
		if (buffer.length < width) {
			buffer = new byte[width];
		}
		// Reset the histogram
		for (int i = 0; i < HISTOGRAM_SIZE; i++) {
			histogram[i] = 0;
		}
	}

	/**
	 * Estimates the black point of a luminance histogram with the triangle algorithm.
	 */
	private static int estimateBlackPoint(int[] buckets) throws NotFoundException {
		// Find tallest peak in histogram
		int length = buckets.length;
		int firstPeak = 0;
		int firstPeakSize = 0;
		int max = 0;
		for (int x = 0; x < length; x++) {
			if (buckets[x] > firstPeakSize) {
				firstPeak = x;
				firstPeakSize = buckets[x];
			}
			if (buckets[x] > max){
				max = buckets[x];
			}
		}
		
		// Find second tallest peak which is somewhat far from the tallest peak

		int secondPeak = 0;
		int secondPeakScore = 0;
		for (int x = 0; x < length; x++) {
			int distance = x - firstPeak;
			// Encourage more distant second peaks by multiplying by square of distance
			int score = buckets[x] * distance * distance;
			if (score > secondPeakScore) {
				secondPeak = x;
				secondPeakScore = score;
			}
		}

		// Make sure firstPeak corresponds to the black peak.
		if (firstPeak > secondPeak) {
			int temp = firstPeak;
			firstPeak = secondPeak;
			secondPeak = temp;
		}		
		// Give up if the two peaks are too close together
		if (secondPeak - firstPeak <= length >> 4) {
			throw NotFoundException.getNotFoundInstance();
		}
		
		// Find a low valley between them that is closer to the white peak
		int bestValley = secondPeak - 1;
		int bestValleyScore = -1;
		for (int x = secondPeak - 1; x > firstPeak; x--) {
			int fromFirst = x - firstPeak;
			int score = fromFirst * fromFirst * (secondPeak - x) * (max - buckets[x]);
			if (score > bestValleyScore) {
				bestValley = x;
				bestValleyScore = score;
			}
		}
		// Returns the lowest luminance of the valley bucket, e.g. bucket 12 gives 96.
		return bestValley << HISTOGRAM_SHIFT;
	}
	
}
