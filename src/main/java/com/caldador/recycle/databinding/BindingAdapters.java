/*
 * Static setters that the binding classes of this package use to write values into views, turning
 * null or empty values into empty text.
 */
package com.caldador.recycle.databinding;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldador.recycle.widgets.GlideHelper;

/**
 * The binding adapters the generated bindings of this package call to put a bound value on a view.
 */
final class BindingAdapters {
    /** A null value shows as empty text. */
    static void setText(TextView view, Object value) {
        view.setText(value == null ? "" : String.valueOf(value));
    }

    /** Shows prefix + value + suffix, or empty text when the value is empty. */
    static void setText(TextView view, String prefix, Object value, String suffix) {
        // Emptiness is judged on the string form, so a value whose string is empty also clears the
        // view. For example, an empty prefix, value 30 and suffix 天 give 30天, while a null value
        // gives empty text rather than the bare suffix.
        if (value == null || TextUtils.isEmpty(String.valueOf(value))) {
            view.setText("");
        } else {
            view.setText(prefix + value + suffix);
        }
    }

    /** Loads the picture at url with Glide, showing the placeholder until then or when it fails. */
    static void loadImage(ImageView view, String url, int placeholder) {
        GlideHelper.withContext(view.getContext()).load(url).placeholder(placeholder).into(view);
    }
}
