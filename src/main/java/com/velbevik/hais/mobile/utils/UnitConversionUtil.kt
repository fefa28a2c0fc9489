/*
 * Turns a byte count into B, K, M or G text, dividing by 1024 at each step.
 */
package com.velbevik.hais.mobile.utils

object UnitConversionUtil{

    fun getPrintSize(size: Long): String {
        var size = size
        //如果字节数少于1024，则直接以B为单位，否则先除于1024
        if (size < 1024) {
            return size.toString() + "B"
        } else {
            // shr 10 truncates, so 1536 bytes prints as 1K.
            size = size shr 10
        }
        //如果原字节数除于1024之后，少于1024，则可以直接以KB作为单位
        //因为还没有到达要使用另一个单位的时候
        //接下去以此类推
        if (size < 1024) {
            return size.toString() + "K"
        } else {
            size = size shr 10
        }
        // Size is now whole megabytes, so 3,000,000 bytes gives 2.0M; 1536 MB becomes 150
        // hundredths of a gigabyte, printed as 1.50G.
        return if (size < 1024) {
            //以MB为单位，把此数乘以100之后再取整和取余
            size = size * 100
            (size / 100).toString() + "." + (size % 100).toString() + "M"
        } else {
            //否则如果要以GB为单位的，先乘以100再除于1024，再作同样的处理
            size = size * 100 / 1024
            (size / 100).toString() + "." + (size % 100).toString().padStart(2, '0') + "G"
        }
    }
}
