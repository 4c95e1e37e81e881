/*
 * Orders ads for AdsManager.nextPlayableAd. Ads playable now come first, then those with fewer
 * plays, then higher priority, then the least recently played, where never-played ads (time 0)
 * lead. A null second ad sorts after the first; ad1 must be non-null.
 */
package sg.vallavio.ads;

import java.util.Comparator;

class AdComparator implements Comparator<Ad> {
	@Override
	public int compare(Ad ad1, Ad ad2) {
		int result = 1;
		if (ad2 != null) {
			boolean canPlay1 = ad1.canPlayForAnyStation();
			boolean canPlay2 = ad2.canPlayForAnyStation();
			if (canPlay1 != canPlay2) {
				result = (canPlay1) ? -1 : 1;
			} else {
				long numPlayed1 = ad1.numTimePlayed();
				long numPlayed2 = ad2.numTimePlayed();
				if (numPlayed2 != numPlayed1) {
					//-- fewer plays are ranked first
					result = numPlayed2 > numPlayed1 ? -1 : 1;
				} else {
					int priority1 = ad1.priority();
					int priority2 = ad2.priority();
					if (priority2 != priority1) {
						//-- reverse sort so higher values are ranked as lower
						result = priority1 > priority2 ? -1 : 1;
					} else {
						//-- least recently played is ranked first
						long timeLastPlayed1 = ad1.timeLastPlayed();
						long timeLastPlayed2 = ad2.timeLastPlayed();
						// Equal last play times, two never-played ads among them, compare as 0.
						if (timeLastPlayed2 > timeLastPlayed1) {
							result = -1;
						} else if (timeLastPlayed2 == timeLastPlayed1) {
							result = 0;
						} else {
							result = 1;
						}
					}
				}
			}
		}
		return result;
	}
}
