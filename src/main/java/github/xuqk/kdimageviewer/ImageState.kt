// Replaces a missing part of the KDImageViewer library (github.xuqk, JitPack only): the load state
// a viewer reports through onStateChange.
package github.xuqk.kdimageviewer

enum class ImageState {
    LOADING,
    SUCCEED,
    FAILED,
}
