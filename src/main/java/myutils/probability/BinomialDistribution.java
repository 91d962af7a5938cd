/*
 * Exact binomial Bin(n, p). Density builds the binomial coefficient and p^k in log space, and each
 * sample counts the successes in n Bernoulli trials drawn from the shared Random.
 */
package myutils.probability;

import java.util.Random;

import myutils.MathUtils;

public class BinomialDistribution extends ProbabilityDistribution {

	private static final double EPSILON = 1E-5;

	private final double p;
	private final int n;

	public BinomialDistribution(int n, double p, Random random) {
		super(random);
		this.p = p;
		this.n = n;
		if (n <= 0) {
			throw new RuntimeException("n must be positive");
		}
		if (p < 0 || p > 1) {
			throw new RuntimeException("p must represent probabiliby");
		}
	}

	@Override
	public double density(double k) {

		if (k < 0 || k > n) {
			return 0;
		}

		int ik = (int) Math.round(k);
		if (Math.abs(k - ik) > EPSILON) {
			return 0;
		}

		// (n, k) * p^k (1-p)^(n-k), binomial coefficient n!/(k!(n-k)!) summed in log space
		double k2 = 0;
		// The terms p(n-i)/(i+1) build log(C(n,k) p^k) step by step without large factorials; for
		// n = 3 and k = 2 the factors are 3p and 2p/2, whose product is 3p^2.
		for (int i = 0; i < ik; i++) {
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
		long k = 0;
		// Sampling uses n random draws, so its cost grows linearly with n.
		for (long i = 0; i < n; i++) {
			double d = random.nextDouble();
			if (d < p) {
				k++;
			}
		}
		return k;
	}

	@Override
	public boolean boundsSoft() {
		return false;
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
	public boolean isSkewed() {
		return true;
	}

	@Override
	public boolean isContinuous() {
		return false;
	}

	@Override
	public String toString() {
		return "Bin(" + n + ", " + MathUtils.round3(p) + ")";
	}
}
