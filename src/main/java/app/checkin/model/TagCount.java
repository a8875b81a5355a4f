/*
 * Plain pair of strings, the element type of Event's categories list.
 */
package app.checkin.model;

public class TagCount {

	public String key;
	public String value;
	
	public TagCount(String key, String value) {
		this.key = key;
		this.value = value;
	}
}
