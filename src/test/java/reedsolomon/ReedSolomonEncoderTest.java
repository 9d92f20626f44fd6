/*
 * Checks that the Reed-Solomon encoder keeps the data symbols and writes check symbols that make
 * every syndrome zero, in three Galois fields, and that it rejects a call with no check symbols or
 * no data symbols.
 */
package reedsolomon;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReedSolomonEncoderTest {

    /** A codeword vanishes at each root a^(i + generatorBase) of the generator. */
    private static void assertCodeword(GaloisField field, int[] codeword, int ecCount) {
        for (int i = 0; i < ecCount; i++) {
            int x = field.exp(i + field.getGeneratorBase());
            int sum = 0;
            // Horner's rule evaluates the codeword as a polynomial at x, with codeword[0] as the
            // highest coefficient. For {c0, c1, c2} the sum is ((c0·x) + c1)·x + c2, using field
            // addition.
            for (int c : codeword) {
                sum = GaloisField.addOrSubtract(field.multiply(sum, x), c);
            }
            assertEquals("syndrome " + i, 0, sum);
        }
    }

    @Test
    public void encodeFillsCheckSymbolsAndKeepsData() {
        for (GaloisField field : new GaloisField[] {GaloisField.DEFAULT_FIELD, GaloisField.FIELD_256_POLY_285, GaloisField.FIELD_16}) {
            // Nine symbols: five data symbols, then four zeros that encode overwrites with check
            // symbols. Values up to 5 also fit FIELD_16's symbols.
            int[] codeword = {1, 2, 3, 4, 5, 0, 0, 0, 0};
            new ReedSolomonEncoder(field).encode(codeword, 4);
            assertArrayEquals(new int[] {1, 2, 3, 4, 5}, java.util.Arrays.copyOf(codeword, 5));
            assertCodeword(field, codeword, 4);
        }
    }

    @Test
    public void encodeRejectsNoCheckSymbolsAndNoData() {
        ReedSolomonEncoder encoder = new ReedSolomonEncoder(GaloisField.DEFAULT_FIELD);
        assertThrows(IllegalArgumentException.class, () -> encoder.encode(new int[] {1, 2}, 0));
        // Two symbols with two check symbols leaves no data symbol.
        assertThrows(IllegalArgumentException.class, () -> encoder.encode(new int[] {0, 0}, 2));
    }
}
