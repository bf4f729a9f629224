package cz.dorvezo.app;

import android.content.Context;

import androidx.annotation.NonNull;

import cz.dorvezo.injector.Injector;
import cz.dorvezo.libsoftphone.internal.ServiceManager;

/** Base of the app's fragments: the app's injector fills them in when they attach; they reach the app's services. */
public class Fragment extends androidx.fragment.app.Fragment {

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Runs after super.onAttach, so the fragment has its host; without an injector the fields
        // stay as they are.
        Injector injector = Injector.instance();
        if (injector != null)
            injector.inject(this);
    }

    public <T extends ServiceManager.Service> T getService(Class<T> service) {
        return Application.getService(service);
    }
}
