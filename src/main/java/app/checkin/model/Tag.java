/*
 * Models a tag with an id, display string and color, built from JSON. It also picks black or white
 * text to contrast with its own color.
 */
package app.checkin.model;

import app.checkin.remote.AppHelper;
import json.JsonObject;

public class Tag {
	
	public String tagId;
	public String displayString;
	public String color;
	public Tag(String tagId, String displayString, String color) {
		this.tagId = tagId;
		this.displayString = displayString;
		this.color = color;
	}

	public static Tag fromJson(JsonObject jsonObject) {
		
		String tagId = jsonObject.getString("tagId");
		String displayString = jsonObject.getString("displayString");
		String color = jsonObject.getString("color");

		return new Tag(tagId, displayString, color);
	}
	
	/**
	 * Check if white is better contrast to the tag color or not
	 */
	public String contrastTextColor() { 
		// A luminance outside 0 to 256 is treated as unusable and falls back to black text. Below
		// 128 the color counts as dark and gets white: 100 gives #ffffffff, 200 gives #ff000000.
		double lum = AppHelper.luminance(this.color);
		if((lum < 0) || (lum > 256)) {
			return "#ff000000";
		}
		return (lum < 128.0) ? "#ffffffff" : "#ff000000";
	}

	@Override
	public String toString() {
		return "Tag{" +
				"tagId='" + tagId + '\'' +
				", displayString='" + displayString + '\'' +
				", color='" + color + '\'' +
				'}';
	}
}
