/*
 * Lets an activity pick an image from the gallery or take one with the camera, optionally corrects
 * its EXIF rotation, optionally crops it with the system crop activity, and then reports a file
 * path to a PickerCallback. Each entry point starts an activity for result with one of four
 * request codes. The host must forward its activity results to handlePickerResult, which sends
 * each one to the handler for that code. The launch and result steps share private top-level
 * variables, so a second launch before a result arrives overwrites the first one's state.
 * restoreState resets these variables, and the save and restore functions carry them across
 * activity recreation.
 */
package com.jalsania.picker

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import androidx.core.content.FileProvider
import androidx.exifinterface.media.ExifInterface
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

/**
 * The request codes are distinct powers of two, and handlePickerResult matches each one exactly.
 */
const val REQUEST_IMAGE_PICK = 16
const val REQUEST_IMAGE_CROP = 32

const val REQUEST_IMAGE_CAPTURE = 64

const val REQUEST_IMAGE_GET_PATH = 128

const val TAG = "ImagePicker"

/**
 * Both flags are set when a pick or capture starts and are read later by the result handlers.
 * restoreState clears them.
 */
private var mDoCrop = false
private var mRotate = false

//上一次的屏幕方向
private var preScreenOrientation = -1

/**
 * This is the aspect ratio and output size for the crop intent. When it is null, cropImage adds no
 * size extras.
 */
private var cropParam: CropParam? = null

//原图地址
private var imageUri: Uri? = null
//裁剪后图片地址
private var cropUri: Uri? = null
//capture文件
private var captureFile: File? = null

//对外提供
private var mDisplayName :String? = ""
/**
 * Only onPickImageResult fills these fields. getExtMap sends them to the callback as extras, and
 * restoreState sets them to null.
 */
private var mDisplayPath :String? = ""

/**
 * Clears earlier temp files first. It stores the crop parameters and launches only when a gallery
 * activity resolves the intent; otherwise nothing starts and no callback is made.
 */
fun pickImage(activity: Activity, doCrop: Boolean, rotate: Boolean, param: CropParam) {
    activity.runOnUiThread {
        mDoCrop = doCrop
        mRotate = rotate
        clearCropDir(activity)
        val pickIntent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        if (pickIntent.resolveActivity(activity.packageManager) != null) {
            cropParam = param
            activity.startActivityForResult(pickIntent, REQUEST_IMAGE_PICK)
            // The screen is locked to portrait only when cropping, because restoreState restores
            // the saved orientation only when mDoCrop is true.
            if (mDoCrop) {
                preScreenOrientation = activity.requestedOrientation
                activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        }
    }
}

/**
 * This path-only pick leaves the shared state and the crop folder untouched. Its result goes to
 * onGetImagePathResult.
 */
fun pickImage(activity: Activity){
    activity.runOnUiThread {
        val pickIntent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        activity.startActivityForResult(pickIntent, REQUEST_IMAGE_GET_PATH)
    }
}

/**
 * The camera is given a content or file URI for a fresh temp file through EXTRA_OUTPUT, so it
 * writes the full image there. If that file cannot be created, the error is logged and no activity
 * starts.
 */
fun captureImage(activity: Activity, doCrop: Boolean, rotate: Boolean, param: CropParam) {
    activity.runOnUiThread {
        mDoCrop = doCrop
        mRotate = rotate
        clearCropDir(activity)
        val captureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        if (captureIntent.resolveActivity(activity.packageManager) != null) {
            captureFile = try {
                createTempFileForCrop(activity)
            } catch (e: IOException) {
                e.printStackTrace()
                Log.d(TAG, "create file for capture image fail, message: ${e.message}")
                null
            }
            captureFile?.let {
                // imageUri is kept so that onCaptureImageResult can reopen the captured photo
                // later.
                imageUri = uriFromFile(activity, it)
                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
                cropParam = param
                activity.startActivityForResult(
                    captureIntent,
                    REQUEST_IMAGE_CAPTURE
                )
                if (mDoCrop) {
                    preScreenOrientation = activity.requestedOrientation
                    activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                }
            }
        }
    }
}

/**
 * From API 24 the URI comes from FileProvider under the authority "<packageName>.crop".
 * getUriForFile needs a provider registered under that authority. Older versions use a plain file
 * URI.
 */
private fun uriFromFile(activity: Activity, file: File): Uri = if (Build.VERSION.SDK_INT >= 24) {
    FileProvider.getUriForFile(activity, "${activity.packageName}.crop", file)
} else {
    Uri.fromFile(file)
}

/**
 * Uses an implicit crop action that a device may not handle. When no activity matches, the
 * exception goes to the callback and the shared state is reset.
 */
private fun cropImage(uri: Uri, activity: Activity, callback: PickerCallback) {
    activity.runOnUiThread {
        try {
            val intent = Intent("com.android.camera.action.CROP")
            intent.setDataAndType(uri, "image/*")
            intent.putExtra("crop", "true")
            cropParam?.let {
                intent.putExtra("aspectX", it.aspectX)
                intent.putExtra("aspectY", it.aspectY)
                intent.putExtra("outputX", it.outputX)
                intent.putExtra("outputY", it.outputY)
            }
            // With return-data false, the crop app writes its result to the EXTRA_OUTPUT file
            // instead of returning a bitmap inside the intent.
            intent.putExtra("return-data", false)
            cropUri = Uri.fromFile(createTempFileForCrop(activity))
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri)
            // These flags let the crop app read the source URI, which is a FileProvider content
            // URI on API 24 and later.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            activity.startActivityForResult(intent, REQUEST_IMAGE_CROP)
        } catch (e: ActivityNotFoundException) {
            Log.d(TAG, "start activity for crop image fail, message: ${e.message}")
            callback.onException(e)
            restoreState(activity)
        }
    }
}

