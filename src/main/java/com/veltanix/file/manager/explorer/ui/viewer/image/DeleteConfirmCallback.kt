/*
 * Handles the delete confirmation result. A declined dialog changes nothing, and deleting the only
 * remaining image closes the viewer. Otherwise the thumbnail list scrolls to a neighbour, then the
 * deleted entry is removed from imageList and both adapters are notified at the old index.
 */
package com.veltanix.file.manager.explorer.ui.viewer.image

class DeleteConfirmCallback(
    private val activity: ImageViewerActivity
) : (Boolean) -> Unit {
    override fun invoke(confirmed: Boolean) {
        if (!confirmed) return
        val viewModel = activity.viewModel
        if (viewModel.imageList.size <= 1) {
            activity.finish()
        } else {
            val currentIndex = activity.binding.bigGallery.currentItem
            // The neighbour is the previous image when the last one is deleted, and the next one
            // otherwise. With 5 images, deleting index 4 targets 3 and deleting index 1 targets 2.
            val targetIndex = if (currentIndex == viewModel.imageList.size - 1) {
                currentIndex - 1
            } else {
                currentIndex + 1
            }
            try {
                // Move to a neighbouring image first, then drop the deleted one from both lists.
                activity.binding.rvList.smoothScrollToPosition(targetIndex)
                activity.binding.rvList.post {
                    try {
                        activity.selectedPosition
                        activity.viewModel.imageList.removeAt(currentIndex)
                        activity.binding.rvList.adapter?.notifyItemRemoved(currentIndex)
                        activity.binding.bigGallery.adapter?.notifyItemRemoved(currentIndex)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
