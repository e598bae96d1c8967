/*
 * Shows one row per entry in LanguageActivity3.NAMES, with the matching flag from FLAGS. The row
 * at the position given to the constructor gets a tinted background. Each row carries its position
 * as a tag and the shared click listener, which LanguageActivity3 uses to pick the locale.
 */
package com.obsalor.batterymonitor.language.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsalor.batterymonitor.R;
import com.obsalor.batterymonitor.language.LanguageActivity3;
import com.obsalor.batterymonitor.uitils.ioc.ViewById;
import com.obsalor.batterymonitor.uitils.ioc.ViewUtils;

/**
 * The twelve language rows (flag and name, each name in its own language); the row of the stored
 * position is highlighted. The row's tag is its position.
 */
public class LanguageAdapter extends RecyclerView.Adapter {

    private final LayoutInflater inflater;
    /**
     * Fixed at construction time, so the highlight does not move after a tap; the activity
     * finishes instead.
     */
    private final int selectedPosition;
    private View.OnClickListener onClickListener;

    public LanguageAdapter(Context context, int selectedPosition) {
        this.selectedPosition = selectedPosition;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LanguageHolder(inflater.inflate(R.layout.languageitem_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LanguageHolder languageHolder = (LanguageHolder) holder;
        languageHolder.mLanguageItemFlagImg.setImageResource(LanguageActivity3.FLAGS[position]);
        languageHolder.mLanguageItemNameText.setText(LanguageActivity3.NAMES[position]);
        // ARGB colours: the selected row gets an opaque light green-cyan tint, and all others
        // plain opaque white. Both branches are set every time, so a recycled holder never keeps
        // an old highlight.
        languageHolder.mLanguageItemLinear.setBackgroundColor(position == selectedPosition ? 0xFFD2F5EF : 0xFFFFFFFF);
        languageHolder.mLanguageItemLinear.setTag(position);
        languageHolder.mLanguageItemLinear.setOnClickListener(onClickListener);
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public int getItemCount() {
        // The count comes from NAMES alone, so FLAGS must have at least as many entries, or
        // binding will throw.
        return LanguageActivity3.NAMES.length;
    }

    class LanguageHolder extends RecyclerView.ViewHolder {
        @ViewById(R.id.languageItemLinear)
        private LinearLayout mLanguageItemLinear;
        @ViewById(R.id.languageItemFlagImg)
        private ImageView mLanguageItemFlagImg;
        @ViewById(R.id.languageItemNameText)
        private TextView mLanguageItemNameText;

        public LanguageHolder(View itemView) {
            super(itemView);
            ViewUtils.bind(this, itemView);
        }
    }
}
