/*
 * Merges two or more text files that share one layout into one report by reading them in lockstep,
 * one line from each file per step, and splitting each line into tokens. Tokens that are equal in
 * every file are copied; a position where the files differ must be numeric in all of them and is
 * replaced by statistics over those numbers. generate drives openAll, the line and token walk in
 * generateAll, and closeAll, which share the per-file arrays and the two position counters.
 */
package myutils.reporting;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.StringTokenizer;

import myutils.MathUtils;

public class ReportGenerator {

	private final int n;
	private final String[] inputFileNames;
	/**
	 * Each per-file array below is indexed by the position of the file in inputFileNames, so slot
	 * i of every array always belongs to the same file.
	 */
	private final BufferedReader[] readers;
	private final String[] lines;
	private final StringTokenizer[] tokenizers;
	private final String[] tokens;
	private final double[] values;
	private int currentLineNumber = 0;
	private int currentTokenNumber = 0;
	
	private final String outputFileName;
	private BufferedWriter writer;
	
	public ReportGenerator(String[] inputFileNames, String outputFileName) {
		// At least two input files are required, because a single file would leave nothing to
		// compare.
		if (inputFileNames == null || inputFileNames.length <= 1) throw new RuntimeException("No files specified");
		n = inputFileNames.length;
		this.inputFileNames = inputFileNames;
		readers = new BufferedReader[n];
		lines = new String[n];
		tokenizers = new StringTokenizer[n];
		tokens = new String[n];
		values = new double[n];
		this.outputFileName = outputFileName;
	}
	
	public void generate() throws IOException {
		try {
			openAll();
			generateAll();
			// Flushing inside the try lets a write failure reach the caller, while closeAll later
			// ignores errors from closing.
			writer.flush();
		}
		finally {
			closeAll();
		}
	}

	private void openAll() throws IOException {
		for (int i =0; i<n; i++) {
			readers[i] = new BufferedReader(new FileReader(inputFileNames[i]));
		}
		writer = new BufferedWriter(new FileWriter(outputFileName));
	}

	/**
	 * Each close has its own catch, so one failing stream does not stop the rest from closing;
	 * null entries left by a failed openAll are skipped.
	 */
	private void closeAll() {
		for (BufferedReader reader: readers) {
			try {
				if (reader != null) reader.close();
			} catch (Throwable e) {
			}
		}
		try {
			if (writer != null) writer.close();
		} catch (Throwable e) {
		}
	}

	
	/**
	 * Example: lines "a 1" and "a 3" give tokens "a", " " and then "1" against "3"; the first two
	 * are copied, and the third becomes "(sum=4, avg=2.0, ...)".
	 */
	private void generateAll() throws IOException {
		while (readLine()) {
			while (hasNextToken()) {
				getNextToken();
				if (isTokenSameString()) {
					outputString();
				}
				else {
					if (parseSetOfNumbers()) {
						outputSetOfNumbers();
					}
					else {
						throw new RuntimeException("Files have incorrect format in line "+currentLineNumber+" at token "+currentTokenNumber+": tokens are "+allTokensToString());
					}
				}
			}
			outputNewLine();
		}
	}

	private boolean readLine() throws IOException {
		currentLineNumber++;
		// Starting at -1 makes the first token of a line number 0; delimiters count as tokens too.
		currentTokenNumber = -1;
		int nullCount = 0;
		for (int i =0; i<n; i++) {
			String line = readers[i].readLine();
			if (line == null)
				nullCount++;
			lines[i] = line; 
			// Delimiters are returned as tokens, so the spacing and separators of the inputs
			// reappear unchanged in the output.
			tokenizers[i] = line==null ? null : new StringTokenizer(line," ,;",true);
		}
		if (nullCount != 0 && nullCount != n)
			throw new RuntimeException("Files do not match at line: "+currentLineNumber+" (#lines differ)");
		return nullCount == 0;  
	}

	private boolean hasNextToken() {
		int count=0;
		for (int i =0; i<n; i++) {
			// No tokenizer is null here, because generateAll only calls this after readLine has
			// returned true, which needs a non-null line from every file.
			count += tokenizers[i].hasMoreTokens() ? 1 : 0;
		}
		if (count != 0 && count != n)
			throw new RuntimeException("Files do not match at line: "+currentLineNumber+" (#tokens differs)");
		return count == n; 
	}

	private void getNextToken() {
		currentTokenNumber++;
		for (int i =0; i<n; i++) {
			tokens[i] = tokenizers[i].nextToken();
		}
	}

	private boolean isTokenSameString() {
		String token = tokens[0];
		for (int i =1; i<n; i++) {
			if (token.compareTo(tokens[i])!=0)
				return false;
		}
		return true;
	}

	private boolean parseSetOfNumbers() {
		try {
			for (int i =0; i<n; i++) {
				// One token that does not parse makes the whole position fail, even if the other
				// files hold numbers there.
				values[i] = Double.parseDouble(tokens[i]);
			}
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	private String allTokensToString() {
		StringBuilder sb = new StringBuilder();
		for(String token: tokens) {
			sb.append("'");
			sb.append(token);
			sb.append("' ");
		}
		return sb.toString();
	}
	
	private void outputString() throws IOException {
		writer.write(tokens[0]);
	}

	private void outputNewLine() throws IOException {
		writer.write("\n");
	}

	private void outputSetOfNumbers() throws IOException {
		// The average is taken from the sum after round3, not from the raw sum.
		double sum = MathUtils.round3(MathUtils.Sum(values));
		double avg = MathUtils.round3(sum/n);
		double min = MathUtils.Min(values);
		double max = MathUtils.Max(values);
		double stDev = MathUtils.round3(MathUtils.StDeviation(values, avg));		
		writer.write("(sum=");
		// A value within 1e-5 of a whole number is printed as a long, so 4.0 prints as "4" while
		// 2.5 stays "2.5"; avg and stdev are always printed as doubles.
		if (isLong(sum)) writer.write(String.valueOf(toLong(sum)));
		else writer.write(String.valueOf(sum));
		writer.write(", avg=");
		writer.write(String.valueOf(avg));
		writer.write(", stdev=");
		writer.write(String.valueOf(stDev));
		writer.write(", min=");
		if (isLong(min)) writer.write(String.valueOf(toLong(min)));
		else writer.write(String.valueOf(min));
		writer.write(", max=");
		if (isLong(max)) writer.write(String.valueOf(toLong(max)));
		else writer.write(String.valueOf(max));
		writer.write(")");
	}
	
	private static final long toLong(double d) {
		return Math.round(d);
	}

	private static final boolean isLong(double d) {
		return Math.abs(d-Math.round(d)) < 1e-5;
	}

	public static void main(String[] args) {
		// One output file plus at least two inputs are needed, which matches the constructor's own
		// check.
		if (args.length < 3) {
			System.err.println("Usage: "+ReportGenerator.class.getName()+" <outFile> <inFile1> <inFile2> ... ");
			System.exit(1);
		}
		String outFile = args[0];
		String[] inFiles = new String[args.length-1];
		for(int i=1; i<args.length; i++)
			inFiles[i-1] = args[i];
		ReportGenerator rg = new ReportGenerator(inFiles, outFile);
		try {
			rg.generate();
		} catch (IOException e) {
			System.err.println("Could not generate: "+e.getMessage());
			e.printStackTrace();
		}
	}

	
}
