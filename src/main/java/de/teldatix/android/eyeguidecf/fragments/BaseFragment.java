package de.teldatix.android.eyeguidecf.fragments;

import android.support.v4.app.Fragment;

public abstract class BaseFragment extends Fragment {
}
