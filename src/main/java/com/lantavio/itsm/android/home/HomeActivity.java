/*
 * Main screen that hosts six activities in a TabHost, switched by a row of radio buttons. onCreate
 * schedules a push-service restart that repeats every 600000 ms (ten minutes) and registers a
 * network receiver through InternetReceiver. It stores the app version in AppInfo, builds the tab
 * intents, attaches the radio listeners and creates the tabs in setupIntent. It also queues a
 * message that closes the LoginActivity and TakeLoading progress dialogs, and starts the push
 * service if it is not running. onDestroy unregisters the receiver and removes the repeating task.
 * The static noticeStartActivity opens PushMessageActivity when AppInfo's target identity names
 * that class.
 */
package com.lantavio.itsm.android.home;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RadioButton;
import android.widget.TabHost;

import com.android.itsm.R;
import com.android.itsm.util.VerifyUtil;
import com.android.itsm.version.service.VersionService;
import com.lantavio.common.android.config.util.ConnectionChangeReceiver;
import com.lantavio.common.android.config.util.InternetReceiver;
import com.lantavio.common.android.push.DemoPushService;
import com.lantavio.common.android.push.PushService;
import com.lantavio.common.android.util.variable.AppActivitys;
import com.lantavio.common.android.util.variable.AppInfo;
import com.lantavio.itsm.android.request.activity.PushMessageActivity;

/**
 * Activity - ITSM主界面（底部标签切换），广播(监听网络)
 *
 */
public class HomeActivity extends TabActivity implements OnCheckedChangeListener {

    private static final String TAG = HomeActivity.class.getName();
    private ConnectionChangeReceiver intentReceiver;

    private AppInfo appInfo;

    private TabHost mTabHost;

    private static final int EVENT_TIME_TO_CHANGE_IMAGE = 100;

    private Intent mAIntent;
    private Intent mBIntent;
    private Intent mCIntent;
    private Intent mDIntent;
    private Intent mEIntent;
    private Intent mEIntent_scan;

    private RadioButton radio_button5;

