/*
 * Sorts arrays in place in ascending order with a quicksort that sees the data only through a
 * swap, less and length interface. One algorithm therefore serves plain int and long arrays, big
 * arrays indexed by long, and key arrays whose swaps carry follower arrays along. The public array
 * methods check their arguments, wrap the array in one of the nested adapter classes and hand it
 * to the queue-based sort. That sort keeps pending index ranges as jobs in a FIFO queue and
 * partitions each range around its middle element. The recursive variants do the same partition
 * but descend depth-first, and an optional statistics object accumulates swaps, comparisons,
 * processed jobs and the deepest job level.
 */
package myutils;

import java.util.LinkedList;
import java.util.Queue;

import myutils.storage.bigarray.BigArray;
import myutils.storage.bigarray.BigIntArray;
import myutils.storage.bigarray.BigLongArray;

/**
 * Holds only static methods and nested types; no state is kept between calls other than what a
 * caller passes in.
 */
final public class Quicksort
{
  // statistics Helper object used by quicksorting methods
  static final public class QuicksortStatistics
  {
    /**
     * Counts only swaps actually made; a swap skipped because both indices are equal is not
     * counted.
     */
    int swapsPerformed;
    /**
     * Each job adds hi - lo, which is exactly how many times less is called while partitioning
     * that range; for example, lo 2 and hi 6 add 4.
     */
    int comparisonsPerformed;
    
    /**
     * Incremented as each job is taken up and partitioned, so it counts processed ranges,
     * including the first range covering the whole array.
     */
    int jobsCreated;
    /**
     * Deepest job level seen; the whole array is level 0 and each sub-range is one level below the
     * range it was split from.
     */
    int maxDepth;
  }
  
  // private Helper interface for generalized Quicksort algorithm
  private interface QuicksortableInterface
  {
  }
  
  /**
   * Index-based view of a sequence whose size fits an int; the sort reads and moves elements only
   * through these three methods, so an implementation decides what a comparison means and which
   * other data moves along with a swap.
   */
  public interface QuicksortableArray extends QuicksortableInterface
  {
    // every class implementing this interface have to swap two entries
    void swap(int index1, int index2);
    
    // returns length of array
    int length();
    
    // checking the relation of two entries
    boolean less(int index1, int index2);
  }
  
  /**
   * Same contract as QuicksortableArray but with long indices and length, for sequences whose size
   * may not fit an int.
   */
  public interface BigQuicksortableArray extends QuicksortableInterface
  {
    // every class implementing this interface have to swap two entries
    void swap(long index1, long index2);
    
    // returns length of big array
    long length();
    
    // checking the relation of two entries
    boolean less(long index1, long index2);
  }
  
  final static private class QuicksortJob
  {
    /**
     * Inclusive bounds of a range still to be sorted; a queued job always has lo < hi, so it holds
     * at least two elements.
     */
    final int lo;
    final int hi;
    
    /**
     * Level of this range below the whole array, used only for the statistics.
     */
    final int depth;
    
    public QuicksortJob(int lo, int hi, int depth)
    {
      super();
      this.lo = lo;
      this.hi = hi;
      this.depth = depth;
    }
  }
  
  final static private class LongQuicksortJob
  {
    /**
     * Inclusive long bounds, with the same meaning as in QuicksortJob.
     */
    final long lo;
    final long hi;
    
    final int depth;
    
    public LongQuicksortJob(long lo, long hi, int depth)
    {
      super();
      this.lo = lo;
      this.hi = hi;
      this.depth = depth;
    }
  }
  
