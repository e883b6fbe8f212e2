/*
 * Deletes images chosen on the photo detail screen: either the whole entry or only the chosen
 * paths, depending on whether every item is chosen and on the activity's mode. Nested levels are
 * stored as JSON strings. The top-level bean's mimeType holds the serialized childDatas list, each
 * child's mimeType holds its serialized childTwoDatas list, and each level's title holds a JSON
 * list of image paths. After changing one level, the code serializes outward up to photoBean,
 * hands it to the view model, then observes the view model's message and reacts once the matching
 * tag arrives.
 */
package com.prirofen.home.convert

import app.common.util.MmkvStore
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * 删除图片操作
 */
class DeleteImagesAction(private val activity: PhotoDetailActivity) : () -> Unit {
    /**
     * Nothing happens unless a photo is loaded; chosenCount equal to photoItems.size means every
     * item is selected, which takes the whole-entry branch instead of per-path filtering.
     */
    override fun invoke() {
        if (activity.photo != null) {
            if (activity.chosenCount == activity.photoItems.size) {
                if (activity.mode == 0) {
                    val parentId = activity.photoBean.parentId
                    // In mode 0 the bean is deleted outright only when its parentId equals the
                    // photo's createTime; otherwise control falls into the mode switch below,
                    // which has no case for 0, so nothing is sent.
                    if (parentId != null && parentId == activity.photo!!.createTime) {
                        activity.mViewModel.deleteFile(activity.photoBean, "delete_all")
                        // Each result callback acts only on the same tag that was passed to
                        // deleteFile or updateFile, so messages carrying other tags are ignored.
                        activity.mViewModel.message.observe(activity) { onDeleteAllResult(activity, it) }
                        return
                    }
                }
                when (activity.mode) {
                    1 -> {
                        // The size check keeps removeAt within bounds; with childIndex 2 and a
                        // list of size 2, nothing is removed or saved.
                        if (activity.childDatas.size > activity.childIndex) {
                            activity.childDatas.removeAt(activity.childIndex)
                            val gSon = Gson()
                            // Writing the shortened child list back into photoBean.mimeType is
                            // what saves the removal, since updateFile receives only photoBean.
                            activity.photoBean.mimeType = gSon.toJson(activity.childDatas)
                            activity.mViewModel.updateFile(activity.photoBean, "delete_iamge")
                            activity.mViewModel.message.observe(activity) { onDeleteImageResult(activity, it) }
                        }
                    }

                    2 -> {
                        if (activity.childTwoDatas.size > activity.childTwoIndex) {
                            val gSon = Gson()
                            activity.childTwoDatas.removeAt(activity.childTwoIndex)
                            // A second-level removal has to be carried up two levels: first into
                            // the selected child's mimeType, then the whole child list into
                            // photoBean.
                            activity.childDatas[activity.childIndex].mimeType =
                                gSon.toJson(activity.childTwoDatas)
                            activity.photoBean.mimeType = gSon.toJson(activity.childDatas)
                            activity.mViewModel.updateFile(activity.photoBean, "delete_iamge")
                            activity.mViewModel.message.observe(activity) { onDeleteImageFinish(activity, it) }
                        }
                    }
                }
            } else {
                when (activity.mode) {
                    0 -> {
                        // A null or empty title skips parsing, but updateFile further down still
                        // runs with the unchanged bean.
                        if (activity.photoBean.title != null && activity.photoBean.title?.length != 0) {
                            val type = ImagePathListTypeToken().type
                            val gSon = Gson()
                            val listData = gSon.fromJson<MutableList<String>>(activity.photoBean.title, type)
                            // Paths are walked from the last index down, so removing path i does
                            // not shift the indices still to visit; photoItems is read with the
                            // same index as paths. For paths [a, b, c] with b chosen, i=1 removes
                            // b, and i=0 still points at a.
                            for (i in activity.photo!!.paths!!.indices.reversed()) {
                                if (activity.photoItems[i].isChoose) {
                                    for (j in listData.indices.reversed()) {
                                        if (activity.photoItems[i].path!! == listData[j]) {
                                            listData.removeAt(j)
                                            activity.photo!!.paths!!.removeAt(i)
                                        }
                                    }
                                }
                            }
                            // The filtered path list is stored back in the bean's title as JSON.
                            activity.photoBean.title = gSon.toJson(listData)
                        }
                    }

                    // This is the same filtering as mode 0, applied to the selected child's title
                    // list; the child list is then serialized into photoBean.mimeType.
                    1 -> if (activity.childDatas.size > activity.childIndex) {
                        if (activity.childDatas[activity.childIndex].title != null
                            && activity.childDatas[activity.childIndex].title?.length != 0
                        ) {
                            val type = ChildListTypeToken().type
                            val gSon = Gson()
                            val listData = gSon.fromJson<MutableList<String>>(
                                activity.childDatas[activity.childIndex].title,
                                type
                            )
                            for (i in activity.photo!!.paths!!.indices.reversed()) {
                                if (activity.photoItems[i].isChoose) {
                                    for (j in listData.indices.reversed()) {
                                        if (activity.photoItems[i].path!! == listData[j]) {
                                            listData.removeAt(j)
                                            activity.photo!!.paths!!.removeAt(i)
                                        }
                                    }
                                }
                            }
                            activity.childDatas[activity.childIndex].title = gSon.toJson(listData)
                            activity.photoBean.mimeType = gSon.toJson(activity.childDatas)
                        }
                    }

                    // This is the same filtering at the second level; the result goes into the
                    // grandchild's title, then into the child's mimeType, and finally into
                    // photoBean.mimeType.
                    2 -> if (activity.childTwoDatas.size > activity.childTwoIndex) {
                        if (activity.childTwoDatas[activity.childTwoIndex].title != null
                            && activity.childTwoDatas[activity.childTwoIndex].title?.length != 0
                        ) {
                            val type = ChildTwoListTypeToken().type
                            val gSon = Gson()
                            val listData = gSon.fromJson<MutableList<String>>(
                                activity.childTwoDatas[activity.childTwoIndex].title,
                                type
                            )
                            for (i in activity.photo!!.paths!!.indices.reversed()) {
                                if (activity.photoItems[i].isChoose) {
                                    for (j in listData.indices.reversed()) {
                                        if (activity.photoItems[i].path!! == listData[j]) {
                                            listData.removeAt(j)
                                            activity.photo!!.paths!!.removeAt(i)
                                        }
                                    }
                                }
                            }
                            activity.childTwoDatas[activity.childTwoIndex].title = gSon.toJson(listData)
                            activity.childDatas[activity.childIndex].mimeType =
                                gSon.toJson(activity.childTwoDatas)
                            activity.photoBean.mimeType = gSon.toJson(activity.childDatas)
                        }
                    }
                }
                // This runs for every mode in the partial branch, including modes not matched
                // above, so the bean is saved whether or not anything changed.
                activity.mViewModel.updateFile(activity.photoBean, "delete_iamge")
                activity.mViewModel.message.observe(activity) { onDeleteImageRefresh(activity, it) }
            }
        }
    }

