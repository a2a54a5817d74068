/*
 * Finds the home screen's views, with the root itself serving as the pull-to-refresh layout.
 * setDevice fills the device name, price and picture from a DeviceVo. setHandler sends taps on the
 * change-device label and the sell button to one handler, while the banner and the borrow-order
 * view are only looked up here.
 */
package com.caldador.recycle.databinding;

import android.databinding.ViewDataBinding;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldador.recycle.R;
import com.caldador.recycle.vo.DeviceVo;
import com.caldador.recycle.widgets.BorrowOrderView;
import com.youth.banner.Banner;

/**
 * Binding of fragment_home: banner, borrow-order ticker and the selected device.
 */
public class HomeBinding extends ViewDataBinding {
    public final SwipeRefreshLayout refreshLayout;
    public final Banner banner;
    public final BorrowOrderView borrowOrderView;
    public final ImageView ivDevice;
    public final TextView tvDeviceName;
    public final TextView tvDevicePrice;
    public final TextView tvChangeDevice;
    public final Button btnSell;

    public HomeBinding(View root) {
        super(root);
        // The refresh layout needs no lookup: the inflated root must itself be a
        // SwipeRefreshLayout, otherwise this cast throws ClassCastException.
        refreshLayout = (SwipeRefreshLayout) root;
        banner = (Banner) root.findViewById(R.id.banner);
        borrowOrderView = (BorrowOrderView) root.findViewById(R.id.borrow_order_view);
        ivDevice = (ImageView) root.findViewById(R.id.iv_device);
        tvDeviceName = (TextView) root.findViewById(R.id.tv_device_name);
        tvDevicePrice = (TextView) root.findViewById(R.id.tv_device_price);
        tvChangeDevice = (TextView) root.findViewById(R.id.tv_change_device);
        btnSell = (Button) root.findViewById(R.id.btn_sell);
    }

    public void setHandler(View.OnClickListener handler) {
        tvChangeDevice.setOnClickListener(handler);
        btnSell.setOnClickListener(handler);
    }

    /**
     * A null device returns early, keeping the previous name, price and image.
     */
    public void setDevice(DeviceVo device) {
        if (device != null) {
            BindingAdapters.setText(tvDeviceName, device.getEquipmentName());
            BindingAdapters.setText(tvDevicePrice, "最高回收价：", device.getEquipmentPrice(), "元");
            // R.mipmap.ic_mobile is handed to loadImage together with the picture URL from
            // getPiceUrl.
            BindingAdapters.loadImage(ivDevice, device.getPiceUrl(), R.mipmap.ic_mobile);
        }
    }
}
