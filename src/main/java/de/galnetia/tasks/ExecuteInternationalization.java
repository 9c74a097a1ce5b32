/*
 * Replaces the displayed texts of every loaded spot, of each sport and category attached to it,
 * and of every news item with the translation for DataUtil's current language, in the background.
 * Each translate method first looks for a translation whose language code equals the locale's
 * language and otherwise takes the map entry under the key "en". The texts are overwritten in
 * place on the shared objects. When done, it tracks the spot count and language and, if any news
 * items exist, shows the news-of-the-day alert.
 */
package de.galnetia.tasks;

import android.os.AsyncTask;
import android.util.Log;

import de.galnetia.data.Category;
import de.galnetia.data.CategoryTranslation;
import de.galnetia.data.DataUtil;
import de.galnetia.data.NewsItem;
import de.galnetia.data.NewsItemTranslation;
import de.galnetia.data.Sport;
import de.galnetia.data.SportTranslation;
import de.galnetia.data.Spot;
import de.galnetia.data.SpotTranslation;
import de.galnetia.tracker.PIWIKTrackerConstants;

import java.util.Locale;

public class ExecuteInternationalization extends AsyncTask<Void, Void, Void> {
	private int totalNumberOfSpots;

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Counted on the UI thread before the background run; used for the progress logs and the
		// tracking event.
		this.totalNumberOfSpots = DataUtil.getInstance().spots.size();
	}

	@Override
	protected Void doInBackground(Void... voids) {
		// Spots
		int loops = 1;
		// The counter starts at 1 so the logs read as positions such as 3/40.
		for (Spot spot : DataUtil.getInstance().spots) {
			Log.i("infoLog", "Translation of spot " + loops + "/" + this.totalNumberOfSpots);
			translateSpot(spot, DataUtil.getInstance().currentLanguage);
			// A sport or category listed by several spots is translated again for each of them.
			for (Sport sport : spot.sports.values()) {
				Log.i("infoLog", "Translation of related sports");
				translateSport(sport, DataUtil.getInstance().currentLanguage);
			}
			for (Category category : spot.categories.values()) {
				Log.i("infoLog", "Translation of related categories");
				translateCategory(category, DataUtil.getInstance().currentLanguage);
			}
			loops++;
		}
		// News
		loops = 1;
		for (NewsItem newsItem : DataUtil.getInstance().newsItems) {
			// The news total is reread on each pass rather than cached like the spot count.
			Log.i("infoLog", "Translation of newsItem " + loops + "/" + DataUtil.getInstance().newsItems.size());
			translateNews(newsItem, DataUtil.getInstance().currentLanguage);
			loops++;
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void aVoid) {
		// The spot count comes from onPreExecute, not from the list's size at this point.
		DataUtil.getInstance().mainActivity.getPiwikTracker().trackEvent(PIWIKTrackerConstants.CATEGORY_ASYNCH_EVENT, "translation of spots", "number of spots", this.totalNumberOfSpots);
		DataUtil.getInstance().mainActivity.getPiwikTracker().trackEvent(PIWIKTrackerConstants.CATEGORY_ASYNCH_EVENT, "translation of spots", "language " + DataUtil.getInstance().currentLanguage);
		// Shown only after the news items have been translated; skipped when there are none.
		if (DataUtil.getInstance().newsItems.size() > 0) {
			DataUtil.getInstance().mainActivity.showNewsOfTheDayAlert();
		}
	}

	/**
	 * Applies the translation matching the selected language, falling back to "en"; without
	 * either, the text stays as it is.
	 */
	private void translateNews(NewsItem newsItem, Locale selectedLanguage) {
		if (newsItem != null && selectedLanguage != null) {
			for (NewsItemTranslation translation : newsItem.newsItemTranslations.values()) {
				// Matches the bare language code, so a locale of de_DE compares "de"; the first
				// matching translation in the map's iteration order wins.
				if (translation.languageCode.equals(selectedLanguage.getLanguage())) {
					newsItem.title = translation.title;
					newsItem.description = translation.description;
					newsItem.showMoreURL = translation.showMoreURL;
					Log.i("infoLog", "Translated newsItem" + newsItem.title + " to " + selectedLanguage);
					return;
				}
			}
			// Looks up by map key, whereas the loop compares each translation's languageCode
			// field.
			NewsItemTranslation translation = newsItem.newsItemTranslations.get("en");
			if (translation == null) {
				return;
			}
			newsItem.title = translation.title;
			newsItem.description = translation.description;
			newsItem.showMoreURL = translation.showMoreURL;
			Log.i("infoLog", "Translated newsItem " + "\"" + newsItem.title + "\"" + " to en because selected language " + selectedLanguage + " was not available.");
		}
	}

	/**
	 * Applies the translation matching the selected language, falling back to "en".
	 */
	private void translateCategory(Category category, Locale selectedLanguage) {
		if (category != null && selectedLanguage != null) {
			// Same matching as for news: the locale's language against each translation's
			// languageCode, first hit wins.
			for (CategoryTranslation translation : category.categoryTranslations.values()) {
				if (translation.languageCode.equals(selectedLanguage.getLanguage())) {
					category.title = translation.title;
					category.description = translation.description;
					category.permalink = translation.permalink;
					Log.i("infoLog", "Translated category " + category.title + " to " + selectedLanguage);
					return;
				}
			}
			CategoryTranslation translation = category.categoryTranslations.get("en");
			category.title = translation.title;
			category.description = translation.description;
			category.permalink = translation.permalink;
			Log.i("infoLog", "Translated category " + "\"" + category.title + "\"" + " to en because selected language " + selectedLanguage + " was not available.");
		}
	}

	/**
	 * Applies the translation matching the selected language, falling back to "en".
	 */
	private void translateSport(Sport sport, Locale selectedLanguage) {
		if (sport != null && selectedLanguage != null) {
			for (SportTranslation translation : sport.sportTranslations.values()) {
				if (translation.languageCode.equals(selectedLanguage.getLanguage())) {
					sport.title = translation.title;
					sport.description = translation.description;
					sport.permalink = translation.permalink;
					Log.i("infoLog", "Translated sport" + sport.title + " to " + selectedLanguage);
					return;
				}
			}
			SportTranslation translation = sport.sportTranslations.get("en");
			sport.title = translation.title;
			sport.description = translation.description;
			sport.permalink = translation.permalink;
			Log.i("infoLog", "Translated sport " + "\"" + sport.title + "\"" + " to en because selected language " + selectedLanguage + " was not available.");
		}
	}

	/**
	 * Applies the translation matching the selected language, falling back to "en"; without
	 * either, the text stays as it is.
	 */
	private void translateSpot(Spot spot, Locale selectedLanguage) {
		if (spot != null && selectedLanguage != null) {
			// Spots also carry showMoreURL, which is copied along with the other texts.
			for (SpotTranslation translation : spot.spotTranslations.values()) {
				if (translation.languageCode.equals(selectedLanguage.getLanguage())) {
					spot.title = translation.title;
					spot.description = translation.description;
					spot.permalink = translation.permalink;
					spot.showMoreURL = translation.showMoreURL;
					Log.i("infoLog", "Translated spot" + spot.title + " to " + selectedLanguage);
					return;
				}
			}
			// Without a matching or English translation the spot keeps its current text and
			// nothing is logged.
			SpotTranslation translation = spot.spotTranslations.get("en");
			if (translation == null) {
				return;
			}
			spot.title = translation.title;
			spot.description = translation.description;
			spot.permalink = translation.permalink;
			spot.showMoreURL = translation.showMoreURL;
			Log.i("infoLog", "Translated spot " + "\"" + spot.title + "\"" + " to en because selected language " + selectedLanguage + " was not available.");
		}
	}
}
