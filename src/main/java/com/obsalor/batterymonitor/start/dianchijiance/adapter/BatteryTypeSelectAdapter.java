/*
 * Fills a RecyclerView with one row per list entry, showing each entry's type name and giving the
 * image of the row at btnItemPosition a different background from the others. The image in each
 * bound row carries its position as a tag along with the listener from setOnClickListener, so one
 * shared listener can work out which row was tapped. Changing btnItemPosition does not redraw
 * anything by itself; the rows must be rebound before the new background shows.
 */
package com.obsalor.batterymonitor.start.dianchijiance.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obsalor.batterymonitor.R;
import com.obsalor.batterymonitor.start.dianchijiance.entity.BatteryTypeSelectEntity;
import com.obsalor.batterymonitor.uitils.ioc.ViewById;
import com.obsalor.batterymonitor.uitils.ioc.ViewUtils;
import com.obsalor.batterymonitor.uitils.morelanguage.AppTextView;

import java.util.List;

public class BatteryTypeSelectAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<BatteryTypeSelectEntity> batteryTypeSelectEntities;
    private final LayoutInflater mInflater;
    /**
     * Unlike the standard adapter, this is a per-instance field starting at 0, so the first row is
     * highlighted at once when the list is not empty.
     */
    public int btnItemPosition = 0;
    private View.OnClickListener onClickListener;

    public BatteryTypeSelectAdapter(Context context, List<BatteryTypeSelectEntity> batteryTypeSelectEntities) {
        this.context = context;
        this.batteryTypeSelectEntities = batteryTypeSelectEntities;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflated row takes layout params from parent but is not attached, because the
        // RecyclerView attaches it itself.
        View inflate = mInflater.inflate(R.layout.batterytypeselectitem_layout, parent, false);
        return new BatteryTypeSelectHolder(inflate);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BatteryTypeSelectHolder typeHolder = (BatteryTypeSelectHolder) holder;
        BatteryTypeSelectEntity batteryTypeSelectEntity = batteryTypeSelectEntities.get(position);
        // With a null entry the text is not set, so a reused holder keeps whatever name it last
        // showed.
        if (batteryTypeSelectEntity != null) {
            String typeName = batteryTypeSelectEntity.getTypeName();
            typeHolder.mBatteryTypeSelectItemText.setText(typeName);
        }

        // Setting the background on both paths matters because holders are recycled; a reused
        // image would otherwise keep its old highlight.
        if (btnItemPosition == position) {
            typeHolder.mBatteryTypeSelectItemImg.setBackgroundResource(R.mipmap.anliu1);
        } else {
            typeHolder.mBatteryTypeSelectItemImg.setBackgroundResource(R.mipmap.anniu);
        }

        // The click listener reads the item position from the tag
        typeHolder.mBatteryTypeSelectItemImg.setTag(position);
        typeHolder.mBatteryTypeSelectItemImg.setOnClickListener(onClickListener);
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }


    @Override
    public int getItemCount() {
        // The count comes straight from the list given to the constructor, so adding or removing
        // entries there changes what the RecyclerView shows once it is notified.
        return batteryTypeSelectEntities.size();
    }

    class BatteryTypeSelectHolder extends RecyclerView.ViewHolder {
        @ViewById(R.id.batteryTypeSelectItemText)
        private AppTextView mBatteryTypeSelectItemText;
        @ViewById(R.id.batteryTypeSelectItemImg)
        private ImageView mBatteryTypeSelectItemImg;
        @ViewById(R.id.batteryTypeSelectItemLinear)
        private RelativeLayout mBatteryTypeSelectItemLinear;

        public BatteryTypeSelectHolder(View inflate) {
            super(inflate);
            // onBindViewHolder reads the annotated fields, so it depends on this binding running
            // here.
            ViewUtils.bind(this, inflate);
        }
    }
}