/**
 * Request codes this code does not use are ignored, so the host can forward every activity result
 * here.
 */
fun handlePickerResult(requestCode: Int, resultCode: Int, data: Intent?, activity: Activity, callback: PickerCallback){
    when(requestCode){
        REQUEST_IMAGE_PICK -> onPickImageResult(resultCode, data, activity, callback)
        REQUEST_IMAGE_CROP -> onCropImageResult(resultCode, data, activity, callback)
        REQUEST_IMAGE_CAPTURE -> onCaptureImageResult(resultCode, activity, callback)
        REQUEST_IMAGE_GET_PATH -> onGetImagePathResult(resultCode, data, activity, callback)
    }
}

/**
 * Ignores resultCode and decides only by whether data has a URI. It reports the path that ImgUtils
 * resolves, or null, and sends any exception to onException. It does not call restoreState.
 */
fun onGetImagePathResult(resultCode: Int, data: Intent?, activity: Activity, callback: PickerCallback){
    try{
        val uri = data?.data
        Log.d(TAG,"onGetImagePathResult : uri = $uri")
        if(uri != null){
            val path = ImgUtils.getPath(activity,uri)
            Log.d(TAG,"onGetImagePathResult : path = $path")
            val imgName = path.substring(path.lastIndexOf("/") + 1)
            Log.d(TAG,"onGetImagePathResult : imgName = $imgName")
            doFinishCallback(path,callback)
        }else{
            doFinishCallback(null,callback)
        }
    }catch (e: Exception){
        callback.onException(e)
    }
}

private fun onCropImageResult(resultCode: Int, data: Intent?, activity: Activity, callback: PickerCallback) {
    // Some crop apps return only the chosen rectangle under this extra instead of writing the
    // output file.
    val cropRect = data?.extras?.getParcelable<Rect>("cropped-rect")
    Log.d(
        TAG,
        "onCropImageResult: resultCode: $resultCode, cropUri: $cropUri, cropRect: $cropRect"
    )
    // RESULT_OK with an output URI wins. Otherwise, a returned rectangle is applied here to the
    // source image. Otherwise the callback gets null.
    when {
        resultCode == Activity.RESULT_OK && cropUri != null -> {
            doFinishCallback(cropUri?.path, callback)
        }
        imageUri != null && cropRect != null -> {
            doFinishCallback(cropImage(imageUri!!, cropRect, activity), callback)
        }
        else -> {
            doFinishCallback(null, callback)
        }
    }
    // Runs after every branch and restores the orientation that was locked when the crop flow
    // started.
    restoreState(activity)
}