  // generalized Quicksort implementation
  final static public void quicksort(QuicksortableArray a, QuicksortStatistics statistics)
  {
    // A null array or one with zero or one element is left untouched and creates no job.
    if (a != null && a.length() > 1)
    {
      // FIFO queue of pending ranges, so ranges are taken level by level; once a range is
      // partitioned its two parts are independent, so the processing order does not change the
      // result.
      Queue<QuicksortJob> quicksortJobs = new LinkedList<QuicksortJob>();
      quicksortJobs.add(new QuicksortJob(0, a.length()-1, 0));
      
      while (!quicksortJobs.isEmpty())
      {
        // get and remove first job from quicksortJobs
        QuicksortJob job = quicksortJobs.remove();
        
        // maintain statistics
        if (statistics != null)
        {
          statistics.jobsCreated++;
          if (job.depth > statistics.maxDepth)
            statistics.maxDepth = job.depth;
        }
        
        int jobLo = job.lo;
        int jobHi = job.hi;
        
        // Middle index of the range; the unsigned shift keeps the midpoint correct even if lo + hi
        // overflows int, and lo 0 with hi 4 gives 2.
        int jobNewPivot = (jobLo + jobHi) >>> 1;
        
        int swaps = 0;
        
        // Java parameter are passed call-by-value -> copy job.lo values
        int pivot = jobLo;
        
        // The middle element is moved to hi and serves as the pivot value for this partition; the
        // midpoint equals hi only when lo equals hi.
        if (jobNewPivot != jobHi)
        {
          a.swap(jobNewPivot, jobHi);
          swaps += 1;
        }
        
        // partitioning
        for (int i = jobLo; i < jobHi; i++)
        {
          // Lomuto partition: pivot marks the next slot for an element strictly less than the
          // pivot value at hi, so such an element is swapped there and the slot advances, while
          // equal and greater elements stay to the right. For example, [3,1,2] with lo 0 and hi 2
          // first becomes [3,2,1]; no element is less than 1, so pivot stays 0.
          if (a.less(i, jobHi))
          {
            if (pivot != i)
            {
              a.swap(pivot, i);
              swaps += 1;
            }
            pivot += 1;
          }
        }
        
        // Moves the pivot value from hi to its final index, right after all smaller elements;
        // continuing the example, swapping 0 and 2 gives [1,2,3] with the pivot at index 0.
        if (pivot != jobHi)
        {
          a.swap(pivot, jobHi);
          swaps += 1;
        }
        
        // maintain statistics
        if (statistics != null)
        {
          statistics.swapsPerformed += swaps;
          statistics.comparisonsPerformed += (job.hi - job.lo);
        }
        
        // add new jobs
        if (job.lo < pivot - 1)
        {
          quicksortJobs.add(new QuicksortJob(jobLo, pivot - 1, job.depth+1));
        }
        
        // The right part starts after the placed pivot, so each new range is shorter than its
        // parent and the queue eventually empties; in the example the range 1..2 is queued at
        // depth 1.
        if (pivot + 1 < job.hi)
        {
          quicksortJobs.add(new QuicksortJob(pivot + 1, jobHi, job.depth+1));
        }
      }
    }
  }
  
