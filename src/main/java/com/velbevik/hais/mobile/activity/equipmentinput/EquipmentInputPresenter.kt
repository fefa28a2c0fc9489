/*
 * Connects the equipment input screen to two repositories: it looks up QR codes and ledgers in
 * synced data, saves new equipment, and reports each outcome through the view. Every method hands
 * the repository an anonymous callback and acts only inside it. Both QR overloads follow one flow.
 * A stored code is refused if it is already in use and passed on otherwise. An unknown code is
 * still accepted by splitting it into a prefix and a serial number under the same rules. The
 * manual overload then opens the camera page with a "prefix_serial_code" string, while the scan
 * overload shows a preview built around the bitmap.
 */
package com.velbevik.hais.mobile.activity.equipmentinput

import android.graphics.Bitmap
import android.util.Log

import com.velbevik.hais.mobile.data.model.LocalEquipment
import com.velbevik.hais.mobile.data.model.LocalLedger
import com.velbevik.hais.mobile.data.model.LocalQrCode
import com.velbevik.hais.mobile.data.repository.LocalEquipmentRepository
import com.velbevik.hais.mobile.data.repository.LocalSyncDataRepository
import com.velbevik.hais.mobile.data.source.local.EquipmentDataSource
import com.velbevik.hais.mobile.data.source.local.SyncDataSource

