/*
 * Stores news articles per country-and-language key in hubii.db through one shared helper. A
 * fetched list replaces the stored one for its key. Reads return all articles for a key newest
 * first, tell whether any is under 12 hours old, or give up to three recent ones. Every method is
 * synchronized and opens and closes the database itself.
 */
package com.zalvelor.networkbooster.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.zalvelor.networkbooster.beans.HubiiArticle;
import com.zalvelor.networkbooster.beans.HubiiImage;
import com.zalvelor.networkbooster.utils.AppLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库底层接口
 *
 */
public final class HubiiDb extends SQLiteOpenHelper{

	private static HubiiDb instance;

	public synchronized static HubiiDb getInstance(Context context) {
		if (instance == null) {
			instance = new HubiiDb(context);
		}
		return instance;
	}

	private HubiiDb(Context context) {
		super(context, "hubii.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		ArticleTable.createTable(db) ; 
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Neither case changes the schema, so an upgrade keeps the existing table and rows.
		switch (oldVersion) {
		case 1 :
			break ; 
		case 2 :
			break ; 
		}
	}

	public synchronized boolean saveArticleList(List<HubiiArticle> articles, String countryLanguage) {
		boolean isSuccessful = false;
		// A null or empty list, or an empty key, stores nothing and returns false.
		if (articles != null && articles.size() > 0 && !TextUtils.isEmpty(countryLanguage)) {
			SQLiteDatabase db = null;
			try {
				db = getWritableDatabase();
				// The delete and the inserts run in one transaction. If any of them throws, the
				// transaction ends without being marked successful and the old rows for this key
				// stay.
				db.beginTransaction();
				db.delete("table_articles", "country_lang=?", new String[] { countryLanguage });
				ContentValues cv = new ContentValues();
				String[] idColumns = new String[] { "id" };
				for (HubiiArticle article : articles) {
					// The values object is reused, so clearing it keeps an article without an
					// image from inheriting the previous article's image columns.
					cv.clear();
					cv.put("id", article.ArticleId);
					cv.put("excerpt", article.Excerpt);
					cv.put("header", article.Header);
					cv.put("published", article.Published);
					cv.put("published_time", article.PublishedTime);
					cv.put("publication_name", article.PublicationName);
					cv.put("country_lang", countryLanguage);
					if (article.Image != null) {
						cv.put("img_url", article.Image.url);
						cv.put("img_height", article.Image.height);
						cv.put("img_width", article.Image.width);
					}
					db.insert("table_articles", null, cv);
				}
				db.setTransactionSuccessful();
				// Ending here leaves no open transaction, so the inTransaction check in finally
				// skips a second end. After an exception, the finally block ends the transaction
				// instead.
				db.endTransaction();
				isSuccessful = true;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					if (db.inTransaction()) {
						db.endTransaction();
					}
					// Because every method is synchronized, this close cannot run while another
					// call on the same instance is still using the database.
					db.close();
				}
			}
		}
		return isSuccessful;
	}
	
	public synchronized List<HubiiArticle> getArticleList(String countryLanguage) {
		List<HubiiArticle> list = null;
		// An empty key gives null, while a failure below gives an empty list, so callers can tell
		// the two apart.
		if (TextUtils.isEmpty(countryLanguage)) {
			AppLog.debug("NewsActivity", "HubiiDb-getArticleList : countryLanguage is empty");
		} else {
			list = new ArrayList<HubiiArticle>();
			SQLiteDatabase db = null;
			Cursor c = null;
			try {
				db = getReadableDatabase();
				c = db.query("table_articles", null, "country_lang=?", 
						new String[] { countryLanguage }, null, null, "published_time DESC");
				while (c.moveToNext()) {
					HubiiArticle article = new HubiiArticle();
					article.ArticleId = c.getString(c.getColumnIndex("id"));
					article.Header = c.getString(c.getColumnIndex("header"));
					article.Excerpt = c.getString(c.getColumnIndex("excerpt"));
					article.Published = c.getString(c.getColumnIndex("published"));
					article.PublishedTime = c.getLong(c.getColumnIndex("published_time"));
					article.PublicationName = c.getString(c.getColumnIndex("publication_name"));
					String imgUrl = c.getString(c.getColumnIndex("img_url"));
					if (!TextUtils.isEmpty(imgUrl)) {
						HubiiImage image = new HubiiImage(imgUrl);
						// Width and height are read in separate try blocks. A failed read leaves
						// only that value as the HubiiImage constructor set it, and the article is
						// kept.
						try {
							image.width = c.getInt(c.getColumnIndex("img_width"));
						} catch (Exception e) {
						}
						try {
							image.height = c.getInt(c.getColumnIndex("img_height"));
						} catch (Exception e) {
						}
						article.Image = image;
					}
					list.add(article);
				}
			} catch (Exception e) {
				// Any error drops the articles read so far, so the caller gets all rows or none.
				list.clear();
				e.printStackTrace();
				AppLog.debug("NewsActivity", "HubiiDb-getArticleList : catch error!!! clear list");
			} finally {
				if (c != null) {
					c.close();
				}
				if (db != null) {
					db.close();
				}
			}
		}
		return list;
	}

	public synchronized boolean hasArticles(String countryLanguage) {
		boolean hasArticle = false;
		if (!TextUtils.isEmpty(countryLanguage)) {
			SQLiteDatabase db = null;
			Cursor c = null;
			try {
				db = getReadableDatabase();
				// The cutoff is 12 hours before now: 1000 * 3600 * 12 = 43,200,000 ms. At now =
				// 100,000,000, only rows with published_time above 56,800,000 count.
				long beforeTime = System.currentTimeMillis() - 1000L * 3600L * 12L;
				c = db.query("table_articles", new String[] { "id" }, 
						"country_lang=? and published_time>" + beforeTime,
						new String[] { countryLanguage }, null, null, null);
				// Only the id column is fetched, since just the row count decides the result.
				hasArticle = c.getCount() > 0;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (c != null) {
					c.close();
				}
				if (db != null) {
					db.close();
				}
			}
		}
		return hasArticle;
	}
	
	public synchronized ArrayList<HubiiArticle> getToastArticleList(String countryLanguage) {
		// Always returns a list. After an error, it holds the articles read before the failure.
		ArrayList<HubiiArticle> articles = new ArrayList<HubiiArticle>();
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			db = getReadableDatabase();
			long beforeTime = System.currentTimeMillis() - 1000L * 3600L * 12L;
			c = db.query("table_articles", null, 
					"country_lang=? and published_time>" + beforeTime, 
					new String[] { String.valueOf(countryLanguage) }, null, null, "published_time DESC");
			// index counts the articles taken, so the loop stops after the third row. With
			// newest-first order, these are the three most recent within the last 12 hours.
			int index = 1;
			while (c.moveToNext()) {
				if (index > 3)
					break;
				HubiiArticle article = new HubiiArticle();
				article.ArticleId = c.getString(c.getColumnIndex("id"));
				article.Header = c.getString(c.getColumnIndex("header"));
				article.Excerpt = c.getString(c.getColumnIndex("excerpt"));
				article.Published = c.getString(c.getColumnIndex("published"));
				article.PublicationName = c.getString(c.getColumnIndex("publication_name"));
				String imgUrl = c.getString(c.getColumnIndex("img_url"));
				if (!TextUtils.isEmpty(imgUrl)) {
					HubiiImage image = new HubiiImage(imgUrl);
					image.width = c.getInt(c.getColumnIndex("img_width"));
					image.height = c.getInt(c.getColumnIndex("img_height"));
					article.Image = image;
				}
				articles.add(article);
				index++;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return articles;
	}

}
