/*
 * Keys a map of counts by tracking events, whose equality and hash come from their category,
 * action and label strings.
 */
package com.sdk.common;

import java.util.HashMap;

public class TrackCache {

	private HashMap<TrackEvent, Integer> eventCounts = new HashMap<TrackEvent, Integer>();

	public class TrackEvent {
		public String category;
		public String action;
		public String label;

		@Override
		public boolean equals(Object o) {
			// Expects a TrackEvent with non-null fields; any other argument throws on the cast or
			// on equals.
			TrackEvent e = (TrackEvent) o;
			if (e.category.equals(this.category)
					&& e.action.equals(this.action)
					&& e.label.equals(this.label)) {
				return true;
			}
			return false;
		}

		@Override
		public int hashCode() {
			// Equal events give equal concatenations; ("a","bc","d") and ("ab","c","d") also share
			// a hash but compare unequal.
			return (this.category + this.action + this.label).hashCode();
		}

		@Override
		public String toString() {
			return "category: " + this.category + ", action: " + this.action
					+ ", label: " + this.label;
		}

	}

}
