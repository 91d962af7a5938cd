/*
 * Static string helpers with no shared state: repeat a character, change the case of a first
 * letter, write primitives and primitive arrays as fixed-width hex, render arrays and collections
 * as text, and read or write whole text files. Every hex method cuts its value into 4-bit groups
 * from the most significant end. It passes each group to Base16ToHex for uppercase digits or
 * base16ToHex for lowercase digits. The two public print overloads each make a StringBuilder and
 * hand it to a private print that recurses into nested arrays.
 */
package myutils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Array;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

/**
 * Only static members, so the class is used without instances.
 */
public final class StringUtils {
    public static String Spaces( int _n ) {
        return SameChar(' ', _n);
    }

    public static String SameChar( final char _c, final int _n ) {
        StringBuilder builder = new StringBuilder();
        // A zero or negative _n skips the loop and gives an empty string, so Spaces(-3) returns
        // "".
        for( int i = 0; i < _n; i++ ) {
            builder.append(_c);
        }
        return builder.toString();
    }

    public static String UppercaseFirstLetter( final String _string ) {
        if( _string == null ) { return null; }
        // A null or empty input comes back unchanged, so charAt(0) is never called on an empty
        // string.
        if( _string.length() == 0 ) { return _string; }
        return Character.toUpperCase(_string.charAt(0)) + _string.substring(1);
    }

    public static String LowercaseFirstLetter( final String _string ) {
        if( _string == null ) { return null; }
        if( _string.length() == 0 ) { return _string; }
        return Character.toLowerCase(_string.charAt(0)) + _string.substring(1);
    }

    public static char Base16ToHex( final int n ) {
        // Expects a digit value from 0 to 15: below 10 it is offset from '0', otherwise from 'A' -
        // 10, so 11 gives 'A' - 10 + 11 = 'B'.
        return (char)( n + (n < 10 ? '0' : ('A' - 10)) );
    }

    public static char base16ToHex( final int n ) {
        // Same mapping as Base16ToHex but from 'a', so 11 gives 'b'.
        return (char)( n + (n < 10 ? '0' : ('a' - 10)) );
    }

    public static String LongToHex( final long n ) {
        StringBuilder builder = new StringBuilder();
        for( int i = 0; i < (Long.BYTES * 2); i++ ) {
            // The shift for digit i is 64 - 4*(i+1): 60 for the first digit and 0 for the
            // sixteenth, so the most significant nibble is written first. The & 0xf drops the sign
            // bits that the arithmetic shift copies in, so -1L gives sixteen 'F's.
            int hexDigit = (int)(n >> (64 - 4 * (i + 1))) & 0xf;
            builder.append(Base16ToHex(hexDigit));
        }
        return builder.toString();
    }

    public static String longToHex( final long n ) {
        StringBuilder builder = new StringBuilder();
        for( int i = 0; i < (Long.BYTES * 2); i++ ) {
            int hexDigit = (int)(n >> (64 - 4 * (i + 1))) & 0xf;
            builder.append(base16ToHex(hexDigit));
        }
        return builder.toString();
    }

    public static String IntToHex( final int n ) {
        StringBuilder builder = new StringBuilder();
        for( int i = 0; i < (Integer.BYTES * 2); i++ ) {
            // Always exactly eight digits with leading zeros, so 255 gives "000000FF".
            int hexDigit = (n >> (32 - 4 * (i + 1))) & 0xf;
            builder.append(Base16ToHex(hexDigit));
        }
        return builder.toString();
    }

    public static String intToHex( final int n ) {
        StringBuilder builder = new StringBuilder();
        for( int i = 0; i < (Integer.BYTES * 2); i++ ) {
            int hexDigit = (n >> (32 - 4 * (i + 1))) & 0xf;
            builder.append(base16ToHex(hexDigit));
        }
        return builder.toString();
    }

