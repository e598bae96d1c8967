/*
 * Binds each HistoryEntity to one row: its date, then type-specific labels, values and verdict,
 * chosen by the entity's type. The list object is shared with HistoryActivity and read by
 * position. Each row gets its position as a tag and the single click listener set by the activity,
 * which turns the tag back into a list index.
 */
package com.obsalor.batterymonitor.history.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obsalor.batterymonitor.R;
import com.obsalor.batterymonitor.base.Constans;
import com.obsalor.batterymonitor.dao.HistoryEntity;
import com.obsalor.batterymonitor.uitils.NumUtils;
import com.obsalor.batterymonitor.uitils.ioc.ViewById;
import com.obsalor.batterymonitor.uitils.ioc.ViewUtils;
import com.obsalor.batterymonitor.uitils.morelanguage.AppTextView;

import java.util.List;

/**
 * One row per saved test: its type, date, main values and verdict. The row's tag is its position.
 */
public class HistoryAdapter extends RecyclerView.Adapter {

    /**
     * Used only to look up the localised labels and the format strings that take the row's values.
     */
    private final Context context;
    private final LayoutInflater inflater;
    /**
     * Not copied, so any change the caller makes to this list shows up here. Such a change must be
     * reported to the adapter before the next bind.
     */
    private final List<HistoryEntity> historyEntities;
    /**
     * Rows bound before setOnClickListener is called get a null listener, so this must be set
     * before the adapter is attached.
     */
    private View.OnClickListener onClickListener;

    public HistoryAdapter(Context context, List<HistoryEntity> historyEntities) {
        this.context = context;
        this.historyEntities = historyEntities;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HistoryHolder(inflater.inflate(R.layout.historyitem_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        HistoryHolder historyHolder = (HistoryHolder) holder;
        HistoryEntity entity = historyEntities.get(position);
        // For example, a stamp for 9:05 on 3 March 2024 (in the formatter's time zone) reads
        // "2024-03-03  09:05", with two spaces before the time.
        historyHolder.mHistoryItemTimeText.setText(NumUtils.stampToDate(entity.getTimeStanp(), "yyyy-MM-dd  HH:mm"));
        switch (entity.getType()) {
            case Constans.TYPE_DCJC:
                // SOH is stored as a fraction (0..1).
                historyHolder.mHistoryItemTypeText.setText(context.getString(R.string.historyTypeBattery));
                // The format string takes four arguments in order: voltage, CCA standard, CCA
                // value, and SOH in percent. For example, a stored "0.85" is multiplied to about
                // 85 before NumUtils.getIntNumPoint formats it.
                historyHolder.mHistoryItemValueText.setText(context.getString(R.string.historyBatteryValues,
                        entity.getDcjcDcdy_valCur(), entity.getCcaType(), entity.getDcjcCcaValueCur(),
                        NumUtils.getIntNumPoint(Float.parseFloat(entity.getSohValue()) * 100)));
                historyHolder.mHistoryItemResultText.setText(entity.getDcjcResult());
                break;
            case Constans.TYPE_QDXTCS:
                historyHolder.mHistoryItemTypeText.setText(context.getString(R.string.historyTypeCranking));
                // Cranking rows fill two arguments in order: the cranking time, then the cranking
                // voltage.
                historyHolder.mHistoryItemValueText.setText(context.getString(R.string.historyCrankingValues,
                        entity.getQdTime(), entity.getQdVoltage()));
                historyHolder.mHistoryItemResultText.setText(entity.getQdResult());
                break;
            case Constans.TYPE_CDXTCS:
                historyHolder.mHistoryItemTypeText.setText(context.getString(R.string.historyTypeCharging));
                // Charging rows fill three arguments in order: no-load voltage, load voltage, then
                // ripple voltage.
                historyHolder.mHistoryItemValueText.setText(context.getString(R.string.historyChargingValues,
                        entity.getCdNoLoadVoltage(), entity.getCdLoadVoltage(), entity.getCdRippleVoltage()));
                historyHolder.mHistoryItemResultText.setText(entity.getCdResult());
                // There is no default branch, so a row of an unknown type keeps whatever type,
                // value and result text its recycled holder last showed.
                break;
        }
        // Stored as an Integer and cast back to int by HistoryActivity. The tag is refreshed on
        // every bind, so recycled holders always carry their current position.
        historyHolder.mHistoryItemLinear.setTag(position);
        historyHolder.mHistoryItemLinear.setOnClickListener(onClickListener);
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public int getItemCount() {
        return historyEntities.size();
    }

    /**
     * An inner class, so each holder keeps a reference to the adapter. ViewUtils.bind fills the
     * annotated fields from itemView.
     */
    class HistoryHolder extends RecyclerView.ViewHolder {
        @ViewById(R.id.historyItemLinear)
        private LinearLayout mHistoryItemLinear;
        @ViewById(R.id.historyItemTypeText)
        private AppTextView mHistoryItemTypeText;
        @ViewById(R.id.historyItemTimeText)
        private AppTextView mHistoryItemTimeText;
        @ViewById(R.id.historyItemValueText)
        private AppTextView mHistoryItemValueText;
        @ViewById(R.id.historyItemResultText)
        private AppTextView mHistoryItemResultText;

        public HistoryHolder(View itemView) {
            super(itemView);
            ViewUtils.bind(this, itemView);
        }
    }
}
