/*
 * Uploads local files through UploadManager on the IO dispatcher inside viewModelScope and posts
 * the results to three LiveData streams: one uploaded path, a list of paths, or a list of
 * ImageBean copies. Each method sets loading to true before launching and back to false on both
 * success and failure. Single-file uploads toast errors and post nothing, while batch uploads
 * print the stack trace and post an empty list. Results are assigned with value only after
 * withContext returns to the coroutine's own dispatcher.
 */
package com.galrovio.rastar.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.net.error.ErrorUtils
import app.upload.UploadManager
import com.galrovio.rastar.data.model.ImageBean
import com.galrovio.rastar.data.type.UploadType
import com.galrovio.repository.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class UploadViewModel : BaseViewModel() {

    /**
     * Both upload and uploadZipFile post here, so an observer cannot tell which call produced a
     * given path.
     */
    private val mutableUploadedPath = MutableLiveData<String>()
    val uploadedPath: LiveData<String> = mutableUploadedPath

    private val mutableImageList = MutableLiveData<List<ImageBean>>()
    val imageList: LiveData<List<ImageBean>> = mutableImageList

    private val mutablePathList = MutableLiveData<List<String>>()
    val pathList: LiveData<List<String>> = mutablePathList


    fun uploadListOfString(filePaths: List<String>, type: UploadType) {
        setLoading(true)
        viewModelScope.launch {
            try {
                val resultPaths = withContext(Dispatchers.IO) {
                    val pathList = arrayListOf<String>()
                    // Uploads run one after another; an exception from any file skips the
                    // remaining files and publishes an empty list instead of the batch.
                    for (filePath in filePaths) {
                        val suqPath = UploadManager.uploadPublic(filePath, type)
                        // Empty results are dropped without failing the batch: for three files
                        // where the second returns an empty path, the list holds two entries and
                        // positions no longer match filePaths.
                        if (suqPath.isNotEmpty()) {
                            pathList.add(suqPath)
                        }
                    }
                    return@withContext pathList
                }
                setLoading(false)
                mutablePathList.value = resultPaths
            } catch (e: Exception) {
                e.printStackTrace()
                setLoading(false)
                // An empty list here looks the same as a batch where every upload returned an
                // empty path.
                mutablePathList.value = emptyList()
            }
        }
    }

    fun upload(filePath: String, type: UploadType) {
        setLoading(true)

        viewModelScope.launch {
            try {
                val resultPath = withContext(Dispatchers.IO) {
                    // The only difference from uploadZipFile is uploadPublic versus uploadPrivate.
                    return@withContext UploadManager.uploadPublic(filePath, type)
                }
                setLoading(false)
                mutableUploadedPath.value = resultPath
            } catch (e: Exception) {
                // No value is posted on failure, so observers keep whatever path was published
                // before.
                ErrorUtils.toast(e)
                setLoading(false)
            }
        }
    }

    fun uploadZipFile(filePath: String, type: UploadType) {
        setLoading(true)

        viewModelScope.launch {
            try {
                val resultPath = withContext(Dispatchers.IO) {
                    return@withContext UploadManager.uploadPrivate(filePath, type)
                }
                setLoading(false)
                mutableUploadedPath.value = resultPath
            } catch (e: Exception) {
                ErrorUtils.toast(e)
                setLoading(false)
            }
        }
    }

    fun uploadList(filePaths: List<ImageBean>, type: UploadType) {
        setLoading(true)

        viewModelScope.launch {
            try {
                val resultPaths = withContext(Dispatchers.IO) {
                    val pathList = arrayListOf<ImageBean>()
                    for (filePath in filePaths) {
                        val suqPath = UploadManager.uploadPublic(filePath.imgUrl, type)
                        if (suqPath.isNotEmpty()) {
                            // copy keeps the bean's other fields and swaps only imgUrl, leaving
                            // the input bean with its local path.
                            pathList.add(filePath.copy(imgUrl = suqPath))
                        }
                    }
                    return@withContext pathList
                }
                setLoading(false)
                mutableImageList.value = resultPaths
            } catch (e: Exception) {
                e.printStackTrace()
                setLoading(false)
                mutableImageList.value = emptyList()
            }
        }
    }
}