  // generalized Quicksort implementation
  final static public void quicksort(BigQuicksortableArray a, QuicksortStatistics statistics)
  {
    if (a != null && a.length() > 1)
    {
      // Same algorithm as the int version, with long indices and LongQuicksortJob ranges.
      Queue<LongQuicksortJob> quicksortJobs = new LinkedList<LongQuicksortJob>();
      quicksortJobs.add(new LongQuicksortJob(0, a.length()-1, 0));
      
      while (!quicksortJobs.isEmpty())
      {
        // get and remove first job from quicksortJobs
        LongQuicksortJob job = quicksortJobs.remove();
        
        // maintain statistics
        if (statistics != null)
        {
          statistics.jobsCreated++;
          if (job.depth > statistics.maxDepth)
            statistics.maxDepth = job.depth;
        }
        
        long jobLo = job.lo;
        long jobHi = job.hi;
        
        // Midpoint by plain division of the long sum of the bounds.
        long jobNewPivot = (jobLo + jobHi) / 2;
        
        long swaps = 0;
        
        // Java parameter are passed call-by-value -> copy job.lo values
        long pivot = jobLo;
        
        if (jobNewPivot != jobHi)
        {
          a.swap(jobNewPivot, jobHi);
          swaps += 1;
        }
        
        // partitioning
        for (long i = jobLo; i < jobHi; i++)
        {
          if (a.less(i, jobHi))
          {
            if (pivot != i)
            {
              a.swap(pivot, i);
              swaps += 1;
            }
            pivot += 1;
          }
        }
        
        if (pivot != jobHi)
        {
          a.swap(pivot, jobHi);
          swaps += 1;
        }
        
        // maintain statistics
        if (statistics != null)
        {
          statistics.swapsPerformed += swaps;
          // The long range width is cast to int before it is added to the int counter.
          statistics.comparisonsPerformed += (int)(job.hi - job.lo);
        }
        
        // add new jobs
        if (job.lo < pivot - 1)
        {
          quicksortJobs.add(new LongQuicksortJob(jobLo, pivot - 1, job.depth+1));
        }
        
        if (pivot + 1 < job.hi)
        {
          quicksortJobs.add(new LongQuicksortJob(pivot + 1, jobHi, job.depth+1));
        }
      }
    }
  }
  
  // generalized Quicksort implementation
  final static public void quicksort(QuicksortableArray a)
  {
    // Runs the queue-based sort without collecting statistics.
    quicksort(a, (QuicksortStatistics) null);
  }
  
  // generalized Quicksort implementation
  final static public void quicksort(BigQuicksortableArray a)
  {
    quicksort(a, (QuicksortStatistics) null);
  }
  
  // generalized Quicksort implementation
  static public <T> void quicksortRecursive(QuicksortableArray a)
  {
    // Starts the depth-first recursion over the whole array at depth 0 with no statistics object.
    quicksortRecursive(a, null, 0, a.length() - 1, 0);
  }
  
  // generalized Quicksort implementation
  static public <T> void quicksortRecursive(BigQuicksortableArray a)
  {
    quicksortRecursive(a, null, 0, a.length() - 1, 0);
  }
  
  /**
   * Partitions jobLo..jobHi the same way as the queue-based sort, then finishes the whole left
   * range before starting the right one; the Java call stack takes the place of the job queue, and
   * its depth follows jobDepth.
   */
  static private <T> void quicksortRecursive(QuicksortableArray a, QuicksortStatistics statistics, int jobLo, int jobHi, int jobDepth)
  {
    // The size check looks at the whole array; the range passed in has at least two elements
    // because each recursive call is made only under the same conditions as a queued job.
    if (a != null && a.length() > 1)
    {
      // maintain statistics
      if (statistics != null)
      {
        statistics.jobsCreated++;
        if (jobDepth > statistics.maxDepth)
          statistics.maxDepth = jobDepth;
      }
      
      int jobNewPivot = (jobLo + jobHi) >>> 1;
      
      int swaps = 0;
      
      // Java parameter are passed call-by-value -> copy job.lo values
      int pivot = jobLo;
      
      if (jobNewPivot != jobHi)
      {
        a.swap(jobNewPivot, jobHi);
        swaps += 1;
      }
      
      // partitioning
      for (int i = jobLo; i < jobHi; i++)
      {
        if (a.less(i, jobHi))
        {
          if (pivot != i)
          {
            a.swap(pivot, i);
            swaps += 1;
          }
          pivot += 1;
        }
      }
      
      if (pivot != jobHi)
      {
        a.swap(pivot, jobHi);
        swaps += 1;
      }
      
      // maintain statistics
      if (statistics != null)
      {
        statistics.swapsPerformed += swaps;
        statistics.comparisonsPerformed += (jobHi - jobLo);
      }
      
      // maintain statistics
      if (statistics != null)
      {
        statistics.swapsPerformed += swaps;
        statistics.comparisonsPerformed += (jobHi - jobLo);
      }
      
      // add new jobs
      if (jobLo < pivot - 1)
      {
        quicksortRecursive(a, statistics, jobLo, pivot - 1, jobDepth+1);
      }
      
      if (pivot + 1 < jobHi)
      {
        quicksortRecursive(a, statistics, pivot + 1, jobHi, jobDepth+1);
      }
    }
  }
  
