/*
 * Shows the signed-in user's stored push messages as a list and lets them refresh, open, delete or
 * clear them. onCreate handles a user with no name by sending them back to the app's launch screen
 * and recording this class as the target identity; otherwise it builds the views, binds the
 * handlers and calls load. load asks PushMessageController to fill the list, then counts the
 * user's stored messages and posts that count to the server through look. The controller also
 * writes the dtos field, which item clicks index by row position, so the rows and dtos must keep
 * the same order. Deleting or clearing messages ends with another load.
 */
package com.lantavio.itsm.android.request.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.itsm.R;
import com.android.itsm.util.VerifyUtil;
import com.lantavio.common.android.push.PushService;
import com.lantavio.common.android.push.dto.PushMessageDTO;
import com.lantavio.common.android.util.httpClient.HttpConnectionPost;
import com.lantavio.common.android.util.sqlite.PushMessageDAO;
import com.lantavio.common.android.util.variable.AppActivitys;
import com.lantavio.common.android.util.variable.AppInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * Class:PushMessageActivity {推送消息中心}
 * </p>
 * <p>
 * Description: 推送消息中心操作类
 * </p>
 */
public class PushMessageActivity extends Activity implements AbsListView.OnScrollListener
{
    /** 客户请求后台统计信息的URL地址 */
    public static final String KEY_CLIENT_URL = "/pages/noticeRule!pushCount.action";
    /** 本类标记tag */
    protected final static String TAG = "PushMessageActivity";
    /** 页面内容列表信息 */
    public ListView listView;
    /** 页面导航条 、新建按钮 */
    private TextView tv_headerTitle;
    /** 页面返回按钮 */
    private Button btn_title_back;
    /** 页面刷新按钮 */
    private Button btn_title_reload;
    /** 页面清空按钮 */
    private Button btn_title_edit;
    /** 用户应用信息管理器 */
    public AppInfo appInfo;
    /** 是否可见 */
    private boolean isEdit = true;
    /** 适配器 */
    public BaseAdapter adapter;
    /** 页面事件控制器 */
    private PushMessageController controller = null;
    /** 插件对象 */
    private CheckBox btn_item_id;
    /** 列表数据对象集合 **/
    List<PushMessageDTO> dtos = new ArrayList<PushMessageDTO>();
    /** 提示文件对象 **/
    private TextView textView1;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        this.controller = new PushMessageController(this);
        this.appInfo = (AppInfo) getApplication();

        // The controller and AppInfo are set up before super.onCreate. requestWindowFeature must
        // run before setContentView, or Android throws.
        this.requestWindowFeature(this.getWindow().FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);

