/*
 * Collects the shipping company and tracking number for an order and submits them. initView reads
 * orderId, watches the number field and loads the logistics info, which binds to the layout and
 * fills the company option list. Two flags, one set by the text watcher and one by the option
 * picker, together decide whether btn_next is enabled. Tapping btn_next checks both inputs again
 * and sends orderId, the trimmed number and the chosen company's id. On success, a message dialog
 * finishes the activity when confirmed.
 */
package com.caldador.recycle.ui.fragment.order;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.caldador.recycle.R;
import com.caldador.recycle.databinding.ExpressInfoViewModel;
import com.caldador.recycle.event.OnConfirmListener;
import com.caldador.recycle.base.BaseFragment;
import com.caldador.recycle.util.DialogUtils;
import com.caldador.recycle.util.ToastUtils;
import com.caldador.recycle.http.HttpManager;
import com.caldador.recycle.http.HttpSubscriber;
import com.caldador.recycle.vo.ExpressVo;
import com.caldador.recycle.vo.RadioVo;
import com.caldador.recycle.widgets.OptionsDialog;
import com.caldador.recycle.widgets.SimpleTextWatcher;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ExpressInfoFragment extends BaseFragment<ExpressInfoViewModel> implements View.OnClickListener {

    private String orderId;
    /**
     * Becomes true after the first pick in the option dialog and never goes back to false.
     */
    private boolean companySelected;
    /**
     * Tracks whether the number field holds any text, spaces included.
     */
    private boolean numberFilled;

    private List<RadioVo> companyOptions = new ArrayList<>();
    /**
     * Index into companyOptions of the last pick; it starts at 0, which is also the dialog's first
     * preselected row.
     */
    private int selectedCompanyIndex;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_express_info;
    }

    @Override
    protected void initView() {
        binding.setClickListener(this);
        readArguments();
        bindNumberWatcher();
        loadData();
    }

    private void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            orderId = arguments.getString("orderId");
        }
    }

    private void bindNumberWatcher() {
        binding.etExpressNo.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChange(String value) {
                // Every edit recomputes the flag from the current text, then refreshes the button,
                // so clearing the field disables submit again.
                if (TextUtils.isEmpty(value)) {
                    numberFilled = false;
                } else {
                    numberFilled = true;
                }
                updateSubmitButton();
            }
        });
    }

    private void updateSubmitButton() {
        // Submit is enabled only when both inputs are present. For example, a company picked with
        // an empty number field leaves it disabled.
        if (companySelected && numberFilled) {
            binding.btnNext.setEnabled(true);
        } else {
            binding.btnNext.setEnabled(false);
        }
    }

    private void loadData() {
        requestLogisticsInfo();
    }

    private void requestLogisticsInfo() {
        if (!TextUtils.isEmpty(orderId)) {
            HttpManager.getApi()
                    .logisticsInfo(orderId)
                    .compose(HttpManager.handleObservable(this))
                    .subscribe(new HttpSubscriber<ExpressVo>(activity) {
                        @Override
                        protected void onSuccess(ExpressVo data) {
                            handleVo(data);
                        }

                        protected void handleVo(ExpressVo expressVo) {
                            binding.setData(expressVo);

                            // 处理公司列表
                            if (!companyOptions.isEmpty()) {
                                companyOptions.clear();
                            }

                            Map<Integer, String> companyMap = expressVo.getLogisticsCompany();
                            // Each map entry becomes one option with the name as its label and the
                            // integer key as its value. List order follows the map's key iteration
                            // order.
                            for (int key : companyMap.keySet()) {
                                companyOptions.add(new RadioVo(companyMap.get(key), key));
                            }
                        }
                    });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_express:
                // 快递公司选择
                if (companyOptions != null && !companyOptions.isEmpty()) {
                    new OptionsDialog<RadioVo>(activity)
                            .setItems(companyOptions)
                            .setSelection(selectedCompanyIndex)
                            .show(new OnOptionsSelectListener() {
                                @Override
                                public void onOptionsSelect(int options1, int option2, int options3, View v2) {
                                    companySelected = true;
                                    updateSubmitButton();
                                    // options1 is the row picked in the first column; the shown
                                    // name and the id sent later both come from this index.
                                    selectedCompanyIndex = options1;
                                    binding.tvExpress.setText(companyOptions.get(selectedCompanyIndex).getName());
                                }
                            });
                }
                break;
            case R.id.btn_next:
                submitLogistics();
                break;
        }
    }

    private void submitLogistics() {
        if (!TextUtils.isEmpty(orderId)) {
            // The watcher counts untrimmed text but this check trims it. Typing only spaces
            // enables the button, yet submitting shows the "enter number" toast.
            String expressNo = binding.etExpressNo.getText().toString().trim();
            if (TextUtils.isEmpty(expressNo)) {
                ToastUtils.showToast("请输入快递单号");
                return;
            }

            if (!companySelected) {
                ToastUtils.showToast("请选择快递公司");
                return;
            }

            // The id sent is the map key saved as the option's value, not the list position.
            int companyId = companyOptions.get(selectedCompanyIndex).getValue();
            HttpManager.getApi()
                    .saveLogistics(orderId, expressNo, companyId)
                    .compose(HttpManager.handleObservable(this))
                    .subscribe(new HttpSubscriber<Object>(activity) {
                        @Override
                        protected void onSuccess(Object data) {
                            // The dialog's false argument is passed through to DialogUtils; the
                            // activity closes only in onConfirm.
                            DialogUtils.showMessageDialog(activity, "物流信息已提交", false, new OnConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    activity.finish();
                                }
                            });
                        }
                    });
        }
    }

}
