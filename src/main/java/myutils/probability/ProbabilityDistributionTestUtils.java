package myutils.probability;

import myutils.test.TestUtils;

/**
 * Compares histogram counts from ProbabilityDistributionSampler with the counts predicted at each
 * bin centre, which are density times bin width times sample count.
 */
class ProbabilityDistributionTestUtils {

	public static void checkContinuousDistribution(ProbabilityDistribution distribution, long[] binValues,
			int numSamples, double precision) {
		double min = distribution.min();
		double max = distribution.max();
		double interval = max - min;
		int numBins = binValues.length;
		double intervalPerBin = interval / numBins;
		double widthPerBin = interval / numBins;
		// Differences up to maxOffset counts pass outright, and only larger ones go to the
		// relative check; 50,000 samples allow 50.
		int maxOffset = Math.max(10, numSamples / 1000);
		for (int i = 0; i < numBins; i++) {
			double binCenter = min + ((i + 0.5) * intervalPerBin);
			double binHeight = distribution.density(binCenter);
			double expectedCounts = binHeight * widthPerBin * numSamples;
			double positiveCounts = binValues[i];
			int dist = (int) Math.floor(Math.abs(expectedCounts - positiveCounts));
			if (dist > maxOffset) {
				TestUtils.assertNearRelative(expectedCounts, positiveCounts, precision, maxOffset);
			}
		}
	}
}
