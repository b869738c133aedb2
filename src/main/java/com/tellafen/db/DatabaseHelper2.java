/*
 * Keeps a small SQLite database named "licence" that holds single-row settings: an identifier, a
 * valid-to value, a status string, a month value and a valid-days count. Each read/store pair
 * first makes sure its table exists by checking sqlite_master. It then looks up the row with id 1
 * through the inherited read, creating that row when it is missing. Reads that find no row insert
 * a default row and return 0 or null, so later stores take the update path. getGUID follows the
 * same pattern but generates a random UUID on first use and returns the stored one afterwards.
 */
package com.tellafen.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.tellafen.entity.EstimatesValidity;
import com.tellafen.entity.Identity;
import com.tellafen.entity.MonthCheck;
import com.tellafen.entity.PayStatus;
import com.tellafen.entity.Validity;

import java.util.UUID;

public class DatabaseHelper2 extends DatabaseCrud
{

	private static final String TAG = "DatabaseHelper2";

	private static final String DATABASE_NAME = "licence";
	/**
	 * Raising this makes onUpgrade drop and recreate all five tables, so every stored value is
	 * lost.
	 */
	private static final int DATABASE_VERSION = 1;

	public DatabaseHelper2(Context context)
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		Log.i(TAG, ".......... CREATE NEW DATABASE-2");
		db.execSQL(Identity.createTable());
		db.execSQL(Validity.createTable());
		db.execSQL(PayStatus.createTable());
		db.execSQL(MonthCheck.createTable());
		db.execSQL(EstimatesValidity.createTable());
	}

	/**
	 * Discards all data on any version change instead of migrating; the old and new version
	 * numbers are not consulted.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion,
			int newVersion)
	{
		Log.i(TAG, ".......... UPGRADE DATABASE-2");
		db.execSQL(Identity.dropTable());
		db.execSQL(Validity.dropTable());
		db.execSQL(PayStatus.dropTable());
		db.execSQL(MonthCheck.dropTable());
		db.execSQL(EstimatesValidity.dropTable());
		onCreate(db);
	}

	public String getGUID()
	{
		String guid = null;
		try (SQLiteDatabase db = getWritableDatabase())
		{
			// Creates the identity table when sqlite_master has no table of that name, so the
			// SELECT below does not fail on a missing table.
			try (Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name='identity'", null))
			{
				if (c.getCount() == 0)
				{
					db.execSQL(Identity.createTable());
					Log.i(TAG, ".......... CREATED TABLE identity");
				}
			}
			try (Cursor c = db.rawQuery("SELECT * FROM identity", null))
			{
				if (c.getCount() > 0)
				{
					c.moveToFirst();
					// Takes the second column of the first row; if several rows exist, only the
					// first one returned is used.
					guid = c.getString(1);
				}
				else
				{
					// With an empty table, a new random UUID is stored and returned, so every
					// later call returns that same value.
					Identity identity = new Identity();
					guid = UUID.randomUUID().toString();
					identity.setGuid(guid);
					create(identity);
				}
			}
		}
		return guid;
	}

	public long readValidTo()
	{
		long validTo = 0;

		checkValidity();

		Validity validity = new Validity();
		// Only row id 1 is ever used; this entity serves as the lookup key and, if no row is
		// found, as the row to insert.
		validity.setId(1);
		Validity real = (Validity) read(validity);
		if (real == null)
		{
			// When there is no row, a zero row is inserted so the next storeValidTo updates it;
			// this call returns 0.
			validity.setValidTo(0);
			create(validity);
		}
		else
		{
			validTo = real.getValidTo();
		}

		return validTo;
	}

	/**
	 * Upsert on row id 1: inserts the value when read finds nothing, otherwise sets it on the
	 * loaded entity and calls update.
	 */
	public void storeValidTo(long validTo)
	{
		checkValidity();

		Validity validity = new Validity();
		validity.setId(1);
		Validity real = (Validity) read(validity);
		if (real == null)
		{
			validity.setValidTo(validTo);
			create(validity);
		}
		else
		{
			real.setValidTo(validTo);
			update(real);
		}
	}

	public String readStatus()
	{
		String status = null;

		checkPayStatus();

		PayStatus payStatus = new PayStatus();
		payStatus.setId(1);
		PayStatus real = (PayStatus) read(payStatus);
		if (real == null)
		{
			// The row is inserted without calling setStatus, so it holds the entity's default and
			// this call returns null.
			create(payStatus);
		}
		else
		{
			status = real.getStatus();
		}
		return  status;
	}

	public void storeStatus(String status)
	{
		checkPayStatus();

		PayStatus payStatus = new PayStatus();
		payStatus.setId(1);
		PayStatus real = (PayStatus) read(payStatus);
		if (real == null)
		{
			payStatus.setStatus(status);
			create(payStatus);
		}
		else
		{
			real.setStatus(status);
			update(real);
		}
	}

	public long readMonth()
	{
		long month = 0;

		checkMonthCheck();

		MonthCheck monthCheck = new MonthCheck();
		monthCheck.setId(1);
		MonthCheck real = (MonthCheck) read(monthCheck);
		if (real == null)
		{
			// A missing row is created with month 0, and 0 is returned, the same result a stored 0
			// would give.
			monthCheck.setMonth(0);
			create(monthCheck);
		}
		else
		{
			month = real.getMonth();
		}
		return month;
	}

	public void storeMonth(long month)
	{
		checkMonthCheck();

		MonthCheck monthCheck = new MonthCheck();
		monthCheck.setId(1);
		MonthCheck real = (MonthCheck) read(monthCheck);
		if (real == null)
		{
			monthCheck.setMonth(month);
			create(monthCheck);
		}
		else
		{
			real.setMonth(month);
			update(real);
		}
	}

	public long readValidDays()
	{
		long validDays = 0;

		checkEstimatesValidity();

		EstimatesValidity estimatesValidity = new EstimatesValidity();
		estimatesValidity.setId(1);
		EstimatesValidity real = (EstimatesValidity) read(estimatesValidity);
		if (real == null)
		{
			// Same default-row rule as readValidTo: a missing row becomes a stored 0, and 0 is
			// returned.
			estimatesValidity.setValidDays(0);
			create(estimatesValidity);
		}
		else
		{
			validDays = real.getValidDays();
		}

		return validDays;
	}

	public void storeValidDays(long validDays)
	{
		checkEstimatesValidity();

		EstimatesValidity estimatesValidity = new EstimatesValidity();
		estimatesValidity.setId(1);
		EstimatesValidity real = (EstimatesValidity) read(estimatesValidity);
		if (real == null)
		{
			estimatesValidity.setValidDays(validDays);
			create(estimatesValidity);
		}
		else
		{
			real.setValidDays(validDays);
			update(real);
		}
	}

	/**
	 * Opens the writable database in try-with-resources, so close is called on it when the check
	 * ends; the queried name must match the table that Validity.createTable creates.
	 */
	private void checkValidity()
	{
		try (SQLiteDatabase db = getWritableDatabase())
			{
				try (Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name='validity'", null))
				{
					if (c.getCount() == 0)
					{
						db.execSQL(Validity.createTable());
						Log.i(TAG, ".......... CREATED TABLE validity");
					}
				}
			}
	}

	private void checkPayStatus()
	{
		try (SQLiteDatabase db = getWritableDatabase())
			{
				try (Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name='paystatus'", null))
				{
					if (c.getCount() == 0)
					{
						db.execSQL(PayStatus.createTable());
						Log.i(TAG, ".......... CREATED TABLE paystatus");
					}
				}
			}
	}

	private void checkMonthCheck()
	{
		try (SQLiteDatabase db = getWritableDatabase())
		{
			try (Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name='monthcheck'", null))
			{
				if (c.getCount() == 0)
				{
					db.execSQL(MonthCheck.createTable());
					Log.i(TAG, ".......... CREATED TABLE monthcheck");
				}
			}
		}
	}

	private void checkEstimatesValidity()
	{
		try (SQLiteDatabase db = getWritableDatabase())
		{
			try (Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name='estimatesvalidity'", null))
			{
				if (c.getCount() == 0)
				{
					db.execSQL(EstimatesValidity.createTable());
					Log.i(TAG, ".......... CREATED TABLE estimatesvalidity");
				}
			}
		}
	}
}
