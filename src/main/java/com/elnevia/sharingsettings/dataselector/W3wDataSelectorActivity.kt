package com.elnevia.sharingsettings.dataselector

import android.arch.lifecycle.Observer
import android.databinding.DataBindingUtil
import android.os.Bundle
import com.elnevia.sdkwrapper.W3wDataPersister
import com.elnevia.sharingsettings.R
import com.elnevia.sharingsettings.databinding.ActivityDataSelectorBinding
import com.elnevia.sharingsettings.util.ActivityStarterImpl
import com.fenrera.resources.base.BaseActivity

/**
 * Serves as both the row listener and the layout callback, and forwards both to the view model.
 */
class W3wDataSelectorActivity : BaseActivity(), W3wDataSelectedListener, W3wDataSelectorCallbacks {

  /**
   * Built by calling the factory directly, so each onCreate makes a new instance that does not
   * survive recreation.
   */
  private lateinit var viewModel: W3wDataSelectorViewModel

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // Set up data binding
    val b:ActivityDataSelectorBinding = DataBindingUtil.setContentView(this, R.layout.activity_data_selector)

    // Set up adapter
    val adapter = W3wDataAdapter(this)

    // Set callback
    b.callback = this

    // Set up recycler
    b.w3wDataList.run{
      this.adapter = adapter
    }

    // Instantiate the view model factory with dependencies
    val w3wDataSelectorViewModelFactory = W3wDataSelectorViewModelFactory(
      application, ActivityStarterImpl(this), W3wDataPersister(this))
    
    // Get the view model
    viewModel = w3wDataSelectorViewModelFactory.create(W3wDataSelectorViewModel::class.java)

    // Set up observers - view data when it updates
    viewModel.liveData.observe(this, Observer<List<W3wDataModel>> { 
      // A null update clears the list instead of leaving stale rows.
      adapter.refreshItems(it ?: listOf())
    })

  }

  override fun onW3wDataSelected(index: Int) {
   viewModel.selectItem(index)
  }

  override fun restartApp() {
    viewModel.restartApp()
  }
}