    public static String ShortToHex( final short n ) {
        StringBuilder builder = new StringBuilder();
        for( int i = 0; i < (Short.BYTES * 2); i++ ) {
            // The short is widened to int with sign extension before the shift, and the mask keeps
            // the low nibble, so (short)-2 gives "FFFE".
            int hexDigit = (n >> (16 - 4 * (i + 1))) & 0xf;
            builder.append(Base16ToHex(hexDigit));
        }
        return builder.toString();
    }

    public static String shortToHex( final short n ) {
        StringBuilder builder = new StringBuilder();
        for( int i = 0; i < (Short.BYTES * 2); i++ ) {
            int hexDigit = (n >> (16 - 4 * (i + 1))) & 0xf;
            builder.append(base16ToHex(hexDigit));
        }
        return builder.toString();
    }

    public static String CharToHex( final char n ) {
        StringBuilder builder = new StringBuilder();
        for( int i = 0; i < (Character.BYTES * 2); i++ ) {
            int hexDigit = (n >> (16 - 4 * (i + 1))) & 0xf;
            builder.append(Base16ToHex(hexDigit));
        }
        return builder.toString();
    }

    public static String charToHex( final char n ) {
        StringBuilder builder = new StringBuilder();
        for( int i = 0; i < (Character.BYTES * 2); i++ ) {
            int hexDigit = (n >> (16 - 4 * (i + 1))) & 0xf;
            builder.append(base16ToHex(hexDigit));
        }
        return builder.toString();
    }

    public static String ByteToHex( final byte n ) {
        StringBuilder builder = new StringBuilder();
        for( int i = 0; i < (Byte.BYTES * 2); i++ ) {
            // Two digits per byte: for (byte)-1 the shift by 4 gives -1 and the mask leaves 15, so
            // the result is "FF".
            int hexDigit = (n >> (8 - 4 * (i + 1))) & 0xf;
            builder.append(Base16ToHex(hexDigit));
        }
        return builder.toString();
    }

    public static String byteToHex( final byte n ) {
        StringBuilder builder = new StringBuilder();
        for( int i = 0; i < (Byte.BYTES * 2); i++ ) {
            int hexDigit = (n >> (8 - 4 * (i + 1))) & 0xf;
            builder.append(base16ToHex(hexDigit));
        }
        return builder.toString();
    }

    public static String ByteArrayToHex( final byte[] ba ) {
        StringBuilder builder = new StringBuilder();
        // Each byte adds two digits with no separator, so {1, -1} gives "01FF". An empty array
        // gives "", and a null array throws NullPointerException when its length is read.
        for( int k = 0; k < ba.length; k++ ) {
            byte n = ba[k];
            for( int i = 0; i < (Byte.BYTES * 2); i++ ) {
                int hexDigit = (n >> (8 - 4 * (i + 1))) & 0xf;
                builder.append(Base16ToHex(hexDigit));
            }
        }
        return builder.toString();
    }

    public static String byteArrayToHex( final byte[] ba ) {
        StringBuilder builder = new StringBuilder();
        for( int k = 0; k < ba.length; k++ ) {
            byte n = ba[k];
            for( int i = 0; i < (Byte.BYTES * 2); i++ ) {
                int hexDigit = (n >> (8 - 4 * (i + 1))) & 0xf;
                builder.append(base16ToHex(hexDigit));
            }
        }
        return builder.toString();
    }

    public static String ShortArrayToHex( final short[] ba ) {
        StringBuilder builder = new StringBuilder();
        for( int k = 0; k < ba.length; k++ ) {
            short n = ba[k];
            // The count of 4 digits matches the 16-bit short, so each element adds four
            // characters.
            for( int i = 0; i < 4; i++ ) {
                int hexDigit = (n >> (16 - 4 * (i + 1))) & 0xf;
                builder.append(Base16ToHex(hexDigit));
            }
        }
        return builder.toString();
    }

