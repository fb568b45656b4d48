/*
 * Lets the user look up an asset record either by scanning a code or by typing an identifier.
 * onCreate binds the views and registers a ConnectionChangeReceiver for connectivity and
 * screen-unlock broadcasts, which onDestroy unregisters. It then wires the buttons: scan opens
 * CaptureActivity for a result, the company icon opens MyCompanyActivity for a result, and search
 * sends the typed text to CiInfoScanActivity. onActivityResult splits the returned comma-separated
 * "result" string into a hidden id and a shown asset number, alongside the service address kept in
 * AppInfo. Back has to be pressed twice to reach the exit prompt.
 */
package com.lantavio.itsm.android.home;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.itsm.R;
import com.lantavio.common.android.config.util.ConnectionChangeReceiver;
import com.lantavio.common.android.config.util.MenuUtil;
import com.lantavio.common.android.util.tdc.activity.CaptureActivity;
import com.lantavio.common.android.util.variable.AppActivitys;
import com.lantavio.common.android.util.variable.AppInfo;
import com.lantavio.itsm.android.cim.activity.CiInfoScanActivity;
import com.lantavio.itsm.android.cim.activity.MyCompanyActivity;

/**
 *
 * CI扫描首面
 */
public class CiScanMainActivity extends Activity{
    private Button btn_title_back; // 返回按钮
    private Button ci_scan_button; // 扫描按钮
    private LinearLayout ci_scan_return; // 信息展示
    private TextView tv_headerTitle; // 标题
    private EditText ci_num_id; // 输入查询id

    // 多个信息显示
    private TextView cinumTextid; // 资产编号与id
    private TextView ciGengduoTextid; // 扫描详情
    private TextView CI_ciname;
    private TextView CI_netWork_ip;
    private TextView CI_netWork_mac;
    private TextView CI_operatingSystem_caption;

    private TextView ci_scan_more_id; // 信息展示
    private TextView ci_id_gone; // 隐藏的CImodelId

    private Button ci_num_search; // 输入查询资产按钮
    private TextView ci_scan_info; // 啥也没查询到
    private ScrollView ci_ScrollViewId;

    private ImageView findMyCompanyCi_img; // 组织机构
    /**
     * Counts back presses. A value of 1 means the next press only shows the exit tip, and any
     * other value opens the exit prompt and resets it to 1. Nothing else resets it, so the second
     * press may come at any later time.
     */
    private int backPressed = 1;
    private static ProgressDialog alert;

    private AppInfo appInfo;

    private Handler handler = new Handler();

    private ConnectionChangeReceiver intentReceiver;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_ci_scan_main);
        // Adds this screen to the shared AppActivitys instance, the same object whose popDeskHome
        // is used on the second back press.
        AppActivitys.getInstance().addActivity(this);
        // 注册监听网络广播
        intentReceiver = new ConnectionChangeReceiver(getApplicationContext());
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(Intent.ACTION_USER_PRESENT);// 解锁屏幕给广播
        // Registering here pairs with the unregisterReceiver call in onDestroy, so the receiver
        // lives exactly as long as this activity.
        this.registerReceiver(intentReceiver, filter);
        // The application object must be an AppInfo, or this cast throws ClassCastException.
        appInfo = (AppInfo) this.getApplication();

        ci_scan_button = (Button) this.findViewById(R.id.ci_scan_button);
        ci_num_search = (Button) this.findViewById(R.id.ci_num_search);

        btn_title_back = (Button) this.findViewById(R.id.btn_title_back);
        tv_headerTitle = (TextView) this.findViewById(R.id.tv_headerTitle);
        tv_headerTitle.setText("资产检索");
        ci_num_id = (EditText) this.findViewById(R.id.ci_num_id);
        findMyCompanyCi_img = (ImageView) this.findViewById(R.id.findMyCompanyCi_img);
        ci_scan_return = (LinearLayout) this.findViewById(R.id.ci_scan_return);
        ci_id_gone = (TextView) this.findViewById(R.id.ci_id_gone);
        cinumTextid = (TextView) this.findViewById(R.id.cinumTextid);
        ciGengduoTextid = (TextView) this.findViewById(R.id.ciGengduoTextid);
        ci_scan_more_id = (TextView) this.findViewById(R.id.ci_scan_more_id);

        btn_title_back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        ci_scan_button.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent openCameraIntent = new Intent(CiScanMainActivity.this,
                        CaptureActivity.class);
                // Request code 0 is shared with the company launch, and onActivityResult does not
                // check it, so an RESULT_OK reply from either screen fills the same panel.
                startActivityForResult(openCameraIntent, 0);
            }
        });

        // 企业资产
        findMyCompanyCi_img.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent mycompany = new Intent(CiScanMainActivity.this,
                        MyCompanyActivity.class);
                startActivityForResult(mycompany, 0);
            }
        });
        // 查询按钮
        ci_num_search.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Resources res = getResources();
                String str = ci_num_id.getText().toString();
                // Only the length is checked, so whitespace-only input is still sent. Empty input
                // shows a toast instead.
                if (str != null && str.length() > 0) {
                    Intent openCameraIntent = new Intent(CiScanMainActivity.this,
                            CiInfoScanActivity.class);
                    Bundle bundle = new Bundle();
                    // Uses the same "result" key that the scanner reply is read from in
                    // onActivityResult.
                    bundle.putString("result", str);
                    openCameraIntent.putExtras(bundle);
                    startActivity(openCameraIntent);
                } else {
                    Toast.makeText(CiScanMainActivity.this, res.getString(R.string.notic_acimain_no_info_id),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed return leaves the panel exactly as it was.
        if (resultCode == RESULT_OK) {
            ci_scan_return.setVisibility(View.VISIBLE); // 显示全部
            // Assumes the reply carries extras with a "result" string. A missing bundle or a null
            // string would throw here.
            String str = data.getExtras().getString("result"); // 以逗号来区分
            // message = str.split(",") [0]：CI_MODEL表id,[1]：资产编号
            String[] list = str.split(",");
            // For example, "15,PC-0007" gives CI id 15 and asset number PC-0007, and any fields
            // after the second are ignored. A result with no comma shows no asset number.
            ci_id_gone.setText(list[0]); // 设置CI_id
            cinumTextid.setText("资产编号：" + (list.length > 1 ? list[1] : ""));
            // Shows the service address from AppInfo next to the scanned asset.
            ciGengduoTextid.setText("使用URL：" + appInfo.getServieAddress());
            ci_scan_more_id.setVisibility(View.VISIBLE); // 显示更多


        }
    }

    @Override
    public void onBackPressed() {

        if (backPressed == 1) {
            backPressed++;
            String msg = getResources().getString(R.string.action_exit_tips);
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        } else {
            // The second press resets the counter before opening the exit prompt, so cancelling
            // that prompt restarts the two-press cycle.
            backPressed = 1;
            AppActivitys.getInstance().popDeskHome(this); // 弹出退出框
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.ci_scan_main, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate.
        this.unregisterReceiver(intentReceiver);// 取消网络广播的注册
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        new MenuUtil().onOptionsMenu(item, this);
        // Returning false lets normal menu processing continue after MenuUtil handles the item.
        return false;
    }
}