  /**
   * Long-indexed counterpart of the recursive int version.
   */
  static private <T> void quicksortRecursive(BigQuicksortableArray a, QuicksortStatistics statistics, long jobLo, long jobHi, int jobDepth)
  {
    if (a != null && a.length() > 1)
    {
      // maintain statistics
      if (statistics != null)
      {
        statistics.jobsCreated++;
        if (jobDepth > statistics.maxDepth)
          statistics.maxDepth = jobDepth;
      }
      
      long jobNewPivot = (jobLo + jobHi) / 2;
      
      long swaps = 0;
      
      // Java parameter are passed call-by-value -> copy job.lo values
      long pivot = jobLo;
      
      if (jobNewPivot != jobHi)
      {
        a.swap(jobNewPivot, jobHi);
        swaps += 1;
      }
      
      // partitioning
      for (long i = jobLo; i < jobHi; i++)
      {
        if (a.less(i, jobHi))
        {
          if (pivot != i)
          {
            a.swap(pivot, i);
            swaps += 1;
          }
          pivot += 1;
        }
      }
      
      if (pivot != jobHi)
      {
        a.swap(pivot, jobHi);
        swaps += 1;
      }
      
      // maintain statistics
      if (statistics != null)
      {
        statistics.swapsPerformed += swaps;
        statistics.comparisonsPerformed += (int)(jobHi - jobLo);
      }
      
      // maintain statistics
      if (statistics != null)
      {
        statistics.swapsPerformed += swaps;
        statistics.comparisonsPerformed += (int)(jobHi - jobLo);
      }
      
      // add new jobs
      if (jobLo < pivot - 1)
      {
        quicksortRecursive(a, statistics, jobLo, pivot - 1, jobDepth+1);
      }
      
      if (pivot + 1 < jobHi)
      {
        quicksortRecursive(a, statistics, pivot + 1, jobHi, jobDepth+1);
      }
    }
  }
  
  // generalized Quicksort implementation
  final static public void quicksort(int[] a, int length)
  {
    // Sorts only the first length entries of the array in place; entries beyond length are not
    // touched.
    if (a == null)
      throw new NullPointerException();
    
    // A length larger than the array is rejected up front; a length of zero, one or less passes
    // this check and leaves the array unchanged, because the sort needs more than one element.
    if (a.length < length)
      throw new RuntimeException("Array shorter then requested for quicksort");
    
    quicksort(new QuicksortableIntArray(a, length));
  }
  
  // generalized Quicksort implementation
  final static public void quicksort(BigIntArray a, long length)
  {
    if (a == null)
      throw new NullPointerException();
    
    // The size() of the big array is checked the same way as a.length is for plain arrays.
    if (a.size() < length)
      throw new RuntimeException("Array shorter then requested for quicksort");
    
    quicksort(new BigQuicksortableIntArray(a, length));
  }
  
  // generalized Quicksort implementation
  final static public void quicksort(long[] a, int length)
  {
    if (a == null)
      throw new NullPointerException();
    
    if (a.length < length)
      throw new RuntimeException("Array shorter then requested for quicksort");
    
    quicksort(new QuicksortableLongArray(a, length));
  }
  
  // generalized Quicksort implementation
  final static public void quicksort(BigLongArray a, long length)
  {
    if (a == null)
      throw new NullPointerException();
    
    if (a.size() < length)
      throw new RuntimeException("Array shorter then requested for quicksort");
    
    quicksort(new BigQuicksortableLongArray(a, length));
  }
  
