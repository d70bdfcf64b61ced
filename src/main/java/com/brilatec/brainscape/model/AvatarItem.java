/*
 * Serializable wrapper around one Avatar whose toString shows the avatar's name; a null avatar
 * makes toString throw.
 */
package com.brilatec.brainscape.model;

import java.io.Serializable;

public final class AvatarItem implements Serializable {
    private Avatar avatar;

    public AvatarItem(Avatar avatar) {
        this.avatar = avatar;
    }

    public final Avatar getAvatar() {
        return this.avatar;
    }

    @Override
    public final String toString() {
        return this.avatar.getName();
    }
}
