package com.ixvetec.server.requests.apimethods;

/**
 * Subscribes the user to a thread, or to a forum when no thread id is given; same params and reply
 * as RemoveSubscriptionServerRequest.
 */
public class DoAddSubscriptionServerRequest extends RemoveSubscriptionServerRequest {

    private static final String API_METHOD = "subscription_doaddsubscription";

    /**
     * Only the API method differs; the params and the reply handling come from
     * RemoveSubscriptionServerRequest.
     */
    public DoAddSubscriptionServerRequest() {
        super(API_METHOD);
    }
}
