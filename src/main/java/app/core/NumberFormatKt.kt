package app.core

import java.math.BigDecimal
import java.math.RoundingMode

/** The number rounded half up to the given digits after the point, without trailing zeros (9.90 gives "9.9"). */
fun Float.formatNumber(digits: Int): String =
        BigDecimal(this.toString()).setScale(digits, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString()
