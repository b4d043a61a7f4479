package com.tortazo.instabid2w.netwrokservices;

/**
 * Callback for one server request: onSuccess gets the answer's body, onFailure a message.
 */
public interface APIResponse {

    void onSuccess(String res);

    /**
     * Callers here read message as JSON with a details key.
     */
    void onFailure(String message);
}
