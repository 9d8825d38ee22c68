package com.sankuai.erp.mstore.business.mrn.utils

/**
 * 把 JSON 文本中超出 JavaScript 安全整数范围的整数加上引号，RN 页面按字符串读取，不丢精度
 */
object JsonLongQuoter {

    private const val MAX_SAFE_INTEGER = 9007199254740991L

    @JvmStatic
    fun quoteLongNumbers(json: String): String {
        val out = StringBuilder(json.length + 16)
        var i = 0
        var inString = false
        while (i < json.length) {
            val c = json[i]
            if (inString) {
                out.append(c)
                if (c == '\\' && i + 1 < json.length) {
                    out.append(json[i + 1])
                    i += 2
                    continue
                }
                if (c == '"') {
                    inString = false
                }
                i++
                continue
            }
            if (c == '"') {
                inString = true
                out.append(c)
                i++
                continue
            }
            if (c == '-' || c.isDigit()) {
                var end = i + 1
                while (end < json.length && (json[end].isDigit() || json[end] in ".eE+-")) {
                    end++
                }
                val number = json.substring(i, end)
                if (isUnsafeInteger(number)) {
                    out.append('"').append(number).append('"')
                } else {
                    out.append(number)
                }
                i = end
                continue
            }
            out.append(c)
            i++
        }
        return out.toString()
    }

    private fun isUnsafeInteger(number: String): Boolean {
        if (number.any { it == '.' || it == 'e' || it == 'E' || it == '+' }) {
            return false
        }
        val digits = number.removePrefix("-")
        if (digits.isEmpty() || digits.any { !it.isDigit() }) {
            return false
        }
        if (digits.length > 16) {
            return true
        }
        return (digits.toLongOrNull() ?: return true) > MAX_SAFE_INTEGER
    }
}
