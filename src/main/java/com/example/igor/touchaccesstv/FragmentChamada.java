/*
 * Inflates the call layout without attaching it to the container, since the fragment manager
 * attaches it; the fragment keeps no state of its own.
 */
package com.example.igor.touchaccesstv;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The call screen: the desk and the call text.
 */
public class FragmentChamada extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_chamada, container, false);
    }

}
