/*
 * Holds a ticket's name, start and end strings, validity flags and barcode, as parsed from a JSON
 * object by fromJson.
 */
package app.checkin.model;

import json.JsonObject;

public class Ticket {
	
	public String name;
	public String start;
	public String end;
	public boolean valid;
	public boolean cancelled;
  public boolean currentlyValid;
	public String barcode;

  /**
   * valid, cancelled and currentlyValid are separate flags stored as given; nothing here derives
   * them from start and end.
   */
  public Ticket(String name, String start, String end, boolean valid, boolean cancelled, boolean currentlyValid, String barcode) {
    this.name = name;
    this.start = start;
    this.end = end;
    this.valid = valid;
    this.cancelled = cancelled;
    this.currentlyValid = currentlyValid;
    this.barcode = barcode;
  }

  public static Ticket fromJson(JsonObject jsonObject) {
    String name =  jsonObject.getString("name");
    String start = jsonObject.getString("start");
    String end = jsonObject.getString("end");
    boolean valid = jsonObject.getBoolean("valid");
    // The cancelled flag comes from the JSON key "entwertet", while every other field's key
    // matches its name.
    boolean cancelled = jsonObject.getBoolean("entwertet");
    boolean currentlyValid = jsonObject.getBoolean("currentlyValid");
    String barcode = jsonObject.getString("barcode");

    return new Ticket(name, start, end, valid, cancelled, currentlyValid, barcode);
  }
}
