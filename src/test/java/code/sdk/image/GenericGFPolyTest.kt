/*
 * Checks GenericGFPoly arithmetic over the QR code GF(256) field with small hand-checked
 * polynomials, whose coefficients are listed highest degree first.
 */
package code.sdk.image

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class GenericGFPolyTest {

    private val field = GenericGF.getQR_CODE_FIELD_256()

    private fun poly(vararg coefficients: Int) = GenericGFPoly(field, coefficients)

    @Test
    fun leadingZerosAreTrimmed() {
        // Leading zeros are dropped, so 0x^3 + 0x^2 + 3x + 1 keeps degree 1, and getCoefficient
        // counts from the last element.
        val p = poly(0, 0, 3, 1)
        assertArrayEquals(intArrayOf(3, 1), p.coefficients)
        assertEquals(1, p.degree)
        assertEquals(3, p.getCoefficient(1))
        assertEquals(1, p.getCoefficient(0))
        // All zeros leave the zero polynomial, whose degree is 0.
        assertTrue(poly(0, 0).isZero)
        assertEquals(0, poly(0, 0).degree)
    }

    @Test
    fun addMultiplyAndShiftByHand() {
        // Addition is xor; equal leading terms cancel and are trimmed.
        assertArrayEquals(intArrayOf(1, 0, 0), poly(1, 2, 3).addOrSubtract(poly(2, 3)).coefficients)
        // 5 xor 5 = 0 and 1 xor 2 = 3, so only the constant 3 survives.
        assertArrayEquals(intArrayOf(3), poly(5, 1).addOrSubtract(poly(5, 2)).coefficients)
        assertArrayEquals(intArrayOf(5, 1), poly(0).addOrSubtract(poly(5, 1)).coefficients)
        // (x + 1)^2 = x^2 + 1, and (2x + 1) * 3 = 6x + 3.
        assertArrayEquals(intArrayOf(1, 0, 1), poly(1, 1).multiply(poly(1, 1)).coefficients)
        // In GF(256), 2 times 3 is x(x + 1) = x^2 + x, which is 6, and 1 times 3 stays 3.
        assertArrayEquals(intArrayOf(6, 3), poly(2, 1).multiply(poly(3)).coefficients)
        assertTrue(poly(2, 1).multiply(poly(0)).isZero)
        // (3x + 1) times 2x^2 is 6x^3 + 2x^2, with two trailing zeros for the empty low terms; a
        // zero coefficient gives the zero polynomial.
        assertArrayEquals(intArrayOf(6, 2, 0, 0), poly(3, 1).multiplyByMonomial(2, 2).coefficients)
        assertTrue(poly(3, 1).multiplyByMonomial(2, 0).isZero)
    }

    @Test
    fun divisionGivesQuotientAndRemainder() {
        val dividend = poly(7, 0, 200, 13, 9, 1)
        val divisor = poly(3, 0, 5)
        val (quotient, remainder) = dividend.divide(divisor)
        // Checked through dividend = quotient * divisor + remainder rather than fixed numbers.
        assertTrue(remainder.degree < divisor.degree)
        assertArrayEquals(dividend.coefficients, quotient.multiply(divisor).addOrSubtract(remainder).coefficients)

        // Divides exactly, as the squaring checked above shows.
        val (exact, none) = poly(1, 0, 1).divide(poly(1, 1))
        assertArrayEquals(intArrayOf(1, 1), exact.coefficients)
        assertTrue(none.isZero)
    }

    @Test
    fun divisionByZeroAndMixedFieldsAreRejected() {
        assertThrows(IllegalArgumentException::class.java) { poly(1, 2).divide(poly(0)) }
        // Same coefficients but another field, which every operation rejects.
        val other = GenericGFPoly(GenericGF.getDATA_MATRIX_FIELD_256(), intArrayOf(1, 2))
        assertThrows(IllegalArgumentException::class.java) { poly(1, 2).addOrSubtract(other) }
        assertThrows(IllegalArgumentException::class.java) { poly(1, 2).multiply(other) }
        assertThrows(IllegalArgumentException::class.java) { poly(1, 2).divide(other) }
    }
}
