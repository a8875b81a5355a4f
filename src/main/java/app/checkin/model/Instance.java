/*
 * Represents a named instance with a list of events. fromJson parses each element of the "events"
 * array with Event.fromJson and keeps document order.
 */
package app.checkin.model;

import java.util.ArrayList;

import json.JsonArray;
import json.JsonObject;

public class Instance {
	
	public String instanceId;
	public String name;
	public ArrayList<Event> events;
	public Instance(String instanceId, String name, ArrayList<Event> events) {
		super();
		this.instanceId = instanceId;
		this.name = name;
		this.events = events;
	}
	
	public static Instance fromJson(JsonObject jsonObject) {
		String name = jsonObject.getString("name");
		
		String instanceId = jsonObject.getString("instanceId");
		
		ArrayList<Event> events = new ArrayList<Event>();
		JsonArray jsonEvents = jsonObject.getArray("events");
		// Unlike the tags array in Event.fromJson, no null check guards this array, so the JSON is
		// expected to contain "events".
		for(int i = 0; i < jsonEvents.size(); i++) {
			JsonObject jsonEvent = jsonEvents.getObject(i);
			Event event = Event.fromJson(jsonEvent);
			events.add(event);
		}
		
		return new Instance(instanceId, name, events);
	}
	@Override
	public String toString() {
		return "InstanceSimple [instanceId=" + instanceId + ", name=" + name + ", events=" + events + "]";
	}

	
}
