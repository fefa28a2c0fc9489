/*
 * Lets the user page through an equipment's photos, delete some, take new ones with a camera
 * fragment, and pass the changes to a presenter. onCreate turns the "images" extras into
 * imageUrls, where each entry is a map of "url" and an Int "isBlur" flag, and shows them in the
 * pager. The preview and camera panels swap by visibility. A HandlerThread made in onResume
 * receives message 10 from the camera fragment and posts backPhotoPreview to the UI thread, which
 * appends the new photo. imageUrls, addImageUrls and deleteImageUrls together feed
 * updateEquipmentImages on the next-step button.
 */
package com.velbevik.hais.mobile.activity

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.velbevik.hais.mobile.BaseActivity
import com.velbevik.hais.mobile.R
import com.velbevik.hais.mobile.activity.photopreivew.PhotoPreviewContract
import com.velbevik.hais.mobile.activity.photopreivew.PhotoPreviewPresenter
import com.velbevik.hais.mobile.camera.module.CameraFragment
import com.velbevik.hais.mobile.data.Injection
import com.velbevik.hais.mobile.log.LogcatFileManager
import com.velbevik.hais.mobile.utils.ImageType
import com.github.chrisbanes.photoview.PhotoView
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.activity_photo_preview.*
import java.io.File

class PhotoPreviewActivity: BaseActivity(),PhotoPreviewContract.View {
    companion object {
        var TAG = "TAG"
            private set
    }

