/*
 * Stores and reads push messages in one SQLite table inside the shared DbHelper database. onCreate
 * builds the table from the fields array, and save turns a PushMessageDTO into a row. The query
 * methods select rows newest pushDate first and hand the cursor to Cursor2DTO. The update, delete
 * and count methods act on rows matched by timeStamp or accept. Positions in fields are the shared
 * contract: onCreate, save and Cursor2DTO all address columns by those indexes, so reordering the
 * array changes which DTO value lands in which column.
 */
package com.lantavio.common.android.util.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.android.itsm.Constant;
import com.lantavio.common.android.push.dto.PushMessageDTO;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class PushMessageDAO extends DbHelper {
	
	private static final String TAG = "PushMessageDAO";

	private static final String TAB_NAME = "PushMessage";

	private static final String WHERE_CLAUSE_TIMESTAMP = "timeStamp = ?";
	private static final String WHERE_CLAUSE_ACCEPT = "accept = ?";

	private static final String ORDERBY = "pushDate desc";

	/**
	 * Column names in table order; they are also the projection for the query methods, so each
	 * returned row carries all nine columns.
	 */
	public static final String[] fields = { "timeStamp", "title", "content",
			"logo", "accept", "count", "eno", "state", "pushDate" };

	public PushMessageDAO(Context context) {
		super(context);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.database.sqlite.SQLiteOpenHelper#onCreate(android.database
	 * .sqlite.SQLiteDatabase)
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Produces "CREATE TABLE PushMessage ( timeStamp varchar(255),title varchar(255),content
		// varchar(255),logo varchar(255),accept varchar(255),count INTEGER,eno varchar(255),state
		// INTEGER,pushDate DATETIME);" and logs it before running it.
		StringBuffer bufferPM = new StringBuffer();
		bufferPM.append(CREATE_TABLE_START);
		bufferPM.append(TAB_NAME);
		bufferPM.append(CREATE_TABLE_FIELD_START);
		bufferPM.append(genVarchar(fields[0]));// timeStamp
		bufferPM.append(CREATE_TABLE_FIELD_SPLIT);
		bufferPM.append(genVarchar(fields[1]));// title
		bufferPM.append(CREATE_TABLE_FIELD_SPLIT);
		bufferPM.append(genVarchar(fields[2]));// content
		bufferPM.append(CREATE_TABLE_FIELD_SPLIT);
		bufferPM.append(genVarchar(fields[3]));// logo
		bufferPM.append(CREATE_TABLE_FIELD_SPLIT);
		bufferPM.append(genVarchar(fields[4]));// accept
		bufferPM.append(CREATE_TABLE_FIELD_SPLIT);
		bufferPM.append(fields[5] + " INTEGER");// count
		bufferPM.append(CREATE_TABLE_FIELD_SPLIT);
		bufferPM.append(genVarchar(fields[6]));// eno
		bufferPM.append(CREATE_TABLE_FIELD_SPLIT);
		bufferPM.append(fields[7] + " INTEGER");// state
		bufferPM.append(CREATE_TABLE_FIELD_SPLIT);
		bufferPM.append(fields[8] + " DATETIME");// pushDate
		bufferPM.append(CREATE_TABLE_FIELD_END);
		Log.i(TAG, bufferPM.toString());
		db.execSQL(bufferPM.toString());
	}

	/**
	 * 保存一条推送记录
	 * 
	 * @param pushMessageDTO
	 * @return
	 */
	public long save(PushMessageDTO pushMessageDTO) {
		// A null DTO returns -1, the same value insert gives when the row cannot be written, so
		// callers cannot tell the two cases apart.
		if (pushMessageDTO == null) {
			return -1;
		}
		ContentValues initialValues = new ContentValues();
		initialValues.put(fields[0], pushMessageDTO.getTimeStamp());
		initialValues.put(fields[1], pushMessageDTO.getTitle());
		initialValues.put(fields[2], pushMessageDTO.getContent());
		initialValues.put(fields[3], pushMessageDTO.getLogo());
		initialValues.put(fields[4], pushMessageDTO.getAccept());
		initialValues.put(fields[5], pushMessageDTO.getCount());
		initialValues.put(fields[6], pushMessageDTO.getEno());
		// The boolean is stored as 1 or 0; Cursor2DTO and count treat only 1 as true.
		int state = (pushMessageDTO.getState() ? 1 : 0);
		initialValues.put(fields[7], state);
		// The date is kept as text in Constant.DATE_FORMAT so that Cursor2DTO can parse it back
		// with the same format object.
		String pushDate = Constant.DATE_FORMAT.format(pushMessageDTO.getPushDate());
		initialValues.put(fields[8], pushDate);
		// On success insert returns the new row ID.
		return getWritableDatabase().insert(TAB_NAME, null, initialValues);
	}

	/**
	 * 通过字段条件查询，目前总是返回空列表
	 * 
	 * @param properts
	 * @param values
	 * @return
	 */
	public List<PushMessageDTO> queryByProperties(String[] properts,
			String[] values) {
		List<PushMessageDTO> list = new ArrayList<PushMessageDTO>();

		return list;
	}

	/**
	 * 根据接收用户查询所有信息
	 * 
	 * @param pushMessageDTO
	 */
	public List<PushMessageDTO> queryAll(PushMessageDTO pushMessageDTO) {
		Cursor cursor = null;
		// With a null DTO or a null accept no query runs and the cursor stays null, which
		// Cursor2DTO turns into an empty list.
		if (pushMessageDTO != null && pushMessageDTO.getAccept() != null) {
			cursor = getReadableDatabase().query(TAB_NAME, fields,
					WHERE_CLAUSE_ACCEPT,
					new String[] { pushMessageDTO.getAccept() }, null, null,
					ORDERBY);
		}
		return Cursor2DTO(cursor);
	}

	/**
	 * 根据timeStamp查询信息
	 * 
	 * @param timeStamp
	 * @return
	 */
	public List<PushMessageDTO> queryByTimeStamp(String timeStamp) {
		Cursor cursor = null;
		// A null timeStamp skips the query and yields an empty list.
		if (timeStamp != null) {
			cursor = getReadableDatabase().query(TAB_NAME, fields,
					WHERE_CLAUSE_TIMESTAMP, new String[] { timeStamp }, null,
					null, ORDERBY);
		}
		return Cursor2DTO(cursor);
	}

	/**
	 * 通过单个字段查询
	 * 
	 * @param propert
	 * @param value
	 * @return
	 */
	public List<PushMessageDTO> queryByPropert(String propert, String[] value) {
		Cursor cursor = null;
		// propert is passed as the whole selection, so it must be a clause with one ? per entry of
		// value. For example, "eno = ?" with {"E1"} returns rows whose eno is E1, newest first.
		if (propert != null && value != null && value.length > 0) {
			cursor = getReadableDatabase().query(TAB_NAME, fields, propert,
					value, null, null, ORDERBY);
		}
		return Cursor2DTO(cursor);
	}
	
	/**
	 * 根据timeStamp更新state
	 * @param timeStamp
	 * @return
	 */
	public boolean updateStateByTimeStamp(String timeStamp, boolean isRead) {
		// Returns true whenever no exception is thrown, even if no row matched, because the
		// affected-row count from update is discarded.
		try {
			ContentValues values = new ContentValues();
			int state = (isRead ? 1 : 0);
			values.put(fields[7], state);
			getWritableDatabase().update(TAB_NAME, values, WHERE_CLAUSE_TIMESTAMP,
					new String[] { timeStamp });
			return true;
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
		return false;
	}

	/**
	 * 根据timeStamp删除一条推送信息
	 * 
	 * @param timeStamp
	 * @return
	 */
	public boolean deleteByTimeStamp(String timeStamp) {
		// As with updateStateByTimeStamp, true only means that the delete call did not throw.
		try {
			getWritableDatabase().delete(TAB_NAME, WHERE_CLAUSE_TIMESTAMP,
					new String[] { timeStamp });
			return true;
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
		return false;
	}

	/**
	 * 根据接收用户删除所有信息
	 * 
	 * @param accept
	 * @return
	 */
	public boolean deleteAllByUser(String accept) {
		try {
			// Removes every row for this receiver in a single statement.
			getWritableDatabase().delete(TAB_NAME, WHERE_CLAUSE_ACCEPT,
					new String[] { accept });
			return true;
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
		return false;
	}

	/**
	 * 查询推送信息数量
	 * 
	 * @return
	 */
	public long count(String userName) {
		long result = 0;
		try {
			// Counts this user's rows whose state is 1, the value save and updateStateByTimeStamp
			// write for true. For example, three rows with states 1, 0 and 1 give 2.
			String sql = "select count(*) from " + TAB_NAME
					+ " where accept = ? and state = 1";
			Cursor cursor = getReadableDatabase().rawQuery(sql,
					new String[] { userName });
			// An empty cursor or any exception leaves the result at 0.
			if (cursor.moveToFirst()) {
				result = cursor.getLong(0);
			}
			cursor.close();
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
		return result;
	}

	/**
	 * 把Cursor 转为 List<PushMessageDTO>
	 * 
	 * @param cursor
	 * @return
	 */
	private List<PushMessageDTO> Cursor2DTO(Cursor cursor) {
		List<PushMessageDTO> list = new ArrayList<PushMessageDTO>();
		if (cursor != null) {
			// The cursor starts before the first row, so moveToNext visits each row once in the
			// query's order.
			while (cursor.moveToNext()) {
				PushMessageDTO pushMessageDTO = new PushMessageDTO();

				// Columns are found by name, so the order of the projection does not matter here.
				int timeStampIndex = cursor.getColumnIndex(fields[0]);
				String timeStamp = cursor.getString(timeStampIndex);
				pushMessageDTO.setTimeStamp(timeStamp);

				int titleIndex = cursor.getColumnIndex(fields[1]);
				String title = cursor.getString(titleIndex);
				pushMessageDTO.setTitle(title);

				int contentIndex = cursor.getColumnIndex(fields[2]);
				String content = cursor.getString(contentIndex);
				pushMessageDTO.setContent(content);

				int logoIndex = cursor.getColumnIndex(fields[3]);
				String logo = cursor.getString(logoIndex);
				pushMessageDTO.setLogo(logo);

				int acceptIndex = cursor.getColumnIndex(fields[4]);
				String accept = cursor.getString(acceptIndex);
				pushMessageDTO.setAccept(accept);

				int countIndex = cursor.getColumnIndex(fields[5]);
				int count = cursor.getInt(countIndex);
				pushMessageDTO.setCount(count);

				int enoIndex = cursor.getColumnIndex(fields[6]);
				String eno = cursor.getString(enoIndex);
				pushMessageDTO.setEno(eno);

				int stateIndex = cursor.getColumnIndex(fields[7]);
				int stateNum = cursor.getInt(stateIndex);
				// Any stored value other than 1, including 0, becomes false.
				boolean state = (stateNum == 1);
				pushMessageDTO.setState(state);

				int pushDateIndex = cursor.getColumnIndex(fields[8]);
				String pushDate = cursor.getString(pushDateIndex);
				// On a ParseException the error is logged and the DTO is still added, with its
				// pushDate left unset.
				try {
					pushMessageDTO.setPushDate(Constant.DATE_FORMAT.parse(pushDate));
				} catch (ParseException e) {
					Log.e(TAG, e.getMessage());
				}
				list.add(pushMessageDTO);
			}
			// The cursor is closed here, so each query method hands ownership of its cursor to
			// this method.
			cursor.close();
		}
		return list;
	}
}
