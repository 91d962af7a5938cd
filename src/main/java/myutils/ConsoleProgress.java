/*
 * Reports the progress of a counted task as percentage lines, sent either to an SLF4J logger at
 * debug level or to a PrintStream, which is standard error by default. Callers move the current
 * value with advance, advanceTo or finish. Each move goes through update, which prints only when
 * the whole percentage rises or when more than two seconds have passed since the last print. The
 * 100% line is forced once, when the value first reaches the end, and heap figures from Runtime
 * can be appended.
 */
package myutils;

import java.io.PrintStream;

import org.slf4j.Logger;

public final class ConsoleProgress {
    private final Logger outputLogger;
    private final PrintStream outputStream;
    private final String monitorDescription;
    private final long minValue;
    private final long maxValue;
    private final boolean outputMemory;
    private long currentValue;
    /**
     * Starts at -1 so that the update made by the constructor always prints, even at 0%.
     */
    private int lastProgress = -1;
    private long lastProgressTimestamp;
    /**
     * Set the first time the value reaches maxValue. It stops the forced 100% line and finish()
     * from repeating.
     */
    private boolean finished = false;

    private ConsoleProgress(final Logger logger, PrintStream outputStream, final String description, long startValue, long endValue, boolean outputRuntimeMemory) {

        this.outputLogger = logger;
        this.outputStream = outputStream;
        this.monitorDescription = description;
        this.minValue = startValue;
        this.maxValue = endValue;
        this.currentValue = startValue;
        this.outputMemory = outputRuntimeMemory;

        // The first report happens here. If start already equals or exceeds end, this report is
        // the one-time 100% line.
        update();
    }

    public ConsoleProgress(final Logger logger, final String description, long startValue, long endValue, boolean outputRuntimeMemory) {
        // Logger constructors pass a null stream and stream constructors pass a null logger, so
        // only the output that was given is used.
        this(logger, null, description, startValue, endValue, outputRuntimeMemory);
    }

    public ConsoleProgress(final Logger logger, final String description, long endValue, boolean outputRuntimeMemory) {
        this(logger, description, 0, endValue, outputRuntimeMemory);
    }

    public ConsoleProgress(final Logger logger, final String description, long endValue) {
        this(logger, description, 0, endValue, false);
    }

    public ConsoleProgress(final PrintStream outputStream, final String description, long startValue, long endValue, boolean outputRuntimeMemory) {
        this(null, outputStream, description, startValue, endValue, outputRuntimeMemory);
    }

    // -- Report progression to STDERR
    public ConsoleProgress(final String description, long startValue, long endValue, boolean outputRuntimeMemory) {
        this(System.err, description, startValue, endValue, outputRuntimeMemory);
    }

    // -- Report progression to STDERR
    public ConsoleProgress(final String description, long endValue, boolean outputRuntimeMemory) {
        this(System.err, description, 0, endValue, outputRuntimeMemory);
    }

    public ConsoleProgress(final String description, long endValue) {
        this(description, endValue, false);
    }

    // -- Advance monitor by 1 to simulate progression
    public void advance() {
        currentValue++;
        update();
    }

    // -- Advance monitor by delta to simulate progression
    public void advance(long delta) {
        currentValue += delta;
        update();
    }

    // -- Advance monitor to a specific current value
    public void advanceTo(long currentValue) {
        this.currentValue = currentValue;
        update();
    }

    // -- Mark this monitor as finished
    public void finish() {
        if (!finished) {
            // Jumping to maxValue goes through update, which emits the single 100% line. Once
            // finished, further calls do nothing.
            this.currentValue = this.maxValue;
            update();
        }
    }

    // -- Notify an update
    private void update() {
        // Otherwise the percentage is floor(100 * (current - min) / (max - min)), computed in
        // double; for example, min 0, max 200 and current 37 give 18.
        int currentProgress;

        // -- Force print 100% only one time per monitor
        if (this.currentValue >= this.maxValue && !finished) {
            finished = true;
            currentProgress = 100;
        } else {
            // -- Compute current progression
            currentProgress = (int) Math.floor(100.0d * (this.currentValue - this.minValue) / (this.maxValue - this.minValue));
        }

        // -- Only print if progress has changed
        if (currentProgress > lastProgress) {
            lastProgress = currentProgress;
            lastProgressTimestamp = System.nanoTime();
            printProgress();
        } else {
            // When the percentage has not risen, the line is printed anyway if more than 2e9 ns
            // (two seconds) have passed since the last print, so slow tasks still report.
            // Timestamps from nanoTime are compared by subtraction.
            long currentTimestamp = System.nanoTime();

            // -- Check for how much time elapsed since last print
            long elapsedTime = currentTimestamp - lastProgressTimestamp;

            // -- If more than 2 seconds since last print, print again
            if (elapsedTime > 2000000000L) {
                lastProgress = currentProgress;
                lastProgressTimestamp = currentTimestamp;
                printProgress();
            }
        }
    }

    // -- Print monitor's progression
    private void printProgress() {
        StringBuilder m = new StringBuilder();
        if (this.monitorDescription != null) {
            m.append(this.monitorDescription).append(" ");
        }

        // The line is the description, then the current value, then " in min.." when min is above
        // 0 or " / " otherwise, then max and the percent; for example, "Loading 37 / 200 (18%)".
        m.append(this.currentValue);

        if (this.minValue > 0) {
            m.append(" in ").append(this.minValue).append("..");
        } else {
            m.append(" / ");
        }

        m.append(this.maxValue).append(" (").append(lastProgress).append("%)");

        if (outputMemory) {
            // Used memory is total heap minus free heap for this JVM, shown in GB and as a percent
            // of the total.
            long freeMem = Runtime.getRuntime().freeMemory();
            long totalMem = Runtime.getRuntime().totalMemory();
            m.append(" [Mem total: ").append(ConversionUtils.bytes2GB(totalMem)).append(" GB, used ").append(ConversionUtils.bytes2GB(totalMem - freeMem)).append(" GB (").append(ConversionUtils.bytes2proc(totalMem - freeMem, totalMem)).append("%)");
        }

        // -- Make string into single variable
        String msg = m.toString();

        // -- Output
        if (outputLogger != null) this.outputLogger.debug(msg);
        if (outputStream != null) this.outputStream.println(msg);
    }
}
