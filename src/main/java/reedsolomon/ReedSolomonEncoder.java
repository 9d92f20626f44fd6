/*
 * Computes Reed-Solomon check symbols in place. encode treats the leading entries of an array as
 * data and overwrites the trailing ecCount entries with the remainder of the shifted data divided
 * by a generator polynomial. getGenerator builds that generator and caches it per degree.
 */
package reedsolomon;

import java.util.ArrayList;
import java.util.List;

public final class ReedSolomonEncoder
{
  public final GaloisField field;
  public final List<GaloisPolynomial> generators;

  public ReedSolomonEncoder(GaloisField field)
  {
    this.field = field;
    this.generators = new ArrayList<>();
    this.generators.add(new GaloisPolynomial(field, new int[] { 1 }));
  }

  /**
   * generators[d] is generators[d-1] times (x + a^(d-1+generatorBase)), so with base 1, degree 2
   * is (x+a)(x+a^2). Missing degrees are built in order and kept for later calls.
   */
  public final GaloisPolynomial getGenerator(int degree)
  {
    GaloisPolynomial lastGenerator;
    if (degree >= this.generators.size())
    {
      lastGenerator = this.generators.get(this.generators.size() - 1);
      for (int d = this.generators.size(); d <= degree; d++)
      {
        GaloisPolynomial nextGenerator = lastGenerator.multiply(new GaloisPolynomial(this.field, new int[] { 1, this.field.exp(d - 1 + this.field.getGeneratorBase()) }));
        this.generators.add(nextGenerator);
        lastGenerator = nextGenerator;
      }
    }
    return this.generators.get(degree);
  }

  public void encode(int[] toEncode, int ecCount)
  {
    if (ecCount == 0)
      throw new IllegalArgumentException("No error correction bytes");
    int dataCount = toEncode.length - ecCount;
    if (dataCount <= 0)
      throw new IllegalArgumentException("No data bytes provided");
    GaloisPolynomial generator = getGenerator(ecCount);
    int[] dataCoefficients = new int[dataCount];
    System.arraycopy(toEncode, 0, dataCoefficients, 0, dataCount);
    GaloisPolynomial info = new GaloisPolynomial(this.field, dataCoefficients);
    GaloisPolynomial[] quotientAndRemainder = info.multiplyByMonomial(ecCount, 1).divide(generator);
    int[] remainderCoefficients = quotientAndRemainder[1].getCoefficients();
    // The remainder can be shorter than ecCount once leading zeros are stripped, so it is
    // right-aligned and the gap is filled with zeros.
    int padCount = ecCount - remainderCoefficients.length;
    for (int k = 0; k < padCount; k++)
      toEncode[(dataCount + k)] = 0;
    System.arraycopy(remainderCoefficients, 0, toEncode, dataCount + padCount, remainderCoefficients.length);
  }
}