        // Only a non-empty user name opens the message centre. load and both delete paths key
        // their queries on this name.
        if (VerifyUtil.hasText(this.appInfo.getUname()))
        {
            AppActivitys.getInstance().addActivity(this);
            setContentView(R.layout.activity_push_message);

            // Resets the target identity, which the else branch below sets before redirecting.
            this.appInfo.setTargetIdentity("");

            this.tv_headerTitle = (TextView) findViewById(R.id.tv_headerTitle);
            this.tv_headerTitle.setText("消息中心");

            this.textView1 = (TextView) findViewById(R.id.textView1);

            this.btn_title_back = (Button) this.findViewById(R.id.btn_title_back);
            // The reload and clear actions reuse the header's two pop-menu buttons, and the second
            // is relabelled as the clear button.
            this.btn_title_reload = (Button) this.findViewById(R.id.btn_title_popmenu2);
            this.btn_title_edit = (Button) this.findViewById(R.id.btn_title_popmenu);
            this.btn_title_edit.setText("清空");

            this.listView = (ListView) findViewById(R.id.pushMessageList);
            btn_item_id = (CheckBox) findViewById(R.id.push_itsm_timeStamp_id);

            // Handlers are bound before load. load returns once the list fill is scheduled, not
            // when it finishes, and the push server status check follows.
            this.eventBind();
            this.load();
            this.pushServerStauts(getApplicationContext());
        }
        else
        {
            // The launch intent with FLAG_ACTIVITY_CLEAR_TOP returns to the app's entry activity
            // and removes the activities above it if it is already on the stack. This class name
            // is stored in AppInfo as the target identity before this activity finishes.
            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            this.appInfo.setTargetIdentity(this.getClass().getName());
            startActivity(intent);

            this.finish();
        }
    }

    /**
     * <p>
     * 页面线程及消息加载时引用
     * </p>
     */
    private void load()
    {
        try
        {
            // initAttribute shows a progress dialog and posts the list query about 80 ms later.
            // The count below is therefore read and sent before the list is refreshed.
            if (this.controller != null)
            {
                this.controller.initAttribute();
            }

            PushMessageDAO            dao = new PushMessageDAO(this);
            // The count is the total stored for this user. A fresh DTO carries it to look, which
            // reads only getCount from it.
            Long                    count = dao.count(this.appInfo.getUname());// count 表示是total

            PushMessageDTO            dto = new PushMessageDTO();
            dto.setCount(count.intValue());

            this.look(this, dto);
        }
        catch (Exception e)
        {
            // Any failure, including a DAO error, is shown as a toast with the exception message.
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Returning true without adding items leaves the options menu empty.
        return true;
    }

    /**
     * <p>滚动读取新信息</p>
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {

    }

    /**
     * <p>滚动时改变滑动状态 </p>
     */
    @Override
    public void onScrollStateChanged(AbsListView arg0, int arg1)
    {

    }

    /**
     * <p>
     * 返回推送服务器连接状态
     * @param context
     * </p>
     */
    private void pushServerStauts(Context context)
    {
        // When the server status is false, the text "false" is appended to the header; for
        // example, 消息中心 becomes 消息中心false. A true status leaves the title unchanged.
        boolean    status = PushService.getServerStatus(context);
        if (!status)
        {
            if (this.tv_headerTitle != null)
            {
                this.tv_headerTitle.setText(tv_headerTitle.getText() + Boolean.toString(status));
            }
        }
    }

    /**
     * <p>
     *  初始化适配器
     * @param data {List<Map<String, Object>>}
     * </p>
     */
    public void initializeAdapter(List<Map<String, Object>> data)
    {
        if (data != null)
        {
            try
            {
                // Each from-key maps to the view id in the same position. fields[1] goes to the
                // title, fields[2] to the content, fields[8] to the date, fields[6] to the eno and
                // fields[0] to the timestamp. These keys must match the ones
                // PushMessageController.findMessage puts into each row map.
                SimpleAdapter adapter = new SimpleAdapter(  this,
                                                            data, 
                                                            R.layout.activity_push_message_itsms, 
                                                            new String[] {  PushMessageDAO.fields[1], 
                                                                            PushMessageDAO.fields[2], 
                                                                            PushMessageDAO.fields[8], 
                                                                            PushMessageDAO.fields[6],
                                                                            PushMessageDAO.fields[0]
                                                                        }, 
                                                            new int[] { R.id.push_itsm_title, 
                                                                        R.id.push_itsm_content, 
                                                                        R.id.push_itsm_date, 
                                                                        R.id.push_itsm_eno, 
                                                                        R.id.push_itsm_timeStamp});
                this.adapter = adapter;
                this.listView.setAdapter(this.adapter);
                // The clear button is visible only when there is at least one row, so an empty
                // list hides it.
                if (data != null && data.size() > 0)
                {
                    this.btn_title_edit.setVisibility(View.VISIBLE);
                }
                else
                {
                    this.btn_title_edit.setVisibility(View.GONE);
                }
            }
            catch (Exception e)
            {
                Log.e(TAG, e.getMessage());
            }
        }
    }

    /**
     * <p>
     * 绑定事件
     * </p>
     */
    private void eventBind()
    {
        //退回主界面按钮点击事件
        this.btn_title_back.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                PushMessageActivity.this.finish();
            }
        });
        //刷新按钮点击事件
        this.btn_title_reload.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                PushMessageActivity.this.load();//重新加载信息
            }
        });
        //清空按钮点击事件
        this.btn_title_edit.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(android.view.View v)
            {
                // getChildCount counts the row views currently attached to the ListView. The
                // confirmation dialog appears only when at least one row view exists.
                int    childs = PushMessageActivity.this.listView.getChildCount();
                if (childs > 0)
                {
                    Context                context = PushMessageActivity.this;
                    new AlertDialog.Builder(context).setTitle("提示")
                                    .setMessage("是否确认清空全部消息记录？")
                                    .setPositiveButton("是，我要清空", new DialogInterface.OnClickListener()
                                    {
                                        public void onClick(DialogInterface dialog, int which)
                                        {
                                            PushMessageDAO        dao = new PushMessageDAO(PushMessageActivity.this);
                                            // Deletes every stored message for the current user.
                                            // load then rebuilds the list and resends the new
                                            // count.
                                            dao.deleteAllByUser(PushMessageActivity.this.appInfo.getUname());
                                            PushMessageActivity.this.load();
                                        }
                                    })
                                    .setNegativeButton("否，我要返回", null)
                                    .show();
                }
            }
        });
        //鼠标点击事件
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The controller replaces dtos on each list fill, so position picks the DTO shown
                // in the clicked row.
                if (PushMessageActivity.this.dtos != null && PushMessageActivity.this.dtos.size() > 0)
                {
                    PushMessageDTO         dto = PushMessageActivity.this.dtos.get(position);
                    PushMessageActivity.this.itemClick(PushMessageActivity.this, dto);
                }
            }
        });
        //滚动条滚动滑动状态事件监听
        this.listView.setOnScrollListener(this);
    }

    /**
     * <p>
     * 点击列表中某一项时，弹出某一项的特定消息。
     * @param context
     * @param dto
     * </p>
     */
    public void itemClick(final Context context, final PushMessageDTO dto)
    {
        dto.setCount(-2);//位置控制

        if (dto != null)
        {
            try
            {
                final PushMessageDAO         dao = new PushMessageDAO(context);

                AlertDialog.Builder         builder = new AlertDialog.Builder(context)
                                                            .setTitle(dto.getTitle(context.getResources().getString(R.string.app_name)))
                                                            .setMessage(dto.getContent(""));

                // The detail button is added only when the message has an eno. It opens
                // DetailRequestActivity with the eno under JsonDet and this class's name under
                // ForClass.
                if (VerifyUtil.hasText(dto.getEno()))
                {
                    builder = builder.setPositiveButton("查看详细", new AlertDialog.OnClickListener()
                    {
                        public void onClick(DialogInterface arg0, int arg1)
                        {
                            if (VerifyUtil.hasText(dto.getEno()))
                            {
                                Intent intent     = new Intent();
                                Bundle        bundle = new Bundle();
                                bundle.putString("JsonDet", dto.getEno());
                                bundle.putString("ForClass", "PushMessageActivity");

                                intent.setClass(context, DetailRequestActivity.class);

                                context.startActivity(intent.putExtras(bundle));
                            }
                            else
                            {
                                Toast.makeText(context, PushMessageActivity.this.getResources().getString(R.string.APP_OPTION_CANNOT_DETAIL_FOR_MSG)
                                                        , Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }

                // Delete asks for a second confirmation, then removes the message by its timestamp
                // and reloads the list.
                builder.setNeutralButton("删除", new AlertDialog.OnClickListener()
                {
                    public void onClick(DialogInterface dialogInterface, int i)
                    {
                        new AlertDialog.Builder(context).setTitle("提示")
                                        .setMessage("是否删除这条消息？")
                                        .setPositiveButton("是，我要删除", new DialogInterface.OnClickListener()
                                        {
                                            @Override
                                            public void onClick(DialogInterface arg0, int arg1)
                                            {
                                                PushMessageDAO        dao = new PushMessageDAO(context);
                                                dao.deleteByTimeStamp(dto.getTimeStamp());
                                                PushMessageActivity.this.load();
                                            }
                                        })
                                        .setNegativeButton("否，我要返回", null)
                                        .show();
                    }
                })
                .setNegativeButton("取消", null)
                .show();

                // These steps run as soon as show returns, without waiting for a button. The
                // stored state for this timestamp is set to false, then the count for the
                // message's accept value is read back into the DTO.
                if (dto.getTimeStamp() != null)
                {
                    dao.updateStateByTimeStamp(dto.getTimeStamp(), false);
                }

                if (dto.getAccept() != null)
                {
                    Long     count = dao.count(dto.getAccept());
                    dto.setCount(count.intValue());
                }
            }
            catch (Exception e)
            {
                Log.e(TAG, e.getMessage());
            }
        }

        // look runs even when the DTO has no accept value, and then it sends whatever count the
        // DTO already holds.
        try
        {
            this.look(context, dto);//填写入库值
        }
        catch (Exception e)
        {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * <p>
     * 发送信息数量信息到服务器
     * @param context
     * @param dto
     * </p>
     */
    public void look(Context context, PushMessageDTO dto)
    {
        // The request carries two parameters, userName and count as decimal text; for example, a
        // count of 5 is sent as "5".
        Map<String, String> 	params = new HashMap<String, String>();
        params.put("userName", this.appInfo.getUname());
        params.put("count", dto.getCount() + "");
        try
        {
            HttpConnectionPost connection = new HttpConnectionPost();//POST方式与服务器交互，更新count
            // The endpoint is the configured service address followed by KEY_CLIENT_URL.
            String url = this.appInfo.getServieAddress() + KEY_CLIENT_URL;	
            connection.doPost(url, params, this.appInfo, this);
        }
        catch (Exception e)
        {
            Log.e(TAG, e.getMessage());
            // Failures are logged and reported with a toast rather than rethrown, so callers such
            // as load and itemClick continue normally.
            Toast.makeText(context, "无法连接到服务器，请检查网络及服务器地址设置", Toast.LENGTH_SHORT).show();
        }
    }

    public void selected(View view)
    {
    }

}
