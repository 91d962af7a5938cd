/*
 * Discrete distribution over the integers min..min+length-1, with weights taken from an integer
 * array; each probability is a weight divided by the weight total. Mean and standard deviation are
 * computed once at construction over the offsets 0..length-1, and expected() shifts the mean by
 * min. Sampling delegates to RandomPick built over the same weights.
 */
package myutils.probability;

import java.util.Random;

import myutils.MathUtils;
import myutils.RandomPick;

public class DiscreteDistribution extends ProbabilityDistribution {

	private static final double EPSILON = 1E-5;

	private final RandomPick pick;

	private final int min;
	private final int[] distribution;

	private final long distributionSum;
	private final double distributionAvg;
	private final double distributionStDev;

	public DiscreteDistribution(int min, int[] distribution, Random random) {
		super(random);
		this.min = min;
		this.distribution = distribution;
		this.distributionSum = MathUtils.Sum(distribution);
		this.distributionAvg = computeAverage();
		// Must run after distributionAvg is set, because the variance formula uses it.
		this.distributionStDev = computeStandardDeviation();
		this.pick = new RandomPick(random, distribution, false);
	}

	private double computeAverage() {
		double avg = 0.0;
		for (int i = 0; i < distribution.length; i++) {
			// Uses the array index rather than min + index; expected() adds min afterwards.
			// Weights {1, 3} give an average of 3/4.
			avg += (double) i * distribution[i];
		}
		return avg / distributionSum;
	}

	private double computeStandardDeviation() {
		double var = 0.0;
		for (int i = 0; i < distribution.length; i++) {
			var += (double) i * i * distribution[i];
		}
		// Variance as E[i^2] minus the squared average, which a shift by min does not change; for
		// {1, 3} it is 3/4 - 9/16 = 3/16.
		return Math.sqrt((var / distributionSum) - (distributionAvg * distributionAvg));
	}

	@Override
	public double density(double valueD) {

		valueD -= min;

		if (valueD < 0 || valueD > distribution.length - 1) {
			return 0;
		}

		// After the shift by min, the value must lie within EPSILON of an integer index; with min
		// 2, input 3.0 maps to index 1 and input 3.5 returns 0.
		int value = (int) Math.floor(valueD);
		value = Math.min(value, distribution.length - 1);
		if (Math.abs(value - valueD) > EPSILON) {
			return 0;
		}
		return distribution[value] / (double) distributionSum;
	}

	@Override
	public double sample() {
		return min + pick.next();
	}

	@Override
	public double expected() {
		return min + distributionAvg;
	}

	@Override
	public double standardDeviation() {
		return distributionStDev;
	}

	@Override
	public double variance() {
		double sd = standardDeviation();
		return sd * sd;
	}

	public int[] getDistribution() {
		return distribution;
	}

	@Override
	public double min() {
		return min;
	}

	@Override
	public double max() {
		return min + distribution.length - 1;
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
		StringBuilder sb = new StringBuilder();
		sb.append("Discrete(");
		for (int i = 0; i < distribution.length; i++) {
			int v = min + i;
			// Probability of each value, rounded by round3 for display.
			double p = MathUtils.round3(density(v));
				sb.append(v);
				sb.append(":");
				sb.append(p);
				if (i + 1 < distribution.length)
					sb.append(", ");
		}
		sb.append(")");
		return sb.toString();
	}
}
