/*
 * Extracts file names and lower-case suffixes from paths or URLs, and builds the local make_center
 * path for an online URL. Each helper returns an empty string for null input, or when the slash
 * and dot positions leave nothing to take.
 */
package com.xh.makecenter.helper

import com.xh.business_module.fileconfig.FilePathUtil
import java.io.File
import java.util.Locale

object MakeFileUtil {
    const val WEBP = "webp"
    const val JPG = "jpg"
    const val JPEG = "jpeg"
    const val PNG = "png"
    const val PDF = "pdf"

    fun subFileName(localFilePath:String?):String{
        var startIndex = 0
        var endIndex = 0
        return localFilePath?.apply {
            startIndex = localFilePath.lastIndexOf("/") + 1
            endIndex = localFilePath.lastIndexOf(".")
            // For "/a/b/c.pdf" start is 5 and end is 6, giving "c". A name without a dot, or a dot
            // only in a directory, gives end below start and so "".
            if (startIndex < endIndex){
                return localFilePath.substring(startIndex, endIndex).replace("?","").replace("!","")
            }else{
                return ""
            }
        }?: kotlin.run { return "" }
    }

    fun subFileNameWithSuffix(localFilePath:String?):String{
        var startIndex = 0
        return localFilePath?.apply {
            startIndex = localFilePath.lastIndexOf("/") + 1
            // A path ending in a slash leaves nothing after it and returns "". Question and
            // exclamation marks are removed from the name.
            return if (startIndex < localFilePath.length){
                localFilePath.substring(startIndex, localFilePath.length).replace("?","").replace("!","")
            }else{
                ""
            }
        }?: kotlin.run { return "" }
    }

    fun getFileTypeBySuffix(filePath: String?):String{
        var startIndex = 0
        return filePath?.apply {
            startIndex = filePath.lastIndexOf(".") + 1
            // A path without a dot gives start 0, so the whole path comes back in lower case;
            // "x/Photo.JPG" gives "jpg".
            if (startIndex < filePath.length) {
                return filePath.substring(startIndex, filePath.length).toLowerCase(Locale.ROOT)
            } else {
                return ""
            }
        } ?: kotlin.run { return "" }
    }

    /**
     * The local name is the URL's last segment, so two URLs ending in the same name map to the
     * same local file.
     */
    fun getMakeFileRoot(onlineUrl:String) = FilePathUtil.getXueHaiFileBasePath() + File.separator + "make_center" + File.separator + subFileNameWithSuffix(onlineUrl)
}
