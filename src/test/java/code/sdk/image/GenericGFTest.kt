/*
 * Checks GenericGF's exp, log, inverse and multiply on several shared field instances, zero's
 * special cases, and how buildMonomial lays out coefficients.
 */
package code.sdk.image

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class GenericGFTest {

    @Test
    fun arithmeticOfTheSharedFieldsAgrees() {
        for (field in listOf(GenericGF.getQR_CODE_FIELD_256(), GenericGF.getAZTEC_PARAM(), GenericGF.getAZTEC_DATA_10())) {
            // The nonzero elements number size - 1, so logs add modulo that order.
            val order = field.getSize() - 1
            for (a in 1..order) {
                assertEquals(a, field.exp(field.log(a)))
                assertEquals(1, field.multiply(a, field.inverse(a)))
                assertEquals(0, field.multiply(a, 0))
                // b stays in 1..order and gives each a a different partner; with order 255, a = 40
                // gives 280 % 255 + 1 = 26.
                val b = (a * 7) % order + 1
                assertEquals(field.exp((field.log(a) + field.log(b)) % order), field.multiply(a, b))
            }
        }
        val qr = GenericGF.getQR_CODE_FIELD_256()
        // Pins one exp table value and the generator base, so a change to the QR field's
        // definition fails here.
        assertEquals(29, qr.exp(8))
        assertEquals(0, qr.getGeneratorBase())
        // Both getters must return the very same instance.
        assertSame(GenericGF.getDATA_MATRIX_FIELD_256(), GenericGF.getAZTEC_DATA_8())
    }

    @Test
    fun zeroHasNoLogAndNoInverse() {
        val field = GenericGF.getQR_CODE_FIELD_256()
        assertThrows(IllegalArgumentException::class.java) { field.log(0) }
        assertThrows(ArithmeticException::class.java) { field.inverse(0) }
    }

    @Test
    fun monomialHoldsItsCoefficientAtItsDegree() {
        val field = GenericGF.getQR_CODE_FIELD_256()
        val monomial = field.buildMonomial(3, 5)
        // Degree 3 gives four coefficients, highest first.
        assertArrayEquals(intArrayOf(5, 0, 0, 0), monomial.coefficients)
        assertEquals(5, monomial.getCoefficient(3))
        assertTrue(field.buildMonomial(4, 0).isZero)
        assertThrows(IllegalArgumentException::class.java) { field.buildMonomial(-1, 1) }
    }
}
