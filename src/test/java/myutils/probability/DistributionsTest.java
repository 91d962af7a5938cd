/*
 * Checks probability distributions by sampling them and by their formulas. Continuous ones are
 * sampled into histogram bins and compared with their density by a shared helper; for discrete
 * ones the densities over min..max must sum to 1 and the second bin's count must be close to its
 * expected share. Seeded Random instances make each run repeatable.
 */
package myutils.probability;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.util.Random;

import org.junit.Test;

public class DistributionsTest {

	@Test
	public void continuousSamplesFollowTheirDensity() {
		Random random = new Random(42);
		ProbabilityDistribution[] distributions = { new UniformDistribution(2, 6, random),
				new NormalDistribution(5, 2, random), new LogNormalDistribution(0, 0.1, random),
				new ParetoDistribution(1, 5, random) };
		for (ProbabilityDistribution d : distributions) {
			// Each continuous distribution is sampled 400000 times into 100 bins and the bins are
			// checked against its density.
			long[] bins = ProbabilityDistributionSampler.sampleDistribution(d, 400000, 100, 8000);
			ProbabilityDistributionTestUtils.checkContinuousDistribution(d, bins, 400000, 0.1);
		}
		// toString shows the two parameters as N(5.0, 2.0).
		assertEquals("N(5.0, 2.0)", distributions[1].toString());
	}

	@Test
	public void discreteSamplesFollowTheirMoments() {
		Random random = new Random(7);
		ProbabilityDistribution[] distributions = { new BinomialDistribution(20, 0.3, random),
				new ApproximateBinomialDistribution(100, 0.4, random), new DiscreteUniformDistribution(1, 6, random),
				new DiscreteDistribution(3, new int[] { 1, 2, 1 }, random) };
		for (ProbabilityDistribution d : distributions) {
			// Each integer from min to max gets its own bin, so bin 1 holds min+1.
			long[] bins = ProbabilityDistributionSampler.sampleDistribution(d, 20000, (int) (d.max() - d.min()) + 1, 0);
			double total = 0;
			// Densities over every integer in range must sum to 1 within 1e-9.
			for (double v = d.min(); v <= d.max(); v++) total += d.density(v);
			assertEquals(1, total, 1e-9);
			// The count in bin 1 must lie within 2% of 20000 of its expected value.
			assertEquals(20000 * d.density(d.min() + 1), bins[1], 20000 * 0.02);
		}
		// A non-integer point has density 0; weights 1, 2, 1 from value 3 become 0.25, 0.5, 0.25
		// for values 3..5.
		assertEquals(0, distributions[3].density(3.5), 0);
		assertEquals("Discrete(3:0.25, 4:0.5, 5:0.25)", distributions[3].toString());
	}

	@Test
	public void momentsStayRightPastTheIntRange() {
		Random random = new Random(3);
		// 0..100000 has n = 100001 values, and n squared is past the int range; the deviation must
		// still equal sqrt((n*n-1)/12).
		assertEquals(Math.sqrt((100001.0 * 100001 - 1) / 12),
				new DiscreteUniformDistribution(0, 100000, random).standardDeviation(), 1e-6);
		// Weights 1, 0, 1500000000 on values 0..2 give a mean of 3000000000/1500000001, about 2,
		// and that numerator is past the int range.
		assertEquals(2.0, new DiscreteDistribution(0, new int[] { 1, 0, 1500000000 }, random).expected(), 1e-6);
	}

	@Test
	public void rejectsInvalidParameters() {
		Random random = new Random();
		// Each constructor rejects its bad parameters, but ParetoDistribution(1, 1) is built and
		// throws only when expected() is asked.
		assertThrows(RuntimeException.class, () -> new UniformDistribution(3, 3, random));
		assertThrows(RuntimeException.class, () -> new NormalDistribution(0, 0, random));
		assertThrows(RuntimeException.class, () -> new BinomialDistribution(5, 1.5, random));
		assertThrows(RuntimeException.class, () -> new ApproximateBinomialDistribution(10, 0.5, random));
		assertThrows(RuntimeException.class, () -> new DiscreteUniformDistribution(2, 1, random));
		assertThrows(RuntimeException.class, () -> new ParetoDistribution(1, 1, random).expected());
	}
}
