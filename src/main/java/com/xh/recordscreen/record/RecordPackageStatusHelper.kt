package com.xh.recordscreen.record

/**
 * Screen recordings being packed into a file after a class; leaving the classroom meanwhile
 * would spoil them.
 */
class RecordPackageStatusHelper {
    companion object {
        /** Whether a recording is being packed now: never here, where no screen is recorded (recordscreen is a stand-in). */
        fun isPackage(): Boolean = false
    }
}
