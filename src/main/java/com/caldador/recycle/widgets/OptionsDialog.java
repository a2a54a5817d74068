/*
 * Builds a bottom-sheet dialog from up to three NumberPickers each time show runs. The chained
 * setters keep the item lists and the initial selections in fields. show fills the first picker,
 * and in linked mode fills the second and third from the nested lists at the current values of the
 * earlier pickers. Value-change listeners refill the dependent pickers, and the confirm handler
 * reads the pickers' values at click time. A non-null items2 switches linked mode on, and items3
 * adds the third column.
 */
package com.caldador.recycle.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.caldador.recycle.R;
import com.caldador.recycle.vo.AddressVo;
import com.caldador.recycle.vo.RadioVo;

import java.util.Collections;
import java.util.List;

/**
 * A bottom sheet with a picker: either one list (setItems) or three linked lists (setLinkedItems:
 * the second list depends on the first choice, the third on the first two, as province, city and
 * area). "确定" reports the chosen indexes (0 for unused columns) and closes; "取消" only closes.
 */
public class OptionsDialog<T> {
    private final Context context;
    /**
     * Never null, because the setters turn null into an empty list; the confirm handler relies on
     * that to skip the callback.
     */
    private List<T> items1 = Collections.emptyList();
    private List<List<T>> items2;
    private List<List<List<T>>> items3;
    private int selection1;
    private int selection2;
    private int selection3;

    private NumberPicker picker1;
    private NumberPicker picker2;
    private NumberPicker picker3;

    public OptionsDialog(Context context) {
        this.context = context;
    }

    public OptionsDialog<T> setItems(List<T> items) {
        // Clears the nested lists, so a dialog reused after setLinkedItems shows only one column.
        this.items1 = items == null ? Collections.<T>emptyList() : items;
        this.items2 = null;
        this.items3 = null;
        return this;
    }

    public OptionsDialog<T> setSelection(int index) {
        this.selection1 = index;
        return this;
    }

    public OptionsDialog<T> setLinkedItems(List<T> items1, List<List<T>> items2, List<List<List<T>>> items3) {
        this.items1 = items1 == null ? Collections.<T>emptyList() : items1;
        this.items2 = items2;
        this.items3 = items3;
        return this;
    }

    public OptionsDialog<T> setSelections(int index1, int index2, int index3) {
        this.selection1 = index1;
        this.selection2 = index2;
        this.selection3 = index3;
        return this;
    }

    public Dialog show(final OnOptionsSelectListener listener) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_options, null);
        picker1 = view.findViewById(R.id.picker_options1);
        picker2 = view.findViewById(R.id.picker_options2);
        picker3 = view.findViewById(R.id.picker_options3);
        setUp(picker1);
        setUp(picker2);
        setUp(picker3);

        boolean linked = items2 != null;
        picker2.setVisibility(linked ? View.VISIBLE : View.GONE);
        // The third column shows only in linked mode and only when a third list was given.
        picker3.setVisibility(linked && items3 != null ? View.VISIBLE : View.GONE);

        fill(picker1, items1, selection1);
        if (linked) {
            // The second column is filled before the third because the third list is chosen by
            // picker2's value, which fillSecond has just set.
            fillSecond(selection2);
            fillThird(selection3);
            picker1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    // A new first choice invalidates the old second and third choices, so both
                    // restart at index 0.
                    fillSecond(0);
                    fillThird(0);
                }
            });
            picker2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    fillThird(0);
                }
            });
        }

        final Dialog dialog = new Dialog(context, R.style.MyDialog);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.AnimTranslateBottom);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Nothing is reported for an empty first list, since its only row is blank.
                // Example: choosing the second province, the first city and the third area reports
                // 1, 0, 2; a single list reports its index followed by 0, 0.
                if (listener != null && !items1.isEmpty()) {
                    boolean linked = items2 != null;
                    listener.onOptionsSelect(picker1.getValue(),
                            linked ? picker2.getValue() : 0,
                            linked && items3 != null ? picker3.getValue() : 0, v);
                }
            }
        });
        dialog.show();
        return dialog;
    }

    private void fillSecond(int selection) {
        // An index with no matching sublist yields an empty list, which fill shows as one blank
        // row.
        fill(picker2, childAt(items2, picker1.getValue()), selection);
    }

    private void fillThird(int selection) {
        if (items3 != null) {
            fill(picker3, childAt(childAt(items3, picker1.getValue()), picker2.getValue()), selection);
        }
    }

    private static <E> List<E> childAt(List<List<E>> lists, int index) {
        // Guards against missing, short or null nested lists, so a mismatched data set shows
        // blanks instead of throwing.
        if (lists == null || index < 0 || index >= lists.size() || lists.get(index) == null) {
            return Collections.emptyList();
        }
        return lists.get(index);
    }

    private static void setUp(NumberPicker picker) {
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // Blocking descendant focus keeps the picker's inner text field from taking focus, so
        // values are scrolled rather than typed; no wrapping keeps the first and last rows at the
        // ends.
        picker.setWrapSelectorWheel(false);
    }

    /**
     * Shows the items' names in the picker and selects the given index (kept in range). An empty
     * list shows one blank row.
     */
    private static void fill(NumberPicker picker, List<?> items, int selection) {
        // There is always at least one row, because a NumberPicker range cannot be empty.
        String[] names = new String[Math.max(1, items.size())];
        names[0] = "";
        for (int i = 0; i < items.size(); i++) {
            names[i] = textOf(items.get(i));
        }
        // Clearing the old names first keeps the picker from indexing the previous array while the
        // range changes. For example, going from 3 names to 10 would otherwise read past the old
        // array's end.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(names.length - 1);
        picker.setDisplayedValues(names);
        // Clamps the requested index: selection 5 in a 3-item list becomes 2, and -1 becomes 0.
        picker.setValue(Math.max(0, Math.min(selection, names.length - 1)));
        // Set again here because setMinValue and setMaxValue recompute wrapping from the new
        // range.
        picker.setWrapSelectorWheel(false);
    }

    private static String textOf(Object item) {
        String text = null;
        // Shows a RadioVo's name and an AddressVo's area name, the toString of any other item, and
        // an empty string for null.
        if (item instanceof RadioVo) {
            text = ((RadioVo) item).getName();
        } else if (item instanceof AddressVo) {
            text = ((AddressVo) item).getAreaName();
        } else if (item != null) {
            text = item.toString();
        }
        return text == null ? "" : text;
    }
}
