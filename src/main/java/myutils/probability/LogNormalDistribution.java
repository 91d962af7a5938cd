/*
 * Log-normal distribution whose logarithm is normal with the given mean and sigma. Density uses
 * constants computed once, and sampling draws a standard normal with the Box–Muller transform,
 * scales and shifts it, then exponentiates it. The bounds exp(mean ± 10 sigma) are soft, because
 * samples can fall outside them.
 */
package myutils.probability;

import java.util.Random;

import myutils.MathUtils;

public class LogNormalDistribution extends ProbabilityDistribution {

	private final double mean;
	private final double sigma;

	private final double expFactor;
	private final double factor;

	public LogNormalDistribution(double mean, double sigma, Random random) {
		super(random);
		this.mean = mean;
		this.sigma = sigma;
		if (this.sigma <= 0) {
			throw new RuntimeException("Sigma must be positive");
		}
		// expFactor = -1/(2 sigma^2) and factor = 1/(sigma sqrt(2 pi)), so density needs only one
		// exp and one division.
		this.expFactor = -1.0 / (2.0 * sigma * sigma);
		this.factor = 1.0 / Math.sqrt(2.0 * Math.PI) / sigma;
	}

	@Override
	public double density(double value) {
		double logarg = Math.log(value) - mean;
		return factor * Math.exp(logarg * logarg * expFactor) / value;
	}

	@Override
	public double sample() {
		double u1 = random.nextDouble();
		double u2 = random.nextDouble();
		// log(0) is negative infinity and nextDouble can return 0, so u1 is redrawn until it is
		// nonzero.
		while (u1 == 0) {
			u1 = random.nextDouble();
		}
		double n = Math.sqrt(-2 * Math.log(u1)) * Math.sin(2.0 * Math.PI * u2);
		n = mean + (sigma * n);
		return Math.exp(n);
	}

	@Override
	public double expected() {
		return Math.exp(mean + sigma * sigma / 2.0);
	}

	@Override
	public double variance() {
		return Math.exp(2 * mean + sigma * sigma) * (Math.exp(sigma * sigma) - 1);
	}

	@Override
	public double standardDeviation() {
		return Math.sqrt(variance());
	}
	
	@Override
	public double min() {
		return Math.exp(mean - 10.0 * sigma);
	}
	
	@Override
	public double max() {
		return Math.exp(mean + 10.0 * sigma);
	}
	
	@Override
	public boolean boundsSoft() {
		return true;
	}
	
	@Override
	public boolean isSkewed() {
		return true;
	}

	@Override
	public boolean isContinuous() {
		return true;
	}
	
	@Override
	public String toString() {
		return "LogN(" + MathUtils.round3(mean) + ", " + MathUtils.round3(sigma) + ")";
	}
}
