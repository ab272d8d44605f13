/*
 * Orders tracks alphabetically by lowercasing both names, e.g. "Alpha" before "beta".
 */
package com.telvizo.cgh.dal.entity;

import java.util.Comparator;

public class TrackComparatorForAlphabeticOrder implements Comparator<Track> {

	public int compare(Track track1, Track track2) {
		return track1.getTrackName().toLowerCase().compareTo(track2.getTrackName().toLowerCase());
	}

}
