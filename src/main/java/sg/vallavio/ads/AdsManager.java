/*
 * Keeps ads in two indexes that registerAd and deleteAd keep in step: lists by key, such as an ad
 * type, and a map by ad id. load reads the saved JSON from app preferences and save writes it
 * back. updateFromConfig merges a new configuration by ad id, from JSON or from JSON text inside
 * an XML element. nextPlayableAd sorts the candidates and returns the first that can play for a
 * station. Media of removed ads waits in deletedAssets with a timestamp until
 * ExpiredResourceRemover deletes it after a week.
 */
package sg.vallavio.ads;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import sg.vallavio.app.common.AppSession;
import sg.vallavio.app.common.RadioactiveApp;
import sg.vallavio.json.JsonSerializable;
import sg.vallavio.json.JsonUtils;
import sg.vallavio.util.CachedFile;
import sg.vallavio.util.Downloader;
import sg.vallavio.util.StringUtils;

public class AdsManager implements JsonSerializable {
	public static final String kJSON_ads = "ads";
	public static final String kJSON_deletedResources = "deletedResources";

	public static final String kPrefs__adsManager = "AdsManager";
	public static final long RESOURCE_EXPIRY = (1000 * 60 * 60 * 24 * 7);	//--1 week
	public static final String kAdType_video = "video";
	public static final String kAdType_audio = "audio";
	public static final String kAdType_splash = "splash";

	public static final Comparator defaultComparator = new AdComparator();  

	/**
	 * Maps a list key to its ArrayList of ads; ads called with one key hands back this live list.
	 */
	private final HashMap ads = new HashMap();
	/**
	 * Maps ad id to ad; registering two ads with one id leaves the later one here while both stay
	 * in their list.
	 */
	private final HashMap adsById = new HashMap();
	/**
	 * Maps file path to the CachedFile awaiting deletion; it is saved with the manager, so pending
	 * deletions survive a restart.
	 */
	protected final HashMap deletedAssets = new HashMap();
	protected final Runnable manageDeletedResources = new ExpiredResourceRemover(this);

