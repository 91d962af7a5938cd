/*
 * Pareto distribution with scale xm, which is the smallest possible value, and shape alpha,
 * sampled by inverse transform. expected() and variance() throw when alpha is too small for those
 * moments to exist.
 */
package myutils.probability;

import java.util.Random;

public class ParetoDistribution extends ProbabilityDistribution {

	private final double xm;
	private final double alpha;
	private final double max;
	private final double factor;

	public ParetoDistribution(double scale, double shape, Random random) {
		super(random);
		this.xm = scale;
		this.alpha = shape;

		// Soft upper bound at which the tail probability (xm/x)^alpha equals 1/100; xm 1 and alpha
		// 2 give max 10.
		this.max = xm * Math.pow(100, 1.0 / alpha);
		// Numerator alpha * xm^alpha of the density alpha xm^alpha / x^(alpha+1).
		this.factor = alpha * Math.pow(xm, alpha);

		if (xm <= 0 || alpha <= 0) {
			throw new RuntimeException("Scale and shape must be positive");
		}
	}

	@Override
	public double density(double value) {
		return (value < xm) ? (0) : (factor / Math.pow(value, alpha + 1));
	}

	@Override
	public double expected() {
		if (alpha <= 1) {
			throw new RuntimeException("For shape <= 1 expected value does not exist");
		}
		return alpha * xm / (alpha - 1);
	}

	@Override
	public double variance() {
		if (alpha <= 2) {
			throw new RuntimeException("For shape <= 2 variance does not exist");
		}
		return alpha * xm * xm / ((alpha - 1) * (alpha - 1) * (alpha - 2));
	}

	@Override
	public double standardDeviation() {
		return Math.sqrt(variance());
	}

	@Override
	public double sample() {
		double u1 = random.nextDouble();
		// Inverse of the tail probability: u = (xm/x)^alpha gives x = xm / u^(1/alpha).
		return xm / Math.pow(u1, 1.0 / alpha);
	}

	@Override
	public double min() {
		return xm;
	}

	@Override
	public double max() {
		return max;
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
		return "Pareto(" + xm + ", " + alpha + ")";
	}
}
