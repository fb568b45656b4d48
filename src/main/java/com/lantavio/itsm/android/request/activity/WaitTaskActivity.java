/*
 * Lists the current user's pending workflow tasks one page at a time. onCreate builds the list
 * with a LoadMoreView footer, and init loads page 1. When the footer asks for more, onMore loads
 * the next page, but only if more is allowed and no load is running. getData checks the network,
 * then posts assignee, page and rows to the server in an AsyncTask, using the session cookie from
 * AppInfo and a timeout read from preferences. onPostExecute turns the "data" array into WaitTask
 * items, appends them to the adapter, and moves nowPage forward only after a full page. strResult
 * passes the reply body from the background step to onPostExecute.
 */
package com.lantavio.itsm.android.request.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.itsm.R;
import com.lantavio.common.android.util.tdc.view.LoadMoreView;
import com.lantavio.common.android.util.variable.AppInfo;
import com.lantavio.itsm.android.request.adpter.WaitTaskAdpter;
import com.lantavio.itsm.android.request.dto.WaitTask;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 待处理任务列表主界面
 */

public class WaitTaskActivity extends Activity implements View.OnClickListener,
		LoadMoreView.OnMoreListener {

	private ListView ListViewTask;// 待处理任务列表
	// 数据加载显示
	private ProgressDialog alert;
	/**
	 * Raw reply body; null when the request threw or the status was not 200.
	 */
	String strResult;
	private WaitTaskAdpter mWaitTaskAdpter;
	AppInfo mAppInfo;

	/**
	 * Next page to request, counting from 1; it moves forward only after a page of ROW items
	 * arrives.
	 */
	private int nowPage = 1;
	/**
	 * Page size; any page shorter than this is taken as the last one.
	 */
	private static int ROW = 10;

	private LoadMoreView mLoadMoreView;// 底部加载

	private TextView tv_headerTitle;
	private EditText search_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_wait_task);
		// initView must run first, because init sets the adapter on the ListView it finds.
		initView();
		init();

	}

	public void initView() {
		tv_headerTitle = (TextView) findViewById(R.id.tv_headerTitle);
		tv_headerTitle.setText("待处理任务");
		search_text = (EditText) findViewById(R.id.search_text);
		search_text.addTextChangedListener(mTextWatcher); // 输入框文本监听
		ListViewTask = (ListView) findViewById(R.id.ListViewTask);
		mLoadMoreView = (LoadMoreView) LayoutInflater.from(this).inflate(
				R.layout.list_footer, null);
		// The footer is added before setAdapter in init, which older ListView versions require.
		ListViewTask.addFooterView(mLoadMoreView);
		// The footer watches scrolling and calls onMore through the listener set on the next line.
		ListViewTask.setOnScrollListener(mLoadMoreView);
		mLoadMoreView.setOnMoreListener(this);
		mLoadMoreView.setMoreAble(true);
		findViewById(R.id.btn_title_back).setOnClickListener(this);
		findViewById(R.id.seach_left_re).setOnClickListener(this);
	}

	public void init() {
		mWaitTaskAdpter = new WaitTaskAdpter(this);
		ListViewTask.setAdapter(mWaitTaskAdpter);
		// The adapter also handles taps on rows.
		ListViewTask.setOnItemClickListener(mWaitTaskAdpter);
		// Asks for page "1" with "10" rows.
		getData(nowPage + "", ROW + "");

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_title_back) {
			finish();
		} else if (v.getId() == R.id.seach_left_re) {
			search_text.setText("");
		}
	}

	public void getData(final String page, final String rows) {
		mAppInfo = (AppInfo) this.getApplication();
		if (isConn(this)) {
			// Only the first page shows a blocking dialog; later pages rely on the footer's
			// loading state.
			if (nowPage == 1) {
				alert = ProgressDialog.show(this, "提示", "等待加载...", true);
			}
			new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... mparams) {
					// A failed page leaves no earlier reply behind to be parsed again.
					strResult = null;
					// API
					String uriAPI = mAppInfo.getServieAddress()
							+ "/pages/jbpm!findPagePersonalTasks.action?";
					// The parameters go in a form-encoded body, not in the query string.
					HttpPost httpRequest = new HttpPost(uriAPI);
					List<NameValuePair> mParams = new ArrayList<NameValuePair>();
					mParams.add(new BasicNameValuePair("assignee", mAppInfo
							.getUname()));
					mParams.add(new BasicNameValuePair("page", page));
					mParams.add(new BasicNameValuePair("rows", rows));
					// Tasks come newest id first.
					mParams.add(new BasicNameValuePair("sidx", "id"));
					mParams.add(new BasicNameValuePair("sord", "desc"));
					mParams.add(new BasicNameValuePair("_search", "false"));
					try {
						// 发出HTTP request
						httpRequest
								.setEntity(new UrlEncodedFormEntity(mParams,
										"UTF-8"));

						// 设置cookie
						httpRequest.setHeader("Cookie",
								mAppInfo.getCookiesName() + "="
										+ mAppInfo.getCookiesValue());

						httpRequest.addHeader("Accept", "text/json");

						// 取得HTTP response
						HttpClient client = new DefaultHttpClient();
						// The timeout comes from "overtime" in the "ServiceAddress" preferences,
						// with a default of "15". Only "15", "20", "25" and "30" apply, each given
						// in seconds times 1000; for example "20" sets both connect and socket
						// timeouts to 20000 ms. Any other value keeps the client's defaults.
						SharedPreferences read = getSharedPreferences(
								"ServiceAddress", Context.MODE_APPEND);
						String outtime = read.getString("overtime", "15");
						if (outtime.equals("15")) {
							client.getParams().setParameter(
									"http.connection.timeout", 15 * 1000);
							client.getParams().setParameter(
									"http.socket.timeout", 15 * 1000);
						} else if (outtime.equals("20")) {
							client.getParams().setParameter(
									"http.connection.timeout", 20 * 1000);
							client.getParams().setParameter(
									"http.socket.timeout", 20 * 1000);
						} else if (outtime.equals("25")) {
							client.getParams().setParameter(
									"http.connection.timeout", 25 * 1000);
							client.getParams().setParameter(
									"http.socket.timeout", 25 * 1000);
						} else if (outtime.equals("30")) {
							client.getParams().setParameter(
									"http.connection.timeout", 30 * 1000);
							client.getParams().setParameter(
									"http.socket.timeout", 30 * 1000);
						}
						// A status other than 200 leaves strResult null, so onPostExecute adds
						// nothing.
						HttpResponse httpResponse = client.execute(httpRequest);

						// 若状态200时表示成功
						if (httpResponse.getStatusLine().getStatusCode() == 200) {
							// 取出回应字符串
							strResult = EntityUtils.toString(httpResponse
									.getEntity());
						}
					} catch (ClientProtocolException e) {
						// On failure the dialog is closed here, and strResult stays null.
						e.printStackTrace();
						if (alert != null) {
							alert.dismiss();
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
						if (alert != null) {
							alert.dismiss();
						}
					} catch (IOException e) {
						e.printStackTrace();
						if (alert != null) {
							alert.dismiss();
						}
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					if (alert != null) {
						alert.dismiss();
					}
					// A null reply passes this check and is caught by the null test below; only an
					// empty body is skipped here.
					if (!"".equals(strResult)) {
						String strResults = strResult;
						try {
							if (strResults != null) {
								ArrayList<WaitTask> allDatas = new ArrayList<WaitTask>();
								// 开始解析JSON数据
								JSONObject job = new JSONObject(strResult);
								// A missing "data" key throws JSONException, which drops the whole
								// page in the catch.
								JSONArray jsonArray = job.getJSONArray("data");
								if (jsonArray.length() > 0) {
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject j = (JSONObject) jsonArray
												.opt(i);
										WaitTask mWaitTask = new WaitTask();
										// totalSize is read from the top-level object and copied
										// into every item.
										mWaitTask.totalSize = job
												.optString("totalSize");
										mWaitTask.activityName = j
												.optString("activityName");
										mWaitTask.createTime = j
												.optString("createTime");
										mWaitTask.executionId = j
												.optString("executionId");
										// getJSONObject throws when "variables" is missing. The
										// whole page is then dropped in the catch below and
										// nothing is added; the footer still ends loading.
										mWaitTask.variablesetitle = j
												.getJSONObject("variables")
												.optString("etitle");
										mWaitTask.variableseno = j
												.getJSONObject("variables")
												.optString("eno");
										allDatas.add(mWaitTask);
									}
								} else {
									// An empty array leaves allDatas empty, so the size check
									// below turns "more" off.
									Toast.makeText(WaitTaskActivity.this,
											"数据已全部加载完", 0).show();
								}
								mWaitTaskAdpter.addData(allDatas);
								// With ROW 10: a page of 10 items keeps "more" on and moves
								// nowPage from 1 to 2, while a page of 4 turns "more" off and
								// leaves nowPage unchanged.
								if (allDatas.size() < ROW) {
									mLoadMoreView.setMoreAble(false);
								} else {
									mLoadMoreView.setMoreAble(true);
									nowPage++;
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// Every page, also a failed or unreadable one, ends the footer's loading, so
					// "more" can be tried again.
					mLoadMoreView.end();
				}

			}.execute();

		} else {
			Toast.makeText(this, "请检查网络连接", 0).show();
		}
	}

	private TextWatcher mTextWatcher = new TextWatcher() {// 输入框文本监听（暂无处理）

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	/**
	 * Returns true only when there is an active network and it reports itself available; if there
	 * is no active network, it returns false.
	 */
	public static boolean isConn(Context context) {
		boolean bisConnFlag = false;
		ConnectivityManager conManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = conManager.getActiveNetworkInfo();
		if (network != null) {
			bisConnFlag = conManager.getActiveNetworkInfo().isAvailable();
		}
		return bisConnFlag;
	}

	@Override
	public boolean onMore(AbsListView view) {
		// This check stops a second request while a page is loading, and stops any request after
		// the last page.
		if (mLoadMoreView.getMoreAble() && !mLoadMoreView.isloading()) {
			mLoadMoreView.loading();
			getData(nowPage + "", ROW + "");
		}
		return false;
	}
}
