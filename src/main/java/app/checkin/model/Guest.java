/*
 * Holds a guest's long display string, categories and id, parsed from a JSON object. fromJson
 * reads nine string keys and passes all of them to the constructor, which keeps only four. The
 * constructor discards foto, fotoThumb, displayStringShort, gender and presence.
 */
package app.checkin.model;

import json.JsonObject;

public class Guest {

	public String displayStringLong;
	public String internalGuestCategory;
	public String guestCategory;
	public String guestId;
	
	/**
	 * Parameters follow the order in which fromJson reads the keys. Here guestCategory precedes
	 * internalGuestCategory, the reverse of the field declarations.
	 */
	public Guest(String foto, String fotoThumb, String displayStringShort, String displayStringLong, String gender,
			String guestCategory, String internalGuestCategory, String guestId, String presence) {
		super();
		this.displayStringLong = displayStringLong;
		this.guestCategory = guestCategory;
		this.internalGuestCategory = internalGuestCategory;
		this.guestId = guestId;
	}
	
	public static Guest fromJson(JsonObject jsonObject) {
		
		String foto = jsonObject.getString("foto");
		String fotoThumb = jsonObject.getString("fotoThumb");
		String displayStringShort = jsonObject.getString("displayStringShort");
		String displayStringLong = jsonObject.getString("displayStringLong");
		String gender = jsonObject.getString("gender");
		String guestCategory = jsonObject.getString("guestCategory");
		String internalGuestCategory = jsonObject.getString("internalGuestCategory");
		String guestId = jsonObject.getString("guestId");
		String presence = jsonObject.getString("presence");
		
		return new Guest(foto, fotoThumb, displayStringShort, displayStringLong, gender, guestCategory,
			internalGuestCategory, guestId, presence);
	}
	

}
