/*
 * Normal distribution N(mean, sigma). Density uses constants computed once, and each sample comes
 * from the sine branch of the Box–Muller transform using two uniform draws. min and max are mean ±
 * 10 sigma and are marked soft.
 */
package myutils.probability;

import java.util.Random;

import myutils.MathUtils;

public class NormalDistribution extends ProbabilityDistribution {

	private final static double factor = 1.0 / Math.sqrt(2.0 * Math.PI);

	private final double mean;
	private final double sigma;

	private final double invSigma2div2;
	private final double sigmaFactor;

	public NormalDistribution(double mean, double sigma, Random random) {
		super(random);
		if (sigma <= 0) {
			throw new RuntimeException("Sigma must be positive");
		}
		this.mean = mean;
		this.sigma = sigma;
		// Stored as -1/(2 sigma^2), so density is exp(d*d*invSigma2div2) times 1/(sigma sqrt(2
		// pi)); with sigma 1 at value = mean, this gives 1/sqrt(2 pi), about 0.399.
		this.invSigma2div2 = -1.0 / (2.0 * sigma * sigma);
		this.sigmaFactor = factor / sigma;
	}

	@Override
	public double density(double value) {
		double marg = value - mean;
		return Math.exp(marg * marg * invSigma2div2) * (sigmaFactor);
	}

	@Override
	public double sample() {
		double u1 = random.nextDouble();
		double u2 = random.nextDouble();
		// nextDouble can return 0, and log(0) is negative infinity, so u1 is redrawn.
		while (u1 == 0) {
			u1 = random.nextDouble();
		}
		double n = Math.sqrt(-2 * Math.log(u1)) * Math.sin(2.0 * Math.PI * u2);
		return mean + (sigma * n);
	}

	@Override
	public double expected() {
		return mean;
	}

	@Override
	public double variance() {
		return sigma * sigma;
	}

	@Override
	public double standardDeviation() {
		return sigma;
	}

	@Override
	public double min() {
		return mean - 10.0 * sigma;
	}

	@Override
	public double max() {
		return mean + 10.0 * sigma;
	}

	@Override
	public boolean boundsSoft() {
		return true;
	}

	@Override
	public boolean isSkewed() {
		return false;
	}
	
	@Override
	public boolean isContinuous() {
		return true;
	}
	
	@Override
	public String toString() {
		return "N(" + MathUtils.round3(mean) + ", " + MathUtils.round3(sigma) + ")";
	}
}
