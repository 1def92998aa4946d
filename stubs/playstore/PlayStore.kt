/*
 * Stand-in for the Google Play store's billing service (not rebuilt): it answers unpaid and lists
 * no purchases, unless a test's own call sets answersPaid.
 */
package playstore

object PlayStore {
    var answersPaid = false
    private val owned = mutableListOf<String>()

    /**
     * The purchase flow for a SKU: true when it was paid.
     */
    fun launchPurchase(sku: String): Boolean {
        if (answersPaid) owned.add(sku)
        return answersPaid
    }

    fun ownedSkus(): List<String> = owned.toList()
}
