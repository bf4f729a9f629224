// Stand-in for androidx.viewbinding (not served at any version tried): the interface the generated bindings implement.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
