package myutils.probability;

import java.util.Random;

import myutils.MathUtils;

/**
 * Continuous uniform distribution on [min, max], with closed-form moments and samples scaled from
 * nextDouble. min must be strictly below max so that the density 1/(max-min) is finite.
 */
public class UniformDistribution extends ProbabilityDistribution {
	
	private final double min;
	private final double max;
	
	public UniformDistribution(double min, double max, Random random) {
		super(random);
		if(min >= max) {
			throw new RuntimeException("Min >= max");
		}
		this.min = min;
		this.max = max;
	}
	
	@Override
	public double density(double value) {
		return (value >= min && value <= max) ? (1.0 / (max - min)) : (0.0);
	}
	
	@Override
	public double expected() {
		return (max + min) / 2.0;
	}
	
	@Override
	public double variance() {
		return ((max - min) * (max - min)) / 12.0;
	}
	
	@Override
	public double standardDeviation() {
		// Width divided by sqrt(12), which equals the square root of the variance; [0, 6] gives
		// about 1.732.
		return (max - min) / Math.sqrt(12.0);
	}
	
	@Override
	public double sample() {
		// nextDouble lies in [0, 1), so samples lie in [min, max).
		return min + (random.nextDouble() * (max - min));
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
		return true;
	}
	
	@Override
	public String toString() {
		return "U[" + MathUtils.round3(min) + ", " + MathUtils.round3(max) + "]";
	}
}
