/*
 * Represents a polynomial over a GaloisField as a coefficient array ordered from the highest
 * degree down. Leading zeros are stripped, so index 0 holds the leading coefficient and only the
 * zero polynomial starts with 0. add, multiply and multiplyByMonomial return results built through
 * the constructor, which keeps that form, apart from shortcuts that return an existing operand or
 * the field's zero. divide runs long division on top of add and multiplyByMonomial.
 */
package reedsolomon;

public final class GaloisPolynomial
{
  public final GaloisField field;
  public final int[] coefficients;

  /**
   * An array without a leading zero is stored as given, not copied, so later writes to it change
   * this polynomial. Otherwise the nonzero tail is copied, for example [0,0,5,1] becomes [5,1],
   * and an all-zero array becomes [0]. An empty array is rejected.
   */
  public GaloisPolynomial(GaloisField field, int[] coefficients)
  {
    if (coefficients.length == 0)
      throw new IllegalArgumentException();
    this.field = field;
    int length = coefficients.length;
    if ((length > 1) && (coefficients[0] == 0))
    {
      // strip leading zero coefficients
      int firstNonZero = 1;
      while ((firstNonZero < length) && (coefficients[firstNonZero] == 0))
        firstNonZero++;
      if (firstNonZero == length)
      {
        this.coefficients = new int[1];
      }
      else
      {
        this.coefficients = new int[length - firstNonZero];
        System.arraycopy(coefficients, firstNonZero, this.coefficients, 0, this.coefficients.length);
      }
    }
    else
    {
      this.coefficients = coefficients;
    }
  }

  public int[] getCoefficients()
  {
    return this.coefficients;
  }

  public int getDegree()
  {
    return this.coefficients.length - 1;
  }

  public boolean isZero()
  {
    return this.coefficients[0] == 0;
  }

  public int getCoefficient(int degree)
  {
    // Indexes from the end because storage is highest degree first: for [5,1], degree 0 is 1 and
    // degree 1 is 5.
    return this.coefficients[(this.coefficients.length - 1 - degree)];
  }

  public GaloisPolynomial add(GaloisPolynomial other)
  {
    if (!this.field.equals(other.field))
      throw new IllegalArgumentException("GenericGFPolys do not have same GenericGF field");
    if (isZero())
      return other;
    if (other.isZero())
      return this;
    // The longer array is aligned on its low-degree end. Its extra high terms are copied unchanged
    // and the overlapping terms are XORed, so [1,2] plus [3] gives [1, 2^3] = [1,1].
    int[] larger = this.coefficients;
    int[] smaller = other.coefficients;
    if (larger.length <= smaller.length)
    {
      int[] temp = larger;
      larger = smaller;
      smaller = temp;
    }
    int[] sum = new int[larger.length];
    int lengthDiff = larger.length - smaller.length;
    System.arraycopy(larger, 0, sum, 0, lengthDiff);
    for (int j = lengthDiff; j < larger.length; j++)
      sum[j] = GaloisField.addOrSubtract(smaller[(j - lengthDiff)], larger[j]);
    return new GaloisPolynomial(this.field, sum);
  }

  /**
   * Returns {quotient, remainder} by long division. Each round scales the divisor by the
   * remainder's leading coefficient times the inverse of the divisor's leading coefficient, then
   * shifts it so the leading terms line up. Adding it cancels the remainder's top term, since
   * addition and subtraction are the same here. The loop ends once the remainder's degree is below
   * the divisor's or the remainder becomes zero.
   */
  public GaloisPolynomial[] divide(GaloisPolynomial other)
  {
    if (!this.field.equals(other.field))
      throw new IllegalArgumentException("GenericGFPolys do not have same GenericGF field");
    if (other.isZero())
      throw new IllegalArgumentException("Divide by 0");
    GaloisPolynomial quotient = this.field.getZero();
    int leadingCoefficient = other.getCoefficient(other.getDegree());
    int inverseLeading = this.field.inverse(leadingCoefficient);
    GaloisPolynomial remainder = this;
    while ((remainder.getDegree() >= other.getDegree()) && (!remainder.isZero()))
    {
      int degreeDiff = remainder.getDegree() - other.getDegree();
      int scale = this.field.multiply(remainder.getCoefficient(remainder.getDegree()), inverseLeading);
      GaloisPolynomial shifted = other.multiplyByMonomial(degreeDiff, scale);
      GaloisPolynomial monomial = this.field.buildMonomial(degreeDiff, scale);
      quotient = quotient.add(monomial);
      remainder = remainder.add(shifted);
    }
    GaloisPolynomial[] result = new GaloisPolynomial[2];
    result[0] = quotient;
    result[1] = remainder;
    return result;
  }

  public GaloisPolynomial multiply(GaloisPolynomial other)
  {
    if (!this.field.equals(other.field))
      throw new IllegalArgumentException("GenericGFPolys do not have same GenericGF field");
    if ((isZero()) || (other.isZero()))
      return this.field.getZero();
    int[] thisCoefficients = this.coefficients;
    int thisLength = thisCoefficients.length;
    int[] otherCoefficients = other.coefficients;
    int otherLength = otherCoefficients.length;
    int[] product = new int[thisLength + otherLength - 1];
    // Schoolbook product: term i of this times term j of other lands at index i+j and is XORed
    // into that slot.
    for (int i = 0; i < thisLength; i++)
    {
      int coefficient = thisCoefficients[i];
      for (int j = 0; j < otherLength; j++)
        product[(i + j)] = GaloisField.addOrSubtract(product[(i + j)], this.field.multiply(coefficient, otherCoefficients[j]));
    }
    return new GaloisPolynomial(this.field, product);
  }

  public GaloisPolynomial multiplyByMonomial(int degree, int coefficient)
  {
    if (degree < 0)
      throw new IllegalArgumentException();
    if (coefficient == 0)
      return this.field.getZero();
    int length = this.coefficients.length;
    // Each coefficient is scaled, and degree zeros are appended at the low end, which multiplies
    // by coefficient times x^degree.
    int[] product = new int[length + degree];
    for (int i = 0; i < length; i++)
      product[i] = this.field.multiply(this.coefficients[i], coefficient);
    return new GaloisPolynomial(this.field, product);
  }

  @Override
  public String toString()
  {
    // Prints from the highest degree down, writing nonzero coefficients as powers of a through the
    // field log and leaving out a coefficient of 1 except on the constant term.
    StringBuilder builder = new StringBuilder(8 * getDegree());
    for (int degree = getDegree(); degree >= 0; degree--)
    {
      int coefficient = getCoefficient(degree);
      if (coefficient != 0)
      {
        if (coefficient < 0)
        {
          builder.append(" - ");
          coefficient = -coefficient;
        }
        else if (builder.length() > 0)
        {
          builder.append(" + ");
        }
        if ((degree == 0) || (coefficient != 1))
        {
          int alphaPower = this.field.log(coefficient);
          if (alphaPower == 0)
          {
            builder.append('1');
          }
          else if (alphaPower == 1)
          {
            builder.append('a');
          }
          else
          {
            builder.append("a^");
            builder.append(alphaPower);
          }
        }
        if (degree != 0)
          if (degree == 1)
          {
            builder.append('x');
          }
          else
          {
            builder.append("x^");
            builder.append(degree);
          }
      }
    }
    return builder.toString();
  }
}
