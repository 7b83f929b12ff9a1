/*
 * Saves article lists to the news cache under country-and-language keys and reads them back for
 * the news list and the toast. The test writes two keys and checks order, image fields and
 * separation by key. It then checks the 12-hour window the toast uses, and that saving again under
 * a key replaces that key's list.
 */
package com.zalvelor.networkbooster.data;

import com.zalvelor.networkbooster.beans.HubiiArticle;
import com.zalvelor.networkbooster.beans.HubiiImage;
import com.zalvelor.networkbooster.database.HubiiDb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The news cache: articles saved per country and language, read by the news page and the news
 * toast.
 */
@RunWith(RobolectricTestRunner.class)
public class HubiiDbTest {

    /**
     * Header and Excerpt are derived from the id, so a read-back article can be matched to the one
     * saved; a null image must read back as null.
     */
    private static HubiiArticle article(String id, long publishedTime, HubiiImage image) {
        HubiiArticle article = new HubiiArticle();
        article.ArticleId = id;
        article.Header = "Header " + id;
        article.Excerpt = "Excerpt " + id;
        article.PublicationName = "Daily";
        article.PublishedTime = publishedTime;
        article.Image = image;
        return article;
    }

    @Test
    public void articlesAreSavedAndReadByCountryAndLanguage() {
        HubiiDb db = HubiiDb.getInstance(RuntimeEnvironment.getApplication());
        long now = System.currentTimeMillis();
        HubiiImage image = new HubiiImage("http://127.0.0.1/a.jpg");
        image.width = 640;
        image.height = 360;
        List<HubiiArticle> us = new ArrayList<>();
        // Two days old (2 × 24 × 3600 × 1000 = 172,800,000 ms), so outside the 12-hour toast
        // window; the trailing L makes the last multiply a long one.
        us.add(article("old", now - 2 * 24 * 3600 * 1000L, null));
        // One hour old, the only US_en article inside the toast window.
        us.add(article("new", now - 3600 * 1000L, image));
        assertTrue(db.saveArticleList(us, "US_en"));
        List<HubiiArticle> de = new ArrayList<>();
        de.add(article("de", now - 48 * 3600 * 1000L, null));
        assertTrue(db.saveArticleList(de, "DE_de"));

        List<HubiiArticle> read = db.getArticleList("US_en");
        assertEquals(2, read.size());
        // Newest first, with its image.
        assertEquals("new", read.get(0).ArticleId);
        assertEquals("Header new", read.get(0).Header);
        assertEquals("http://127.0.0.1/a.jpg", read.get(0).Image.url);
        assertEquals(640, read.get(0).Image.width);
        assertEquals(360, read.get(0).Image.height);
        assertNull(read.get(1).Image);
        assertEquals(1, db.getArticleList("DE_de").size());
        // A key never saved gives an empty list, not null.
        assertEquals(0, db.getArticleList("FR_fr").size());

        // Only articles of the last 12 hours count for the toast.
        assertTrue(db.hasArticles("US_en"));
        assertFalse(db.hasArticles("DE_de"));
        assertEquals(1, db.getToastArticleList("US_en").size());

        // A new list for a country replaces its old one.
        us.remove(1);
        assertTrue(db.saveArticleList(us, "US_en"));
        assertEquals(1, db.getArticleList("US_en").size());
        assertFalse(db.hasArticles("US_en"));
    }
}
