package com.xh.recordscreen.record

/**
 * Screen recordings being packed into a file after a class; leaving the classroom meanwhile
 * would spoil them.
 */
class RecordPackageStatusHelper {
    companion object {
        private val packing = mutableSetOf<String>()

        /** Whether a recording is being packed now. */
        fun isPackage(): Boolean = synchronized(packing) { packing.isNotEmpty() }

        fun addPackageRecord(recordId: String) {
            synchronized(packing) { packing.add(recordId) }
        }

        fun removePackageRecord(recordId: String) {
            synchronized(packing) { packing.remove(recordId) }
        }
    }
}
