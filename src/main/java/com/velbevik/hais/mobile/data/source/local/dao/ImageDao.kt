/*
 * Room DAO for the image table, which stores inventory photos by qr_code, image_type, hospital_id
 * and user_id. Reads filter by QR code alone, by QR code and upload type, or by hospital and user
 * with an optional QR code. Deletes work by entity list, by QR code, or by user and hospital.
 * Lookups and deletes by QR code alone span all users and hospitals.
 * loadImageUrlByHospitalIdAndUserId takes userId first while the other hospital-and-user methods
 * take hospitalId first; all are Strings, so a swapped call still compiles.
 */
package com.velbevik.hais.mobile.data.source.local.dao

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Delete
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query

import com.velbevik.hais.mobile.data.model.LocalImage

/**
 * 盘点图片管理
 */
@Dao
interface ImageDao {
    /**
     * 根据二维码获取当前已保存的图片
     */
    @Query("select * from image where qr_code=:qrCode")
    fun loadImages(qrCode: String): List<LocalImage>?

    /**
     * 按照医院和用户获取所有图片的地址
     */
    @Query("select url from image where hospital_id=:hospitalId and user_id=:userId")
    fun loadImageUrlByHospitalIdAndUserId(userId: String, hospitalId: String): List<String>?


    @Query("select * from image where hospital_id=:hospitalId and user_id=:userId")
    fun loadImagesByHospitalIdAndUserId(hospitalId: String, userId: String): List<LocalImage>?

    /**
     * 根据二维码和上传类型获取所有的图片
     */
    @Query("select * from image where qr_code=:qrCode and image_type=:imageType")
    fun loadImagesByQrCodeAndImageType(qrCode: String, imageType: String): List<LocalImage>?

    /**
     * 获取指定用户、指定二维码关联的所有图片
     */
    @Query("select * from image where hospital_id=:hospitalId and user_id=:userId and qr_code=:qrCode")
    fun loadImagesByHospitalIdAndUserIdAndQrCode(hospitalId: String, userId: String, qrCode: String): List<LocalImage>?

    /**
     * 将给定数量的图片保存到数据库
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(images: List<LocalImage>)

    /**
     * Deletes each given image by its primary key and skips entries that are not stored. It
     * overloads deleteAll(userId, hospitalId), and the two are told apart by parameter types.
     */
    @Delete
    fun deleteAll(images: List<LocalImage>)

    /**
     * 根据二维码删除图片
     */
    @Query("delete from image where qr_code=:qrCode")
    fun deleteImages(qrCode: String)

    /**
     * 清空本地用户在指定医院的附件
     */
    @Query("delete from image where user_id=:userId and hospital_id=:hospitalId")
    fun deleteAll(userId: String, hospitalId: String)
}