/**
 * Decodes the whole source image and copies out the rectangle. For example, Rect(10, 20, 110, 220)
 * gives a 100×200 bitmap starting at x=10, y=20. A rectangle outside the bitmap makes createBitmap
 * throw.
 */
private fun cropImage(
    uri: Uri,
    cropRect: Rect,
    activity: Activity
): String? {
    val contentResolver = activity.contentResolver
    val originBitmap = MediaStore.Images.Media.getBitmap(contentResolver, uri)
    val newFile = originBitmap?.let {
        val newBitmap = Bitmap.createBitmap(
            it,
            cropRect.left,
            cropRect.top,
            cropRect.width(),
            cropRect.height()
        )
        saveBitmap(newBitmap, activity)
    }
    return newFile?.path
}

/**
 * The orientation is restored only in crop flows, because only those flows saved and changed it.
 */
private fun restoreState(activity: Activity) {
    if (mDoCrop) {
        activity.requestedOrientation = preScreenOrientation
        preScreenOrientation = -1
    }
    cropUri = null
    imageUri = null
    cropParam = null
    mDoCrop = false
    captureFile = null
    mRotate = false
    mDisplayName = null
    mDisplayPath = null
}

private fun doFinishCallback(imageFilePath: String?, callback: PickerCallback) {
    callback.onPickFinish(imageFilePath, getExtMap())
}

/**
 * Returns null instead of an empty map when neither display field is set. LinkedHashMap keeps
 * displayName before displayPath.
 */
private fun getExtMap() : MutableMap<String, String>? {
    var extMap = LinkedHashMap<String, String>()
    mDisplayName?.let {
        extMap.put("displayName", it)
    }
    mDisplayPath?.let {
        extMap.put("displayPath", it)
    }
    Log.d(TAG, "extMap: $extMap")
    return if(extMap.isEmpty()) null else extMap
}

/**
 * On any failure the callback gets null. Otherwise the result is a JPEG copy of the chosen image
 * in the cache crop folder, rotated if mRotate is set. The original path is passed only as
 * displayPath and displayName.
 */
private fun onPickImageResult(resultCode: Int, data: Intent?, activity: Activity, callback: PickerCallback) {
    Log.d(TAG, "onPickImageResult: resultCode: $resultCode")
    Log.d(TAG, "onPickImageResult: data: ${data?.data}")
    if (resultCode != Activity.RESULT_OK || data == null || data.data == null) {
        doFinishCallback(null, callback)
        restoreState(activity)
        return
    }

    //显示名称
    val path = ImgUtils.getPath(activity,data.data!!)
    mDisplayPath = path
    // For a path such as "/sdcard/DCIM/a.jpg", this gives "a.jpg".
    mDisplayName = path.substring(path.lastIndexOf("/") + 1)
    // From API 19 the image is read through a file descriptor. Older versions look up a filesystem
    // path in the MediaStore DATA column.
    val imageFile = if (Build.VERSION.SDK_INT >= 24) {
        getImageFileFromData(data, activity)
    } else {
        try {
            if (Build.VERSION.SDK_INT >= 19) {
                getImageFileFromData(data, activity)
            } else {
                getImageFileFromDataPreKitkat(data, activity)
            }
        } catch (e: IOException) {
            callback.onException(e)
            restoreState(activity)
            return
        }
    }
    // imageUri points at the cached copy, which becomes the crop source.
    imageUri = if (Build.VERSION.SDK_INT >= 24) {
        imageFile?.let { FileProvider.getUriForFile(activity,
            "${activity.packageName}.crop", it
        ) }
    } else {
        imageFile?.let { Uri.fromFile(it) }
    }
    Log.d(
        TAG,
        "onPickImageResult, imageUri: $imageUri, displayName: ${mDisplayName}"
    )
    // When cropping, the flow continues in the crop activity, and restoreState waits for
    // onCropImageResult.
    if (mDoCrop) {
        if (imageUri != null) {
            cropImage(imageUri!!, activity, callback)
        } else {
            doFinishCallback(null, callback)
            restoreState(activity)
        }
    } else {
        if (imageFile != null) {
            doFinishCallback(imageFile.absolutePath, callback)
            restoreState(activity)
        } else {
            doFinishCallback(null, callback)
            restoreState(activity)
        }
    }
}

