/*
 * Holds the folder id carried in a class folder response.
 */
package com.xh.smartclasstch.homepage.bean

data class GetClassFolderIdBean(
    var folderId: String? = null
)
