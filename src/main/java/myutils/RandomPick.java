package myutils;

import java.util.NoSuchElementException;
import java.util.Random;

/**
 * Helper class to randomly pick a value from a weighted array
 */
final public class RandomPick
{
	/**
	 * Random number generator
	 */
	private final Random random;
	
	/**
	 * Array containing weights
	 */
	private final int[] array;
	
	/**
	 * Sum of items in array
	 */
	private int arraySum;
	
	/**
	 * Remove item after pick
	 */
	private final boolean removeAfterPick;
	
	/**
	 * Constructor to init pick object
	 *
	 * @param array contains value and their weights where indexes represents values
	 * @param removeAfterPick remove picked items from array
	 */
	public RandomPick(Random random, int[] array, boolean removeAfterPick)
	{
		if (array == null)
			throw new NullPointerException();
		
		for (int i = 0; i < array.length; i++)
			if (array[i] < 0)
				throw new IllegalArgumentException("Array cannot contain negative values");
		
		long sum = MathUtils.Sum(array);
		// An all-zero array leaves nothing to pick, and Random.nextInt(0) would throw.
		if (sum == 0)
			throw new IllegalArgumentException("No positive probabilities specified");
		
		// Random.nextInt takes an int bound, so the total weight must fit in an int.
		if (sum > Integer.MAX_VALUE)
			throw new IllegalArgumentException("Sum greater than maximal integer (" + Integer.MAX_VALUE + ")");
		
		this.random = random;
		// The caller's array is kept, not copied. With removeAfterPick, each pick decrements its
		// entries.
		this.array = array;
		this.arraySum = (int) sum;
		this.removeAfterPick = removeAfterPick;
	}
	
	/**
	 * Does array contains any non-zero item?
	 *
	 * @return array contains any non-zero item
	 */
	public boolean hasNext()
	{
		return arraySum > 0;
	}
	
	/**
	 * Get next (random) value from weighted array
	 */
	final public int next()
	{
		if (arraySum <= 0)
			throw new NoSuchElementException();
		
		// pick is uniform in 0..arraySum-1, and index i wins when pick falls in its slice of width
		// array[i]. With weights [2,0,3], picks 0-1 return 0 and picks 2-4 return 2.
		long pick = random.nextInt(arraySum);
		long cumulative = 0;
		
		for (int i = 0; i < array.length; i++)
		{
			if (array[i] > 0)
			{
				cumulative += array[i];
				
				if (cumulative > pick)
				{
					// Each pick uses up one unit of weight, so weights act as counts. hasNext
					// turns false once all are used.
					if (removeAfterPick)
					{
						array[i] -= 1;
						arraySum -= 1;
					}
					return i;
				}
			}
		}
		
		// Unreachable while arraySum equals the sum of the weights.
		assert false;
		return -1;
	}
}
