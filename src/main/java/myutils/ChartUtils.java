/*
 * Renders count data as charts, either as a text bar chart built in memory or as a gnuplot data
 * file plus a script that plots it. The text path sums the input into at most numBars bins, labels
 * each bin with the index of its first entry, and scales bar lengths to a maximum width. The
 * shorter overloads supply 20 bars, 80 characters and '#'. The gnuplot path streams key/value
 * pairs into the data file while tracking the key range, then writes a script that reads that file
 * and uses the range for the x axis.
 */
package myutils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;

import myutils.tuple.pair.LongPair;

public final class ChartUtils {
    public static String toString(long[] data) {
        return toString(data, 20, 80);
    }

    public static String toString(long[] data, int numBars, int maxBarWidth) {
        return toString(data, numBars, maxBarWidth, '#');
    }

    // -- Convert array to string plot
    public static String toString(long[] data, int numBars, int maxBarWidth, char drawChar) {
        // A null or empty array returns an empty string before anything is divided by data.length.
        if (data == null || data.length == 0) return "";

        int numHistogramBars = Math.min(numBars, data.length);

        // -- Merge bins until we get a manageable number
        int delta = Math.max(1, (int) Math.ceil(data.length / (double) (numHistogramBars)));
        // delta is the number of consecutive entries each bar sums, ceil(length / bars). With 45
        // entries and 20 bars it is 3, so bars 0 to 14 take three entries each. Bars 15 to 19
        // start at 45 or beyond, get an empty range and stay 0.
        long[] histogramBars = new long[numHistogramBars];

        for (int i = 0; i < histogramBars.length; i++) {
            int start = i * delta;
            int end = Math.min(delta * (i + 1), data.length);
            long acc = 0;

            for (int j = start; j < end; j++) acc += data[j];
            histogramBars[i] = acc;
        }

        // -- Get length for first column
        int maxLabel = String.valueOf(delta * (histogramBars.length - 1)).length();

        // maxLabel is the digit count of the last label.
        long max = MathUtils.Max(histogramBars);
        StringBuilder b = new StringBuilder();

        // -- Build a barchart column for each histogram element
        for (int i = 0; i < histogramBars.length; i++) {
            long column = histogramBars[i];
            // The label is the index of the bar's first data entry (0, 3, 6, ... for delta 3).
            // Padding it to the last label's width lines the bars up.
            String label = String.valueOf(i * delta);

            // -- Draw label
            b.append(label);
            // -- Align labels and bars
            b.append(StringUtils.Spaces(maxLabel - label.length()));
            b.append(" ");

            // -- Scale down to max width
            int columnWidth;

            // Bars are never scaled up: if the largest sum is below maxBarWidth, sums are drawn at
            // raw length. Otherwise the largest bar becomes exactly maxBarWidth; for example, max
            // 200, width 80 and sum 50 give round(50 * 80 / 200) = 20. With a positive width an
            // all-zero chart takes the first branch, so max is never 0 in the division.
            if (max < maxBarWidth) {
                columnWidth = (int) column;
            } else {
                columnWidth = (int) Math.round((double) column * maxBarWidth / max);
            }

            b.append(StringUtils.SameChar(drawChar, columnWidth));
            b.append("\n");
        }
        return b.toString();
    }

    // -- Write data file and gnuplot script
    public static void toGnuplot(Iterator<LongPair> bins, String dataFilename, String plotFilename, String gnuplotTerminal, String plotFilepath, String title) {
        // An empty iterator fails here, before either file is created.
        if (!bins.hasNext()) {
            throw new RuntimeException("Empty data");
        }

        // -- Write data to .dat file
        File dataOutputFile = new File(dataFilename);
        FileWriter dataFileWriter;
        try {
            dataFileWriter = new FileWriter(dataOutputFile);
        } catch (IOException ex) {
            throw new RuntimeException("Could not open file: " + dataFilename);
        }
        BufferedWriter dataBufferedWriter = new BufferedWriter(dataFileWriter);

        // These start at the long limits and narrow to the smallest and largest key seen.
        long minx = Long.MAX_VALUE;
        long maxx = Long.MIN_VALUE;
        try {
            while (bins.hasNext()) {
                LongPair l = bins.next();

                long key = l.getFirst();

                dataBufferedWriter.write(String.valueOf(key));
                dataBufferedWriter.write(" ");
                dataBufferedWriter.write(String.valueOf(l.getSecond()));
                dataBufferedWriter.write("\n");

                if (key > maxx) maxx = key;
                if (key < minx) minx = key;
            }

            // Closing inside the try flushes the buffered data, so a failed flush is reported as a
            // write error. The close in finally then meets an already closed writer.
            dataBufferedWriter.close();
        } catch (IOException ex) {
            throw new RuntimeException("Could not write to file: " + dataFilename);
        } finally {
            try {
                if (dataBufferedWriter != null) dataBufferedWriter.close();
            } catch (IOException ex) {
                // -- do nothing
            }
        }

        // -- Write gnuplot script to file
        File plotOutputFile = new File(plotFilename);
        FileWriter plotFileWriter;
        try {
            plotFileWriter = new FileWriter(plotOutputFile);
        } catch (IOException ex) {
            throw new RuntimeException("Could not open file: " + plotFilename);
        }
        BufferedWriter plotBufferedWriter = new BufferedWriter(plotFileWriter);

        // The x range adds one unit on each side of the keys seen; for example, keys 3 to 10 give
        // [2:11]. The data path is written verbatim into the plot command, which reads columns 1
        // and 2 and draws a cubic spline through them.
        try {
            // -- Title
            plotBufferedWriter.write("set title \"" + title + "\"\n");
            // -- Terminal: eps, png, etc
            plotBufferedWriter.write("set terminal " + gnuplotTerminal + "\n");
            // -- File output
            plotBufferedWriter.write("set output \"" + plotFilepath + "\"\n");
            // -- Set grid
            plotBufferedWriter.write("set grid\n");
            // -- Limits
            plotBufferedWriter.write("set xrange [" + (minx - 1) + ":" + (maxx + 1) + "]\n");
            // -- Command
            plotBufferedWriter.write("plot '" + dataFilename + "' using 1:2 smooth csplines with lines title '" + title + "'\n");
        } catch (IOException ex) {
            throw new RuntimeException("Could not write to file: " + plotFilename);
        } finally {
            try {
                if (plotBufferedWriter != null) plotBufferedWriter.close();
            } catch (IOException ex) {
                // -- do nothing
            }
        }
    }
}
