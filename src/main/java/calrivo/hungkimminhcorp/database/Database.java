/*
 * Stores the app's offline catalog in one SQLite file: books, their pages with remote and local
 * image and audio paths, categories, app info, layout, menu and banner records, and per-book
 * playback progress as a page and a play time. Database extends SQLiteOpenHelper, so onCreate
 * builds the schema the first time the file is opened, and onUpgrade drops and rebuilds it when
 * DATABASE_VERSION rises. Callers share one helper through getInstance. Every data method is
 * synchronized on that helper, opens the database with getWritableDatabase, runs its statement,
 * copies any rows into model objects and closes the database before it returns. Most ids and
 * numbers are stored as text and are parsed back with Integer.parseInt or Double.parseDouble when
 * read.
 */
package calrivo.hungkimminhcorp.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import calrivo.hungkimminhcorp.Model.AppBannerModel;
import calrivo.hungkimminhcorp.Model.AppLayoutModel;
import calrivo.hungkimminhcorp.Model.AppMenuModel;
import calrivo.hungkimminhcorp.Model.AppModel;
import calrivo.hungkimminhcorp.Model.BookModel;
import calrivo.hungkimminhcorp.Model.BookSetModel;
import calrivo.hungkimminhcorp.Model.ObjectPosition;
import calrivo.hungkimminhcorp.Model.PageModel;

/**
 * The data methods all lock this one object, so two threads using the shared instance never open
 * and close the connection at the same time.
 */
public class Database extends SQLiteOpenHelper {

	/**
	 * File name handed to SQLiteOpenHelper. Android keeps the file in the app's private databases
	 * directory and creates it on first open.
	 */
	private static final String DATABASE_NAME = "sachcuabe.sqlite";
	/**
	 * When an installed file carries a lower version, SQLiteOpenHelper calls onUpgrade. That drops
	 * every table, so raising this number erases all stored books, pages, categories and progress.
	 */
	private static final int DATABASE_VERSION = 5;
	/**
	 * Autoincrement primary key shared by every table. Lookups in this class go by the text
	 * business ids instead, so this column only matters for ordering, as in getArrayAppInfo's ID
	 * DESC.
	 */
	public static final String ID = "id";
	// table sach
	private static final String TABLE_BOOK = "book";
	/**
	 * Book id column in book, page_book and POSITION_PAGE. It is declared text in all three, so a
	 * book's pages and progress are matched to it by comparing strings.
	 */
	public static final String BOOK_ID = "BookId";
	public static final String BOOK_TITLE = "BookTitle";
	public static final String BOOK_CATEGORY_ID = "BookCategoryID";
	public static final String PUBLISH_NUMBER = "PublishNumber";
	private static final String PUBLISH_DATE = "PublishDate";
	public static final String DESCRIPTION = "Description";
	public static final String COVER_SMALL = "CoverSmall";
	public static final String COVER_LARGE = "CoverLarge";
	public static final String DISCOUNT = "Discount";
	public static final String ONLINE_PRICE = "OnlinePrice";
	public static final String SMS_PRICE = "SMSPrice";
	public static final String IS_FREE = "IsFree";
	public static final String ALLOW_PREVIEW = "AllowPreview";
	public static final String PREVIEW_PAGE_NUMBER = "PreviewPageNumber";
	public static final String MEDIA_URL = "MediaUrl";
	public static final String VIEWS = "Views";
	public static final String ENCRYPTED = "Encrypted";
	/**
	 * Used as a column name in both book and page_book. SQLite ignores case in column names, so
	 * the spelling only has to match itself.
	 */
	public static final String IS_DOWNLOAD = "IsDOwnload";
	public static final String VERSION = "Version";
	public static final String VIEW_TYPE_ID = "ViewTypeId";
	/**
	 * Declared text in the table, but getListBookDB_CategoryID parses it with Double.parseDouble,
	 * so a stored value such as "1.5" becomes 1.5.
	 */
	private static final String RATIO = "ratio";

	// table page_book
	private static final String TABLE_PAGE_BOOK = "page_book";
	/**
	 * Holds one progress record per book: the page reached and the play time within it. The schema
	 * has no unique key on BookId, so uniqueness depends on callers checking isExistsBookPlay
	 * before insertPositionPage.
	 */
	private static final String TABLE_POSITION_PAGE = "POSITION_PAGE";
	private static final String PAGE_ID = "PageId";
	private static final String PAGE_NAME = "PageName";
	private static final String PAGE_NUMBER = "PageNumber";
	private static final String PAGE_THUMBNAI_URL = "PageThumbnailUrl";
	private static final String PAGE_FULL_SIZE_URL = "PageFullSizeUrl";
	private static final String LOCAL_PAGE_FULL_SIZE_URL = "LocalPageFullSizeUrl";
	private static final String THUMBNAIL = "Thumbnail";
	private static final String FULL_SIZE = "FullSize";
	private static final String EXTRACT_TEXT = "ExtractText";
	private static final String UPDATE_DATE = "UpdateDate";
	private static final String CREATE_DATE = "CreateDate";
	private static final String LOCAL_MEDIA_URL_PAGE = "LocalMediaUrlPage";
	/**
	 * Holds the same string as MEDIA_URL, so either constant names the page_book MediaUrl column.
	 * getListPageBookDB reads the column through MEDIA_URL.
	 */
	private static final String MEDIA_URL_PAGE = "MediaUrl";

	/**
	 * Public, like TIME_PLAY, so callers outside the class can use the same column names when they
	 * build progress values.
	 */
	public static final String POSITION_PAGE = "PositionPage";
	public static final String TIME_PLAY = "TimePlay";

	// table category
	private static final String TABLE_CATEGORY = "category";
	private static final String CATEGORY_ID = "CategoryId";
	private static final String CATEGORY_NAME = "CategoryName";
	private static final String LOCAL_CATEGORY = "LocalCategory";

	// App Info
	private static final String TABLE_APP_INFO = "app_Info";
	private static final String APP_ID = "AppId";
	private static final String IS_DEFAULT = "IsDefault";
	private static final String APP_CODE = "AppCode";
	private static final String IS_REQUIREACTIVE_CODE = "IsRequireActiveCode";
	private static final String APP_NAME = "AppName";
	private static final String LOCAL_IMAGE_LOGO = "LocalImageLogo";
	private static final String LOCAL_IMAGE_SPLASS = "LocalImageSplass";
	private static final String REFERENCE_ITEM_ID_FIRST = "ReferenceItemIdFirst";
	private static final String LAST_MODIFY_DATE = "LastModifyDate";
	private static final String APP_THEME_ID = "AppThemeId";
	private static final String SOLOMOB_AD_ID = "SolomobAdId";

	// App Layout

