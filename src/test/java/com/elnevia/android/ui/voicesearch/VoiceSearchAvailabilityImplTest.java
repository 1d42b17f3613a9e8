package com.elnevia.android.ui.voicesearch;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.elnevia.android.utils.DefaultsProviderImpl;
import com.elnevia.sdkwrapper.model.W3wSDKDialect;
import com.elnevia.sdkwrapper.model.W3wSDKModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Voice search (and so the microphone button and shortcut) only for a dialect with voice whose voice data is on disk. */
@RunWith(RobolectricTestRunner.class)
public class VoiceSearchAvailabilityImplTest {

    @Test
    public void availableOnlyWithVoiceDataOfTheSelectedDialect() {
        Context context = RuntimeEnvironment.getApplication();
        W3wSDKModel.INSTANCE.init(context, new DefaultsProviderImpl(context));
        VoiceSearchAvailability availability = new VoiceSearchAvailabilityImpl();

        W3wSDKModel.INSTANCE.setCurrentDialect(null);
        assertFalse(availability.isVoiceSearchAvailable());

        W3wSDKModel.INSTANCE.setCurrentDialect(W3wSDKModel.INSTANCE.getCoreDialect("zh"));
        assertTrue(availability.isVoiceSearchAvailable());

        // Voice data present, but the dialect has no voice; a dialect with voice whose data is not there.
        W3wSDKModel.INSTANCE.setCurrentDialect(new W3wSDKDialect("zh", "zh", "cmn", false, false));
        assertFalse(availability.isVoiceSearchAvailable());
        W3wSDKModel.INSTANCE.setCurrentDialect(new W3wSDKDialect("fr", "fr", "fra", true, false));
        assertFalse(availability.isVoiceSearchAvailable());
    }
}