    var imageType: ImageType? = null
    private var mPresenter: PhotoPreviewContract.Presenter? = null
    private var currentPosition = 0
    private var qrCode: String? = null
    private var imageUrls: MutableList<MutableMap<String, Any>> = mutableListOf()
    private var deleteImageUrls: MutableList<MutableMap<String, Any>> = mutableListOf()
    private var addImageUrls: MutableList<MutableMap<String, Any>> = mutableListOf()
    private var cameraFragment: CameraFragment? = null
    private var handlerThread: HandlerThread? = null
    private var handler: Handler? = null
    var orderNo: Int = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_photo_preview)


        // The constructed presenter is not kept here; mPresenter is only assigned through
        // setPresenter.
        PhotoPreviewPresenter(Injection.providerLocalEquipmentRepository(this), this)
        val bundle = intent.extras
        val type= bundle.getString("imageType")
        qrCode = bundle.getString("qrCode")
        // Each entry is read as "path|flag", for example "/sdcard/a.jpg|1"; see generateImageUrl.
        val images = bundle.getStringArrayList("images")

        generateImageUrl(images)
        // Enum valueOf throws IllegalArgumentException when the extra matches no ImageType
        // constant.
        imageType = ImageType.valueOf(type)
        // orderNo starts at the photo count and is raised before each retake. With three photos,
        // pressing retake makes it 4, so the new file name ends in _4.jpg.
        orderNo = imageUrls.size
        Log.e(TAG, "PhotoPreviewActivity图片类型：" + imageType?.name)
        Log.e(TAG, "PhotoPreviewActivity图片数量：" + imageUrls.size)
        if (imageType == ImageType.NAMEPLATE) {
            textView8.setText(getString(R.string.nameplate_photo_preview))
        } else {
            textView8.setText(getString(R.string.equ_photo_preview))
        }
        // The callback keeps the currentPosition field in step with swipes, so delete removes the
        // page on screen.
        initPhotoPreview(currentPosition, imageUrls.size) { currentPosition = it }
        // This only hides the button when the list is empty; it never shows it.
        hideDeleteBtn()
        //删除按钮
        delete.setOnClickListener { runOnUiThread {
            this.openAlert()

        } }
        //下一步按钮
        next_step.setOnClickListener {
            runOnUiThread {

                this.saveDataAndBackPrevActivity()
            }
        }
        //重拍按钮
        again_photo.setOnClickListener {
            runOnUiThread {
                // The increment happens before openCameraFragment so the new fragment gets a file
                // name that differs from the last capture.
                orderNo += 1
                this.hidePhotoPreview()
                // The adapter is dropped while the camera panel is shown; initPhotoPreview builds
                // a fresh one on return.
                photo_view_pager.adapter = null
                this.openCameraFragment(imageType!!)
                this.showTakePhoto()
            }
        }
        //拍照按钮
        take_photo.setOnClickListener {
            // Disabled until showTakePhoto re-enables it, so a second tap cannot start another
            // capture.
            take_photo.isEnabled = false
            runOnUiThread {

                this.saveImageAndBackToPreview()
            }
        }
        back.setOnClickListener {
            runOnUiThread {
                // Returns to the preview without adding a photo, because isLast is false.
                this.backPhotoPreview(false, null,0)
            }

        }

    }

    override fun setPresenter(presenter: PhotoPreviewContract.Presenter) {
        this.mPresenter = presenter
    }

    override fun backPrevPage() {
        finish()
    }

    override fun onResume() {
        super.onResume()
        ////// 创建相机处理线程
        handlerThread = HandlerThread("photo-preview-activity")
        handlerThread!!.start()
        // The handler runs on the background looper, so view work is posted back with
        // runOnUiThread.
        handler = object : Handler(handlerThread!!.looper) {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                // The message carries the saved path in obj and the blur flag in arg1; other
                // message codes are ignored.
                if (msg.what == 10) {
                    val imgPath = msg.obj as String
                    val isBlur = msg.arg1
                    runOnUiThread { backPhotoPreview(true, imgPath,isBlur) }
                }
            }
        }
        // A new fragment is made on every resume so it holds the handler just created, not the one
        // dropped in onPause.
        this.openCameraFragment(imageType!!)
        LogcatFileManager.getInstance().startLogcatManager(this)
    }

    override fun onPause() {
        super.onPause()
        // The thread is ended and the references dropped here. onResume creates a new thread, a
        // new handler and a new camera fragment.
        handlerThread?.quitSafely()
        handlerThread = null
        handler = null
        cameraFragment = null
        LogcatFileManager.getInstance().stopLogcatManager()
    }

    /**
     * The currentPosition parameter shadows the field; position changes reach the field only
     * through callback.
     */
    private fun initPhotoPreview(currentPosition: Int, totalSize: Int, callback:(Int) -> Unit) {
        Log.e(TAG, "PhotoPreviewActivity initPhotoPreview()初始化预览界面:" + imageUrls)
        if (totalSize > 0) {
            this.showPhotoViewPager()
            this.hideNoPhoto()
            // A new adapter over the same imageUrls list is set each time, instead of notifying
            // the old one.
            photo_view_pager.adapter = SamplePagerAdapter(imageUrls)
            photo_view_pager.setCurrentItem(currentPosition, false)
            // For example, position 1 of 5 shows "2/5".
            photo_size.text = "" + (currentPosition + 1) + "/" + totalSize
            this.updateBlurVisibility(currentPosition)
            // The listener of an earlier preview, with its old count, is replaced.
            photo_view_pager.clearOnPageChangeListeners()
            photo_view_pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    callback(position)
                    photo_size.text = "" + (position + 1) + "/" + totalSize
                    this@PhotoPreviewActivity.updateBlurVisibility(position)
                }
            })
        } else {
            this.hidePhotoViewPager()
            this.showNoPhoto()
            photo_view_pager.adapter = null
        }
    }

    private fun updateBlurVisibility(position:Int) {
        // The cast needs an Int flag; this is only reached when the list is non-empty.
        val isBlur = imageUrls.get(position).get("isBlur") as Int
        if(isBlur == 1) {
            textView72.visibility = View.VISIBLE
        } else {
            textView72.visibility = View.INVISIBLE
        }
    }

    private fun destroyPhotoPreview() {
        currentPosition = 0
    }

    internal fun hidePhotoPreview() {
        photo_preview_ui.visibility = View.INVISIBLE
    }

    private fun showPhotoPreview() {
        photo_preview_ui.visibility = View.VISIBLE
    }

    private fun showPhotoViewPager() {
        photo_view_pager.visibility = View.VISIBLE
        photo_size.visibility = View.VISIBLE
    }

    private fun hidePhotoViewPager() {
        photo_view_pager.visibility = View.INVISIBLE
        photo_size.visibility = View.INVISIBLE
    }

    private fun hideNoPhoto() {
        no_photo.visibility = View.INVISIBLE
    }

    private fun showNoPhoto() {
        no_photo.visibility = View.VISIBLE
    }

    private fun deletePhoto() {
        // currentPosition is -1 after the last photo was deleted, so a further delete does
        // nothing.
        if (currentPosition < 0) {
            return
        }
        val deleteUrl = imageUrls[currentPosition]
        deleteImageUrls.add(deleteUrl)
        // A photo taken in this session and then deleted is dropped from the add list as well as
        // recorded for deletion.
        addImageUrls.remove(deleteUrl)
        imageUrls.removeAt(currentPosition)
        var delDataIndex = currentPosition
        // The index is clamped after removal. Deleting index 2 of three photos leaves index 1;
        // deleting the only photo gives -1, and initPhotoPreview then shows the empty state.
        if (delDataIndex > imageUrls.size - 1) {
            delDataIndex = imageUrls.size - 1
        }
        this.currentPosition = delDataIndex
        this.initPhotoPreview(currentPosition, imageUrls.size) { currentPosition = it }
        hideDeleteBtn()
    }

    private fun showDeleteBtn() {
        // Shown only when photos remain.
        if (imageUrls.size > 0) {
            delete.visibility = View.VISIBLE
        }
    }

    private fun hideDeleteBtn() {
        if (imageUrls.size == 0) {
            delete.visibility = View.INVISIBLE
        }
    }

    internal fun saveDataAndBackPrevActivity() {
        // Each !! throws if that value is null. The activity closes only when backPrevPage is
        // called through the View contract.
        mPresenter!!.updateEquipmentImages(addImageUrls, deleteImageUrls, imageUrls, imageType!!.name, qrCode!!, user!!.hospitalId, user!!.userId)
    }

    internal fun openAlert() {
        val alertDialog = AlertDialog.Builder(this)
                .setMessage(R.string.delete_warn)
                .setPositiveButton(R.string.delete) { dialog, which ->
                    //删除该图片
                    Log.e("", "删除图片")
                    this@PhotoPreviewActivity.deletePhoto()
                }
                .setNegativeButton(R.string.cancel) { dialog, which -> Log.e("", "取消删除图片") }
                .create()
        // The dialog can only be closed with one of its two buttons.
        alertDialog.setCanceledOnTouchOutside(false)
        alertDialog.show()
    }

    internal fun showTakePhoto() {
        camera_container.visibility = View.VISIBLE
        take_photo.isEnabled = true
    }

    private fun hideTakePhoto() {
        camera_container.visibility = View.INVISIBLE
    }

    internal fun saveImageAndBackToPreview() {

        // The picture arrives later through message 10 on the handler, not as a return value.
        cameraFragment!!.getmCameraMenu().close()
        cameraFragment!!.getmCameraManager().takePicture()
    }

    internal fun backPhotoPreview(isLast: Boolean, imageUrl: String?, isBlur: Int) {
        if(cameraFragment != null) {
            // cameraFragment is null after onPause, hence the check.
            cameraFragment!!.getmCameraMenu().close()
        }
        this@PhotoPreviewActivity.showPhotoPreview()
        this@PhotoPreviewActivity.hideTakePhoto()
        // Only the handler path passes true with a path; the back button only switches panels.
        if (isLast && imageUrl != null) {

            val imgInfo = mutableMapOf<String, Any>("url" to imageUrl, "isBlur" to isBlur)
            addImageUrls.add(imgInfo)
            imageUrls.add(imgInfo)
            // Moves the preview to the photo just appended.
            currentPosition = imageUrls.size - 1
        }
        this.initPhotoPreview(currentPosition, imageUrls.size) { currentPosition = it }
        this.showDeleteBtn()
    }

    private fun generateFileName(hospitalId:String, qrCode:String, type:ImageType):String {
        // For example, hospital "h1", code "Q9", NAMEPLATE and orderNo 4 give
        // "h1/Q9_NAMEPLATE_4.jpg".
        return  hospitalId + "/" + qrCode +"_" + type.name + "_" +orderNo + ".jpg";
    }

    internal fun openCameraFragment(type: ImageType) {
        imageType = type
        cameraFragment =CameraFragment()
        // The fragment gets whichever handler is current; before the first onResume this is null.
        cameraFragment!!.setHandler(handler)
        cameraFragment!!.fileName = generateFileName(user!!.hospitalId, qrCode!!, imageType!!)
        Log.e(TAG, "PhotoPreviewActivity生成的文件名称：" + cameraFragment!!.fileName)
        // replace keeps a single camera fragment in the container.
        fragmentManager.beginTransaction().replace(R.id.camera_container, cameraFragment).commit()
    }

    private fun generateImageUrl(images: ArrayList<String>?) {
        if(images != null) {
            for(image in images) {
                // An entry with no "|" makes imgs[1] throw, and a flag that is not a number makes
                // toInt throw NumberFormatException.
                val imgs = image.split("|")
                val imgInfo = mutableMapOf<String, Any>("url" to imgs[0],"isBlur" to imgs[1].toInt())
                imageUrls.add(imgInfo)
            }
        }

    }

    /**
     * Builds one zoomable PhotoView per page and has Picasso load the local file at the entry's
     * "url" into it. The view itself is the page key, which isViewFromObject compares and
     * destroyItem removes. The count is read from the list passed in, which is the activity's own
     * imageUrls list.
     */
    class SamplePagerAdapter(urls:List<MutableMap<String, Any>>) : PagerAdapter() {

        companion object {
            var TAG = "TAG"
                private set
        }

        private var imageUrls = urls

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val photoView = PhotoView(container.context)
            Log.e(TAG, "PhotoPreviewActivity SamplePagerAdapter:" + position)
            val imgPath = imageUrls[position]["url"] as String
            val imgFile= File(imgPath)
            // The path is loaded as a local File, so entries must be file system paths.
            Picasso.with(container.context).load(imgFile).into(photoView)
            // FIT_XY stretches the image to fill the page and does not keep its aspect ratio.
            photoView.scaleType = ImageView.ScaleType.FIT_XY
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            return photoView
        }

        override fun getCount(): Int {
            return imageUrls.size
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view == `object`
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }
    }
}
