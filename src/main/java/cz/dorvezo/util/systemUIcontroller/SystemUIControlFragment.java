/*
 * Gives a lifecycle owner default access to its host activity's SystemUIController. It casts the
 * activity to SystemUIControlDelegate, so any other host throws ClassCastException.
 */
package cz.dorvezo.util.systemUIcontroller;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;

public interface SystemUIControlFragment extends LifecycleOwner {
    FragmentActivity requireActivity();

    /**
     * Requires activity to implement SystemUIControlDelegate
     */
    default SystemUIController getSystemUIController() {
        return ((SystemUIControlDelegate) requireActivity()).getSystemUIController();
    }

}
