/*
 * Lets the hosting activity own this fragment's list view: the host supplies the layout to
 * inflate, receives the view with id fragmentView once it is created, and is handed that view
 * again for release on teardown.
 */
package com.calmerix.nova.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.calmerix.nova.pre.R

class AdapterFragment : Fragment() {
    lateinit var callbacks: AdapterFragmentCallbacks

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must implement AdapterFragmentCallbacks, or this cast throws
        // ClassCastException.
        callbacks = context as AdapterFragmentCallbacks
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(callbacks.getAdapterFragmentLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        callbacks.receiveAbsListView(
            view.findViewById<View>(R.id.fragmentView)
        )
    }

    override fun onDestroyView() {
        // This runs before super.onDestroyView, while the view is still reachable.
        if (view != null) {
            val absListView = view!!.findViewById<View>(R.id.fragmentView)
            if (absListView != null) {
                callbacks.releaseAbsListView(absListView)
            }
        }

        super.onDestroyView()
    }
}