  // generalized Quicksort implementation
  final static public void quicksortWithFollowerArray(int[] a, int[] b, int length)
  {
    // b is reordered in step with a: every swap of two keys in a also swaps the same positions in
    // b, while only a is compared.
    if (a == null || b == null)
      throw new NullPointerException();
    
    if (a.length < length || b.length < length)
      throw new RuntimeException("Array shorter then requested for quicksort");
    
    quicksort(new QuicksortableIntArrayFollowedByIntArray(a, b, length));
  }
  
  // generalized Quicksort implementation
  final static public void quicksortWithFollowerArray(BigIntArray a, BigIntArray b, long length)
  {
    if (a == null || b == null)
      throw new NullPointerException();
    
    if (a.size() < length || b.size() < length)
      throw new RuntimeException("Array shorter then requested for quicksort");
    
    quicksort(new BigQuicksortableIntArrayFollowedByIntArray(a, b, length));
  }
  
  // generalized Quicksort implementation
  final static public <T> void quicksortWithFollowerObjectArray(int[] a, T[] b, int length)
  {
    // Object followers move with their int keys; only the array slots are exchanged.
    if (a == null || b == null)
      throw new NullPointerException();
    
    if (a.length < length || b.length < length)
      throw new RuntimeException("Array shorter then requested for quicksort");
    
    quicksort(new QuicksortableIntArrayFollowedByObjectArray<T>(a, b, length));
  }
  
  // generalized Quicksort implementation
  final static public <T> void quicksortWithFollowerObjectArray(BigIntArray a, BigArray<T> b, long length)
  {
    if (a == null || b == null)
      throw new NullPointerException();
    
    if (a.size() < length || b.size() < length)
      throw new RuntimeException("Array shorter then requested for quicksort");
    
    quicksort(new BigQuicksortableIntArrayFollowedByObjectArray<T>(a, b, length));
  }
  
  // generalized Quicksort implementation
  final static public void quicksortWithFollowerTwoArray(int[] a, int[] b, int length)
  {
    if (a == null || b == null)
      throw new NullPointerException();
    
    // b holds two ints per key, at 2i and 2i+1, so it needs at least twice length entries.
    if (a.length < length || b.length < 2*length)
      throw new RuntimeException("Array shorter then requested for quicksort");
    
    quicksort(new QuicksortableIntArrayFollowedByTwoIntArray(a, b, length));
  }
  
  // generalized Quicksort implementation
  final static public void quicksortWithFollowerTwoArray(BigIntArray a, BigIntArray b, long length)
  {
    if (a == null || b == null)
      throw new NullPointerException();
    
    if (a.size() < length || b.size() < 2*length)
      throw new RuntimeException("Array shorter then requested for quicksort");
    
    quicksort(new BigQuicksortableIntArrayFollowedByTwoIntArray(a, b, length));
  }
  
  // A small helper class ...
  static final public class QuicksortableIntArray implements QuicksortableArray
  {
    /**
     * The caller's array is kept by reference, so sorting through this wrapper reorders that array
     * directly.
     */
    private final int[] a;
    /**
     * Logical length reported to the sort, which may be shorter than a.length.
     */
    private final int length;
    
    public QuicksortableIntArray(int[] a, int length)
    {
      super();
      this.a = a;
      this.length = length;
    }

    @Override
    public void swap(int index1, int index2)
    {
      int temp = a[index1];
      a[index1] = a[index2];
      a[index2] = temp;
    }

    @Override
    public int length()
    {
      return length;
    }

    @Override
    public boolean less(int index1, int index2)
    {
      // Strict less-than, so during partitioning an element equal to the pivot value is never
      // moved into the left part.
      return a[index1] < a[index2];
    }
  }
  
  // A small helper class ...
  static final public class BigQuicksortableIntArray implements BigQuicksortableArray
  {
    /**
     * Entries are read and written through the big array's get and set methods.
     */
    private final BigIntArray a;
    private final long length;
    
