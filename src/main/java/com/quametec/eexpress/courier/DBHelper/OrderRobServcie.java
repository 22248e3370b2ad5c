/*
 * Stores OrderRob objects in the local SQLite table classtable by Java-serializing each one into
 * the classtabledata blob column, and reads them back by deserializing each row. Each method gets
 * its database from Dbhelper.getInstens(context), so the instance holds only the context and the
 * lsor result list. When getObject restores an order, it stamps the order with the row's first
 * column. deleteOneOrder calls getObject itself and passes that number back as the _id of the
 * single row to delete.
 */
package com.quametec.eexpress.courier.DBHelper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quametec.eexpress.courier.entity.OrderRob;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class OrderRobServcie {

	Context context;
	/**
	 * This result list belongs to the instance, not to a single call, so every getObject call on
	 * the same object adds to this one list.
	 */
	List<OrderRob> lsor = new ArrayList<OrderRob>();

	public OrderRobServcie(Context context) {
		super();
		this.context = context;
	}

	/**
	 * Serializes the order and stores it as a blob in classtable.
	 * @param orderRob
	 */
	public void saveObject(OrderRob orderRob) {
		ByteArrayOutputStream bs = new ByteArrayOutputStream();
		try {
			ObjectOutputStream outputStream = new ObjectOutputStream(bs);
			outputStream.writeObject(orderRob);
			outputStream.flush();
			// The bytes are copied only after flush, because the object stream buffers its output
			// and bs would otherwise be incomplete.
			byte[] data = bs.toByteArray();
			outputStream.close();
			bs.close();

			Dbhelper dbhelper = Dbhelper.getInstens(context);
			SQLiteDatabase sqLiteDatabase = dbhelper.getWritableDatabase();
			// The byte array is bound as a blob parameter. Only classtabledata is given, so other
			// columns take whatever values the table defines for them.
			sqLiteDatabase.execSQL("insert into classtable (classtabledata) values(?)", new Object[] { data });
			sqLiteDatabase.close();
		} catch (Exception e) {
			// A failure in serialization or in the database is printed and swallowed, so the
			// caller gets no signal. If serialization fails, no row is inserted.
			e.printStackTrace();
		}
	}

	/**
	 * Reads every stored order back from classtable, appending them to lsor.
	 * @return
	 */
	public List<OrderRob> getObject() {
		Dbhelper dbhelper = Dbhelper.getInstens(context);
		SQLiteDatabase sqLiteDatabase = dbhelper.getReadableDatabase();
		Cursor cursor = sqLiteDatabase.rawQuery("select * from classtable", null);

		if (cursor != null)
			while (cursor.moveToNext()) {

				// Each row's blob is read on its own. A row that fails to deserialize is printed
				// and skipped, and the loop goes on to the next row.
				byte[] data = cursor.getBlob(cursor.getColumnIndex("classtabledata"));
				ByteArrayInputStream bs = new ByteArrayInputStream(data);
				ObjectInputStream inputStream;
				try {
					inputStream = new ObjectInputStream(bs);
					OrderRob orderRob = (OrderRob) inputStream.readObject();
					// The integer in the first column of select * becomes the order's _id.
					// deleteOneOrder later passes this value as the _id to delete.
					orderRob.set_id(cursor.getInt(0));
					lsor.add(orderRob);
					inputStream.close();
					bs.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		if (cursor != null)
			cursor.close();
		return lsor;
	}

	public void delete(String id) {
		Dbhelper dbhelper = Dbhelper.getInstens(context);
		SQLiteDatabase sqLiteDatabase = dbhelper.getWritableDatabase();
		// This removes every row whose _id is greater than or equal to id, not just one row. For
		// id "5", rows 5, 6, 7 and all later ones are deleted.
		sqLiteDatabase.delete("classtable", "_id >= ?", new String[] { id });
	}

	public void deleteOneOrder(OrderRob order) {
		Dbhelper dbhelper = Dbhelper.getInstens(context);
		SQLiteDatabase sqLiteDatabase = dbhelper.getWritableDatabase();
		// The scan deletes only the first restored order whose ORDERID equals the argument's,
		// using its stored id, then stops. If none match, nothing is deleted. equals is called on
		// each stored ORDERID, so those values must be non-null.
		List<OrderRob> od = getObject();
		for (int i = 0; i < od.size(); i++) {
			OrderRob temp = od.get(i);
			if (temp.getORDERID().equals(order.getORDERID())) {
				int id = temp.get_id();
				sqLiteDatabase.delete("classtable", "_id = ?", new String[] { id + "" });
				break;
			}
		}

	}
}
