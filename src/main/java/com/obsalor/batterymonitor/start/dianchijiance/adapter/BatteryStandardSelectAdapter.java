/*
 * Fills a RecyclerView with one row per list entry, showing each entry's standard name and giving
 * the row whose position equals the static btnItemPosition a different background from the rest.
 * Each bound row container carries its position as a tag and the listener passed to
 * setOnClickListener, so one shared listener can tell the rows apart. The adapter only reads
 * btnItemPosition; code that changes it must have the rows rebound, for example through a notify
 * call, before the new background shows.
 */
package com.obsalor.batterymonitor.start.dianchijiance.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obsalor.batterymonitor.R;
import com.obsalor.batterymonitor.start.dianchijiance.entity.BatteryStandardSelectEntity;
import com.obsalor.batterymonitor.uitils.ioc.ViewById;
import com.obsalor.batterymonitor.uitils.ioc.ViewUtils;
import com.obsalor.batterymonitor.uitils.morelanguage.AppTextView;

import java.util.List;

public class BatteryStandardSelectAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<BatteryStandardSelectEntity> batteryStandardSelectEntities;
    private final LayoutInflater mInflater;
    /**
     * Static, so every instance of this adapter shares one value; -1 matches no position, so no
     * row gets the highlight background until it is set.
     */
    public static int btnItemPosition = -1;
    private View.OnClickListener onClickListener;

    public BatteryStandardSelectAdapter(Context context, List<BatteryStandardSelectEntity> batteryStandardSelectEntities) {
        this.context = context;
        this.batteryStandardSelectEntities = batteryStandardSelectEntities;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with false gives the row layout params from the RecyclerView without
        // attaching it, since the RecyclerView attaches rows itself.
        View inflate = mInflater.inflate(R.layout.batterystandardselect_layout, parent, false);
        return new BatteryStandardSelectHolder(inflate);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BatteryStandardSelectHolder standardHolder = (BatteryStandardSelectHolder) holder;
        BatteryStandardSelectEntity batteryStandardSelectEntity = batteryStandardSelectEntities.get(position);
        // A null entry leaves the text view as it was, so a recycled holder may still show the
        // name from an earlier row.
        if (batteryStandardSelectEntity != null) {
            String standardName = batteryStandardSelectEntity.getStandardName();
            standardHolder.mBatteryStandardSelectItemText.setText(standardName);
        }

        // Both branches set a background because holders are reused; without the else branch, a
        // recycled row could keep the highlight from its previous position.
        if (btnItemPosition == position) {
            standardHolder.mBatteryStandardSelectItemLinear.setBackgroundResource(R.mipmap.xanniu1);
        } else {
            standardHolder.mBatteryStandardSelectItemLinear.setBackgroundResource(R.mipmap.xanniu);
        }

        // The click listener reads the item position from the tag
        standardHolder.mBatteryStandardSelectItemLinear.setTag(position);
        // The listener is set again on every bind, so one supplied later reaches only the rows
        // bound after that call.
        standardHolder.mBatteryStandardSelectItemLinear.setOnClickListener(onClickListener);
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }


    @Override
    public int getItemCount() {
        // The list is held by reference, so the count follows the caller's changes to it, which
        // the caller must still announce to the adapter.
        return batteryStandardSelectEntities.size();
    }

    class BatteryStandardSelectHolder extends RecyclerView.ViewHolder {
        @ViewById(R.id.batteryStandardSelectItemText)
        private AppTextView mBatteryStandardSelectItemText;
        @ViewById(R.id.batteryStandardSelectItemLinear)
        private LinearLayout mBatteryStandardSelectItemLinear;

        public BatteryStandardSelectHolder(View inflate) {
            super(inflate);
            // The @ViewById fields read in onBindViewHolder rely on this binding having run in the
            // constructor.
            ViewUtils.bind(this, inflate);
        }
    }
}
