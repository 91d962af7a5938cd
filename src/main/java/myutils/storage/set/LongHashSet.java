/*
 * Stores a set of primitive long keys in a power-of-two array of buckets. Each bucket is a
 * growable long array, and the parallel sizes array holds its used length. A key's bucket is hash
 * (which mixes the two int halves from FastIntPair) masked by indexFor. insert appends a key after
 * a linear duplicate scan and doubles the bucket count once the key count passes capacity times
 * loadFactor. The iterator walks buckets in index order; write emits the count then every key in
 * that order, and read rebuilds the set through insert.
 */
package myutils.storage.set;

import java.util.Arrays;

import myutils.IOUtils;
import myutils.MathUtils;
import myutils.Serializable;
import myutils.storage.LongIterable;
import myutils.storage.LongIterator;
import myutils.tuple.pair.FastIntPair;

public final class LongHashSet implements LongIterable, Serializable {

	/**
	 * A bucket is null until a key first lands there; only the first sizes[i] slots of table[i]
	 * are live, and slots past that may hold stale keys left by remove or clear.
	 */
	private long[][]	table;
	private int[]			sizes;
	private final float	loadFactor;
	/**
	 * Key count above which insert doubles the table; e.g. 1024 buckets at 0.75 give 768, so the
	 * 769th distinct key triggers resize(2048).
	 */
	private int					threshold;
	private int					totalSize;
	private final int		entryInitialCapacity;

	static {
		IOUtils.registerSerializable( LongHashSet.class );
	}

	/**
	 * Constructors
	 */
	public LongHashSet( int initialCapacity , int entryInitialCapacity , float loadFactor ) {
		// indexFor masks with length - 1, which reaches every bucket only when the length is a
		// power of two.
		initialCapacity = MathUtils.smallestPowerOfTwoGreaterOrEqualTo( initialCapacity );
		this.table = new long[initialCapacity][];
		this.sizes = new int[initialCapacity];
		this.loadFactor = loadFactor;
		this.threshold = (int) ( initialCapacity * loadFactor );
		this.entryInitialCapacity = entryInitialCapacity;
	}

	public LongHashSet( int initialCapacity ) {
		this( initialCapacity , 4 , 0.75f );
	}

	public LongHashSet() {
		this( 1024 );
	}

	public LongHashSet( LongHashSet setToBeCopied ) {
		this.sizes = Arrays.copyOf( setToBeCopied.sizes , setToBeCopied.sizes.length );
		// The outer array is copied first, then each slot is replaced by a copy of its bucket, so
		// the two sets share no bucket arrays.
		this.table = Arrays.copyOf( setToBeCopied.table , setToBeCopied.table.length );
		if ( this.table != null ) {
			for ( int i = 0, len = setToBeCopied.table.length; i < len; i++ ) {
				long[] it = setToBeCopied.table[i];
				this.table[i] = ( it == null ? null : Arrays.copyOf( it , it.length ) );
			}
		}
		this.loadFactor = setToBeCopied.loadFactor;
		this.threshold = setToBeCopied.threshold;
		this.totalSize = setToBeCopied.totalSize;
		this.entryInitialCapacity = setToBeCopied.entryInitialCapacity;
	}

	/**
	 * Methods
	 */
	public boolean isEmpty() {
		return totalSize == 0;
	}

	public int size() {
		return totalSize;
	}

	public int capacity() {
		return table.length;
	}

	public boolean contains( long key ) {
		int index = indexFor( hash( key ) , table.length );
		// Only the first size slots are scanned, because keys past that point are stale.
		int size = sizes[index];
		if ( size > 0 ) {
			long[] entry = table[index];
			for ( int i = 0; i < size; ++i ) {
				if ( entry[i] == key ) {
					return true;
				}
			}
		}
		return false;
	}

	public void insert( long key ) {
		int index = indexFor( hash( key ) , table.length );

		int size = sizes[index];
		long[] entry = table[index];

		if ( entry == null ) {
			entry = new long[entryInitialCapacity];
			table[index] = entry;
		} else {
			// check if already there
			for ( int i = 0; i < size; ++i ) {
				if ( entry[i] == key )
					return;
			}
		}

		// A full bucket grows to about 1.5 times its length, e.g. 4 to 6 and 6 to 9; a length of 1
		// becomes 2 through increaseEntryLength's +1 fallback.
		if ( size == entry.length ) {
			// grow
			long[] newentry = new long[increaseEntryLength( size )];
			System.arraycopy( entry , 0 , newentry , 0 , size );
			table[index] = newentry;
			entry = newentry;
		}
		entry[size] = key;
		sizes[index]++;

		// Only a new key reaches this point because duplicates returned above, so totalSize always
		// equals the sum of sizes.
		if ( ++totalSize > threshold ) {
			resize( 2 * table.length );
		}
	}

	public boolean remove( long key ) {
		int index = indexFor( hash( key ) , table.length );

		int size = sizes[index];
		if ( size > 0 ) {
			long[] entry = table[index];
			if ( entry != null ) {
				for ( int i = 0; i < size; ++i ) {
					if ( entry[i] == key ) {
						// Order within a bucket is irrelevant, so the last live key fills the gap;
						// removal never shrinks the table.
						entry[i] = entry[size - 1];
						sizes[index]--;
						totalSize--;
						return true;
					}
				}
			}
		}
		return false;
	}

	public void clear() {
		for ( int i = 0, len = table.length; i < len; i++ ) {
			sizes[i] = 0;
		}
		totalSize = 0;
	}

