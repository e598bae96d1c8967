/*
 * Feeds a RecyclerView a help list whose row layout is fixed by position: row 0 is a head, row 7
 * an other-head, row 8 an other-item, and every other row is an expandable question filled from
 * the HelpEntity at the same index. onCreateViewHolder and onBindViewHolder both route through
 * getItemViewType, so the position table and the holder casts must agree. Question rows and the
 * other-item row share one click listener, which learns the row from the view's position tag.
 * Whether a question shows expanded depends on both the static itemPostion and that entity's open
 * flag.
 */
package com.obsalor.batterymonitor.help.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obsalor.batterymonitor.R;
import com.obsalor.batterymonitor.help.entity.HelpEntity;
import com.obsalor.batterymonitor.uitils.ioc.ViewById;
import com.obsalor.batterymonitor.uitils.ioc.ViewUtils;
import com.obsalor.batterymonitor.uitils.morelanguage.AppTextView;

import java.util.List;

public class HelpAdapter extends RecyclerView.Adapter{

    private Context context;
    private final LayoutInflater inflater;
    /**
     * Shared handler attached to each clickable row during binding; null until setOnClickListener
     * runs.
     */
    private View.OnClickListener onClickListener;
    /**
     * Its size sets the row count, so entries at positions 0, 7 and 8 count toward getItemCount
     * but are never read.
     */
    private List<HelpEntity> helpEntities;

    //设置item的类型
    private  int typeHead=0;
    /**
     * Codes returned by getItemViewType and compared in onCreateViewHolder and onBindViewHolder;
     * they are never reassigned in this class.
     */
    private  int typeItem=1;
    private  int typeOtherHead=2;
    private  int typeOtherItem=3;

    public HelpAdapter(Context context,List<HelpEntity> helpEntities){
        this.context=context;
        this.helpEntities=helpEntities;
        // Built once from the constructor context and reused for every row.
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than 0, 2 or 3 falls through to the plain help item layout, so typeItem
        // needs no branch of its own.
        if (viewType==typeHead){
            View view = inflater.inflate(R.layout.helphead_layout,parent, false);
            return new HelpHeadHolder(view);
        }else if (viewType==typeOtherHead){
            View view = inflater.inflate(R.layout.helpotherhead_layout,parent, false);
            return new HelpOtherHolder(view);
        }else if (viewType==typeOtherItem){
            View view = inflater.inflate(R.layout.helpoyheritem_layout,parent, false);
            return new HelpOtherItemHolder(view);
        }
        View view = inflater.inflate(R.layout.helpitem_layout,parent, false);
        return new HelpHolder(view);
    }

