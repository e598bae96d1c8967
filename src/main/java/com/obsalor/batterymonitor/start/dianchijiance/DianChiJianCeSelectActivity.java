/*
 * Lets the user choose a battery type, a rating standard and a rated value, then starts
 * DianChiJianCeResultActivity with them. The views are bound first. initData then builds both
 * selection grids and, once the rated-value field has been laid out, the JIS code popup. Every
 * type pick, standard pick, typed character and JIS pick passes typeName, standardName and
 * ratedCapacityNum to batterySelectFull.selectFull, and its boolean shows or hides the green start
 * layout. The start button checks ranges, opens the result screen, stores the choices in
 * PreferenceUtils and finishes. A BLEDISCONNECTACTION broadcast also closes the screen, and an
 * EventBus ClassEvent refreshes its texts.
 */
package com.obsalor.batterymonitor.start.dianchijiance;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obsalor.batterymonitor.R;
import com.obsalor.batterymonitor.base.BaseActivity;
import com.obsalor.batterymonitor.ble.BleService;
import com.obsalor.batterymonitor.start.dianchijiance.adapter.BatteryStandardSelectAdapter;
import com.obsalor.batterymonitor.start.dianchijiance.adapter.BatteryTypeSelectAdapter;
import com.obsalor.batterymonitor.start.dianchijiance.adapter.ListViewAdapter;
import com.obsalor.batterymonitor.start.dianchijiance.entity.BatteryStandardSelectEntity;
import com.obsalor.batterymonitor.start.dianchijiance.entity.BatteryTypeSelectEntity;
import com.obsalor.batterymonitor.start.interf.BatterySelectFull;
import com.obsalor.batterymonitor.uitils.BroadSingleDialog;
import com.obsalor.batterymonitor.uitils.DCJCXZDialogActivity;
import com.obsalor.batterymonitor.uitils.PreferenceUtils;
import com.obsalor.batterymonitor.uitils.ScreenUtils;
import com.obsalor.batterymonitor.uitils.ScroolRecyclerView;
import com.obsalor.batterymonitor.uitils.ioc.OnClick;
import com.obsalor.batterymonitor.uitils.ioc.ViewById;
import com.obsalor.batterymonitor.uitils.ioc.ViewUtils;
import com.obsalor.batterymonitor.uitils.morelanguage.AppEditText;
import com.obsalor.batterymonitor.uitils.morelanguage.AppTextView;
import com.obsalor.batterymonitor.uitils.morelanguage.ClassEvent;
import com.obsalor.batterymonitor.uitils.morelanguage.ViewUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DianChiJianCeSelectActivity extends BaseActivity {
    @ViewById(R.id.toolBar)
    private Toolbar mToolBar;
    @ViewById(R.id.toolBarLinear)
    private LinearLayout mToolBarLinear;
    @ViewById(R.id.toolBarCenterLeftImg)
    private ImageView mToolBarCenterLeftImg;
    @ViewById(R.id.toolBarCenterTextView)
    private AppTextView mToolBarCenterTextView;
    @ViewById(R.id.toolBarCenterRightImg1)
    private ImageView mToolBarCenterRightImg1;
    @ViewById(R.id.toolBarCenterRightImg0)
    private ImageView mToolBarCenterRightImg0;
    @ViewById(R.id.toolBarCenterRightAppTextView)
    private AppTextView mToolBarCenterRightAppTextView;
    @ViewById(R.id.batteryTypeSelectTitle)
    private AppTextView mBatteryTypeSelectTitle;
    @ViewById(R.id.batteryTypeSelectRecyclerView)
    private ScroolRecyclerView mBatteryTypeSelectRecyclerView;
    @ViewById(R.id.batteryStandardSelectTitle)
    private AppTextView mBatteryStandardSelectTitle;
    @ViewById(R.id.batteryStandardSelectRecyclerView)
    private ScroolRecyclerView mBatteryStandardSelectRecyclerView;
    @ViewById(R.id.ratedCapacityTitle)
    private AppTextView mRatedCapacityTitle;
    @ViewById(R.id.ratedCapacityLinear)
    private LinearLayout mRatedCapacityLinear;
    @ViewById(R.id.ratedCapacityBg)
    private RelativeLayout mRatedCapacityBg;
    @ViewById(R.id.ratedCapacityEditText)
    private AppEditText mRatedCapacityEditText;
    @ViewById(R.id.ratedCapacityUnitText)
    private TextView mRatedCapacityUnitText;
    @ViewById(R.id.ratedCapacityUnitTextRep)
    private TextView mRatedCapacityUnitTextRep;
    @ViewById(R.id.jisArrow)
    private ImageView mJisArrow;
    @ViewById(R.id.startTestRelat)
    private RelativeLayout mStartTestRelat;
    @ViewById(R.id.startTestText)
    private AppTextView mStartTestText;
    @ViewById(R.id.startTestLinear)
    private LinearLayout mStartTestLinear;
    @ViewById(R.id.startTestGreenLinear)
    private LinearLayout mStartTestGreenLinear;

    /**
     * Tracks whether the JIS list is meant to be open. initPop toggles it, and an item pick or any
     * other dismissal of the list clears it.
     */
    private boolean isJisItemOpen = false;

    /**
     * Built once by startSetPop after the field is measured and null until then, so initPop only
     * changes the flag and arrow if it runs before that.
     */
    private PopupWindow jisPopupWindow;
    /**
     * Index into mData of the last picked JIS code; saved under JISPOSITION when the test starts.
     */
    private int jisPosition;

    private BatteryTypeSelectAdapter mBatteryTypeSelectAdapter;
    private List<BatteryTypeSelectEntity> mBatteryTypeSelectEntities;
    private BatteryStandardSelectAdapter mBatteryStandardSelectAdapter;
    private List<BatteryStandardSelectEntity> mBatteryStandardSelectEntities;

    private InputMethodManager imm;
    /**
     * Starts empty and stays empty until a standard is tapped, which is the empty case
     * initResetCCA and initGoResultActivity answer with a prompt dialog.
     */
    private String typeName = "";
    private String standardName = "";
    /**
     * For JIS, ratedCapacityStr holds the number paired with the picked code and
     * ratedCapacityRepStr holds the code itself. For other standards ratedCapacityStr is read from
     * the field when the test starts, and ratedCapacityNum always mirrors the field's current
     * text.
     */
    private String ratedCapacityJisNum;
    private String ratedCapacityNum = "";
    private String ratedCapacityStr;
    private String ratedCapacityRepStr;

    private BatterySelectFull batterySelectFull;
    private ListView mPopListView;
    private ListViewAdapter mListViewAdapter;

    /**
     * JIS model codes shown in the popup, in display order. mData0Value is read with the same
     * index, so both arrays have to keep the same length and order. The code 34B19 appears twice,
     * at indices 7 and 8, and both map to 240.
     */
    private String[] mData0 = new String[]{"26A17", "26A19", "30A19", "34A19", "26B17", "28B17", "28B19", "34B19",
            "34B19", "36B20", "38B19", "38B20", "40B19", "42B19", "44B19", "44B20", "46B24", "50B24", "55B24", "60B24",
            "65B24", "32C24", "48D26", "50D20", "55D23", "55D26", "65D23", "65D26", "65D31", "70D23", "75D23", "75D26",
            "75D31", "80D23", "80D26", "85D23", "85D26", "90D26", "95D31", "105D31", "110D26", "115D31", "95E41L",
            "100E41L", "105E41L", "110E41L", "115E41L", "120E41L", "130E41L", "115F51", "130F51", "145F51", "150F51",
            "170F51", "145G51", "155G51", "165G51", "180G51", "195G51", "190H52", "210H52", "225H52", "245H52"};
    /**
     * Value for each code in mData0 at the same index; picking position 0 (26A17) stores "185".
     * Every entry lies between 185 and 1170, so a JIS pick always passes the 100 to 2000 check in
     * initGoResultActivity.
     */
    private String[] mData0Value = new String[]{"185", "185", "210", "245", "185", "195", "190", "240", "240", "260",
            "265", "265", "270", "290", "310", "300", "295", "325", "370", "390", "425", "195", "250", "310", "320",
            "290", "370", "370", "340", "420", "465", "450", "380", "500", "490", "530", "525", "560", "565", "655",
            "670", "740", "475", "505", "540", "575", "610", "635", "680", "575", "680", "735", "765", "925", "685",
            "720", "710", "860", "930", "765", "910", "995", "1170"};
    /**
     * List copy of mData0 given to the popup adapter; initPop also uses contains on it to tell a
     * JIS code in the field apart from a typed number.
     */
    private List<String> mData;

    /**
     * Screen x and y of mRatedCapacityBg, taken once in startSetPop and used to place the popup
     * above that view.
     */
    private int[] locations;

    private int typeNamePosition;
    private int standardNamePosition;

    /**
     * Action this screen was opened with, passed on to the result screen; null unless it was one
     * of the two known actions.
     */
    private String lastAction;


    private BleService bleService = new BleService();

    @Override
    protected void initData() {
        bleService.startTZCDTest();
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        getIntentData();
        typeName = getString(R.string.normalBattery);
        batterySelectFull = new BatterySelectFull();

        initRegisterBroaCast();

        initSetJisData();


        initAddDeitFullListener();
        initSetBatteryTypeSelect();
        initSetBatteryStandardSelect();

        iniSetPop();
    }

    /**
     * Keeps the launch action only when it is DCJCFWTO or STARTTODCJCSELECT; any other or missing
     * action leaves lastAction null.
     */
    private void getIntentData() {
        String action = getIntent().getAction();
        if (action != null && !TextUtils.isEmpty(action)) {
            if (action.equals("DCJCFWTO")) {
                lastAction = "DCJCFWTO";
            } else if (action.equals("STARTTODCJCSELECT")) {
                lastAction = "STARTTODCJCSELECT";
            }
        }
    }

    /**
     * Listens for BLEDISCONNECTACTION until onDestroy unregisters the receiver.
     */
    private void initRegisterBroaCast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BLEDISCONNECTACTION");
        registerReceiver(receiver, intentFilter);
    }

    /**
     * Finishes this screen when the disconnect broadcast arrives; no other action is registered.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "BLEDISCONNECTACTION":
                    finish();
                    break;
            }
        }
    };

    /**
     * Restores the choices saved by saveDCJCSELECT, using the same keys, and moves both grid
     * highlights to the saved positions. The adapters must already exist when it is called.
     */
    private void initGetDefaultSet() {
        typeName = PreferenceUtils.getString(this, "TYPENAME");
        standardName = PreferenceUtils.getString(this, "STANDARNAME");
        typeNamePosition = PreferenceUtils.getInt(this, "TYPENAMEPOSITION");
        standardNamePosition = PreferenceUtils.getInt(this, "STANDARNAMEPOSITION");
        ratedCapacityRepStr = PreferenceUtils.getString(this, "RATECAPACITY");
        jisPosition = PreferenceUtils.getInt(this, "JISPOSITION");

        mBatteryStandardSelectAdapter.btnItemPosition = standardNamePosition;
        mBatteryStandardSelectAdapter.notifyDataSetChanged();
        mBatteryTypeSelectAdapter.btnItemPosition = typeNamePosition;
        mBatteryTypeSelectAdapter.notifyDataSetChanged();
    }

    /**
     * Copies the codes in order, so a list position equals the index into mData0Value.
     */
    private void initSetJisData() {
        mData = new ArrayList<>();
        for (String jisCode : mData0) {
            mData.add(jisCode);
        }
    }

    /**
     * Each text change recomputes the start button's visibility from the current selections. This
     * includes setText from a JIS pick, so the picked code becomes ratedCapacityNum.
     */
    private void initAddDeitFullListener() {
        mRatedCapacityEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                ratedCapacityNum = s + "".trim();
                setShowStartTestGreenLinear(batterySelectFull.selectFull(typeName, standardName, ratedCapacityNum));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }


    /**
     * post defers the read until the field has been laid out, so getMeasuredWidth returns its real
     * width instead of 0.
     */
    private void iniSetPop() {
        mRatedCapacityEditText.post(() -> {
            int width = mRatedCapacityEditText.getMeasuredWidth();
            // The width reaches startSetPop through itemHandler as message what 0 with the width
            // in arg1.
            Message message = new Message();
            message.what = 0;
            message.arg1 = width;
            itemHandler.sendMessage(message);
        });
    }

    /**
     * Created with no Looper argument, so it uses the looper of the thread that builds the
     * activity, and startSetPop runs on that thread.
     */
    private Handler itemHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                startSetPop(msg.arg1);
            }
        }
    };

    /**
     * Builds the JIS popup as wide as the rated-value field and 240dp high, and records where
     * mRatedCapacityBg sits on screen for initPop to place it.
     */
    private void startSetPop(int w) {
        locations = new int[2];
        mRatedCapacityBg.getLocationOnScreen(locations);

        View popview = View.inflate(this, R.layout.popup_window, null);
        mPopListView = popview.findViewById(R.id.pop_list_view);
        //构建一个popupwindow的布局  
        jisPopupWindow = new PopupWindow(popview, w, ScreenUtils.dp2px(this, 240), true);
        // Outside touch together with a background drawable lets a tap outside close the popup,
        // which then fires the dismiss listener below.
        jisPopupWindow.setOutsideTouchable(true);
        jisPopupWindow.setFocusable(false);
        jisPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // However the list closes, an outside tap included, the flag and the arrow follow.
        jisPopupWindow.setOnDismissListener(() -> {
            isJisItemOpen = false;
            mJisArrow.setImageResource(R.mipmap.arrowup);
        });

        mListViewAdapter = new ListViewAdapter(this, mData, jisPopupWindow);
        mPopListView.setAdapter(mListViewAdapter);
        // The row position indexes both mData and mData0Value. The field shows the code while
        // ratedCapacityStr takes the paired number, which is what the result screen receives for
        // JIS.
        mPopListView.setOnItemClickListener((parent, view, position, id) -> {
            jisPosition = position;
            ratedCapacityRepStr = mData.get(position);
            ratedCapacityStr = mData0Value[position];
            mRatedCapacityEditText.setText(ratedCapacityRepStr);
            Log.e("ratedCapacityNum", "ratedCapacityNum=" + ratedCapacityNum);
            isJisItemOpen = false;
            mJisArrow.setImageResource(R.mipmap.arrowup);
            if (jisPopupWindow != null && jisPopupWindow.isShowing()) {
                jisPopupWindow.dismiss();
            }
            // Runs after setText, so ratedCapacityNum already holds the picked code when the
            // selection is checked again.
            setShowStartTestGreenLinear(batterySelectFull.selectFull(typeName, standardName, ratedCapacityNum));
        });
    }

    /**
     * While the popup is up, the activity window drops every touch and returns false. The popup is
     * its own window, so its rows and its outside-tap dismissal still get touches.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (jisPopupWindow != null && jisPopupWindow.isShowing()) {
            return false;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    /**
     * Shows ten standards in a four-column grid. A tap stores the tapped row's position and name,
     * lets initPop switch the field between JIS and typed mode, moves the highlight and sets the
     * unit label.
     */
    private void initSetBatteryStandardSelect() {
        mBatteryStandardSelectEntities = new ArrayList<>();
        mBatteryStandardSelectEntities.add(new BatteryStandardSelectEntity(getString(R.string.cca)));
        mBatteryStandardSelectEntities.add(new BatteryStandardSelectEntity(getString(R.string.din)));
        mBatteryStandardSelectEntities.add(new BatteryStandardSelectEntity(getString(R.string.en)));
        mBatteryStandardSelectEntities.add(new BatteryStandardSelectEntity(getString(R.string.iec)));
        mBatteryStandardSelectEntities.add(new BatteryStandardSelectEntity(getString(R.string.sae)));
        mBatteryStandardSelectEntities.add(new BatteryStandardSelectEntity(getString(R.string.bci)));
        mBatteryStandardSelectEntities.add(new BatteryStandardSelectEntity(getString(R.string.jis)));
        mBatteryStandardSelectEntities.add(new BatteryStandardSelectEntity(getString(R.string.mca)));
        mBatteryStandardSelectEntities.add(new BatteryStandardSelectEntity(getString(R.string.ca)));
        mBatteryStandardSelectEntities.add(new BatteryStandardSelectEntity(getString(R.string.ah)));
        mBatteryStandardSelectRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        mBatteryStandardSelectAdapter = new BatteryStandardSelectAdapter(this, mBatteryStandardSelectEntities);
        mBatteryStandardSelectRecyclerView.setAdapter(mBatteryStandardSelectAdapter);
        mBatteryStandardSelectAdapter.setOnClickListener((v) -> {
            if (v.getId() == R.id.batteryStandardSelectItemLinear) {
                standardNamePosition = (int) v.getTag();
                BatteryStandardSelectEntity standardEntity = mBatteryStandardSelectEntities.get(standardNamePosition);
                if (standardEntity != null) {
                    standardName = standardEntity.getStandardName();
                    // Runs after standardName is updated, so initPop sees the new standard;
                    // picking JIS opens the code list straight away.
                    initPop();
                    setShowStartTestGreenLinear(batterySelectFull.selectFull(typeName, standardName, ratedCapacityNum));
                }
                mBatteryStandardSelectAdapter.btnItemPosition = standardNamePosition;
                mBatteryStandardSelectAdapter.notifyDataSetChanged();
                initResetCCA(standardName);
            }
        });

    }

    /**
     * Chooses the unit label beside the field from the standard name, which comes from string
     * resources. JIS clears the label, and a name matching none of the cases leaves the old label
     * in place. An empty or null name shows the prompt dialog instead.
     */
    private void initResetCCA(String standardName) {
        if (standardName == null || standardName.isEmpty()) {
            BroadSingleDialog.getInstance().baseDialog(this, getString(R.string.tishi), getString(R.string.dcjcselectinfo), getString(R.string.cancel), getString(R.string.ok));
            return;
        }
        switch (standardName) {
            case "JIS":
                mRatedCapacityUnitText.setText("");
                break;
            case "CCA":
                mRatedCapacityUnitText.setText("CCA");
                break;
            case "DIN":
                mRatedCapacityUnitText.setText("DIN(A)");
                break;
            case "EN":
                mRatedCapacityUnitText.setText("EN(A)");
                break;
            case "IEC":
                mRatedCapacityUnitText.setText("IEC(A)");
                break;
            case "SAE":
                mRatedCapacityUnitText.setText("SAE(A)");
                break;
            case "BCI":
                mRatedCapacityUnitText.setText("BCI(A)");
                break;
            case "MCA":
                mRatedCapacityUnitText.setText("MCA(A)");
                break;
            case "CA":
                mRatedCapacityUnitText.setText("CA(A)");
                break;
            case "Ah":
                mRatedCapacityUnitText.setText("Ah");
                break;
        }
    }

    /**
     * Shows five battery types in a two-column grid. A tap takes the position from the view tag,
     * stores the type name, checks the selection again and moves the highlight.
     */
    private void initSetBatteryTypeSelect() {
        mBatteryTypeSelectEntities = new ArrayList<>();
        mBatteryTypeSelectEntities.add(new BatteryTypeSelectEntity(getString(R.string.normalBattery)));
        mBatteryTypeSelectEntities.add(new BatteryTypeSelectEntity(getString(R.string.gelJiaoTiBattery)));
        mBatteryTypeSelectEntities.add(new BatteryTypeSelectEntity(getString(R.string.agmPingBanBattery)));
        mBatteryTypeSelectEntities.add(new BatteryTypeSelectEntity(getString(R.string.agmJuanRaoBattery)));
        mBatteryTypeSelectEntities.add(new BatteryTypeSelectEntity(getString(R.string.efbBattery)));
        mBatteryTypeSelectRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        mBatteryTypeSelectAdapter = new BatteryTypeSelectAdapter(this, mBatteryTypeSelectEntities);
        mBatteryTypeSelectRecyclerView.setAdapter(mBatteryTypeSelectAdapter);
        mBatteryTypeSelectAdapter.setOnClickListener((v) -> {
            if (v.getId() == R.id.batteryTypeSelectItemImg) {
                typeNamePosition = (int) v.getTag();
                BatteryTypeSelectEntity typeEntity = mBatteryTypeSelectEntities.get(typeNamePosition);
                if (typeEntity != null) {
                    typeName = typeEntity.getTypeName();
                    setShowStartTestGreenLinear(batterySelectFull.selectFull(typeName, standardName, ratedCapacityNum));
                }
                mBatteryTypeSelectAdapter.btnItemPosition = typeNamePosition;
                mBatteryTypeSelectAdapter.notifyDataSetChanged();
            }
        });
    }


    @Override
    protected void initTitle() {
        mToolBarCenterTextView.setText(getString(R.string.dianchijiance));
    }

    @Override
    protected void initView() {
        showDialogPoint();
    }

    /**
     * Opens DCJCXZDialogActivity through goActivity each time initView runs.
     */
    private void showDialogPoint() {
        goActivity(DCJCXZDialogActivity.class);
    }

    @Override
    protected void setContentView() {
        // Adjust-resize lets the layout shrink when the keyboard opens. Binding comes before
        // EventBus registration and before anything that reads the @ViewById fields.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.activity_dian_chi_jian_ce_select);
        ViewUtils.bind(this);
        EventBus.getDefault().register(this);
    }

    /**
     * Runs on the main thread, so ViewUtil.updateViewLanguage may change the views under the
     * content root directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStringEvent(ClassEvent classEvent) {
        Log.d("test", "LangeChangeActivity got message:" + classEvent);
        View rootView = findViewById(android.R.id.content);
        ViewUtil.updateViewLanguage(rootView);
    }

    /**
     * Sets numeric input and asks the keyboard to show for the field without calling requestFocus.
     */
    private void initShowSoft() {
        //直接弹出软键盘而不获取焦点
        mRatedCapacityEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(mRatedCapacityEditText, 0);
    }

    /**
     * Unlike initShowSoft, this takes focus and sets the window's keyboard state to always
     * visible, so the keyboard appears through the window mode.
     */
    public static void showSoftInputFromWindow(Activity activity, EditText editText) {
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * Plays the given animation resource on the layout; a null layout leaves the animation loaded
     * but not started.
     */
    public void scaleAnim(ViewGroup layout, int animId) {
        Animation scaleAnim = AnimationUtils.loadAnimation(this, animId);
        if (layout != null) {
            layout.startAnimation(scaleAnim);
        }
    }

    /**
     * Back image closes the screen, the start layout animates and then tries to launch the test,
     * and the arrow toggles the JIS list through initPop.
     */
    @OnClick({R.id.toolBarCenterLeftImg, R.id.startTestLinear, R.id.jisArrow})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.toolBarCenterLeftImg:
                finish();
                break;
            case R.id.startTestLinear:
                scaleAnim(mStartTestLinear, R.anim.indexbtnlinearsuoxiaoanim);
                initGoResultActivity();
                break;
            case R.id.jisArrow:
                initPop();
                break;
        }
    }

    /**
     * Checks the selections before leaving. It needs a standard, then a non-empty rated value,
     * then a value within range: 10 to 220 inclusive for Ah and 100 to 2000 inclusive otherwise.
     * For example, "5" with Ah or "2500" with CCA shows a toast and stays. Integer.parseInt throws
     * NumberFormatException on text that is not a whole number, and this method does not catch it.
     */
    private void initGoResultActivity() {
        if (standardName == null || standardName.isEmpty()) {
            BroadSingleDialog.getInstance().baseDialog(this, getString(R.string.tishi), getString(R.string.dcjcselectinfo), getString(R.string.cancel), getString(R.string.ok));
            return;
        } else {
            // For JIS the value stays the number set by the popup pick; every other standard reads
            // it from the field.
            if (!standardName.equals(getString(R.string.jis).trim())) {
                ratedCapacityStr = mRatedCapacityEditText.getText() + "".trim();
            }

            // Nothing entered or picked yet: prompt instead of parsing
            if (ratedCapacityStr == null || ratedCapacityStr.isEmpty()) {
                BroadSingleDialog.getInstance().baseDialog(this, getString(R.string.tishi), getString(R.string.dcjcselectinfo), getString(R.string.cancel), getString(R.string.ok));
                return;
            }

            if (standardName.equals(getString(R.string.ah).trim())) {
                if (Integer.parseInt(ratedCapacityStr) > 220 || Integer.parseInt(ratedCapacityStr) < 10) {
                    Toast.makeText(this, getString(R.string.ahfanwei), Toast.LENGTH_SHORT).show();
                    return;
                }
            } else {
                if (Integer.parseInt(ratedCapacityStr) > 2000 || Integer.parseInt(ratedCapacityStr) < 100) {
                    Toast.makeText(this, getString(R.string.notahfanwei), Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            if (standardName == null || standardName.isEmpty() || typeName == null || typeName.isEmpty() || ratedCapacityStr == null || ratedCapacityStr.isEmpty()) {
                BroadSingleDialog.getInstance().baseDialog(this, getString(R.string.tishi), getString(R.string.dcjcselectinfo), getString(R.string.cancel), getString(R.string.ok));
                return;
            }
            // The result screen gets the launch action and the three selections as extras.
            Intent intent = new Intent(this, DianChiJianCeResultActivity.class);
            intent.setAction(lastAction);
            intent.putExtra("standardName", standardName);
            intent.putExtra("typeName", typeName);
            intent.putExtra("ratedCapacityStr", ratedCapacityStr);
            startActivity(intent);

            // The saved capacity is ratedCapacityRepStr, the JIS code, so for other standards the
            // typed number is not what gets stored.
            saveDCJCSELECT(typeName, standardName, typeNamePosition, standardNamePosition, ratedCapacityRepStr, jisPosition);
            finish();
        }
    }

    /**
     * Writes each choice under the keys that initGetDefaultSet reads back; the ratedCapacityNum
     * parameter receives whatever string the caller passes.
     */
    private void saveDCJCSELECT(String typeName, String standardName, int typeNamePosition, int standardNamePosition, String ratedCapacityNum, int jisPosition) {
        PreferenceUtils.setString(this, "TYPENAME", typeName);
        PreferenceUtils.setString(this, "STANDARNAME", standardName);
        PreferenceUtils.setInt(this, "TYPENAMEPOSITION", typeNamePosition);
        PreferenceUtils.setInt(this, "STANDARNAMEPOSITION", standardNamePosition);
        PreferenceUtils.setString(this, "RATECAPACITY", ratedCapacityNum);
        PreferenceUtils.setInt(this, "JISPOSITION", jisPosition);
    }

    /**
     * Turns the entered value into ratedCapacityStr with a factor per standard and returns false,
     * after a dialog or toast, when input is missing. JIS and CCA copy the text as it is. The
     * other standards multiply an int by a double, so the result carries a decimal: SAE with "400"
     * gives "400.0", and CA with "500" gives "400.0".
     */
    private boolean initConutCCA(String standardName, String ratedCapacityNum) {
        if (standardName == null || standardName.isEmpty() || ratedCapacityNum == null || ratedCapacityNum.isEmpty()) {
            BroadSingleDialog.getInstance().baseDialog(this, getString(R.string.tishi), getString(R.string.dcjcselectinfo), getString(R.string.cancel), getString(R.string.ok));
            return false;
        }
        switch (standardName) {
            case "JIS":
                ratedCapacityStr = ratedCapacityNum;
                break;
            case "CCA":
                ratedCapacityStr = ratedCapacityNum;
                break;
            case "DIN":
                ratedCapacityStr = "" + (Integer.parseInt(ratedCapacityNum) * 1.78);
                break;
            case "EN":
                ratedCapacityStr = "" + (Integer.parseInt(ratedCapacityNum) * 1.08);
                break;
            case "IEC":
                ratedCapacityStr = "" + (Integer.parseInt(ratedCapacityNum) * 1.58);
                break;
            case "SAE":
                ratedCapacityStr = "" + (Integer.parseInt(ratedCapacityNum) * 1.0);
                break;
            case "BCI":
                ratedCapacityStr = "" + (Integer.parseInt(ratedCapacityNum) * 1.0);
                break;
            case "MCA":
                ratedCapacityStr = "" + (Integer.parseInt(ratedCapacityNum) * 0.77);
                break;
            case "CA":
                ratedCapacityStr = "" + (Integer.parseInt(ratedCapacityNum) * 0.8);
                break;
            case "Ah":
                // changeAh returns a non-empty string on every branch, so the Ah case always
                // assigns a value here.
                String ahValue = changeAh(Integer.parseInt(ratedCapacityNum));
                if (ahValue != null && !ahValue.trim().isEmpty()) {
                    ratedCapacityStr = ahValue;
                } else {
                    Toast.makeText(this, getString(R.string.ahfanwei), Toast.LENGTH_SHORT).show();
                    return false;
                }
                break;
        }
        return true;
    }

    /**
     * Maps an Ah value to a fixed value by band. Below 90 it multiplies by 8, so 60 gives "480".
     * 90 to 99 gives "660" and so on up to 195 to 199, which gives "1050". 200 and above keeps the
     * default "1100".
     */
    private String changeAh(int ratedCapacityNum) {
        String targent = "1100";
        if (ratedCapacityNum < 90) {
            targent = "" + (ratedCapacityNum * 8);
        } else if (ratedCapacityNum >= 90 && ratedCapacityNum < 100) {//90 - 100
            targent = "660";
        } else if (ratedCapacityNum >= 100 && ratedCapacityNum < 120) {//100 - 120
            targent = "700";
        } else if (ratedCapacityNum >= 120 && ratedCapacityNum < 135) {//120 - 135
            targent = "760";
        } else if (ratedCapacityNum >= 135 && ratedCapacityNum < 150) {//135 - 150
            targent = "820";
        } else if (ratedCapacityNum >= 150 && ratedCapacityNum < 165) {//150 - 165
            targent = "900";
        } else if (ratedCapacityNum >= 165 && ratedCapacityNum < 180) {//165 - 180
            targent = "950";
        } else if (ratedCapacityNum >= 180 && ratedCapacityNum < 195) {//180 - 195
            targent = "1000";
        } else if (ratedCapacityNum >= 195 && ratedCapacityNum < 200) {//195 - 200
            targent = "1050";
        }
        return targent;
    }

    /**
     * A non-JIS or empty standard makes the field typeable, clears a JIS model code left in it,
     * closes any open popup and hides the arrow. For JIS the field is locked and each call toggles
     * the list, so picking JIS opens it at once.
     */
    private void initPop() {
        // An empty standard also takes this branch, and the trim on both sides keeps stray spaces
        // in the resource from affecting the match.
        if (standardName == null || standardName.isEmpty() || !standardName.trim().equals(getString(R.string.jis).trim())) {
            isJisItemOpen = false;
            mJisArrow.setImageResource(R.mipmap.arrowup);
            mJisArrow.setVisibility(View.GONE);

            if (jisPopupWindow != null && jisPopupWindow.isShowing()) {
                jisPopupWindow.dismiss();
            }
            mRatedCapacityEditText.setClickable(true);
            mRatedCapacityEditText.setFocusableInTouchMode(true);
            // A model code is no number for the other standards.
            if (mData.contains(mRatedCapacityEditText.getText().toString())) {
                mRatedCapacityEditText.setText("");
            }
            mRatedCapacityEditText.requestFocus();
            // toggleSoftInput flips the keyboard state instead of forcing it open, so a keyboard
            // that is already open closes.
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            return;
        }
        // Locks the field so only popup picks can fill it while JIS is selected.
        mRatedCapacityEditText.clearFocus();
        mRatedCapacityEditText.setFocusableInTouchMode(false);
        mRatedCapacityEditText.setClickable(false);

        if (isJisItemOpen) {
            isJisItemOpen = false;
            mJisArrow.setImageResource(R.mipmap.arrowup);
            mJisArrow.setVisibility(View.VISIBLE);

            if (jisPopupWindow != null && jisPopupWindow.isShowing()) {
                jisPopupWindow.dismiss();
            }
        } else {
            isJisItemOpen = true;
            mJisArrow.setImageResource(R.mipmap.arrowdown);
            mJisArrow.setVisibility(View.VISIBLE);

            if (jisPopupWindow != null && !jisPopupWindow.isShowing()) {
                jisPopupWindow.update();
                // Places the popup 12px right of mRatedCapacityBg's left edge with its bottom at
                // that view's top. For example, a view at y 1500 with a popup height of 720px puts
                // the popup's top at 780. The position is the one taken in startSetPop, so a view
                // that moves later is not followed.
                jisPopupWindow.showAtLocation(mRatedCapacityBg, Gravity.NO_GRAVITY, locations[0] + 12, (locations[1] - jisPopupWindow.getHeight()));
            }
        }
    }

    /**
     * The flag always comes from batterySelectFull.selectFull with the current type, standard and
     * field text.
     */
    public void setShowStartTestGreenLinear(boolean show) {
        if (show) {
            mStartTestGreenLinear.setVisibility(View.VISIBLE);
        } else {
            mStartTestGreenLinear.setVisibility(View.GONE);
        }
    }

    /**
     * Removes the EventBus and broadcast registrations made in setContentView and initData, and
     * closes a popup still showing so it does not outlive the activity window.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mBatteryStandardSelectAdapter.btnItemPosition = -1;
        mBatteryStandardSelectAdapter = null;

        unregisterReceiver(receiver);
        if (jisPopupWindow != null && jisPopupWindow.isShowing()) {
            jisPopupWindow.dismiss();
        }
    }

}
