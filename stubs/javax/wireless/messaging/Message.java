/*
 * Stand-in for the Wireless Messaging API (JSR 120), which no package registry
 * serves: just the members that unnamed.SmsSender calls. The phone supplies the
 * real API; here Connector.open("sms://...") finds no SMS service.
 */
package javax.wireless.messaging;

public interface Message {
}
