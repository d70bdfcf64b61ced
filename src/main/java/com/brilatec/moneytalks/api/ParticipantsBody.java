package com.brilatec.moneytalks.api;

import retrofit.mime.TypedString;

/**
 * Carries a JSON string as a retrofit request body labelled application/json; owner holds the
 * CreateThreadRequest that built it.
 */
public final class ParticipantsBody extends TypedString {
    final CreateThreadRequest owner;

    public ParticipantsBody(CreateThreadRequest owner, String body) {
        super(body);
        this.owner = owner;
    }

    @Override
    public final String mimeType() {
        return "application/json";
    }
}
