/*
 * Shows a form for adding, editing or deleting a friend's name, sex, phone, plate and relation.
 * The mode comes from the "fragment" intent extra, which initVarAndView reads. onClick sends the
 * submit button to addFriend or editFriend, and the delete icon to a confirmation dialog that
 * calls deleteFriend. Each of those three makes a server call on a new thread and passes the
 * outcome to its own Handler, which either toasts a failure or ends the activity with RESULT_OK so
 * the caller can refresh its list. The contact icon opens a phone contact picker, and
 * onActivityResult with getPhoneContacts fills in the name and phone.
 */
package com.calsaro.parking.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.calsaro.parking.network.MsgContentObject;
import com.calsaro.parking.network.NetworkOperation;
import com.calsaro.parking.utils.CommonUtils;
import com.evnolix.activity.R;

import org.json.JSONObject;

/** 
 * 描    述:  添加或删除朋友界面
 */
public class AddFriendActivity extends Activity implements View.OnClickListener {
	
	/**
	 * 网络异常
	 */
	private static final int NETWORK_ERROR = 0;
	
	/**
	 * 添加朋友失败
	 */
	private static final int ADD_FRIEND_FAIL = 1;
	
	/**
	 * 添加朋友成功
	 */
	private static final int ADD_FRIEND_SUCCESS = 2;
	
	/**
	 * 删除朋友失败
	 */
	private static final int DELETE_FRIEND_FAIL = 3;
	
	/**
	 * 删除朋友成功
	 */
	private static final int DELETE_FRIEND_SUCCESS = 4;
	
	/**
	 * 编辑朋友失败
	 */
	private static final int EDIT_FRIEND_FAIL = 5;
	
	/**
	 * 编辑朋友成功
	 */
	private static final int EDIT_FRIEND_SUCCESS = 6;
	
	/**
	 * Set to the activity itself in initVarAndView and used by the handlers, dialogs and toasts.
	 */
	private Context mContext;
	
	private EditText etName;
	
	private EditText etPhone;
	
	private EditText etPlate;
	
	private EditText etRelation;
	
	private Button btnSubmit;
	
	private RadioGroup rgSex;
	
	/**
	 * The default fields hold intent extras; getStringExtra returns null for a missing extra, so
	 * initVarAndView null-checks each one before use.
	 */
	private String defaultName = "";
	
	private String defaultSex = "";
	
	private String defaultPhone = "";
	
	private String defaultPlate = "";
	
	/**
	 * Sent by addFriend as the park id; all three modes fill it from the intent.
	 */
	private String defaultParkId = "";
	
	/**
	 * Server id of the friend being edited or deleted; only the "friend" mode fills it, so in the
	 * other modes it stays "".
	 */
	private String blackId = "";
	
	/**
	 * Sex sent with add and edit; it starts as the default and is then taken from the checked
	 * radio button's label.
	 */
	private String sex = "";
	
	/**
	 * 从哪个fragment跳转过来的
	 */
	private String fromWhere = "";
	
