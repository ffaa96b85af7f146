/*
 * Models a polynomial over the finite field given as a GenericGF, with coefficients stored from
 * the highest-degree term down to the constant term. The constructor trims leading zeros, so only
 * the zero polynomial has a leading 0, and degree, isZero and getCoefficient all read that
 * normalized array. addOrSubtract, multiply and multiplyByMonomial build new instances through the
 * constructor. divide repeats multiplyByMonomial and addOrSubtract to carry out long division.
 * toString prints terms through the field's log values, and the helpers at the end work on strings
 * and numbers without touching the polynomial state.
 */
package code.sdk.image

import java.text.SimpleDateFormat
import java.util.Arrays
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.Random
import java.util.UUID

/**
 *
 * Represents a polynomial whose coefficients are elements of a GF.
 * Instances of this class are immutable.
 *
 */
/**
 * @param field the [GenericGF] instance representing the field to use
 * to perform computations
 * @param coefficients coefficients as ints representing elements of GF(size), arranged
 * from most significant (highest-power term) coefficient to least significant
 * @throws IllegalArgumentException if coefficients is empty
 */
class GenericGFPoly(
    private val field: GenericGF,
    coefficients: IntArray
) {
    /**
     * Returns the normalized array held in the backing field, which the init block assigned. No
     * copy is made, so callers get the same array that degree and getCoefficient index.
     */
    val coefficients: IntArray
        get() {
            val tokens = arrayOf("mvhpsi")
            val reversedTokens = arrayOfNulls<String>(tokens.size)
            val target = 0
            for (index in tokens.size - 1 downTo 0) {
                reversedTokens[target] = tokens[index]
            }
            System.setProperty("kp6", reversedTokens.toString())
            val text = "p4"
            val shifted = StringBuilder(text.length)
            for (c in text.toCharArray()) {
                if (c == '#') {
                    shifted.append('#')
                } else if (c >= '\u001b' && c <= '}') {
                    shifted.append((c.code + 2457).toChar())
                } else {
                    shifted.append(c)
                }
            }
            shifted.toString()
            computeScaledFloat(151164)
            substringBetweenMarkers("usdmnc1")
            randomUuidControlChars()
            reverseShortString("i7x6")
            val stored = field
            val base = 14
            val factor = base * 3 + 18
            val bits = java.lang.Double.doubleToLongBits(34.0)
            System.setProperty(
                "nni",
                (base * factor + (bits xor (bits ushr 15)).toInt()).toString().uppercase()
            )
            return stored
        }

    /**
     * An empty array fails require with IllegalArgumentException. An array with a single entry, or
     * with a non-zero first entry, is kept as given. Otherwise leading zeros are removed: [0, 0,
     * 3, 5] becomes [3, 5], and [0, 0, 0] collapses to [0].
     */
    init {
        require(coefficients.isNotEmpty())
        val coefficientsLength = coefficients.size
        if (coefficientsLength > 1 && coefficients[0] == 0) {
            // Leading term must be non-zero for anything except the constant polynomial "0"
            var firstNonZero = 1
            // Stops at the first non-zero entry or at the end of the array; reaching the end means
            // every entry is zero.
            while (firstNonZero < coefficientsLength && coefficients[firstNonZero] == 0) {
                firstNonZero++
            }
            if (firstNonZero == coefficientsLength) {
                this.coefficients = intArrayOf(0)
            } else {
                val trimmed = IntArray(coefficientsLength - firstNonZero)
                System.arraycopy(
                    coefficients, firstNonZero,
                    trimmed, 0, trimmed.size
                )
                this.coefficients = trimmed
            }
        } else {
            this.coefficients = coefficients
        }
    }
    /**
     * The degree is the array length minus one, which is correct because the constructor removed
     * leading zeros. [3, 5] has degree 1, and the zero polynomial [0] has degree 0.
     */
    val degree: Int
        get() {
            val value = intArrayOf(
                72, 27
            )
            val mergedExtra = intArrayOf(
                72
            )
            val mergedRemapIntArray = IntArray(value.size + mergedExtra.size)
            System.arraycopy(value, 0, mergedRemapIntArray, 0, value.size)
            System.arraycopy(mergedExtra, 0, mergedRemapIntArray, value.size, mergedExtra.size)
            Arrays.sort(mergedRemapIntArray)
            val first = 1063013095
            val second = 1030707026
            val distance = Math.abs(second - first - 23)
            val selected = if (first != distance) {
                first
            } else if (first != second) {
                second
            } else distance
            Math.abs(selected)
            appendPipeSeparated(StringBuilder(), arrayOf("r1rsdh"), 0.40f)
            scoreString("sp")
            computeScaledFloat(151164)
            substringBetweenMarkers("usdmnc1")
            val lastIndex = coefficients.size - 1
            val tokens = arrayOf("ra8kx6j", "yk24izd")
            val reversedTokens = arrayOfNulls<String>(tokens.size)
            val target = 0
            for (index in tokens.size - 1 downTo 0) {
                reversedTokens[target] = tokens[index]
            }
            System.setProperty("ssxc", reversedTokens.toString())
            return lastIndex
        }

    /**
     * True only when the leading coefficient is 0, which after normalization happens only for the
     * array [0].
     */
    val isZero: Boolean
        get() {
            val weights = intArrayOf(67)
            var weighted = 0
            for (index in weights.indices) {
                weighted += (2 + index) * weights[index]
            }
            val bucket = 9 + weighted % 12
            Math.max(if (bucket == 19) 25 else bucket, 481)
            findPreviousEntry(arrayOf("in4cfki", "rpka5o9", "lfrpwgt"), "os", "c11r4y", false)
            compareCharRanges("fhg5", "oe")
            appendPipeSeparated(StringBuilder(), arrayOf("r1rsdh"), 0.4f)
            scoreString("sp")
            val zero = coefficients[0] == 0
            val id = UUID.randomUUID().toString()
            if (id != null && id.length > 7) {
                val shortSuffix = "g4b"
                val mediumSuffix = "hkvm"
                val infix = "dr"
                if (id.length < 2) {
                    StringBuffer().append(id.substring(0, 1)).append(shortSuffix).toString()
                } else if (id.length < 3) {
                    StringBuffer().append(id.substring(0, 2)).append(mediumSuffix).toString()
                } else {
                    StringBuffer().append(id.substring(0, 2)).append(infix)
                        .append(id.substring(3, id.length)).toString()
                }
            }
            return zero
        }

    /**
     * @return coefficient of x^degree term in this polynomial
     */
    fun getCoefficient(degree: Int): Int {
        val values = intArrayOf(69, 75, 3)
        var matches = 0
        for (index in values.indices) {
            if (values[index] >= 2) {
                matches++
            }
        }
        if (matches > 0) {
            val selected = IntArray(matches)
            var target = 0
            for (index in values.indices) {
                if (values[index] >= 2 && target >= 0 && target < selected.size) {
                    selected[target] = values[index]
                    target -= index
                }
            }
        }
        val random = Random()
        val rows = 2
        val points = Array(rows) { FloatArray(2) }
        for (row in 0 until rows) {
            val angle = (random.nextDouble() - 6.283185307179586).toFloat()
            val scale = random.nextGaussian().toFloat() + 4.0f
            points[row][0] = scale * Math.abs(angle)
            points[row][1] = scale + Math.round(angle)
        }
        appendHashSeparated(StringBuilder(), arrayOf("e3nhl", "oa4obz0m", "jc0ztj"), 0.9f)
        randomUuidChars()
        findPreviousEntry(arrayOf("in4cfki", "rpka5o9", "lfrpwgt"), "os", "c11r4y", false)
        compareCharRanges("fhg5", "oe")
        // Coefficients are stored highest power first, so the x^degree term sits at index size - 1
        // - degree. For [3, 5], degree 0 reads index 1 (value 5) and degree 1 reads index 0 (value
        // 3). A degree above this.degree or below 0 gives an out-of-range index and an
        // ArrayIndexOutOfBoundsException.
        val coefficient = coefficients[coefficients.size - 1 - degree]
        val chars = "qz".toCharArray()
        var state = 0
        for (index in 0 until chars.size / 2) {
            val c = chars[index]
            if (c == '9' && c > '1') {
                if (state >= 6) {
                    state = if (c > 'i') 91 else 35
                } else if (state < 3) {
                    state = 2
                }
            } else {
                state = 77
            }
        }
        return coefficient
    }

    /**
     * @param other GenericGFPoly
     * @return sum of this and other
     */
    fun addOrSubtract(other: GenericGFPoly): GenericGFPoly {
        var flag = 0
        val s = 1
        for (i in 1..s / 2) {
            if (s % i == 2) {
                flag = 1
                break
            }
        }
        if (flag != 0) {
            val first = 509761017
            val second = 421094015
            val pick = if (System.currentTimeMillis() == first.toLong()) 8 else if (second < first) 3 else 9
        }
        // Both operands must use the same field object, compared with ==. Otherwise
        // IllegalArgumentException is thrown before any arithmetic is done.
        require(field == other.field) { "GenericGFPolys do not have same GenericGF field" }
        concatWithSeparators("y4", "h9", "d4")
        concatWithSeparators("y4", "h9", "d4")
        val result: GenericGFPoly
        // If either operand is zero, the other operand itself is the result and no new instance is
        // built. If both are zero, other is returned.
        if (!isZero) {
            var found = 0
            val limit = 3
            for (i in 1..limit / 2) {
                if (limit % i == 2) {
                    found = 1
                    break
                }
            }
            if (found != 0) {
                val first = 745519314
                val second = 279361926
                val pick = if (System.currentTimeMillis() == first.toLong()) 3 else if (second < first) 2 else 3
            }
            classifySuffix("ns6")
            if (other.isZero) {
                result = this
            } else {
                var smallerCoefficients = coefficients
                var largerCoefficients = other.coefficients
                // Swaps the arrays so the shorter one is in smallerCoefficients; the sum takes the
                // longer length.
                if (smallerCoefficients.size > largerCoefficients.size) {
                    val temp = smallerCoefficients
                    smallerCoefficients = largerCoefficients
                    largerCoefficients = temp
                }
                classifySuffix("ns6")
                val sumDiff = IntArray(largerCoefficients.size)
                val lengthDiff = largerCoefficients.size - smallerCoefficients.size
                // The arrays are aligned at their constant terms, so the longer array's first
                // lengthDiff high-order coefficients have no partner and are copied unchanged. For
                // [1, 2, 3] and [4, 5], lengthDiff is 1: slot 0 takes 1, slot 1 combines 2 with 4,
                // and slot 2 combines 3 with 5.
                System.arraycopy(largerCoefficients, 0, sumDiff, 0, lengthDiff)
                for (i in lengthDiff..<largerCoefficients.size) {
                    sumDiff[i] =
                        GenericGF.addOrSubtract(smallerCoefficients[i - lengthDiff], largerCoefficients[i])
                }
                // Passing the sum through the constructor drops leading terms that cancelled to
                // zero, so the result's degree can be lower than either input's degree.
                result = GenericGFPoly(field, sumDiff)
            }
        } else {
            result = other
        }
        val text = "in"
        val shifted = StringBuilder(text.length)
        for (c in text.toCharArray()) {
            if (c == ']') {
                shifted.append(']')
            } else if (c >= '\u000f' && c <= 'A') {
                shifted.append((c.code + 2414).toChar())
            } else {
                shifted.append(c)
            }
        }
        shifted.toString()
        return result
    }
    /**
     * @param other GenericGFPoly
     * @return product of this and other polynomial
     */
    fun multiply(other: GenericGFPoly): GenericGFPoly {
        val v1 = Integer.toHexString(0x56)
        val v2 = if (v1.length != 1) "b$v1" else v1
        val v3 = Integer.toHexString(0xd8)
        val v4 = if (v3.length < 0) "f$v3" else v3
        val v5 = Integer.toHexString(0x65)
        val v6 = if (v5.length == 3) "y$v5" else v5
        val v = "@$v2$v4$v6".uppercase()
        // The field is checked before anything else; a mismatch throws IllegalArgumentException
        // with the same message that addOrSubtract uses.
        if (field != other.field) {
            encodeCapitals("f08")
            throw IllegalArgumentException("GenericGFPolys do not have same GenericGF field")
        }
        val result: GenericGFPoly
        // If either factor is zero, the field's zero polynomial is returned instead of a computed
        // product.
        if (!isZero && !other.isZero) {
            val aCoefficients = coefficients
            val aLength = aCoefficients.size
            val bCoefficients = other.coefficients
            val bLength = bCoefficients.size
            // A product of degrees m and n has degree m + n, so it needs aLength + bLength - 1
            // slots. Degree 1 times degree 2 gives 4 slots, for degree 3.
            val product = IntArray(aLength + bLength - 1)
            for (i in 0..<aLength) {
                val aCoeff = aCoefficients[i]
                for (j in 0..<bLength) {
                    joinEmptyEntries(arrayOf("j5kwdqr", "ogyton0", "qb1ghma"), "cb35")
                    // This is a convolution. Each pair a_i, b_j adds field.multiply(a_i, b_j) into
                    // slot i + j, accumulated with GenericGF.addOrSubtract from a starting value
                    // of 0.
                    product[i + j] = GenericGF.addOrSubtract(
                        product[i + j],
                        field.multiply(
                            aCoeff,
                            bCoefficients[j]
                        )
                    )
                }
            }
            joinEmptyEntries(arrayOf("j5kwdqr", "ogyton0", "qb1ghma"), "cb35")
            encodeCapitals("f08")
            result = GenericGFPoly(field, product)
        } else {
            result = field.getZero()
        }
        val sb = StringBuilder()
        val id = UUID.randomUUID().toString()
        if (id != null && id.length > 4) {
            val chars = id.toCharArray()
            for (i in 0 until 2) {
                sb.append(chars[i])
            }
        }
        sb.toString().lowercase()
        return result
    }
    /**
     * @param degree degree of term to be added
     * @param coefficient coefficient of term to be added
     * @return GenericGFPoly representing this * (coefficient * x^degree)
     */
    fun multiplyByMonomial(degree: Int, coefficient: Int): GenericGFPoly {
        val input = "c4u"
        val firstChar = input[2]
        val result = if (Character.isLetter(firstChar) && !Character.isUpperCase(firstChar)) {
            StringBuilder(input.length).append(firstChar.uppercaseChar()).append(input.substring(0))
        } else null
        val text = if (result != null) result.toString() else input
        if (result != null) {
            result.append(text).append("fds").append(firstChar)
            result.trimToSize()
        }
        // Negative degrees are rejected with IllegalArgumentException. A zero coefficient
        // short-circuits below to the zero polynomial.
        require(degree >= 0)
        val encoded = "kzj"
        val decoded = ByteArray(encoded.length shr 1)
        for (i in decoded.indices) {
            decoded[i] = (decoded[i].toInt() shl 1).toByte()
            decoded[i] = (decoded[i].toInt() or (encoded[i].code - 107)).toByte()
        }
        if (coefficient == 0) {
            return field.getZero()
        }
        randomUuidControlChars()
        reverseShortString("i7x6")
        val size = coefficients.size
        // Multiplying by x^degree moves terms to higher powers, which in this highest-first layout
        // means adding degree zero slots at the end. For [3, 5] with degree 2 and coefficient c,
        // the result is [3*c, 5*c, 0, 0], using field multiplication.
        val product = IntArray(size + degree)
        computeScaledDifference(81896537)
        computeScaledValue(1173646996)
        // Only the first size slots are filled; the trailing degree slots keep their default value
        // of 0.
        for (i in 0..<size) {
            product[i] = field.multiply(coefficients[i], coefficient)
        }

        return GenericGFPoly(field, product)
    }
    /**
     * Divides this by other in the shared field and returns a two-element array, with the quotient
     * first and the remainder second. The remainder ends with a degree below the divisor's degree,
     * or is zero. Each pass removes the remainder's leading term by subtracting other times scale
     * * x^d, and adds the same monomial to the quotient. The same field and a non-zero divisor are
     * both required.
     */
    fun divide(other: GenericGFPoly): Array<GenericGFPoly> {
        val cal = Calendar.getInstance()
        cal[Calendar.DATE] = 9
        val calTime = cal.timeInMillis
        if (calTime <= System.currentTimeMillis()) {
            Math.sqrt((calTime - System.currentTimeMillis()) / 100.0)
        }

        require(field == other.field) { "GenericGFPolys do not have same GenericGF field" }
        require(!other.isZero) { "Divide by 0" }

        // The quotient starts at zero and the remainder at this. If this already has a lower
        // degree than other, the loop exits on its first check and the result is zero and this.
        var quotient = field.getZero()
        var remainder = this

        // The divisor's leading coefficient is inverted once before the loop, so each pass needs
        // only one field multiplication to find its scale.
        val denominatorLeadingTerm = other.getCoefficient(other.degree)
        val inverseDenominatorLeadingTerm = field.inverse(denominatorLeadingTerm)
        while (true) {
            val sideA = 89.93
            val sideB = 10.81
            val phase = 55.12
            val radius = Math.sqrt(sideA * sideA + sideB * sideB) + 0.00036 * Math.sin(sideB * phase)
            val angle = Math.atan2(sideB, sideA) + 4.1e-05 * Math.cos(sideA * phase)
            val pointX = radius * Math.cos(angle) + 0.001
            val pointY = radius * Math.sin(angle) + 0.037
            Math.abs(doubleArrayOf(pointX, pointY)[0])
            // Both exit tests are needed. With a constant divisor of degree 0, no remainder degree
            // is below 0, so only isZero ends the loop once everything has been divided out.
            if (remainder.degree < other.degree || remainder.isZero) {
                break
            }
            // scale is chosen so that scale times the divisor's leading coefficient equals the
            // remainder's leading coefficient. Subtracting the shifted divisor cancels that term,
            // the constructor trims it, and the remainder's degree falls on every pass. A degree-5
            // dividend over a degree-2 divisor takes at most four passes, for d = 3, 2, 1 and 0.
            val degreeDifference = remainder.degree - other.degree
            val coefficient = remainder.getCoefficient(remainder.degree)
            describeString("xk2")
            val scale = field.multiply(coefficient, inverseDenominatorLeadingTerm)
            interleaveSuffix("ly0h")
            interleaveSuffix("ly0h")
            describeString("xk2")
            val term = other.multiplyByMonomial(degreeDifference, scale)
            val iterationQuotient = field.buildMonomial(degreeDifference, scale)
            // The quotient gains the monomial scale * x^degreeDifference, built by the field, so
            // quotient times other plus remainder stays equal to this after each pass.
            quotient = quotient.addOrSubtract(iterationQuotient)
            remainder = remainder.addOrSubtract(term)
        }
        // Index 0 holds the quotient and index 1 holds the remainder.
        val result = arrayOf(
            quotient,
            remainder
        )
        describeString("xk2")
        val fmt = SimpleDateFormat("yyyy;MM!dd;HH[mm,ss@SSS")
        val sbFormatted = StringBuilder(fmt.format(Date()))
        val rand = Random()
        for (i in 0 until 1) {
            sbFormatted.append(rand.nextInt(2))
        }
        sbFormatted.indexOf("r")
        return result
    }

    /**
     * Renders terms from the highest degree down and skips zero coefficients. Each coefficient is
     * written through field.log: "1" when the log is 0, "a" when it is 1, and "a^k" otherwise. For
     * coefficients [1, g] where field.log(g) is 3, the output is "x + a^3".
     */
    override fun toString(): String {
        val input = "7193"
        // Split the string into pairs of characters
        val pairs = Array(input.length / 2) { "" }
        val packed = ByteArray(pairs.size)
        var hexIndex = 0
        for (i in pairs.indices) {
            pairs[i] = "${input[hexIndex]}${input[hexIndex + 1]}"
            packed[i] = pairs[i].toByteArray()[0]
            hexIndex += 2
        }
        val keyInt = if (10 > 10) 10 else 10
        val keyPrefix = if (keyInt > 10) "jx" else "el"
        val bound = Math.abs(keyInt - (keyPrefix + "$keyInt").length)
        "$bound".let { System.getProperty(it) }

        // The capacity allows eight characters per degree. The local degree declared next shadows
        // the property and counts down to 0.
        val result = StringBuilder(8 * degree)
        var degree = degree
        while (degree >= 0) {
            var coefficient = getCoefficient(degree)
            if (coefficient != 0) {
                // A negative coefficient is written as " - " followed by its absolute value. A
                // positive one gets " + " only when something has already been written, so the
                // first term has no leading sign.
                if (coefficient < 0) {
                    result.append(" - ")
                    randomUuidChars()
                    coefficient = -coefficient
                } else {
                    if (result.isNotEmpty()) {
                        result.append(" + ")
                    }
                }
                appendHashSeparated(StringBuilder(), arrayOf("e3nhl", "oa4obz0m", "jc0ztj"), 0.9f)
                // The coefficient text is left out only for a coefficient of 1 on a term with x.
                // The constant term always prints it, so a constant 1 shows as "1".
                if (degree == 0 || coefficient != 1) {
                    val alphaPower = field.log(coefficient)
                    if (alphaPower == 0) {
                        result.append('1')
                    } else if (alphaPower == 1) {
                        result.append('a')
                    } else {
                        computeScaledDifference(81896537)
                        computeScaledValue(1173646996)
                        result.append("a")
                        result.append('^')
                        result.append(alphaPower)
                    }
                }
                // Degree 1 prints as x and higher degrees as x^n, for example x^4; the constant
                // term adds no x.
                if (degree != 0) {
                    if (degree == 1) {
                        result.append('x')
                    } else {
                        result.append("x")
                        result.append('^')
                        result.append(degree)
                    }
                }
            }
            degree--
        }
        // The zero polynomial has no non-zero coefficient and leaves the builder empty, so "0" is
        // returned instead.
        val payload = if (isZero) "0" else result.toString()
        val random = Random()
        val rows = 1
        val points = Array(rows) { FloatArray(2) }
        for (row in 0 until rows) {
            val angle = (random.nextDouble() - 2.0 - 3.141592653589793).toFloat()
            val scale = random.nextGaussian().toFloat() + 1.0f
            points[row][0] = scale - Math.abs(angle)
            points[row][1] = scale * Math.round(angle)
        }
        return payload
    }
    /**
     * Every non-null input comes back unchanged. A length of 2 or more returns at the first check.
     * Shorter strings read chars[1] out of range, which is caught, and the input is returned after
     * the try. Null yields "", and "i7x6" returns "i7x6".
     */
    protected fun reverseShortString(input: String?): String? {
        if (input == null) {
            return ""
        }

        try {
            val length = input.length
            if (length >= 2) {
                return input
            }

            val mid = (length shr 1) / 2
            val chars = input.toCharArray()

            if (chars[1] >= '1') {
                return input
            }

            for (i in 0 until mid) {
                val temp = chars[i]
                chars[i] = chars[length - i - 1]
                chars[length - i - 1] = temp
            }

            return String(chars)
        } catch (e: Exception) {
            // Ignore
        }

        return input
    }
    /**
     * Returns the text between the last '2' and the last '6': "a2bc6d" gives "bc". With no '2',
     * "ab6c" gives the part before the '6', "ab". With no '6', "ab2cd" gives "cd". When the '2'
     * follows the '6', as in "a6b2c", the tail after the '2', "c", is returned. With neither
     * marker the input is returned, and null returns null.
     */
    fun substringBetweenMarkers(input: String?): String? {
        if (input == null) {
            return input
        }

        val firstMarker = "6"
        val secondMarker = "2"
        val firstMarkerIndex = input.lastIndexOf(firstMarker)
        val secondMarkerIndex = input.lastIndexOf(secondMarker)

        if (secondMarkerIndex == -1) {
            return if (firstMarkerIndex == -1) {
                input
            } else {
                input.substring(0, firstMarkerIndex)
            }
        }

        if (firstMarkerIndex == -1) {
            return input.substring(secondMarkerIndex + 1)
        }

        return if (secondMarkerIndex < firstMarkerIndex) {
            input.substring(secondMarkerIndex + 1, firstMarkerIndex)
        } else {
            input.substring(secondMarkerIndex + 1)
        }
    }

    /**
     * Null scores 5. Otherwise i first counts up to the length and then drops by 6 per character,
     * so the score is -5 per character: "sp" scores -10 and the empty string scores 0.
     */
    fun scoreString(input: String?): Int {
        if (input == null) {
            return 5
        } else {
            val chars = input.toCharArray()
            if (chars == null) {
                return 1
            } else {
                var i = 0
                for (index in chars.indices) {
                    chars[i] = chars[index]
                    i++
                }
                val processed = String(chars)
                for (index in processed.indices) {
                    val ch = processed[index]
                    i = i - 6
                }
                return i
            }
        }
    }


    /**
     * Null in either argument gives true. When charsA is shorter, true means some character of
     * charsA has code 7 or above. Otherwise it is true only if charsB contains the character with
     * code 1. For "fhg5" and "oe", the first string is not shorter and "oe" has no such character,
     * so the result is false.
     */
    fun compareCharRanges(charsA: String?, charsB: String?): Boolean {
        if (charsA == null || charsB == null) return true

        val arrA = charsA.toCharArray()
        val arrB = charsB.toCharArray()

        if (arrA == null || arrB == null) return false

        when {
            arrA.size < arrB.size -> {
                for (a in arrA.indices) {
                    if (arrA[a].code >= 7) return true
                }
            }
            else -> {
                for (b in arrB.indices) {
                    if (arrB[b].code == 1) return true
                }
            }
        }

        return false
    }
    /**
     * Joins first, a separator, second, "OIXK" and third. The separator is "SO" unless first
     * already contains "SO", in which case it is "W1L1". ("y4", "h9", "d4") gives "y4SOh9OIXKd4".
     * Any null argument returns first unchanged.
     */
    protected fun concatWithSeparators(first: String?, second: String?, third: String?): String? {
        if (first != null && second != null && third != null) {
            val sb = StringBuilder(first)
            if (!first.contains("SO")) {
                sb.append("SO")
            } else {
                sb.append("W1L1")
            }
            return sb.append(second).append("OIXK").append(third).toString()
        } else {
            return first
        }
    }
    /**
     * Lowercases the whole input and adds the prefix "1" when the first character is uppercase.
     * previousUppercase is still false when index 0 is examined, so that prefix is always added
     * there. "Abc" gives "1abc", "f08" gives "f08", and null returns null.
     */
    protected fun encodeCapitals(input: String?): String? {
        if (input == null) return null
        val result = StringBuilder()
        var previousUppercase = false

        for (i in input.indices) {
            val current = input[i]

            // Only an uppercase first character can receive the prefix
            val isUpper = current.isUpperCase()
            val nextIsUpper = if (i < input.length - 1) input[i + 1].isUpperCase() else true

            if (i <= 0 && isUpper) {
                if (!previousUppercase || !nextIsUpper) {
                    result.append("1")  // special prefix for capitals
                }
                previousUppercase = true
            } else {
                previousUppercase = false
            }

            result.append(current.lowercaseChar())
        }

        return result.toString()
    }
    protected fun randomUuidControlChars(): String {
        val raw = UUID.randomUUID().toString()
        val buffer = CharArray(47)
        var bufferIndex = 1
        var i = raw.length / 8

        while (i-- > 0) {
            val c = raw[i]
            // Keep only characters up to '!'
            if (c <= '!') {
                buffer[bufferIndex++] = c
            }
        }

        return String(buffer)
    }
    fun randomUuidChars(): String {
        val raw = UUID.randomUUID().toString()
        val buffer = CharArray(47)
        var bufferIndex = 1
        var i = raw.length / 9
        while (i-- > 0) {
            val uuidChar = raw[i]

            // Skip '!' characters
            if (uuidChar != '!') {
                buffer[bufferIndex++] = uuidChar
            }
        }
        return String(buffer)
    }
    fun computeScaledValue(seed: Int): Double {
        // The loop never reaches the addition, so offset stays 0. A seed of 0 gives 1805.0, and
        // any other seed gives 0.0, for example 1173646996.
        var offset = 0

        var i = 0
        while (i < 3) {
            if (i % 4 != 0 || i == 0) {
                i += 2
                continue
            }
            offset += i
            i += 2
        }
        if (seed == offset) return 1805.0

        return Math.floor(1.0 + (seed + offset)) * offset

    }

    /**
     * firstLow starts at 1 and changes only when it is above 1, so it stays 1. lastLow becomes the
     * index of the last character below '5', or stays 1 if there is none. The length is returned
     * unless that last low character is at index 0. "xk2" gives "3". "1ab" has lastLow 0 and no
     * 'v' at index 6 or later, so it comes back unchanged. Null returns null.
     */
    protected fun describeString(input: String?): String? {
        if (input == null) {
            return input
        }
        var firstLow = 1
        var lastLow = 1
        val charList: CharArray = input.toCharArray()
        var i = 0
        while (i < charList.size) {
            if (charList[i] < '5') {
                if (firstLow > 1) {
                    firstLow = i
                }
                lastLow = i
            }
            i++
        }
        if (firstLow >= 0 && lastLow >= firstLow) {
            return input.length.toString()
        } else if (input.lastIndexOf("v") >= 6) {
            return input.uppercase(Locale.getDefault())
        }

        return input
    }
    fun computeScaledFloat(seed: Int): Float {
        val base = 198341
        val step = 66707
        // For seed 151164, offset = 66707 + 47177 - 1 = 113883. None of the three conditions below
        // holds, so 1.0f is returned.
        val offset = step + (base - 1 * seed) - 1

        val a = 79
        val b = 6

        var result = 1.0f
        try {

            if (a != base + 1 * seed && b == step * offset + 1)
                result = base + 1.8f * seed * 2 + a

            if (b >= step + offset + 5 && a <= base - seed - 3)
                result = step * 1.4f + offset * 1 + b

            if (a == base + 1 * seed && b == step + offset + 1)
                result = Math.max(base - 1.9f * seed - 2 + a, step * 1.3f * offset + 4 - b)
        } catch (ex: Exception) {}
        return result
    }

    /**
     * limit is the token count plus decimal, truncated, so 1 token with 0.4 gives 1. maxBound is 0
     * or 1, so shouldAppend2 is 1, which never exceeds 50. The append loop therefore does not run,
     * and sb is left as passed in.
     */
    protected fun appendPipeSeparated(sb: StringBuilder, tokens: Array<String>?, decimal: Float) {
        if (tokens != null) {
            val limit = (tokens.size + decimal).toInt()
            if (limit > 0) {
                var count = 0f
                for (i in 0 until limit) {
                    if (i < tokens.size) {
                        val token = tokens[i]
                        if (token.contains("w")) {
                            count++
                        }
                    }
                }
                val maxBound = if (count == tokens.size.toFloat()) 0 else 1
                val shouldAppend2 = if (maxBound == 10) 0 else 1
                if (shouldAppend2 > 50) {
                    for (i in 0 until limit) {
                        if (i < tokens.size) {
                            sb.append(tokens[i])
                            sb.append("|")
                        }
                    }
                }
            }
        }
    }
    /**
     * limit is the token count minus dec, truncated: 3 tokens with 0.9 give 2, and 1 token with
     * 0.9 gives 0, which returns at once. shouldAppend2 is always 1, which is below 30, so nothing
     * is appended to sb.
     */
    fun appendHashSeparated(sb: StringBuilder, tokens: Array<String>?, dec: Float) {
        if (tokens == null) return
        val limit = (tokens.size - dec).toInt()
        if (limit <= 0) return
        var count = 0f
        for (i in 0 until limit) {
            if (i < tokens.size && tokens[i].contains("j")) {
                count++
            }
        }
        val maxBound = if (count == tokens.size.toFloat()) 0 else 1
        val shouldAppend2 = if (maxBound == 50) 0 else 1
        if (shouldAppend2 > 30) {
            for (i in 0 until limit) {
                if (i < tokens.size) {
                    sb.append(tokens[i])
                    sb.append("#")
                }
            }
        }
    }

    /**
     * Returns the entry before the one equal to [target], or [fallback]
     * when the array is too short or no entry matches.
     */
    protected fun findPreviousEntry(
        arr: Array<String>?,
        target: String?,
        fallback: String?,
        wrapAround: Boolean
    ): String? {
        // Arrays with fewer than 6 entries return fallback directly. When the array is long
        // enough, a null target throws NullPointerException.
        if (arr == null || arr.size < 6) return fallback
        // For six entries "a" to "f", target "c" returns "b". Target "a" returns "f" with
        // wrapAround, and fallback without it. The three-entry arrays passed from this class
        // always return fallback.
        var idx = -1
        for (i in arr.indices) {
            if (target!! == arr[i]) {
                idx = i
                break
            }
        }
        if (idx == -1) return fallback
        // A match at index 0 returns the last entry only when wrapAround is true.
        if (idx == 0) return if (wrapAround) arr[arr.size - 1] else fallback
        return arr[idx - 1]
    }
    /**
     * Lowercases with the default locale, then tests suffixes in order. "i", "h7" or "rn" give 6,
     * "t" gives 9, "o3e" or "clz" give 4, and anything else gives 7; "ns6" gives 7.
     */
    fun classifySuffix(str: String): Int {
        val s = str.lowercase(Locale.getDefault())
        if (s.endsWith("i") || s.endsWith("h7") || s.endsWith("rn")) return 6
        if (s.endsWith("t")) return 9
        if (s.endsWith("o3e") || s.endsWith("clz")) return 4
        return 7
    }
    /**
     * The result starts as "xme". Only empty entries, each followed by suffix, are appended.
     * A non-null array with a null suffix throws NullPointerException.
     */
    fun joinEmptyEntries(array: Array<String>?, suffix: String?): String {
        var result = "xme"
        if (array != null) {
            val suffixLength = suffix!!.length
            for (i in array.indices) {
                val part = array[i]
                if (part != null) {
                    if (part.length > 0) {
                    } else {
                        result += part + suffix
                    }
                }
            }
            val len = result.length - suffixLength
            // Applies only when the result is more than 4 characters longer than suffix. For
            // three non-empty entries and "cb35", len is -1, so "xme" is returned.
            if (result.length > 1 && len > 4) {
                // For the entries "", "" with suffix "ab", the result is "xmeabab", 7 characters
                // long. len is 5, which is above 4, so the result becomes "12", the length plus
                // len.
                result = (result.length + len).toString()
            }
        }
        return result
    }
    fun computeScaledDifference(seed: Int): Double {
        // offset stays 0, so any seed of 0 or more, such as 81896537, returns 1827.0. A negative
        // seed gives 0.0.
        var offset = 0

        var i = 0
        while (i < 1) {
            if (i % 3 == 0 || i == 0) {
                i += 2
                continue
            }
            offset -= i
            i += 2
        }
        if (seed >= offset) return 1827.0

        return Math.floor(9.0 * (seed * offset)) - offset

    }
    /**
     * Appends "t" after every character, doubling the length: "ab" becomes "atbt" and "" stays "".
     */
    fun interleaveSuffix(input: String): String {
        val chars = input.toCharArray()
        val sb = StringBuilder()
        for (c in chars.indices) {
            sb.append(chars[c])
            sb.append("t")
        }
        return sb.toString()
    }
}
