/*
 * Holds the ledgers, equipment and images waiting to be uploaded, and measures how big that upload
 * is. setFileSize adds the UTF-8 JSON byte length of the ledgers and equipment to fileSize, plus
 * the on-disk size of each image path, walking folders recursively. It only ever adds to fileSize,
 * so calling it twice doubles the total. Because fileSize is declared in the class body,
 * data-class equality and copy ignore it.
 */
package com.velbevik.hais.mobile.data.model

import com.velbevik.hais.mobile.utils.UnitConversionUtil
import com.alibaba.fastjson.JSON

import java.io.File
import java.nio.charset.Charset

data class DTOLocalData(var ledgers: List<LocalLedger>? = null,
                        var equipments: List<LocalEquipment>? = null,
                        var images: List<LocalImage>? = null) {

    /**
     * 数据包大小
     */
    private var fileSize: Long = 0

    /**
     * 获取有多少数据要上传
     */
    fun getTotalSize(): Int = (equipments?.size ?: 0) + (ledgers?.size ?: 0)

    /**
     * This stays "0" in formatted form until setFileSize has run.
     */
    fun getFileSize(): String = UnitConversionUtil.getPrintSize(fileSize)

    val equipmentSize: Int get() = if (equipments != null) equipments!!.size else 0

    val ledgerSize: Int get() = if (ledgers != null) ledgers!!.size else 0

    /**
     * 是否需要上传此数据包
     */
    val isNeedUpload: Boolean get() {
        // Images alone never make this true; it needs at least one equipment item or ledger.
        return (if (equipments != null) equipments!!.isNotEmpty() else false)
                || ((if (ledgers != null) ledgers!!.isNotEmpty() else false))
    }

    fun setFileSize() {
        try {
            if (ledgers != null && ledgers!!.size > 0) {
                val content: String = JSON.toJSONString(ledgers)
                val buf = content.toByteArray(Charset.forName("utf-8"))
                fileSize += buf.size.toLong()
            }
            if (equipments != null && equipments!!.size > 0) {
                val content: String = JSON.toJSONString(equipments)
                val buf = content.toByteArray(Charset.forName("utf-8"))
                fileSize += buf.size.toLong()
            }
            if (images != null && images!!.size > 0) {
                for (image in images!!) {
                    // Each image url is read as a local path, so a folder counts every file
                    // beneath it.
                    val file: File? = File(image.url)
                    fileSize += getFolderSize(file)
                }
            }
        } catch (e: Exception) {
            // An exception stops the tally, and fileSize keeps whatever was added before it.
            e.printStackTrace();
        }
    }

    /**
     * Sums lengths recursively: for a plain file listFiles returns null, so that file's own length
     * is used. A missing path adds 0, and a null file is caught and returns 0.
     */
    private fun getFolderSize(file: File?): Long {
        var size: Long = 0
        try {
            val fileList = file!!.listFiles()
            if (fileList != null) {
                for (i in fileList.indices) {
                    // 如果下面还有文件
                    if (fileList.get(i).isDirectory) {
                        size += getFolderSize(fileList.get(i))
                    } else {
                        size += fileList.get(i).length()
                    }
                }
            } else {
                size += file!!.length()
            }
        } catch (e: Exception) {
            e.printStackTrace();
        }
        return size
    }
}
