/*
 * Binds a phone number to the account or, when the intent's isBindPhone extra is false, verifies a
 * phone number with an SMS code and then logs in. Area codes load from the server in initData, and
 * index points to the chosen entry; every phone string sent is that entry's area code followed by
 * the typed number. Getting an SMS code runs in order: startVerify fetches a captcha into
 * OneVerifyImgDialog, the dialog calls onVerifySuccess with the solved value, getVerifyCode sends
 * it with the uuid from getRandom, and startTimer locks the button for 60 seconds. The submit
 * button then calls doBindPhone or validatePhoneCode, and each success path finishes this screen.
 */
package com.ld.sport.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.verificationcodedemo.model.Input;
import com.example.verificationcodedemo.model.WordCaptchaGetIt;
import com.ld.sport.R;
import com.ld.sport.config.Constants;
import com.ld.sport.http.Beans;
import com.ld.sport.http.LoginBean;
import com.ld.sport.http.TicketControllerLoader;
import com.ld.sport.http.bean.PhoneInfoBean;
import com.ld.sport.http.bean.ValidatePhoneRequestBean;
import com.ld.sport.http.core.ApiException;
import com.ld.sport.http.core.BaseResponse;
import com.ld.sport.http.core.ErrorHandleSubscriber;
import com.ld.sport.http.core.RxErrorHandler;
import com.ld.sport.http.eventbus.LoginEventMessage;
import com.ld.sport.http.eventbus.OpenGameEventMessage;
import com.ld.sport.http.socket.Sport188WSClientServer;
import com.ld.sport.ui.app.MyApplication;
import com.ld.sport.ui.base.BaseActivity;
import com.ld.sport.ui.language.LanguageManager;
import com.ld.sport.ui.login.dialog.OneVerifyImgDialog;
import com.ld.sport.ui.login.dialog.SearchAreaCodeSelectDialog;
import com.ld.sport.ui.main.MainActivity;
import com.ld.sport.ui.main.maindialogs.ModifyPasswordFragmentDialog;
import com.ld.sport.ui.me.security_center.ModifyPwActivity;
import com.ld.sport.ui.utils.AppSPUtils;
import com.ld.sport.ui.utils.MyCountDownTimer;
import com.luck.picture.lib.tools.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

/**
 * 绑定或验证手机号码 页面
 */

public class BindOrVerifyPhoneActivity extends BaseActivity implements View.OnClickListener, TextWatcher, OneVerifyImgDialog.OnVerifySuccessListener {

    private ImageView back;
    private TextView tv_title;
    private TextView tv_input_tips;
    private TextView tv_area_code;
    private EditText et_input_phone;
    private ImageView iv_clear;
    private EditText et_input_verify_code;
    private TextView tv_get_verify_code;
    private FrameLayout ll_layout2;
    private TextView btn_login;
    private PopupWindow popupWindow;
    private String title;
    private String account;


