/*
 * Shows a confirmation dialog before messages, one attachment or a whole stream is deleted. A
 * caller passes a DeleteOperation to show, which stores it in the fragment arguments.
 * onCreateDialog reads it back, picks the title and description by its concrete type, and shows
 * the "delete for all" checkbox only when the operation allows it. On confirmation, the same
 * operation object and the checkbox state go to the DialogInterface returned by
 * getParentInterface. Each operation class writes and reads its parcel fields in the same order.
 */
package cz.dorvezo.softphone.message

import android.app.Dialog
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.gui.softphone.databinding.MessagesDeleteDialogBinding
import cz.dorvezo.softphone.chime.interfaces.ClientFragment

class MessagesDeleteDialog : DialogFragment(), ClientFragment<MessagesDeleteDialog.DialogInterface> {
    companion object {
        const val TAG = "MessagesDeleteDialog"
        /**
         * Bundle key under which show stores the operation and onCreateDialog reads it.
         */
        const val DELETE_OPERATION = "delete_operation"

        /** Shows the dialog that confirms the operation. */
        @JvmStatic
        fun show(manager: FragmentManager, operation: DeleteOperation) {
            val dialog = MessagesDeleteDialog()
            // Keeping the operation in arguments rather than a field lets it come back through its
            // CREATOR when the fragment is recreated from saved state.
            dialog.arguments = Bundle().apply { putParcelable(DELETE_OPERATION, operation) }
            dialog.show(manager, TAG)
        }
    }

    /**
     * Common type for the three deletions this dialog can confirm; deleteForAllEnabled decides
     * whether the user is offered the "for all" choice.
     */
    interface DeleteOperation: Parcelable {
        val deleteForAllEnabled: Boolean
    }

    class DeleteMessages(val messageIds: Set<Long>, override val deleteForAllEnabled: Boolean = false):
        DeleteOperation {
        companion object CREATOR : Parcelable.Creator<DeleteMessages> {
            override fun createFromParcel(parcel: Parcel): DeleteMessages {
                // Reads the count written first and then that many longs, so the ids {5, 9} arrive
                // as 2, 5, 9; this must stay in step with writeToParcel.
                val messageIds = parcel.let { p -> mutableSetOf<Long>().apply { repeat(p.readInt()) { add(p.readLong()) } } }
                // The flag travels as an int; any nonzero value reads as true.
                val deleteForAllEnabled = parcel.readInt() != 0
                return DeleteMessages(messageIds, deleteForAllEnabled)
            }

            override fun newArray(size: Int): Array<DeleteMessages?> {
                return arrayOfNulls(size)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // The size goes first so createFromParcel knows how many longs to read back.
            parcel.writeInt(messageIds.size)
            messageIds.forEach {
                parcel.writeLong(it)
            }
            parcel.writeInt(if (deleteForAllEnabled) 1 else 0)
        }
    }

    class DeleteAttachment(
        val messageId: Long, val attachmentId: Long,
        override val deleteForAllEnabled: Boolean = false): DeleteOperation {
        companion object CREATOR : Parcelable.Creator<DeleteAttachment> {
            override fun createFromParcel(parcel: Parcel): DeleteAttachment {
                // Kotlin evaluates arguments left to right, so the reads happen in the order
                // writeToParcel wrote messageId, attachmentId and the flag.
                return DeleteAttachment(parcel.readLong(), parcel.readLong(), parcel.readInt() != 0)
            }

            override fun newArray(size: Int): Array<DeleteAttachment?> {
                return arrayOfNulls(size)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeLong(messageId)
            parcel.writeLong(attachmentId)
            parcel.writeInt(if (deleteForAllEnabled) 1 else 0)
        }
    }

    class DeleteStream(val streamKey: String, override val deleteForAllEnabled: Boolean = false): DeleteOperation {
        companion object CREATOR : Parcelable.Creator<DeleteStream> {
            override fun createFromParcel(parcel: Parcel): DeleteStream {
                // streamKey is non-null when written, so the read value is asserted non-null.
                return DeleteStream(parcel.readString()!!, parcel.readInt() != 0)
            }

            override fun newArray(size: Int): Array<DeleteStream?> {
                return arrayOfNulls(size)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(streamKey)
            parcel.writeInt(if (deleteForAllEnabled) 1 else 0)
        }
    }

    /**
     * Throws if no parent implementing DialogInterface is found; since it is only called from the
     * delete button, that failure shows up at click time, not when the dialog opens.
     */
    override fun getParentInterface(): DialogInterface = getParentInterface(DialogInterface::class.java, this)
        ?: throw IllegalStateException("$TAG needs a parent implementing DialogInterface")

    interface DialogInterface {
        fun onMessagesDeleteConfirmed(operation: DeleteOperation, deleteForAll: Boolean)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Fails with a NullPointerException if the dialog was created without going through show,
        // which supplies this argument.
        val operation = arguments?.getParcelable<DeleteOperation>(DELETE_OPERATION)!!

        val binding = MessagesDeleteDialogBinding.inflate(LayoutInflater.from(requireContext()))
        // An operation of any other type leaves the title and description as the layout defines
        // them.
        if (operation is DeleteMessages) {
            binding.messagesDeleteTitle.text = getString(R.string.delete_messages_dialog_title)
            binding.messagesDeleteDescription.text = getString(R.string.delete_messages_dialog_description)
        } else if (operation is DeleteAttachment) {
            binding.messagesDeleteTitle.text = getString(R.string.delete_attachment_dialog_title)
            binding.messagesDeleteDescription.text = getString(R.string.delete_attachment_dialog_description)
        } else if (operation is DeleteStream) {
            binding.messagesDeleteTitle.text = getString(R.string.delete_messages_stream_dialog_title)
            binding.messagesDeleteDescription.text = getString(R.string.delete_messages_stream_dialog_description)
        }
        // When hidden, the user cannot change the checkbox, so confirming passes whatever state it
        // already holds.
        binding.messagesDeleteConfirmationCheckbox.visibility =
            if (operation.deleteForAllEnabled) View.VISIBLE else View.GONE

        val builder = AlertDialog.Builder(requireContext())
        builder.setView(binding.root)
            .setNeutralButton(R.string.cancel) { dialog, id ->
                dialog.dismiss()
            }
            .setPositiveButton(R.string.delete) { dialog, id ->
                getParentInterface().onMessagesDeleteConfirmed(operation, binding.messagesDeleteConfirmationCheckbox.isChecked)
                dialog.dismiss()
            }
        return builder.create()
    }
}
