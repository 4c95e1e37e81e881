/*
 * Supplies the common app base with this station's settings: most getters return a string
 * resource, the secondary mode picks the stations-array source, and drawables and strings are
 * mapped from the shared key enums to this app's own resources. The main activity class it reports
 * is XMainActivity.
 */
package sg.bravofen;

import sg.vallavio.app.common.DrawableKey;
import sg.vallavio.app.common.RadioactiveApp;
import sg.vallavio.app.common.StringKey;
import sg.vallavio.app.data.SourceType;

/**
 * This station's app: its keys and URLs are settings in res/values/settings.xml.
 */
public final class XApp extends RadioactiveApp {

	@Override
	public SourceType getSecondaryMode() {
		return SourceType.USES_STATIONS_ARRAY;
	}

	@Override
	public int getDrawableResId(DrawableKey key) {
		// Only two keys have images of their own; every other DrawableKey falls back to the
		// notification icon.
		switch (key) {
			case defaultStationLogo:
				return R.drawable.common__icon;
			case defaultAlbumCover:
				return R.drawable.common__nocover;
			default:
				return R.drawable.service__icon_notify;
		}
	}

	@Override
	public String getFacebookAppId() {
		return getString(R.string.facebook_app_id);
	}

	@Override
	public String getConfigUrl() {
		return getString(R.string.config_url);
	}

	@Override
	public int getStringResId(StringKey key) {
		// Looks the string up by the enum constant's name, so each StringKey needs a string
		// resource of exactly that name.
		return getStringResIdByName(key.name());
	}

	@Override
	public String getAppKey() {
		return getString(R.string.app_key);
	}

	@Override
	public String getTwitterConsumerSecret() {
		return getString(R.string.twitter_consumer_secret);
	}

	@Override
	public String getTwitterConsumerKey() {
		return getString(R.string.twitter_consumer_key);
	}

	@Override
	public String getAnalyticsKey() {
		return getString(R.string.analytics_key);
	}

	@Override
	public String getAdsUrl() {
		return getString(R.string.ads_url);
	}

	@Override
	public String getCustomScheme() {
		return getString(R.string.facebook_scheme);
	}

	@Override
	public Class getMainActivityClass() {
		return XMainActivity.class;
	}
}
