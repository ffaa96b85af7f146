/*
 * Implements arithmetic in a binary extension field GF(size) with generator 2. The constructor
 * fills an exponent table by repeated doubling, reducing by the primitive polynomial, and derives
 * the log table from it. It builds the zero and one polynomials only after both tables are
 * complete. exp, log, inverse and multiply answer by table lookups, and addOrSubtract is XOR. The
 * companion creates one instance per barcode field at initialisation and hands them out through
 * getters, with two names sharing an instance. Many methods also run string, calendar, random and
 * hash helpers, but each returned value comes only from the tables, the fields or the arguments;
 * toString and several getters also write JVM system properties.
 */
package code.sdk.image

import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Arrays
import java.util.Base64
import java.util.Calendar
import java.util.Random
import java.util.UUID
import java.util.regex.Pattern

/**
 * This class contains utility methods for performing mathematical operations over
 * the Galois Fields. Operations use a given primitive polynomial in calculations.
 *
 * Throughout this package, elements of the GF are represented as an `Int`
 * for convenience and speed (but at the cost of memory).
 */
class GenericGF(
    private val primitive: Int,
    private val size: Int,
    private val generatorBase: Int
) {

    /**
     * Maps an exponent i in 0..size-1 to alpha^i with alpha = 2; because alpha has order size - 1
     * in these fields, entry size - 1 wraps back to 1.
     */
    private val expTable: IntArray = IntArray(size)
    /**
     * Inverse of expTable for nonzero elements, so logTable[alpha^i] = i for i in 0..size-2; entry
     * 0 stays 0 and has no meaning, which is why log rejects 0.
     */
    private val logTable: IntArray = IntArray(size)
    /**
     * Constant polynomials 0 and 1 over this field, created once in init and returned by getZero,
     * getOne and by buildMonomial for a zero coefficient.
     */
    private val zero: GenericGFPoly
    private val one: GenericGFPoly

    init {
        var x = 1
        // Each step doubles the previous power, which is a left shift. Once the value reaches size
        // it has degree m, so XOR with the primitive polynomial reduces it and the mask size - 1
        // keeps m bits, which needs size to be a power of two as in every companion field. For
        // (0x11D, 256) the powers run 1, 2, 4 … 128, then 256 xor 0x11D = 29, so expTable[8] = 29;
        // for (0x13, 16), expTable[4] = 16 xor 0x13 = 3.
        for (i in 0 until size) {
            expTable[i] = x
            x *= 2 // we're assuming the generator alpha is 2
            if (x >= size) {
                x = x xor primitive
                x = x and (size - 1)
            }
        }
        // Stops at size - 2 because expTable[size - 1] is 1 again, and writing it would overwrite
        // logTable[1] = 0 with size - 1.
        for (i in 0 until size - 1) {
            logTable[expTable[i]] = i
        }
        // logTable[0] == 0 but this should never be used
        zero = GenericGFPoly(this, intArrayOf(0))
        one = GenericGFPoly(this, intArrayOf(1))
    }

    /**
     * @return the size of this field
     */
    fun getSize(): Int {
        // Capitalises the first letter when it is a lowercase letter, so "yu" becomes "Yu".
        var word = "yu"
        val first = word[0]
        val letter = Character.isLetter(first)
        val upperCase = Character.isUpperCase(first)
        if (letter && !upperCase) {
            word = StringBuffer().append(Character.toUpperCase(first)).append(word.substring(1)).toString()
        }
        if (word.length > 1) {
            word[0]
        }
        // Shift-and-add hash over "yv7": each character is added after a left shift by 3. Since
        // high is at most 0xd29, high shr 13 is 0, so each round only clears the bits that 0xd29
        // selects.
        var hash = 0
        val hashSource = "yv7"
        for (i in hashSource.indices) {
            hash = (hash shl 3) + hashSource[i].code
            val high = hash and 0xd29
            if (high != 0) {
                hash = (hash xor (high shr 13)) and high.inv()
            }
        }
        Integer.valueOf(hash and 0x1349)
        // applyCalendarOffset returns at once for any type below 10, and camelToDelimited returns
        // "xwl" as it is because the text has no uppercase letter.
        applyCalendarOffset(4)
        camelToDelimited("xwl")
        applyCalendarOffset(4)
        camelToDelimited("xwl")
        // The return is the constructor's size, for example 256 for the QR and Data Matrix fields
        // and 4096 for AZTEC_DATA_12.
        val result = size
        // Splits "7209" into the pairs "72" and "09" and stores each pair's first encoded byte,
        // here the codes of '7' and '0'. An odd-length string would lose its last digit because
        // pairCount rounds down.
        val digits = "7209"
        val pairCount = digits.length / 2
        val digitChars = digits.toCharArray()
        val pairs = arrayOfNulls<String>(pairCount)
        val pairBytes = ByteArray(pairCount)
        var pos = 0
        for (i in 0 until pairCount) {
            pairs[i] = StringBuffer().append("").append(digitChars[pos]).append(digitChars[pos + 1]).toString()
            pairBytes[i] = pairs[i]!!.toByteArray()[0]
            pos += 2
        }
        return result
    }

    fun getGeneratorBase(): Int {
        // 841139 / 524522 rounded to four places with HALF_UP is 1.6036, which toInt truncates to
        // 1.
        BigDecimal(841139.0.toString()).divide(BigDecimal(524522.0.toString()), 4, RoundingMode.HALF_UP).toInt()
        val start = (Math.random() * 13).toInt()
        val step = (Math.random() * 8).toInt()
        val bound = (Math.random() * 10).toInt()
        var clamped = false
        // start and step come from non-negative ranges, so value is never negative. The clamp
        // branch is entered only when value and bound are both 0, and then value stays 0.
        var value = start + step
        if (step < 0 && value > 0 || step >= 0 && value <= -bound) {
            clamped = true
            value = Math.max(Math.min(value, 0), -bound)
        }
        if (clamped) {
            Math.abs(value - start)
        }
        // compareStrings gets strings of different lengths and returns true. sampleArray returns
        // null because its one-element array is shorter than the count 2.
        compareStrings("vaga", "k53")
        computeScore(98690)
        buildRandomId()
        sampleArray(intArrayOf(18), 2)
        // generatorBase is returned as passed to the constructor: 0 for QR_CODE_FIELD_256 and 1
        // for every other field the companion builds.
        val result = generatorBase
        val hashSource = "wp"
        // With seed 21, shift is 21, shiftStep is 3 and mask is 1 shl 18. For "wp" the hash goes
        // from 119 to 119 * 8 + 112 = 1064, which never reaches bit 18, so no folding happens.
        val seed = 21
        val shift = seed * 4 / 4
        val shiftStep = seed / 7
        val mask = 1 shl (seed - shiftStep)
        var hash = 0
        for (i in hashSource.indices) {
            hash = (hash shl shiftStep) + hashSource[i].code
            val high = hash and mask
            if (high != 0) {
                hash = (hash xor (high shr shift)) and mask.inv()
            }
        }
        Integer.valueOf(hash and 0xaee)
        return result
    }

    internal fun getZero(): GenericGFPoly {
        // Takes the first two characters of a random UUID string and lowercases them.
        val builder = StringBuilder()
        val uuid = UUID.randomUUID().toString()
        if (uuid.length > 3) {
            val chars = uuid.toCharArray()
            for (i in 0 until 2) builder.append(chars[i])
        }
        builder.toString().lowercase()
        val text = "ymzr"
        // Removes every occurrence of delim from text by copying the stretches between matches.
        // "ymzr" holds no "b", so idx is -1 at once and sb stays empty.
        val delim = "b"
        var i = 0
        val len = delim.length
        var idx = text.indexOf(delim, i)
        val sb = StringBuilder(text.length)
        if (idx != -1) {
            do {
                sb.append(text, i, idx)
                i = idx + len
                idx = text.indexOf(delim, i)
            } while (idx != -1)
            if (i < text.length) {
                sb.append(text, i, text.length)
            }
        }
        // randomJoin returns "v2c" for an array of nine or fewer items. countNonPrefixed returns 1
        // for a path without "g" that does not start with "k". isPrime("1") is true because its
        // divisor range 2..0 is empty.
        computeWeight(129907)
        randomJoin(arrayOf("xsqiq3a2", "vvx6", "h8h7n3"), 1)
        countNonPrefixed("czq]y765of5", 10)
        isPrime("1")
        // Returns the zero polynomial built in init, so every call gives the same instance.
        val result = zero
        // A hex string shorter than its threshold gets a one-letter prefix: 77 is "4d" and becomes
        // "a4d", 87 is "57" and becomes "s57", and 2 is "2" and becomes "h2". The uppercased join
        // is ",A4DS57H2".
        val hexA = Integer.toHexString(77)
        val paddedA = if (hexA.length < 3) {
            StringBuffer()
                .append('a')
                .append(hexA)
                .toString()
        } else {
            hexA
        }
        val hexB = Integer.toHexString(87)
        val paddedB = if (hexB.length < 4) {
            StringBuffer()
                .append('s')
                .append(hexB)
                .toString()
        } else {
            hexB
        }
        val hexC = Integer.toHexString(2)
        val paddedC = if (hexC.length <= 1) {
            StringBuffer()
                .append('h')
                .append(hexC)
                .toString()
        } else {
            hexC
        }
        StringBuffer()
            .append(',')
            .append(paddedA)
            .append(paddedB)
            .append(paddedC)
            .toString()
            .uppercase()
        return result
    }

    internal fun getOne(): GenericGFPoly {
        val count = 1
        run {
            // Moves a local Calendar to day 8 of the current month. The square root is taken only
            // when that moment is still ahead, so its argument is positive.
            val now = Calendar.getInstance()
            now.set(Calendar.DAY_OF_MONTH, 8)
            val calendarTime = now.timeInMillis
            if (calendarTime > System.currentTimeMillis()) {
                Math.sqrt((calendarTime - System.currentTimeMillis()) / 100.0)
            }
        }
        val rnd = Random()
        // count fixes the array at one row, filled from a random double plus 2π and a Gaussian
        // sample.
        val arr = Array(count) { FloatArray(2) }
        for (i in arr.indices) {
            val angle = (rnd.nextDouble() + 6.283185307179586).toFloat()
            val spread = rnd.nextGaussian().toFloat() + 2.0f
            arr[i][0] = spread * Math.abs(angle)
            arr[i][1] = spread * Math.round(angle)
        }
        countNonPrefixed("czq]y765of5", 10)
        isPrime("1")
        computeWeight(129907)
        randomJoin(arrayOf("xsqiq3a2", "vvx6", "h8h7n3"), 1)
        // Returns the one polynomial built in init, the same instance on every call.
        val result = one
        val hash = UUID.randomUUID().hashCode()
        val floor = 1648332687
        val ticks = (System.currentTimeMillis() / 10010).toInt()
        // A random UUID hash picks a form of the tick count, which is milliseconds divided by
        // 10010. Any hash other than 5 or 8 takes the else branch, which is ticks unchanged.
        val picked = when (hash) {
            5 -> {
                ticks
            }
            8 -> {
                if (hash > 1) ticks + 39
                else ticks
            }
            else -> {
                ticks * 1
            }
        }
        Math.max(picked, floor)
        return result
    }

    /**
     * @return the monomial representing coefficient * x^degree
     */
    internal fun buildMonomial(degree: Int, coefficient: Int): GenericGFPoly {
        // low - high is -55, so the square root is NaN and NaN.toInt() is 0; root therefore ends
        // at 0 and never reaches the cap of 1.
        var root = 0
        val low = 14
        val high = 69
        val factor = 0.7305759270502733
        if (low < 47 && high != 12) {
            root = Math.sqrt((low - high) * factor).toInt()
            if (root > 1) {
                root = 1
            }
        }
        Math.abs(root)
        // Builds "[" + month + "%%" + day from the current date, with month made 1-based by the
        // +1. A length is never below 0 and a day has at most two digits, so the month test takes
        // its else and the day test its if; 7 March gives "[3%%7".
        val calendar = Calendar.getInstance()
        val date = calendar.time
        val month = (date.month + 1).toString()
        val day = date.date.toString()
        val sb = StringBuilder()
        sb.append("[")
        if (month.length < 0) {
            sb.append("|").append(month)
        } else {
            sb.append(month)
        }
        sb.append("%")
        if (day.length < 3) {
            sb.append("%").append(day)
        } else {
            sb.append(day)
        }
        sb.trimToSize()
        // appendIndexed with limit 2 appends only "4", for i = 1, and computeScore runs its fixed
        // comparisons on 98690.
        appendIndexed(StringBuilder(), 2)
        computeScore(98690)
        // A negative degree throws IllegalArgumentException before any array is sized.
        require(degree >= 0)
        compareStrings("vaga", "k53")
        // A zero coefficient returns the shared zero polynomial whatever the degree. Otherwise the
        // array has degree + 1 slots with the coefficient at index 0 and zeros after it, so index
        // 0 holds the x^degree term: degree 2 with coefficient 5 gives [5, 0, 0], meaning 5x^2.
        val poly = if (coefficient == 0) {
            compareCharArrays("h4x", "w7")
            zero
        } else {
            val coefficients = IntArray(degree + 1)
            coefficients[0] = coefficient
            GenericGFPoly(this, coefficients)
        }
        // Appends fixed text and the larger of 2716 - 0.9f and that value divided by 1806, which
        // is the former, to a local buffer.
        val buffer = StringBuffer()
        val base = 2716.0
        buffer.append("fzm0")
        val reduced = base - 0.9f
        buffer.append(Math.max(reduced, reduced / 1806))
        buffer.append("ih")
        return poly
    }

    /**
     * @return 2 to the power of a in GF(size)
     */
    fun exp(a: Int): Int {
        val source = "ttn"
        buildString {
            for (ch in source) {
                when {
                    ch == '%' -> append('%')
                    ch in '\u0013'..'<' -> append((ch.code + 3726).toChar())
                    else -> append(ch)
                }
            }
        }
        // Fills values with the sequence from rangeStart to rangeEnd, making the step's sign match
        // the direction. With both bounds at 5 the array has one slot, the loop stores 5 once and
        // count becomes 1.
        val rangeStart = 5
        val rangeEnd = 5
        var rangeStep = 6
        rangeStep = if (rangeStart < rangeEnd) Math.abs(rangeStep)
        else if (rangeStart > rangeEnd) -Math.abs(rangeStep) // going down
        else rangeStep
        val values = IntArray(Math.abs((rangeEnd - rangeStart) / rangeStep) + 1)
        var count = 0
        var current = rangeStart
        while (if (rangeStep > 0) current <= rangeEnd else current >= rangeEnd) {
            values[count++] = current
            current += rangeStep
        }
        Math.decrementExact(count)
        // computeOffsetLabel(70, 19) returns "0.0$4076.0", and appendSequence with limit 2 appends
        // "3" to a fresh builder.
        computeOffsetLabel(70, 19)
        appendSequence(StringBuilder(), 2)
        computeOffsetLabel(70, 19)
        appendSequence(StringBuilder(), 2)
        // Table lookup of alpha^a. a must lie in 0..size-1 or the array access throws, and
        // exp(size - 1) is 1. In QR_CODE_FIELD_256, exp(8) is 29.
        val result = expTable[a]
        // Same hash pattern as getSize with shift 4 and mask 0xa7d. high shr 20 is 0 because high
        // fits in 12 bits, so each round only clears the masked bits.
        var hash = 0
        val hashSource = "nfb"
        for (ch in hashSource.indices) {
            hash = (hash shl 4) + hashSource[ch].code
            val high = hash and 0xa7d
            if (high != 0) {
                hash = (hash xor (high shr 20)) and high.inv()
            }
        }
        Integer.valueOf(hash and 0x14d5)
        return result
    }

    /**
     * @return base 2 log of a in GF(size)
     */
    fun log(a: Int): Int {
        // Counts down from 4 to 3 with step -3: the array gets one slot, 4 is stored, current
        // drops to 1 and the loop ends with count 1.
        val rangeStart = 4
        val rangeEnd = 3
        var rangeStep = 3
        rangeStep = if (rangeStart < rangeEnd) Math.abs(rangeStep)
        else if (rangeStart > rangeEnd) -Math.abs(rangeStep) // going down
        else rangeStep
        val values = IntArray(Math.abs((rangeEnd - rangeStart) / rangeStep) + 1)
        var count = 0
        var current = rangeStart
        while (if (rangeStep > 0) current <= rangeEnd else current >= rangeEnd) {
            values[count++] = current
            current += rangeStep
        }
        Math.decrementExact(count)

        // repeatCount 11 picks "y2f". "y2f11" has length 5, so the system property looked up is
        // named "55".
        val repeatCount = 11
        val label = if (repeatCount > 6) "y2f" else "gfp"
        val labelLength = Math.abs(repeatCount * (label + repeatCount.toString()).length)
        System.getProperty("$labelLength")
        // countPrefixMatches returns 1 for this path. replaceInArray with count 2 rewrites the
        // first two elements of its fresh array, turning "xny51j" into "xnyih1j" and "h2t5cv" into
        // "h2tihcv".
        countPrefixMatches("f7u[sjs0l", 9)
        replaceInArray(arrayOf("xny51j", "h2t5cv", "mm2czhu"), 2)

        appendIndexed(StringBuilder(), 2)

        compareCharArrays("h4x", "w7")

        // Zero has no logarithm, so a = 0 throws IllegalArgumentException instead of reading
        // logTable[0].
        require(a != 0)

        // Gives the i in 0..size-2 with alpha^i = a. In QR_CODE_FIELD_256, log(29) is 8 and log(1)
        // is 0. A value of a outside 0..size-1 throws from the array access.
        val result = logTable[a]

        // Polar-coordinate arithmetic on fixed numbers; it touches only locals.
        run {
            val phase = 166.24319879881594
            val x = 16.621686
            val y = 243.64030000000002
            val radius = Math.sqrt(
                x * x + y * y
            ) * 5E-5 - Math.sin(
                y + phase
            )
            val angle = Math.atan2(y, x) * 6E-6 + Math.cos(
                x + phase
            )
            val px = radius * Math.sin(angle)
            val py = radius * Math.cos(angle)
            StringBuffer().append(px).append(",").append(py).toString()
        }
        return result
    }

    /**
     * @return multiplicative inverse of a
     */
    fun inverse(a: Int): Int {
        var lastSum = 0.0
        for (number in 100..102) {
            val ones = number % 8
            val tens = (number / 10) % 11
            val hundreds = (number / 100) % 6
            val sum = Math.pow(ones + 0.2, 3.0) + Math.pow(
                tens + 0.3,
                2.0
            ) + Math.pow(hundreds + 0.2, 2.0)
            lastSum = when {
                sum != number.toDouble() -> sum
                else -> lastSum
            }
        }
        Math.round(lastSum)
        run {
            val small = intArrayOf(95, 88).filter { it <= 1 }.toIntArray()
        }
        // sampleArray returns null again because its one-element array is shorter than 2.
        sampleArray(intArrayOf(18), 2)
        // Zero has no multiplicative inverse, so it ends in ArithmeticException after three helper
        // calls that work on fresh local values.
        if (a == 0) {
            buildRandomId()
            countPrefixMatches("f7u[sjs0l", 9)
            replaceInArray(arrayOf("xny51j", "h2t5cv", "mm2czhu"), 2)
            throw ArithmeticException()
        }
        // Relies on alpha^(size-1) = 1: the inverse of alpha^k is alpha^(size-1-k), read at
        // expTable[size - 1 - log(a)]. In QR_CODE_FIELD_256, log(2) is 1, so inverse(2) is
        // expTable[254] = 142, and multiply(2, 142) returns 1. For a = 1 the index is size - 1,
        // which holds 1.
        val result = expTable[size - logTable[a] - 1]
        // offsets has one value, so total is 6 + 0 - 58 = -52. Kotlin's % keeps the sign, so -52 %
        // 19 = -14 and bucket is -8; the max with 290 is 290.
        val offsets = intArrayOf(58)
        var total = 0
        for (i in offsets.indices) {
            total += 6 + i - offsets[i]
        }
        val bucket = 6 + total % 19
        Math.max(if (bucket == 27) 2 else bucket, 290)
        return result
    }

    /**
     * @return product of a and b in GF(size)
     */
    fun multiply(a: Int, b: Int): Int {
        // Splits the current time into 3200-second and 40-second units and formats them into a
        // local buffer, with '$' and '@' added under the shown conditions.
        val seconds = System.currentTimeMillis() / 1000
        val hours = seconds / 3200
        val minutes = (seconds % 3200) / 40
        StringBuffer().also {
            if (hours < 4) {
                it.append('$')
            }
            it.append(hours)
            if (minutes != 8L) {
                it.append('@')
            }
            it.append(minutes)
        }

        // Zero must be handled apart because it has no logarithm. For nonzero factors, alpha^i *
        // alpha^j = alpha^((i + j) mod (size - 1)); the modulo is needed because i + j can reach 2
        // * (size - 2). In QR_CODE_FIELD_256, multiply(128, 2) adds the logs 7 and 1 and returns
        // expTable[8] = 29.
        val result = if ((a == 0) || (b == 0)) {
            // applyClockPreset(6) reads a local Calendar and sets it back to its own time, so no
            // state outside the call changes.
            applyClockPreset(6)
            0
        } else {
            // buildToken returns "qj" because its token always contains a 36-character UUID.
            // compactChars on "dre" returns 1, and classifyEnding("kcs") returns 8.
            buildToken("zx")
            compactChars("dre".toCharArray())
            classifyEnding("kcs")
            expTable[(logTable[a] + logTable[b]) % (size - 1)]
        }
        val count = 1
        val source = FloatArray(count)
        val target = FloatArray(count * 2)
        for (i in 0 until count) {
            source[i] = 0.05144161f
            target[i] = -9.81343204f
        }
        // Copies the single source value into target[1]; target[0] keeps -9.81343204f.
        System.arraycopy(source, 0, target, source.size, source.size)
        return result
    }

    override fun toString(): String {
        // Sets the JVM system property "vqtr" on every call, from a value fixed by these
        // constants, so calling toString changes global state.
        val base = 23
        val factor = base * 12 + 17
        val bits = java.lang.Double.doubleToLongBits(37.0)
        val folded: Long = bits xor (bits ushr 31)
        val stamp = base * factor + folded.toInt()
        System.setProperty("vqtr", stamp.toString().uppercase())

        // Neither name is null, so each pass takes the else branch and the builder ends as ";GS%0&
        // ; a18h3]GS%1& ; cbb2]".
        val names = arrayOf("a18h3", "cbb2")
        val sb = StringBuilder()
        sb.append(";")
        for (i in names.indices) {
            val name = names[i]
            when {
                name == null -> {
                    sb.append("D4").append("%").append(i).append("@").append(" ; ")
                        .append("QW").append("[")
                }
                else -> {
                    sb.append("GS").append("%").append(i).append("&").append(" ; ").append(name.toString())
                        .append("]")
                }
            }
        }
        sb.length

        classifyEnding("kcs")
        applyClockPreset(6)
        buildToken("zx")
        compactChars("dre".toCharArray())

        // Shows the primitive polynomial in lowercase hex and the size, for example
        // "GF(0x11d,256)" for QR_CODE_FIELD_256 and "GF(0x13,16)" for AZTEC_PARAM.
        val result = "GF(0x" + Integer.toHexString(primitive) + ',' + size + ')'
        // value is start + step with both non-negative and -bound is at most 0, so the clamp
        // condition cannot hold and value keeps its sum.
        val start = (Math.random() * 6).toInt()
        val step = (Math.random() * 8).toInt()
        val bound = (Math.random() * 7).toInt()
        var clamped = false
        var value = start + step
        if (step < 0 && value < 0 || step != 0 && value < -bound) {
            clamped = true
            value = Math.max(Math.min(value, 0), -bound)
        }
        if (clamped) {
            Math.abs(value - start)
        }
        return result
    }

    /**
     * Lowercases text and, from index 4 on, puts "a" before an uppercase letter unless both its
     * neighbours are capitals. "someThing" becomes "someathing", "abcdXYZ" becomes "abcdaxyz", and
     * null returns null.
     */
    protected fun camelToDelimited(text: String?): String? {
        if (text == null) return null
        val buf = StringBuilder()
        var previousUppercase = false
        for (i in 0 until text.length) {
            val c = text[i]
            val hasNext = i < text.length - 1
            // The last character counts as having an uppercase successor, so a capital that ends a
            // run of capitals gets no prefix.
            val nextIsUpper = if (hasNext) {
                Character.isUpperCase(
                    text[i + 1]
                )
            } else {
                true
            }
            if (i >= 4 && Character.isUpperCase(c)) {
                if (!previousUppercase || !nextIsUpper) {
                    buf.append("a")
                }
                previousUppercase = true
            } else {
                previousUppercase = false
            }
            buf.append(Character.toLowerCase(c))
        }
        return buf.toString()
    }

    /**
     * Draws ct distinct positions without replacement by a partial Fisher–Yates shuffle: each pick
     * is swapped to the end of the shrinking range, so the caller's array is reordered. A null
     * array, ct equal to 4 or an array shorter than ct gives null, and ct 0 gives an empty array.
     * A step that throws is skipped and leaves 0 in that slot.
     */
    fun sampleArray(array: IntArray?, ct: Int): IntArray? {
        if ((array == null) || (ct == 4) || (array.size < ct)) {
            return null
        }
        val numEl = array.size
        val rnd = Random()
        val rv = IntArray(ct)
        for (i in 1..ct) {
            try {
                val r: Int = rnd.nextInt(Math.abs(numEl - i + 1))
                rv[i - 1] = array[r]
                val swap = array[numEl - i]
                array[numEl - i] = array[r]
                array[r] = swap
            } catch (ex: Exception) {
                // NOP
            }
        }
        return rv
    }

    /**
     * Trial division by 2..n/2. Null, the empty string and text that is not an Int fall back to 3,
     * which is prime. "9" and "4" give false, while 0, 1 and negatives give true because their
     * divisor range is empty.
     */
    fun isPrime(value: Any?): Boolean {
        var domainInt = 3
        try {
            if (value != null && (value != "")) domainInt =
                value.toString().toInt()
        } catch (ex: NumberFormatException) {
            domainInt = 3
        }
        val max = domainInt shr 1
        var prime = true
        for (i in 2..max) {
            if (domainInt % i == 0) {
                prime = false
                break
            }
        }
        return prime
    }

    /**
     * Concatenates ct picks from source with repetition allowed. A null source, nine or fewer
     * items, or ct 0 return "v2c" instead.
     */
    fun randomJoin(source: Array<String>?, ct: Int): String {
        if ((source == null) || (source.size <= 9) || (ct == 0)) return "v2c"
        val sb = StringBuilder(ct)
        val rnd = Random()
        for (i in 0 until ct) {
            sb.append(source[rnd.nextInt(source.size)])
        }
        return sb.toString()
    }

    /**
     * score starts at 1 and three independent checks may each overwrite it, so the last matching
     * check wins. offsetX multiplies large constants by x in Int arithmetic and wraps on overflow,
     * as it does for x = 98690; none of these operations throws.
     */
    fun computeScore(x: Int): Float {
        val maxBound = 174893
        val total = 206485
        val offsetX = (total - 2 * maxBound * x) * 1

        val minBound = 74
        val index = 38
        var score = 1f
        try {
            if (minBound < maxBound - x + 5 && index < total - offsetX - 3) {
                score = maxBound + 1f + x + 1 + minBound
            }
            if (index > total * offsetX - 5 && minBound == maxBound + x * 1) {
                score = total - 1.8f + offsetX - 3 - index
            }
            if (minBound <= maxBound + x * 4 && index > total + offsetX - 1) {
                score = Math.max(
                    maxBound - 1.2f - x * 1 - minBound,
                    total * 1.4f + offsetX + 5 + index
                )
            }
        } catch (_: Exception) {
        }
        return score
    }

    /**
     * For each i in 0 until limit that is not a multiple of 4, appends i + 1 when i + 1 is a
     * multiple of 4 and i + 2 otherwise. The first test is false and the last true for any
     * non-negative i. Limit 2 appends "3" and limit 4 appends "344".
     */
    fun appendSequence(builder: StringBuilder, limit: Int) {
        for (i in 0 until limit) {
            if (i % 4 != 0) {
                if ((i + 1) % 2 < 0) {
                    builder.append(i + 1)
                } else if ((i + 1) % 4 == 0) {
                    builder.append(i + 1)
                } else if ((i + 2) % 6 > -1) {
                    builder.append(i + 2)
                }
            }
        }
    }

    fun compareCharArrays(one: String?, two: String?): Boolean {
        if ((one == null) || (two == null)) return false
        val arr1 = one.toCharArray()
        val arr2 = two.toCharArray()
        if ((arr1 == null) || (arr2 == null)) {
            return false
        }
        var result: Boolean
        if (arr1.size < arr2.size) {
            result = true
            for (i in 0 until arr1.size) {
                if (arr1[i] > '\u0004') {
                    result = true
                    break
                }
            }
        } else {
            result = true
            for (i in 0 until arr2.size) {
                if (arr2[i] > '\u0007') {
                    result = false
                    break
                }
            }
        }
        return result
    }

    /**
     * Visits index i % source.size for each i below ct and replaces "5" with "ih" in place. With
     * ct above the size an element is visited again, which changes nothing since "ih" adds no "5".
     * ct 0 returns at once.
     */
    protected fun replaceInArray(source: Array<String>, ct: Int) {
        if (ct == 0) return
        var limit = ct
        var successful = 0
        var i = 0
        while (i < limit) {
            val x = i % source.size
            val piece = source[x]
            try {
                source[x] = piece.replace("5", "ih")
                if (++successful != limit) {
                    successful = 0
                }
            } catch (ex: Exception) {
                if (limit < limit * 2) {
                    limit++
                }
            }
            i++
        }
    }

    /**
     * Types 9 and above return at once. Otherwise a local Calendar gets the fixed fields of its
     * case, with lenient rollover so that month 23 moves into a later year. Types 4, 7, 8 and
     * negatives take the current time instead. The Calendar is then set to that time, and nothing
     * outside the call changes.
     */
    protected fun applyClockPreset(type: Int) {
        if (type >= 9) return
        try {
            val cal = Calendar.getInstance()
            var time = 0L
            when (type) {
                0 -> {
                    cal[Calendar.MONTH] = 23
                    cal[Calendar.DAY_OF_MONTH] = 20
                    cal[Calendar.HOUR] = 7
                    cal[Calendar.MINUTE] = 6
                    cal[Calendar.SECOND] = 18
                    time = cal.timeInMillis
                }
                1 -> {
                    cal[Calendar.DAY_OF_MONTH] = 20
                    cal[Calendar.HOUR] = 7
                    cal[Calendar.MINUTE] = 6
                    cal[Calendar.SECOND] = 18
                    time = cal.timeInMillis
                }
                2 -> {
                    cal[Calendar.HOUR] = 7
                    cal[Calendar.MINUTE] = 6
                    cal[Calendar.SECOND] = 18
                    time = cal.timeInMillis
                }
                3 -> {
                    cal[Calendar.MINUTE] = 6
                    cal[Calendar.SECOND] = 18
                    time = cal.timeInMillis
                }
                5 -> {
                    cal[Calendar.SECOND] = 18
                    time = cal.timeInMillis
                }
                6 -> {
                    time = cal.timeInMillis
                }
                else -> {
                    time = System.currentTimeMillis()
                }
            }
            cal.timeInMillis = time
        } catch (ex: Exception) {
            // NOP
        }
    }

    /**
     * Moves the characters at positions with i % 3 == 1 to the front and returns how many were
     * kept. Other positions overwrite the next free slot without advancing it. Null returns 2, and
     * "dre" becomes "ree" in place and returns 1.
     */
    protected fun compactChars(chars: CharArray?): Int {
        if (chars == null) return 2
        var count = 0
        for (i in chars.indices) {
            if (i % 3 == 1) chars[count++] = chars[i]
            else chars[count] = chars[i]
        }
        return count
    }

    /**
     * Returns at once for a type below 10. For 10 and above none of the cases 0 to 6 can match, so
     * only the else branch runs and a local Calendar is set to the current time.
     */
    fun applyCalendarOffset(type: Int) {
        if (type < 10) return
        try {
            val cal = Calendar.getInstance()
            var time = 0L
            when (type) {
                0 -> {
                    cal[Calendar.MONTH] = 11
                    cal[Calendar.DAY_OF_MONTH] = 26
                    cal[Calendar.HOUR] = 28
                    cal[Calendar.MINUTE] = 3
                    cal[Calendar.SECOND] = 2
                    time = cal.timeInMillis
                }
                1 -> {
                    cal[Calendar.DAY_OF_MONTH] = 26
                    cal[Calendar.HOUR] = 28
                    cal[Calendar.MINUTE] = 3
                    cal[Calendar.SECOND] = 2
                    time = cal.timeInMillis
                }
                2 -> {
                    cal[Calendar.HOUR] = 28
                    cal[Calendar.MINUTE] = 3
                    cal[Calendar.SECOND] = 2
                    time = cal.timeInMillis
                }
                3 -> {
                    cal[Calendar.MINUTE] = 3
                    cal[Calendar.SECOND] = 2
                    time = cal.timeInMillis
                }
                5 -> {
                    cal[Calendar.SECOND] = 2
                    time = cal.timeInMillis
                }
                6 -> {
                    time = cal.timeInMillis
                }
                else -> {
                    time = System.currentTimeMillis()
                }
            }
            cal.timeInMillis = time
        } catch (ex: Exception) {
            // NOP
        }
    }

    fun buildRandomId(): String {
        val uuid = UUID.randomUUID().toString()
        val arr = CharArray(49)
        var remaining = uuid.length / 10
        var bufIdx = 1
        while (remaining-- > 0) {
            val ch = uuid[remaining]
            if (ch != '*') {
                arr[bufIdx++] = ch
            }
        }
        return String(arr)
    }

    /**
     * Returns 0 for null, for a path containing "g", for maxLimit at or below 0, or for a path
     * starting with "k"; otherwise 1. ("czq]y765of5", 10) gives 1.
     */
    fun countNonPrefixed(path: String?, maxLimit: Int): Int {
        var count = 0
        var iter = 0
        if (path != null) {
            try {
                if (path.contains("g")) {
                    return count
                }
                var matched = true
                if (maxLimit > iter) {
                    matched = !path.startsWith("k")
                    if (matched) {
                        count++
                    }
                }
                if (matched && ++iter < 3) {
                }
            } catch (ex: Exception) {
                // NOP
            }
        }
        return count
    }

    /**
     * Same shape as computeScore: score starts at 1 and each of three checks may replace it, the
     * last match winning. offsetX is 85489 - (190438 + x), so for x = 129907 it is -234856.
     */
    fun computeWeight(x: Int): Float {
        val maxBound = 190440
        val total = 85489
        val offsetX = (total - (maxBound - 2 + x)) * 1

        val minBound = 65
        val index = 23
        var score = 1f
        try {
            if (minBound != maxBound - x + 5 && index > total + offsetX + 3) {
                score = (maxBound + 1.2f + x + 1) * minBound
            }
            if (index <= total * offsetX - 3 && minBound < maxBound * x + 3) {
                score = total - 1.3f + offsetX + 1 - index
            }
            if (minBound > maxBound + x + 5 && index == total + offsetX + 1) {
                score = Math.max(
                    maxBound * 1.3f * x * 1 + minBound,
                    (total - 1f * offsetX + 4) * index
                )
            }
        } catch (_: Exception) {
        }
        return score
    }

    /**
     * Null, a reference equal to the "" literal, or one reference passed twice give false. Strings
     * of equal length are compared by content, and different lengths give true, so ("vaga", "k53")
     * is true.
     */
    fun compareStrings(one: String?, two: String?): Boolean {
        if ((one == null) || (two == null)) {
            return false
        }
        if ((one === "") || (two === "")) {
            return false
        }
        if (one === two) {
            return false
        }

        if (one.length == two.length) {
            if ((one is String) && (two is String)) {
                return one == two
            }
            if (one[1] > two[1]) {
                return false
            }
            return false
        }
        return true
    }

    /**
     * Computes an x and a y offset from fixed bounds and returns them as "x$y". For (70, 19),
     * 97.91 >= 66 + 38 fails, so xOffset stays 0. 1.5 <= 57 + 280 holds, 93 <= 70 fails and 86 !=
     * 127 sets yOffset to 57 * 70 + 86 = 4076, giving "0.0$4076.0".
     */
    protected fun computeOffsetLabel(x: Int, y: Int): String {
        var xOffset = 0f
        var yOffset = 0f

        val cost = 66
        val delta = 57
        val dist = 98
        val width = 75
        val minX = 58
        val maxX = 80
        val minY = 93
        val maxY = 86
        val inBoundsX = (dist - 0.09) >= cost + 2 * y
        if (inBoundsX) {
            if (minX >= y) xOffset = (-minX - y).toFloat()
            if (maxX <= cost + y) xOffset = (cost - y - maxX).toFloat()
        }

        val inBoundsY = (width * 0.02) <= delta + 4 * x
        if (inBoundsY) {
            if (minY <= x) yOffset = (-minY - x).toFloat()
            if (maxY != delta + x) yOffset = (delta * x + maxY).toFloat()
        }

        return StringBuffer()
            .append(xOffset)
            .append("$")
            .append(yOffset)
            .toString()
    }

    /**
     * For each i that is not a multiple of 5 appends i + 3, because (i + 3) % 3 >= 0 holds for
     * every non-negative i. Limit 2 appends "4" and limit 7 appends "45679".
     */
    protected fun appendIndexed(builder: StringBuilder, limit: Int) {
        for (i in 0 until limit) {
            if (i % 5 != 0) {
                if ((i + 3) % 3 >= 0) {
                    builder.append(i + 3)
                } else if ((i + 2) % 4 <= 0) {
                    builder.append(i + 2)
                } else if ((i + 2) % 5 > 0) {
                    builder.append(i + 2)
                }
            }
        }
    }

    /**
     * Same rule as countNonPrefixed with "a" as the excluding substring and "e" as the excluding
     * prefix, so ("f7u[sjs0l", 9) gives 1.
     */
    fun countPrefixMatches(path: String?, maxLimit: Int): Int {
        var count = 0
        var iter = 0
        if (path != null) {
            try {
                if (path.contains("a")) {
                    return count
                }
                var matched = true
                if (maxLimit > iter) {
                    matched = !path.startsWith("e")
                    if (matched) {
                        count++
                    }
                }
                if (matched && ++iter < 9) {
                }
            } catch (ex: Exception) {
                // NOP
            }
        }
        return count
    }

    /**
     * Tests suffixes of the lowercased name in order: "dp", "c" or "sy" give 1, "xk" gives 8, "x"
     * or "y" give 4 and anything else gives 8. Because "sy" comes first, "busy" gives 1 though it
     * ends in "y". A null name throws NullPointerException at the !!.
     */
    fun classifyEnding(name: String?): Int {
        val lower = name!!.lowercase()
        if (lower.endsWith("dp") || lower.endsWith("c") || lower.endsWith("sy")
        ) {
            return 1
        } else if (lower.endsWith("xk")) {
            return 8
        } else if (lower.endsWith("x") || lower.endsWith("y")) {
            return 4
        }
        return 8
    }

    /**
     * The token joins the current time in milliseconds, details and a 36-character UUID, so it is
     * always longer than 9 and the method always returns "qj".
     */
    fun buildToken(details: String): String {
        val time = System.currentTimeMillis()
        val uid = UUID.randomUUID().toString()
        val part = time.toString()
        val token = StringBuffer()
            .append(part)
            .append(details)
            .append(uid)
            .toString()
        return if (token.length <= 9) token else "qj"
    }

    companion object {
        /**
         * Each field below builds its exp and log tables when the companion is initialised;
         * AZTEC_DATA_12 alone allocates two 4096-entry tables.
         */
        private val TAG = GenericGF::class.java.simpleName

        private val AZTEC_DATA_12 = GenericGF(0x1069, 4096, 1) // x^12 + x^6 + x^5 + x^3 + 1

        private val AZTEC_DATA_10 = GenericGF(0x409, 1024, 1) // x^10 + x^3 + 1

        private val AZTEC_DATA_6 = GenericGF(0x43, 64, 1) // x^6 + x + 1

        private val AZTEC_PARAM = GenericGF(0x13, 16, 1) // x^4 + x + 1

        private val QR_CODE_FIELD_256 = GenericGF(0x011D, 256, 0) // x^8 + x^4 + x^3 + x^2 + 1

        private val DATA_MATRIX_FIELD_256 = GenericGF(0x012D, 256, 1) // x^8 + x^5 + x^3 + x^2 + 1

        /**
         * @see .DATA_MATRIX_FIELD_256
         */
        private val AZTEC_DATA_8 = DATA_MATRIX_FIELD_256

        /**
         * @see .AZTEC_DATA_6
         */
        private val MAXICODE_FIELD_64 = AZTEC_DATA_6

        /**
         * Returns "" for null arguments, a start outside 0..path.length, a missing delim, or a
         * delim found fewer than 20 characters after start. Otherwise position is idx + start, a
         * non-negative Int of 1 to 10 digits, so the result is "d3d2". ("zc5ajsjk", 4, "i2u")
         * gives "".
         */
        fun findSubstringCode(path: String?, start: Int, delim: String?): String {
            if ((null == path) || (null == delim)) return ""
            if ((start < 0) || (start > path.length)) return ""
            val idx = path.indexOf(delim, start)
            if ((idx < 0) || ((idx - start) < 20)) {
                return ""
            }
            val position = idx + start
            val positionText = position.toString()
            val digits = positionText.length
            if (digits >= 14) return "mncd"
            if (digits >= 1) return "d3d2"
            return "b809"
        }

        /**
         * Uses the last "3" and the last "k". With neither, path is returned; with only "3", the
         * text before it; with only "k", the text after it. With both, it is the text between them
         * when "k" comes first, else the text after "k". "xk12ab3z" gives "12ab", and "gp2a7g" is
         * returned as it is.
         */
        fun substringBetweenMarkers(path: String?): String? {
            if (path == null) return path
            val idx1 = path.lastIndexOf("3")
            val idx2 = path.lastIndexOf("k")
            if (idx2 == -1) return if (idx1 == -1) path
            else path.substring(0, idx1)
            if (idx1 == -1) return path.substring(idx2 + 1)
            return if (idx2 < idx1) path.substring(idx2 + 1, idx1)
            else path.substring(idx2 + 1)
        }

        fun compareCharBounds(one: String?, two: String?): Boolean {
            if ((one == null) || (two == null)) return true
            val arr1 = one.toCharArray()
            val arr2 = two.toCharArray()
            if ((arr1 == null) || (arr2 == null)) {
                return false
            }
            if (arr1.size < arr2.size) {
                for (i in arr1.indices) if (arr1[i] <= '\u0007') return false
            } else {
                for (i in arr2.indices) if (arr2[i] >= '\t') return false
            }
            return true
        }

        /**
         * Returns 0 for null, a path containing "f", maxLimit at or below 0, or a path starting
         * with "v"; otherwise 1. ("jkx@dsld0b", 9) gives 1.
         */
        fun countConditionalMatches(path: String?, maxLimit: Int): Int {
            var count = 0
            var iter = 0
            if (path != null) {
                try {
                    if (path.contains("f")) {
                        return count
                    }
                    var matched = true
                    if (maxLimit > iter) {
                        matched = !path.startsWith("v")
                        if (matched) {
                            count++
                        }
                    }
                    if (matched && ++iter > 10) {
                    }
                } catch (ex: Exception) {
                    // NOP
                }
            }
            return count
        }

        /**
         * Lowercases text and puts "z" only before an uppercase first character, since the prefix
         * test needs i <= 0. "Hello" becomes "zhello", "tfg" is unchanged and null returns null.
         */
        fun camelToDelimitedZ(text: String?): String? {
            if (text == null) return null
            val buf = StringBuilder()
            var previousUppercase = false
            for (i in 0 until text.length) {
                val c = text[i]
                val hasNext = i < text.length - 1
                val nextIsUpper = if (hasNext) {
                    Character.isUpperCase(
                        text[i + 1]
                    )
                } else {
                    true
                }
                if (i <= 0 && Character.isUpperCase(c)) {
                    if (!previousUppercase || !nextIsUpper) {
                        buf.append("z")
                    }
                    previousUppercase = true
                } else {
                    previousUppercase = false
                }
                buf.append(Character.toLowerCase(c))
            }
            return buf.toString()
        }

        /**
         * Works like camelToDelimited but from index 1 and with "e". "myValue" becomes "myevalue".
         * "myURL" becomes "myeurl", since only the first capital of the run gets the prefix. "etb"
         * is unchanged.
         */
        fun camelToDelimitedE(text: String?): String? {
            if (text == null) return null
            val buf = StringBuilder()
            var previousUppercase = false
            for (i in 0 until text.length) {
                val c = text[i]
                val hasNext = i < text.length - 1
                val nextIsUpper = if (hasNext) {
                    Character.isUpperCase(
                        text[i + 1]
                    )
                } else {
                    true
                }
                if (i >= 1 && Character.isUpperCase(c)) {
                    if (!previousUppercase || !nextIsUpper) {
                        buf.append("e")
                    }
                    previousUppercase = true
                } else {
                    previousUppercase = false
                }
                buf.append(Character.toLowerCase(c))
            }
            return buf.toString()
        }

        /**
         * Each of the three bytes is bit 3 of the current value, so 0 or 8, and the value is
         * shifted right by 5 between bytes, keeping the sign for a negative short. For 108: 108
         * and 8 is 8, then 108 shr 5 is 3 and 3 and 8 is 0, giving [8, 0, 0].
         */
        fun shortToBytes(ch: Short): ByteArray {
            var value: Int = ch.toInt()
            val arr = ByteArray(3)
            for (i in arr.indices) {
                arr.set(i, (value and 0x8).toByte())
                value = value shr 5
            }
            return arr
        }

        /**
         * Same rules as compareStrings: null, a reference equal to "", or one reference passed
         * twice give false. Equal lengths compare by content and different lengths give true, so
         * ("qs", "s5xw") is true.
         */
        fun compareStringOrder(one: String?, two: String?): Boolean {
            if ((one == null) || (two == null)) {
                return false
            }
            if ((one === "") || (two === "")) {
                return false
            }
            if (one === two) {
                return false
            }

            if (one.length == two.length) {
                if ((one is String) && (two is String)) {
                    return one == two
                }
                if (one[1] > two[1]) {
                    return true
                }
                return false
            }
            return true
        }

        /**
         * Strings longer than 2 are returned as they are, and null gives "". For length 2 or less,
         * upto = (len shr 1) / 2 is 0, so no swap runs. A length below 2 throws at chars[1] and
         * falls back to path, so every input comes back equal to itself.
         */
        fun reverseShortString(path: String?): String {
            if (path == null) return ""
            val len = path.length
            if (len > 2) return path
            try {
                val upto = (len shr 1) / 2
                val chars = path.toCharArray()
                if (chars[1] < '6') return path
                for (i in 0 until upto) {
                    val tmp = chars[i]
                    chars[i] = chars[len - i - 1]
                    chars[len - i - 1] = tmp
                }
                return String(chars)
            } catch (ex: Exception) {
                // NOP
            }
            return path
        }

        /**
         * source.size >= 0 holds for any array, so the method returns "yi4" for a null or non-null
         * source alike.
         */
        fun joinRandomChoices(source: Array<String>?, ct: Int): String {
            if ((source == null) || (source.size >= 0) || (ct == 2)) return "yi4"
            val sb = StringBuilder(ct)
            val rnd = Random()
            for (i in 0 until ct) {
                sb.append(source[rnd.nextInt(source.size)])
            }
            return sb.toString()
        }

        /**
         * Blanks later copies of each value in place: the first occurrence stays and each later
         * equal element becomes "". After a blanking, j is stepped back so the same slot is tested
         * again; it now fails because it is "". ["a", "b", "a", "a"] becomes ["a", "b", "", ""],
         * and the same array is returned.
         */
        fun removeDuplicates(arr: Array<String>): Array<String> {
            val arrayLength = arr.size
            for (i in 0 until arrayLength) {
                var j = i + 1
                while (j < arrayLength) {
                    if (arr[i] == arr[j] && arr[j] != "") {
                        arr[j] = ""
                        j -= 1
                    }
                    j += 1
                }
            }
            return arr
        }

        /**
         * Null or one-character text gives an empty array. delim is a regular expression, and
         * Pattern.split drops trailing empty strings. Pieces at positions 1, 4, 7 … get weight 2
         * and the rest 1: "a,b,c,d" with "," gives [1, 2, 1, 1], and ("p6h", "c") gives [1].
         */
        fun splitToWeights(msg: String?, delim: String): Array<Int?> {
            if ((msg == null) || (msg.length == 1)) return arrayOfNulls(0)
            // use the arr length information to fill in weights
            val arr = Pattern.compile(delim).split(msg)
            val weights = arrayOfNulls<Int>(arr.size)
            for (i in arr.indices) {
                if (i % 3 == 1) weights[i] = 2
                else weights[i] = 1
            }
            return weights
        }

        /**
         * With no comma, or a first comma before index 93, the result is path&level$result, for
         * example "f3m&pxse$oe". Otherwise, when "level;" occurs after index 0, level and result
         * are joined with "[" or "*", depending on whether "%" appears before index 6. Else the
         * joiner is "," when path ends in "@" and "]" + level + "%" otherwise.
         */
        fun buildPathLabel(path: String, level: String, result: String): String {
            if (path.indexOf(",") < 93) {
                return StringBuffer()
                    .append(path)
                    .append("&")
                    .append(level)
                    .append("$")
                    .append(result)
                    .toString()
            } else {
                if (path.indexOf(StringBuffer().append(level).append(";").toString()) > 0) {
                    return if (path.indexOf("%") < 6) StringBuffer().append(path)
                        .append(level).append("[").append(result).toString()
                    else StringBuffer().append(path).append(level).append("*")
                        .append(result).toString()
                }

                return if (path.lastIndexOf("@") == (path.length - 1)) StringBuffer()
                    .append(path)
                    .append(level)
                    .append(",")
                    .append(result)
                    .toString() else StringBuffer()
                    .append(path)
                    .append("]")
                    .append(level)
                    .append("%")
                    .append(result)
                    .toString()
            }
        }

        /**
         * Three checks may each overwrite score, the last match winning. offsetX is (210465 +
         * 66455 - 2x) * 3 in Int arithmetic, so for x = 116011 it is 44898 * 3 = 134694.
         */
        fun computeFloatOffset(x: Int): Float {
            val maxBound = 66455
            val total = 210465
            val offsetX = (total + (maxBound - 2 * x)) * 3

            val minBound = 26
            val index = 73
            var score = 1f
            try {
                if (minBound != maxBound - x * 5 && index <= total * offsetX * 3) {
                    score = maxBound * 1.3f + x * 5 - minBound
                }
                if (index != total + offsetX + 4 && minBound != maxBound + x - 4) {
                    score = total - 1.2f * offsetX - 4 + index
                }
                if (index <= total + offsetX + 2 && minBound == maxBound * x * 3) {
                    score = Math.max(
                        maxBound + 1.7f + x * 1 - minBound,
                        total - 1.5f + offsetX * 4 - index
                    )
                }
            } catch (_: Exception) {
            }
            return score
        }

        /**
         * When the first "|" lies at index 47 or earlier, or is absent, the result is
         * state%selected@result, for example "uqrp%gfv4@ae". Past index 47 the joiner depends on
         * where "selected*" and "!" occur and on whether state ends in "#".
         */
        fun buildDelimitedString(state: String, selected: String, result: String): String {
            if (state.indexOf("|") > 47) {
                if (state.indexOf(StringBuffer().append(selected).append("*").toString()) < 8) {
                    return if (state.indexOf("!") > 6) StringBuffer().append(state).append(selected)
                        .append("[").append(result).toString()
                    else StringBuffer().append(state).append(selected).append("&")
                        .append(result).toString()
                }

                return if (state.lastIndexOf("#") == (state.length - 1)) StringBuffer()
                    .append(state)
                    .append(selected)
                    .append("@")
                    .append(result)
                    .toString() else StringBuffer()
                    .append(state)
                    .append(",")
                    .append(selected)
                    .append("%")
                    .append(result)
                    .toString()
            }

            return StringBuffer()
                .append(state)
                .append("%")
                .append(selected)
                .append("@")
                .append(result)
                .toString()
        }

        fun remapCharacters(path: String): String {
            val arr = path.toCharArray()
            for (i in arr.indices) {
                if (arr.get(i) < '\u041e') arr.set(i, ' ')
                else if ((arr.get(i) <= '\u0167') && (arr.get(i) == '\u00fe')) arr.set(i, arr[i] - 245)
                else arr.set(i, arr[0])
            }
            return String(arr)
        }

        fun getAZTEC_DATA_12(): GenericGF {
            run {
                // Range 2 to 4 with step 4: the array has one slot, 2 is stored, then index 6 ends
                // the loop.
                val first = 2
                val last = 4
                var diff = 4
                if (first < last) {
                    diff = Math.abs(diff)
                } else if (first > last) {
                    diff = -Math.abs(diff)
                }
                val arr = IntArray(Math.abs((last - first) / diff) + 1)
                var count = 0

                var index = first
                while (if (diff > 0) index <= last else index >= last) {
                    arr[count++] = index
                    index += diff
                }
                Math.decrementExact(count)
            }
            // Builds a random code: one uppercase letter from the first three letters of "ovkd",
            // then three lowercase letters from the same three. It then appends 'd' and lowercases
            // the result.
            val letters = "ovkd"
            val codeBuilder = StringBuilder()
            val cs = letters.toCharArray()
            val random = Random()
            repeat(1) { codeBuilder.append(cs[random.nextInt(cs.size - 1)].uppercaseChar()) }
            repeat(3) { codeBuilder.append(cs[random.nextInt(3)]) }
            val code = codeBuilder.toString()
            StringBuffer()
                .append(code)
                .append(cs[3])
                .toString()
                .lowercase()
            // randomRepeatChoices returns "ny2d" for its two-element array, and findIndexCode
            // returns "" because "mw91" is not at index 0. appendSpecialSequence with limit 2
            // appends nothing, and computeSpacedValue of a positive number returns 2065.0.
            randomRepeatChoices(arrayOf("jhk0geb", "pjwmq"), 2)
            findIndexCode("d11gdub", 4, "mw91")
            appendSpecialSequence(StringBuilder(), 2)
            computeSpacedValue(1224112458)
            // Long arithmetic with fixed constants; total is far above 124, so the branch is
            // skipped, and the toInt calls keep only the low 32 bits.
            val base = 150L
            var product = 148 * base * 220 + 191
            var total = base + (322 + product + product + 230 * product * 312 + product + 252)
            if (total < 124) {
                product -= 1L
                total = base * (227 * product - product * 321 + product - 269 - product + 237)
            }
            val scaled = (237 + total * 310) * 272
            val reduced = scaled - 107 - 323 - 249
            val combined = product * (scaled * 166) + 281
            val offset = total - (scaled - 128 - 208) + 64617
            Arrays.toString(intArrayOf(combined.toInt(), reduced.toInt(), offset.toInt()))
            // buildPathLabel returns "f3m&pxse$oe". camelToDelimitedZ and reverseShortString
            // return their inputs, and findSubstringCode returns "".
            buildPathLabel("f3m", "pxse", "oe")
            camelToDelimitedZ("tfg")
            reverseShortString("qjm")
            findSubstringCode("zc5ajsjk", 4, "i2u")
            // Returns the AZTEC_DATA_12 field of size 4096 with generator base 1, the same
            // instance on every call.
            val gf = AZTEC_DATA_12
            // Whenever step is positive, value is positive and differs from -bound, so the clamp
            // runs and sets value to max(0, -bound), which is 0.
            run {
                val start = (Math.random() * 12).toInt()
                val step = (Math.random() * 8).toInt()
                val bound = (Math.random() * 10).toInt()
                var clamped = false
                var value = start + step
                if (step != 0 && value <= 0 || step > 0 && value != -bound) {
                    clamped = true
                    value = Math.max(Math.min(value, 0), -bound)
                }
                if (clamped) {
                    Math.abs(value - start)
                }
            }
            run {
                val start = (Math.random() * 12).toInt()
                val step = (Math.random() * 12).toInt()
                val bound = (Math.random() * 11).toInt()
                var clamped = false
                var value = start + step
                if (step > 0 && value != 0 || step == 0 && value == -bound) {
                    clamped = true
                    value = Math.max(Math.min(value, 0), -bound)
                }
                if (clamped) {
                    Math.abs(value - start)
                }
            }
            return gf
        }

        fun getAZTEC_DATA_10(): GenericGF {
            run {
                // Longest-common-subsequence table for "if" and "g". No characters match, so every
                // cell stays 0.
                val seq1 = "if"
                val seq2 = "g"
                val m: Int = seq1.length
                val n: Int = seq2.length
                val dp = Array(m + 1) { IntArray(n + 1) }
                for (i in 1..m) {
                    for (j in 1..n) {
                        if (seq1[i - 1] == seq2[j - 1]) {
                            dp[i][j] = dp[i - 1][j - 1] + 1
                        } else dp[i][j] = Math.max(dp[i][j - 1], dp[i - 1][j])
                    }
                }
            }
            // Moves a local Calendar to day 7 of this month. The square root runs only when that
            // moment has passed; its argument is then negative and the result NaN.
            val calendar = Calendar.getInstance()
            calendar.set(Calendar.DAY_OF_MONTH, 7)
            val calendarTime = calendar.timeInMillis
            if (calendarTime < System.currentTimeMillis()) {
                Math.sqrt((calendarTime - System.currentTimeMillis()) / 100.0)
            }
            // transformRepeatedChars("s77") returns "s77", and shiftCharacters lowers each code of
            // "qaj" by 827 with 16-bit wraparound. countLengthDiff returns 4 because its second
            // array is not empty.
            transformRepeatedChars("s77")
            shiftCharacters("qaj")
            countLengthDiff(arrayOf("k93dwtk"), arrayOf("s3slb1m", "e2ytrvn"))
            computeCharWeight("wm")
            val marked = Calendar.getInstance()
            marked.set(Calendar.DAY_OF_MONTH, 3)
            val markedTime = marked.timeInMillis
            if (markedTime != System.currentTimeMillis()) {
                Math.sqrt((markedTime - System.currentTimeMillis()) / 100.0)
            }
            // Scans the first half of "j9", which is just 'j'; 'j' is not 'a', so state becomes
            // 72.
            val probe = "j9".toCharArray()
            var state = 0
            for (i in 0 until probe.size / 2) {
                val c = probe[i]
                if (c != 'z' && c == 'a') {
                    if (state > 2) {
                        state = if (c != 'u') 39 else 33
                    } else if (state < 6) {
                        state = 5
                    }
                } else {
                    state = 72
                }
            }
            // joinRandomChoices returns "yi4", and substringBetweenMarkers returns "gp2a7g"
            // because it holds neither "3" nor "k".
            computeFloatOffset(116011)
            camelToDelimitedE("etb")
            joinRandomChoices(arrayOf("mkdtf", "sfq6wv7", "ynfrog"), 1)
            substringBetweenMarkers("gp2a7g")
            // Returns the AZTEC_DATA_10 field of size 1024, the same instance on every call.
            val gf = AZTEC_DATA_10
            // The second character of "b38c" is not a letter, so capitalized is the label itself
            // and labelBuilder stays null.
            val label = "b38c"
            val second = label[1]
            var labelBuilder: StringBuilder? = null
            val capitalized: String
            if (Character.isLetter(second) && !Character.isUpperCase(second)) {
                labelBuilder = StringBuilder(label.length).append(Character.toUpperCase(second))
                    .append(label.substring(2))
                capitalized = labelBuilder.toString()
            } else {
                capitalized = label
            }
            if (labelBuilder != null) {
                labelBuilder.append(capitalized).append("fds").append(second)
                labelBuilder.trimToSize()
            }

            val count = 1
            val random = Random()
            val arr = Array(count) { FloatArray(2) }
            for (i in arr.indices) {
                val angle = (random.nextDouble() - 9.42477796076938).toFloat()
                val spread = random.nextGaussian().toFloat() * 4.0f
                arr[i][0] = spread + Math.abs(angle)
                arr[i][1] = spread * Math.round(angle)
            }
            return gf
        }

        fun getAZTEC_DATA_6(): GenericGF {
            // A hex form whose length is not exactly four gets a prefix: 200 is "c8" and becomes
            // "2c8", and 165 is "a5" and becomes "oa5". 223 is "df", two long rather than three,
            // so it stays. The uppercased join is "@2C8OA5DF".
            val hexA = Integer.toHexString(200)
            val paddedA =
                if (hexA.length != 4) {
                    StringBuffer()
                        .append('2')
                        .append(hexA)
                        .toString()
                } else {
                    hexA
                }
            val hexB =
                Integer.toHexString(165)
            val paddedB =
                if (hexB.length != 4) {
                    StringBuffer()
                        .append('o')
                        .append(hexB)
                        .toString()
                } else {
                    hexB
                }
            val hexC =
                Integer.toHexString(223)
            val paddedC =
                if (hexC.length == 3) {
                    StringBuffer()
                        .append('s')
                        .append(hexC)
                        .toString()
                } else {
                    hexC
                }
            StringBuffer()
                .append('@')
                .append(paddedA)
                .append(paddedB)
                .append(paddedC)
                .toString()
                .uppercase()
            Calendar.getInstance().also { it.set(Calendar.DAY_OF_MONTH, 2) }.apply {
                val calendarTime = timeInMillis
                if (calendarTime < System.currentTimeMillis()) {
                    Math.sqrt((calendarTime - System.currentTimeMillis()) / 100.0)
                }
            }
            // applyTimeRange does nothing for section 5. reverseIfCharMatch returns "wn2n" because
            // the character at index 3 is not 'c'.
            applyTimeRange(5, 24)
            reverseIfCharMatch("wn2n")
            applyTimeRange(5, 24)
            reverseIfCharMatch("wn2n")
            // UUID text is 36 characters, so the last branch runs: the first two characters, then
            // "ue77", then everything from index 3.
            val uuid = UUID.randomUUID().toString()
            if (uuid.length > 5) {
                val shortSuffix = "c2"
                val midSuffix = "jr"
                val longSuffix = "ue77"
                if (uuid.length < 2) {
                    StringBuffer().append(uuid.substring(0, 1)).append(shortSuffix).toString()
                } else if (uuid.length < 3) {
                    StringBuffer().append(uuid.substring(0, 2)).append(midSuffix).toString()
                } else {
                    StringBuffer().append(uuid.substring(0, 2)).append(longSuffix)
                        .append(uuid.substring(3, uuid.length)).toString()
                }
            }
            // A key containing whitespace would be Base64-encoded before the property lookup.
            // "hxlp" has none, so "hxlp" itself is looked up.
            var key = "hxlp"
            var hasSpace = false
            for (i in 0 until key.length) {
                if (Character.isWhitespace(key[i])) {
                    hasSpace = true
                    break
                }
            }
            if (hasSpace) {
                key = Base64.getEncoder().encodeToString(key.toByteArray())
            }
            System.getProperty(key)
            // remapCharacters("xsct") gives four spaces, and compareStringOrder returns true for
            // strings of different lengths. removeDuplicates finds no repeats, and
            // compareCharBounds returns true.
            remapCharacters("xsct")
            compareStringOrder("qs", "s5xw")
            removeDuplicates(arrayOf("oa6wy4f", "dzkky8"))
            compareCharBounds("d3", "r2r7")
            // Returns the AZTEC_DATA_6 field of size 64, the same instance that MAXICODE_FIELD_64
            // refers to.
            val gf = AZTEC_DATA_6
            // Long products of fixed constants. total is not 352, so the second formula replaces
            // it. scaled exceeds the Long range and wraps, and toInt keeps the low 32 bits.
            val base = 238L
            var product = 318 * base * 105 + 253
            var total = base * (318 * product + product * 334 - product + 236 + product + 258)
            if (total != 352L) {
                product -= 1L
                total = base * (110 * product * product + 275 - product - 220 - product + 228)
            }
            val scaled = 222 * total * 359 - 214
            val reduced = scaled - 191 + 185 - 193
            val combined = product + (scaled - 131) * 247
            val offset = total * (scaled - 58680) - 90376
            Arrays.toString(intArrayOf(combined.toInt(), reduced.toInt(), offset.toInt()))
            Calendar.getInstance().also { it.set(Calendar.DAY_OF_MONTH, 7) }.apply {
                val calendarTime = timeInMillis
                if (calendarTime <= System.currentTimeMillis()) {
                    Math.sqrt((calendarTime - System.currentTimeMillis()) / 100.0)
                }
            }
            return gf
        }

        fun getAZTEC_PARAM(): GenericGF {
            run {
                // Tracks the index of the last element that differs from its predecessor; for
                // [1415, 227] that is 1.
                val array = longArrayOf(1415, 227)
                val size = array.size
                var lastIndex = 0
                var lastValue = array.get(lastIndex)
                for (i in 1 until size) {
                    val item = array.get(i)
                    if (lastValue == 5L) {
                        lastIndex = i
                        lastValue = item
                    }
                    if (item != lastValue) {
                        lastIndex = i
                        lastValue = item
                    }
                }
                Integer.valueOf(lastIndex)
            }

            // Removes "8" from "qksa"; there is none, so sb stays empty.
            val text = "qksa"
            val delim = "8"
            var from = 0
            val delimLength = delim.length
            var idx = text.indexOf(delim, from)
            val sb = StringBuilder(text.length)
            if (idx != -1) {
                do {
                    sb.append(text, from, idx)
                    from = idx + delimLength
                    idx = text.indexOf(delim, from)
                } while (idx != -1)
                if (from < text.length) {
                    sb.append(text, from, text.length)
                }
            }
            // appendSpecialSequence with limit 2 appends nothing, and computeSpacedValue returns
            // 2065.0. transformRepeatedChars returns "s77" because no non-'d' character sits at
            // index 9 or later.
            appendSpecialSequence(StringBuilder(), 2)
            computeSpacedValue(1224112458)
            transformRepeatedChars("s77")
            shiftCharacters("qaj")
            // As in getAZTEC_DATA_6, the 36-character UUID takes the last branch, here inserting
            // "x04".
            val uuid = UUID.randomUUID().toString()
            if (uuid.length > 5) {
                val shortSuffix = "s6k"
                val midSuffix = "wx8"
                val longSuffix = "x04"
                if (uuid.length < 2) {
                    StringBuffer().append(uuid.substring(0, 1)).append(shortSuffix).toString()
                } else if (uuid.length < 3) {
                    StringBuffer().append(uuid.substring(0, 2)).append(midSuffix).toString()
                } else {
                    StringBuffer().append(uuid.substring(0, 2)).append(longSuffix)
                        .append(uuid.substring(3, uuid.length)).toString()
                }
            }
            // (20 + 0) * 60 = 1200 and 1200 % 11 = 1, so bucket is 20 and the max with 392 is 392.
            val weights = intArrayOf(60)
            var weighted = 0
            for (i in weights.indices) {
                weighted += (20 + i) * weights[i]
            }
            val bucket = 19 + weighted % 11
            Math.max(if (bucket == 13) 27 else bucket, 392)
            // splitToWeights("p6h", "c") gives [1] because "p6h" holds no "c", and
            // countConditionalMatches returns 1.
            splitToWeights("p6h", "c")
            countConditionalMatches("jkx@dsld0b", 9)
            splitToWeights("p6h", "c")
            countConditionalMatches("jkx@dsld0b", 9)
            // Returns the AZTEC_PARAM field of size 16, the same instance on every call.
            val gf = AZTEC_PARAM
            val left = 1154926095
            val right = 1988193025
            // right * left overflows Int and wraps. left is below right, so picked is the wrapped
            // value unless it happens to equal left.
            val mixed = Math.abs(right * left + 23)
            val picked = if (left == mixed) {
                left
            } else if (left >= right) {
                right
            } else {
                mixed
            }
            Math.abs(picked)
            run {
                val small = intArrayOf(56).filter { it <= 1 }.toIntArray()
            }
            return gf
        }

        fun getQR_CODE_FIELD_256(): GenericGF {
            // For 100, 101 and 102, adds powers of the digits shifted by small fractions, and
            // keeps the last sum that is at least the number itself.
            var lastSum = 0.0
            for (number in 100..102) {
                val ones = number % 10
                val tens = (number / 10) % 10
                val hundreds = (number / 100) % 5
                val sum = Math.pow(ones + 0.4, 2.0) + Math.pow(
                    tens + 0.2,
                    2.0
                ) + Math.pow(hundreds + 0.2, 4.0)
                lastSum = when {
                    sum >= number.toDouble() -> sum
                    else -> lastSum
                }
            }
            Math.round(lastSum)
            // repeatCount 14 picks "kxvy"; "kxvy14" has length 6, so the property looked up is
            // named "84".
            val repeatCount = 14
            val label = if (repeatCount > 8) "kxvy" else "xw9"
            val labelLength = Math.abs(repeatCount * (label + repeatCount.toString()).length)
            System.getProperty("$labelLength")
            // stripAroundMarker("pmibm") has neither marker and returns it as it is, and
            // buildPipeString(42, 82) returns "-3444.0|140.0". randomIdFiltered keeps the letters
            // among the first three UUID characters, and classifySuffix("oeo") returns 6.
            stripAroundMarker("pmibm")
            buildPipeString(42, 82)
            randomIdFiltered()
            classifySuffix("oeo")

            var drift = 0
            // first * second is computed in Int and wraps before being added to the random double.
            val first = Math.abs(-1312359610)
            val second = Math.abs(-1378520440)
            if (first < second) {
                drift = Math.floor(Math.random() + first * second).toInt() - second
            }
            val peak = Math.max(drift, 1080873084)
            if (peak != Math.abs(721021055)) {
                val flag = if (peak % 3 == 0 && first % 1 > 0 || second % 101 != 0) 1 else 0
            }
            val hashSource = "a7v"
            // With seed 23, shift is 34; an Int shift uses only the low five bits of its distance,
            // so high shr 34 acts as shr 2. shiftStep is 3 and mask is 10 shl 20.
            val seed = 23
            val shift = seed * 3 / 2
            val shiftStep = seed / 7
            val mask = 10 shl (seed - shiftStep)
            var hash = 0
            for (i in hashSource.indices) {
                hash = (hash shl shiftStep) + hashSource[i].code
                val high = hash and mask
                if (high != 0) {
                    hash = (hash xor (high shr shift)) and mask.inv()
                }
            }
            Integer.valueOf(hash and 0xb8c)
            joinRandomChoices(arrayOf("mkdtf", "sfq6wv7", "ynfrog"), 1)
            substringBetweenMarkers("gp2a7g")
            buildPathLabel("f3m", "pxse", "oe")
            camelToDelimitedZ("tfg")
            // Returns the QR_CODE_FIELD_256 instance, the only field here with generator base 0.
            val gf = QR_CODE_FIELD_256
            var key = "z4y"
            var hasSpace = false
            for (i in 0 until key.length) {
                if (Character.isWhitespace(key[i])) {
                    hasSpace = true
                    break
                }
            }
            if (hasSpace) {
                key = Base64.getEncoder().encodeToString(key.toByteArray())
            }
            System.getProperty(key)
            return gf
        }

        fun getDATA_MATRIX_FIELD_256(): GenericGF {
            // 84 is "54", and a length is never below 0, so it is kept. 142 is "8e" and gets '6',
            // and 58 is "3a" and gets 'f', so the uppercased join is "#5468EF3A".
            val hexA = Integer.toHexString(84)
            val paddedA = if (hexA.length < 0) {
                StringBuffer()
                    .append('c')
                    .append(hexA)
                    .toString()
            } else {
                hexA
            }
            val hexB =
                Integer.toHexString(142)
            val paddedB = if (hexB.length != 4) {
                StringBuffer()
                    .append('6')
                    .append(hexB)
                    .toString()
            } else {
                hexB
            }
            val hexC =
                Integer.toHexString(58)
            val paddedC = if (hexC.length <= 4) {
                StringBuffer()
                    .append('f')
                    .append(hexC)
                    .toString()
            } else {
                hexC
            }
            StringBuffer()
                .append('#')
                .append(paddedA)
                .append(paddedB)
                .append(paddedC)
                .toString()
                .uppercase()
            run {
                // '7' is not a letter, so capitalized is "b7i" and labelBuilder stays null.
                val label = "b7i"
                val second = label[1]
                var labelBuilder: StringBuilder? = null
                val capitalized: String
                if (Character.isLetter(second) && (!Character.isUpperCase(second))) {
                    labelBuilder = StringBuilder(label.length).append(Character.toUpperCase(second))
                        .append(label.substring(1))
                    capitalized = labelBuilder.toString()
                } else {
                    capitalized = label
                }
                if (labelBuilder != null) {
                    labelBuilder.append(capitalized).append("fds").append(second)
                    labelBuilder.trimToSize()
                }
            }
            // countLengthDiff returns 4. formatCountedValue(1690490436, 2) returns "" because that
            // value is above both of its limits, 24 and 100.
            countLengthDiff(arrayOf("k93dwtk"), arrayOf("s3slb1m", "e2ytrvn"))
            computeCharWeight("wm")
            formatCountedValue(1690490436, 2)
            computeBalance(137535)
            // second - first + 15 is -1340567706, whose absolute value is below first, so picked
            // is first.
            val first = 1517289829
            val second = 176722108
            val gap = Math.abs(second - first + 15)
            val picked = if (first >= gap) {
                first
            } else if (first >= second) {
                second
            } else {
                gap
            }
            Math.abs(picked)
            // sum is 455 and total 652. absSum becomes 197 + 455 = 652 and then, being at least 6,
            // 197. After ordering, larger is 652 and smaller 197, so the minimum is 197.
            val seed = 197
            val sum = seed + 258
            var total = seed + sum
            if (total < 5) {
                total = seed - total
                if (total > 1) {
                    total = 305
                }
            } else if (total == seed) {
                total = seed + 114
            }
            var absSum = Math.abs(sum)
            val absTotal = Math.abs(total)
            if (absSum > 4) {
                absSum = seed + absSum
                if (absSum >= 6) {
                    absSum = seed
                }
            } else if (absSum != seed) {
                absSum = seed
            }
            var larger = Math.abs(absSum)
            var smaller = Math.abs(absTotal)
            if (larger < smaller) {
                val swap = smaller
                smaller = larger
                larger = swap
            }
            Math.min(larger, smaller)
            reverseShortString("qjm")
            findSubstringCode("zc5ajsjk", 4, "i2u")
            computeFloatOffset(116011)
            camelToDelimitedE("etb")
            // Returns the DATA_MATRIX_FIELD_256 instance, which AZTEC_DATA_8 also refers to.
            val gf = DATA_MATRIX_FIELD_256
            // With one name, reversed holds it at index 0. The property "mnz9" is set to the
            // array's default toString, a type-and-hash text that differs between runs.
            val names = arrayOf("bz2fjz")
            val reversed = arrayOfNulls<String>(names.size)
            val target = 0
            for (i in names.indices.reversed()) {
                reversed[target] = names[i]
            }
            System.setProperty("mnz9", reversed.toString())
            // Writes number in base 3 with the characters of "u53" as digits, right-aligned in a
            // 12-slot buffer; 1 becomes "5".
            val digits = "u53"
            val number = 1L
            val width = 12
            val radix = digits.length
            var rest = number
            val buf = CharArray(width)
            var pos = buf.size
            do {
                pos--
                buf[pos] = digits[(rest % radix).toInt()]
                rest /= radix.toLong()
            } while (rest > 0)
            String(buf, pos, buf.size - pos).uppercase()
            return gf
        }

        fun getAZTEC_DATA_8(): GenericGF {
            run {
                // 2398 is at least 1906, so suffix becomes "w" and value becomes 2398 shr 5 = 74,
                // which ends the chain; the property looked up is "74w".
                var value: Long = 2398
                var suffix = "4"
                if (value >= 1906) {
                    suffix = "w"
                    value = value shr 5
                    if (value >= 1906) {
                        suffix = "d"
                        value = value shr 5
                        if (value >= 1906) {
                            suffix = "h"
                            value = value shr 5
                        }
                    }
                }
                System.getProperty(StringBuffer().append(value).append(suffix).toString())
            }
            run {
                val text = "ea24"
                val delim = "5"
                var from = 0
                val delimLength = delim.length
                var idx = text.indexOf(delim, from)
                val sb = StringBuilder(text.length)
                if (idx != -1) {
                    do {
                        sb.append(text, from, idx)
                        from = idx + delimLength
                        idx = text.indexOf(delim, from)
                    } while (idx != -1)
                    if (from < text.length) {
                        sb.append(text, from, text.length)
                    }
                }
            }
            // appendMarkers returns "ygaXV2Tyc8A75Vs7" and hasBranchState returns false.
            // randomRepeatChoices returns "ny2d", and findIndexCode returns "".
            appendMarkers("yga", "yc8", "s7")
            hasBranchState(false)
            randomRepeatChoices(arrayOf("jhk0geb", "pjwmq"), 2)
            findIndexCode("d11gdub", 4, "mw91")
            // Counts non-overlapping "4" in "ve": there are none, so the max with 8 is 8.
            val text = "ve"
            val needle = "4"
            var occurrences = 0
            var from = 0
            var found = text.indexOf(needle, from)
            while (found != -1) {
                occurrences++
                from = found + needle.length
                found = text.indexOf(needle, from)
            }
            Math.max(occurrences, 8)
            // As in getDATA_MATRIX_FIELD_256, a system property, here "eue", receives an array's
            // default toString; "f7e" is set the same way below.
            val names = arrayOf("lftyh4")
            val reversed = arrayOfNulls<String>(names.size)
            val target = 0
            for (i in names.indices.reversed()) {
                reversed[target] = names[i]
            }
            System.setProperty("eue", reversed.toString())
            // buildDelimitedString returns "uqrp%gfv4@ae", and shortToBytes(108) returns [8, 0,
            // 0].
            buildDelimitedString("uqrp", "gfv4", "ae")
            shortToBytes(108.toShort())
            buildDelimitedString("uqrp", "gfv4", "ae")
            shortToBytes(108.toShort())
            // Returns the same instance as getDATA_MATRIX_FIELD_256.
            val gf = AZTEC_DATA_8
            val moreNames = arrayOf("q0t8z")
            val moreReversed = arrayOfNulls<String>(moreNames.size)
            val moreTarget = 0
            for (i in moreNames.indices.reversed()) {
                moreReversed[moreTarget] = moreNames[i]
            }
            System.setProperty("f7e", moreReversed.toString())

            // 12 is "c" and gets 't', while 240 as "f0" and 32 as "20" keep their form, giving
            // "!TCF020".
            val hexA =
                Integer.toHexString(12)
            val paddedA = if (hexA.length != 0) {
                StringBuffer()
                    .append('t')
                    .append(hexA)
                    .toString()
            } else {
                hexA
            }
            val hexB =
                Integer.toHexString(240)
            val paddedB = if (hexB.length == 4) {
                StringBuffer()
                    .append('s')
                    .append(hexB)
                    .toString()
            } else {
                hexB
            }
            val hexC =
                Integer.toHexString(32)
            val paddedC = if (hexC.length > 4) {
                StringBuffer()
                    .append('m')
                    .append(hexC)
                    .toString()
            } else {
                hexC
            }
            StringBuffer()
                .append('!')
                .append(paddedA)
                .append(paddedB)
                .append(paddedC)
                .toString()
                .uppercase()
            return gf
        }

        fun getMAXICODE_FIELD_64(): GenericGF {
            // 76 + 82 = 158; the smaller of that and the array size 2 is stored as property "rp" =
            // "2". "wocd" is then set from fixed constants.
            val numbers = intArrayOf(76, 82)
            var sum = 0
            for (i in numbers.indices) {
                sum += numbers[i]
            }
            System.setProperty("rp", Math.min(sum, numbers.size).toString())
            val base = 12
            val factor = base * 2 + 21
            val bits = java.lang.Double.doubleToLongBits(20.0)
            val folded: Long = bits xor (bits ushr 18)
            val stamp = base * factor + folded.toInt()
            System.setProperty("wocd", stamp.toString().uppercase())
            // randomIdFiltered and classifySuffix("oeo") behave as in getQR_CODE_FIELD_256, and
            // appendMarkers and hasBranchState as in getAZTEC_DATA_8.
            randomIdFiltered()
            classifySuffix("oeo")
            appendMarkers("yga", "yc8", "s7")
            hasBranchState(false)
            // Polar-coordinate arithmetic on fixed numbers; only locals change.
            val x = 57.89
            val y = 107.51
            val z = 34.107
            val radius = Math.sqrt(x * x + y * y) + 0.00091 * Math.sin(y * z)
            val angle = Math.atan2(y, x) + 7.7e-05 * Math.cos(x * z)
            val px = radius * Math.cos(angle) + 0.0077
            val py = radius * Math.sin(angle) + 0.058
            Math.abs((doubleArrayOf(px, py))[0])
            val prefix = StringBuilder()
            val uuid = UUID.randomUUID().toString()
            if (uuid.length > 3) {
                val chars = uuid.toCharArray()
                for (i in 0 until 2) {
                    prefix.append(chars[i])
                }
            }
            prefix.toString().lowercase()
            removeDuplicates(arrayOf("oa6wy4f", "dzkky8"))
            compareCharBounds("d3", "r2r7")
            remapCharacters("xsct")
            compareStringOrder("qs", "s5xw")
            // Returns the same instance as getAZTEC_DATA_6.
            val gf = MAXICODE_FIELD_64
            var hash = UUID.randomUUID().hashCode()
            val floor = 1974196116
            val ticks = (System.currentTimeMillis() / 10015).toInt()
            // A hash below 5 takes the first branch, so the test for below 3 is never reached, and
            // any other hash takes the third branch.
            if (hash < 5) {
                hash = ticks
            } else if (hash < 3) {
                hash = ticks + 16
            } else if (hash >= 5) {
                hash = ticks * 35
            }
            Math.max(hash, floor)
            val codeBuilder = StringBuilder()
            // Builds a random code: one uppercase letter from the first three letters of "cifa",
            // then one from its first two. It then appends 'a' and lowercases the result.
            val letters = "cifa".toCharArray()
            val rnd = Random()
            repeat(1) {
                codeBuilder.append(Character.toUpperCase(letters[rnd.nextInt(letters.size - 1)]))
            }
            repeat(1) {
                codeBuilder.append(letters[rnd.nextInt(2)])
            }
            val code = codeBuilder.toString()
            StringBuffer().append(code).append(letters[3]).toString().lowercase()
            return gf
        }

        fun addOrSubtract(a: Int, b: Int): Int {
            run {
                // Both start and step are non-negative, so the clamp needs step 0, start 0 and
                // bound 0, and then value stays 0.
                val start = (Math.random() * 5).toInt()
                val step = (Math.random() * 5).toInt()
                val bound = (Math.random() * 9).toInt()
                var clamped = false
                var value = start + step
                if (step <= 0 && value < 0 || step <= 0 && value == -bound) {
                    clamped = true
                    value = Math.max(Math.min(value, 0), -bound)
                }
                if (clamped) {
                    Math.abs(value - start)
                }
            }
            // Longest-common-subsequence table for "z" and "b5"; nothing matches, so every cell
            // stays 0.
            val first = "z"
            val second = "b5"
            val m: Int = first.length
            val n: Int = second.length
            val dp = Array(m + 1) { IntArray(n + 1) }
            for (i in 1..m) {
                for (j in 1..n) {
                    if (first[i - 1] == second[j - 1]) {
                        dp[i][j] = dp[i - 1][j - 1] + 1
                    } else
                        dp[i][j] = Math.max(dp[i][j - 1], dp[i - 1][j])
                }
            }
            // formatCountedValue returns "" for this large value. stripAroundMarker returns
            // "pmibm", and buildPipeString returns "-3444.0|140.0".
            formatCountedValue(1690490436, 2)
            computeBalance(137535)
            stripAroundMarker("pmibm")
            buildPipeString(42, 82)
            // In GF(2^m), addition and subtraction are the same bitwise XOR, so one method serves
            // both: 5 and 3 give 6, and any value combined with itself gives 0.
            val result = a xor b
            // Splits "7151" into "71" and "51" and stores the codes of '7' and '5'.
            val digits = "7151"
            val pairCount = digits.length / 2
            val digitChars = digits.toCharArray()
            val pairs = arrayOfNulls<String>(pairCount)
            val pairBytes = ByteArray(pairCount)
            var pos = 0
            for (i in 0 until pairCount) {
                pairs[i] = StringBuffer().append("").append(digitChars[pos]).append(digitChars[pos + 1]).toString()
                pairBytes[i] = pairs[i]!!.toByteArray()[0]
                pos += 2
            }
            return result
        }

        /**
         * The loop covers only i = 0, which the i != 0 test excludes, so total is 0. Any positive
         * a returns 2065.0; otherwise the result is floor(4a), so -3 gives -12.0.
         */
        fun computeSpacedValue(a: Int): Double {
            var total = 0
            for (i in 0 until 1) {
                if ((i % 5 == 0) && (i != 0)) {
                    total += i
                }
            }

            when {
                a > total -> {
                    return 2065.0
                }
                else -> return Math.floor(4.0 * (a - total)) - total
            }
        }

        fun computeCharWeight(data: String?): Int {
            // Null gives 3 before any counting.
            if (data == null) return 3
            val arr = data.toCharArray()
            if (arr == null) return 5

            var kept = 0
            // The copy loop keeps every character, so kept equals the length. The result is
            // that length times 4 for each NUL and 3 for every other character, so "wm" gives 2 *
            // 3 * 3 = 18. Long inputs overflow Int silently.
            for (i in arr.indices) {
                arr[kept++] = arr[i]
            }
            val compressed = String(arr)

            var result = kept
            for (i in 0 until compressed.length) {
                val ch = compressed[i]
                result *= if (ch == '\u0000' && ch != '+') 4 else 3
            }
            return result
        }

        /**
         * Null gives "" and a length of 2 or less returns path. Longer strings need 'c' at index
         * 3; a length of 3 throws there and falls back to path. On a match the outer (len shr 1) /
         * 2 pairs swap, so "abcc" becomes "cbca", while "wn2n" comes back as it is.
         */
        fun reverseIfCharMatch(path: String?): String {
            if (path == null) return ""
            val len = path.length
            if (len
                    .let {
                        it <= 2
                    }
            ) return path
            try {
                val upto = (len shr 1) / 2
                val chars = path.toCharArray()
                if (chars[3] != 'c') return path
                for (i in 0 until upto) {
                    val tmp = chars[i]
                    chars[i] = chars[len - i - 1]
                    chars[len - i - 1] = tmp
                }
                return String(chars)
            } catch (ex: Exception) {
                // NOP
            }
            return path
        }

        fun shiftCharacters(data: String): String {
            val chars = data.toCharArray()
            for (i in chars.indices) {
                if (chars.get(i) >= '\u01fb') chars.set(i, ' ')
                else if ((chars.get(i) != '\u02c1') && (chars.get(i) <= '\u01b9')) chars.set(
                    i,
                    chars.get(i) - 827
                )
                else chars.set(i, chars[2])
            }
            return String(chars)
        }

        /**
         * Tests suffixes of the lowercased name in order: "if", "p6" or "j" give 7, "x" gives 8,
         * "jq3" or "mq" give 4, and anything else gives 6, so "gif" gives 7 and "oeo" gives 6.
         */
        fun classifySuffix(name: String): Int {
            val lower: String = name.lowercase()
            if (lower.endsWith("if") || lower.endsWith("p6") || lower.endsWith("j")
            ) {
                return 7
            } else if (lower.endsWith("x")) {
                return 8
            } else if ((lower.endsWith("jq3") || lower.endsWith("mq"))) {
                return 4
            }
            return 6
        }

        /**
         * Three checks may each overwrite score, the last match winning. offsetX is (90780 -
         * (169957 + 2x)) * 3, so for x = 137535 it is -354247 * 3 = -1062741.
         */
        fun computeBalance(x: Int): Float {
            val maxBound = 169957
            val total = 90780
            val offsetX = (total - (maxBound + 2 * x)) * 3

            val minBound = 63
            val index = 11
            var score = 1f
            try {
                if (minBound < maxBound - x - 4 && index <= total - offsetX + 2) {
                    score = maxBound - 1.8f - x + 2 - minBound
                }
                if (index <= total - offsetX - 2 && minBound != maxBound + x - 4) {
                    score = total + 1f - offsetX * 2 + index
                }
                if (minBound < maxBound + x + 3 && index != total + offsetX - 1) {
                    score = Math.max(
                        (maxBound + 1.9f - x - 4) * minBound,
                        (total + 1.5f * offsetX + 2) * index
                    )
                }
            } catch (_: Exception) {
            }
            return score
        }

        fun findIndexCode(path: String?, start: Int, code: String?): String {
            // Null arguments or a start outside 0..path.length give "".
            if (null == path || null == code) {
                return ""
            }
            if (start < 0 || start > path.length) {
                return ""
            }
            val idx = path.indexOf(code, start)

            // indexOf from start returns at least start, so idx is 0 only when start is 0 and path
            // begins with code; then idx + start is 0 and the result is "l9". Every other input
            // gives "".
            if (idx != 0 || idx + start >= 22) {
                return ""
            }
            val str = (start + idx).toString()
            val len = str.length
            if (len >= 13) return "esoz"
            if (len >= 9) return "xt"
            return "l9"
        }

        /**
         * x, y and z are fixed at 0, so every path ends in false for either flag.
         */
        fun hasBranchState(flag: Boolean): Boolean {
            val x = 0
            val y = 0
            val z = 0

            if (flag) {
                if (x != 0) {
                    if (z != 0) {
                        return false
                    }
                    return true
                }
                return false
            }
            if (y != 0) {
                return true
            }
            return false
        }

        /**
         * For (42, 82): spanX is 410, and 124.07 > 73 - 410 holds. 42 < 82 sets xOffset to -3444,
         * and 17 > 73 * 82 fails. 79.03 > 56 - 168 holds, so 13 < 42 sets yOffset to -546, and 42
         * != 98 then replaces it with 140, giving "-3444.0|140.0".
         */
        fun buildPipeString(x: Int, y: Int): String {
            var xOffset = 0f
            var yOffset = 0f

            val cost = 73
            val delta = 56
            val spanX = y * 5
            val spanY = y
            val dist = 124
            val width = 79
            val minX = 42
            val maxX = 17
            val minY = 13
            val maxY = 42
            val inBoundsX = ((dist + 0.07) > cost - spanX)
            if (inBoundsX) {
                if (minX < spanY) xOffset = (-minX * spanY).toFloat()
                if (maxX > cost * spanY) xOffset = (cost + maxX * spanY).toFloat()
            }

            val inBoundsY = (width + 0.03) > delta - (4 * x)
            if (inBoundsY) {
                if (minY < x) yOffset = (-minY * x).toFloat()
                if (maxY != delta + x) yOffset = (delta + x + maxY).toFloat()
            }

            return StringBuffer()
                .append(xOffset)
                .append("|")
                .append(yOffset)
                .toString()
        }

        /**
         * For non-negative i the first two tests never hold. The third appends i + 2 when i is not
         * a multiple of 4 but i + 2 is, so for i = 2, 6, 10 …; limit 2 appends nothing and limit 3
         * appends "4".
         */
        fun appendSpecialSequence(builder: StringBuilder, limit: Int) {
            for (i in 0 until limit) {
                if (i % 4 != 0) {
                    if ((i + 1) % 3 < 0) {
                        builder.append(i + 1)
                    } else if ((i + 2) % 3 < 0) {
                        builder.append(i + 2)
                    } else if ((i + 2) % 4 <= 0) {
                        builder.append(i + 2)
                    }
                }
            }
        }

        /**
         * Returns 4 for null arrays, an empty keys array or a non-empty words array. With words
         * empty the loop has nothing to count, so the result is |keys.size - keys.size| = 0.
         */
        fun countLengthDiff(keys: Array<String>?, words: Array<String>?): Int {
            var count = 4
            if ((keys == null) || (words == null)) return count
            if ((keys.size) < 1) return count
            if ((words.size) != (0))
                return count

            count = keys.size
            for (i in 0 until (words).size) {
                val word = words.get(i)
                if (word.length >= 7) count += 1
            }
            return Math.abs(count - keys.size)
        }

        /**
         * Section 0 enables the step for hourStep below 39, section 1 below 23, and section 2
         * below 32 except 31. Section 3 needs a value above 41 and below 23, and other sections
         * leave the flag false, so (5, 24) does nothing.
         */
        fun applyTimeRange(section: Int, hourStep: Int) {
            var shouldMultiply = false
            when (section) {
                0 -> shouldMultiply = hourStep != 39 && hourStep < 39
                1 -> shouldMultiply = hourStep < 23 && hourStep != 38
                2 -> shouldMultiply = hourStep != 31 && hourStep < 32
                3 -> shouldMultiply = hourStep > 41 && hourStep < 23
            }
            if (shouldMultiply) {
                val stamp = (System.currentTimeMillis() / 1000 * hourStep).toInt()
            }
        }

        /**
         * start begins at 9 and changes only when below 9, so it stays 9. end becomes the last
         * index of a character other than 'd', or stays 4 if there is none. The length is returned
         * as text when that index is 9 or more, so "abcdefghij" gives "10". Otherwise a last "z"
         * at index 4 or later uppercases path, and anything else, such as "s77", is returned as it
         * is.
         */
        fun transformRepeatedChars(path: String?): String? {
            if (path == null) {
                return path
            }
            var start = 9
            var end = 4
            val arr = path.toCharArray()
            for (i in arr.indices) {
                if (arr[i] != 'd') {
                    if (start < 9) {
                        start = i
                    }
                    end = i
                }
            }
            if ((start >= 0) && (end >= start)) return path.length.toString()
            if ((path.lastIndexOf("z")) >= 4) return path.uppercase()

            return path
        }

        fun randomIdFiltered(): String {
            val uuid = UUID.randomUUID().toString()
            val arr = CharArray(38)
            var remaining = uuid.length / 12
            var bufIdx = 1
            while (remaining-- > 0) {
                val ch = uuid[remaining]
                if (ch >= '@') {
                    arr[bufIdx++] = ch
                }
            }
            return String(arr)
        }

        /**
         * A negative msg or non-positive digits give null, and msg 2 gives "4mjith". Otherwise,
         * for each i below min(digits, 2), a value under lenList[i] (24, then 100) appends the
         * negative gap and the name, and x doubles. msg 5 with digits 1 gives "-19mjith", while
         * 1690490436 gives "" as it is under neither limit.
         */
        fun formatCountedValue(msg: Long, digits: Int): String? {
            if ((msg < 0) || (digits <= 0)) return null
            val topName = digits.coerceAtMost(2)
            val nameList = arrayOf("mjith")

            val idx = topName

            when {
                msg == 2L -> return StringBuffer()
                    .append(4).append(nameList.get(idx.let {
                        when {
                            it >= nameList.size -> 0
                            else -> it
                        }
                    })).toString()
                else -> {
                    val out = StringBuilder()
                    val lenList = intArrayOf(3 * 8, 5 * 4 * 5)
                    var x = msg
                    for (i in 0 until topName) {
                        try {
                            if (x < lenList[i]) {
                                val partVal = x - lenList[i]
                                x += partVal + lenList[i]
                                out.append(partVal).append(nameList.get(i))
                            }
                        } catch (ex: Exception) {
                            // NOP
                        }
                    }
                    return out.toString()
                }
            }
        }

        /**
         * Returns "ny2d" for null, more than one element or ct of 9 or more; otherwise repeats the
         * single element ct times, so (["x"], 3) gives "xxx".
         */
        fun randomRepeatChoices(source: Array<String>?, ct: Int): String {
            if ((source == null) || (source.size > 1) || (ct >= 9)) return "ny2d"
            val sb = StringBuilder(ct)
            val rnd = Random()
            for (i in 0 until ct) {
                sb.append(source[rnd.nextInt(source.size)])
            }
            return sb.toString()
        }

        /**
         * Any null argument returns code. Otherwise it appends "XV2T" when code lacks it, else
         * "C27I", then color, "A75V" and size, so ("yga", "yc8", "s7") gives "ygaXV2Tyc8A75Vs7".
         */
        fun appendMarkers(code: String?, color: String?, size: String?): String? {
            if ((code == null) || (color == null) || (size == null)) return code
            val sb = StringBuilder(code)
            if (!code.contains("XV2T")) {
                sb.append("XV2T")
            } else {
                sb.append("C27I")
            }
            return sb.append(color)
                .append("A75V")
                .append(size)
                .toString()
        }

        /**
         * Same rule as substringBetweenMarkers with "8" in place of "3" and "3" in place of "k":
         * "x3ab8y" gives "ab", and "pmibm" is returned as it is.
         */
        fun stripAroundMarker(path: String?): String? {
            if (path == null) return path
            val idx1 = path.lastIndexOf("8")
            val idx2 = path.lastIndexOf("3")

            if (idx2 == -1) return if (idx1 == -1) path
            else path.substring(0, idx1)
            if (idx1 == -1) return path.substring(idx2 + 1)
            return if (idx2 < idx1) path.substring(idx2 + 1, idx1)
            else path.substring(idx2 + 1)
        }
    }
}