	/**
	 * 添加朋友处理handler
	 */
	private Handler mHandler = new Handler() {
        
        // Gets the result of addFriend on the main thread; a failure carries a MsgContentObject in
        // obj whose message is shown as is, while success opens the auto-closing success dialog
        // instead of finishing at once.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case NETWORK_ERROR:
                    CommonUtils.showToast(mContext, "网络不给力");
                    break;
                case ADD_FRIEND_FAIL:
                    MsgContentObject result = (MsgContentObject) msg.obj;
                    CommonUtils.showToast(mContext, result.getMsg());
                    break;
                case ADD_FRIEND_SUCCESS:
                    showSuccessDialog();
                    break;
                default:
            }
        }
    };
    
    /**
     * 删除朋友处理handler
     */
    private Handler deleteHandler = new Handler() {
        
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case NETWORK_ERROR:
                    CommonUtils.showToast(mContext, "网络不给力");
                    break;
                case DELETE_FRIEND_FAIL:
                    MsgContentObject result = (MsgContentObject) msg.obj;
                    CommonUtils.showToast(mContext, result.getMsg());
                    break;
                case DELETE_FRIEND_SUCCESS:
                    //删除成功后将值传回主界面，刷新朋友列表
                    setResult(Activity.RESULT_OK);
                    finish();
                    break;
                default:
            }
        }
    };
    
    /**
     * 编辑朋友处理handler
     */
    private Handler editHandler = new Handler() {
        
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case NETWORK_ERROR:
                    CommonUtils.showToast(mContext, "网络不给力");
                    break;
                case EDIT_FRIEND_FAIL:
                    MsgContentObject result = (MsgContentObject) msg.obj;
                    CommonUtils.showToast(mContext, result.getMsg());
                    break;
                case EDIT_FRIEND_SUCCESS:
                    //编辑成功后将值传回主界面，刷新朋友列表
                    setResult(Activity.RESULT_OK);
                    finish();
                    break;
                default:
            }
        }
    };
    
    /**
     * Closes the success dialog after the delay set in showSuccessDialog; the isShowing check
     * leaves alone a dialog the user already closed.
     */
    private Handler dialogDismissHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
            case 0:
                AlertDialog dialog = (AlertDialog) msg.obj;
                if(dialog.isShowing()){
                    dialog.dismiss();
                }
                break;
            }
        }
        
    };
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_friend);
		
		initVarAndView();
	}
	
	/**
     * 初始化变量、视图
     */
	private void initVarAndView() {
		mContext = this;
		
		btnSubmit = (Button) findViewById(R.id.btn_add_submit);
		btnSubmit.setOnClickListener(this);
		
		//查看是从哪个fragment跳转过来的（访客或朋友）
		fromWhere = getIntent().getStringExtra("fragment");
		
		//如果fromWhere为“visitor”，说明是从访客过来的；如果fromWhere为“friend”，说明是从朋友过来的
		if ("visitor".equals(fromWhere)) {
			defaultName = getIntent().getStringExtra("name");
			defaultSex = getIntent().getStringExtra("sex");
			defaultPhone = getIntent().getStringExtra("phone");
			defaultPlate = getIntent().getStringExtra("plate");
			defaultParkId = getIntent().getStringExtra("parkId");
			// The delete icon is made INVISIBLE, so it keeps its place in the layout; only the
			// "friend" mode shows it.
			findViewById(R.id.iv_delete_friend).setVisibility(View.INVISIBLE);
			btnSubmit.setText("添加亲友");
			
		} else if ("friend".equals(fromWhere)) {
		    blackId = getIntent().getStringExtra("blackId");
			defaultName = getIntent().getStringExtra("name");
			defaultSex = getIntent().getStringExtra("sex");
			defaultPhone = getIntent().getStringExtra("phone");
			defaultPlate = getIntent().getStringExtra("plate");
			defaultParkId = getIntent().getStringExtra("parkId");
			findViewById(R.id.iv_delete_friend).setVisibility(View.VISIBLE);
			
			btnSubmit.setText("保存");
			
		} else if ("friendHead".equals(fromWhere)) {
		    // This mode brings only a park id, so every field starts empty and sex stays "" until
		    // a button is picked.
		    defaultParkId = getIntent().getStringExtra("parkId");
		    findViewById(R.id.iv_delete_friend).setVisibility(View.INVISIBLE);
			
			btnSubmit.setText("添加亲友");
		}
		
		etName = (EditText) findViewById(R.id.et_friendname);
		etPhone = (EditText) findViewById(R.id.et_friendphone);
		etPlate = (EditText) findViewById(R.id.et_friendplate);
		etRelation = (EditText) findViewById(R.id.et_relation);
		
		//加载朋友姓名
		if (defaultName != null && "friend".equals(fromWhere)) {
			// The name is filled in only in "friend" mode; a visitor's name is read from the
			// intent but not put in the field.
			etName.setText(defaultName);
		}
		
		//加载默认性别
		if (defaultSex != null) {
			sex = defaultSex;
			// Only the labels "先生" and "女士" check a button; any other value still becomes sex but
			// leaves both buttons unchecked.
			if(defaultSex.equals("先生")) {
				((RadioButton) findViewById(R.id.rb_male)).setChecked(true);
			} else if (defaultSex.equals("女士")) {
				((RadioButton) findViewById(R.id.rb_female)).setChecked(true);
			}
		}
		
		// The listener is attached after the default button is checked, so sex keeps the default until
		// the user picks a button.
		rgSex = (RadioGroup) findViewById(R.id.rg_sex);
		rgSex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Stores the checked button's label text, so the value sent to the server is the
                // text shown on that button.
                sex = ((RadioButton) findViewById(rgSex.getCheckedRadioButtonId())).getText().toString();
            }
        });
		
		//加载默认电话号码
		if (defaultPhone != null && !"无".equals(defaultPhone)) {
			// "无" counts as no phone, so the field is left empty for it.
			etPhone.setText(defaultPhone);
		}
		
		//加载默认车牌号
		if (defaultPlate != null) {
			etPlate.setText(defaultPlate);
		}
		
		//联系人
		findViewById(R.id.iv_contact_sign).setOnClickListener(this);
		//删除联系人
		findViewById(R.id.iv_delete_friend).setOnClickListener(this);
		//返回键
        findViewById(R.id.iv_return).setOnClickListener(this);
	}
	
	/**
	 * Activity.onTouchEvent only gets touches that no view consumed, so tapping blank space hides
	 * the soft keyboard.
	 */
	@Override
    public boolean onTouchEvent(MotionEvent event) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }
	
	/**
     * 添加朋友功能
     */
    private void addFriend() {
    	// The checks run in order and only the first failing one shows a toast. For the phone
    	// rule, the untrimmed text must start with "1" and the trimmed text must be 11 characters
    	// long. So "13800001111" passes, while "1380000111" or a leading space fails.
    	if (TextUtils.isEmpty(etName.getText().toString().trim())) {
    		CommonUtils.showToast(mContext, "姓名未填写");
    	} else if (TextUtils.isEmpty(etPhone.getText().toString().trim())) {
    		CommonUtils.showToast(mContext, "手机号未填写");
    	} else if (TextUtils.isEmpty(etPlate.getText().toString().trim())) {
    		CommonUtils.showToast(mContext, "车牌号未填写");
    	} else if (!etPhone.getText().toString().startsWith("1")||etPhone.getText().toString().trim().length()!=11) {
    		CommonUtils.showToast(mContext, "请填写正确的手机号");
    	} else {
    		new Thread(new Runnable() {
				
				@Override
				public void run() {
					// The message starts as NETWORK_ERROR. That value stays when the call returns
					// null, and is set again if reading status or msg throws. Otherwise a status
					// of "Y" in any letter case means success, and any other status is a failure
					// that carries the server text.
					Message msg = new Message();
					msg.what = NETWORK_ERROR;
					// The field text is read here on the worker thread, at the moment of the call.
					JSONObject result = NetworkOperation.addFriend(etPlate.getText().toString().trim()
							,defaultParkId
							,etPhone.getText().toString().trim(), etName.getText().toString().trim()
							,sex, etRelation.getText().toString());
					if (result != null) {
						try {
							String status = result.getString("status");
							String msgstr = result.getString("msg");
							msg.what = ADD_FRIEND_FAIL;
							msg.obj = new MsgContentObject(status, msgstr);
							if (status.equalsIgnoreCase("Y")) {
								msg.what = ADD_FRIEND_SUCCESS;
							}
						} catch (Exception e) {
						    msg.what = NETWORK_ERROR;
							e.printStackTrace();
						} 
					}
					mHandler.sendMessage(msg);
				}
			}).start();
    	}
    }
    
    /**
     * 编辑朋友功能
     */
    private void editFriend() {
    	// Uses the same checks as addFriend; on success editHandler finishes with RESULT_OK
    	// instead of showing the success dialog.
    	if (TextUtils.isEmpty(etName.getText().toString().trim())) {
    		CommonUtils.showToast(mContext, "姓名未填写");
    	} else if (TextUtils.isEmpty(etPhone.getText().toString().trim())) {
    		CommonUtils.showToast(mContext, "手机号未填写");
    	} else if (TextUtils.isEmpty(etPlate.getText().toString().trim())) {
    		CommonUtils.showToast(mContext, "车牌号未填写");
    	} else if (!etPhone.getText().toString().startsWith("1")||etPhone.getText().toString().trim().length()!=11) {
    		CommonUtils.showToast(mContext, "请填写正确的手机号");
    	} else {
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					Message msg = new Message();
					msg.what = NETWORK_ERROR;
					// Editing sends blackId in place of the park id, so the server knows which
					// existing entry to change.
					JSONObject result = NetworkOperation.editFriend(blackId, etPlate.getText().toString().trim()
							,etPhone.getText().toString().trim(), etName.getText().toString().trim()
							,sex, etRelation.getText().toString());
					if (result != null) {
						try {
							String status = result.getString("status");
							String msgstr = result.getString("msg");
							msg.what = EDIT_FRIEND_FAIL;
							msg.obj = new MsgContentObject(status, msgstr);
							if (status.equalsIgnoreCase("Y")) {
								msg.what = EDIT_FRIEND_SUCCESS;
							}
						} catch (Exception e) {
						    msg.what = NETWORK_ERROR;
							e.printStackTrace();
						} 
					}
					editHandler.sendMessage(msg);
				}
			}).start();
    	}
    }
    
    /**
     * 删除朋友功能
     */
    private void deleteFriend() {
    	// Has no field checks and sends only blackId; the result is handled as in addFriend but
    	// goes to deleteHandler.
    	new Thread(new Runnable() {
			
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = NETWORK_ERROR;
				JSONObject result = NetworkOperation.deleteFriend(blackId);
				if (result != null) {
					try {
						String status = result.getString("status");
						String msgstr = result.getString("msg");
						msg.what = DELETE_FRIEND_FAIL;
						msg.obj = new MsgContentObject(status, msgstr);
						if (status.equalsIgnoreCase("Y")) {
							msg.what = DELETE_FRIEND_SUCCESS;
						}
					} catch (Exception e) {
					    msg.what = NETWORK_ERROR;
						e.printStackTrace();
					} 
				}
				deleteHandler.sendMessage(msg);
			}
		}).start();
    }
    
    /**
     * 删除对话框
     */
    private void showDeleteDialog() {
    	// AlertDialog puts in its own layout when first shown, so show() comes first and
    	// setContentView then replaces that layout with the custom view.
    	final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_delete_friend, null);
		dialog.setContentView(view);
		
		//确定
		view.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				deleteFriend();
				// The dialog closes at once while the delete call goes on in its thread; the
				// outcome arrives through deleteHandler.
				dialog.dismiss();
			}
		});
		
		//取消
		view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
    }
    
    /**
     * 成功对话框
     */
    private void showSuccessDialog() {
    	final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
		dialog.show();
		dialog.setContentView(R.layout.dialog_add_friend_success);
		
		// Any dismissal, by the delayed message or by the user, ends the activity with RESULT_OK.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            
            @Override
            public void onDismiss(DialogInterface dialog) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
		
		Message message = dialogDismissHandler.obtainMessage();
        message.what = 0;
        message.obj = dialog;
        // After 2000 ms dialogDismissHandler closes the dialog, which runs the listener above.
        dialogDismissHandler.sendMessageDelayed(message, 2000);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the contact pick started in onClick.
        switch (requestCode) {
            case 0:
                if (data != null) {
                    Uri uri = data.getData();
                    String[] contacts = getPhoneContacts(uri);
                    if (contacts != null) {
                        etName.setText(contacts[0]);
                        etPhone.setText(contacts[1]);
                    }
                }
                break;

            default:
                break;
        }
    }
    
  //联系人访问
    private String[] getPhoneContacts(Uri uri ) {
        // 得到ContentResolver对象
        String[] contact = new String[2];
        ContentResolver cr = getContentResolver();
        // uri is the contact chosen in the picker; its first row gives the display name and the
        // contact _ID used for the phone lookup.
        Cursor cursor = cr.query(uri, null,null, null, null);
        
        if( cursor != null ){
          cursor.moveToFirst();
          // 得到姓名的列数。
          
          int nameFieldColumnIndex = cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
          // 取出列名为display_name的值。
          contact[0] = cursor.getString(nameFieldColumnIndex);
//          如果要获取其它数据项，修改这里，并修改查询语句中的query中的projection参数
          String ContactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
          // 得到电话号码列数据
          Cursor phone = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
              ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + ContactId, null,null);
          // 联系人可能没有电话号码
          if (phone != null && phone.moveToFirst()) {
            // Only the first phone row for that CONTACT_ID is used, and contact[1] stays null if
            // there is none. The next step turns "+86 138-0000-1111" into "13800001111".
            contact[1] = phone.getString(phone.getColumnIndex("data1"));
//            去除可能存在的空格、-、+86，确保存入数据库的电话的规范化
            contact[1] = contact[1].replaceAll(" ", "").replaceAll("-", "").replaceAll("^(\\+86)", "").replaceAll("^(86)", "").trim();
          }
          if (phone != null) {
            phone.close();
          }
          cursor.close();
        } else {
            // A null cursor returns null, which onActivityResult treats as nothing to fill in.
            contact = null;
        }
        return contact;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_return:
                finish();
                break;
            case R.id.iv_delete_friend:
            	showDeleteDialog();
            	break;
            case R.id.iv_contact_sign:
                Intent intent = new Intent(Intent.ACTION_PICK,ContactsContract.Contacts.CONTENT_URI);
                // Request code 0 matches the case handled in onActivityResult.
                startActivityForResult(intent, 0);
                break;
            case R.id.btn_add_submit:
            	// "visitor" and "friendHead" both add and "friend" edits; any other or missing
            	// extra makes the button do nothing.
            	if ("visitor".equals(fromWhere)) {
            		addFriend();
            	} else if ("friend".equals(fromWhere)) {
            		editFriend();
            	} else if ("friendHead".equals(fromWhere)) {
            	    addFriend();
            	}
            	break;
            default:
                break;
        }
    }
}
