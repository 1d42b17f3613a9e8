/*
 * Extension helpers that search a list of packs by id, dialect id, or both, and remove a pack by
 * id.
 */
package com.elnevia.sdkwrapper

import com.elnevia.sdkwrapper.model.W3wSDKPack

fun List<W3wSDKPack>.containsPackWithId(packId: String) = any { it.id == packId }

fun List<W3wSDKPack>.containsPackId(packId: String) = any { it.id == packId }

fun List<W3wSDKPack>.containsDialectId(dialectId: String) = any { it.dialectId == dialectId }

fun List<W3wSDKPack>.containsPack(pack: W3wSDKPack) =
    any { it.id == pack.id && it.dialectId == pack.dialectId }

fun List<W3wSDKPack>.findPack(pack: W3wSDKPack): W3wSDKPack? =
    firstOrNull { it.id == pack.id && it.dialectId == pack.dialectId }

fun List<W3wSDKPack>.findPackById(packId: String): W3wSDKPack? =
    firstOrNull { it.id == packId }

/**
 * Matches on id alone, ignoring dialect, and removes only the first match; the receiver must
 * really be mutable for the cast to succeed.
 */
fun List<W3wSDKPack>.removePack(pack: W3wSDKPack) {
    val found = firstOrNull { it.id == pack.id }
    (this as MutableCollection<W3wSDKPack?>).remove(found)
}
