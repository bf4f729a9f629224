/*
 * Finds the object a fragment should call back into: the parent fragment if it implements the
 * given interface, otherwise the hosting activity, otherwise null.
 */
package cz.dorvezo.softphone.chime.interfaces

import androidx.fragment.app.Fragment

interface ClientFragment<T : Any> {
    fun getParentInterface(): T?

    fun getParentInterface(interfaceClass: Class<T>, fragment: Fragment): T? {
        fragment.parentFragment?.let {
            if (interfaceClass.isAssignableFrom(it::class.java)) {
                return interfaceClass.cast(it)
            }
        }

        fragment.activity?.let {
            if (interfaceClass.isAssignableFrom(it.javaClass)) {
                return interfaceClass.cast(it)
            }
        }
        return null
    }
}
