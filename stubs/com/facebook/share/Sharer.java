package com.facebook.share;

/**
 * Stand-in for the Facebook SDK's sharer.
 */
public interface Sharer {

    class Result {

        private final String postId;

        public Result(String postId) {
            this.postId = postId;
        }    }
}