    public BigQuicksortableIntArray(BigIntArray a, long length)
    {
      this.a = a;
      this.length = length;
    }
    
    @Override
    public void swap(long index1, long index2)
    {
      int temp = a.get(index1);
      a.set(index1, a.get(index2));
      a.set(index2, temp);
    }
    
    @Override
    public long length()
    {
      return length;
    }
    
    @Override
    public boolean less(long index1, long index2)
    {
      return a.get(index1) < a.get(index2);
    }
  }

  
  // A small helper class ...
  static final public class QuicksortableLongArray implements QuicksortableArray
  {
    private final long[] a;
    private final int length;
    
    public QuicksortableLongArray(long[] a, int length)
    {
      super();
      this.a = a;
      this.length = length;
    }

    @Override
    public void swap(int index1, int index2)
    {
      long temp = a[index1];
      a[index1] = a[index2];
      a[index2] = temp;
    }

    @Override
    public int length()
    {
      return length;
    }

    @Override
    public boolean less(int index1, int index2)
    {
      return a[index1] < a[index2];
    }
  }
  
  // A small helper class ...
  static final public class BigQuicksortableLongArray implements BigQuicksortableArray
  {
    private final BigLongArray a;
    private final long length;
    
    public BigQuicksortableLongArray(BigLongArray a, long length)
    {
      super();
      this.a = a;
      this.length = length;
    }
    
    @Override
    public void swap(long index1, long index2)
    {
      long temp = a.get(index1);
      a.set(index1, a.get(index2));
      a.set(index2, temp);
    }
    
    @Override
    public long length()
    {
      return length;
    }
    
    @Override
    public boolean less(long index1, long index2)
    {
      return a.get(index1) < a.get(index2);
    }
  }
  
  // A small helper class ...
  static final public class QuicksortableIntArrayFollowedByIntArray implements QuicksortableArray
  {
    private final int[] a;
    private final int[] b;
    private final int length;

    public QuicksortableIntArrayFollowedByIntArray(int[] a, int[] b, int length)
    {
      super();
      this.a = a;
      this.b = b;
      this.length = length;
    }

    @Override
    public void swap(int index1, int index2)
    {
      int temp = a[index1];
      a[index1] = a[index2];
      a[index2] = temp;
      
      // The follower entries at the same two indices are exchanged as well, which keeps b[i]
      // paired with a[i].
      temp = b[index1];
      b[index1] = b[index2];
      b[index2] = temp;
    }

    @Override
    public int length()
    {
      return length;
    }

    @Override
    public boolean less(int index1, int index2)
    {
      // Only the key array decides the order, so entries with equal keys are not ordered by their
      // followers.
      return a[index1] < a[index2];
    }
  }
  
  // A small helper class ...
  static final public class BigQuicksortableIntArrayFollowedByIntArray implements BigQuicksortableArray
  {
    private final BigIntArray a;
    private final BigIntArray b;
    private final long length;
    
    public BigQuicksortableIntArrayFollowedByIntArray(BigIntArray a, BigIntArray b, long length)
    {
      this.a = a;
      this.b = b;
      this.length = length;
    }
    
    @Override
    public void swap(long index1, long index2)
    {
      int temp = a.get(index1);
      a.set(index1, a.get(index2));
      a.set(index2, temp);
      
      temp = b.get(index1);
      b.set(index1, b.get(index2));
      b.set(index2, temp);
    }
    
    @Override
    public long length()
    {
      return length;
    }
    
    @Override
    public boolean less(long index1, long index2)
    {
      return a.get(index1) < a.get(index2);
    }
  }
  
  // A small helper class ...
  static final public class QuicksortableIntArrayFollowedByTwoIntArray implements QuicksortableArray
  {
    private final int[] a;
    private final int[] b;
    private final int length;

    public QuicksortableIntArrayFollowedByTwoIntArray(int[] a, int[] b, int length)
    {
      super();
      this.a = a;
      this.b = b;
      this.length = length;
    }

