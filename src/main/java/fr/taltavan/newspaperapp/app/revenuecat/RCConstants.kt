/*
 * Holds fixed string keys that pair a screen (home, summary, previous edition, account) with an
 * action, either subscribing or buying a single edition.
 */
package fr.taltavan.newspaperapp.app.revenuecat

object RCConstants {
    const val homeTodaySub = "home_todayedition_subscribe"
    const val homeTodayPur = "home_todayedition_purchase"
    const val summaryTodaySub = "summary_todayedition_subscribe"
    const val summaryTodayPur = "summary_todayedition_purchase"
    const val summaryPreviousSub = "summary_previousedition_subscribe"
    const val summaryPreviousPur = "summary_previousedition_purchase"
    /**
     * From here on, the keys have no purchase counterpart except the last, which names no screen.
     */
    const val previousIssueSub = "previous_edition_subscribe"
    const val accountSub = "account_subscribe"
    const val homeSub = "home_subscribe"
    const val purchaseOneEdition = "purchase_one_edition"
}
