package com.brinono.iguanapro.fragment;

import androidx.fragment.app.Fragment;

/**
 * The framework recreates fragments through a public no-argument constructor, for example after a
 * configuration change.
 */
public class BaseFragment extends Fragment {

    public BaseFragment() {
        // Required empty public constructor
    }

}
