/*
 * Formats counts as short strings by dividing by a power of ten with BigDecimal, rounding half-up
 * to one decimal place, and appending a suffix.
 */
package com.valtemex.melody.utils

import java.math.BigDecimal

/**
 * 操作数字的工具类
 */
object NumberUtils {

    fun div(v1: Long, v2: Long, scale: Int): Double {
        if (scale < 0) {
            throw IllegalArgumentException("The scale must be a positive integer or zero")
        }
        val b1 = BigDecimal(v1)
        val b2 = BigDecimal(v2)
        // Rounds half-up at the given scale: div(15500, 10000, 1) is 1.55, which rounds to 1.6. A
        // zero v2 makes divide throw ArithmeticException.
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).toDouble()
    }

    /**
     * 格式化数字，将大于等于1000的数字替换为：k, w
     */
    fun simplifyNumber(number: Long?): String {
        if (number == null) {
            return ""
        }
        return when {
            number < 1000 -> {
                number.toString()
            }
            // The Double keeps its trailing zero, so 1000 becomes "1.0k" and 1234 becomes "1.2k".
            number.toInt() in 1000..9999 -> {
                "${div(number, 1000, 1)}k"
            }
            number >= 10000 -> {
                "${div(number, 10000, 1)}w"
            }
            else -> {
                ""
            }
        }
    }

    /**
     * 格式化数字，将大于等于1000的数字替换为：k, m, 返回一个array, 内容形如: ["5", ""], ["5", "k"], ["5", "m"]
     */
    fun simplifyNumberWithoutPostfix(number: Long?): Array<String> {
        if (number == null) {
            return arrayOf("", "")
        }

        return when {
            number < 1000 -> {
                arrayOf(number.toString(), "")
            }
            number.toInt() in 1000..999999 -> {
                // 999500 divides to 999.5 and stays in k, so the m form starts only at 1000000.
                arrayOf("${div(number, 1000, 1)}", "k")
            }
            number >= 1000000 -> {
                arrayOf("${div(number, 1000000, 1)}", "m")
            }
            else -> {
                arrayOf("", "")
            }
        }
    }


}
