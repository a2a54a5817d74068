/*
 * Shows one order's detail screen. It reads an order id from the fragment arguments and fetches
 * that order again on every resume. The order is bound into the layout and into a vertical
 * timeline of its history entries. The fetched order is kept in a field that both the timeline's
 * bind callback and the click handler read, so the header colours, the timeline colours and the
 * bottom button's action all follow the same status code. The load callback fills the adapter
 * built in initAdapter, so that adapter must exist before the first response arrives.
 */
package com.caldador.recycle.ui.fragment.order;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;

import com.caldador.library.rvlib.CommonAdapter;
import com.caldador.library.rvlib.ViewHolder;
import com.caldador.recycle.R;
import com.caldador.recycle.databinding.FragmentOrderDetailBinding;
import com.caldador.recycle.databinding.ItemOrderProgressBinding;
import com.caldador.recycle.event.ValueCallback;
import com.caldador.recycle.base.BaseFragment;
import com.caldador.recycle.http.HttpManager;
import com.caldador.recycle.http.HttpSubscriber;
import com.caldador.recycle.ui.activity.ContainerActivity;
import com.caldador.recycle.ui.activity.ContainerFullActivity;
import com.caldador.recycle.util.DialogUtils;
import com.caldador.recycle.vo.LogisticsVo;
import com.caldador.recycle.vo.OrderVo;

/**
 * <p>
 * 订单详情
 * <p>
 */
public class OrderDetailFragment extends BaseFragment<FragmentOrderDetailBinding> implements View.OnClickListener {