	public static AdsManager fromJSON(JSONObject jsonObj) {
		AdsManager ret = new AdsManager();
		try {
			// Ads are read from the "ads" object when present, else from the top level. Each key
			// becomes a list key and must hold an array of ad objects; a failure stops parsing and
			// keeps what was read so far.
			JSONObject adsJson = jsonObj.optJSONObject(kJSON_ads);
			if (adsJson==null) adsJson = jsonObj;

			final Iterator<String> iterator = adsJson.keys();
			while (iterator.hasNext()) {
				String adType = iterator.next(); 

				JSONArray jsonArray = adsJson.getJSONArray(adType);

				int len = jsonArray.length();

				for (int ii=0; ii<len; ii++) {
					// Ads that fail to parse or have already expired come back null and are
					// skipped.
					Ad ad = Ad.fromJSON(jsonArray.getJSONObject(ii));
					if (ad!=null) {
						ret.registerAd(adType, ad);
					}
				}
			}

			JSONArray jsonArray = jsonObj.optJSONArray(kJSON_deletedResources);
			if (jsonArray!=null) {
				int len = jsonArray.length();
				for (int ii=0; ii<len; ii++) {
					CachedFile cf = CachedFile.fromJSON(jsonArray.getJSONObject(ii));
					if (cf!=null) {
						// false keeps the file's stored markedForDeletion instead of restarting
						// its week.
						ret.markAdResourceForDeletion(cf, false);
					}
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return ret;
	}

	public static AdsManager load() {
		return load(null);
	}

	public static AdsManager load(String prefsKey) {
		AdsManager adsManager = null; 
		// A null or empty key means the default key "AdsManager".
		String json = AppSession.getInstance().getStringPref(StringUtils.isNullOrEmpty(prefsKey)?kPrefs__adsManager:prefsKey, null);
		if (!StringUtils.isNullOrEmpty(json)) {
			try {
				adsManager = AdsManager.fromJSON(new JSONObject(json));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Reached only when no JSON was saved or the text was not JSON, since fromJSON never
		// returns null; the empty manager is saved at once.
		if (adsManager == null) {
			adsManager = new AdsManager();
			adsManager.save(prefsKey);
		}

		// Each load also deletes files whose week on the deletion list has passed.
		adsManager.checkAdResourceDeletionExpiry();    

		return adsManager;  	
	}

	public void updateFromAdsConfig(JSONObject newManagerJson) {
		AdsManager newManager = AdsManager.fromJSON(newManagerJson);

		/*
		 * Remove ad if it can no longer be found!
		 */
		for (Ad ad : new ArrayList<Ad>(this.adsById.values())) {
			Ad newAd = (Ad)newManager.adsById.get(ad.id);
			if (newAd==null) {
				//-- remove this IDs value
				deleteAd(ad.managerKey, ad, true);
			}
		}

		boolean newAdImported = false;
		for (Ad newAd : (Collection<Ad>)newManager.adsById.values()) {
			Ad ad = (Ad)this.adsById.get(newAd.id);
			if (ad==null) {
				// registerAd points managerKey and manager at this manager; newAd's managerKey is
				// the list key it was read under.
				registerAd(newAd.managerKey, newAd);
				newAdImported = true;
			}
			else {
				ad.updateFromReference(newAd);
				// Expiry is checked after the update, since the new config may have changed the
				// expiry date.
				if (ad.hasExpired()) {
					deleteAd(ad.managerKey, ad, true);
				}
				else if (deletedAssets.containsKey(ad.file().getFilePath())) {
					// An ad that is still live keeps its file, even one marked for deletion earlier.
					deletedAssets.remove(ad.file().getFilePath());
				}
			}
		}

		if (newAdImported) {
			// Resetting every count after an import keeps older ads from outranking the new one,
			// as AdComparator ranks fewer plays first.
			for (Ad ad : new ArrayList<Ad>(this.adsById.values())) {
				ad.resetNumTimePlayed();
			}
		}
	}

	public ArrayList ads(String... adTypes) {
		ArrayList ret = null;
		// One key returns the stored list itself, or null if absent, and deleteAd relies on this
		// to remove from it; several keys return a new merged list that skips absent keys.
		if (adTypes.length==1) {
			ret = (ArrayList)this.ads.get(adTypes[0]);  
		}
		else {
			ret = new ArrayList();
			for (String adType : adTypes) {
				ArrayList tmp = (ArrayList)this.ads.get(adType);
				if (tmp!=null) {
					ret.addAll(tmp);
				}
			}					
		}
		return ret;
	}

	public List allAds() {
		return new ArrayList(adsById.values());
	}

	public Set allURLs(boolean missingOnly) {
		HashSet ret = new HashSet();
		Iterator<Map.Entry<String, ArrayList>> iterator = this.ads.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, ArrayList> entry = iterator.next();
			Collection<Ad> ads = entry.getValue();
			for (Ad ad : ads) {
				CachedFile file = ad.file();
				// Only URL-backed files are listed; with missingOnly set, only those not yet on
				// disk.
				if (file.isUrl && (!missingOnly || !file.isExisting())) {
					ret.add(file.path);
				}
			}
		}
		return ret;
	}

	public void checkAdResourceDeletionExpiry() {
		manageDeletedResources.run();		
	}

	public void deleteAd(String listKey, Ad ad, boolean markForDeletion) {
		// The one-key call returns the live list, so this removal changes the manager's state.
		ArrayList adList = ads(listKey);  
		if (adList!=null) adList.remove(ad);

		if (markForDeletion) {
			// true stamps the current time, starting the one-week wait.
			markAdResourceForDeletion(ad.file(), true);
		}
		ad.managerKey = null;
		ad.manager = null;
		adsById.remove(ad.id);
	}

	public void markAdResourceForDeletion(CachedFile file, boolean setCreated) {
		// A file with no path cannot be tracked by path, so it is deleted at once.
		String path = file.getFilePath();
		if (path!=null) {
			if (setCreated) {
				file.markedForDeletion = System.currentTimeMillis();
			}
			deletedAssets.put(path, file);
		}
		else  {
			file.deleteFile();
		}
	}

	public Ad nextPlayableAd(String stationId, String... adTypes) {
		return nextPlayableAd(defaultComparator, stationId, adTypes);
	}

	public Ad nextPlayableAd(Comparator comparator, String stationId, String... adTypes) {
		Ad retAd = null;

		if (Ad.DEBUG)
			Log.d(RadioactiveApp.logTag, "Looking for Ad  - stationId="+stationId+" -- Keys="+Arrays.toString(adTypes));

		Collection adsForType = ads(adTypes);	  

		if (adsForType==null || adsForType.isEmpty()) {
			//-- no ads for this key
			if (Ad.DEBUG)
				Log.d(RadioactiveApp.logTag, "No ads found for these keys");
		}
		else {
			// Sorting a copy leaves the stored lists in insertion order.
			List sortedAds = new ArrayList(adsForType);

			if (Ad.DEBUG)
				Log.d("AdsManager", "Looking for ads of type :"+JsonUtils.toJsonValue(adTypes)+":\n"+JsonUtils.toJsonValue(sortedAds));
			Collections.sort(sortedAds, comparator);
			for (Ad ad : (List<Ad>)sortedAds) {
				// Station matching comes after sorting, so the first sorted ad that also fits the
				// station wins; with no match the result is null.
				if (ad.canPlayForStation(stationId)) {
					retAd = ad;
					if (Ad.DEBUG)
						Log.d(RadioactiveApp.logTag, "Ad can play : "+ad);
					break;
				}
				else {
					if(Ad.DEBUG)
						Log.d(RadioactiveApp.logTag, "Ad cannot play : "+ad);
				}
			}

			if (retAd==null) {
				if(Ad.DEBUG)
					Log.d(RadioactiveApp.logTag, "No Ad playable right now");  		
			}
		}
		return retAd;
	}

	public void registerAd(String listKey, Ad ad) {
		ArrayList ads = (ArrayList)this.ads.get(listKey);
		ad.managerKey = listKey;
		ad.manager = this;
		if (ads==null) {
			ads = new ArrayList();
			this.ads.put(listKey, ads);
		}
		ads.add(ad);

		adsById.put(ad.id, ad);
	}

	public void report_played(Ad ad) {
		// Saving first keeps the count and time that set_played just changed; the report URL is
		// fetched asynchronously.
		save();
		if (ad.reportUrl()!=null) {
			Downloader.prefetchAsync(ad.reportUrl());
		}   	  
	}

	public void save() {
		save(null);
	}

	public void save(String prefsKey) {
		String json = toJSON().toString();
		AppSession.getInstance().setPref(StringUtils.isNullOrEmpty(prefsKey)?kPrefs__adsManager:prefsKey, json); 
	}

	@Override
	public JSONObject toJSON() {
		JSONObject jsonObj = JsonUtils.toClassNameJson(this);
		try {
			// Writes the same two keys that fromJSON reads back.
			jsonObj.put(kJSON_ads, JsonUtils.toJsonValue(ads));
			jsonObj.put(kJSON_deletedResources, JsonUtils.toJsonValue(deletedAssets.values()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObj;
	}  	

	@Override
	public String toString() {
		return toJSON().toString();
	}  	

	public void updateFromConfig(JSONObject bigJson) {
		// Looks for a child object named after this object's runtime class and falls back to the
		// whole object.
		JSONObject adsConfig = bigJson.optJSONObject(getClass().getSimpleName());
		if (adsConfig==null) {
			adsConfig = bigJson;
		}

		updateFromAdsConfig(adsConfig);		
		save();
	}  

	/**
	 * Reads the JSON text inside the first element named after this class. The XML
	 * entities in that text are written as #amp;, #quot;, #apos;, #lt; and #gt;
	 * @param document
	 *
	 */
	public void updateFromConfig(Document document) {
		NodeList nodeList = document.getElementsByTagName(getClass().getSimpleName());
		if (nodeList!=null && nodeList.getLength()>0) {
			try {
				JSONObject bigJson = null;
				{
					Node nNode = nodeList.item(0);
					final String value;
					if (nNode!=null) {
						// Only the first child of the first matching element is read, so the JSON
						// must be its leading text node.
						nNode = nNode.getChildNodes().item(0);
						if (nNode!=null) {
							String nodeValue = nNode.getNodeValue();
							// #amp; is replaced first, so "#amp;lt;" becomes "&lt;" and not "<".
							value = StringUtils.isNullOrEmpty(nodeValue) ? "" : nodeValue.replace("#amp;", "&").replace("#quot;", "\"").replace("#apos;", "'").replace("#lt;", "<").replace("#gt;", ">");
						}
						else {
							value = "";
						}
					}
					else {
						value = "";
					}
					// Text that is not a JSON object throws here, and the catch skips the merge.
					bigJson = new JSONObject(value);
				}
				
				updateFromAdsConfig(bigJson);	
			}catch (JSONException e) {
				e.printStackTrace();
			}
			finally {
				// Runs even when parsing fails, so the current state is saved whether or not
				// anything merged.
				save();
			}
		}
	}  	

	public interface Listener {
		/**
		 * Make sure the ad has been marked as played before this method 
		 * is called. i.e - call ad.set_played().
		 * @param ad
		 */
		public void Ads__onAdPlayed(Ad ad);
	}
}
