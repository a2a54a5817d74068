/*
 * Holds one device row's image, name and price. setItem fills the two texts, and setVariable calls
 * it for the BR.item id.
 */
package com.caldador.recycle.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldador.recycle.BR;
import com.caldador.recycle.R;
import com.caldador.recycle.vo.DeviceVo;

/**
 * Binding of item_device_list: one device to pick.
 */
public class ItemDeviceListBinding extends ViewDataBinding {
    public final ImageView ivDevice;
    public final TextView tvName;
    public final TextView tvPrice;

    public ItemDeviceListBinding(View root) {
        super(root);
        ivDevice = (ImageView) root.findViewById(R.id.iv_device);
        tvName = (TextView) root.findViewById(R.id.tv_name);
        tvPrice = (TextView) root.findViewById(R.id.tv_price);
    }

    /**
     * Only the name and price are set. ivDevice is found, but no image is loaded into it here.
     */
    public void setItem(DeviceVo item) {
        if (item != null) {
            BindingAdapters.setText(tvName, item.getEquipmentName());
            BindingAdapters.setText(tvPrice, "最高回收价：", item.getEquipmentPrice(), "元");
        }
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // For example, setVariable(BR.item, device) casts, binds and returns true, while any other
        // id returns false and changes nothing. A value of another type under BR.item throws
        // ClassCastException, whereas null passes the cast and setItem ignores it.
        if (variableId == BR.item) {
            setItem((DeviceVo) value);
            return true;
        }
        return false;
    }
}
