package myutils.probability;

import java.util.Random;

/**
 * Common contract for distributions: density, sampling from the Random given at construction,
 * moments, and a [min, max] range, where boundsSoft marks ranges that samples may exceed.
 */
public abstract class ProbabilityDistribution {
	
	protected final Random random;
	
	protected ProbabilityDistribution(Random random) {
		this.random = random;
	}
	
	public abstract double density(double value);
	
	public abstract double sample();
	
	public abstract double expected();
	public abstract double variance();
	public abstract double standardDeviation();
	
	public abstract double min();
	public abstract double max();
	
	public abstract boolean boundsSoft();
	
	public abstract boolean isSkewed();
	
	public abstract boolean isContinuous();
}
