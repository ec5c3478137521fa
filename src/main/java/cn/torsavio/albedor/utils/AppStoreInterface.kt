/*
 * Contract for opening the app's store page and asking for a review.
 */
package cn.torsavio.albedor.utils

interface AppStoreInterface {
    fun showAppDetail()

    fun showAppReview(inApp: Boolean)
}