/**
 * A result other than RESULT_OK ends the flow with null and resets the state.
 */
private fun onCaptureImageResult(resultCode: Int, activity: Activity, callback: PickerCallback) {
    Log.d(
        TAG,
        "onCaptureImageResult: resultCode: $resultCode, imageUri: $imageUri, captureFile: $captureFile"
    )
    if (resultCode != Activity.RESULT_OK) {
        doFinishCallback(null, callback)
        restoreState(activity)
        return
    }

    // The EXIF rotation is read from the captured photo. If it is not zero, a rotated copy is
    // saved and imageUri is pointed at it, so the crop app gets an upright image.
    if (mDoCrop) {
        if (imageUri != null) {
            if(mRotate){
                val pictureStream = activity.contentResolver.openInputStream(imageUri!!)
                val degree = pictureStream?.use { inputStream ->
                    readPhotoRotation(inputStream)
                } ?: 0
                if(degree != 0){
                    val originBitmap = MediaStore.Images.Media.getBitmap(activity.contentResolver,imageUri)
                    originBitmap?.let {
                        val file = saveBitmap(createRotateBitmap(degree, it),activity)
                        file?.let {
                            imageUri = uriFromFile(activity,file)
                        }
                    }
                }
            }
            cropImage(imageUri!!, activity, callback)
        } else {
            doFinishCallback(null, callback)
            restoreState(activity)
        }
    } else {
        // Without cropping, the callback gets captureFile's path. When a rotation was applied,
        // captureFile is first replaced by the rotated copy.
        if (captureFile != null) {
            if(mRotate){
                val pictureStream = captureFile?.inputStream()
                val degree = pictureStream?.use { inputStream ->
                    readPhotoRotation(inputStream)
                } ?: 0
                if(degree != 0){
                    val originBitmap = MediaStore.Images.Media.getBitmap(activity.contentResolver,imageUri)
                    originBitmap?.let {
                        val file = saveBitmap(createRotateBitmap(degree, it),activity)
                        captureFile = file
                    }
                }
            }
            doFinishCallback(captureFile!!.absolutePath, callback)
            restoreState(activity)
        } else {
            doFinishCallback(null, callback)
            restoreState(activity)
        }
    }
}

/**
 * Looks up the image's filesystem path through the DATA column, decodes it, applies the EXIF
 * rotation when mRotate is set, and saves a JPEG copy.
 */
@Throws(IOException::class)
private fun getImageFileFromDataPreKitkat(data: Intent, activity: Activity): File? {
    val projection = arrayOf(MediaStore.Images.Media.DATA)
    val contentResolver = activity.contentResolver
    val cursor = contentResolver.query(data.data!!, projection, null, null, null)!!
    cursor.moveToFirst()
    val index = cursor.getColumnIndex(projection[0])
    val filePath = cursor.getString(index)
    cursor.close()
    var bitmap = BitmapFactory.decodeFile(filePath)
    if(mRotate){
        val pictureStream = FileInputStream(filePath)
        val degree = pictureStream.use { inputStream ->
            readPhotoRotation(inputStream)
        }
        if(degree != 0){
            bitmap = createRotateBitmap(degree, bitmap)
        }
    }
    return saveBitmap(bitmap, activity)
}

/**
 * Rotates by the given number of degrees. At 90 or 270 the width and height swap, so 4000×3000
 * becomes 3000×4000. Passing false turns off filtering.
 */
private fun createRotateBitmap(rotation: Int, bitmap: Bitmap): Bitmap {
    val matrix = Matrix()
    matrix.setRotate(rotation.toFloat())
    return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, false)
}

/**
 * Decodes the bitmap from the descriptor and reads the EXIF orientation through a stream on that
 * same descriptor. Closing the stream with use comes before the descriptor itself is closed.
 */
