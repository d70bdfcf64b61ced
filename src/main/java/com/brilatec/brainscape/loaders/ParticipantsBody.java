/*
 * Sends a string request body labelled application/json and holds a reference to the
 * CreateThreadRequest that built it.
 */
package com.brilatec.brainscape.loaders;

import retrofit.mime.TypedString;

public final class ParticipantsBody extends TypedString {
    final CreateThreadRequest owner;

    public ParticipantsBody(CreateThreadRequest owner, String body) {
        super(body);
        this.owner = owner;
    }

    @Override
    public String mimeType() {
        return "application/json";
    }
}
