/*
 * Shows one help question in full. initData reads the launching Intent and, when its action is
 * "HelpToQuestionDetail", takes the HelpEntity parcel and uses its helpType to put a title into
 * the toolbar and the answer into the body. Those text views are bound in setContentView, so
 * initData has to run after it. Tapping the toolbar's left image closes the screen.
 */
package com.obsalor.batterymonitor.help.questiondetail;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.widget.ImageView;

import com.obsalor.batterymonitor.R;
import com.obsalor.batterymonitor.base.BaseActivity;
import com.obsalor.batterymonitor.help.entity.HelpEntity;
import com.obsalor.batterymonitor.uitils.ioc.OnClick;
import com.obsalor.batterymonitor.uitils.ioc.ViewById;
import com.obsalor.batterymonitor.uitils.ioc.ViewUtils;
import com.obsalor.batterymonitor.uitils.morelanguage.AppTextView;

public class QuestionDetailActivity extends BaseActivity{

    @ViewById(R.id.toolBar)
    private Toolbar mToolBar;
    @ViewById(R.id.toolBarCenterLeftImg)
    private ImageView mToolBarCenterLeftImg;
    @ViewById(R.id.toolBarCenterTextView)
    private AppTextView mToolBarCenterTextView;
    @ViewById(R.id.questionDetailContentTextView)
    private AppTextView mQuestionDetailContentTextView;

    /**
     * Taken from the Intent, and only set when the action matches.
     */
    private HelpEntity helpEntity;


    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_question_detail);
        ViewUtils.bind(this);
    }

    @Override
    protected void initTitle() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        getIntentData();
    }

    private void getIntentData() {
        Intent intent=getIntent();
        String action=intent.getAction();
        // With any other action, or none, both text views keep their layout defaults.
        if (action!=null&&!TextUtils.isEmpty(action)){
            if (action.equals("HelpToQuestionDetail")){
                // The action string and this extra key must match what the launching screen puts
                // into the Intent.
                helpEntity=intent.getParcelableExtra("helpEntity");
                int type= helpEntity.getHelpType();
                // Types 0–5 map to the same title and content pairs 1–6 that HelpAdapter uses, so
                // a question reads the same in both places. Other values leave the texts unset.
                switch (type){
                    case  0:
                        mToolBarCenterTextView.setText(this.getString(R.string.helpTitle1));
                        mQuestionDetailContentTextView.setText(this.getString(R.string.helpContent1));
                        break;
                    case  1:
                        mToolBarCenterTextView.setText(this.getString(R.string.helpTitle2));
                        mQuestionDetailContentTextView.setText(this.getString(R.string.helpContent2));
                        break;
                    case  2:
                        mToolBarCenterTextView.setText(this.getString(R.string.helpTitle3));
                        mQuestionDetailContentTextView.setText(this.getString(R.string.helpContent3));
                        break;
                    case  3:
                        mToolBarCenterTextView.setText(this.getString(R.string.helpTitle4));
                        mQuestionDetailContentTextView.setText(this.getString(R.string.helpContent4));
                        break;
                    case  4:
                        mToolBarCenterTextView.setText(this.getString(R.string.helpTitle5));
                        mQuestionDetailContentTextView.setText(this.getString(R.string.helpContent5));
                        break;
                    case  5:
                        mToolBarCenterTextView.setText(this.getString(R.string.helpTitle6));
                        mQuestionDetailContentTextView.setText(this.getString(R.string.helpContent6));
                        break;
                }
            }
        }
    }

    /**
     * The clicked ImageView is passed in but not used; finishing only this activity pops it off
     * the back stack.
     */
    @OnClick(R.id.toolBarCenterLeftImg)
    private void toolBarCenterLeftImgClick(ImageView imageView){
        QuestionDetailActivity.this.finish();
    }

}
