/*
 * Stand-in for Facebook Sharing (com.facebook:facebook-share): the result of a share.
 */
package com.facebook.share

interface Sharer {
    class Result(val postId: String?)
}