	private static final String TABLE_APP_LAYOUT = "app_layout";
	private static final String LOGO_URL = "LogoUrl";
	private static final String FAV_ICON_URL = "FavIconUrl";
	private static final String MENU_COLOR = "MenuColor";
	private static final String MENU_TEXT_COLOR = "MenuTextColor";
	private static final String BACKGROUND_COLOR = "BackgroundColor";
	private static final String BACKGROUND_URL = "BackgroundUrl";
	private static final String BACKGROUND_BLUR = "BackgroundBlur";
	private static final String SPLASHING_IMAGE_URL = "SplashingImageUrl";

	// App Menu
	private static final String TABLE_APP_MENU = "app_menu";
	private static final String ITEM_NAME = "ItemName";
	private static final String ITEM_TYPE = "ItemType";
	private static final String REFERENCE_ITEM_ID = "ReferenceItemId";
	private static final String SOCIAL_LINK = "SocialLink";
	private static final String SOCIAL_TYPE = "SocialType";
	private static final String SORT_ID = "SortId";

	// App Banner
	private static final String TABLE_APP_BANNER = "app_nanner";
	private static final String BANNER_NAME = "BannerName";
	private static final String BANNER_URL = "BannerUrl";
	private static final String LINK = "Link";

	/**
	 * Shared helper created lazily by getInstance. It lives as long as the process, and every
	 * synchronized method locks on it.
	 */
	private static Database mInstance = null;

	// CREATE DATABASE

	private static final String CREATE_BOOK = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_BOOK + "(" + ID + " integer primary key autoincrement, "
			+ BOOK_ID + " text, " + BOOK_TITLE + " text, " + BOOK_CATEGORY_ID
			+ " text, " + PUBLISH_NUMBER + " text null, " + PUBLISH_DATE
			+ " text null, " + DESCRIPTION + " text null, " + COVER_SMALL
			+ " text null, " + IS_DOWNLOAD + " text null, " + COVER_LARGE
			+ " text null, " + DISCOUNT + " integer null, " + ONLINE_PRICE
			+ " integer null, " + SMS_PRICE + " integer null, " + IS_FREE
			+ " text null, " + ALLOW_PREVIEW + " text null, "
			+ PREVIEW_PAGE_NUMBER + " integer null, " + MEDIA_URL
			+ " text null, " + VIEWS + " integer null, " + ENCRYPTED
			+ " text null, " + RATIO + " text null, " + VERSION
			+ " integer null, " + VIEW_TYPE_ID + " integer null);";

	/**
	 * One row per page of a book. PageFullSizeUrl keeps the remote image address, and
	 * LocalPageFullSizeUrl and LocalMediaUrlPage hold on-device file paths that updatePageBook
	 * fills in by page id.
	 */
	private static final String CREATE_PAGE_BOOK = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_PAGE_BOOK
			+ "("
			+ ID
			+ " integer primary key autoincrement, "
			+ BOOK_ID
			+ " text, "
			+ PAGE_ID
			+ " text, "
			+ PAGE_NAME
			+ " text null, "
			+ PAGE_NUMBER
			+ " text null, "
			+ PAGE_THUMBNAI_URL
			+ " text null, "
			+ PAGE_FULL_SIZE_URL
			+ " text null, "
			+ LOCAL_PAGE_FULL_SIZE_URL
			+ " text null, "
			+ IS_DOWNLOAD
			+ " text null, "
			+ THUMBNAIL
			+ " text null, "
			+ FULL_SIZE
			+ " text null, "
			+ EXTRACT_TEXT
			+ " text null, "
			+ UPDATE_DATE
			+ " text null, "
			+ CREATE_DATE
			+ " text null, "
			+ LOCAL_MEDIA_URL_PAGE
			+ " text null, "
			+ MEDIA_URL_PAGE
			+ " text null);";
	
	
	/**
	 * Only BookId, PositionPage, MediaUrl and TimePlay. The position and time are text, but
	 * getPositionPage, getTimePlayPage and getObjectPosition parse them as ints, so only digit
	 * strings such as "12" can be read back.
	 */
	private static final String CREATE_POSITION_PAGE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_POSITION_PAGE
			+ "("
			+ ID
			+ " integer primary key autoincrement, "
			+ BOOK_ID
			+ " text, "
			+ POSITION_PAGE
			+ " text null, "
			+ MEDIA_URL
			+ " text null, "
			+ TIME_PLAY
			+ " text null);";

	/**
	 * CategoryId is filled from BookSetModel ids, and getCategory parses it back to an int.
	 */
	private static final String CREATE_CATEGORY = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_CATEGORY + "(" + ID
			+ " integer primary key autoincrement, " + CATEGORY_ID
			+ " text, " + CATEGORY_NAME + " text, " + LOCAL_CATEGORY
			+ " text );";

	/**
	 * The ad id column defaults to 0 only for inserts that leave it out. insertAppInfo puts every
	 * column it lists, so whatever the model returns is stored as given.
	 */
	private static final String CREATE_APP_INFO = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_APP_INFO + "(" + ID + " integer primary key autoincrement, "
			+ APP_ID + " text, " + IS_DEFAULT + " text null, " + APP_CODE
			+ " text, " + IS_REQUIREACTIVE_CODE + " text null, " + APP_NAME
			+ " text null, " + LOCAL_IMAGE_LOGO + " text null, "
			+ LOCAL_IMAGE_SPLASS + " text null, " + SOLOMOB_AD_ID
			+ " text default 0, " + REFERENCE_ITEM_ID_FIRST + " text null, "
			+ CREATE_DATE + " text null, " + PUBLISH_DATE + " text null, "
			+ LAST_MODIFY_DATE + " text null, " + APP_THEME_ID + " text null);";

	/**
	 * Rows here are keyed by AppCode rather than AppId, which links them to app_Info through its
	 * AppCode column.
	 */
	private static final String CREATE_APP_LAYOUT = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_APP_LAYOUT
			+ "("
			+ ID
			+ " integer primary key autoincrement, "
			+ APP_CODE
			+ " text, "
			+ LOGO_URL
			+ " text null, "
			+ FAV_ICON_URL
			+ " text null, "
			+ MENU_COLOR
			+ " text null, "
			+ MENU_TEXT_COLOR
			+ " text null, "
			+ BACKGROUND_COLOR
			+ " text null, "
			+ BACKGROUND_URL
			+ " text null, "
			+ BACKGROUND_BLUR
			+ " text null, "
			+ SPLASHING_IMAGE_URL
			+ " text null):";

