/*
 * Checks ByteMatrix cell access by x then y, its printed form, clear, and removeDuplicates on
 * repeated and empty strings.
 */
package code.sdk.image

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test

class ByteMatrixTest {

    @Test
    fun cellsAreIndexedByXThenYAndPrinted() {
        val matrix = ByteMatrix(3, 2)
        matrix.set(2, 1, 5.toByte())
        matrix.set(0, 1, 1)
        matrix.set(1, 0, true)
        // 256 does not fit in a byte and is stored as 0.
        matrix.set(2, 0, 256)
        assertEquals(5.toByte(), matrix.get(2, 1))
        // getArray is indexed row first, so the cell at x = 2, y = 1 is [1][2].
        assertEquals(5.toByte(), matrix.getArray()[1][2])
        assertEquals(1.toByte(), matrix.get(0, 1))
        assertEquals(1.toByte(), matrix.get(1, 0))
        assertEquals(0.toByte(), matrix.get(2, 0))
        // One line per row; 0 and 1 print as " 0" and " 1", while the 5 at x = 2, y = 1 prints as
        // two spaces.
        assertEquals(" 0 1 0\n 1 0  \n", matrix.toString())

        matrix.set(1, 0, false)
        assertEquals(0.toByte(), matrix.get(1, 0))
        matrix.clear(1)
        assertEquals(" 1 1 1\n 1 1 1\n", matrix.toString())
    }

    /**
     * The timeout fails the test if removeDuplicates never returns; repeated entries come back as
     * empty strings.
     */
    @Test(timeout = 5000)
    fun removeDuplicatesEndsOnRepeatedAndEmptyEntries() {
        val matrix = ByteMatrix(1, 1)
        assertArrayEquals(arrayOf("a", "", ""), matrix.removeDuplicates(arrayOf("a", "a", "a")))
        assertArrayEquals(arrayOf("", ""), matrix.removeDuplicates(arrayOf("", "")))
    }
}
