/*
 * Hosts the language invalidation screen. It inflates the data-bound layout, builds the view model
 * through the factory and shows the model's language list in an InvalidateAdapter. Row taps and
 * screen actions both land on this activity, which forwards each one straight to the view model.
 * The view model then either updates the observed LiveData or closes the screen.
 */
package com.elnevia.sharingsettings.language.invalidate

import android.arch.lifecycle.Observer
import android.databinding.DataBindingUtil
import android.os.Bundle
import com.elnevia.sharingsettings.R
import com.elnevia.sharingsettings.databinding.ActivityLanguageInvalidateBinding
import com.elnevia.sharingsettings.interfaces.InvalidateItemCallbacks
import com.elnevia.sharingsettings.model.InvalidateUiModel
import com.elnevia.sharingsettings.util.ActivityStarterImpl
import com.fenrera.resources.base.BaseActivity

class LanguageInvalidatorActivity : BaseActivity(), InvalidateInteractor, InvalidateItemCallbacks {
    private lateinit var viewModel: LanguageInvalidatorViewModel
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val binding: ActivityLanguageInvalidateBinding =
            DataBindingUtil.setContentView(this, R.layout.activity_language_invalidate)
        // The layout's action bindings call back into this activity through InvalidateInteractor.
        binding.invalidateInteractor = this
        val factory = LanguageInvalidatorViewModelFactory(
            application,
            ActivityStarterImpl(this),
            InvalidateProviderImpl()
        )
        viewModel =
            factory.create(LanguageInvalidatorViewModel::class.java)

        // The activity serves as the adapter's row callback, so row taps reach onLanguageSelected.
        val adapter = InvalidateAdapter(this)
        binding.languageList.adapter = adapter
        viewModel.uiModelLiveData.observe(this, object : Observer<LanguageInvalidatorUiModel> {
            override fun onChanged(model: LanguageInvalidatorUiModel?) {
                // A null model is shown as an empty list, while binding.model is still set to that
                // null.
                val data = model?.languageList ?: emptyList()
                adapter.submitList(data)
                binding.model = model
                binding.executePendingBindings()
            }

        })
    }

    override fun onLanguageSelected(language: InvalidateUiModel) {
        viewModel.selectLanguage(language)
    }

    override fun invalidateWordLists() {
        viewModel.invalidateWordLists()
    }

    override fun invalidateVoiceData() {
        viewModel.invalidateVoiceData()
    }

    override fun removeVoice() {
        viewModel.removeVoice()
    }

    override fun selectW3wData() {
        viewModel.selectW3wData()
    }

    /**
     * super is not called. Back goes through dismiss(false), which closes the screen after the
     * view model's 500 ms delay rather than at once.
     */
    override fun onBackPressed() {
        viewModel.dismiss(false)
    }
}
