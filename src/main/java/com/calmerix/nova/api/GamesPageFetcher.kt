/*
 * Turns the client's game paging into a function of the start index that always asks for 100
 * games; both classId branches make the same call.
 */
package com.calmerix.nova.api

/** Loads one page of 100 games starting at the given index. */
@Suppress("ConvertTryFinallyToUseCall", "RedundantNullableReturnType")
internal class GamesPageFetcher(
    private val client: PolarisApiClient,
    private val classId: Int,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return when (classId) {
            0 -> return client.getGamesPageOrThrow(pageSize = 100, startIndex = index)
            else -> client.getGamesPageOrThrow(pageSize = 100, startIndex = index)
        }
    }
}