    @Override
    public void swap(int index1, int index2)
    {
      int temp = a[index1];
      a[index1] = a[index2];
      a[index2] = temp;
      
      // Entry indices become pair offsets in b; entry 3, for example, maps to b[6] and b[7], and
      // both ints of the pair are swapped together.
      index1 = index1 << 1;
      index2 = index2 << 1;
      
      temp = b[index1];
      int temp2 = b[index1 + 1];
      b[index1] = b[index2];
      b[index1 + 1] = b[index2 + 1];
      b[index2] = temp;
      b[index2 + 1] = temp2;
    }

    @Override
    public int length()
    {
      return length;
    }

    @Override
    public boolean less(int index1, int index2)
    {
      return a[index1] < a[index2];
    }
  }
  
  // A small helper class ...
  static final public class BigQuicksortableIntArrayFollowedByTwoIntArray implements BigQuicksortableArray
  {
    private final BigIntArray a;
    private final BigIntArray b;
    private final long length;
    
    public BigQuicksortableIntArrayFollowedByTwoIntArray(BigIntArray a, BigIntArray b, long length)
    {
      this.a = a;
      this.b = b;
      this.length = length;
    }
    
    @Override
    public void swap(long index1, long index2)
    {
      int temp = a.get(index1);
      a.set(index1, a.get(index2));
      a.set(index2, temp);
      
      // Same doubling for long indices: the pair for entry i starts at 2i.
      index1 = index1 << 1;
      index2 = index2 << 1;
      
      temp = b.get(index1);
      int temp2 = b.get(index1 + 1);
      b.set(index1, b.get(index2));
      b.set(index1 + 1, b.get(index2 + 1));
      b.set(index2, temp);
      b.set(index2 + 1, temp2);
    }
    
    @Override
    public long length()
    {
      return length;
    }
    
    @Override
    public boolean less(long index1, long index2)
    {
      return a.get(index1) < a.get(index2);
    }
  }
  
  // A small helper class ...
  static final public class QuicksortableIntArrayFollowedByObjectArray<T> implements QuicksortableArray
  {
    private final int[] a;
    private final T[] b;
    private final int length;
    
    public QuicksortableIntArrayFollowedByObjectArray(int[] a, T[] b, int length)
    {
      super();
      this.a = a;
      this.b = b;
      this.length = length;
    }

    @Override
    public void swap(int index1, int index2)
    {
      int temp = a[index1];
      a[index1] = a[index2];
      a[index2] = temp;
      
      // The follower is swapped through a local of type T; the slots hold references, so only
      // references move.
      T temp2 = b[index1];
      b[index1] = b[index2];
      b[index2] = temp2;
    }

    @Override
    public int length()
    {
      return length;
    }

    @Override
    public boolean less(int index1, int index2)
    {
      return a[index1] < a[index2];
    }
  }
  
  // A small helper class ...
  static final public class BigQuicksortableIntArrayFollowedByObjectArray<T> implements BigQuicksortableArray
  {
    private final BigIntArray a;
    private final BigArray<T> b;
    private final long length;
    
    public BigQuicksortableIntArrayFollowedByObjectArray(BigIntArray a, BigArray<T> b, long length)
    {
      this.a = a;
      this.b = b;
      this.length = length;
    }
    
    @Override
    public void swap(long index1, long index2)
    {
      int temp = a.get(index1);
      a.set(index1, a.get(index2));
      a.set(index2, temp);
      
      // Follower slots of the big object array are exchanged through its get and set methods
      // together with the keys.
      T temp2 = b.get(index1);
      b.set(index1, b.get(index2));
      b.set(index2, temp2);
    }
    
    @Override
    public long length()
    {
      return length;
    }
    
    @Override
    public boolean less(long index1, long index2)
    {
      return a.get(index1) < a.get(index2);
    }
  }
}
