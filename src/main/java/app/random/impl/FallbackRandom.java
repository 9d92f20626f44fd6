package app.random.impl;

import java.security.SecureRandom;

import kotlin.random.Random;

/** A kotlin Random drawing its bits from a SecureRandom. */
public final class FallbackRandom extends Random {
    private final SecureRandom source = new SecureRandom();

    @Override
    public int nextBits(int bitCount) {
        // Keeps the top bitCount bits, so nextBits(8) gives 0..255. A count of 0 is special-cased
        // because Java's shift by 32 would leave all bits.
        return bitCount == 0 ? 0 : source.nextInt() >>> (32 - bitCount);
    }
}