private fun getImageFileFromData(data: Intent, activity: Activity): File? {
    val contentResolver = activity.contentResolver
    val parcelFileDescriptor = contentResolver.openFileDescriptor(data.data!!, "r")!!
    val fileDescriptor = parcelFileDescriptor.fileDescriptor
    val inputStream = FileInputStream(fileDescriptor)
    var bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor)
    if(mRotate){
        val degree = inputStream.use { stream ->
            readPhotoRotation(stream)
        }
        if(degree != 0){
            bitmap = createRotateBitmap(degree, bitmap)
        }
    }
    parcelFileDescriptor.close()
    return saveBitmap(bitmap, activity)
}

/**
 * Writes the bitmap as a JPEG at quality 100 into a new temp file and returns that file. A null
 * bitmap returns null.
 */
@Throws(IOException::class)
private fun saveBitmap(bitmap: Bitmap?, activity: Activity): File? {
    return bitmap?.let {
        val file = createTempFileForCrop(activity)
        if (!file.exists()) {
            file.createNewFile()
        }
        val outputStream = FileOutputStream(file)
        outputStream.use { stream ->
            it.compress(Bitmap.CompressFormat.JPEG, 100, stream)
        }
        file
    } ?: run {
        Log.d(TAG, "bitmap to save is null, return null file")
        null
    }
}

/**
 * createTempFile adds a unique part between "crop" and ".jpg", so repeated calls never reuse a
 * file. A null externalCacheDir throws here.
 */
private fun createTempFileForCrop(activity: Activity): File {
    val directory =
        File("${activity.externalCacheDir!!.absolutePath}${File.separator}crop")
    if (!directory.exists()) {
        directory.mkdirs()
    }
    return File.createTempFile("crop", ".jpg", directory)
}

/**
 * Deletes every earlier temp file, so any path returned by an earlier pick or capture stops being
 * valid once a new one starts.
 */
private fun clearCropDir(activity: Activity) {
    File("${activity.externalCacheDir!!.absolutePath}${File.separator}crop").apply {
        if (this.exists()) {
            this.deleteRecursively()
        }
    }
}

/**
 * The keys must match the ones read in onImagePickerRestoreInstanceState.
 */
fun onImagePickerSaveInstanceState(outState: Bundle?) {
    outState?.let {
        it.putInt("ImagePickerPreScreenOrientation", preScreenOrientation)
        it.putBoolean("ImagePickerDoCrop", mDoCrop)
        it.putBoolean("ImagePickerDoFixRotation", mRotate)
        it.putParcelable("ImagePickerCropParam", cropParam)
        it.putParcelable("ImagePickerImageUri", imageUri)
        it.putParcelable("ImagePickerCropUri", cropUri)
    }
}

/**
 * Call this when the activity is recreated, before the pending result arrives, so the result
 * handler sees the launch state. Missing keys read as 0, false or null.
 */
fun onImagePickerRestoreInstanceState(savedInstanceState: Bundle?) {
    savedInstanceState?.let {
        preScreenOrientation = it.getInt("ImagePickerPreScreenOrientation")
        mDoCrop = it.getBoolean("ImagePickerDoCrop")
        cropParam = it.getParcelable("ImagePickerCropParam")
        imageUri = it.getParcelable("ImagePickerImageUri")
        cropUri = it.getParcelable("ImagePickerCropUri")
        mRotate = it.getBoolean("ImagePickerDoFixRotation")
    }
}

/**
 * 读取图片旋转角度
 *
 */
private fun readPhotoRotation(inputStream: InputStream): Int {
    // ORIENTATION_ROTATE_90, 180 and 270 map to their degrees. Every other value, a missing tag,
    // or any exception gives 0, meaning no rotation.
    var degree: Int
    try {
        val exifInterface = ExifInterface(inputStream)
        val exifOrientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
        when(exifOrientation){
            ExifInterface.ORIENTATION_ROTATE_90 -> degree = 90
            ExifInterface.ORIENTATION_ROTATE_180 -> degree = 180
            ExifInterface.ORIENTATION_ROTATE_270 -> degree = 270
            else -> degree = 0
        }
        return degree
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return 0
}
