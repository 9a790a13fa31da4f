/*
 * Singleton holding an insert entry point keyed by local and online paths.
 */
package com.xh.makecenter.helper

object MakeFileEntryDbHelper {
    fun insertFile(localPath: String, onlinePath: String) {

    }
}
