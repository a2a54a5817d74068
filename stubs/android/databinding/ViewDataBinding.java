// Stand-in for the data-binding runtime (com.android.databinding:library), which is not served
// here: only the members the app calls. Generated bindings extend it.
package android.databinding;

import android.view.View;

public abstract class ViewDataBinding {
    private final View mRoot;

    protected ViewDataBinding(View root) {
        mRoot = root;
    }

    public View getRoot() {
        return mRoot;
    }

    /** Sets a layout variable by its BR id; false when the layout has no such variable. */
    public boolean setVariable(int variableId, Object value) {
        // Always false unless overridden; the library declares it abstract.
        return false;
    }
}
