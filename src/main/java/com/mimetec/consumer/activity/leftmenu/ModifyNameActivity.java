/*
 * Edits the user's nickname. The field is prefilled from ShareInfo.getNickName. Save sends the
 * field text through LeftMenuManager.editorInfo. On success the new name goes back to the caller
 * under the name extra with RESULT_OK and the screen closes. On failure a message is shown and the
 * screen stays open.
 */
package com.mimetec.consumer.activity.leftmenu;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.common.view.ActivityTitle;
import com.mimetec.consumer.R;
import com.mimetec.consumer.activity.leftmenu.business.LeftMenuManager;
import com.mimetec.consumer.bean.BaseResBean;
import com.mimetec.consumer.bean.ShareInfo;
import com.mimetec.consumer.util.BusinessRequest;
import com.mimetec.consumer.view.BaseActivity;

/**
 * 修改用户昵称
 *
 */
public class ModifyNameActivity extends BaseActivity {

    private ActivityTitle acTitle;
    private EditText etName;
    private Button saveBtn;
    private LeftMenuManager manager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_name_activity);
        findView();
        listener();
        manager = new LeftMenuManager(this,this);
    }

    private void findView(){
        acTitle = (ActivityTitle)findViewById(R.id.layoutTitle);
        acTitle.initiBtnTitleRight().setOnClickListener(this);
        etName = (EditText)findViewById(R.id.modify_name_activity_name);
        saveBtn = (Button)findViewById(R.id.modify_name_activity_btn);
        // The text is set before listener() adds the text watcher, so the prefill does not change
        // the save button; its first state comes from the layout.
        etName.setText(ShareInfo.getNickName());
        // Places the cursor after the prefilled name.
        etName.setSelection(etName.getText().length());
    }

    private void listener(){
        saveBtn.setOnClickListener(this);
        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // While the field is empty the save button is disabled, so an empty name can't be
                // submitted after the user clears it.
                if(etName.getText().length() > 0){
                    saveBtn.setEnabled(true);
                }else{
                    saveBtn.setEnabled(false);
                }
            }
        });
    }


    @Override
    public void onSuccess(BusinessRequest bRequest, Object object) {
        switch (bRequest.reqTypeInt){
            case LeftMenuManager.REQ_TYPEINT_MODIFY_NICKNAME: // edit user info
                BaseResBean resbean = (BaseResBean)object;
                if(resbean != null && resbean.isSuccess()){
                    requestOnSuccess(resbean,"保存成功");
                    Intent intent = new Intent();
                    // The returned name is read from the field when the response arrives, not from
                    // the text that was sent.
                    intent.putExtra("name",etName.getText().toString());
                    this.setResult(RESULT_OK,intent);
                    finish();
                }else{
                    // A null or unsuccessful response is passed to requestOnError, and the screen
                    // stays open.
                    requestOnError(resbean,"保存失败");
                }
                break;
        }
    }

    @Override
    public void onError(BusinessRequest bRequest, Object object) {
        switch (bRequest.reqTypeInt){
            case LeftMenuManager.REQ_TYPEINT_MODIFY_NICKNAME: // edit user info
                BaseResBean resbean = (BaseResBean)object;
                requestOnError(resbean,"保存失败");
                break;
        }
    }

    @Override
    public Object onPreExecute(BusinessRequest bRequest) {
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.modify_name_activity_btn:
                // Sends the field text exactly as typed, spaces included, and the result arrives
                // in onSuccess or onError.
                manager.editorInfo(etName.getText().toString());
                break;
        }
    }
}