    public static String shortArrayToHex( final short[] ba ) {
        StringBuilder builder = new StringBuilder();
        for( int k = 0; k < ba.length; k++ ) {
            short n = ba[k];
            for( int i = 0; i < 4; i++ ) {
                int hexDigit = (n >> (16 - 4 * (i + 1))) & 0xf;
                builder.append(base16ToHex(hexDigit));
            }
        }
        return builder.toString();
    }

    public static String CharArrayToHex( final char[] ba ) {
        StringBuilder builder = new StringBuilder();
        for( int k = 0; k < ba.length; k++ ) {
            char n = ba[k];
            // Four digits per char, the same width as ShortArrayToHex, but char values are never
            // negative.
            for( int i = 0; i < 4; i++ ) {
                int hexDigit = (n >> (16 - 4 * (i + 1))) & 0xf;
                builder.append(Base16ToHex(hexDigit));
            }
        }
        return builder.toString();
    }

    public static String charArrayToHex( final char[] ba ) {
        StringBuilder builder = new StringBuilder();
        for( int k = 0; k < ba.length; k++ ) {
            char n = ba[k];
            for( int i = 0; i < 4; i++ ) {
                int hexDigit = (n >> (16 - 4 * (i + 1))) & 0xf;
                builder.append(base16ToHex(hexDigit));
            }
        }
        return builder.toString();
    }

    public static String IntArrayToHex( final int[] ba ) {
        StringBuilder builder = new StringBuilder();
        for( int k = 0; k < ba.length; k++ ) {
            int n = ba[k];
            // Eight digits per int element with no separator, so {1, 2} gives "0000000100000002".
            for( int i = 0; i < 8; i++ ) {
                int hexDigit = (n >> (32 - 4 * (i + 1))) & 0xf;
                builder.append(Base16ToHex(hexDigit));

            }
        }
        return builder.toString();
    }

    public static String intArrayToHex( final int[] ba ) {
        StringBuilder builder = new StringBuilder();
        for( int k = 0; k < ba.length; k++ ) {
            int n = ba[k];
            for( int i = 0; i < 8; i++ ) {
                int hexDigit = (n >> (32 - 4 * (i + 1))) & 0xf;
                builder.append(base16ToHex(hexDigit));

            }
        }
        return builder.toString();
    }

    public static String LongArrayToHex( final long[] ba ) {
        StringBuilder builder = new StringBuilder();
        for( int k = 0; k < ba.length; k++ ) {
            long n = ba[k];
            // Sixteen digits per long. The cast to int comes before the mask, and this is lossless
            // because the mask keeps only 4 bits.
            for( int i = 0; i < 16; i++ ) {
                int hexDigit = (int)(n >> (64 - 4 * (i + 1))) & 0xf;
                builder.append(Base16ToHex(hexDigit));
            }
        }
        return builder.toString();
    }

    public static String longArrayToHex( final long[] ba ) {
        StringBuilder builder = new StringBuilder();
        for( int k = 0; k < ba.length; k++ ) {
            long n = ba[k];
            for( int i = 0; i < 16; i++ ) {
                int hexDigit = (int)(n >> (64 - 4 * (i + 1))) & 0xf;
                builder.append(base16ToHex(hexDigit));
            }
        }
        return builder.toString();
    }

    // prints array or collection and its inner elements
    // arrays are printed as: [el1 el2 el3] or [el1 el2 ..]
    public static String print( final Object array ) {
        StringBuilder stringBuilder = new StringBuilder();
        // The limit is passed unchanged to every nested level of the recursion.
        final int sampleSize = 100; //number of elements in arrays to print
        print(array, stringBuilder, sampleSize);
        return stringBuilder.toString();
    }

    public static String print( final char array ) {
        StringBuilder stringBuilder = new StringBuilder();
        final int sampleSize = 100; //number of elements in arrays to print
        // The char is boxed to Character and reaches the last branch of the private print, so the
        // result is that single character as a string.
        print(array, stringBuilder, sampleSize);
        return stringBuilder.toString();
    }

