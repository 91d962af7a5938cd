package myutils;

import myutils.storage.bigarray.BigLongArray;

/**
 * This class encapsulates the evolution of a single value depending on time.
 * New time-value pairs are added to the graph, and then clients can query the
 * graph about any time-value pair. The two arrays are used here to store
 * time-value points. The time is taken in nanoseconds relative to the moment
 * of creating this graph.
 */
public final class ValueGraph implements Serializable {
    /**
     * Parallel arrays: index i of timeStamps pairs with index i of values, so both must always be
     * grown and set together.
     */
    private final BigLongArray timeStamps;
    private final BigLongArray values;

    private final long startTime;

    public ValueGraph() {
        startTime = System.nanoTime();
        timeStamps = new BigLongArray(4096);
        values = new BigLongArray(4096);
    }

    public void addValue( long value ) {
        long time = System.nanoTime();
        // Times are stored relative to construction, so appended stamps are non-negative. A
        // negative stamp marks an invalidated point (see add).
        timeStamps.addBack(time - startTime);
        values.addBack(value);
    }

    //index of the first element with time>=0
    //(all time stamps that go before it are <0).
    public int startIndex() {
        int i = 0;
        int size = (int)timeStamps.size();
        for( ; i < size; i++ ) {
            long t = timeStamps.get(i);
            if( t >= 0 ) {
                break;
            }
        }
        return i;
    }

    //index of an element on right side of which the time stamps array
    //goes further and further to time<0 (all time stamps that go after it are <0)
    public int endIndex() {
        int size = (int)timeStamps.size();
        // Returning -1 for an empty graph makes size() return 0 rather than 1.
        if( size == 0 ) {
            return -1;
        }
        int i = size - 1;
        // The loop stops at index 0 without testing it, so a graph with at least one point never
        // yields less than 0 here.
        for( ; i > 0; i-- ) {
            long t = timeStamps.get(i);
            if( t >= 0 ) {
                break;
            }
        }
        return i;
    }

    public int size() {
        int start = startIndex();
        int end = endIndex();
        if( start >= 0 && end >= start ) {
            return end - start + 1;
        } else {
            return 0;
        }
    }

    public long getTime( int index ) {
        return timeStamps.get(index);
    }

    public long getValue( int index ) {
        return values.get(index);
    }

    public void setTime( int index, long value ) {
        timeStamps.set(index, value);
    }

    public void setValue( int index, long value ) {
        values.set(index, value);
    }

    //given moment in time, returns approximate value
    public double getValueByTime( final long time ) {
        //input: current time 
        if( time < 0 )
            return -1; //has no meaning

        //output: approximate value using simple linear approximation of values 
        int start = startIndex();
        int end = endIndex();
        int index = startIndex();
        //move index to exact or first position with greater time 
        while( index <= end && timeStamps.get(index) < time ) {
            index++;
        }
        //it can be point index or some point to the right of it
        if( index <= end && timeStamps.get(index) == time ) {
            //requested exactly the point with index
            return values.get(index);
        } else if( index == start || index > end ) {
            //requested point is outside of the known range
            return -1; //we don't know the value of something, before something...
        } else {
            //requested between the last valid point before index and index, so interpolate
            int left = index - 1;
            while( timeStamps.get(left) < 0 ) {
                left--; //skips invalidated points; the point at start is valid
            }
            double timeL = timeStamps.get(left);
            double timeR = timeStamps.get(index);
            double valueL = values.get(left);
            double valueR = values.get(index);
            // Example: points (100, 10) and (200, 30) queried at 150 give 10 + 20 * 50 / 100 = 20.
            double interpolatedValue = valueL + (valueR - valueL) * (time - timeL) / (timeR - timeL);
            return interpolatedValue;
        }
    }

    //adding the other graph like vectors of two functions
    public void add( final ValueGraph other ) {
        int startThis = startIndex();
        int endThis = endIndex();
        // Both graphs need at least two valid points; otherwise nothing changes.
        if( startThis < 0 || endThis < 0 || startThis >= endThis ) {
            return;
        }
        int startOther = other.startIndex();
        int endOther = other.endIndex();
        if( startOther < 0 || endOther < 0 || startOther >= endOther ) {
            return;
        }
        for( int i = startThis; i <= endThis; i++ ) {
            long time = timeStamps.get(i);
            long value = values.get(i);
            // Holds the other graph's value at this time, rounded. The range is checked on the
            // times, as a value may be negative.
            long valueOther = Math.round(other.getValueByTime(time));
            if( time < other.getTime(startOther) || time > other.getTime(endOther) ) {
                // At either end, an invalidated point drops out of startIndex..endIndex. An
                // interior one stays in that range with time -1.
                timeStamps.set(i, -1); //invalidation of this point
            } else {
                values.set(i, value + valueOther);
            }
        }
    }

    public void multiply( double a ) {
        int startID = startIndex();
        int endID = endIndex();
        for( int i = startID; i <= endID; i++ ) {
            long value = values.get(i);
            // Rounds half up to the nearest long, e.g. 7 * 0.5 = 3.5 gives 4. Math.round saturates
            // at the long range.
            long newValue = Math.round(value * a);
            values.set(i, newValue);
        }
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        int startID = startIndex();
        int endID = endIndex();
        if( startID >= 0 && endID >= 0 ) {
            for( int i = startID; i <= endID; i++ ) {
                long timeStamp = getTime(i);
                long value = getValue(i);
                String timeStampString = String.valueOf(timeStamp);
                // Left-aligns the stamp to 20 columns plus a space. A longer stamp gets no
                // padding, because Spaces returns "" for a negative count.
                builder.append(timeStampString).append(StringUtils.Spaces(20 - timeStampString.length())).append(" ").append(value).append("\n");
            }
        }
        return builder.toString();
    }

    @Override
    public void write( byte[] ioBuffer, int offset0 ) {
        int offset = offset0;
        int size = size();
        // Layout: an int count, then count pairs of longs (time, then value). The buffer must hold
        // length() bytes from offset0.
        IOUtils.writeInt(size, ioBuffer, offset);
        offset += IOUtils.INT_BYTES;
        int start = startIndex();
        int end = endIndex();
        for( int index = start; index <= end; index++ ) {
            long time = getTime(index);
            long value = getValue(index);
            IOUtils.writeLong(time, ioBuffer, offset);
            offset += IOUtils.LONG_BYTES;
            IOUtils.writeLong(value, ioBuffer, offset);
            offset += IOUtils.LONG_BYTES;
        }
    }

    @Override
    public void read( byte[] ioBuffer, int offset0 ) {
        int offset = offset0;
        int size = IOUtils.readInt(ioBuffer, offset);
        offset += IOUtils.INT_BYTES;
        for( int index = 0; index < size; index++ ) {
            long time = IOUtils.readLong(ioBuffer, offset);
            offset += IOUtils.LONG_BYTES;
            long value = IOUtils.readLong(ioBuffer, offset);
            offset += IOUtils.LONG_BYTES;
            // Appends to any existing points. Times are kept as written, relative to the graph
            // that wrote them.
            timeStamps.addBack(time);
            values.addBack(value);
        }
    }

    //each point is stored as a time and a value
    @Override
    public int length() {
        // Example: 3 points take INT_BYTES + 6 * LONG_BYTES bytes. This must match what write
        // produces.
        return IOUtils.INT_BYTES + size() * (IOUtils.LONG_BYTES + IOUtils.LONG_BYTES);
    }

}