	/**
	 * SortId is text, so sorting on it would compare strings: "10" comes before "9".
	 */
	private static final String CREATE_APP_MENU = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_APP_MENU
			+ "("
			+ ID
			+ " integer primary key autoincrement, "
			+ APP_CODE
			+ " text, "
			+ ITEM_NAME
			+ " text null, "
			+ ITEM_TYPE
			+ " text null, "
			+ REFERENCE_ITEM_ID
			+ " text null, "
			+ SOCIAL_LINK
			+ " text null, "
			+ SOCIAL_TYPE
			+ " text null, "
			+ SORT_ID
			+ " text null, "
			+ CREATE_DATE
			+ " text null):";

	/**
	 * The table name is written inline here, and onUpgrade drops the table by the same literal
	 * name.
	 */
	private static final String CREATE_APP_BANNER = "CREATE TABLE IF NOT EXISTS APP_BANNER"
			+ "("
			+ ID
			+ " integer primary key autoincrement, "
			+ APP_CODE
			+ " text, "
			+ BANNER_NAME
			+ " text null, "
			+ SORT_ID
			+ " text null, "
			+ CREATE_DATE
			+ " text null, "
			+ BANNER_URL
			+ " text null, "
			+ LINK + " text null);";

	// UPGRADE DATABASE
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drops tables before recreating them, so the CREATE TABLE IF NOT EXISTS statements in
		// onCreate build the new layouts instead of keeping the old ones. The drop order does not
		// matter because no table declares foreign keys.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_BOOK);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_PAGE_BOOK);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_CATEGORY);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_APP_INFO);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_APP_LAYOUT);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_APP_MENU);
		db.execSQL("DROP TABLE IF EXISTS APP_BANNER");
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_POSITION_PAGE);
		// Rebuilds the schema on the same open handle. Every stored row is gone at this point,
		// whatever the old and new version numbers are.
		onCreate(db);
	}

	/**
	 * Runs once, when the database file is first created. SQLiteOpenHelper wraps the call in a
	 * transaction for it.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// If one statement throws, the ones after it in this block do not run. The exception is
		// only printed, so the helper still opens and later queries on the missing tables fail.
		try {
			db.execSQL(CREATE_BOOK);
			db.execSQL(CREATE_PAGE_BOOK);
			db.execSQL(CREATE_CATEGORY);
			db.execSQL(CREATE_APP_INFO);
			db.execSQL(CREATE_POSITION_PAGE);
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Lazily creates the single shared helper. Later calls return the same object no matter which
	 * Context they pass.
	 */
	public static Database getInstance(Context ctx) {
		if (mInstance == null) {
			// Wrapping the application context keeps the helper from holding on to an Activity or
			// another short-lived context for the life of the process.
			mInstance = new Database(ctx.getApplicationContext());
		}
		return mInstance;
	}

	/**
	 * Opens no file. The database is created or upgraded on the first getWritableDatabase call
	 * made by one of the methods below.
	 */
	public Database(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Adds a new progress row without looking for an existing one. Calling it twice for the same
	 * book leaves two rows, and the getters then return whichever row the cursor yields last.
	 */
	public synchronized void insertPositionPage(ObjectPosition op) {
		ContentValues values = new ContentValues();
		values.put(BOOK_ID, op.getIdBook());
		values.put(POSITION_PAGE, op.getPosPage());
		values.put(TIME_PLAY, op.getTimePlay());
		values.put(MEDIA_URL, op.getMediaUrl());
		// The database is opened only after the values are built and closed right after the
		// insert, so the connection stays open for as short a time as possible.
		SQLiteDatabase database = getWritableDatabase();
		database.insert(TABLE_POSITION_PAGE, null, values);
		database.close();
	}
	
	/**
	 * Returns true when at least one progress row exists for the book, which tells the caller
	 * whether to insert or update.
	 */
	public synchronized boolean isExistsBookPlay(int idbook) {
		SQLiteDatabase database = getWritableDatabase();
		Cursor cursor = null;
		boolean exists = false;
		try {
			// The int is joined into the SQL text. Because BookId has text affinity, SQLite
			// converts the literal 7 to "7" before comparing, so a stored "7" matches.
			cursor = database.query(TABLE_POSITION_PAGE, null, BOOK_ID + " = "
					+ idbook, null, null, null, null);
			if (cursor.moveToFirst()) {
				exists = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Closes the cursor and the database whether the query found a row or not.
		cursor.close();
		database.close();
		return exists;
	}
	
	/**
	 * Returns 0 when the book has no progress row. With several rows the loop overwrites position
	 * each time, so the last row read wins, e.g. rows "3" then "8" give 8.
	 */
	public synchronized int getPositionPage(int idbook) {
		int position = 0;
		SQLiteDatabase db = this.getWritableDatabase();
		if (db != null) {
			Cursor cursor = db.query(TABLE_POSITION_PAGE,
					new String[] { POSITION_PAGE }, BOOK_ID + " = " + idbook,
					null, null, null, null);
			// On an empty result moveToFirst leaves the cursor after the last row, so the loop
			// below does not run and the default 0 stays.
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				// Integer.parseInt throws on a NULL or non-digit PositionPage, and the exception
				// leaves this method.
				position = Integer.parseInt(cursor.getString(cursor
						.getColumnIndex(POSITION_PAGE)));
				cursor.moveToNext();
			}
			cursor.close();
			db.close();
		}
		return position;
	}

	/**
	 * Same pattern as getPositionPage, over TimePlay: 0 when no row matches, the last row's value
	 * otherwise.
	 */
	public synchronized int getTimePlayPage(int idbook) {
		int TimePlayPage = 0;
		SQLiteDatabase db = this.getWritableDatabase();
		if (db != null) {
			Cursor cursor = db.query(TABLE_POSITION_PAGE,
					new String[] { TIME_PLAY }, BOOK_ID + " = " + idbook,
					null, null, null, null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				TimePlayPage = Integer.parseInt(cursor.getString(cursor
						.getColumnIndex(TIME_PLAY)));
				cursor.moveToNext();
			}
			cursor.close();
			db.close();
		}
		return TimePlayPage;
	}

	/**
	 * Changes TimePlay on every progress row of the book and leaves the other columns alone. With
	 * no matching row nothing is written, so the row has to come from insertPositionPage first.
	 */
	public synchronized void updateTimePlayPage(int BookId, String time) {
		ContentValues cv = new ContentValues();
		// Stored as the caller's string. getTimePlayPage reads it back with parseInt, so it must
		// be a whole-number string such as "4500".
		cv.put(TIME_PLAY, time);
		SQLiteDatabase db = this.getWritableDatabase();
		db.update(TABLE_POSITION_PAGE, cv, BOOK_ID + "=" + BookId, null);
		db.close();
	}

	/**
	 * Rewrites the book id, page and time on every row with this book id. MediaUrl is not in the
	 * values, so it keeps what insertPositionPage stored.
	 */
	public synchronized void updatePositionBookPage(ObjectPosition op) {
		ContentValues values = new ContentValues();
		values.put(BOOK_ID, op.getIdBook());
		values.put(POSITION_PAGE, op.getPosPage());
		values.put(TIME_PLAY, op.getTimePlay());
		SQLiteDatabase db = this.getWritableDatabase();
		db.update(TABLE_POSITION_PAGE, values, BOOK_ID + "=" + op.getIdBook(),
				null);
		db.close();
	}

	/**
	 * Returns a new ObjectPosition even when nothing matches, so callers get the model's default
	 * fields rather than null. With several matching rows each one overwrites the fields, so the
	 * last row wins.
	 */
	public synchronized ObjectPosition getObjectPosition(String idbook) {
		ObjectPosition ob = new ObjectPosition();
		SQLiteDatabase db = this.getWritableDatabase();
		if (db != null) {
			// LIKE treats % and _ in the argument as wildcards and ignores ASCII case, so "1%"
			// would match every book id starting with 1.
			Cursor cursor = db.query(TABLE_POSITION_PAGE, new String[] {
					BOOK_ID, POSITION_PAGE, TIME_PLAY }, BOOK_ID + " like ?",
					new String[] { idbook }, null, null, null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				// Each of these three parses throws NumberFormatException if its column is NULL or
				// holds text that is not a number.
				ob.setIdBook(Integer.parseInt(cursor.getString(cursor
						.getColumnIndex(BOOK_ID))));
				ob.setPosPage(Integer.parseInt(cursor.getString(cursor
						.getColumnIndex(POSITION_PAGE))));
				ob.setTimePlay(Integer.parseInt(cursor.getString(cursor
						.getColumnIndex(TIME_PLAY))));
				cursor.moveToNext();
			}
			cursor.close();
			db.close();
		}
		return ob;
	}

	/**
	 * AppInfo
	 */

	// insert AppInfo
	public synchronized void insertAppInfo(AppModel appModel) {
		ContentValues values = new ContentValues();
		values.put(APP_ID, appModel.getAppId());
		values.put(IS_DEFAULT, appModel.getIsDefault());
		values.put(APP_CODE, appModel.getAppCode());
		values.put(IS_REQUIREACTIVE_CODE, appModel.getIsRequireActiveCode());
		values.put(APP_NAME, appModel.getAppName());
		values.put(LOCAL_IMAGE_LOGO, appModel.getLocalImageLogo());
		values.put(LOCAL_IMAGE_SPLASS, appModel.getLocalImageStringSplass());
		values.put(REFERENCE_ITEM_ID_FIRST, appModel.getReferenceItemIdFirst());
		values.put(CREATE_DATE, appModel.getCreateDate());
		values.put(LAST_MODIFY_DATE, appModel.getLastModifyDate());
		values.put(APP_THEME_ID, appModel.getAppThemeId());
		values.put(PUBLISH_DATE, appModel.getPublishDate());
		values.put(SOLOMOB_AD_ID, appModel.getSolomoadsId());
		SQLiteDatabase database = getWritableDatabase();
		database.insert(TABLE_APP_INFO, null, values);
		database.close();
	}

	/**
	 * Removes every app_Info row whose AppId matches the argument under LIKE rules, so wildcard
	 * characters in the argument widen the delete.
	 */
	public synchronized void deleteAppInfoAppID(String AppID) {
		SQLiteDatabase database = getWritableDatabase();
		database.delete(TABLE_APP_INFO, APP_ID + " like ?",
				new String[] { AppID });
		database.close();
	}

	/**
	 * Returns every app_Info row, newest first: ID DESC puts the row with the highest
	 * autoincrement id, the most recent insert, at index 0. An empty table gives an empty list.
	 */
	public synchronized ArrayList<AppModel> getArrayAppInfo() {
		ArrayList<AppModel> arrayListAppModel = new ArrayList<AppModel>();
		SQLiteDatabase db = this.getWritableDatabase();
		if (db != null) {
			Cursor cursor = db.query(TABLE_APP_INFO, new String[] { ID, APP_ID,
					IS_DEFAULT, APP_CODE, IS_REQUIREACTIVE_CODE, APP_NAME,
					LOCAL_IMAGE_LOGO, LOCAL_IMAGE_SPLASS,
					REFERENCE_ITEM_ID_FIRST, CREATE_DATE, LAST_MODIFY_DATE,
					APP_THEME_ID, SOLOMOB_AD_ID }, null, null, null, null, ID
					+ " DESC", null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				AppModel appModel = new AppModel();
				// AppId, AppThemeId and the ad id go through Integer.parseInt, so a NULL in any of
				// them throws instead of producing a model.
				appModel.setAppId(Integer.parseInt(cursor.getString(cursor
						.getColumnIndex(APP_ID))));
				// The booleans are stored as 1/0. A NULL column gives false.
				appModel.setIsDefault("1".equals(cursor.getString(cursor
						.getColumnIndex(IS_DEFAULT))));
				// String.valueOf on a null column returns the four-letter text "null", not a null
				// reference, so text fields that were NULL come back as "null".
				appModel.setAppCode(String.valueOf(cursor.getString(cursor
						.getColumnIndex(APP_CODE))));
				appModel.setIsRequireActiveCode("1".equals(cursor
						.getString(cursor
								.getColumnIndex(IS_REQUIREACTIVE_CODE))));
				appModel.setAppName(String.valueOf(cursor.getString(cursor
						.getColumnIndex(APP_NAME))));
				appModel.setLocalImageLogo(String.valueOf(cursor
						.getString(cursor.getColumnIndex(LOCAL_IMAGE_LOGO))));
				appModel.setLocalImageStringSplass(String.valueOf(cursor
						.getString(cursor.getColumnIndex(LOCAL_IMAGE_SPLASS))));
				appModel.setReferenceItemIdFirst(String.valueOf(cursor
						.getString(cursor
								.getColumnIndex(REFERENCE_ITEM_ID_FIRST))));
				appModel.setCreateDate(String.valueOf(cursor.getString(cursor
						.getColumnIndex(CREATE_DATE))));
				appModel.setLastModifyDate(String.valueOf(cursor
						.getString(cursor.getColumnIndex(LAST_MODIFY_DATE))));
				// The theme id column has no default, so a row inserted while the model returned
				// null for it cannot be read here.
				appModel.setAppThemeId(Integer.parseInt(cursor.getString(cursor
						.getColumnIndex(APP_THEME_ID))));
				appModel.setSolomoadsId(Integer.parseInt(cursor.getString(cursor
						.getColumnIndex(SOLOMOB_AD_ID))));
				arrayListAppModel.add(appModel);
				cursor.moveToNext();
			}
			cursor.close();
			db.close();
		}
		return arrayListAppModel;
	}

	/**
	 * Matches the argument against the AppId column with LIKE, despite the parameter's name. If
	 * nothing matches, the returned model is empty; if several rows match, the fields hold the
	 * last one's values.
	 */
	public synchronized AppModel getAppInfo(String AppCode) {
		AppModel appModel = new AppModel();
		SQLiteDatabase db = this.getWritableDatabase();
		if (db != null) {
			Cursor cursor = db.query(TABLE_APP_INFO, new String[] { APP_ID,
					IS_DEFAULT, APP_CODE, IS_REQUIREACTIVE_CODE, APP_NAME,
					LOCAL_IMAGE_LOGO, LOCAL_IMAGE_SPLASS,
					REFERENCE_ITEM_ID_FIRST, CREATE_DATE, LAST_MODIFY_DATE,
					APP_THEME_ID, SOLOMOB_AD_ID }, APP_ID + " like ?",
					new String[] { AppCode }, null, null, null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				appModel.setAppId(Integer.parseInt(cursor.getString(cursor
						.getColumnIndex(APP_ID))));
				appModel.setIsDefault("1".equals(cursor.getString(cursor
						.getColumnIndex(IS_DEFAULT))));
				appModel.setAppCode(String.valueOf(cursor.getString(cursor
						.getColumnIndex(APP_CODE))));
				appModel.setIsRequireActiveCode("1".equals(cursor
						.getString(cursor
								.getColumnIndex(IS_REQUIREACTIVE_CODE))));
				appModel.setAppName(String.valueOf(cursor.getString(cursor
						.getColumnIndex(APP_NAME))));
				appModel.setLocalImageLogo(String.valueOf(cursor
						.getString(cursor.getColumnIndex(LOCAL_IMAGE_LOGO))));
				appModel.setLocalImageStringSplass(String.valueOf(cursor
						.getString(cursor.getColumnIndex(LOCAL_IMAGE_SPLASS))));
				appModel.setReferenceItemIdFirst(String.valueOf(cursor
						.getString(cursor
								.getColumnIndex(REFERENCE_ITEM_ID_FIRST))));
				appModel.setCreateDate(String.valueOf(cursor.getString(cursor
						.getColumnIndex(CREATE_DATE))));
				appModel.setLastModifyDate(String.valueOf(cursor
						.getString(cursor.getColumnIndex(LAST_MODIFY_DATE))));
				appModel.setAppThemeId(Integer.parseInt(cursor.getString(cursor
						.getColumnIndex(APP_THEME_ID))));
				appModel.setSolomoadsId(Integer.parseInt(cursor.getString(cursor
						.getColumnIndex(SOLOMOB_AD_ID))));
				cursor.moveToNext();
			}
			cursor.close();
			db.close();
		}
		return appModel;
	}

	/**
	 * Looks up AppCode by AppId with LIKE. Returns "" when no row matches, "null" when the
	 * matching AppCode is NULL, and the last row's code when several match.
	 */
	public synchronized String getAppCode(String AppId) {
		String AppCode = "";
		SQLiteDatabase db = this.getWritableDatabase();
		if (db != null) {
			Cursor cursor = db.query(TABLE_APP_INFO,
					new String[] { APP_CODE }, APP_ID + " like ?",
					new String[] { AppId }, null, null, null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				AppCode = String.valueOf(cursor.getString(cursor
						.getColumnIndex(APP_CODE)));
				cursor.moveToNext();
			}
			cursor.close();
			db.close();
		}
		return AppCode;
	}

	/**
	 * AppLayOut
	 */

	// insert AppLayOut
	public synchronized void insertAppLayout(AppLayoutModel appLayoutModel) {
		ContentValues values = new ContentValues();
		values.put(APP_CODE, appLayoutModel.getAppCode());
		values.put(LOGO_URL, appLayoutModel.getLogoUrl());
		values.put(FAV_ICON_URL, appLayoutModel.getFavIconUrl());
		values.put(MENU_COLOR, appLayoutModel.getMenuColor());
		values.put(MENU_TEXT_COLOR, appLayoutModel.getMenuTextColor());
		values.put(BACKGROUND_COLOR, appLayoutModel.getBackgroundColor());
		values.put(BACKGROUND_URL, appLayoutModel.getBackgroundUrl());
		values.put(BACKGROUND_BLUR, appLayoutModel.getBackgroundBlur());
		values.put(SPLASHING_IMAGE_URL, appLayoutModel.getSplashingImageUrl());
		SQLiteDatabase database = getWritableDatabase();
		database.insert(TABLE_APP_LAYOUT, null, values);
		database.close();
	}

	// insert AppMenu
	public synchronized void insertAppMenu(AppMenuModel appMenuModel) {
		ContentValues values = new ContentValues();
		values.put(APP_CODE, appMenuModel.getAppCode());
		values.put(ITEM_NAME, appMenuModel.getItemName());
		values.put(ITEM_TYPE, appMenuModel.getItemType());
		values.put(REFERENCE_ITEM_ID, appMenuModel.getReferenceItemId());
		values.put(SOCIAL_LINK, appMenuModel.getSocialLink());
		values.put(SOCIAL_TYPE, appMenuModel.getSocialType());
		values.put(SORT_ID, appMenuModel.getSortId());
		values.put(CREATE_DATE, appMenuModel.getCreateDate());
		SQLiteDatabase database = getWritableDatabase();
		database.insert(TABLE_APP_MENU, null, values);
		database.close();
	}

	// insert AppBanner
	public synchronized void insertAppBanner(AppBannerModel appBannerModel) {
		ContentValues values = new ContentValues();
		values.put(APP_CODE, appBannerModel.getAppCode());
		values.put(BANNER_NAME, appBannerModel.getBannerName());
		values.put(SORT_ID, appBannerModel.getSortId());
		values.put(CREATE_DATE, appBannerModel.getCreateDate());
		values.put(BANNER_URL, appBannerModel.getBannerUrl());
		values.put(LINK, appBannerModel.getLink());
		SQLiteDatabase database = getWritableDatabase();
		database.insert(TABLE_APP_BANNER, null, values);
		database.close();
	}

	/**
	 * Category
	 */

	// insert Category
	public synchronized void insertCategory(BookSetModel bookSet) {
		ContentValues values = new ContentValues();
		values.put(CATEGORY_ID, bookSet.getBookSetId());
		values.put(CATEGORY_NAME, bookSet.getBookSetName());
		values.put(LOCAL_CATEGORY, bookSet.getLocalCategory());
		SQLiteDatabase db = getWritableDatabase();
		db.insert(TABLE_CATEGORY, null, values);
		db.close();
	}

	// getCategory
	public synchronized ArrayList<BookSetModel> getCategory() {
		ArrayList<BookSetModel> arrCategory = new ArrayList<BookSetModel>();
		SQLiteDatabase db = this.getWritableDatabase();
		if (db != null) {
			Cursor c = db.query(TABLE_CATEGORY, new String[] { CATEGORY_ID,
					CATEGORY_NAME, LOCAL_CATEGORY }, null, null, null, null,
					null);
			c.moveToFirst();
			while (!c.isAfterLast()) {
				BookSetModel b = new BookSetModel();
				// CategoryId is parsed with Integer.parseInt, so a NULL or non-numeric id stored
				// by insertCategory makes this read throw.
				b.setBookSetId(Integer.parseInt(c.getString(c
						.getColumnIndex(CATEGORY_ID))));
				b.setBookSetName((c.getString(c.getColumnIndex(CATEGORY_NAME))));
				b.setLocalCategory((c.getString(c
						.getColumnIndex(LOCAL_CATEGORY))));
				arrCategory.add(b);
				c.moveToNext();
			}
			c.close();
			db.close();
		}
		return arrCategory;
	}

	// check exits by AppInfo

	public synchronized boolean isExistsAppInfo(int appid) {
		SQLiteDatabase database = getWritableDatabase();
		Cursor cursor = database.query(TABLE_APP_INFO, null, APP_ID + " = "
				+ appid, null, null, null, null);
		boolean exists = false;
		if (cursor.moveToFirst()) {
			exists = true;
		}
		cursor.close();
		database.close();
		return exists;
	}

	/**
	 * True when app_Info holds any row at all, whatever the app id.
	 */
	public synchronized boolean isExistsAppInfo() {
		SQLiteDatabase database = getWritableDatabase();
		Cursor cursor = database.query(TABLE_APP_INFO, null, null, null, null,
				null, null);
		boolean exists = false;
		if (cursor.moveToFirst()) {
			exists = true;
		}
		cursor.close();
		database.close();
		return exists;
	}

	/**
	 * Deletes every category row in one statement. The table stays, so insertCategory can refill
	 * it at once.
	 */
	public synchronized void deleteCategory() {
		SQLiteDatabase database = getWritableDatabase();
		database.delete(TABLE_CATEGORY, null, null);
		database.close();
	}

	/**
	 * BOOK
	 */

	// insert Book

	public synchronized void insertBook(BookModel book) {
		ContentValues values = new ContentValues();
		values.put(BOOK_ID, book.getBookId());
		values.put(BOOK_TITLE, book.getBookTitle());
		values.put(BOOK_CATEGORY_ID, book.getCategoryBookID());
		values.put(PUBLISH_NUMBER, book.getPublishNumber());
		values.put(PUBLISH_DATE, book.getPublishDate());
		values.put(DESCRIPTION, book.getDescription());
		values.put(COVER_SMALL, book.getCoverSmall());
		values.put(BOOK_CATEGORY_ID, book.getCategoryBookID());
		values.put(IS_DOWNLOAD, book.getIsDownload());
		values.put(COVER_LARGE, book.getCoverLarge());
		values.put(DISCOUNT, book.getDiscount());
		values.put(ONLINE_PRICE, book.getOnlinePrice());
		values.put(SMS_PRICE, book.getSMSPrice());
		// ContentValues keeps the Java Boolean, and Android binds it to SQLite as 1 or 0, so with
		// text affinity the column ends up holding "1" or "0".
		values.put(IS_FREE, book.isFree());
		values.put(ALLOW_PREVIEW, book.isAllowPreview());
		values.put(PREVIEW_PAGE_NUMBER, book.getPreviewPageNumber());
		values.put(MEDIA_URL, book.getMediaUrl());
		values.put(VIEWS, book.getViews());
		values.put(ENCRYPTED, book.getDiscount());
		values.put(VERSION, book.getVersion());
		values.put(VIEW_TYPE_ID, book.getViewTypeId());
		values.put(RATIO, book.getRatio());
		SQLiteDatabase db = getWritableDatabase();
		db.insert(TABLE_BOOK, null, values);
		db.close();
	}

	// update sach
	public synchronized void updateBook(BookModel book) {
		ContentValues args = new ContentValues();
		args.put(BOOK_ID, book.getBookId());
		args.put(BOOK_TITLE, book.getBookTitle());
		args.put(PUBLISH_NUMBER, book.getPublishNumber());
		args.put(PUBLISH_DATE, book.getPublishDate());
		args.put(DESCRIPTION, book.getDescription());
		args.put(COVER_SMALL, book.getCoverSmall());
		args.put(IS_DOWNLOAD, book.getIsDownload());
		args.put(COVER_LARGE, book.getCoverLarge());
		args.put(DISCOUNT, book.getDiscount());
		args.put(ONLINE_PRICE, book.getOnlinePrice());
		args.put(SMS_PRICE, book.getSMSPrice());
		args.put(IS_FREE, book.isFree());
		args.put(ALLOW_PREVIEW, book.isAllowPreview());
		args.put(PREVIEW_PAGE_NUMBER, book.getPreviewPageNumber());
		args.put(MEDIA_URL, book.getMediaUrl());
		args.put(VIEWS, book.getViews());
		args.put(ENCRYPTED, book.getDiscount());
		args.put(VERSION, book.getVersion());
		args.put(VIEW_TYPE_ID, book.getViewTypeId());
		args.put(RATIO, book.getRatio());
		SQLiteDatabase db = getWritableDatabase();
		// The id is joined into the SQL as a number, and the text affinity of BookId makes it
		// compare equal to the stored string.
		db.update(TABLE_BOOK, args, BOOK_ID + "=" + book.getBookId(), null);
		db.close();
	}

	// update sach
	public synchronized void updateBookVersion(String BookId, String bookVersion) {
		ContentValues args = new ContentValues();
		args.put(VERSION, bookVersion);
		SQLiteDatabase db = getWritableDatabase();
		db.update(TABLE_BOOK, args, BOOK_ID + "=?",
				new String[] { String.valueOf(BookId) });
		db.close();
	}

	// getListBook_CategoryID
	public synchronized ArrayList<BookModel> getListBookDB_CategoryID(
			String CategoryBookID) {
		ArrayList<BookModel> arr_bm = new ArrayList<BookModel>();
		SQLiteDatabase db = this.getWritableDatabase();
		if (db != null) {
			Cursor c = db.query(TABLE_BOOK, new String[] { BOOK_ID,
					BOOK_TITLE, VIEW_TYPE_ID, COVER_SMALL, PUBLISH_DATE,
					BOOK_CATEGORY_ID, RATIO }, BOOK_CATEGORY_ID + "=?",
					new String[] { CategoryBookID }, null, null, null);
			c.moveToFirst();
			while (!c.isAfterLast()) {
				BookModel b = new BookModel();
				// BookId, BookCategoryID and ViewTypeId are parsed as ints and ratio as a double.
				// A NULL in any of them throws, and the whole call fails rather than skipping the
				// row.
				b.setBookId(Integer.parseInt(c.getString(c
						.getColumnIndex(BOOK_ID))));
				b.setCategoryBookID(Integer.parseInt(c.getString(c
						.getColumnIndex(BOOK_CATEGORY_ID))));
				b.setBookTitle((c.getString(c.getColumnIndex(BOOK_TITLE))));
				b.setViewTypeId(Integer.parseInt(c.getString(c
						.getColumnIndex(VIEW_TYPE_ID))));
				b.setCoverSmall((c.getString(c.getColumnIndex(COVER_SMALL))));
				b.setPublishDate((c.getString(c.getColumnIndex(PUBLISH_DATE))));
				b.setRatio(Double.parseDouble(c.getString(c.getColumnIndex(RATIO))));
				arr_bm.add(b);
				c.moveToNext();
			}
			c.close();
			db.close();
		}
		return arr_bm;
	}

	// get BookVersion
	public synchronized String getBookVersion(String BookID) {
		String bookVersion = "";
		SQLiteDatabase db = this.getWritableDatabase();
		if (db != null) {
			Cursor c = db.query(TABLE_BOOK, new String[] { VERSION }, BOOK_ID
					+ "=?", new String[] { BookID }, null, null, null);
			c.moveToFirst();
			while (!c.isAfterLast()) {
				bookVersion = (c.getString(c.getColumnIndex(VERSION)));
				c.moveToNext();
			}
			c.close();
			db.close();
		}
		return bookVersion;
	}

	// check exist TABlle Book
	public synchronized boolean IsExistsBook() {
		SQLiteDatabase database = this.getWritableDatabase();
		Cursor cursor = database.query(TABLE_BOOK, null, null, null, null,
				null, null);
		boolean exists = false;
		if (cursor.moveToFirst()) {
			exists = true;
		}
		cursor.close();
		database.close();
		return exists;
	}

	// check exist TABlle Book
	public synchronized boolean isExistsBook_CategoryID(String CategoryBookID) {
		SQLiteDatabase database = this.getWritableDatabase();
		Cursor cursor = database.query(TABLE_BOOK, null, BOOK_CATEGORY_ID
				+ "=?", new String[] { CategoryBookID }, null, null, null);
		boolean exists = false;
		if (cursor.moveToFirst()) {
			exists = true;
		}
		cursor.close();
		database.close();
		return exists;
	}

	// delete TableBoook
	public synchronized void deleteBook_CategoryID(String CategoryBookID) {
		SQLiteDatabase database = getWritableDatabase();
		database.delete(TABLE_BOOK, BOOK_CATEGORY_ID + "=?",
				new String[] { String.valueOf(CategoryBookID) });
		database.close();
	}

	// check exist TABlle Book
	public synchronized boolean IsExistsBook(String BookId) {
		SQLiteDatabase database = this.getWritableDatabase();
		Cursor cursor = database.query(TABLE_BOOK, new String[] { BOOK_ID },
				BOOK_ID + "=?", new String[] { String.valueOf(BookId) }, null,
				null, null);
		boolean exists = false;
		if (cursor.moveToFirst()) {
			exists = true;
		}
		cursor.close();
		database.close();
		return exists;
	}

	// delete TableBoook
	public synchronized void deleteBook() {
		SQLiteDatabase database = getWritableDatabase();
		database.delete(TABLE_BOOK, null, null);
		database.close();
	}

	/**
	 * Deletes the book rows whose id matches exactly. The book's pages are removed separately with
	 * deletePageBookID.
	 */
	public synchronized void deleteBookID(String BookId) {
		SQLiteDatabase database = getWritableDatabase();
		database.delete(TABLE_BOOK, BOOK_ID + "=?",
				new String[] { String.valueOf(BookId) });
		database.close();
	}

	/**
	 * TABLE PAGE_BOOK
	 */

	// insert PageBook
	public synchronized void insertPageBook(PageModel page) {
		ContentValues values = new ContentValues();
		values.put(BOOK_ID, page.getBooId());
		values.put(PAGE_ID, page.getPageId());
		values.put(PAGE_NAME, page.getPageName());
		values.put(PAGE_NUMBER, page.getPageName());
		values.put(PAGE_THUMBNAI_URL, page.getPageThumbnailUrl());
		values.put(PAGE_FULL_SIZE_URL, page.getPageFullSizeUrl());
		values.put(LOCAL_PAGE_FULL_SIZE_URL, page.getLocalPageFullSizeUrl());
		values.put(IS_DOWNLOAD, page.getIsDownload());
		values.put(EXTRACT_TEXT, page.getExtractText());
		values.put(UPDATE_DATE, page.getUpdateDate());
		values.put(CREATE_DATE, page.getCreateDate());
		values.put(LOCAL_MEDIA_URL_PAGE, page.getLocalMediaUrl());
		values.put(MEDIA_URL_PAGE, page.getMediaUrl());
		SQLiteDatabase db = getWritableDatabase();
		db.insert(TABLE_PAGE_BOOK, null, values);
		db.close();
	}

	// get PageBook
	public synchronized ArrayList<PageModel> getListPageBookDB(String BookId) {
		ArrayList<PageModel> arr_bm = new ArrayList<PageModel>();
		SQLiteDatabase db = this.getWritableDatabase();
		if (db != null) {
			Cursor c = db.query(TABLE_PAGE_BOOK, new String[] { BOOK_ID,
					PAGE_ID, PAGE_FULL_SIZE_URL, LOCAL_PAGE_FULL_SIZE_URL,
					LOCAL_MEDIA_URL_PAGE, MEDIA_URL }, BOOK_ID + "=?",
					new String[] { BookId }, null, null, null);
			c.moveToFirst();
			while (!c.isAfterLast()) {
				PageModel b = new PageModel();
				// BookId and PageId are parsed with Integer.parseInt, so a page stored with a
				// non-numeric id makes the whole list fail to load.
				b.setBooId(Integer
						.parseInt(c.getString(c.getColumnIndex(BOOK_ID))));
				b.setPageId(Integer
						.parseInt(c.getString(c.getColumnIndex(PAGE_ID))));
				b.setPageFullSizeUrl((c.getString(c
						.getColumnIndex(PAGE_FULL_SIZE_URL))));
				b.setLocalPageFullSizeUrl((c.getString(c
						.getColumnIndex(LOCAL_PAGE_FULL_SIZE_URL))));
				b.setLocalMediaUrl((c.getString(c
						.getColumnIndex(LOCAL_MEDIA_URL_PAGE))));
				b.setMediaUrl((c.getString(c.getColumnIndex(MEDIA_URL))));
				arr_bm.add(b);
				c.moveToNext();
			}
			c.close();
			db.close();
		}
		return arr_bm;
	}

	// get page
	public synchronized String getLocalPageFullSize(String BookID) {
		String localPage = "";
		SQLiteDatabase db = this.getWritableDatabase();
		if (db != null) {
			Cursor c = db.query(TABLE_PAGE_BOOK,
					new String[] { LOCAL_PAGE_FULL_SIZE_URL }, BOOK_ID + "=?",
					new String[] { BookID }, null, null, null);
			c.moveToFirst();
			while (!c.isAfterLast()) {
				localPage = (c.getString(c
						.getColumnIndex(LOCAL_PAGE_FULL_SIZE_URL)));
				c.moveToNext();
			}
			c.close();
			db.close();
		}
		return localPage;
	}

	// get path file mp3 (first page of the book)
	public synchronized String getLocalMediaUrlPage(String BookID) {
		String localPage = "";
		SQLiteDatabase db = this.getWritableDatabase();
		if (db != null) {
			Cursor c = db.query(TABLE_PAGE_BOOK,
					new String[] { LOCAL_MEDIA_URL_PAGE }, BOOK_ID + "=?",
					new String[] { BookID }, null, null, null);
			c.moveToFirst();
			// The moveToNext below does not change the result, because the cursor is closed next.
			if (!c.isAfterLast()) {
				localPage = (c.getString(c.getColumnIndex(LOCAL_MEDIA_URL_PAGE)));
				c.moveToNext();
			}
			c.close();
			db.close();
		}
		return localPage;
	}

	// get path file mp3
	public synchronized String getLocalMediaUrlPageID(String pageId) {
		String localPage = "";
		SQLiteDatabase db = this.getWritableDatabase();
		if (db != null) {
			Cursor c = db.query(TABLE_PAGE_BOOK,
					new String[] { LOCAL_MEDIA_URL_PAGE }, PAGE_ID + "=?",
					new String[] { pageId }, null, null, null);
			c.moveToFirst();
			while (!c.isAfterLast()) {
				localPage = (c.getString(c.getColumnIndex(LOCAL_MEDIA_URL_PAGE)));
				c.moveToNext();
			}
			c.close();
			db.close();
		}
		return localPage;
	}

	/**
	 * True when the book has at least one page row, whether or not its files have local paths yet.
	 */
	public synchronized boolean IsExistsBookPageID(String BookID) {
		SQLiteDatabase database = this.getWritableDatabase();
		Cursor cursor = database.query(TABLE_PAGE_BOOK,
				new String[] { BOOK_ID }, BOOK_ID + "=?",
				new String[] { BookID }, null, null, null);
		boolean exists = false;
		if (cursor.moveToFirst()) {
			exists = true;
		}
		cursor.close();
		database.close();
		return exists;
	}

	// get path file mp3
	public synchronized String getLocalMediaUrlPageByUrl(String mediaUrl) {
		String localPage = "";
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor c = db.query(TABLE_PAGE_BOOK,
				new String[] { LOCAL_MEDIA_URL_PAGE }, LOCAL_MEDIA_URL_PAGE
						+ "=?", new String[] { mediaUrl }, null, null, null);
		if (c.moveToFirst()) {
			localPage = (c.getString(c.getColumnIndex(LOCAL_MEDIA_URL_PAGE)));
		}
		c.close();
		db.close();
		return localPage;
	}

	// check exist TABlle PageBoook
	public synchronized boolean IsExistsPageID(String PageId) {
		SQLiteDatabase database = this.getWritableDatabase();
		Cursor cursor = database.query(TABLE_PAGE_BOOK,
				new String[] { PAGE_ID }, PAGE_ID + "=?",
				new String[] { PageId }, null, null, null);
		boolean exists = false;
		if (cursor.moveToFirst()) {
			exists = true;
		}
		cursor.close();
		database.close();
		return exists;
	}

	// check exist TABlle PageBoook
	public synchronized boolean IsExistsPageHinh(String BookID, String url) {
		SQLiteDatabase database = this.getWritableDatabase();
		Cursor cursor = database.query(TABLE_PAGE_BOOK, new String[] {
				BOOK_ID, LOCAL_PAGE_FULL_SIZE_URL }, BOOK_ID + "=? and "
				+ LOCAL_PAGE_FULL_SIZE_URL + "=?", new String[] { BookID, url },
				null, null, null);
		boolean exists = false;
		if (cursor.moveToFirst()) {
			exists = true;
		}
		cursor.close();
		database.close();
		return exists;
	}

	// update page_book
	public synchronized void updatePageBook(String PageId, String fileHinh,
			String fileMp3) {
		ContentValues args = new ContentValues();
		args.put(LOCAL_PAGE_FULL_SIZE_URL, fileHinh);
		args.put(LOCAL_MEDIA_URL_PAGE, fileMp3);

		SQLiteDatabase db = getWritableDatabase();
		db.update(TABLE_PAGE_BOOK, args, PAGE_ID + "=?",
				new String[] { String.valueOf(PageId) });
		db.close();
	}

	// delete page_book
	public synchronized void deletePageBookID(String BookId) {
		SQLiteDatabase database = getWritableDatabase();
		database.delete(TABLE_PAGE_BOOK, BOOK_ID + "=?",
				new String[] { String.valueOf(BookId) });
		database.close();
	}

	// delete page_book
	public synchronized void deletePageBook() {
		SQLiteDatabase database = getWritableDatabase();
		database.delete(TABLE_PAGE_BOOK, null, null);
		database.close();
	}

	// check exist TABlle PageBoook
	public synchronized boolean IsExistsPageBook() {
		SQLiteDatabase database = this.getWritableDatabase();
		Cursor cursor = database.query(TABLE_PAGE_BOOK, null, null, null, null,
				null, null);
		boolean exists = false;
		if (cursor.moveToFirst()) {
			exists = true;
		}
		cursor.close();
		database.close();
		return exists;
	}

	// check exist TABlle PageBoook
	public synchronized boolean IsExistsPageBookImage(String BookId) {
		SQLiteDatabase database = this.getWritableDatabase();
		Cursor cursor = database.query(TABLE_PAGE_BOOK, new String[] {
				LOCAL_PAGE_FULL_SIZE_URL, LOCAL_MEDIA_URL_PAGE }, BOOK_ID
				+ "=?", new String[] { BookId }, null, null, null);
		boolean exists = false;
		if (cursor.moveToFirst()) {
			exists = true;
		}
		cursor.close();
		database.close();
		return exists;
	}

}