class EquipmentInputPresenter(
        val localSyncDataRepository: LocalSyncDataRepository,
        val localEquipmentRepository: LocalEquipmentRepository,
        val mView: EquipmentInputContract.View) : EquipmentInputContract.Presenter {

    init {
        // Registering in init means the view holds this presenter as soon as it is constructed,
        // before it can start any lookup.
        mView.setPresenter(this)
    }
    override fun loadLocalQrCodeByQrCodeAndHospitalID(qrCode: String, hospitalId: String) {
        localSyncDataRepository.getLocalQrCodeByQrCodeAndHospitalID(
                qrCode,
                hospitalId,
                object : SyncDataSource.GetLocalQrCodeCallback {
                    // A stored code already marked in use stops here with a toast. Otherwise the
                    // parts are joined by underscores, e.g. prefix "AB", serial "123" and code
                    // "AB123" give "AB_123_AB123".
                    override fun onLocalQrCodeLoaded(localQrCode: LocalQrCode) {
                        // 检查二维码是否已经被使用
                        if (localQrCode.isUse) {
                            // 二维码已使用
                            mView.showQrCodeToast()
                        }else {
                            // 二维码正确
                            mView.enterNextCameraPage(
                                    localQrCode.prefix + "_" + localQrCode.serialNum + "_" + localQrCode.qrCode)
                        }
                        // The log runs after either branch, so used codes are logged too.
                        Log.e(
                                "TAG",
                                "数据库存在:手动输入->前缀:" + localQrCode.prefix + " 后缀:" + localQrCode.serialNum + " 二维码:" +  localQrCode.qrCode
                        )
                    }

                    override fun onDataNotAvailable() {
                        //数据库不存在，依然识别，逻辑如下
                        //二维码编号有字母前缀时，从右边起第一个非数字字符及其以前作为前缀
                        //二维码编号为纯数字时，去除末尾一位数字，作为前缀
                        //二维码只有一位时，前缀为空格
                        var lastNonDigitIndex = -1
                        var prefix: String
                        var serialNum: String
                        // Scans from the last character back to the rightmost non-digit; for
                        // "AB123" it stops at 'B', index 1.
                        for (i in qrCode.length - 1 downTo 0) {
                            val c = qrCode[i]
                            if (c < '0' || c > '9') {
                                lastNonDigitIndex = i
                                break
                            }
                        }
                        if (lastNonDigitIndex != -1) {
                            // The prefix keeps everything up to and including that character, so
                            // "AB123" splits into "AB" and "123". A code ending in a letter, such
                            // as "AB", gets an empty serial number.
                            prefix = qrCode.substring(0, lastNonDigitIndex + 1)
                            serialNum = qrCode.substring(lastNonDigitIndex + 1)
                        } else {
                            if (qrCode.length > 1) {
                                // All-digit codes lose their last digit to the serial number:
                                // "12345" gives prefix "1234" and serial "5".
                                prefix = qrCode.substring(0, qrCode.length - 1)
                                serialNum = qrCode.substring(qrCode.length - 1)
                                Log.e(
                                        "TAG",
                                        "数据库不存在:手动输入->只有多位数字,前缀:$prefix 后缀:$serialNum 二维码:$qrCode"

                                )
                            } else {
                                // A single digit, or an empty code, gets a one-space prefix and
                                // itself as the serial number.
                                prefix = " "
                                serialNum = qrCode
                                Log.e(
                                        "TAG",
                                        "数据库不存在:手动输入->只有一位数字,前缀:$prefix 后缀:$serialNum 二维码:$qrCode"
                                )
                            }
                        }
                        //含有-的二维码特殊处理：去除最后一位作为前缀，最后一位作为流水号
                        if (qrCode.contains("-")) {
                            Log.e(
                                    "TAG",
                                    "上海松江特殊处理二维码:$qrCode"
                            )
                            // Any hyphen overrides the split above: "A-12" first splits into "A-"
                            // and "12", then becomes "A-1" and "2".
                            prefix = qrCode.substring(0, qrCode.length - 1)
                            serialNum = qrCode.substring(qrCode.length - 1)
                        }
                        Log.e(
                                "TAG",
                                "数据库不存在:手动输入->前缀:$prefix 后缀:$serialNum 二维码:$qrCode"
                        )
                        // Unknown codes always go on to the camera page; only stored codes can be
                        // refused as used.
                        mView.enterNextCameraPage(prefix + "_" + serialNum + "_" + qrCode)
                    }
                })
    }


    /**
     * Same lookup as the manual overload, but the outcomes go to an alert, or to a preview with
     * the scanned bitmap, instead of a toast or the camera page.
     */
    override fun loadLocalQrCodeByQrCodeAndHospitalID(qrCode: String, hospitalId: String, bitmap : Bitmap) {
        localSyncDataRepository.getLocalQrCodeByQrCodeAndHospitalID(
            qrCode,
            hospitalId,
            object : SyncDataSource.GetLocalQrCodeCallback {
                override fun onLocalQrCodeLoaded(localQrCode: LocalQrCode) {
                    // 检查二维码是否已经被使用
                    if (localQrCode.isUse) {
                        // 二维码已使用
                        mView.showQrCodeAlert()
                    }else {
                        // 二维码正确
                        mView.showQrCodePreview(bitmap,localQrCode)
                    }
                    Log.e(
                        "TAG",
                        "数据库存在:扫描->前缀:" + localQrCode.prefix + " 后缀:" + localQrCode.serialNum + " 二维码:" +  localQrCode.qrCode
                    )
                }

                override fun onDataNotAvailable() {
                    // Parsing repeats the manual overload's rules exactly, including the hyphen
                    // override, so both entry paths split a given code the same way.
                    var lastNonDigitIndex = -1
                    var prefix: String
                    var serialNum: String
                    //二维码编号有字母前缀时，从右边起第一个非数字字符及其以前作为前缀
                    //二维码编号为纯数字时，去除末尾一位数字，作为前缀
                    //二维码只有一位时，前缀为空格
                    for (i in qrCode.length - 1 downTo 0) {
                        val c = qrCode[i]
                        if (c < '0' || c > '9') {
                            lastNonDigitIndex = i
                            break
                        }
                    }
                    if (lastNonDigitIndex != -1) {
                        prefix = qrCode.substring(0, lastNonDigitIndex + 1)
                        serialNum = qrCode.substring(lastNonDigitIndex + 1)
                    } else {
                        if (qrCode.length > 1) {
                            prefix = qrCode.substring(0, qrCode.length - 1)
                            serialNum = qrCode.substring(qrCode.length - 1)
                            Log.e(
                                "TAG",
                                "数据库不存在:手动输入->只有多位数字,前缀:$prefix 后缀:$serialNum 二维码:$qrCode"

                            )
                        } else {
                            prefix = " "
                            serialNum = qrCode
                            Log.e(
                                "TAG",
                                "数据库不存在:手动输入->只有一位数字,前缀:$prefix 后缀:$serialNum 二维码:$qrCode"
                            )
                        }
                    }
                    //含有-的二维码特殊处理：去除最后一位作为前缀，最后一位作为流水号
                    if (qrCode.contains("-")) {
                        Log.e(
                            "TAG",
                            "上海松江特殊处理二维码:$qrCode"
                        )
                        prefix = qrCode.substring(0, qrCode.length - 1)
                        serialNum = qrCode.substring(qrCode.length - 1)
                    }
                    // The unknown code is wrapped in a new LocalQrCode from the raw code and its
                    // parsed parts, so the preview receives the same type as for a stored code.
                    val localQrCode = LocalQrCode(qrCode, false, "",prefix,serialNum)
                    Log.e(
                            "TAG",
                            "数据库不存在:扫描->前缀:$prefix 后缀:$serialNum 二维码:$qrCode"
                    )
                    mView.showQrCodePreview(bitmap,localQrCode)
                }
            })
    }

    override fun insertEquipment(localEquipment: LocalEquipment) {
        // This callback only implements onSuccess, so the activity is finished only after the
        // repository reports a successful save.
        localEquipmentRepository.saveLocalEquipment(localEquipment, object : EquipmentDataSource.saveLocalEquipmentCallback {
            override fun onSuccess() {
                mView.finishActivity()
            }
        })
    }

    /**
     * 根据 assetCode 加载 LocalLedger
     * assetCode 资产编号
     * hospitalId 当前院区ID
     * localLedgers 数据库查询结果
     */
    override fun loadLedgersByAssetNumber(isAuto:Boolean,assetCode: String, hospitalId: String) {
        // Either callback outcome ends in showLedgerListView, handing back the caller's isAuto
        // flag so the view can tell which request the list answers.
        localSyncDataRepository.listLocalLedgersByAssetNumberAndHospitalId(
            assetCode,
            hospitalId,
            object : SyncDataSource.LoadLocalLedgersCallback {
                override fun onLocalLedgersLoaded(localLedgers: List<LocalLedger>) {
                    mView.showLedgerListView(isAuto,assetCode, localLedgers)
                }
                // An empty result still reaches the view, with an empty list, so isAuto and
                // assetCode are passed back either way.
                override fun onDataNotAvailable() {
                    mView.showLedgerListView(isAuto,assetCode, ArrayList<LocalLedger>())
                }
            })
    }
}
