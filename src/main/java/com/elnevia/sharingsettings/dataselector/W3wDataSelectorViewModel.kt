/*
 * Builds a numbered list of data-file options from a string-array resource and checks the row
 * whose index matches the ordinal of the persisted W3wDataFile. selectItem moves the check to the
 * tapped row and remembers that file. restartApp then saves the choice and asks the activity
 * starter to restart.
 */
package com.elnevia.sharingsettings.dataselector

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData
import android.os.Handler

import com.elnevia.sdkwrapper.W3wDataFile
import com.elnevia.sdkwrapper.W3wDataPersister
import com.elnevia.sharingsettings.R
import com.elnevia.sharingsettings.interfaces.ActivityStarterInterface

class W3wDataSelectorViewModel(
    private val app: Application,
    private val activityStarter: ActivityStarterInterface,
    private val w3wDataPersister: W3wDataPersister
) : AndroidViewModel(app) {
    /**
     * Stays null until selectItem matches a row, and restartApp does nothing while it is null.
     */
    private var selectedItem: W3wDataFile? = null
    val liveData =   MutableLiveData<List<W3wDataModel>>()

    init {
        liveData.value = createList()
    }

    private fun createList(): List<W3wDataModel> {
        val list = arrayListOf<W3wDataModel>()
        val datasets = app.resources.getStringArray(R.array.w3w_data_values)
        val persitedOption = W3wDataFile.valueForFileName(w3wDataPersister.getPersistedOption())
        // Is -1 when nothing is persisted or the name maps to no file, so no row starts checked.
        val persistedIndex = persitedOption?.ordinal ?: -1

        for (index in datasets.indices) {
            val isSelected = index == persistedIndex
            list.add(W3wDataModel(index, "${index + 1}. ${datasets[index]}", isSelected))
        }

        return list
    }

    fun selectItem(id: Int) {
        val value = liveData.value ?: emptyList()
        for (index in value.indices) {
            value[index].isChecked = index == id
            // Treats the row index as the enum ordinal, the same pairing createList uses.
            if(index == id) selectedItem = W3wDataFile.values()[id]
        }
        liveData.postValue(value)
    }

    fun restartApp() {
        selectedItem?.let {
            w3wDataPersister.setPersistedOption(it.fileName)
            Handler().postDelayed({
                activityStarter.restartApp()
            }, 500)
        }
    }
}
