// Stand-in for androidx.viewbinding:viewbinding (not served here): the one member the generated
// binding classes implement.
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * A binding class of a layout: gives the root view it was bound to.
 */
public interface ViewBinding {
    @NonNull
    View getRoot();
}
