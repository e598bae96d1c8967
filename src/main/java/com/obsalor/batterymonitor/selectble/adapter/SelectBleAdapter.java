/*
 * Shows one row per scanned BLE device, with a cleaned-up device name, and highlights the row
 * whose address equals the static connectingDeviceAddressAda. onBindViewHolder picks the plain or
 * highlighted style for each row. It also stores the row position and device address as tags on
 * the name text and the edit icon, so the one click listener can tell which device was tapped. The
 * list is held by reference, so the owner changes it or the static address and then asks the
 * adapter to rebind.
 */
package com.obsalor.batterymonitor.selectble.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obsalor.batterymonitor.R;
import com.obsalor.batterymonitor.selectble.entity.BleScanDeviceEntity;
import com.obsalor.batterymonitor.uitils.ioc.ViewById;
import com.obsalor.batterymonitor.uitils.ioc.ViewUtils;
import com.obsalor.batterymonitor.uitils.morelanguage.AppTextView;

import java.util.List;

public class SelectBleAdapter extends RecyclerView.Adapter{

    /**
     * Static, so it is shared by every adapter instance; null or empty means no row is
     * highlighted.
     */
    public static String connectingDeviceAddressAda="";
    private Context context;
    private final LayoutInflater inflater;
    private List<BleScanDeviceEntity> bleScanDeviceEntities;

    /**
     * Shared by the name text and edit icon of every row and attached during binding, so set it
     * before rows are bound.
     */
    private View.OnClickListener onClickListener;

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public SelectBleAdapter(Context context,List<BleScanDeviceEntity> bleScanDeviceEntities){
        this.context=context;
        this.bleScanDeviceEntities=bleScanDeviceEntities;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.selectbleitem_layout, parent, false);
        return new SelectBleHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SelectBleHolder selectBleHolder=(SelectBleHolder)holder;
        BleScanDeviceEntity bleScanDeviceEntity = bleScanDeviceEntities.get(position);
        if(bleScanDeviceEntity!=null){

            String deviceName = bleScanDeviceEntity.getDeviceName();
            String deviceAddress = bleScanDeviceEntity.getDeviceAddress();
            // Spaces are removed before the prefix test, so "C 2000.5" becomes "C2000.5" and then
            // "2000.5"; a name with any other first letter is shown whole.
            deviceName=deviceName.replace(" ","").trim();
            if(deviceName.length()>0&&(deviceName.startsWith("L")||deviceName.startsWith("V")||deviceName.startsWith("B")||deviceName.startsWith("T")||deviceName.startsWith("S")||deviceName.startsWith("C"))){
                deviceName = deviceName.substring(1,deviceName.length());
                //对一次处机编号例如  L 1000.01 前面的减去

            }
            selectBleHolder.mBleNameText.setText(deviceName);


            // The plain style is set in full in both non-matching branches because holders are
            // recycled and may still carry the highlighted style from another row.
            if(connectingDeviceAddressAda==null||connectingDeviceAddressAda.isEmpty()){


                selectBleHolder.mWhiteline.setVisibility(View.VISIBLE);
                selectBleHolder.mGreenline.setVisibility(View.GONE);
                selectBleHolder.mBleNameText.setTextColor(Color.WHITE);
                selectBleHolder.mBleNameText.setTextSize(21);
                selectBleHolder.mBleNameModifyImg.setVisibility(View.GONE);


            }else{

                // Only the connected device's row gets the green line, the cyan text at size 30
                // and the visible edit icon.
                if(deviceAddress.equals(connectingDeviceAddressAda)){


                    selectBleHolder.mWhiteline.setVisibility(View.GONE);
                    selectBleHolder.mGreenline.setVisibility(View.VISIBLE);
                    selectBleHolder.mBleNameText.setTextColor(Color.argb(0xff, 0x3A, 0xE5, 0xFF));
                    selectBleHolder.mBleNameText.setTextSize(30);
                    selectBleHolder.mBleNameModifyImg.setVisibility(View.VISIBLE);

                }else{

                    selectBleHolder.mWhiteline.setVisibility(View.VISIBLE);
                    selectBleHolder.mGreenline.setVisibility(View.GONE);
                    selectBleHolder.mBleNameText.setTextColor(Color.WHITE);
                    selectBleHolder.mBleNameText.setTextSize(21);
                    selectBleHolder.mBleNameModifyImg.setVisibility(View.GONE);

                }
            }


            // The icon keeps the position under key R.id.bleNameModifyImg and the text keeps it as
            // its plain tag, but both keep the address under key -1, so the listener must read the
            // key that matches the view it receives.
            selectBleHolder.mBleNameModifyImg.setTag(R.id.bleNameModifyImg,position);
            selectBleHolder.mBleNameModifyImg.setTag(-1,deviceAddress);
            selectBleHolder.mBleNameModifyImg.setOnClickListener(onClickListener);

            selectBleHolder.mBleNameText.setTag(position);
            selectBleHolder.mBleNameText.setTag(-1,deviceAddress);
            selectBleHolder.mBleNameText.setOnClickListener(onClickListener);

        }

    }



    @Override
    public int getItemCount() {
        return bleScanDeviceEntities.size();
    }



    class SelectBleHolder extends RecyclerView.ViewHolder{
        @ViewById(R.id.bleNameText)
        private AppTextView mBleNameText;
        @ViewById(R.id.bleNameModifyImg)
        private ImageView mBleNameModifyImg;
        @ViewById(R.id.bleNameModifyImgRepl)
        private ImageView mBleNameModifyImgRepl;
        @ViewById(R.id.whiteline)
        private View mWhiteline;
        @ViewById(R.id.greenline)
        private View mGreenline;
        @ViewById(R.id.bleItemLinear)
        private LinearLayout mBleItemLinear;
        public SelectBleHolder(View itemView) {
           super(itemView);
           ViewUtils.bind(this,itemView);
        }
    }
}