    //works for collections as well
    private static void print( final Object array, // if it is an array
                               StringBuilder stringBuilder, // we append to this
                               final int sampleSize ) //elements to print
    {
        // A null element inside an array is also written as "null" through this branch.
        if( array == null ) {
            stringBuilder.append("null");
        } else if( array.getClass().isArray() ) {
            stringBuilder.append("[");
            // Array.getLength and Array.get work on any array type, primitive or object, and
            // primitives come back boxed.
            for( int i = 0; i < Array.getLength(array); i++ ) {
                Object o = Array.get(array, i);
                // Recursing makes nested arrays print as nested brackets, so new
                // int[][]{{1,2},{3}} gives "[[1 2] [3]]".
                print(o, stringBuilder, sampleSize);
                if( i + 1 < Array.getLength(array) ) {
                    stringBuilder.append(" ");
                }
                // The cut happens only when more elements follow, so the output ends as "[el1 el2
                // ..]". With sampleSize 100 the first index that passes the check is 101, so 102
                // elements are printed before "..".
                if( i > sampleSize && i + 1 < Array.getLength(array) ) {
                    stringBuilder.append("..");
                    break;
                }
            }
            stringBuilder.append("]");
        } else if( array instanceof Collection ) {
            Collection c = (Collection)array;
            // Collections open with "[ " and put a space after each element, so a list of 1 and 2
            // gives "[ 1 2 ]".
            stringBuilder.append("[ ");
            int i = 0;
            for( Object o : c ) {
                // Collection elements are appended through their own toString and not through this
                // method, so an array inside a collection is not expanded.
                stringBuilder.append(o).append(" ");
                // The counter is raised before the test, so the cut comes after element number
                // sampleSize + 1.
                if( ++i > sampleSize ) {
                    stringBuilder.append("..");
                    break;
                }
            }
            stringBuilder.append("]");
        } else {
            // Any other object, boxed primitives included, is written by its toString.
            stringBuilder.append(array.toString());
        }
    }

    //writes string to a file
    public static void writeStringToFile( final String text, final String filename ) throws IOException {
        FileWriter fw = null;
        try {
            // FileWriter replaces any existing content of the file and encodes with the platform
            // default charset.
            fw = new FileWriter(filename);
            fw.write(text);
        } finally {
            if( fw != null ) {
                fw.close();
            }
        }
    }

    //reads a file and returns list of lines 
    public static List<String> readFileByLines( final String filename ) throws IOException {
        BufferedReader br = null;
        String sCurrentLine = null;
        try {
            br = new BufferedReader(new FileReader(filename));
            List<String> list = new LinkedList<>();

            // readLine removes the line terminators, so each list entry is the line's text only.
            // An empty file gives an empty list.
            while( (sCurrentLine = br.readLine()) != null ) {
                list.add(sCurrentLine);
            }
            // The return value is computed before the finally block closes the reader.
            return list;
        } finally {
            if( br != null )
                br.close();
        }

    }

    //reads file into string, skipping any empty lines; the remaining lines are joined with new line characters
    public static String readFileIntoString( final String filename ) throws IOException {
        BufferedReader br = null;
        StringBuilder sCurrentLine = null;
        try {
            br = new BufferedReader(new FileReader(filename));
            sCurrentLine = new StringBuilder();
            String sLine = null;
            // count holds how many non-empty lines have been appended, so "\n" goes only between
            // kept lines and never at the start or end.
            int count = 0;
            while( (sLine = br.readLine()) != null ) {
                // Only zero-length lines are dropped. A line that holds only spaces is kept.
                if( sLine.length() > 0 ) {
                    if( count > 0 ) {
                        sCurrentLine.append("\n");
                    }
                    sCurrentLine.append(sLine);
                    count++;
                }
            }
            // For the content "a\n\nb\n" the result is "a\nb", and for an empty file it is "".
            return sCurrentLine.toString();
        } finally {
            if( br != null )
                br.close();
        }

    }

}