    private Handler mPeriodicEventHandler;
    /**
     * Sets the push restart period: 600000 ms is 10 minutes, used for both the first delay and
     * each repeat.
     */
    private final int PERIODIC_EVENT_TIMEOUT = 600000;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPeriodicEventHandler = new Handler();
        // The first run comes one full period after creation. After that the runnable posts itself
        // again.
        mPeriodicEventHandler.postDelayed(doPeriodicTask, PERIODIC_EVENT_TIMEOUT);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_itsm_home);
        AppActivitys.getInstance().addActivity(this);
        // 注册监听网络广播
        intentReceiver = new InternetReceiver().intentReceiver(this);

        appInfo = (AppInfo) this.getApplication();
        appInfo.setVersion(new VersionService().getVersion(appInfo, this));

        mAIntent = new Intent(this, RequestMainActivity.class);
        mBIntent = new Intent(this, KnowledgeMainActivity.class);
        mCIntent = new Intent(this, ReportMainActivity.class);
        mDIntent = new Intent(this, SetMainActivity.class);
         // mDIntent and mEIntent both open SetMainActivity, so D_TAB and MORE_TAB show the same
         // screen class.
         mEIntent = new Intent(this, SetMainActivity.class);
         mEIntent_scan = new Intent(this, CiScanMainActivity.class);

        RadioButton radbutton = (RadioButton) findViewById(R.id.radio_button0);
        // Checking this button before any listener is attached fires no callback. onCheckedChanged
        // dereferences mTabHost, which is only assigned later in setupIntent, so reversing this
        // order would throw a NullPointerException.
        radbutton.setChecked(true); // ITSM
        ((RadioButton) findViewById(R.id.radio_button0)).setOnCheckedChangeListener(this);
        ((RadioButton) findViewById(R.id.radio_button1)).setOnCheckedChangeListener(this);
        ((RadioButton) findViewById(R.id.radio_button2)).setOnCheckedChangeListener(this);
        ((RadioButton) findViewById(R.id.radio_button3)).setOnCheckedChangeListener(this);
        ((RadioButton) findViewById(R.id.radio_button4)).setOnCheckedChangeListener(this);

        radio_button5 = (RadioButton) findViewById(R.id.radio_button5);
        radio_button5.setOnCheckedChangeListener(this);

        setupIntent();
        // The message is queued on the main looper, so the dialogs close only after onCreate
        // returns and the queue reaches it.
        mHandler.sendEmptyMessage(EVENT_TIME_TO_CHANGE_IMAGE);

        // The service is started only when it reports as not running. The periodic task later
        // calls initPushService without this check.
        boolean status = PushService.getServerStatus(getApplicationContext());
        if (!status) {
            PushService.initPushService(getApplicationContext(), demoPushService);
        }
        Log.e(TAG, "push stauts.." + status);


    }

    /**
     * Does nothing when either argument is null or the target identity has no text. It only acts
     * when the identity equals the fully qualified name of PushMessageActivity.
     */
    public static void noticeStartActivity(AppInfo appInfo, Context ct) {

        String identity;
        if (appInfo == null || ct == null) {
            return;
        }
        if (!VerifyUtil.hasText(appInfo.getTargetIdentity())) {
            return;
        }
        identity = appInfo.getTargetIdentity();
        Log.e(TAG, identity);
        if (identity.equals(PushMessageActivity.class.getName())) {
            Intent intent = new Intent(ct, PushMessageActivity.class);
            // NEW_TASK is required because ct may be a non-Activity context, such as a service.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ct.startActivity(intent);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The button being unchecked also calls this method, and that call is ignored, so each
        // switch changes the tab once.
        if (isChecked) {
            switch (buttonView.getId()) {
                case R.id.radio_button0: // ITSM
                    mTabHost.setCurrentTabByTag("A_TAB");
                    break;
                case R.id.radio_button1: // 知识库
                    mTabHost.setCurrentTabByTag("B_TAB");
                    break;
                case R.id.radio_button2: // 统计报表
                    mTabHost.setCurrentTabByTag("C_TAB");
                    break;
                case R.id.radio_button3:
                    mTabHost.setCurrentTabByTag("D_TAB");
                    break;
                case R.id.radio_button4: // 更多
                    // The button order differs from the tab order: radio_button4 maps to MORE_TAB
                    // and radio_button5 maps to E_TAB.
                    mTabHost.setCurrentTabByTag("MORE_TAB");
                    break;
                case R.id.radio_button5: // 扫描资产
                    mTabHost.setCurrentTabByTag("E_TAB");
                    break;
                default:
                    break;

            }

        }
    }

    /**
     * The tags here must match the strings in onCheckedChanged. The first tab added, A_TAB, is the
     * one TabHost shows initially, which matches radio_button0 being checked.
     */
    private void setupIntent() {
        mTabHost = getTabHost();

        mTabHost.addTab(buildTabSpec("A_TAB", R.string.main_home, R.drawable.icon_1_n,
                mAIntent));
        mTabHost.addTab(buildTabSpec("B_TAB", R.string.main_news, R.drawable.icon_2_n,
                mBIntent));
        mTabHost.addTab(buildTabSpec("C_TAB", R.string.main_manage_date, R.drawable.icon_3_n,
                mCIntent));
        mTabHost.addTab(buildTabSpec("D_TAB", R.string.main_friends, R.drawable.icon_4_n,
                mDIntent));

        mTabHost.addTab(buildTabSpec("E_TAB", R.string.main_scan, R.drawable.icon_6,
                mEIntent_scan));
        mTabHost.addTab(buildTabSpec("MORE_TAB", R.string.more, R.drawable.icon_5_n, mEIntent));
    }

    /**
     * Uses a string resource as the label and a drawable resource as the icon. The intent is
     * launched as an embedded activity when its tab is selected.
     */
    private TabHost.TabSpec buildTabSpec(String tag, int resLabel, int resIcon, final Intent content) {
        return mTabHost.newTabSpec(tag).setIndicator(getString(resLabel),
                getResources().getDrawable(resIcon)).setContent(content);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        this.unregisterReceiver(intentReceiver);// 取消网络广播的注册
        // This is the only thing that stops the repeat, because the runnable re-posts itself
        // whenever mPeriodicEventHandler is non-null, and it is never cleared.
        mPeriodicEventHandler.removeCallbacks(doPeriodicTask);
        super.onDestroy();
    }

    /**
     * Service class handed to PushService both at startup and on each periodic restart.
     */
    private Class demoPushService = DemoPushService.class;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // EVENT_TIME_TO_CHANGE_IMAGE is the only message handled. Any other value falls
                // through and is ignored.
                case EVENT_TIME_TO_CHANGE_IMAGE:
                    LoginActivity.closeProgressDialog(); // 直接关闭掉
                    TakeLoading.closeProgressDialog(); // 关闭掉
                    break;
            }
        }
    };

    /**
     * 更新推送推送状态启动
     */
    private Runnable doPeriodicTask = new Runnable() {
        public void run() {
            PushService.initPushService(getApplicationContext(), demoPushService); // 同样是开启而已.
            if (mPeriodicEventHandler != null) {
                // overall control
                mPeriodicEventHandler.postDelayed(this, PERIODIC_EVENT_TIMEOUT);
            }
        }
    };
}
