/*
 * Shows the user's charge orders in a pull-to-refresh list, lets them pick orders for an invoice,
 * and passes the picked order ids and their total to the invoice details screen. getInvoice
 * fetches the list on a worker thread and posts the outcome to the handler, which updates the UI
 * on the main thread. Row clicks and the select-all checkbox both change each item's checked flag
 * and the running count and total. The next button is enabled only while the total is at least
 * 400.
 */
package com.calsaro.parking.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsaro.parking.adapter.InvoiceAdapter;
import com.calsaro.parking.customwidget.PullDownView;
import com.calsaro.parking.network.MsgContentObject;
import com.calsaro.parking.network.NetworkOperation;
import com.calsaro.parking.objects.InvoiceItem;
import com.calsaro.parking.utils.CommonUtils;
import com.evnolix.activity.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开发票
 * 
 */

public class InvoiceActivity extends Activity implements View.OnClickListener, PullDownView.OnPullDownListener, AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Backing list shared with the adapter; it is cleared and refilled in place, never replaced,
     * so the adapter keeps seeing the same list object.
     */
    private List<InvoiceItem> invoiceList;
    private InvoiceAdapter adapter;

    private PullDownView mPullDownView;
    private ListView mListView;
    private CheckBox all_select;       // 全选复选框
    private Context context;

    private Button next;

    private final static int NETWORK_ERROR = 0;
    private final static int LOAD_PARKING_FAIL = 1;
    private final static int LOAD_PARKING_SUCCESS_MORE = 2;
    private final static int LOAD_PARKING_SUCCESS_REFRESH = 3;

    /**
     * numChecked and numMoney mirror the checked flags in invoiceList; every path that changes a
     * flag updates both, and a refresh resets both to zero.
     */
    private int numChecked;             // 勾选的数量
    private double numMoney;            // 总金额

    private TextView orderCount;
    private TextView sumMoney, quanxuan_text;
    private ProgressDialog mProgressDialog = null;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every reply first ends any running refresh or load-more animation and closes the
            // progress dialog, whatever the outcome.
            mPullDownView.notifyDidMore();
            mPullDownView.RefreshComplete();
            mProgressDialog.cancel();
            switch (msg.what) {
            case NETWORK_ERROR:
                CommonUtils.showToast(context, "网络错误");
                break;
            case LOAD_PARKING_FAIL: {
                // obj is null or a MsgContentObject here, because getInvoice sets a list only
                // together with a success code; the null check covers a reply without status or
                // msg.
                MsgContentObject msgObj = (MsgContentObject) msg.obj;
                if (msgObj != null)
                    CommonUtils.showToast(context, msgObj.getMsg());
                mPullDownView.setHideFooter();
                break;
            }
            case LOAD_PARKING_SUCCESS_REFRESH:

                // Unchecking select-all before the new data arrives clears the old selection, and
                // resetting the counters keeps them consistent with the new list, whose items all
                // arrive unchecked.
                all_select.setChecked(false);
                numChecked = 0;
                numMoney = 0.0;
                next.setClickable(false);
                next.setBackgroundResource(R.drawable.bg_roundcorner_lightgray);
                orderCount.setText(Html.fromHtml("<font color=\"#ffc53c\">" + numChecked + "</font>笔订单"));
                sumMoney.setText(Html.fromHtml("共<font color=\"#ffc53c\">" + numMoney + "</font>元"));

                invoiceList.clear();
                invoiceList.addAll((List<InvoiceItem>) msg.obj);
                adapter.notifyDataSetChanged();
                mPullDownView.setHideFooter();

                break;
            default:
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice);
        context = this;
        findViewById(R.id.view_invoice_history).setOnClickListener(this);
        findViewById(R.id.view_return).setOnClickListener(this);
        quanxuan_text = (TextView) findViewById(R.id.quanxuan_text);
        quanxuan_text.setOnClickListener(this);
        all_select = (CheckBox) findViewById(R.id.cb_all_select);
        all_select.setOnCheckedChangeListener(this);
        orderCount = (TextView) findViewById(R.id.order_count);
        sumMoney = (TextView) findViewById(R.id.sum_money);
        orderCount.setText(Html.fromHtml("<font color=\"#ffc53c\">0</font>笔订单"));
        sumMoney.setText(Html.fromHtml("共<font color=\"#ffc53c\">0.0</font>元"));
        next = (Button) findViewById(R.id.next);
        next.setOnClickListener(this);
        next.setClickable(false);

        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage("加载中...");
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);

        invoiceList = new ArrayList<InvoiceItem>();
        adapter = new InvoiceAdapter(context, R.layout.item_invoice_listview, invoiceList);
        mPullDownView = (PullDownView) findViewById(R.id.pullDownListview);
        mPullDownView.setOnPullDownListener(this);
        mListView = mPullDownView.getListView();
        mListView.setFooterDividersEnabled(false);
        mListView.setAdapter(adapter);
        mListView.setDivider(new ColorDrawable(Color.parseColor("#f7f7f7")));
        mListView.setDividerHeight(10);
        mListView.setOnItemClickListener(this);
        mListView.setSelector(R.drawable.selector_listview);
        mPullDownView.setShowHeader();

        // Loads the first page; the dialog is shown after the thread starts, but the reply is
        // handled on the main thread, so cancel cannot run before show.
        getInvoice(LOAD_PARKING_SUCCESS_REFRESH, 0, 10);
        mProgressDialog.show();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.view_return:
            InvoiceActivity.this.finish();
            break;
        case R.id.view_invoice_history:
            Intent i = new Intent(InvoiceActivity.this, InvoiceHistoryActivity.class);
            startActivity(i);
            break;
        case R.id.quanxuan_text:
            // Toggling the checkbox triggers onCheckedChanged, so clicking the label does the same
            // work as clicking the box.
            if (all_select.isChecked())
                all_select.setChecked(false);
            else
                all_select.setChecked(true);
            break;
        case R.id.next:
            // Collects the ids of the checked items in list order and sends them with the total as
            // a string, under the keys money and orderId.
            ArrayList<String> orderList = new ArrayList<String>();
            for (int i1 = 0; i1 < invoiceList.size(); i1++) {
                if (invoiceList.get(i1).isChecked())
                    orderList.add(invoiceList.get(i1).getId());
            }
            Intent intent = new Intent(InvoiceActivity.this, InvoiceInfoActivity.class);
            intent.putExtra("money", String.valueOf(numMoney));
            intent.putStringArrayListExtra("orderId", orderList);
            startActivity(intent);
            break;
        }

    }

    public void onRefresh() {
        getInvoice(LOAD_PARKING_SUCCESS_REFRESH, 0, 10);
    }

    public void onMore() {
        getInvoice(LOAD_PARKING_SUCCESS_MORE, invoiceList.size(), 10);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Subtracting one maps the clicked row to invoiceList, so this relies on exactly one row
        // sitting above the items in the ListView.
        BigDecimal big = new BigDecimal(invoiceList.get(position - 1).getActualFee());
        DecimalFormat df = new DecimalFormat("##0.00");
        CheckBox box = (CheckBox) view.findViewById(R.id.selector);
        if (invoiceList.get(position - 1).isChecked()) {
            invoiceList.get(position - 1).setChecked(false);
            // The total goes through BigDecimal built from its string form, so decimal fees add
            // without binary drift; for example, 0.1 plus 0.2 gives 0.3 rather than
            // 0.30000000000000004.
            numMoney = new BigDecimal(String.valueOf(numMoney)).subtract(big).doubleValue();
            numChecked--;
        } else if (!invoiceList.get(position - 1).isChecked()) {
            invoiceList.get(position - 1).setChecked(true);
            numMoney = new BigDecimal(String.valueOf(numMoney)).add(big).doubleValue();
            numChecked++;
        }
        adapter.notifyDataSetChanged();
        // Setting the select-all box here triggers onCheckedChanged only when its state changes.
        // Unchecking it with fewer than all items checked leaves the other items alone, because
        // that handler clears items only when numChecked equals the list size.
        if (numChecked == invoiceList.size())
            all_select.setChecked(true);
        else
            all_select.setChecked(false);

        // Example: checking fees of 250 and 180 gives 430 and enables next; unchecking the 180
        // drops the total to 250 and disables it again.
        if (numMoney < 400.0) {
            next.setClickable(false);
            next.setBackgroundResource(R.drawable.bg_roundcorner_lightgray);
        } else {
            next.setClickable(true);
            next.setBackgroundResource(R.drawable.selector_orange);
        }

        orderCount.setText(Html.fromHtml("<font color=\"#ffc53c\">" + numChecked + "</font>笔订单"));
        sumMoney.setText(Html.fromHtml("共<font color=\"#ffc53c\">" + df.format(numMoney) + "</font>元"));
    }

    /**
     * type is the message code the handler receives on success; start and range are not passed to
     * NetworkOperation.getInvoice.
     */
    private void getInvoice(final int type, final int start, final int range) {
        new Thread(new Runnable() {
            public void run() {
                Message msg = new Message();
                // The code starts as NETWORK_ERROR so that a null response is reported as a
                // network error without further checks.
                msg.what = NETWORK_ERROR;
                JSONObject result = NetworkOperation.getInvoice();
                if (result != null) {
                    try {
                        String status = result.getString("status");
                        String msgstr = result.getString("msg");
                        // The code is set to failure with the server message before status is
                        // checked, so any status other than Y, in any letter case, is reported
                        // with that message.
                        msg.what = LOAD_PARKING_FAIL;
                        msg.obj = new MsgContentObject(status, msgstr);
                        if (status.equalsIgnoreCase("Y")) {
                            String invoice = result.getString("chargeOrderList");
                            Gson gson = new Gson();
                            List<InvoiceItem> invoiceTempList = gson.fromJson(invoice, new TypeToken<List<InvoiceItem>>() {
                            }.getType());
                            // Parsed items start unchecked so they agree with the counters, which
                            // the handler resets to zero on refresh.
                            for (int i = 0; i < invoiceTempList.size(); i++)
                                invoiceTempList.get(i).setChecked(false);
                            msg.obj = invoiceTempList;
                            msg.what = type;
                        }
                    } catch (JSONException e) {
                        // If a field is missing, obj holds whatever was set before the exception:
                        // null or a MsgContentObject, both of which the handler accepts.
                        msg.what = LOAD_PARKING_FAIL;
                        e.printStackTrace();
                    }
                }
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Runs both for user taps and for setChecked calls from code, including from onItemClick and
     * from the refresh handler.
     */
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
        case R.id.cb_all_select:
            if (buttonView.isChecked()) {
                for (int i = 0; i < invoiceList.size(); i++)
                    invoiceList.get(i).setChecked(true);
                numChecked = invoiceList.size();
            } else {
                // Items are cleared only when all of them were checked. When onItemClick unchecks
                // the box after one item is deselected, numChecked is below the size, so the
                // remaining checks stay.
                if (numChecked == invoiceList.size()) {
                    for (int i = 0; i < invoiceList.size(); i++) {
                        invoiceList.get(i).setChecked(false);
                        numMoney = 0.0;
                    }
                }
            }
            adapter.notifyDataSetChanged();
            // Count and total are rebuilt from the checked flags instead of adjusted, so they stay
            // correct whichever branch ran above.
            numChecked = 0;
            numMoney = 0.0;
            for (int i = 0; i < invoiceList.size(); i++) {
                if (invoiceList.get(i).isChecked()) {
                    numChecked++;
                    numMoney = new BigDecimal(String.valueOf(numMoney)).add(new BigDecimal(invoiceList.get(i).getActualFee())).doubleValue();
                }
            }
            if (numMoney < 400.0) {
                next.setClickable(false);
                next.setBackgroundResource(R.drawable.bg_roundcorner_lightgray);
            } else {
                next.setClickable(true);
                next.setBackgroundResource(R.drawable.selector_orange);
            }
            orderCount.setText(Html.fromHtml("<font color=\"#ffc53c\">" + numChecked + "</font>笔订单"));
            sumMoney.setText(Html.fromHtml("共<font color=\"#ffc53c\">" + new DecimalFormat("##0.00").format(numMoney) + "</font>元"));
            // A zero total is shown as 0.0 instead of the formatted 0.00, matching the text set in
            // onCreate.
            if (numMoney == 0.0)
                sumMoney.setText(Html.fromHtml("共<font color=\"#ffc53c\">0.0</font>元"));
            break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads whenever the screen returns to the foreground, for example after coming back
        // from the invoice details screen, which discards any current selection.
        getInvoice(LOAD_PARKING_SUCCESS_REFRESH, 0, 10);
    }
}
