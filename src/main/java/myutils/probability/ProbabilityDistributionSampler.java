/*
 * Draws samples until numPoints fall within [min, max], counting them into numBins equal-width
 * bins, then asserts that the sampled mean and standard deviation match the distribution's own
 * values. Moments that throw are not checked. Samples outside the range are tolerated up to
 * maxOutOfBoundHits when the bounds are soft.
 */
package myutils.probability;

import myutils.test.TestUtils;

public class ProbabilityDistributionSampler {

	public static long[] sampleDistribution(ProbabilityDistribution distribution, int numPoints, int numBins, int maxOutOfBoundHits) {

		// setup
		long[] binValues = new long[numBins];
		for (int i = 0; i < numBins; i++) {
			binValues[i] = 0;
		}

		double expected = 0.0;
		double standardDeviation = 0.0;
		boolean validateExpected = false;
		boolean validateStandardDeviation = false;
		// Some distributions, such as Pareto, throw when a moment does not exist; that check is
		// then disabled, and the deviation check also depends on the expected value.
		try {
			expected = distribution.expected();
			validateExpected = true;
		} catch (Throwable e) {
			
		}
		if (validateExpected) {
			try {
				standardDeviation = distribution.standardDeviation();
				validateStandardDeviation = true;
			} catch (Throwable e) {
			}
		}

		// sampling
		int validPoints = 0;
		int invalidPoints = 0;
		int numSamples = 0;
		double average = 0.0;
		double deviation = 0.0;

		double min = distribution.min();
		double max = distribution.max();
		double interval = max - min;

		while (validPoints < numPoints) {
			double point = distribution.sample();

			// handle values outside the interval
			if (point < min || point > max) {
				invalidPoints++;
				if (distribution.boundsSoft()) {
					TestUtils.assertLt(invalidPoints, maxOutOfBoundHits);
				} else {
					// With hard bounds, the first out-of-range sample fails the assertion.
					TestUtils.assertEquals(invalidPoints, 0);
				}
			} else {
				// Example: min 0, max 10, 5 bins and point 7.3 give index 3; a point exactly at
				// max gives 5, which is clamped to 4.
				int index = (int) Math.floor(numBins * ((point - min) / interval));
				index = Math.min(numBins - 1, index);
				binValues[index] += 1;
				validPoints++;
			}

			if (validateExpected) {
				// Out-of-range samples still count toward average and deviation, because
				// numSamples includes them.
				average += point;
			}
			if (validateStandardDeviation) {
				double delta = point - expected;
				deviation += (delta * delta);
			}
			numSamples++;
		}

		// check final expected and standard deviation
		double precision = 0.05;
		average /= numSamples;
		if (validateExpected) {
			TestUtils.assertNearRelative(expected, average, precision, 0.1);
		}
		// Deviation is measured around the distribution's expected value rather than the sample
		// mean, with an n-1 divisor.
		double sampledStandardDeviation = Math.sqrt(deviation / (numSamples - 1.0));
		if (validateStandardDeviation) {
			TestUtils.assertNearRelative(standardDeviation, sampledStandardDeviation, precision);
		}

		return binValues;
	}
}
