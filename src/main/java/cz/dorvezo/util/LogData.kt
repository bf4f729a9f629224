/*
 * Holds one titled log section, with its text also split into lines at each newline.
 */
package cz.dorvezo.util

data class LogData(val title: String, val data: String) {

    val dataList = data.split("\n")

}
