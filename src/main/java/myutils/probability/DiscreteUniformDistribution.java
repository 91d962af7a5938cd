/*
 * Uniform distribution over the integers min..max inclusive, each with probability 1/(max-min+1).
 * The constructor sums over every value to get the mean and standard deviation, so construction
 * time grows with the width of the range.
 */
package myutils.probability;

import java.util.Random;

import myutils.MathUtils;

public class DiscreteUniformDistribution extends ProbabilityDistribution {

	private static final double EPSILON = 1E-5;

	private final int min;
	private final int max;
	private final int interval;

	private final double expected;
	private final double standardDeviation;

	private final double invInterval;

	public DiscreteUniformDistribution(int min, int max, Random random) {
		super(random);
		this.min = min;
		this.max = max;
		if (min > max) {
			throw new RuntimeException("Interval incorrect");
		}
		// Inclusive count: min 1 and max 6 give interval 6 and invInterval 1/6.
		this.interval = max - min + 1;
		this.invInterval = 1d / interval;

		double expected = 0.0;
		double variance = 0.0;
		for (int i = min; i <= max; i++) {
			expected += i;
			variance += (double) i * i;
		}

		this.expected = expected * invInterval;
		// Variance as the mean of squares minus the squared mean; for 1..6 this is 91/6 - 3.5^2 =
		// 35/12.
		this.standardDeviation = (Math.sqrt((variance / interval) - (this.expected * this.expected)));
	}

	@Override
	public double density(double value) {
		if (value < min || value > max) {
			return 0.0;
		}
		int ivalue = (int) Math.round(value);
		// Values further than EPSILON from an integer have zero mass.
		if (Math.abs(value - ivalue) > EPSILON) {
			return 0.0;
		}
		return invInterval;
	}

	@Override
	public double expected() {
		return expected;
	}

	@Override
	public double variance() {
		return standardDeviation * standardDeviation;
	}

	@Override
	public double standardDeviation() {
		return standardDeviation;
	}

	@Override
	public double sample() {
		// nextInt(interval) returns 0..interval-1, so results cover min..max; when min == max, min
		// is returned without a draw.
		return min + ((max == min) ? (0) : (this.random.nextInt(interval)));
	}
	
	@Override
	public double min() {
		return min;
	}
	
	@Override
	public double max() {
		return max;
	}
	
	@Override
	public boolean boundsSoft() {
		return false;
	}
	
	@Override
	public boolean isSkewed() {
		return false;
	}
	
	@Override
	public boolean isContinuous() {
		return false;
	}
	
	@Override
	public String toString() {
		return "U{" + MathUtils.round3(min) + ".." + MathUtils.round3(max) + "}";
	}
}
