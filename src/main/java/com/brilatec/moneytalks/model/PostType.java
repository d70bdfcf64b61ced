/*
 * Kinds of post, each with a numeric code; fromCode maps a code back to its constant.
 */
package com.brilatec.moneytalks.model;

public enum PostType {
        POST(0),
        ANNOUNCEMENT(1),
        CHECKIN(3),
        POLL(4);

        int code;

        private PostType(int code) {
                this.code = code;
        }

        /**
         * Scans values() in order and returns the first constant whose code equals the argument.
         * fromCode(3) gives CHECKIN, while fromCode(2) or any unlisted code gives null.
         */
        public static PostType fromCode(int code) {
                PostType[] types = values();
                int length = types.length;

                for (int i = 0; i < length; ++i) {
                        PostType candidate = types[i];
                        if (code == candidate.code) {
                                return candidate;
                        }
                }

                return null;
        }
}
