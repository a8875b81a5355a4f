/*
 * Models an event parsed from a JSON object, together with its tags, and can write the ids of its
 * tagItems list as a JSON array string. fromJson builds the tags list from the optional "tags"
 * array and passes it to the constructor. tagItems, categories and the three guest-count strings
 * start empty, and fromJson does not set them.
 */
package app.checkin.model;

import java.util.ArrayList;

import json.JsonArray;
import json.JsonObject;

public class Event {
	
	public String displayStringShort;
	public String displayStringLong;
	public String name;
	public String eventId;
	public String type;
	public boolean fotoRequired;
	public String datum;
	public ArrayList<Tag> tags;
	/**
	 * Kept apart from tags: the constructor sets this to an empty list, and tagIdsJson reads this
	 * list, not tags.
	 */
	public ArrayList<Tag> tagItems;
	public ArrayList<TagCount> categories;
	public String presentGuests;
	public String expectedGuests;
	public String stillPresentGuests;
	
	public Event(String displayStringShort, String displayStringLong, String name, String eventId, String type,
			boolean fotoRequired, String datum, ArrayList<Tag> tags) {
		this.datum = "";
		this.tagItems = new ArrayList<Tag>();
		this.categories = new ArrayList<TagCount>();
		this.presentGuests = "";
		this.expectedGuests = "";
		this.stillPresentGuests = "";

		this.displayStringShort = displayStringShort;
		this.displayStringLong = displayStringLong;
		this.name = name;
		this.eventId = eventId;
		this.type = type;
		this.fotoRequired = fotoRequired;
		// Takes the value fromJson reads from the JSON key "date", not "datum".
		this.datum = datum;
		this.tags = tags;

	}	
	
	public static Event fromJson(JsonObject jsonObject) {
		ArrayList<Tag> tags = new ArrayList<Tag>();
		JsonArray jsonTags = jsonObject.getArray("tags");
		// A missing "tags" array yields an empty list, so tags is never null after fromJson.
		if (jsonTags != null) {
			
			for(int k = 0; k < jsonTags.size(); k++) {
				JsonObject jsonTag = jsonTags.getObject(k);				
				Tag tag = Tag.fromJson(jsonTag);
				tags.add(tag);
			}
		}

		return new Event(jsonObject.getString("displayStringShort"), jsonObject.getString("displayStringLong"),
			jsonObject.getString("name"), jsonObject.getString("eventId"), jsonObject.getString("type"),
			jsonObject.getBoolean("fotoRequired"), jsonObject.getString("date"), tags);
	}
	
	/**
	 * Builds the array text by hand: each tagId is appended verbatim between double quotes, with
	 * commas only between items. For example, ids a and b give ["a","b"], and an empty tagItems
	 * gives [].
	 */
	public String tagIdsJson() {
		StringBuilder tagIdsJson = new StringBuilder();
		tagIdsJson.append('[');
		for(int m = 0; m < tagItems.size(); m++) {
			
			Tag tag = tagItems.get(m);

			tagIdsJson.append('"');
			tagIdsJson.append(tag.tagId);
			tagIdsJson.append('"');
			if (m < tagItems.size() - 1) {
				tagIdsJson.append(',');
			}
		}
		
		tagIdsJson.append(']');
		
		return tagIdsJson.toString();
	}

	@Override
	public String toString() {
		// Prints under the prefix EventSimple and leaves out tags, tagItems and categories.
		return "EventSimple [displayStringShort=" + displayStringShort + ", displayStringLong=" + displayStringLong
				+ ", name=" + name + ", eventId=" + eventId + ", type=" + type + ", fotoRequired=" + fotoRequired
				+ ", datum=" + datum + ", presentGuests=" + presentGuests + ", expectedGuests=" + expectedGuests
				+ ", stillPresentGuests=" + stillPresentGuests + "]";
	}
	
}
