/*
 * Builds a file-picker intent for PDFs and images, and turns a picked Uri into a local filesystem
 * path. handleImage is the public entry: it passes a non-null Uri to handleImageOnKitKat. That
 * method maps document Uris from the external storage, media and downloads providers either to a
 * direct path or to a content Uri. Content Uris are resolved by getPath, which reads the _data
 * column of the first matching ContentResolver row.
 */
package com.xh.makecenter.helper

import android.annotation.SuppressLint
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore

object AttachmentUriUtil {
    fun getChoiceFileIntent(): Intent {
        val mimeTypes = arrayOf("application/pdf", "image/*")
        val filePickerIntent = Intent(Intent.ACTION_GET_CONTENT)
        filePickerIntent.addCategory(Intent.CATEGORY_OPENABLE)
        // The type stays wide open, so EXTRA_MIME_TYPES narrows the choice to PDF and any image
        // type in pickers that honour it.
        filePickerIntent.type = "*/*"
        filePickerIntent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
        return filePickerIntent
    }

    //将文档Uri解析为本地文件路径
    @SuppressLint("SdCardPath")
    private fun handleImageOnKitKat(context: Context, uri: Uri): String? {
        // Starts empty, so an unrecognised authority or a non-primary volume returns "" rather
        // than null.
        var imagePath: String? = ""
        if (DocumentsContract.isDocumentUri(context, uri)) {
            val docId = DocumentsContract.getDocumentId(uri)
            if (uri.authority == "com.android.externalstorage.documents") {
                // "primary:DCIM/a.jpg" splits into [primary, DCIM/a.jpg] and maps to <external
                // storage>/DCIM/a.jpg.
                val id = docId.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                if (id[0].equals("primary", ignoreCase = true)) {
                    imagePath = Environment.getExternalStorageDirectory()
                        .toString() + "/" + id[1]
                }
            } else if (uri.authority == "com.android.providers.media.documents") {
                var id = docId.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                // "image:42" gives the selection _id=42 against the images table; an id without a
                // colon throws here.
                val selection = "_id=" + id[1]
                var contentUri: Uri? = null
                if (id[0].equals("image", ignoreCase = true)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                } else if (id[0].equals("audio", ignoreCase = true)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                } else if (id[0].equals("video", ignoreCase = true)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                }
                // A media type other than image, audio or video leaves contentUri null, and
                // getPath then throws on its non-null assertion.
                imagePath = getPath(context, contentUri, selection)
            } else if (uri.authority == "com.android.providers.downloads.documents") {
                val uriNew =
                    ContentUris.withAppendedId(
                        Uri.parse("content://downloads/public_downloads"),
                        java.lang.Long.valueOf(docId)
                    )
                imagePath = getPath(context, uriNew, null)
            } else if (uri.authority == "content") {
                imagePath = getPath(context, uri, null)
            }
        } else {
            // A non-document content Uri is queried directly; any other Uri, such as a file Uri,
            // yields its path component.
            imagePath = if (uri.scheme == "content") getPath(context, uri, null) else uri.path
        }
        return imagePath
    }

    private fun handleImageBeforeKitKat(context: Context, uri: Uri): String? {
        return getPath(context, uri, null)
    }

    private fun getPath(context: Context, uri: Uri?, selection: String?): String? {
        var path: String? = null
        val cursor = context.contentResolver.query(
            uri!!,
            null, selection, null, null
        )
        if (cursor != null) {
            // Only the first row is read; with no row the result stays null.
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA))
            }
            cursor.close()
        }
        return path
    }

    fun handleImage(context: Context, uri: Uri?): String? {
        var imgPath: String? = null
        if (uri != null) {
            imgPath = handleImageOnKitKat(context, uri)
        }
        return imgPath
    }
}
