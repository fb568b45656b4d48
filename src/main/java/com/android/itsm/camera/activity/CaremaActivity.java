/*
 * Builds an attachment list for a request and uploads each new photo, taken by camera or picked
 * from the gallery, over HTTP as soon as it is chosen. Rows come from the server for an existing
 * request (eno) or from the static uploadName and imagePaths strings for a new one, so callers set
 * SERKEY, eno and those strings before starting it. The lists args, ids and images follow the
 * displayed rows by position. Confirm joins args and images back into those strings and returns
 * them; a long press removes a row from its lists and, where stored, from the server.
 */
package com.android.itsm.camera.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.MediaColumns;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.itsm.R;
import com.android.itsm.camera.util.CheckSwitchButton;
import com.android.itsm.camera.util.ImageCompression;
import com.android.itsm.camera.util.MyViewBinder;
import com.android.itsm.camera.util.SelectPicPopupWindow;
import com.android.itsm.util.VerifyUtil;
import com.lantavio.common.android.util.httpClient.HttpConnectionPost;
import com.lantavio.common.android.util.httpClient.PostDto;
import com.lantavio.common.android.util.variable.AppInfo;
import com.lantavio.itsm.android.request.service.IRequestService;
import com.lantavio.itsm.android.request.service.RequestService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class CaremaActivity extends ListActivity {

	/**
	 * Keys of each row map; initListView binds title, image and text, in that order, to the
	 * itemTitle, itemImage and itemText views.
	 */
	public static final String LISTITEMS_TEXT_KEY = "ItemText";
	public static final String LISTITEMS_IMAGE_KEY = "ItemImage";
	public static final String LISTITEMS_TITLE_KEY = "ItemTitle";
	/**
	 * Wraps listItems itself, so rows added to or removed from that list appear once
	 * setListAdapter runs again.
	 */
	private SimpleAdapter listItemAdapter;
	// 存放后台传递过来的附件名称或添加的附件名称
	private ArrayList<HashMap<String, Object>> listItems;
	// 是否原图上传
	private CheckSwitchButton mCheckSwithcButton;
	// 标题栏控制按钮
	public Button btn_title_attachment, btn_title_back, btn_add_attachment;
	public TextView tv_headerTitle;
	/**
	 * Server calls to load, delete and query stored attachments of the request eno.
	 */
	private IRequestService requestService = new RequestService();
	SelectPicPopupWindow menuWindow; // 弹出下拉选项
	private HttpConnectionPost httpUtil = new HttpConnectionPost();
	private AppInfo appInfo;
	/**
	 * Set by getFileName just before the camera starts and read when its result returns, since the
	 * camera writes the photo to this path.
	 */
	private String ImgPath = ""; // 照片的路径
	/**
	 * Also written by getFileName, so it always names the file of the last generated path.
	 */
	private String photoName = ""; // 照片文件的名称

	/**
	 * One entry per row, in row order, formatted name==server path==size; for server rows it is
	 * their "args" field.
	 */
	private List<String> args = new ArrayList<String>(); // 存放上传返回 各个 url
	/**
	 * Each entry is name==local path==size and already ends in "-s-", so confirm can join entries
	 * by plain concatenation.
	 */
	private List<String> images = new ArrayList<String>(); // 存放本地图片信息

	// 传递给 ShowGifImageActivity 进行跳转携带到aid
	private List<Long> ids = new ArrayList<Long>();

	/**
	 * Static, so it outlives the activity: read by initAddlistItem when the add screen reopens
	 * this list and rewritten on confirm.
	 */
	public static String uploadName = ""; // 返回结果
	/**
	 * Picks how rows load and which result is set; the values tested are AddRequestActivity,
	 * EditRequestActivity and DetailRequestActivity.
	 */
	public static String SERKEY = "CaremaActivity"; // 默认值为CaremaActivity
	// 图片路径信息
	public static String imagePaths = "";
	/**
	 * Must be non-null wherever eno.toString() runs: loading server rows, deleting them and
	 * saveEventAttachment.
	 */
	public static Long eno; // 事件编号

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		appInfo = ((AppInfo) getApplication());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.carema_main);
		// 标题栏的显示
		tv_headerTitle = (TextView) findViewById(R.id.tv_headerTitle);
		tv_headerTitle.setText("附件列表");
		btn_title_attachment = (Button) findViewById(R.id.btn_title_attachment);
		btn_title_attachment.setText("确认");

		// Must run before either loader, because both add into the listItems list it creates.
		initListView();
		if (SERKEY == "EditRequestActivity" || SERKEY == "DetailRequestActivity") {
			initFindlistItem();
		} else if (SERKEY == "AddRequestActivity") {
			initAddlistItem();
		}
		setListAdapter(listItemAdapter);

		btn_add_attachment = (Button) findViewById(R.id.btn_add_attachment);
		btn_add_attachment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 实例化SelectPicPopupWindow
				menuWindow = new SelectPicPopupWindow(CaremaActivity.this, itemsOnClick);
				// 显示window 设置layout在PopupWindow中显示的位置
				menuWindow.showAtLocation((View) findViewById(R.id.btn_add_attachment), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});

		btn_title_back = (Button) findViewById(R.id.btn_title_back);
		btn_title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		btn_title_attachment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Example: args ["a.jpg==/up/a==2048"] gives uploadName "a.jpg==/up/a==2048-s-";
				// every entry, the last one too, gets the separator.
				uploadName = "";
				for (String ag : args) {
					uploadName += ag + "-s-";
				}
				imagePaths = "";
				// Both branches append the entry as it is; two images give "a==p==1-s-b==q==2-s-",
				// since each entry carries its own "-s-".
				for (String image : images) {
					if (imagePaths == null || imagePaths == "") {
						imagePaths = image;
					} else {
						imagePaths += image;
					}
				}
				Bundle bundle = new Bundle();
				bundle.putString("uploadName", uploadName);
				bundle.putString("imagePaths", imagePaths);
				Intent intent = new Intent();
				intent.putExtras(bundle);

				// DetailRequestActivity sets no result here, so the caller gets the default result
				// and no data.
				if (SERKEY == "AddRequestActivity") {
					CaremaActivity.this.setResult(666, intent);
				} else if (SERKEY == "EditRequestActivity") {
					CaremaActivity.this.setResult(555, intent);
				}
				CaremaActivity.this.finish();
			}
		});
		// 是否是原图上传
		mCheckSwithcButton = (CheckSwitchButton) findViewById(R.id.mCheckSwithcButton);
		// Only shows a toast; uploadFile reads the switch's mChecked at upload time.
		mCheckSwithcButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked == true) {
					Toast.makeText(CaremaActivity.this, "已开启原图上传", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(CaremaActivity.this, "已关闭原图上传", Toast.LENGTH_SHORT).show();
				}
			}
		});
		// Returning true consumes the press, so onListItemClick does not also open the row.
		getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				// 长按删除时的确认弹出框
				new AlertDialog.Builder(CaremaActivity.this).setTitle("提示信息").setMessage("确实要删除选择的数据吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
					// One position indexes listItems and args. ids covers the server's rows, which
					// come first; images covers the new uploads, which are the last rows.
					public void onClick(DialogInterface dialog, int which) {
						// Index into images; with 5 rows and 2 images, rows 3 and 4 map to images
						// 0 and 1, while row 1 gives -2 and removes no image.
						int image = position - (listItems.size() - images.size());
						// 1.从现实的list中删除
						listItems.remove(position);
						//2.从上传结果的list中删除
						String upload = args.remove(position);
						// 3.删除备份界面路径
						if (image >= 0) {
							images.remove(image);
						}
						//4.从数据库附件中删除
						if(ids.size() >= position+1){
							requestService.delAttachment(appInfo, CaremaActivity.this, eno.toString(), ids.get(position).toString());
							ids.remove(position);
						} else if (SERKEY.equals("EditRequestActivity") || SERKEY.equals("DetailRequestActivity")) {
							// An upload of this visit is already stored: find its id by its server path.
							for (HashMap<String, Object> hm : requestService.queryAttachment(appInfo, CaremaActivity.this, eno.toString())) {
								// Matches the middle part of name==path==size, the server path, of
								// the stored row against the removed one.
								if (hm.get("args").toString().split("==")[1].equals(upload.split("==")[1])) {
									requestService.delAttachment(appInfo, CaremaActivity.this, eno.toString(), hm.get("aid").toString());
								}
							}
						}
						// 更新界面显示
						setListAdapter(listItemAdapter);
					}
				}).setNegativeButton("取消", null).show();
				return true;
			}
		});
	}

	/**
	 * 初始化 列表ListView
	 */
	private void initListView() {

		// Maps title, image and text keys to the three views of listview_item; MyViewBinder takes
		// over how values are bound.
		listItems = new ArrayList<HashMap<String, Object>>();
		listItemAdapter = new SimpleAdapter(this, listItems, R.layout.listview_item, new String[] { LISTITEMS_TITLE_KEY, LISTITEMS_IMAGE_KEY, LISTITEMS_TEXT_KEY }, new int[] { R.id.itemTitle, R.id.itemImage, R.id.itemText });
		listItemAdapter.setViewBinder(new MyViewBinder());
		setListAdapter(listItemAdapter);
	}

	/**
	 * 初始化查询的 表单项 - 数据库中存在的列表
	 */
	private void initFindlistItem() {
		// Each server map is shown as it is and also supplies its "args" string and numeric "aid";
		// Long.parseLong throws if the aid is not a number.
		ArrayList<HashMap<String, Object>> li = requestService.queryAttachment(appInfo, this, eno.toString());
		for (HashMap<String, Object> hm : li) {
			listItems.add(hm);
			args.add(hm.get("args").toString());
			ids.add(Long.parseLong(hm.get("aid").toString()));
		}
		setListAdapter(listItemAdapter);

	}

	/**
	 * 初始化添加的表单项 - 界面上列表
	 */
	@SuppressLint("SimpleDateFormat")
	private void initAddlistItem() {
		// Rebuilds rows from imagePaths split on "-s-", adding the separator back to each piece so
		// confirm rejoins the same string.
		if (imagePaths != null && imagePaths != "" && imagePaths.length() > 0) {
			// 改变在添加页面传递的值
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
			String[] imagePath = imagePaths.split("-s-");
			for (String img : imagePath) {
				images.add(img + "-s-");
				// A local array, name, local path and size, that hides the ids field inside this
				// loop.
				String[] ids = img.split("==");
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put(LISTITEMS_TITLE_KEY, ids[0]);
				map.put(LISTITEMS_IMAGE_KEY, ids[1]);
				DecimalFormat df = new DecimalFormat("#.0");
				// Integer division before formatting: a size of "3000" gives 2, shown as "2.0 KB";
				// the time shown is the current time, not the upload time.
				map.put(LISTITEMS_TEXT_KEY, formatter.format(curDate) + "   " + df.format((Long.valueOf(ids[2]) / 1024)) + " KB");
				listItems.add(map);
			}
		}
		if (uploadName != null && uploadName != "") {
			// split drops the trailing empty piece, so "a-s-b-s-" gives exactly ["a", "b"].
			String[] uploads = uploadName.split("-s-");
			for (String upload : uploads) {
				args.add(upload);
			}
		}
		setListAdapter(listItemAdapter);

	}

	/**
	 * 添加 itemTitle 和 itemText
	 * 
	 * @param itemTitle
	 * @param itemText
	 */
	@SuppressLint("SimpleDateFormat")
	private void addlistItem(String itemTitle, String itemImage, String itemText) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put(LISTITEMS_TITLE_KEY, itemTitle);
		map.put(LISTITEMS_IMAGE_KEY, itemImage);
		DecimalFormat df = new DecimalFormat("#.0");
		// itemText must be a decimal byte count, formatted as in initAddlistItem: "2048" shows as
		// "2.0 KB".
		map.put(LISTITEMS_TEXT_KEY, formatter.format(curDate) + "   " + df.format((Long.valueOf(itemText) / 1024)) + " KB");
		listItems.add(map);
		setListAdapter(listItemAdapter);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Opens the viewer only for image rows that have a server aid; new uploads beyond
		// ids.size() do nothing on click.
		if (listItems.size() > position) {
			HashMap<String, Object> hashMap = listItems.get(position);
			if (hashMap != null) {
				String attaName = (String) hashMap.get(LISTITEMS_TITLE_KEY);
				if (attaName != null) {
					if (isImage(attaName)) {
						if (ids.size() > position) {
							Long aid = ids.get(position);
							if (VerifyUtil.isNum(aid)) {
								Intent intent2 = new Intent();
								intent2.putExtra("aid", aid); // 附件编号
								intent2.putExtra("imageName", attaName); // 附件名称
								intent2.setClass(this, ShowGifImageActivity.class);
								startActivity(intent2);

							} else {
								Toast.makeText(this, "附件图片编号获取失败，无法进行查看！", Toast.LENGTH_SHORT).show();
							}
						}
					} else {
						Toast.makeText(this, "暂时不支持此类型的附件查看", Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}

	/**
	 * 判断是否是图片格式
	 * 
	 * @param imageName
	 * @return
	 */
	private boolean isImage(String imageName) {
		// True only when VerifyUtil.hasText accepts the name and it ends in .jpg, .jpeg, .png,
		// .gif or .bmp, ignoring case.
		if (VerifyUtil.hasText(imageName)) {
			String temp = imageName.toLowerCase();
			if (temp.endsWith(".jpg") || temp.endsWith(".jpeg") || temp.endsWith(".png") || temp.endsWith(".gif") || temp.endsWith(".bmp")) {
				return true;
			}
		}
		return false;
	}

	// 为弹出窗口实现监听类
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_take_photo:
				try {
					// The path is stored first so onActivityResult can upload the file the camera
					// writes via EXTRA_OUTPUT.
					ImgPath = getFileName();
					Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(ImgPath)));
					startActivityForResult(i, 1);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.btn_pick_photo:
				try {
					Intent intent = new Intent();
					intent.setType("image/*");
					intent.setAction(Intent.ACTION_GET_CONTENT);
					startActivityForResult(intent, 2);
				} catch (ActivityNotFoundException e) {
				}
				break;
			default:
				break;
			}
		}
	};

	// 回调获取上传图片结果 View
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// 拍照上传
		case 1:
			// A cancelled capture uploads nothing.
			if (resultCode == RESULT_OK) {
				// photoName was set by the same getFileName call that produced ImgPath.
				uploadFile(ImgPath, photoName,appInfo);
			}
			break;
		// 从相册中进行选择
		case 2:
			// data is null when the picker returns nothing, and then nothing is uploaded.
			if (data != null) {
				Uri mImageCaptureUri = data.getData();
				// Only URIs with an authority, such as content URIs, are queried for their file
				// path, display name and size.
				if (!TextUtils.isEmpty(mImageCaptureUri.getAuthority())) {
					String[] columns = { MediaColumns.DATA, MediaColumns.DISPLAY_NAME, MediaColumns.SIZE };
					Cursor cursor = this.getContentResolver().query(mImageCaptureUri, columns, null, null, null);
					if (cursor != null) {
						int photoPathIndex = cursor.getColumnIndexOrThrow(MediaColumns.DATA);
						int photoNameIndex = cursor.getColumnIndexOrThrow(MediaColumns.DISPLAY_NAME);
						cursor.moveToFirst();
						String img_Path = cursor.getString(photoPathIndex);
						String img_Name = cursor.getString(photoNameIndex);
						
						//没有图片路径时，从Uri读取图片并保存到本地
						if (img_Path == null || img_Path == "") {
							img_Path = getFileName();
							File f = new File(img_Path);
							if (f.exists()) {
								f.delete();
							}
							try {
								Bitmap bm = MediaStore.Images.Media.getBitmap(this.getContentResolver(), mImageCaptureUri);
								FileOutputStream out = new FileOutputStream(f);
								bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
								out.flush();
								out.close();
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						uploadFile(img_Path, img_Name, appInfo);

					}
				}
			}
			break;
		}
	}

	@SuppressLint("SimpleDateFormat")
	private String getFileName() {
		// Creates only the last folder level if missing, then names the file by the current
		// second, so two calls in one second yield the same path.
		String saveDir = Environment.getExternalStorageDirectory() + "/DCIM/myPic";
		File dir = new File(saveDir);
		if (!dir.exists()) {
			dir.mkdir();
		}
		Date date = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		String fileName = formatter.format(date) + ".jpg";
		photoName = fileName;
		return saveDir + "/" + fileName;
	}

	/**
	 * 上传文件
	 * 
	 * @param img_Path
	 */
	public void uploadFile(String img_Path, String img_Name, AppInfo appInfo) {
		// Uploads first and records the row only when the server returns a body; any exception is
		// printed and leaves every list unchanged.
		String url = appInfo.getServieAddress() + "/pages/clientExecute!fileUpload.action";
		//判断是否需要原图上传
		if (mCheckSwithcButton.mChecked == false) {
			// Unless the switch is on, the compressed file's path replaces the original, so the
			// size and local path recorded below are those of the compressed file.
			img_Path = new ImageCompression().compressImage(img_Path);
		}
		try {
			long size = getFileSize(new File(img_Path));
			Map<String, String> params = new HashMap<String, String>();
			params.put("fileName", img_Name);
			params.put("imgSize", String.valueOf(size));
			PostDto strDto = this.httpUtil.doFilePost(url, params, new File(img_Path), appInfo, CaremaActivity.this);
			if (strDto.getStrJSON() != null) {
				// Strips quotes and unescapes "\/", turning a JSON string such as "\/up\/a.jpg" in
				// quotes into the plain path /up/a.jpg.
				String strJSON = strDto.getStrJSON().replace("\"", "").replace("\\/", "/");
				// 格式：文件名==服务器返回路径==文件大小
				String attachmentStr = img_Name + "==" + strJSON + "==" + size;
				// args and images are appended together, so new uploads stay the last rows, as the
				// delete index math expects.
				args.add(attachmentStr);
				images.add(img_Name + "==" + img_Path + "==" + size + "-s-");
				if (SERKEY.equals("EditRequestActivity") || SERKEY.equals("DetailRequestActivity"))// 编辑监控事件上传
				{
					// For an existing request the upload is linked to event eno at once, not on
					// confirm.
					saveEventAttachment(attachmentStr + "-s-",appInfo);
				}
				addlistItem(img_Name, img_Path, String.valueOf(size));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 取得文件大小
	private static long getFileSize(File file) throws Exception {
		// Uses available() on a fresh stream as the byte count; a missing file is created empty
		// and reported as size 0.
		long size = 0;
		if (file.exists()) {
			FileInputStream fis = new FileInputStream(file);
			size = fis.available();
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception ex) {
					Log.e("CaremaActivity", ex.getLocalizedMessage());
				}
			}
		} else {
			file.createNewFile();
			Log.e("获取文件大小", "文件不存在!");
		}
		return size;
	}

	/**
	 * 添加事件附件信息
	 */
	public void saveEventAttachment(String attachmentStr,AppInfo appInfo) {
		// Links one or more attachment strings, each ending in "-s-", to request eno under the
		// current user as creator.
		String url = appInfo.getServieAddress() + "/pages/eventAttachment!saveEventAttachment.action";
		Map<String, String> params = new HashMap<String, String>();
		params.put("creator", appInfo.getUname());
		params.put("eno", eno.toString());
		params.put("eventType", "itsm.request");
		params.put("attachmentStr", attachmentStr);
		this.httpUtil.doPost(url, params, appInfo, CaremaActivity.this);
	}

	@Override
	public void onBackPressed() {
		finish();
	}

}
