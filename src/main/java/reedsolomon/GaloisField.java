/*
 * Implements arithmetic in a binary finite field of size elements using precomputed power and
 * logarithm tables, with several preset fields. Addition is XOR, while multiply, inverse and log
 * go through the tables built once in the constructor. GaloisPolynomial and ReedSolomonEncoder use
 * these operations, and generatorBase, to build and divide code polynomials.
 */
package reedsolomon;

public final class GaloisField
{
  public static final GaloisField FIELD_4096 = new GaloisField(4201, 4096, 1);
  public static final GaloisField FIELD_1024 = new GaloisField(1033, 1024, 1);
  public static final GaloisField FIELD_64 = new GaloisField(67, 64, 1);
  public static final GaloisField FIELD_16 = new GaloisField(19, 16, 1);
  public static final GaloisField FIELD_256_POLY_285 = new GaloisField(285, 256, 0);
  public static final GaloisField FIELD_256_POLY_301 = new GaloisField(301, 256, 1);
  public static final GaloisField DEFAULT_FIELD = FIELD_256_POLY_301;
  public static final GaloisField DEFAULT_FIELD_64 = FIELD_64;
  public final int primitive;
  public final int size;
  public final int generatorBase;
  public final int[] expTable;
  public final int[] logTable;
  public final GaloisPolynomial zero;
  public final GaloisPolynomial one;

  /**
   * expTable[i] holds the i-th power of the element 2. Each step doubles the value and, once it
   * reaches size, XORs in primitive and masks with size-1, which needs size to be a power of two.
   * For FIELD_16 this gives 1, 2, 4, 8, then 16 becomes (16^19)&15 = 3. logTable inverts the first
   * size-1 entries, and logTable[0] is never set, so it stays 0.
   */
  public GaloisField(int primitive, int size, int generatorBase)
  {
    this.primitive = primitive;
    this.size = size;
    this.generatorBase = generatorBase;
    this.expTable = new int[size];
    this.logTable = new int[size];
    int value = 1;
    for (int i = 0; i < size; i++)
    {
      this.expTable[i] = value;
      value <<= 1;
      if (value >= size)
        value = (value ^ primitive) & size - 1;
    }
    for (int i = 0; i < size - 1; i++)
      this.logTable[this.expTable[i]] = i;
    this.zero = new GaloisPolynomial(this, new int[] { 0 });
    this.one = new GaloisPolynomial(this, new int[] { 1 });
  }

  public GaloisPolynomial getZero()
  {
    return this.zero;
  }

  public int getGeneratorBase()
  {
    return this.generatorBase;
  }

  public GaloisPolynomial buildMonomial(int degree, int coefficient)
  {
    if (degree < 0)
      throw new IllegalArgumentException();
    if (coefficient == 0)
      return this.zero;
    int[] coefficients = new int[degree + 1];
    coefficients[0] = coefficient;
    return new GaloisPolynomial(this, coefficients);
  }

  public static int addOrSubtract(int first, int second)
  {
    return first ^ second;
  }

  public int exp(int power)
  {
    return this.expTable[power];
  }

  public int log(int value)
  {
    if (value == 0)
      throw new IllegalArgumentException();
    return this.logTable[value];
  }

  public int inverse(int value)
  {
    if (value == 0)
      throw new ArithmeticException();
    return this.expTable[this.size - this.logTable[value] - 1];
  }

  public int multiply(int first, int second)
  {
    if ((first == 0) || (second == 0))
      return 0;
    // Adds logarithms modulo size-1 because powers repeat with that period. In FIELD_16,
    // multiply(2,8) uses logs 1 and 3, giving expTable[4] = 3.
    return this.expTable[((this.logTable[first] + this.logTable[second]) % (this.size - 1))];
  }

  @Override
  public String toString()
  {
    return "GF(0x" + Integer.toHexString(this.primitive) + ',' + this.size + ')';
  }
}
