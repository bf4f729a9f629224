/*
 * Receives the text that a web service request returned, as one string.
 */
package cz.dorvezo.actionbutton;

public interface WebServiceResponseCallback {
    void onResponse(String response);
}
