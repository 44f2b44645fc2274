/*
 * Loads media folders off the main thread and publishes them to observers through LiveData.
 * loadData chooses a loader from SelectionManager's image and video flags, runs it on the IO
 * dispatcher, then stores the result. A failed load publishes an empty list instead.
 */
package com.lcw.library.imagepicker.viewModel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.lcw.library.imagepicker.data.MediaFolder
import com.lcw.library.imagepicker.loader.ImageFolderLoader
import com.lcw.library.imagepicker.loader.MediaFolderLoader
import com.lcw.library.imagepicker.loader.VideoFolderLoader
import com.lcw.library.imagepicker.manager.SelectionManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MediaViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Only this class writes it; getFolders exposes it read-only.
     */
    private val folders = MutableLiveData<List<MediaFolder>>()

    fun getFolders(): LiveData<List<MediaFolder>> = folders

    /**
     * Each call launches a separate coroutine, so overlapping calls each set the value, and the
     * last to finish wins.
     */
    fun loadData() {
        viewModelScope.launch {
            val app = getApplication<Application>()
            // Pick the loader from the enabled media types; falls back to loading all media
            val callable = if (SelectionManager.getInstance().isShowImage() && SelectionManager.getInstance()
                    .isShowVideo()
            ) {
                MediaFolderLoader(app)
            } else if (!SelectionManager.getInstance()
                    .isShowImage() && SelectionManager.getInstance().isShowVideo()
            ) {
                VideoFolderLoader(app)
            } else if (SelectionManager.getInstance().isShowImage() && !SelectionManager.getInstance()
                    .isShowVideo()
            ) {
                ImageFolderLoader(app)
            } else {
                // Both flags off behaves like both on, so all media are loaded.
                MediaFolderLoader(app)
            }

            try {
                val data = withContext(Dispatchers.IO) {
                    // Runs the loader's blocking work on an IO thread.
                    callable.call()
                }
                // withContext resumes on viewModelScope's main dispatcher, so assigning value
                // directly is allowed here.
                folders.value = data
            } catch (e: Exception) {
                e.printStackTrace()
                // Observers still receive a value when loading throws.
                folders.value = ArrayList()
            }
        }
    }
}
