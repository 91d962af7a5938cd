/*
 * Binomial distribution Bin(n, p) whose density is computed exactly but whose samples come from a
 * normal distribution with the same mean and standard deviation, rounded and clamped to [0, n].
 * The constructor rejects parameters for which this approximation is not accepted.
 */
package myutils.probability;

import java.util.Random;

public class ApproximateBinomialDistribution extends ProbabilityDistribution {

	private static final double EPSILON = 1E-5;

	private final double p;
	private final long n;

	private final NormalDistribution normal;

	public ApproximateBinomialDistribution(long n, double p, Random random) {
		super(random);
		this.p = p;
		this.n = n;
		if (n <= 0) {
			throw new RuntimeException("n must be positive");
		}
		if (p < 0 || p > 1) {
			throw new RuntimeException("p must represent probabiliby");
		}
		if (!computeCanApproximate()) {
			throw new RuntimeException("Cannot approximate");
		}
		this.normal = new NormalDistribution(expected(), standardDeviation(), random);
	}

	private final boolean computeCanApproximate() {
		// Example: n = 100 and p = 0.1 give np = 10 and n(1-p) = 90, which is accepted; p = 0.04
		// gives np = 4, which is rejected.
		return n > 20 && n * p > 5 && n * (1 - p) > 5;
	}

	@Override
	public double density(double k) {

		if (k < 0 || k > n) {
			return 0;
		}

		int ik = (int) Math.round(k);
		// The distribution is discrete, so any k further than EPSILON from an integer has zero
		// mass.
		if (Math.abs(k - ik) > EPSILON) {
			return 0;
		}

		// (n, k) * p^k (1-p)^(n-k), binomial coefficient n!/(k!(n-k)!) summed in log space
		double k2 = 0;
		for (int i = 0; i < ik; i++) {
			// Each step multiplies in p(n-i)/(i+1), so after ik steps the sum is log(C(n,ik)
			// p^ik); for k = 2 it is log(pn) + log(p(n-1)/2).
			k2 += Math.log(p * (n - i) / (i + 1));
		}

		double k1 = Math.pow(1 - p, n - ik);

		return Math.exp(k2) * k1;
	}

	@Override
	public double expected() {
		return n * p;
	}

	@Override
	public double variance() {
		return n * p * (1 - p);
	}

	@Override
	public double standardDeviation() {
		return Math.sqrt(variance());
	}

	@Override
	public double sample() {
		
		long k = Math.round(normal.sample());
		// Normal samples can fall outside [0, n] once rounded, so they are clamped to the bounds.
		if (k <= 0) {
			return 0;
		}
		if (k >= n) {
			return n;
		}
		return k;
	}

	@Override
	public double max() {
		return n;
	}

	@Override
	public double min() {
		return 0;
	}

	@Override
	public boolean boundsSoft() {
		return false;
	}

	@Override
	public boolean isSkewed() {
		return true;
	}
	
	@Override
	public boolean isContinuous() {
		return false;
	}
	
	@Override
	public String toString() {
		return "ApproxBin(" + n + ", " + p + ")";
	}
}