    /**
     * Taken from the "orderId" argument and left null when there are no arguments. It is sent as
     * is with the detail request and with every page the button opens.
     */
    private String orderId;
    /**
     * Null until the first successful load, then replaced by each reload. A null value makes the
     * button click do nothing.
     */
    private OrderVo order;
    /**
     * Built once in initAdapter; its rows are replaced from the order's history list on each load.
     */
    private CommonAdapter<LogisticsVo> logisticsAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_order_detail;
    }

    @Override
    protected void initView() {
        binding.setClickListener(this);
        // Arguments are read before anything else so orderId is set by the time onResume sends its
        // first request.
        readArguments();
        initAdapter();
        initPlaceholder();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so coming back from a page opened by the
        // button fetches the order again and redraws its status.
        loadOrderDetail();
    }

    private void loadOrderDetail() {
        HttpManager.getApi().orderDetail(orderId).compose(HttpManager.handleObservable(this))
                .subscribe(new HttpSubscriber<OrderVo>(activity) {

                    @Override
                    protected void onSuccess(OrderVo data) {
                        bindOrderDetail(data);
                    }

                    protected void bindOrderDetail(OrderVo data) {
                        // Old rows are cleared first, because every resume reloads; without this
                        // each reload would append the same history again.
                        if (!logisticsAdapter.getData().isEmpty()) {
                            logisticsAdapter.clear();
                        }
                        // The new order is stored before the rows are added, so any row bound for
                        // this data reads this order's status and history size.
                        order = data;
                        // A null history list leaves the timeline empty.
                        if (data.getHistoryList() != null) {
                            logisticsAdapter.addData(data.getHistoryList());
                        }
                        binding.setOrder(data);
                        // The bank label is the fixed prefix, then the card type if one is
                        // present, then the last four characters of the card code in full-width
                        // parentheses. For example, code "6222000012345678" adds "（5678）". The
                        // suffix is added only when the code is longer than four characters, and
                        // no card type means no suffix either.
                        StringBuffer sbBankName = new StringBuffer("到账银行：");
                        if (!TextUtils.isEmpty(data.getUserCardType())) {
                            sbBankName.append(data.getUserCardType());
                            String bankCardId = data.getUserCardCode();
                            if (!TextUtils.isEmpty(bankCardId) && bankCardId.length() > 4) {
                                sbBankName.append("（").append(bankCardId.substring(bankCardId.length() - 4)).append("）");
                            }
                        }
                        binding.tvBankName.setText(sbBankName.toString());
                        // Each branch restyles views that keep their state between reloads of the
                        // same view. Visibility is only ever set to GONE here; branches 3, 7 and
                        // 10 change the button text but never touch its visibility.
                        switch (order.getStatus()) {

                            // Status 3 is also the only status for which onClick opens the order
                            // action dialog instead of the cancel page.
                            case 3:
                                // Opaque ARGB literal, the same one the 5/8/11 branch uses.
                                binding.layoutHeader.setBackgroundColor(0xFFF9F9F9);
                                binding.tvStatus.setEnabled(false);
                                binding.tvStatus.setTextColor(0xFFFF6BA1);
                                binding.tvHeaderFirst.setTextColor(ContextCompat.getColor(activity, R.color.black_text));
                                binding.tvHeaderSecond.setTextColor(ContextCompat.getColor(activity, R.color.black_text));
                                binding.tvHeaderThird.setTextColor(ContextCompat.getColor(activity, R.color.black_text));
                                binding.tvHeaderFourth.setTextColor(ContextCompat.getColor(activity, R.color.black_text));
                                binding.btnNext.setText("操作订单");
                                break;

                            case 5:
                            case 8:
                            case 11:
                                binding.layoutHeader.setBackgroundColor(0xFFF9F9F9);
                                binding.tvStatus.setEnabled(false);
                                binding.tvStatus.setTextColor(ContextCompat.getColor(activity, R.color.white));
                                binding.tvHeaderFirst.setTextColor(ContextCompat.getColor(activity, R.color.black_text));
                                binding.tvHeaderSecond.setTextColor(ContextCompat.getColor(activity, R.color.black_text));
                                binding.tvHeaderThird.setTextColor(ContextCompat.getColor(activity, R.color.black_text));
                                binding.tvHeaderFourth.setTextColor(ContextCompat.getColor(activity, R.color.black_text));
                                binding.btnNext.setVisibility(View.GONE);
                                break;

                            // Unlike the other branches, this one enables tvStatus and uses a
                            // drawable background with white text throughout.
                            case 7:
                            case 10:
                                binding.layoutHeader.setBackgroundResource(R.drawable.shape_theme_color_bg);
                                binding.tvStatus.setEnabled(true);
                                binding.tvStatus.setTextColor(ContextCompat.getColor(activity, R.color.white));
                                binding.tvHeaderFirst.setTextColor(ContextCompat.getColor(activity, R.color.white));
                                binding.tvHeaderSecond.setTextColor(ContextCompat.getColor(activity, R.color.white));
                                binding.tvHeaderThird.setTextColor(ContextCompat.getColor(activity, R.color.white));
                                binding.tvHeaderFourth.setTextColor(ContextCompat.getColor(activity, R.color.white));
                                binding.btnNext.setText("退还预付款");
                                break;

                            // Only hides the button; header background and text colours keep
                            // whatever the layout or an earlier load set.
                            default:
                                binding.btnNext.setVisibility(View.GONE);
                                break;
                        }
                    }
                });
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            orderId = bundle.getString("orderId");
        }
    }

    /**
     * Every row uses the same layout and view type 0. Row text comes from each entry's status
     * string, while the line and dot colours depend on the whole order's status and the row's
     * position.
     */
    private void initAdapter() {
        logisticsAdapter = new CommonAdapter<LogisticsVo>().setMultiTypeSupport(new CommonAdapter.MultiTypeSupport() {
            @Override
            public int getLayoutId(int position) {
                return R.layout.item_order_progress_axis;
            }

            @Override
            public int getItemViewType(int position) {
                return 0;
            }
        }).setOnBindListener(new CommonAdapter.OnBindListener() {
            @Override
            public void onBind(ViewHolder holder, Integer position) {
                ItemOrderProgressBinding itemBinding = (ItemOrderProgressBinding) holder.getBinding();
                String s = logisticsAdapter.getData().get(position).getStatusStr();
                // The regex "\\\\n" matches a backslash followed by the letter n. Each such
                // two-character sequence in the received text becomes a real line break; for
                // example, a status string containing "a\nb" with a literal backslash-n is shown
                // on two lines.
                s = s.replaceAll("\\\\n", "\n");
                itemBinding.tvStatus.setText(s);

                // This switch runs on every bind and sets all three pieces, so a recycled row
                // loses any grey that the status-2 branch below applied to a different position.
                switch (order.getStatus()) {

                    case 3:
                    case 5:
                    case 8:
                    case 11:
                        itemBinding.lineTop.setBackgroundResource(R.color.gray);
                        itemBinding.ivDot.setImageResource(R.drawable.shape_circle_gray);
                        itemBinding.lineBottom.setBackgroundResource(R.color.gray);
                        break;

                    default:
                        itemBinding.lineTop.setBackgroundResource(R.color.theme_text);
                        itemBinding.ivDot.setImageResource(R.drawable.shape_circle_blue);
                        itemBinding.lineBottom.setBackgroundResource(R.color.theme_text);
                        break;
                }
                // The history size and the adapter size agree, because the adapter is filled from
                // that same list. With one entry only the dot shows.
                if (order != null && order.getHistoryList().size() == 1) {
                    itemBinding.lineTop.setVisibility(View.INVISIBLE);
                    itemBinding.lineBottom.setVisibility(View.INVISIBLE);
                } else {
                    // First row: no line above. Last row: no line below. Middle rows: both. With
                    // three entries, row 0 shows only its bottom line, row 1 shows both lines and
                    // row 2 shows only its top line.
                    if (position == 0) {
                        itemBinding.lineTop.setVisibility(View.INVISIBLE);
                        itemBinding.lineBottom.setVisibility(View.VISIBLE);
                    } else if (position == logisticsAdapter.getData().size() - 1) {
                        itemBinding.lineTop.setVisibility(View.VISIBLE);
                        itemBinding.lineBottom.setVisibility(View.INVISIBLE);
                    } else {
                        itemBinding.lineTop.setVisibility(View.VISIBLE);
                        itemBinding.lineBottom.setVisibility(View.VISIBLE);
                    }
                    // For status 2 the final step is drawn grey. With four entries, row 3 gets a
                    // grey top line and grey dot, and row 2 gets a grey bottom line, so the
                    // segment joining them is grey.
                    if (order.getStatus() == 2) {
                        if (position == logisticsAdapter.getData().size() - 1) {
                            itemBinding.lineTop.setBackgroundResource(R.color.gray);
                            itemBinding.ivDot.setImageResource(R.drawable.shape_circle_gray);
                        } else if (position == logisticsAdapter.getData().size() - 2) {
                            itemBinding.lineBottom.setBackgroundResource(R.color.gray);
                        }
                    }
                }
            }
        }).bindTo(binding.recyclerView);
    }

    /**
     * Empty hook called from initView.
     */
    private void initPlaceholder() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Nothing happens until an order has loaded, since the checks below read its status.
            case R.id.btn_next: // 下一步
                if (order != null) {
                    // The dialog receives the order's loan end time, and its callback receives the
                    // view id of the dialog button tapped. For every other status where the button
                    // can be tapped, such as 7 or 10, the code goes straight to the cancel page.
                    if (order.getStatus() == 3) {
                        if (!TextUtils.isEmpty(orderId)) {
                            DialogUtils.showOrderDialog(activity, order.getLoanEndTime(), new ValueCallback<Integer>() {
                                @Override
                                public void onResult(Integer data) {
                                    handleOrderAction(data);
                                }

                                // Each case opens a container activity and passes orderId plus a
                                // page_name. Express info uses the plain container with a
                                // page_title; delay and cancel use the full-screen container. Any
                                // other id is ignored.
                                public void handleOrderAction(Integer viewId) {
                                    switch (viewId) {
                                        case R.id.btn_delay: // 订单延期
                                            Bundle bundle = new Bundle();
                                            bundle.putString("orderId", orderId);
                                            bundle.putString("page_name", "DelayContractFragment");
                                            openActivity(ContainerFullActivity.class, bundle);
                                            break;
                                        case R.id.btn_express_info: // 邮寄信息
                                            Bundle bundle2 = new Bundle();
                                            bundle2.putString("page_title", "寄回信息");
                                            bundle2.putString("orderId", orderId);
                                            bundle2.putString("page_name", "ExpressInfoFragment");
                                            openActivity(ContainerActivity.class, bundle2);
                                            break;
                                        case R.id.btn_no_sell: // 不卖了
                                            Bundle bundle3 = new Bundle();
                                            bundle3.putString("orderId", orderId);
                                            bundle3.putString("page_name", "OrderCancelFragment");
                                            openActivity(ContainerFullActivity.class, bundle3);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            });
                        }
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("orderId", orderId);
                        bundle.putString("page_name", "OrderCancelFragment");
                        openActivity(ContainerFullActivity.class, bundle);
                    }
                }
                break;

            default:
                break;
        }
    }

}
