package de.galnetia.jsonReader;

import android.util.Log;

import de.galnetia.data.Attachment;
import de.galnetia.data.Category;
import de.galnetia.data.CategoryTranslation;
import de.galnetia.data.DataUtil;
import de.galnetia.data.Mark;
import de.galnetia.data.NewsItem;
import de.galnetia.data.NewsItemTranslation;
import de.galnetia.data.Paginator;
import de.galnetia.data.Sport;
import de.galnetia.data.SportTranslation;
import de.galnetia.data.Spot;
import de.galnetia.data.SpotTranslation;
import de.galnetia.data.Tag;

import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONReaderUtil {
	/**
	 * Prefix for the relative permalink values of spots, tags, attachments and category, sport and
	 * spot translations.
	 */
	private String baseURL = "http://service.example";
	public static final int POST_METHOD = 2;
	public static final int GET_METHOD = 1;
	
	/**
	 * Singleton for the util class
	 */
	private static JSONReaderUtil instance = null;
	
	/**
	 * Constructor, do NOT use the constructor to get an instance
	 */
	private JSONReaderUtil(){
		/**
		 * Do nothing
		 */
	}

	/**
	 * Method to get the instance of the util class
	 * @return
	 */
	public static JSONReaderUtil getInstance() {
		/**
		 * Lazy initialization
		 */
		if(instance == null){
			instance = new JSONReaderUtil();		
		}
		return instance;
	}
	
	/**
	 * Method to make a service call, only GET requests are sent
	 * @param url
	 * @param method
	 * @param params
	 * @return the response text or null on error
	 */
	public String makeServiceCall(String url, int method,
			AbstractMap<String, String> params) {
		// Any exception, from connecting through reading the body, is logged and turned into a
		// null return. The paging readers treat null as the end of the data.
		try {
			// http client
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpResponse httpResponse = null;
			
			// appending params to url
			if (params != null && params.size() > 0) {
				String queryString = "";
				Iterator<Map.Entry<String, String>> it = params.entrySet()
						.iterator();
				while (it.hasNext()) {
					Map.Entry<String, String> pair = it.next();
					// Keys and values are appended as given, so they must already be URL-encoded.
					queryString += pair.getKey() + "=" + pair.getValue();
					queryString += "&";
				}
				// Drops the trailing '&'. A map {a=1, b=2} gives "?a=1&b=2", with pairs in the
				// map's iteration order.
				queryString = queryString.substring(0, queryString.length() - 1);
				// url now carries the query string, so the error log below shows the full request.
				url += "?" + queryString;
			}
			if (method == POST_METHOD) {
			} else if (method == GET_METHOD) {
				HttpGet httpGet = new HttpGet(url);
				// making get request
				httpResponse = httpClient.execute(httpGet);
			}

			String responseText = EntityUtils.toString(httpResponse.getEntity());
			httpClient.getConnectionManager().shutdown();
			return responseText;
		} catch (Exception e) {
			Log.e("errorLog", "Error when making service call " +e.toString()+ " when calling "+url);
		}
		
		return null;
	}
	
	/**
	 * Method to merge the spots with all the information read from the server
	 * @param loadedNEWSpots
	 * @param loadedTags
	 * @param loadedSports
	 * @param loadedCategories
	 * @return
	 */
	public List<Spot> mergeAllInformation(List<Spot> loadedNEWSpots, AbstractMap<Integer, Tag> loadedTags, AbstractMap<Integer, Sport> loadedSports, AbstractMap<Integer, Category> loadedCategories){
		// Spots from readSpot hold placeholders that carry only an id for their tags, sports and
		// categories. A placeholder whose id is in the loaded map is replaced by the full object.
		// Ids missing there keep the placeholder. Spots are changed in place and the same list is
		// returned.
		Log.i("infoLog","Merging information");
		for(Spot loadedSpot : loadedNEWSpots){
			if(loadedSpot.tags.size() > 0){
				for(Tag tag : loadedTags.values()){
					if(loadedSpot.tags.containsKey(tag.id)){
						// The same Tag instance ends up shared by every spot that references its
						// id, and so do sports and categories below.
						loadedSpot.tags.put(tag.id, tag);
					}
				}
			}
			if(loadedSpot.sports.size() > 0){
				for(Sport sport : loadedSports.values()){
					if(loadedSpot.sports.containsKey(sport.id)){
						loadedSpot.sports.put(sport.id, sport);
					}
				}
			}
			if(loadedSpot.categories.size() > 0){
				for(Category category : loadedCategories.values()){
					if(loadedSpot.categories.containsKey(category.id)){
						loadedSpot.categories.put(category.id, category);
					}
				}
			}
		}
		return loadedNEWSpots;
	}
	
	/**
	 * Method to read all news, page by page
	 * @param url
	 * @return
	 */
	public List<NewsItem> readAllNews(String url, AbstractMap<String, String> params){
		List<NewsItem> loadedNEWSNewsItems = new ArrayList<NewsItem>();
		if(params == null){
			params = new HashMap<String, String>();
		}
		// This changes the caller's map. "page" is overwritten here and again for every later
		// page, so after return it holds the last page requested.
		params.put("page", "1");
		String firstPageResponse = makeServiceCall(url, JSONReaderUtil.GET_METHOD, params);
		if(firstPageResponse != null){
			// parsing paginator values from JSON
			Paginator paginator = readPaginator(firstPageResponse);
			if(paginator != null){
				// parsing the rest of the response as news
				loadedNEWSNewsItems.addAll(readAllNewsFromString(firstPageResponse));
				
				// read the remaining pages
				if(paginator.total_pages > 1){
					// Page 1 is already read, so this requests pages 2 to total_pages. With
					// total_pages = 3 it sends page=2, then page=3. A null response ends loading
					// and returns the items read so far, without the count log below.
					for(int tmpCounter = 2; tmpCounter <= paginator.total_pages; tmpCounter++){
						// read the next page
						params.put("page", ""+tmpCounter);
						String response = makeServiceCall(url, JSONReaderUtil.GET_METHOD, params);
						if(response != null){
							loadedNEWSNewsItems.addAll(readAllNewsFromString(response));
						}else{
							// no more pages, stop loading
							return loadedNEWSNewsItems;
						}
					}
				}
				// Logged only when every page has loaded. An early stop returns without it.
				Log.i("infoLog", "Number of newsItems read from REST API: "+loadedNEWSNewsItems.size());
			}
		}
		return loadedNEWSNewsItems;
	}
	
	/**
	 * Method to read all news from a json string
	 * @param readString
	 * @return
	 */
	public List<NewsItem> readAllNewsFromString(String readString){
		List<NewsItem> readNewsItems = new ArrayList<NewsItem>();
		try {
			// getting json object from string
			JSONObject jsObject = new JSONObject(readString);
			// getting the news json array
			JSONArray newsJSNArray = jsObject.getJSONArray("data");
			
			// looping through all news items; none is added when parsing throws
			for (int tmpCounter = 0; tmpCounter < newsJSNArray.length(); tmpCounter++) {
				NewsItem readNewsItem = readNewsItem(newsJSNArray.getJSONObject(tmpCounter));
				readNewsItems.add(readNewsItem);
			}
		}catch(JSONException e){
			Log.e("errorLog", "Error reading all NewsItems from "+readString);
		}
		return readNewsItems;
	}
	
	/**
	 * Method to extract a news item from a json object
	 * @param newsItemObject
	 * @return
	 */
	private NewsItem readNewsItem(JSONObject newsItemObject){
		NewsItem createdNewsItem;
		int id = -1;
		Date createdAt = null;
		Date updatedAt = null;
		URL showMoreURL = null;
		AbstractMap<String, NewsItemTranslation> newsItemTranslations = new HashMap<String, NewsItemTranslation>();
		try{
			// retrieve data of the news item
			id = newsItemObject.optInt("id");
			// show_more_url is taken as a full URL, without baseURL.
			showMoreURL = readURL(newsItemObject.optString("show_more_url"));
			createdAt = readDate(newsItemObject.getJSONObject("created_at"));
			updatedAt = readDate(newsItemObject.getJSONObject("updated_at"));
			// retrieve and read newsItemTranslations
			JSONObject jsonObject = newsItemObject.getJSONObject("translations");
			newsItemTranslations = readNewsItemTranslations(jsonObject);

			
		}catch(JSONException e){
			Log.e("errorLog", "Error when reading NewsItem "+e.toString());
		}
		
		createdNewsItem = new NewsItem(id);
		createdNewsItem.createdAt = createdAt;
		createdNewsItem.updatedAt = updatedAt;
		createdNewsItem.showMoreURL = showMoreURL;
		createdNewsItem.newsItemTranslations = newsItemTranslations;
		
		return createdNewsItem;
	}
	
	/**
	 * Method to read newsItemTranslations
	 * @param translationsObject
	 * @return
	 */
	private AbstractMap<String, NewsItemTranslation> readNewsItemTranslations(JSONObject translationsObject){
		AbstractMap<String, NewsItemTranslation> newsItemTranslationAbstractMapTranslations = new HashMap<String, NewsItemTranslation>();
		 // Each property name of the translations object becomes the language code and map key.
		 // {"de": {...}, "en": {...}} gives entries "de" and "en".
		 JSONArray names = translationsObject.names();
		 for(int tmpCounter = 0; tmpCounter < names.length(); tmpCounter++){
			 try {
				JSONObject singleTranslationsObject = translationsObject.getJSONObject(names.get(tmpCounter).toString());
				NewsItemTranslation singleNewsItemTranslation = readSingleNewsItemTranslation(singleTranslationsObject);
				singleNewsItemTranslation.languageCode = names.get(tmpCounter).toString();
				if(singleNewsItemTranslation != null){
					newsItemTranslationAbstractMapTranslations.put(singleNewsItemTranslation.languageCode, singleNewsItemTranslation);
				}else{
					Log.e("errorLog", "Error when reading newsItemTranslation from singleTranslationsObject "+singleTranslationsObject.toString());
				}
			} catch (JSONException e) {
				Log.e("errorLog", "Error when reading newsItemTranslation "+e.toString());
			}
		 }
		
		return newsItemTranslationAbstractMapTranslations;
	}
	
	/**
	 * Method to read a single newsItemTranslation
	 * @param singleTranslationsObject
	 * @return
	 */
	private NewsItemTranslation readSingleNewsItemTranslation(JSONObject singleTranslationsObject){
		String title = null;
		URL showMoreURL = null;
		String description = null;
		try{
			// show_more_url is taken as a full URL, without baseURL.
			showMoreURL = readURL(singleTranslationsObject.optString("show_more_url"));
			description = singleTranslationsObject.optString("description");
			title = singleTranslationsObject.optString("title");
		}catch(Exception e){
			Log.e("errorLog", "Error when reading newsItemTranslation "+e.toString());
		}
		NewsItemTranslation newsItemTranslation = new NewsItemTranslation();
		newsItemTranslation.title = title;
		newsItemTranslation.showMoreURL = showMoreURL;
		newsItemTranslation.description = description;
		return newsItemTranslation;
	}
	
	/**
	 * Method to read all categories, page by page
	 * @param url
	 * @return
	 */
	public AbstractMap<Integer, Category> readAllCategories(String url, AbstractMap<String, String> params){
		// Keyed by id, so a category repeated on a later page replaces the earlier one. News and
		// spots are lists and keep duplicates.
		AbstractMap<Integer, Category> loadedNEWSCategories = new HashMap<Integer, Category>();
		if(params == null){
			params = new HashMap<String, String>();
		}
		params.put("page", "1");
		String firstPageResponse = makeServiceCall(url, JSONReaderUtil.GET_METHOD, params);
		if(firstPageResponse != null){
			// parsing paginator values from JSON
			Paginator paginator = readPaginator(firstPageResponse);
			
			// parsing the rest of the response as categories
			loadedNEWSCategories.putAll(readAllCategoriesFromString(firstPageResponse));
			
			if(paginator != null){
				// read the remaining pages
				if(paginator.total_pages > 1){
					// Same paging as readAllNews: pages 2 to total_pages, stopping at the first
					// null response.
					for(int tmpCounter = 2; tmpCounter <= paginator.total_pages; tmpCounter++){
						// read the next page
						params.put("page", ""+tmpCounter);
						String response = makeServiceCall(url, JSONReaderUtil.GET_METHOD, params);
						if(response != null){
							loadedNEWSCategories.putAll(readAllCategoriesFromString(response));
						}else{
							// no more pages, stop loading
							return loadedNEWSCategories;
						}
					}
				}
				Log.i("infoLog", "Number of categories read from REST API: "+loadedNEWSCategories.size());
			}
		}
		return loadedNEWSCategories;
	}
	
	/**
	 * Method to read all categories from a json string
	 * @param readString
	 * @return
	 */
	public AbstractMap<Integer, Category> readAllCategoriesFromString(String readString){
		AbstractMap<Integer, Category> readCategories = new HashMap<Integer, Category>();
		// A parse failure, such as a missing "data" array, logs and returns the categories read
		// before it.
		try {
			// getting json object from string
			JSONObject jsObject = new JSONObject(readString);
			// getting the category json array
			JSONArray categories = jsObject.getJSONArray("data");
			// looping through all categories
			for (int tmpCounter = 0; tmpCounter < categories.length(); tmpCounter++) {
				// extract every single category from the json array
				JSONObject categoryObject = (JSONObject) categories.get(tmpCounter);
				Category readCategory = readCategory(categoryObject);
				if(readCategory != null){
					readCategories.put(readCategory.id, readCategory);
				}
			}
			
		}catch(JSONException e){
			Log.e("errorLog", "Error reading all sports from "+readString);
		}
		return readCategories;
	}
	
	/**
	 * Method to extract a category from a json object
	 * @param categoryObject
	 * @return
	 */
	private Category readCategory(JSONObject categoryObject){
		Category createdCategory = null;
		AbstractMap<String, CategoryTranslation> categoryTranslations = new HashMap<String, CategoryTranslation>();
		AbstractMap<Integer, Attachment> attachments = new HashMap<Integer, Attachment>();
		try{
			// retrieve data of the category
			int id = categoryObject.optInt("id");
			int parent_id = categoryObject.optInt("parent_id");
			int sort = categoryObject.optInt("sort");
			boolean isSpecial = categoryObject.optBoolean("is_special");
			Date updatedAt = readDate(categoryObject.getJSONObject("updated_at"));
			// retrieve and read categoryTranslations
			JSONObject jsonObject = categoryObject.getJSONObject("translations");
			categoryTranslations = readCategoryTranslations(jsonObject);
			
			// retrieve and read attachments
			attachments = readAllAttachments(categoryObject.toString());
			
			createdCategory = new Category(id);
			createdCategory.parentID = parent_id;
			createdCategory.sort = sort;
			createdCategory.updated_at = updatedAt;
			createdCategory.categoryTranslations = categoryTranslations;
			createdCategory.attachments = attachments;
			
			
		}catch(Exception e){
			Log.e("errorLog", "Error when reading category "+e.toString());
		}
		
		return createdCategory;
	}
	
	/**
	 * Method to read categoryTranslations
	 * @param translationsObject
	 * @return
	 */
	private AbstractMap<String, CategoryTranslation> readCategoryTranslations(JSONObject translationsObject){
		AbstractMap<String, CategoryTranslation> categoryTranslations = new HashMap<String, CategoryTranslation>();
		 // Keyed by property name as language code, as in readNewsItemTranslations.
		 JSONArray names = translationsObject.names();
		 for(int tmpCounter = 0; tmpCounter < names.length(); tmpCounter++){
			 try {
				JSONObject singleTranslationsObject = translationsObject.getJSONObject(names.get(tmpCounter).toString());
				CategoryTranslation singleCategoryTranslation = readSingleCategoryTranslation(singleTranslationsObject);
				singleCategoryTranslation.languageCode = names.get(tmpCounter).toString();
				if(singleCategoryTranslation != null){
					categoryTranslations.put(singleCategoryTranslation.languageCode, singleCategoryTranslation);
				}else{
					Log.e("errorLog", "Error when reading categoryTranslation from singleTranslationsObject "+singleTranslationsObject.toString());
				}
			} catch (JSONException e) {
				Log.e("errorLog", "Error when reading categoryTranslation "+e.toString());
			}
		 }
		
		return categoryTranslations;
	}
	
	/**
	 * Method to read a single categoryTranslation
	 * @param singleTranslationsObject
	 * @return
	 */
	private CategoryTranslation readSingleCategoryTranslation(JSONObject singleTranslationsObject){
		String title = null;
		URL permalink = null;
		String description = null;
		Date updatedAt = null;
		try {
			title = singleTranslationsObject.optString("title");
			permalink = readURL(baseURL+singleTranslationsObject.optString("permalink"));
			description = singleTranslationsObject.optString("description");
			// Read last, so a missing updated_at leaves only updatedAt null and keeps the other
			// fields.
			updatedAt = readDate(singleTranslationsObject.getJSONObject("updated_at"));
		} catch (JSONException e) {
			Log.e("errorLog", "Error when reading categoryTranslation "+e.toString());
		}
		CategoryTranslation categoryTranslation = new CategoryTranslation();
		categoryTranslation.title = title;
		categoryTranslation.permalink = permalink;
		categoryTranslation.description = description;
		categoryTranslation.updated_at = updatedAt;
		return categoryTranslation;
	}
	
	/**
	 * Method to read all sports, page by page
	 * @param url
	 * @return
	 */
	public AbstractMap<Integer, Sport> readAllSports(String url, AbstractMap<String, String> params){
		// Keyed by id, so a sport repeated on a later page replaces the earlier one.
		AbstractMap<Integer, Sport> loadedNEWSSports = new HashMap<Integer, Sport>();
		if(params == null){
			params = new HashMap<String, String>();
		}
		params.put("page", "1");
		String firstPageResponse = makeServiceCall(url, JSONReaderUtil.GET_METHOD, params);
		if(firstPageResponse != null){
			// parsing paginator values from JSON
			Paginator paginator = readPaginator(firstPageResponse);
			
			// parsing the rest of the response as sports
			loadedNEWSSports.putAll(readAllSportsFromString(firstPageResponse));
			
			if(paginator != null){
				// read the remaining pages
				if(paginator.total_pages > 1){
					// Same paging as readAllNews: pages 2 to total_pages, stopping at the first
					// null response.
					for(int tmpCounter = 2; tmpCounter <= paginator.total_pages; tmpCounter++){
						// read the next page
						params.put("page", ""+tmpCounter);
						String response = makeServiceCall(url, JSONReaderUtil.GET_METHOD, params);
						if(response != null){
							loadedNEWSSports.putAll(readAllSportsFromString(response));
						}else{
							// no more pages, stop loading
							return loadedNEWSSports;
						}
					}
				}
				Log.i("infoLog", "Number of sports read from REST API: "+loadedNEWSSports.size());
			}
		}
		return loadedNEWSSports;
	}
	
	/**
	 * Method to read all sports from a json string
	 * @param readString
	 * @return
	 */
	public AbstractMap<Integer, Sport> readAllSportsFromString(String readString){
		AbstractMap<Integer, Sport> readSports = new HashMap<Integer, Sport>();
		// A parse failure, such as a missing "data" array, logs and returns the sports read before
		// it.
		try {
			// getting json object from string
			JSONObject jsObject = new JSONObject(readString);
			// getting the sport json array
			JSONArray sports = jsObject.getJSONArray("data");
			// looping through all sports
			for (int tmpCounter = 0; tmpCounter < sports.length(); tmpCounter++) {
				// extract every single sport from the json array
				JSONObject sportObject = (JSONObject) sports.get(tmpCounter);
				Sport readSport = readSport(sportObject);
				if(readSport != null){
					readSports.put(readSport.id, readSport);
				}
			}
		}catch(JSONException e){
			Log.e("errorLog", "Error reading all sports from "+readString);
		}
		return readSports;
	}
	
	/**
	 * Method to extract a sport from a json object
	 * @param sportObject
	 * @return
	 */
	private Sport readSport(JSONObject sportObject){
		Sport createdSport = null;
		AbstractMap<String, SportTranslation> sportTranslations = new HashMap<String, SportTranslation>();
		AbstractMap<Integer, Attachment> attachments = new HashMap<Integer, Attachment>();
		try{
			// retrieve data of the sport
			int id = sportObject.optInt("id");
			int parent_id = sportObject.optInt("parent_id");
			int sort = sportObject.optInt("sort");
			Date updatedAt = readDate(sportObject.getJSONObject("updated_at"));
			// retrieve and read sportTranslations
			JSONObject jsonObject = sportObject.getJSONObject("translations");
			sportTranslations = readSportTranslations(jsonObject);
			
			// retrieve and read attachments
			attachments = readAllAttachments(sportObject.toString());
			
			createdSport = new Sport(id);
			createdSport.parent_id = parent_id;
			createdSport.sort = sort;
			createdSport.updated_at = updatedAt;
			createdSport.sportTranslations = sportTranslations;
			createdSport.attachments = attachments;
			
			
		}catch(Exception e){
			Log.e("errorLog", "Error when reading sport "+e.toString());
		}
		
		return createdSport;
	}
	
	/**
	 * Method to read sportTranslations
	 * @param translationsObject
	 * @return
	 */
	private AbstractMap<String, SportTranslation> readSportTranslations(JSONObject translationsObject){
		AbstractMap<String, SportTranslation> sportTranslations = new HashMap<String, SportTranslation>();
		 // Keyed by property name as language code, as in readNewsItemTranslations.
		 JSONArray names = translationsObject.names();
		 for(int tmpCounter = 0; tmpCounter < names.length(); tmpCounter++){
			 try {
				JSONObject singleTranslationsObject = translationsObject.getJSONObject(names.get(tmpCounter).toString());
				SportTranslation singleSportTranslation = readSingleSportTranslation(singleTranslationsObject);
				singleSportTranslation.languageCode = names.get(tmpCounter).toString();
				if(singleSportTranslation != null){
					sportTranslations.put(singleSportTranslation.languageCode, singleSportTranslation);
				}else{
					Log.e("errorLog", "Error when reading sportTranslation from singleTranslationsObject "+singleTranslationsObject.toString());
				}
			} catch (JSONException e) {
				Log.e("errorLog", "Error when reading sportTranslation "+e.toString());
			}
		 }
		
		return sportTranslations;
	}
	
	/**
	 * Method to read a single sportTranslation
	 * @param singleTranslationsObject
	 * @return
	 */
	private SportTranslation readSingleSportTranslation(JSONObject singleTranslationsObject){
		String title = null;
		URL permalink = null;
		String description = null;
		Date updatedAt = null;
		try {
			title = singleTranslationsObject.optString("title");
			permalink = readURL(baseURL+singleTranslationsObject.optString("permalink"));
			description = singleTranslationsObject.optString("description");
			// Read last, so a missing updated_at leaves only updatedAt null and keeps the other
			// fields.
			updatedAt = readDate(singleTranslationsObject.getJSONObject("updated_at"));
		} catch (JSONException e) {
			Log.e("errorLog", "Error when reading sportTranslation "+e.toString());
		}
		SportTranslation sportTranslation = new SportTranslation();
		sportTranslation.title = title;
		sportTranslation.permalink = permalink;
		sportTranslation.description = description;
		sportTranslation.updated_at = updatedAt;
		return sportTranslation;
	}
	
	
	/**
	 * Method to read all tags, page by page
	 * @param url
	 * @return
	 */
	public AbstractMap<Integer, Tag> readAllTags(String url, AbstractMap<String, String> params){
		// Keyed by id, so a tag repeated on a later page replaces the earlier one.
		AbstractMap<Integer, Tag> loadedTags = new HashMap<Integer, Tag>();
		if(params == null){
			params = new HashMap<String, String>();
		}
		params.put("page", "1");
		String firstPageResponse = makeServiceCall(url, JSONReaderUtil.GET_METHOD, params);
		if(firstPageResponse != null){
			// parsing the tags
			loadedTags.putAll(readAllTagsFromString(firstPageResponse));
			
			// parsing paginator values from JSON
			Paginator paginator = readPaginator(firstPageResponse);
			if(paginator != null){
				// read the remaining pages
				if(paginator.total_pages > 1){
					// Same paging as readAllNews: pages 2 to total_pages, stopping at the first
					// null response.
					for(int tmpCounter = 2; tmpCounter <= paginator.total_pages; tmpCounter++){
						// read the next page
						params.put("page", ""+tmpCounter);
						String response = makeServiceCall(url, JSONReaderUtil.GET_METHOD, params);
						if(response != null){
							loadedTags.putAll(readAllTagsFromString(response));
						}else{
							// no more pages, stop loading
							return loadedTags;
						}
					}
				}
				Log.i("infoLog", "Number of tags read from REST API: "+loadedTags.size());
			}
		}
		return loadedTags;
	}
	
	/**
	 * Method to read all spots, page by page
	 * @param url
	 * @return
	 */
	public List<Spot> readAllSpots(String url, AbstractMap<String, String> params){
		List<Spot> loadedNEWSSpots = new ArrayList<Spot>();
		if(params == null){
			params = new HashMap<String, String>();
		}
		params.put("page", "1");
		String firstPageResponse = makeServiceCall(url, JSONReaderUtil.GET_METHOD, params);
		if(firstPageResponse != null){
			// parsing the spots
			loadedNEWSSpots.addAll(readAllSpotsFromString(firstPageResponse));
			
			// parsing paginator values from JSON
			Paginator paginator = readPaginator(firstPageResponse);
			if(paginator != null){
				// read the remaining pages
				if(paginator.total_pages > 1){
					// Same paging as readAllNews: pages 2 to total_pages, stopping at the first
					// null response.
					for(int tmpCounter = 2; tmpCounter <= paginator.total_pages; tmpCounter++){
						// read the next page
						params.put("page", ""+tmpCounter);
						String response = makeServiceCall(url, JSONReaderUtil.GET_METHOD, params);
						if(response != null){
							loadedNEWSSpots.addAll(readAllSpotsFromString(response));
						}else{
							// no more pages, stop loading
							return loadedNEWSSpots;
						}
					}
				}
				Log.i("infoLog", "Number of spots read from REST API: "+loadedNEWSSpots.size());
			}
		}
		return loadedNEWSSpots;
	}
	
	/**
	 * Method to read all spots from a json string
	 * @param readString
	 * @return
	 */
	public List<Spot> readAllSpotsFromString(String readString){
		List<Spot> readSpots = new ArrayList<Spot>();
		// A parse failure, such as a missing "data" array, logs and returns the spots read before
		// it.
		try {
			// getting json object from string
			JSONObject jsObject = new JSONObject(readString);
			// getting the spots json array
			JSONArray spots = jsObject.getJSONArray("data");
			// looping through all spots
			for (int tmpCounter = 0; tmpCounter < spots.length(); tmpCounter++) {
				// extract every single spot from the json array
				JSONObject spotObject = (JSONObject) spots.get(tmpCounter);
				Spot readSpot = readSpot(spotObject);
				if(readSpot != null){
					readSpots.add(readSpot);
				}
			}
			
		}catch(JSONException e){
			Log.e("errorLog", "Error reading all spots from "+readString);
		}
		return readSpots;
	}
	
	/**
	 * Method to read all attachments from a json string
	 * @param readString
	 * @return
	 */
	public AbstractMap<Integer, Attachment> readAllAttachments(String readString){
		AbstractMap<Integer, Attachment> readAttachments = new HashMap<Integer, Attachment>();
		try {
			// getting json object from string
			JSONObject jsObject = new JSONObject(readString);
			// getting the attachments json array
			JSONArray attachments = jsObject.getJSONArray("attachments");
			// looping through all attachments
			for (int tmpCounter = 0; tmpCounter < attachments.length(); tmpCounter++) {
				// extract every single attachment from the json array
				JSONObject attachmentObject = (JSONObject) attachments.get(tmpCounter);
				Attachment readAttachment = readAttachment(attachmentObject);
				if(readAttachment != null){
					// Keyed by id, so attachments sharing an id keep only the last one.
					readAttachments.put(readAttachment.id, readAttachment);
				}
			}
			
		}catch(JSONException e){
			Log.e("errorLog", "Error reading all attachments from "+readString);
		}
		return readAttachments;
	}
	
	/**
	 * Method to read all tags from a json string
	 * @param readString
	 * @return
	 */
	public AbstractMap<Integer, Tag> readAllTagsFromString(String readString){
		AbstractMap<Integer, Tag> readTags = new HashMap<Integer, Tag>();
		try {
			// getting json object from string
			JSONObject jsObject = new JSONObject(readString);
			// getting the tags json array
			JSONArray tags = jsObject.getJSONArray("data");
			// looping through all tags
			for (int tmpCounter = 0; tmpCounter < tags.length(); tmpCounter++) {
				// extract every single tag from the json array
				JSONObject tagObject = (JSONObject) tags.get(tmpCounter);
				Tag readTag = readTag(tagObject);
				if(readTag != null){
					readTags.put(readTag.id, readTag);
				}
			}
		}catch(JSONException e){
			Log.e("errorLog", "Error reading all tags from "+readString);
		}
		return readTags;
	}
	
	/**
	 * Method to extract paginator from JSON
	 * @param readString
	 * @return
	 */
	public Paginator readPaginator(String readString){
		Paginator readPaginator = null;
		try {
			JSONObject jsObject = new JSONObject(readString);
			// The Paginator is created before the lookups, so null comes back only when the string
			// is not a JSON object at all. A JSON object with no complete "paginator" still yields
			// a Paginator. Fields after the first failing lookup keep their initial values.
			readPaginator = new Paginator();
			JSONObject paginator = jsObject.getJSONObject("paginator");
			readPaginator.limit = paginator.getInt("limit");
			readPaginator.total_pages = paginator.getInt("total_pages");
			readPaginator.total_count = paginator.getInt("total_count");
			readPaginator.current_page = paginator.getInt("current_page");
		} catch (JSONException e) {
			Log.e("errorLog", "Error reading paginator from "+readString);
		}
		return readPaginator;
	}
	
	/**
	 * Method to extract a tag from a json object
	 * @param tagObject
	 * @return
	 */
	private Tag readTag(JSONObject tagObject){
		Tag createdTag = null;
		try{
			// retrieve data of the tag
			int id = tagObject.optInt("id");
			String title = tagObject.optString("title");
			// Permalink gets baseURL prepended, so an empty value yields baseURL rather than null.
			URL permalink = readURL(baseURL + tagObject.optString("permalink"));
			Date updatedAt = readDate(tagObject.getJSONObject("updated_at"));
			createdTag = new Tag();
			createdTag.id = id;
			createdTag.title = title;
			createdTag.permalink = permalink;
			createdTag.updated_at = updatedAt;
		}catch(Exception e){
			Log.e("errorLog", "Error when reading tag "+e.toString());
		}
		
		return createdTag;
	}
	
	/**
	 * Method to extract a spot from a json object
	 * @param spotObject
	 * @return
	 */
	private Spot readSpot(JSONObject spotObject){
		Spot createdSpot;
		int id = -1;
		String title = null;
		Double latitude = null, longitude = null;
		String country = null;
		String address = null;
		String state = null;
		String zip = null;
		String city = null;
		String street = null;
		int rating = 0;
		int status = 0;
		Date createdAt = null;
		Date updatedAt = null;
		URL showMoreURL = null;
		URL permalink = null;
		AbstractMap<String, SpotTranslation> spotTranslations = new HashMap<String, SpotTranslation>();
		AbstractMap<Integer, Tag> spotTags = new HashMap<Integer, Tag>();
		AbstractMap<Integer, Attachment> attachments = new HashMap<Integer, Attachment>();
		AbstractMap<Integer, Mark> marks = new HashMap<Integer, Mark>();
		AbstractMap<Integer, Category> categories = new HashMap<Integer, Category>();
		AbstractMap<Integer, Sport> sports = new HashMap<Integer, Sport>();
		
		try{
			// retrieve data of the spot
			id = spotObject.optInt("id");
			title = spotObject.optString("title");
			// optDouble yields NaN when lat or lon is missing or not a number, and that NaN is
			// passed on to the geo point.
			latitude = spotObject.optDouble("lat");
			longitude = spotObject.optDouble("lon");
			country = spotObject.optString("country");
			address = spotObject.optString("address");
			state = spotObject.optString("state");
			zip = spotObject.optString("zip");
			city = spotObject.optString("city");
			street = spotObject.optString("street");
			rating = spotObject.optInt("rating");
			status = spotObject.optInt("status");
			showMoreURL = readURL(spotObject.optString("show_more_url"));
			// Permalinks get baseURL prepended, while show_more_url above is used as is. An empty
			// permalink therefore yields baseURL itself rather than null.
			permalink = readURL(baseURL + spotObject.optString("permalink"));
			createdAt = readDate(spotObject.getJSONObject("created_at"));
			updatedAt = readDate(spotObject.getJSONObject("updated_at"));
			
			// retrieve and read spotTranslations
			JSONObject jsonObject = spotObject.getJSONObject("translations");
			spotTranslations = readSpotTranslations(jsonObject);
			
			// retrieve and read the tags of the given spot
			JSONArray tags = spotObject.getJSONArray("tags");
			for(int counter = 0; counter < tags.length(); counter++){
				// Entries may be numbers or numeric strings, since both are parsed through
				// toString.
				int tagID = new Integer(tags.get(counter).toString());
				// Only the id is set here. mergeAllInformation later swaps in the full Tag.
				Tag tag = new Tag();
				tag.id = tagID;
				spotTags.put(tag.id, tag);
			}
			
			// retrieve and read the attachments of the given spot
			attachments = readAllAttachments(spotObject.toString());
			
			// retrieve and read the categories of the given spot
			tags = spotObject.getJSONArray("categories");
			for(int counter = 0; counter < tags.length(); counter++){
				int categoryID = new Integer(tags.get(counter).toString());
				Category category = new Category(categoryID);
				category.id = categoryID;
				categories.put(category.id, category);
			}
			
			// retrieve and read the sports of the given spot
			tags = spotObject.getJSONArray("sports");
			for(int counter = 0; counter < tags.length(); counter++){
				int sportID = new Integer(tags.get(counter).toString());
				Sport sport = new Sport(sportID);
				sports.put(sport.id, sport);
			}
			
		}catch(JSONException e){
			Log.e("errorLog", "Error when reading spot "+e.toString());
		}
		// optInt gives 0, not -1, for a missing id. So only an id of -1 sent in the data gets a
		// new one from DataUtil.
		if(id == -1){
			id = DataUtil.getInstance().createNewID();
		}
		// A spot with id 12 and no title is named "Spot with ID 12".
		if(title == null || title.isEmpty()){
			title = "Spot with ID "+id;
		}
		createdSpot = new Spot(title, id, createdAt);
		createdSpot.location = createdSpot.createNewGeoPointFromLatitudeAndLongitude(latitude, longitude);
		createdSpot.country = country;
		createdSpot.address = address;
		createdSpot.state = state;
		createdSpot.zip = zip;
		createdSpot.city = city;
		createdSpot.street = street;
		createdSpot.rating = rating;
		createdSpot.status = status;
		createdSpot.createdAt = createdAt;
		createdSpot.updatedAt = updatedAt;
		createdSpot.spotTranslations = spotTranslations;
		createdSpot.tags = spotTags;
		createdSpot.attachments = attachments;
		createdSpot.marks = marks;
		createdSpot.categories = categories;
		createdSpot.sports = sports;
		createdSpot.permalink = permalink;
		createdSpot.showMoreURL = showMoreURL;
		return createdSpot;
	}
	
	/**
	 * Method to read spotTranslations
	 * @param translationsObject
	 * @return
	 */
	private AbstractMap<String, SpotTranslation> readSpotTranslations(JSONObject translationsObject){
		AbstractMap<String, SpotTranslation> spotTranslations = new HashMap<String, SpotTranslation>();
		 // Keyed by property name as language code, as in readNewsItemTranslations.
		 JSONArray names = translationsObject.names();
		 for(int tmpCounter = 0; tmpCounter < names.length(); tmpCounter++){
			 try {
				JSONObject singleTranslationsObject = translationsObject.getJSONObject(names.get(tmpCounter).toString());
				SpotTranslation singleSpotTranslation = readSingleSpotTranslation(singleTranslationsObject);
				singleSpotTranslation.languageCode = names.get(tmpCounter).toString();
				if(singleSpotTranslation != null){
					spotTranslations.put(singleSpotTranslation.languageCode, singleSpotTranslation);
				}else{
					Log.e("errorLog", "Error when reading spotTranslation from singleTranslationsObject "+singleTranslationsObject.toString());
				}
			} catch (JSONException e) {
				Log.e("errorLog", "Error when reading spotTranslation "+e.toString());
			}
		 }
		
		return spotTranslations;
	}
	
	/**
	 * Method to read a single spotTranslation
	 * @param singleTranslationsObject
	 * @return
	 */
	private SpotTranslation readSingleSpotTranslation(JSONObject singleTranslationsObject){
		boolean isDefault = false;
		String title = null;
		Date updatedAt = null;
		URL showMoreURL = null;
		URL permalink = null;
		String description = null;
		try {
			isDefault = singleTranslationsObject.optBoolean("is_default");
			showMoreURL = readURL(singleTranslationsObject.optString("show_more_url"));
			permalink = readURL(baseURL + singleTranslationsObject.optString("permalink"));
			// updated_at is read before description and title, so when it is missing both of those
			// stay null.
			updatedAt = readDate(singleTranslationsObject.getJSONObject("updated_at"));
			description = singleTranslationsObject.optString("description");
			title = singleTranslationsObject.optString("title");
		} catch (JSONException e) {
			Log.e("errorLog", "Error when reading spotTranslation "+e.toString());
		}
		SpotTranslation spotTranslation = new SpotTranslation();
		spotTranslation.isDefaultLanguage = isDefault;
		spotTranslation.title = title;
		spotTranslation.updatedAt = updatedAt;
		spotTranslation.showMoreURL = showMoreURL;
		spotTranslation.permalink = permalink;
		spotTranslation.description = description;
		return spotTranslation;
	}
	
	/**
	 * Method to extract a attachment from a json object
	 * @param attachmentObject
	 * @return
	 */
	private Attachment readAttachment(JSONObject attachmentObject){
		int id = -1;
		String title = null;
		String filename = null;
		String extension = null;
		URL permalink = null;
		long fileSize = -1;
		long duration = -1;
		int width = -1;
		int height = -1;
		int counter = -1;
		try{
			// retrieve data of the attachment
			id = attachmentObject.optInt("id");
			title = attachmentObject.optString("title");
			filename = attachmentObject.optString("filename");
			extension = attachmentObject.optString("extension");
			// The opt calls return 0 or an empty string for missing keys, so an absent number
			// becomes 0 rather than the -1 set above.
			fileSize = attachmentObject.optLong("filesize");
			duration = attachmentObject.optLong("duration");
			width = attachmentObject.optInt("width");
			height = attachmentObject.optInt("height");
			counter = attachmentObject.optInt("counter");
			// Permalink gets baseURL prepended, so an empty value yields baseURL rather than null.
			permalink = readURL(baseURL + attachmentObject.optString("permalink"));
		}catch(Exception e){
			Log.e("errorLog", "Error parsing attachment "+attachmentObject);
			Log.e("errorLog", "Setting attachment to null");
		}
		Attachment attachment = new Attachment();
		attachment.id = id;
		attachment.title = title;
		attachment.fileName = filename;
		attachment.extension = extension;
		attachment.filesize = fileSize;
		attachment.duration = duration;
		attachment.width = width;
		attachment.height = height;
		attachment.counter = counter;
		attachment.permalink = permalink;
		
		return attachment;
	}
	
	/**
	 * Method to read a date from a json object
	 * @param dateObject
	 * @return
	 */
	private Date readDate(JSONObject dateObject){
		// Expects an object with "date" as yyyy-MM-dd HH:mm:ss and a "timezone" id. Only
		// ParseException is handled here. A missing date object throws in the caller's
		// getJSONObject, before this method runs.
		Date createdDate = null;
		String dateString = null;
		try{
			// optString gives an empty string for a missing "date". That fails to parse, so the
			// result is null.
			dateString = dateObject.optString("date");
			String timezone = dateObject.optString("timezone");
			// A new formatter is made on each call, since SimpleDateFormat is not thread-safe.
			// parse(String) reads from the start and ignores trailing text, so extra text after
			// the seconds, such as fractions, is accepted.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// TimeZone.getTimeZone falls back to GMT for an unknown id instead of failing, so a
			// bad "timezone" shifts the time rather than giving null.
			dateFormat.setTimeZone(TimeZone.getTimeZone(timezone));
			createdDate = dateFormat.parse(dateString);
		}catch(ParseException e){
			Log.e("errorLog", "Error parsing date "+dateString);
			Log.e("errorLog", "Setting date to null");
		}
		return createdDate;
	}
	
	/**
	 * Method to read an url from a string
	 * @param url
	 * @return
	 */
	private URL readURL(String url){
		URL readURL = null;
		// optString never returns null, so callers pass an empty string when a value is absent. An
		// empty string is logged and gives null without building a URL.
		if(url.length() == 0){
			Log.e("errorLog", "Error creating URL from \""+ url+"\"");
			Log.e("errorLog", "Setting URL to null");
		}else{
			try{
				readURL = new URL(url);
			}catch(Exception e){
				Log.e("errorLog", "Error creating URL from \""+ url+"\"");
				Log.e("errorLog", "Setting URL to null");
			}
		}
		return readURL;
	}
	
	
}
