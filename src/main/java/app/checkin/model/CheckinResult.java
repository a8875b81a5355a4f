/*
 * Holds the outcome of a check-in in plain public fields. Only toString reads them, and it labels
 * its output TicketScanResult.
 */
package app.checkin.model;

public class CheckinResult {
	
	public String returnCode;
	public Guest guest;
	public boolean ticketValid;
	public Ticket ticket;
	public String checkinType;
	public String message;
	public String pushMessage;


	@Override
	public String toString() {
		return "TicketScanResult{" +
				"returnCode='" + returnCode + '\'' +
				", guest=" + guest +
				", ticketValid=" + ticketValid +
				", ticket=" + ticket +
				", checkinType='" + checkinType + '\'' +
				", message='" + message + '\'' +
				", pushMessage='" + pushMessage + '\'' +
				'}';
	}
}
