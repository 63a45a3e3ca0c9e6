package com.dortarix.rtk.mock;

import android.os.Bundle;

import com.dortarix.rtk.R;
import com.takisoft.preferencex.PreferenceFragmentCompat;

/**
 * Lists the extras that go with each mock location: the title names the value, the summary the
 * key of the Location extras bundle.
 */
public class MockLocationDataFragment extends PreferenceFragmentCompat {

    @Override
    public void onCreatePreferencesFix(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.mock_preference, rootKey);
    }
}
