package com.obsalor.batterymonitor.selectble;

import android.content.Intent;
import android.text.InputFilter;
import android.view.View;
import android.widget.Toast;

import com.obsalor.batterymonitor.R;
import com.obsalor.batterymonitor.base.BaseActivity;
import com.obsalor.batterymonitor.base.Constans;
import com.obsalor.batterymonitor.uitils.ioc.OnClick;
import com.obsalor.batterymonitor.uitils.ioc.ViewById;
import com.obsalor.batterymonitor.uitils.ioc.ViewUtils;
import com.obsalor.batterymonitor.uitils.morelanguage.AppEditText;
import com.obsalor.batterymonitor.uitils.morelanguage.AppTextView;

/**
 * Rename screen, started by SelectBleActivity for request 103 with extras deviceName (the
 * advertised name, model letter first) and deviceAddress. Only the part after the model letter is
 * edited; OK returns 203 with MODIFYBLENAME = letter + new part and MODIFYBLEADDRESS unchanged.
 * SelectBleActivity then has the name written to the tester.
 */
public class ModifyBleNameActivity extends BaseActivity {
    /**
     * The tester keeps at most 15 ASCII bytes (CmdUtils.Str2Bytes); the model letter is the first.
     */
    private static final int NAME_MAX_LENGTH = 15;
    /**
     * Printable ASCII only, without spaces: the lists strip spaces from every name.
     */
    private static final InputFilter ASCII_FILTER = (source, start, end, dest, dstart, dend) -> {
        StringBuilder kept = new StringBuilder();
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if (c > ' ' && c < 127) {
                kept.append(c);
            }
        }
        return kept.length() == end - start ? null : kept;
    };
    @ViewById(R.id.toolBarCenterTextView)
    private AppTextView mToolBarCenterTextView;
    @ViewById(R.id.modifyBleNameLetter)
    private AppTextView mModifyBleNameLetter;
    @ViewById(R.id.modifyBleNameEdit)
    private AppEditText mModifyBleNameEdit;
    private String modelLetter;
    private String deviceAddress;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_modify_ble_name);
        ViewUtils.bind(this);
    }

    @Override
    protected void initTitle() {
        mToolBarCenterTextView.setText(getString(R.string.modifyBleNameTitle));
    }

    @Override
    protected void initView() {
        // Set before the old name is filled in, so that it passes the same filters.
        mModifyBleNameEdit.setFilters(new InputFilter[]{ASCII_FILTER, new InputFilter.LengthFilter(NAME_MAX_LENGTH - 1)});
    }

    @Override
    protected void initData() {
        String deviceName = getIntent().getStringExtra("deviceName");
        deviceAddress = getIntent().getStringExtra("deviceAddress");
        modelLetter = deviceName.substring(0, 1);
        mModifyBleNameLetter.setText(modelLetter);
        mModifyBleNameEdit.setText(deviceName.substring(1));
    }

    @OnClick({R.id.toolBarCenterLeftImg, R.id.modifyBleNameOk})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.toolBarCenterLeftImg:
                finish();
                break;
            case R.id.modifyBleNameOk:
                String name = mModifyBleNameEdit.getText().toString();
                if (name.isEmpty()) {
                    Toast.makeText(this, getString(R.string.modifyBleNameEmpty), Toast.LENGTH_SHORT).show();
                    break;
                }
                Intent data = new Intent();
                data.putExtra(Constans.MODIFYBLENAME, modelLetter + name);
                data.putExtra(Constans.MODIFYBLEADDRESS, deviceAddress);
                setResult(Constans.MODIFYBLENAMERESULTCODE, data);
                finish();
                break;
        }
    }
}