	/**
	 * After dropping all keys and bucket arrays, resize(1) leaves one bucket with threshold (int)
	 * loadFactor, e.g. 0 at 0.75, so the first insert doubles the table to 2.
	 */
	public void shrink() {
		clear();
		for ( int i = 0, len = table.length; i < len; i++ ) {
			table[i] = null;
		}
		resize( 1 );
	}

	private void resize( int newCapacity ) {
		int oldCapacity = table.length;

		if ( newCapacity == oldCapacity ) {
			return;
		}
		// A negative length from an overflowed doubling, or a table already at 2^30 buckets, keeps
		// the old arrays and threshold, so each later insert over the threshold calls resize
		// again.
		if ( newCapacity < 0 || oldCapacity >= ( 1 << 30 ) ) {
			return;
		}

		long[][] newTable = new long[newCapacity][];
		int[] newSizes = new int[newCapacity];

		if ( newCapacity > 0 ) {
			transfer( newTable , newSizes );
		}

		table = newTable;
		sizes = newSizes;
		threshold = (int) ( newCapacity * loadFactor );
	}

	/**
	 * Rehashes every live key with the new length's mask and skips the duplicate check, since the
	 * keys are already distinct; each old bucket is nulled once it is drained.
	 */
	private void transfer( long[][] newTable , int[] newSizes ) {
		int oldLength = table.length;
		int newLength = newTable.length;
		int entryInitialCapacity = this.entryInitialCapacity;

		for ( int i = 0; i < oldLength; i++ ) {

			int size = sizes[i];
			if ( size > 0 ) {
				long[] entry = table[i];
				for ( int j = 0; j < size; j++ ) {
					long key = entry[j];
					int index = indexFor( hash( key ) , newLength );

					int newsize = newSizes[index];
					long[] newentry = newTable[index];

					if ( newentry == null ) {
						newentry = new long[entryInitialCapacity];
						newTable[index] = newentry;
					}
					if ( newsize == newentry.length ) {
						// grow
						long[] tmpentry = new long[increaseEntryLength( newentry.length )];
						System.arraycopy( newentry , 0 , tmpentry , 0 , newsize );
						newTable[index] = tmpentry;
						newentry = tmpentry;
					}
					newentry[newsize] = key;
					newSizes[index]++;
				}
			}
			table[i] = null;
		}
	}

	@Override
	public LongIterator iterator() {
		return new LongHashSetIterator( this );
	}

	private static final int indexFor( int h , int length ) {
		return h & ( length - 1 );
	}

	private static final int hash( long key ) {
		int k1 = FastIntPair.getFirst( key );
		int k2 = FastIntPair.getSecond( key );
		return ( k1 ^ ( k1 >>> 20 ) ^ ( k1 >>> 12 ) ) ^ ( k2 ^ ( k2 >>> 7 ) ^ ( k2 >>> 4 ) );
	}

	private final int increaseEntryLength( int currentLength ) {
		int newLength = ( currentLength * 3 ) / 2;
		return newLength > currentLength ? newLength : currentLength + 1;
	}

	@Override
	public String toString() {
		StringBuilder bui = new StringBuilder();
		LongIterator iter = iterator();
		bui.append( "{" );
		boolean first = true;
		while ( iter.hasNext() ) {
			long idx = iter.next();
			if ( first ) {
				first = false;
			} else {
				bui.append( ", " );
			}
			bui.append( idx );
		}
		bui.append( "}" );
		return bui.toString();
	}

	private static final class LongHashSetIterator implements LongIterator {

		private final LongHashSet	set;
		private int								entryIndex	= 0;
		private int								keyIndex	= -1;

		public LongHashSetIterator( LongHashSet pts ) {
			this.set = pts;
			locate();
		}

		/**
		 * Starting from keyIndex -1, the first call lands on slot 0 of bucket 0 if that bucket has
		 * keys, else on the first non-empty bucket; entryIndex reaching table.length means
		 * exhausted.
		 */
		private void locate() {
			keyIndex++;
			if ( keyIndex >= set.sizes[entryIndex] ) {
				keyIndex = 0;
				entryIndex++;
				int length = set.table.length;
				int[] sizes = set.sizes;
				while ( entryIndex < length && sizes[entryIndex] == 0 ) {
					entryIndex++;
				}
			}
		}

		@Override
		public long next() {
			long ret = set.table[entryIndex][keyIndex];
			locate();
			return ret;
		}

		@Override
		public boolean hasNext() {
			return ( entryIndex < set.table.length && keyIndex < set.sizes[entryIndex] );
		}
	}

	@Override
	public int length() {
		return IOUtils.INT_BYTES + totalSize * IOUtils.LONG_BYTES;
	}

	@Override
	public void write( byte[] barr , int offset ) {
		IOUtils.writeInt( totalSize , barr , offset );
		offset += IOUtils.INT_BYTES;
		LongIterator iter = iterator();
		long size = 0;
		while ( iter.hasNext() ) {
			IOUtils.writeLong( iter.next() , barr , offset );
			offset += IOUtils.LONG_BYTES;
			size += 1;
		}
		assert size == totalSize;
	}

	@Override
	public void read( byte[] barr , int offset ) {
		// Clearing keeps the current capacity; each key passes through insert, so it is rehashed
		// and the table grows as needed.
		clear();
		int size = IOUtils.readInt( barr , offset );
		offset += IOUtils.INT_BYTES;
		for ( int i = 0; i < size; ++i ) {
			insert( IOUtils.readLong( barr , offset ) );
			offset += IOUtils.LONG_BYTES;
		}
	}
}
