package com.syvavik.config

import com.google.gson.JsonArray
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import java.util.UUID

/**
 * Players barred from ZA Royale duels. The file is rewritten on every change, so bans outlive a
 * restart; every member is synchronized because commands and duel checks may run on different
 * threads.
 */
object SyvaVikParticipantBanConfig {
    private const val FILE = "participant_bans.json"

    data class BanResult(val wasAlreadyBanned: Boolean, val changed: Boolean)

    /** Player id to expiry in epoch ms; a null expiry is a ban without end. */
    private val bans = LinkedHashMap<UUID, Long?>()

    @Synchronized
    fun load() {
        bans.clear()
        // A malformed file leaves no bans in force; the next ban or unban writes the file anew.
        val root = SyvaVikConfig.readRoot(FILE) { JsonObject().apply { add("bans", JsonArray()) } } ?: return
        val now = System.currentTimeMillis()
        for (element in root.array("bans").orEmpty()) {
            val entry = element.takeIf { it.isJsonObject }?.asJsonObject
            val uuid = entry?.get("uuid")?.takeIf { it.isJsonPrimitive && it.asJsonPrimitive.isString }
                ?.let { runCatching { UUID.fromString(it.asString.trim()) }.getOrNull() }
            val expiryElement = entry?.get("expiresAtEpochMs")
            // Read as a long, not through a double, so a saturated Long.MAX_VALUE expiry stays
            // exact.
            val expiry = expiryElement?.takeIf { it.isJsonPrimitive && it.asJsonPrimitive.isNumber }
                ?.let { runCatching { it.asJsonPrimitive.asLong }.getOrNull() }
            val permanent = expiryElement == null || expiryElement.isJsonNull
            if (uuid == null || (!permanent && expiry == null)) {
                root.warn("bans", "skipping entry $element")
                continue
            }
            // An expired ban is no ban; it is dropped from the file with the next change.
            if (expiry != null && expiry <= now) continue
            bans[uuid] = expiry
        }
    }

    /**
     * Re-issuing an active ban with the same expiry changes nothing. A different expiry, or a
     * permanent ban over a timed one, replaces it and reports wasAlreadyBanned = true.
     */
    @Synchronized
    fun ban(uuid: UUID, expiresAtEpochMs: Long?): BanResult {
        val now = System.currentTimeMillis()
        val wasBanned = isActive(uuid, now)
        if (wasBanned && bans[uuid] == expiresAtEpochMs) return BanResult(wasAlreadyBanned = true, changed = false)
        bans[uuid] = expiresAtEpochMs
        save(now)
        return BanResult(wasAlreadyBanned = wasBanned, changed = true)
    }

    /** True only when an active ban was lifted; a lapsed entry is removed but reports false. */
    @Synchronized
    fun unban(uuid: UUID): Boolean {
        if (!bans.containsKey(uuid)) return false
        val now = System.currentTimeMillis()
        val wasBanned = isActive(uuid, now)
        bans.remove(uuid)
        save(now)
        return wasBanned
    }

    @Synchronized
    fun isBanned(uuid: UUID): Boolean = isActive(uuid, System.currentTimeMillis())

    private fun isActive(uuid: UUID, now: Long): Boolean {
        if (!bans.containsKey(uuid)) return false
        val expiry = bans[uuid] ?: return true
        return expiry > now
    }

    /** Lapsed bans are pruned on each save, so the file only lists bans still in force. */
    private fun save(now: Long) {
        bans.entries.removeIf { (_, expiry) -> expiry != null && expiry <= now }
        val json = JsonObject().apply {
            add("bans", JsonArray().apply {
                bans.forEach { (uuid, expiry) ->
                    add(JsonObject().apply {
                        addProperty("uuid", uuid.toString())
                        if (expiry == null) add("expiresAtEpochMs", JsonNull.INSTANCE) else addProperty("expiresAtEpochMs", expiry)
                    })
                }
            })
        }
        SyvaVikConfig.write(FILE, json)
    }
}