    /**
     * The positions are hard-wired. For a list of 10 entries, row 0 is the head, rows 1–6 and 9
     * are question rows, 7 is the other-head and 8 the other-item. Changing which list entries sit
     * where does not move these rows, so this table must be edited by hand.
     */
    @Override
    public int getItemViewType(int position) {
        if (position==0){
            return typeHead;
        }else if (position==7){
            return typeOtherHead;
        }else if (position==8){
            return typeOtherItem;
        }
        return typeItem;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Head and other-head layouts are static, so nothing is bound into them.
        if (getItemViewType(position)==typeHead){

        }else  if (getItemViewType(position)==typeOtherHead){

        }else  if (getItemViewType(position)==typeOtherItem){
            HelpOtherItemHolder helpOtherItemHolder=(HelpOtherItemHolder)holder;
            // The position tag lets the shared listener tell this row apart from question rows.
            helpOtherItemHolder.mHelpOtherItemLinear.setTag(position);
            helpOtherItemHolder.mHelpOtherItemLinear.setOnClickListener(this.onClickListener);
        }else {
            final HelpHolder helpHolder=(HelpHolder)holder;
            // The adapter position is used directly as the list index.
            HelpEntity helpEntity=helpEntities.get(position);

            if (helpEntity!=null){
                int type=helpEntity.getHelpType();
                // helpType 0–5 picks the title and content pair 1–6. Any other value leaves both
                // texts as this recycled holder last showed them.
                switch (type){
                    case  0:
                        helpHolder.mHelpItemContentTitle.setText(context.getString(R.string.helpTitle1));
                        helpHolder.mHelpItemContentAppTextView.setText(context.getString(R.string.helpContent1));
                        break;
                    case  1:
                        helpHolder.mHelpItemContentTitle.setText(context.getString(R.string.helpTitle2));
                        helpHolder.mHelpItemContentAppTextView.setText(context.getString(R.string.helpContent2));
                        break;
                    case  2:
                        helpHolder.mHelpItemContentTitle.setText(context.getString(R.string.helpTitle3));
                        helpHolder.mHelpItemContentAppTextView.setText(context.getString(R.string.helpContent3));
                        break;
                    case  3:
                        helpHolder.mHelpItemContentTitle.setText(context.getString(R.string.helpTitle4));
                        helpHolder.mHelpItemContentAppTextView.setText(context.getString(R.string.helpContent4));
                        break;
                    case  4:
                        helpHolder.mHelpItemContentTitle.setText(context.getString(R.string.helpTitle5));
                        helpHolder.mHelpItemContentAppTextView.setText(context.getString(R.string.helpContent5));
                        break;
                    case  5:
                        helpHolder.mHelpItemContentTitle.setText(context.getString(R.string.helpTitle6));
                        helpHolder.mHelpItemContentAppTextView.setText(context.getString(R.string.helpContent6));
                        break;
                }
                boolean isOpen= helpEntity.isOpen();
                // Only the row whose position equals itemPostion follows its entity's open flag.
                // Every other row is drawn collapsed with a right arrow even if its entity is
                // open. Both branches set the arrow and the visibility explicitly because holders
                // are reused.
                if (itemPostion==position){
                    if (isOpen){
                        helpHolder.mHelpItemUpDownImg.setImageResource(R.mipmap.arrowdown);
                        helpHolder.mHelpItemContentLinear.setVisibility(View.VISIBLE);
                    }else {
                        helpHolder.mHelpItemUpDownImg.setImageResource(R.mipmap.arrowright);
                        helpHolder.mHelpItemContentLinear.setVisibility(View.GONE);
                    }
                }else {
                    helpHolder.mHelpItemUpDownImg.setImageResource(R.mipmap.arrowright);
                    helpHolder.mHelpItemContentLinear.setVisibility(View.GONE);
                }
            }

            // The tag carries the position to the shared click listener.
            helpHolder.mHelpItemLinear.setTag(position);
            helpHolder.mHelpItemLinear.setOnClickListener(this.onClickListener);
        }
    }

    /**
     * The listener is read during binding, so rows bound before this call keep the old value until
     * they are bound again.
     */
    public void setOnClickListener(View.OnClickListener onClickListener){
        this.onClickListener=onClickListener;
    }

    @Override
    public int getItemCount() {
        return helpEntities.size();
    }

    /**
     * Question row holder; its annotated fields are used in onBindViewHolder after
     * ViewUtils.bind(this, itemView) runs in the constructor.
     */
    class HelpHolder extends RecyclerView.ViewHolder{

        @ViewById(R.id.helpItemLinear)
        private LinearLayout mHelpItemLinear;
        @ViewById(R.id.helpItemUpDownImg)
        private ImageView mHelpItemUpDownImg;
        @ViewById(R.id.helpItemContentTitle)
        private AppTextView mHelpItemContentTitle;
        @ViewById(R.id.helpItemContentLinear)
        private LinearLayout mHelpItemContentLinear;
        @ViewById(R.id.helpItemContentAppTextView)
        private AppTextView mHelpItemContentAppTextView;

        public HelpHolder(View itemView) {
            super(itemView);
            ViewUtils.bind(this,itemView);
        }
    }

    /**
     * Holders for the two head rows carry no fields, since nothing is bound into them.
     */
    class HelpHeadHolder extends RecyclerView.ViewHolder{

        public HelpHeadHolder(View itemView) {
            super(itemView);
        }
    }

    class HelpOtherHolder extends RecyclerView.ViewHolder{
        public HelpOtherHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holder for position 8; only its container receives a tag and the click listener.
     */
    class HelpOtherItemHolder extends RecyclerView.ViewHolder{
        @ViewById(R.id.helpOtherItemLinear)
        private LinearLayout mHelpOtherItemLinear;
        @ViewById(R.id.helpOtherItemContentTitle)
        private AppTextView mHelpOtherItemContentTitle;
        public HelpOtherItemHolder(View itemView) {
            super(itemView);
            ViewUtils.bind(this,itemView);
        }
    }

    /**
     * Position of the one row allowed to show expanded, shared by all adapter instances because it
     * is static. -1 matches no position, so every row starts collapsed.
     */
    public static int itemPostion=-1;
}
