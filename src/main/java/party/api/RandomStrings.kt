/*
 * Builds a 32-character string of digits and uppercase letters. Each position is drawn uniformly
 * and independently from the 36 symbols with Random.Default.
 */
package party.api

import kotlin.random.Random

fun randomAlphanumeric(): String {
    val chars = charArrayOf(
        '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
        'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M',
        'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z'
    )
    val result = CharArray(32)
    var i = 0
    while (i < result.size) {
        result[i] = chars[Random.Default.nextInt(chars.size)]
        i++
    }
    return String(result)
}
