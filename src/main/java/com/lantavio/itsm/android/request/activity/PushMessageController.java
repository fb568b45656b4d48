/*
 * Fills PushMessageActivity's list by reading the user's stored push messages and turning each one
 * into a row map. initAttribute shows a progress dialog, sets the action flag and posts this
 * Runnable to a Handler created with the controller. run then executes about 80 ms later on the
 * thread that built the controller. run builds the rows with findMessage, hands them to
 * initializeAdapter and dismisses the dialog. findMessage also stores the DTO list in the
 * activity, which keeps row order and item-click lookup aligned.
 */
package com.lantavio.itsm.android.request.activity;

import android.app.ProgressDialog;
import android.os.Handler;
import android.util.Log;

import com.android.itsm.Constant;
import com.lantavio.common.android.push.dto.PushMessageDTO;
import com.lantavio.common.android.util.sqlite.PushMessageDAO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * Class:PushMessageController {推送消息控制器}
 * </p>
 * <p>
 * Description: 推送消息控制器的访问控制公共类，项目采用MVC模型，此类为实现此模式实现的
 * </p>
 */
public class PushMessageController implements Runnable
{
    /** 本类标记Tag标记 **/
    protected final static String     TAG = "PushMessageController";
    /** 标记位 加载任务 **/
    protected final static int         FLAG_INIT = 10001;
    /** 标记位 加载操作 **/
    protected int                     action = 0;
    /** 创建Handler对象 **/
    public Handler                     handler = new Handler();
    /** 弹出框对象 **/
    public static ProgressDialog     alert;
    /** 页面构造消息Activity **/
    private PushMessageActivity     activity;

    /**
     * <p>构造函数</p>
     * @param activity
     */
    public PushMessageController(PushMessageActivity activity)
    {
        this.activity = activity;
    }

    /**
     * <p>
     * 初始化线程
     * 此类的核心方法。
     * </p>
     */
    public void initAttribute()
    {
        // The dialog is held in a static field so that run can dismiss it after the posted query
        // finishes.
        PushMessageController.alert = ProgressDialog.show   (this.activity, "提示", "等待加载...", false);

        this.action = PushMessageController.FLAG_INIT;
        // Posting, rather than calling run directly, returns control to load at once. run follows
        // after an 80 ms delay on the Handler's thread.
        this.handler.postDelayed(this, 80);//推迟执行
    }

    /**
     *<p>
     *  具体执行方法：当前为加载刷新列表动作，run()函数与handler.postDelayed(this,80)结合。被执行方法，
     * 不是最终执行方法
     * </p>
     *  @see PushMessageController#initAttribute()
     */
    @Override
    public void run()
    {
        // Only FLAG_INIT is handled. Any other action value leaves the list and the dialog
        // untouched.
        switch (this.action)
        {
            case PushMessageController.FLAG_INIT://正在加载列表查询中
                this.activity.initializeAdapter(this.findMessage());
                PushMessageController.alert.dismiss();
                break;
        }
    }

    /**
     * <p>
     * 查找当前用户的全部推送消息，并转换为列表数据
     * </p>
     */
    private List<Map<String, Object>> findMessage()
    {
        List<Map<String, Object>>         ms = new ArrayList<Map<String, Object>>();

        try
        {
            PushMessageDTO         message = new PushMessageDTO(this.activity.appInfo.getUname());
            List<PushMessageDTO>     dtos = new PushMessageDAO(this.activity).queryAll(message);

            // If the DAO returns null, activity.dtos keeps its previous list and an empty row list
            // is returned.
            if (dtos != null)
            {
                this.activity.dtos = dtos;

                int    size = dtos.size();

                for (int i=0; i<size; i++)
                {
                    Map<String, Object>     m = new HashMap<String, Object>();
                    PushMessageDTO         dto = dtos.get(i);

                    // The keys come from PushMessageDAO.fields, and initializeAdapter binds five
                    // of them to row views by the same names.
                    m.put(PushMessageDAO.fields[0], dto.getTimeStamp());
                    m.put(PushMessageDAO.fields[1], dto.getTitle());
                    m.put(PushMessageDAO.fields[2], dto.getContent());
                    m.put(PushMessageDAO.fields[3], dto.getLogo());
                    m.put(PushMessageDAO.fields[4], dto.getAccept());
                    m.put(PushMessageDAO.fields[5], dto.getCount());
                    m.put(PushMessageDAO.fields[6], dto.getEno());
                    // The Boolean state is stored in the row as 1 for true and 0 for false.
                    m.put(PushMessageDAO.fields[7], (dto.getState().booleanValue()? 1 : 0));

                    // The push date is formatted with Constant.DATE_FORMAT into the fields[8] key,
                    // which the adapter binds to the date view.
                    m.put(PushMessageDAO.fields[8], Constant.DATE_FORMAT.format(dto.getPushDate()));

                    ms.add(m);
                }
            }
        }
        catch (Exception e)
        {
            // On an exception, the rows built so far are still returned and shown.
            Log.e(TAG, e.getMessage());
        }

        return ms;
    }
}
