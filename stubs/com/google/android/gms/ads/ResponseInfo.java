// Stand-in for Google Mobile Ads: facts about one ad response (just its id here).
package com.google.android.gms.ads;

public final class ResponseInfo {
    private final String responseId;

    public ResponseInfo(String responseId) {
        this.responseId = responseId;
    }

    public String getResponseId() { return responseId; }
}