    /**
     * Read from the intent in initView and defaults to true; false puts the screen in verification
     * mode, which hides back, retitles the page and makes the submit button read "next".
     */
    private boolean isBindPhone;
    /**
     * When true, leaving by the back view or the back key runs logout first; when false, logout
     * does nothing.
     */
    private boolean isForceBind;
    /**
     * After a successful bind, true sends the user to ModifyPwActivity in set-trade-password mode
     * instead of toward the main screen.
     */
    private boolean isSetTradePassword;
    /**
     * Only read by logout: when true, logout skips posting LoginEventMessage and starting
     * LoginActivity.
     */
    private boolean isLoginOpen;
    private TicketControllerLoader ticketControllerLoader = TicketControllerLoader.getInstance();
    /**
     * Replaced by the server list in initData; until then it is empty, and the index < size checks
     * in the text watchers keep them from reading an entry that is not there.
     */
    private List<Beans.CountryCurrencyLanguageBean> areaCodes = new ArrayList<>();
    /**
     * Position of the chosen area code in areaCodes; starts at 0 and is set either by initData to
     * the default code or by the area-code dialog.
     */
    private int index;
    /**
     * Trimmed phone and code captured when submit is tapped; validatePhoneCode reads these fields
     * rather than the inputs.
     */
    private String phoneCode;
    private String verifyCode;
    /**
     * Captcha answer from onVerifySuccess and uuid from startVerify; both are reset to "" after
     * every send attempt, so each new code request needs a new captcha.
     */
    private String percent_x;
    private String random;
    private MyCountDownTimer timer;
    /**
     * The current captcha fetch, kept so a new startVerify or onDestroy can dispose it and only
     * one fetch stays live.
     */
    private Disposable validateImgSubscribe;
    private OneVerifyImgDialog verifyImgDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData's callback writes to tv_area_code and the code row, which initView binds, and
        // initListener reads isBindPhone, which initView sets from the intent.
        setContentView(R.layout.layout_bind_phone_activity);
        initData();
        initView();
        initListener();
    }


    /**
     * 获取区域码列表数据
     */
    private void initData() {
        ticketControllerLoader.queryCountryCurrencyLanguage().subscribe(new ErrorHandleSubscriber<Beans.CountryCurrencyLanguageParentBean>
                (RxErrorHandler.newInstance(this)) {
            @Override
            public void onError(Throwable t) {
                super.onError(t);
            }

            @Override
            public void onNext(Beans.CountryCurrencyLanguageParentBean countryCurrencyLanguageParentBean) {
                String defaultAreaCode = countryCurrencyLanguageParentBean.getDefaultAreaCode();
                tv_area_code.setText("+" + defaultAreaCode);
                areaCodes = countryCurrencyLanguageParentBean.getList();
                // The loop keeps the last entry whose area code equals the default; with no match,
                // index keeps its current value, which is 0 on first load.
                for (int i = 0; i < countryCurrencyLanguageParentBean.getList().size(); i++) {
                    if (Objects.equals(countryCurrencyLanguageParentBean.getList().get(i).getAreaCode(), defaultAreaCode)) {
                        index = i;
                    }
                }
                // Applies the chosen entry's send flag to the code row and re-sets the phone text
                // so both phone watchers re-run for the new area code.
                setPhoneCodeGone();
            }

            @Override
            public void onComplete() {
            }
        });
    }

    private void initView() {
        isBindPhone = getIntent().getBooleanExtra("isBindPhone", true);
        isForceBind = getIntent().getBooleanExtra("isForceBind", false);
        isLoginOpen = getIntent().getBooleanExtra("isLoginOpen", false);
        isSetTradePassword = getIntent().getBooleanExtra("isSetTradePassword", false);
        account = getIntent().getStringExtra("account");
        back = findViewById(com.ifsd.dqfvzrq.R.id.back);
        tv_title = findViewById(com.ifsd.dqfvzrq.R.id.tv_title);
        tv_input_tips = findViewById(com.ifsd.dqfvzrq.R.id.tv_input_tips);
        tv_area_code = findViewById(com.ifsd.dqfvzrq.R.id.tv_area_code);
        et_input_phone = findViewById(com.ifsd.dqfvzrq.R.id.et_input_phone);
        iv_clear = findViewById(com.ifsd.dqfvzrq.R.id.iv_clear);
        et_input_verify_code = findViewById(com.ifsd.dqfvzrq.R.id.et_input_verify_code);
        tv_get_verify_code = findViewById(com.ifsd.dqfvzrq.R.id.tv_get_verify_code);
        ll_layout2 = findViewById(com.ifsd.dqfvzrq.R.id.ll_layout2);
        btn_login = findViewById(R.id.btn_login);
        // In verification mode back is hidden here and made unclickable in initListener, so
        // onClick's back case is only reached while binding.
        if (!isBindPhone) {
            back.setVisibility(View.INVISIBLE);
            tv_title.setText(LanguageManager.INSTANCE.getString(R.string.mobile_phone_verification));
            btn_login.setText(LanguageManager.INSTANCE.getString(R.string.common_next));
        }
        // One of two watchers on the phone field: this one only sets the tip text, while the
        // activity's own afterTextChanged sets the button state.
        et_input_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only area code "84" gets length rules: a leading zero shows its tip first,
                // otherwise any length other than 9 shows the 9-digit tip; for example
                // "0912345678" shows the zero tip and "91234567" the length tip.
                if (index < areaCodes.size() && Objects.equals(areaCodes.get(index).getAreaCode(), "84")) {
                    if (s.toString().startsWith("0")) {
                        tv_input_tips.setText(LanguageManager.INSTANCE.getString(R.string.mobile_number_leading_zero_tip));
                        tv_input_tips.setVisibility(View.VISIBLE);
                    } else if (s.length() != 9) {
                        tv_input_tips.setText(LanguageManager.INSTANCE.getString(R.string.mobile_number_must_be_9_digits));
                        tv_input_tips.setVisibility(View.VISIBLE);
                    } else {
                        tv_input_tips.setVisibility(View.INVISIBLE);
                    }
                } else {
                    tv_input_tips.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    private void initListener() {
        back.setOnClickListener(this);
        if (!isBindPhone) {
            back.setClickable(false);
        }
        tv_area_code.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        iv_clear.setOnClickListener(this);
        tv_get_verify_code.setOnClickListener(this);
        et_input_phone.addTextChangedListener(this);
        et_input_verify_code.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.ifsd.dqfvzrq.R.id.back:
                // logout only clears the session when isForceBind is set; otherwise this just
                // closes the screen.
                logout();
                finish();
                break;
            case com.ifsd.dqfvzrq.R.id.tv_get_verify_code:
                // A non-refresh request, so a new captcha dialog is built when the image arrives.
                startVerify(false);
                break;
            case R.id.btn_login:
                phoneCode = et_input_phone.getText().toString().trim();
                verifyCode = et_input_verify_code.getText().toString().trim();
                if (TextUtils.isEmpty(phoneCode)) {
                    ToastUtils.s(this, LanguageManager.INSTANCE.getString(R.string.common_please_enter_phone_number));
                    return;
                }

                // The code is required only while its row is visible; when the chosen area code
                // cannot receive codes the row is GONE and a phone number alone passes.
                if (TextUtils.isEmpty(verifyCode) && ll_layout2.getVisibility() == View.VISIBLE) {
                    ToastUtils.s(this, LanguageManager.INSTANCE.getString(R.string.login_please_enter_verification_code));
                    return;
                }

                hideSoftKeyboard();
                // Binding and verifying take the same inputs but call different endpoints and
                // leave to different screens.
                if (isBindPhone) {
                    doBindPhone();
                } else {
                    validatePhoneCode();
                }
                break;
            case com.ifsd.dqfvzrq.R.id.tv_area_code:
                showAreaCodePopwindow();
                break;
            case com.ifsd.dqfvzrq.R.id.iv_clear:
                et_input_phone.setText("");
                break;
        }
    }

    /**
     * 执行绑定手机号
     */
    private void doBindPhone() {
        PhoneInfoBean bean = new PhoneInfoBean();
        // The phone sent is the area code plus the untrimmed field text, e.g. "84" and "912345678"
        // give "84912345678"; the area code is also sent on its own.
        String phone = areaCodes.get(index).getAreaCode() + et_input_phone.getText().toString();
        String code = et_input_verify_code.getText().toString();
        bean.setPhone(phone);
        bean.setCode(code);
        bean.setAreaCode(areaCodes.get(index).getAreaCode());
        ticketControllerLoader.bindPhone(bean)
                .subscribe(new ErrorHandleSubscriber<BaseResponse>(RxErrorHandler.newInstance(this), false) {
                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        // Besides the shared error handling, the raw error message is shown as a
                        // toast.
                        ToastUtils.s(BindOrVerifyPhoneActivity.this, t.getMessage());
                    }

                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        ToastUtils.s(BindOrVerifyPhoneActivity.this, LanguageManager.INSTANCE.getString(R.string.bind_phone_success_tips));
                        // With isSetTradePassword the user goes on to set a trade password and
                        // this screen closes without posting LoginEventMessage.
                        if (isSetTradePassword) {
                            Intent intent = new Intent(BindOrVerifyPhoneActivity.this, ModifyPwActivity.class);
                            intent.putExtra("isModifyLoginPw", false);
                            intent.putExtra("isModifyTradePassword", false);
                            intent.putExtra("isSetTradePassword", true);
                            startActivity(intent);
                            finish();
                        } else {
                            // MainActivity is started only when the application reports it is not
                            // open; in both cases LoginEventMessage is posted before this screen
                            // finishes.
                            if (!((MyApplication) MyApplication.Companion.getContext()).isOpenMainActivity()) {
                                Intent intent = new Intent(BindOrVerifyPhoneActivity.this, MainActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }
                            LoginEventMessage loginEventMessage = new LoginEventMessage();
                            EventBus.getDefault().post(loginEventMessage);
                            finish();
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });

    }

    //=====================验证手机号码==============
    private void validatePhoneCode() {
        ValidatePhoneRequestBean bean = new ValidatePhoneRequestBean();
        // Relies on phoneCode and verifyCode captured in onClick just before this call.
        bean.setPhone(areaCodes.get(index).getAreaCode() + phoneCode);
        bean.setPhoneCode(verifyCode);
        bean.setAreaCode(areaCodes.get(index).getAreaCode());
        ticketControllerLoader.validPhoneCode(bean).subscribe(new ErrorHandleSubscriber<LoginResponse>(RxErrorHandler.newInstance(this)) {
            @Override
            public void onError(Throwable t) {
                super.onError(t);
            }

            @Override
            public void onNext(LoginResponse loginResponse) {
                // backToLoginPage is always false from here, so whether the password dialog shows
                // depends only on the response's isUpdatePW.
                startLogin(loginResponse, false);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * 跳转主页
     */
    private void startLogin(LoginResponse loginResponse, boolean backToLoginPage) {
        // finish only schedules the close; the remaining steps of this method still run in this
        // call.
        finish();
        // 保存用户登陆信息
        AppSPUtils.getInstance().saveUserInfo(loginResponse);
        // 跳转首页
        Intent intent = new Intent(this, MainActivity.class);
        AppSPUtils.getInstance().put("shareRedPackage", loginResponse.getShareRedPackage());
        intent.putExtra("shareRedPackage", loginResponse.getShareRedPackage());
        intent.putExtra("isUpdatePw", loginResponse.getIsUpdatePW());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // When a password change is required, the saved token moves into
        // Constants.temporarilyToken and is blanked in storage before ModifyPasswordFragmentDialog
        // opens, and the prepared intent is not started; otherwise the temporary token is cleared,
        // all activities are finished and MainActivity starts with NEW_TASK and CLEAR_TOP.
        if (loginResponse.getIsUpdatePW() && !backToLoginPage) {
            Constants.temporarilyToken = AppSPUtils.getInstance().getString("token");
            AppSPUtils.getInstance().put("token", "");
            new ModifyPasswordFragmentDialog().show(getSupportFragmentManager(), "");
        } else {
            Constants.temporarilyToken = "";
            ((MyApplication) MyApplication.Companion.getContext()).finishAllActivity();
            startActivity(intent);
        }
    }
    //=====================验证手机号码  end=========================

    //================获取手机验证码=====================

    /**
     * 开始图形验证
     */
    private void startVerify(boolean isRefresh) {
        // Dropping the previous fetch keeps an older response from reaching the dialog after a
        // newer request.
        if (validateImgSubscribe != null) {
            validateImgSubscribe.dispose();
        }
        // A new 7-digit uuid per captcha fetch; getVerifyCode sends it along with the captcha
        // answer.
        random = getRandom(7);
        ticketControllerLoader.queryImageCap2().subscribe(new Observer<BaseResponse<Input<WordCaptchaGetIt>>>() {
            @Override
            public void onSubscribe(Disposable d) {
                validateImgSubscribe = d;
            }

            @Override
            public void onError(Throwable e) {
                // Code 511 restarts a fresh captcha flow; the error message is toasted in every
                // case, 511 included.
                if (e instanceof ApiException && ((ApiException) e).getCode() == 511) {
                    startVerify(false);
                }
                Toast.makeText(BindOrVerifyPhoneActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(BaseResponse<Input<WordCaptchaGetIt>> response) {
                // A response without capData is ignored and no dialog appears.
                if (response.capData != null) {
                    response.capData.setType(response.type);
                    Input<WordCaptchaGetIt> input = response.capData;
                    // A refresh reuses verifyImgDialog, so onRefresh must follow a non-refresh
                    // load that created it.
                    if (!isRefresh) {
                        verifyImgDialog = new OneVerifyImgDialog(BindOrVerifyPhoneActivity.this, R.style.BottomPourDialogStyle);
                        verifyImgDialog.setOnVerifySuccessListener(BindOrVerifyPhoneActivity.this);
                        verifyImgDialog.setImage(input);
                    } else {
                        verifyImgDialog.setImage(input);
                        verifyImgDialog.changeImg();
                    }
                    // The dialog is given the area code plus the trimmed phone on every load, so
                    // it reflects the field as it is now.
                    verifyImgDialog.setPhoneAndAccount(areaCodes.get(index).getAreaCode() + et_input_phone.getText().toString().trim(), true);
                    if (!verifyImgDialog.isShowing()) {
                        verifyImgDialog.show();
                    }
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }


    @Override
    public void onVerifySuccess(String x) {
        // Stores the captcha answer and immediately requests the SMS code with it.
        percent_x = x;
        getVerifyCode();
    }

    private void getVerifyCode() {
        LoginBean bean = new LoginBean();
        bean.setPhone(areaCodes.get(index).getAreaCode() + et_input_phone.getText().toString().trim());
        bean.setX(percent_x);
        bean.setAreaCode(areaCodes.get(index).getAreaCode());
        bean.setUuid(random);
        // Binding sends the type "bindPhone"; verifying (isBindPhone false) sends "loginVerify".
        if (isBindPhone) {
            bean.setType("bindPhone");
        } else {
            bean.setType("loginVerify");
        }
        // The uuid and answer sent here come from the latest startVerify and onVerifySuccess, so
        // this must run after both.
        ticketControllerLoader.sendPhoneCode(bean).subscribe(new ErrorHandleSubscriber<BaseResponse>(RxErrorHandler.newInstance(this)) {
            @Override
            public void onError(Throwable t) {
                // Failure closes the captcha dialog and clears the answer and uuid; code 511 also
                // opens a fresh captcha.
                super.onError(t);
                if (verifyImgDialog != null && verifyImgDialog.isShowing()) {
                    verifyImgDialog.dismiss();
                }
                if (t instanceof ApiException && ((ApiException) t).getCode() == 511) {
                    startVerify(false);
                }
                percent_x = "";
                random = "";
            }

            @Override
            public void onNext(BaseResponse response) {
                if (verifyImgDialog != null && verifyImgDialog.isShowing()) {
                    verifyImgDialog.dismiss();
                }
                percent_x = "";
                random = "";
                ToastUtils.s(BindOrVerifyPhoneActivity.this, response.remark);
                // Starts the 60-second lock on the get-code button only after the server accepts
                // the request.
                startTimer();
            }

            @Override
            public void onComplete() {
            }
        });
    }


    @Override
    public void onRefresh() {
        // Called by the dialog to load a new image into the same dialog instead of building
        // another.
        startVerify(true);
    }

    private String getRandom(int length) {
        // For length 7: max is 1,000,000 and n is drawn from 0 to 9,999,999; n = 42 becomes
        // 1,000,042, so the result always has exactly 7 digits.
        int max = (int) Math.pow(10, length - 1);
        int n = new Random().nextInt(max * 10);
        return String.valueOf((n < max ? (n + max) : n));
    }

    /**
     * 区域码选择弹出框
     */
    private void showAreaCodePopwindow() {
        if (areaCodes == null) {
            return;
        }
        SearchAreaCodeSelectDialog dialog = new SearchAreaCodeSelectDialog(this, R.style.BottomPourDialogStyle, areaCodes, countryCurrencyLanguageBean -> {
            for (int i = 0; i < areaCodes.size(); i++) {
                // Matches by country id, not area code, and for the first match updates index, the
                // label and the code row.
                if (Objects.equals(areaCodes.get(i).getCountryId(), countryCurrencyLanguageBean.getCountryId())) {
                    index = i;
                    tv_area_code.setText("+" + areaCodes.get(index).getAreaCode());
                    setPhoneCodeGone();
                    break;
                }
            }
            return null;
        });
        dialog.show();
    }

    private void setPhoneCodeGone() {
        if (areaCodes != null) {
            // Only the string "1" counts as able to receive codes; any other value disables the
            // get-code button, shows a tip and hides the code row.
            if (Objects.equals(areaCodes.get(index).isSend(), "1")) {
                tv_get_verify_code.setEnabled(true);
                ll_layout2.setVisibility(View.VISIBLE);
            } else {
                tv_get_verify_code.setEnabled(false);
                ToastUtils.s(this, LanguageManager.INSTANCE.getString(R.string.code_tips));
                ll_layout2.setVisibility(View.GONE);
            }
            // Setting the same text back fires both phone watchers so the tip and button follow
            // the new area code; the cursor is then moved to the end because setText resets it.
            et_input_phone.setText(et_input_phone.getText());
            et_input_phone.setSelection(et_input_phone.getText().length());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs for edits in either field: the button is disabled when the phone is empty, or when
        // the code is empty while its row is not GONE.
        if (TextUtils.isEmpty(et_input_phone.getText().toString()) || (TextUtils.isEmpty(et_input_verify_code.getText().toString()) && ll_layout2.getVisibility() != View.GONE)) {
            btn_login.setBackgroundResource(R.drawable.corner_opacity_d6d6d6_bg);
            btn_login.setEnabled(false);
        } else {
            btn_login.setBackgroundResource(R.drawable.corner_opacity_ca222f_bg);
            btn_login.setEnabled(true);
        }
        // For area code "84" the button is also disabled unless the phone is exactly 9 characters
        // without a leading zero, overriding the enable just above.
        if (index < areaCodes.size() && Objects.equals(areaCodes.get(index).getAreaCode(), "84")) {
            String phone = et_input_phone.getText().toString();
            if (phone.length() != 9 || phone.startsWith("0")) {
                btn_login.setBackgroundResource(R.drawable.corner_opacity_d6d6d6_bg);
                btn_login.setEnabled(false);
            }
        }
        // The clear icon shows only for a phone that is non-empty after trimming, so spaces alone
        // hide it.
        if (!TextUtils.isEmpty(et_input_phone.getText().toString().trim())) {
            iv_clear.setVisibility(View.VISIBLE);
        } else {
            iv_clear.setVisibility(View.GONE);
        }
    }


    /**
     * 隐藏软键盘
     */
    private void hideSoftKeyboard() {
        //获取InputMethodManager系统服务
        InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);

        // getCurrentFocus returns null when no view has focus, so it is checked before its window
        // token is used.
        if (imm != null && this.getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    private void startTimer() {
        // Disabled while counting so a second code cannot be requested; onFinish re-enables it.
        tv_get_verify_code.setEnabled(false);
        if (timer != null) {
            timer.cancel();
        }
        timer = new MyCountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The value formatted is 60 minus the whole seconds left, e.g. 45,000 ms left
                // gives 15.
                tv_get_verify_code.setText(String.format(LanguageManager.INSTANCE.getString(R.string.reload_phone_code), 60 - millisUntilFinished / 1000));
            }

            @Override
            public void onFinish(long millisUntilFinished) {
                tv_get_verify_code.setText(LanguageManager.INSTANCE.getString(R.string.login_get_code));
                tv_get_verify_code.setEnabled(true);
            }
        };
        timer.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the countdown so it stops updating the button after destroy, and drops any
        // captcha fetch in flight.
        if (timer != null) {
            timer.cancel();
        }
        if (validateImgSubscribe != null) {
            validateImgSubscribe.dispose();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only back is handled here: it closes the screen, and under isForceBind logs out first.
        // Other keys (volume...) keep their default handling.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        if (isForceBind) {
            logout();
            finish();
            return true;
        }
        finish();
        return true;
    }

    /**
     * Left empty, so a back press routed here does not close the screen; closing is handled in
     * onKeyDown.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * 退出登录
     */
    private void logout() {
        if (isForceBind) {
            // Clears the stored session, sets the two received flags, resets Constants.locked,
            // tears down the socket client and posts OpenGameEventMessage.
            AppSPUtils.getInstance().clearUserInfo();
            AppSPUtils.getInstance().put("alreadyReceived", true);
            AppSPUtils.getInstance().put("ReveiveNextTime", false);
            Constants.locked = false;
            Sport188WSClientServer.Companion.getSIntance().destroy();
            EventBus.getDefault().post(new OpenGameEventMessage());
            // When opened from login (isLoginOpen true), no LoginEventMessage is posted and no new
            // LoginActivity is started.
            if (!isLoginOpen) {
                EventBus.getDefault().post(new LoginEventMessage());
                startActivity(new Intent(this, LoginActivity.class));
            }
        }
    }


}
