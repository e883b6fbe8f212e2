/*
 * Shows a dialog whose text is the string resource held in messageResId. When that is null, it
 * falls back to default_message.
 */
package com.prirofen.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.lq.scan.library.R

class MessageDialogFragment : DialogFragment() {
    /**
     * Must be set before the view is created, since it is read only in onViewCreated. It is not
     * stored in the arguments, so after the system recreates the fragment it is null again.
     */
    var messageResId: Int? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState:
    Bundle?): View? { return inflater.inflate(R.layout.fragment_message_dialog, container, false) }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val messageView = requireView().findViewById<TextView>(R.id.tvMessage)
        messageView.text = getString(messageResId ?: R.string.default_message)
    }
    override fun onDestroyView() { super.onDestroyView() }
}
