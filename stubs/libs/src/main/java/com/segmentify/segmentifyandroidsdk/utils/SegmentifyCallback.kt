// Stand-in for the Segmentify Android SDK (not the real one).
package com.segmentify.segmentifyandroidsdk.utils

interface SegmentifyCallback<T> {
    fun onDataLoaded(data: T)
}
