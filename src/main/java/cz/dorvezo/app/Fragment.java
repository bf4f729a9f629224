package cz.dorvezo.app;

import android.content.Context;

import androidx.annotation.NonNull;

import cz.dorvezo.injector.Injector;

/** Base of the app's fragments: the app's injector fills them in when they attach. */
public class Fragment extends androidx.fragment.app.Fragment {

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Injector injector = Injector.instance();
        if (injector != null)
            injector.inject(this);
    }
}
