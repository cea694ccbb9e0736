/*
 * Decodes one image row as a Codabar barcode. The public a(int, r, Map) fills b with run lengths
 * through a(r) and a(int). It then finds a start guard with b() and decodes eight-run groups in
 * a(), matching each group against f through b(int). c(int) checks the decoded widths, and the
 * indexes are turned into characters from e. The fields b, c, d and decodedChars are overwritten
 * on every call, and the private methods rely on them being filled in that order.
 */
package com.huawei.hms.scankit.p;

import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class p0 extends g5 {
    /**
     * Characters that a decoded index maps to; entry i pairs with pattern f[i], and the last four
     * are the guard characters also listed in g.
     */
    public static final char[] e;
    /**
     * Seven-bit width patterns, one per entry of e, in the form b(int) builds: bit 64 for the
     * first run of a character down to bit 1 for the seventh, set when that run is wide.
     */
    public static final int[] f;
    private static final char[] g;
    /**
     * Run widths of the current row, starting with the run before the first run where row.b is
     * true, so odd indexes hold those true runs.
     */
    private int[] b;
    /**
     * Number of runs currently stored in b.
     */
    private int c;
    private final StringBuilder decodedChars;
    /**
     * Row position where a(r) began counting, added back when pixel positions are computed.
     */
    private int d;

    static {
        e = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '-', '$', ':', '/', '.', '+', 'A', 'B', 'C', 'D'};
        f = new int[]{3, 6, 9, 96, 18, 66, 33, 36, 48, 72, 12, 24, 69, 81, 84, 21, 26, 41, 11, 14};
        g = new char[]{'A', 'B', 'C', 'D'};
    }

    public p0() {
        this.decodedChars = new StringBuilder(20);
        // Initial room for 80 runs; a(int) doubles the array as needed.
        this.b = new int[80];
        this.c = 0;
    }

    /**
     * Returns the run range [start, next) from the start guard to just past the stop guard's gap.
     * While this runs, decodedChars holds indexes into e, not characters.
     */
    private int[] a() throws a {
        int start = b();
        this.decodedChars.setLength(0);
        int position = start;
        while (true) {
            int charIndex = b(position);
            if (charIndex == -1) {
                throw a.a();
            }
            this.decodedChars.append((char) charIndex);
            // Each character takes seven runs plus the gap run after it, so the next one starts
            // eight runs on.
            int next = position + 8;
            // Stop at the end guard or when the recorded runs are used up
            if ((this.decodedChars.length() > 1 && a(g, e[charIndex])) || next >= this.c) {
                // When more runs follow, the gap after the last character must be at least half
                // that character's seven-run width, e.g. a width of 20 needs a gap of 10; at the
                // row's end no gap is checked.
                int trailingGap = this.b[position + 7];
                int charWidth = 0;
                for (int offset = -8; offset < -1; offset++) {
                    charWidth += this.b[next + offset];
                }
                if (next < this.c && trailingGap < charWidth / 2) {
                    throw a.a();
                }
                // The width checks cover all decoded characters together before the range is
                // accepted.
                c(start);
                return new int[]{start, next};
            }
            position = next;
        }
    }

    /**
     * Checks every run of the decoded characters against width limits learned from those same
     * runs, failing with a.a() on any outlier.
     */
    private void c(int start) throws a {
        // Sums and counts per category: narrow space, narrow bar, wide space, wide bar
        int[] sizes = {0, 0, 0, 0};
        int[] counts = {0, 0, 0, 0};
        int last = this.decodedChars.length() - 1;
        int position = start;
        int charPos = 0;
        while (true) {
            int pattern = f[this.decodedChars.charAt(charPos)];
            for (int element = 6; element >= 0; element--) {
                // The low bit of category is the run's parity within the character and the high
                // bit is its wide flag; walking from element 6 down while shifting pattern pairs
                // element 6 with bit 1 and element 0 with bit 64, as b(int) does.
                int category = (element & 1) + ((pattern & 1) * 2);
                sizes[category] = sizes[category] + this.b[position + element];
                counts[category] = counts[category] + 1;
                pattern >>= 1;
            }
            if (charPos >= last) {
                break;
            }
            position += 8;
            charPos++;
        }
        float[] maxes = new float[4];
        float[] mins = new float[4];
        for (int narrow = 0; narrow < 2; narrow++) {
            mins[narrow] = 0.0f;
            int wide = narrow + 2;
            float narrowAverage = (float) sizes[narrow] / counts[narrow];
            // Narrow max and wide min are the midpoint of the two averages, and wide max is about
            // twice the wide average. Example: narrow sum 8 over 4 and wide sum 12 over 2 give
            // averages 2 and 6, a narrow range of 0 to 4, and a wide range of 4 to (24 + 1.5) / 2
            // = 12.75.
            maxes[narrow] = mins[wide] = (narrowAverage + (float) sizes[wide] / counts[wide]) / 2.0f;
            maxes[wide] = (sizes[wide] * 2.0f + 1.5f) / counts[wide];
        }
        charPos = 0;
        while (true) {
            int pattern = f[this.decodedChars.charAt(charPos)];
            for (int element = 6; element >= 0; element--) {
                int category = (element & 1) + ((pattern & 1) * 2);
                // In this pass start itself advances eight runs per character.
                float size = this.b[start + element];
                if (size < mins[category] || size > maxes[category]) {
                    throw a.a();
                }
                pattern >>= 1;
            }
            if (charPos >= last) {
                return;
            }
            start += 8;
            charPos++;
        }
    }

    @Override
    public s6 a(int rowNumber, r row, Map<l1, ?> hints) throws a {
        // Clears runs left over from an earlier row before a(r) refills b from index 0.
        Arrays.fill(this.b, 0);
        a(row);
        int[] range = a();
        int start = range[0];
        int end = range[1];
        for (int i = 0; i < this.decodedChars.length(); i++) {
            this.decodedChars.setCharAt(i, e[this.decodedChars.charAt(i)]);
        }
        // Both ends must be guard characters from g.
        if (!a(g, this.decodedChars.charAt(0)) || !a(g, this.decodedChars.charAt(this.decodedChars.length() - 1))) {
            throw a.a();
        } else if (this.decodedChars.length() > 3) {
            int position = this.d;
            // left is d plus every run before start; right adds the runs up to end - 2, which
            // leaves out the gap after the stop character.
            for (int i = 0; i < start; i++) {
                position += this.b[i];
            }
            float left = (float) position;
            for (int i = start; i < end - 1; i++) {
                position += this.b[i];
            }
            float right = (float) position;
            String text = this.decodedChars.toString();
            return new s6(text, null, new u6[]{new u6(left, (float) rowNumber), new u6(right, (float) rowNumber)}, BarcodeFormat.CODABAR);
        } else {
            throw a.a();
        }
    }

    /**
     * Turns the row from d = row.d(0) up to row.e() into run lengths, flipping expected each time
     * row.b matches it. If the first position already matches, a zero run is stored first, so
     * index 1 is always the first run where row.b is true. Fails when d is not below row.e().
     */
    private void a(r row) throws a {
        this.c = 0;
        this.d = row.d(0);
        int size = row.e();
        int position = this.d;
        if (position < size) {
            boolean expected = true;
            int runLength = 0;
            while (position < size) {
                if (row.b(position) != expected) {
                    runLength++;
                } else {
                    a(runLength);
                    expected = !expected;
                    runLength = 1;
                }
                position++;
            }
            // Stores the final run, which the loop never closes.
            a(runLength);
            return;
        }
        throw a.a();
    }

    /**
     * The array doubles right after the write that fills it, so the next write always fits; e.g.
     * at 80 runs it grows to 160.
     */
    private void a(int runLength) throws a {
        try {
            int[] counters = this.b;
            int count = this.c;
            counters[count] = runLength;
            int newCount = count + 1;
            this.c = newCount;
            if (newCount >= counters.length) {
                int[] grown = new int[newCount * 2];
                System.arraycopy(counters, 0, grown, 0, newCount);
                this.b = grown;
            }
        } catch (NumberFormatException ex) {
            throw a.a();
        }
    }

    /**
     * Reads seven runs from position and returns the index of the matching f entry, or -1 when
     * fewer than eight runs remain or nothing matches.
     */
    private int b(int position) {
        int end = position + 7;
        if (end >= this.c) {
            return -1;
        }
        int[] counters = this.b;
        Set<Integer> widths = new HashSet<>();
        for (int i = position; i < end; i++) {
            widths.add(counters[i]);
        }
        int sum = 0;
        for (Integer width : widths) {
            sum += width.intValue();
        }
        if (widths.size() > 0) {
            // The threshold is the mean of the distinct widths, so repeated narrow runs do not
            // pull it down. Example: runs 1,1,1,1,1,3,3 give widths {1,3} and threshold 2; the
            // last two runs exceed it and set bits 2 and 1, giving pattern 3, which matches f[0].
            int threshold = sum / widths.size();
            int pattern = 0;
            int bit = 128;
            for (int i = 0; i < 7; i++) {
                // Shifting before use gives the first run bit 64 and the seventh run bit 1.
                bit >>= 1;
                if (counters[position + i] > threshold) {
                    pattern |= bit;
                }
            }
            int index = 0;
            while (true) {
                if (index >= f.length) {
                    break;
                } else if (f[index] == pattern) {
                    return index;
                } else {
                    index++;
                }
            }
        }
        return -1;
    }

    /**
     * Linear membership test; a null array yields false.
     */
    public static boolean a(char[] chars, char c) {
        if (chars != null) {
            for (char candidate : chars) {
                if (candidate == c) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Scans odd indexes, the runs where row.b is true, for the first group that decodes to a guard
     * in g. Except at index 1, the run before it must be at least half the guard's seven-run
     * width, e.g. a width of 30 needs 15; throws a.a() if no index qualifies.
     */
    private int b() throws a {
        for (int i = 1; i < this.c; i += 2) {
            int charIndex = b(i);
            if (charIndex != -1 && a(g, e[charIndex])) {
                int charWidth = 0;
                for (int j = i; j < i + 7; j++) {
                    charWidth += this.b[j];
                }
                if (i == 1 || this.b[i - 1] >= charWidth / 2) {
                    return i;
                }
            }
        }
        throw a.a();
    }
}
