package com.torrora.android.sdk.base;

import androidx.fragment.app.Fragment;

/**
 * A page of the SDK's screens. The host asks the current page before doing its own back.
 */
public class BaseFragment extends Fragment {

    /**
     * Returns true when the page has handled back itself.
     */
    public boolean onBackPressed() {
        // The default of false lets the host run its own back: pop the back stack, or finish.
        return false;
    }
}