    private fun onDeleteAllResult(activity: PhotoDetailActivity, result: String) {
        if ("delete_all" == result) {
            // The isrefresh flag is stored as true before the screen is closed.
            MmkvStore.put("isrefresh", true)
            activity.finish()
        }
    }

    private fun onDeleteImageResult(activity: PhotoDetailActivity, result: String) {
        if ("delete_iamge" == result) {
            MmkvStore.put("isrefresh", true)
            activity.finish()
        }
    }

    private fun onDeleteImageFinish(activity: PhotoDetailActivity, result: String) {
        if ("delete_iamge" == result) {
            MmkvStore.put("isrefresh", true)
            activity.finish()
        }
    }

    /**
     * Unlike the other callbacks, this one keeps the screen open: it returns to the normal view
     * and tells the adapter that its data changed.
     */
    private fun onDeleteImageRefresh(activity: PhotoDetailActivity, result: String) {
        if ("delete_iamge" == result) {
            MmkvStore.put("isrefresh", true)
            activity.showNormalView()
            activity.photoAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Gson needs TypeToken subclasses to keep the List<String> element type at runtime; all three
     * declare the same type.
     */
    class ImagePathListTypeToken : TypeToken<List<String>>()
    class ChildListTypeToken : TypeToken<List<String>>()
    class ChildTwoListTypeToken : TypeToken<List<String>>()
}
