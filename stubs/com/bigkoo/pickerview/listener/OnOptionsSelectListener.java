// Stand-in for Android-PickerView's com.bigkoo.pickerview.listener.OnOptionsSelectListener
// (com.contrarywind:Android-PickerView is not served by any registry): the callback through which
// the app's OptionsDialog reports the chosen indexes of its one or three lists.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
