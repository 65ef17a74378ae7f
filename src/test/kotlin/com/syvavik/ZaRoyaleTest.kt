/*
 * Drives ZA Royale duels through console lines. It covers challenge checks, settlement into
 * points, streaks, history and rewards, draws, deaths and disconnects, bans, decay, player
 * commands and the GUI payload. Each instance empties the map fields of SyvaVikDuelManager before
 * Alice and Bob join. said keeps the bracketed addressee, such as "[to Alice]", so assertions
 * check who was told what. startBattle runs a challenge and accept, and gained pulls the points
 * won out of the result lines.
 */
package com.syvavik

import com.cobblemon.mod.common.util.party
import com.meltato.TestServer
import com.syvavik.player.SyvaVikPoints
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.nio.file.Files

class ZaRoyaleTest {
    private val server = TestServer().apply {
        // The manager keeps requests, battles and cooldowns in memory, as one game process does;
        // each test starts a new game.
        val manager = com.syvavik.duel.SyvaVikDuelManager
        manager.javaClass.declaredFields.filter { MutableMap::class.java.isAssignableFrom(it.type) }
            .forEach { (it.apply { isAccessible = true }.get(manager) as MutableMap<*, *>).clear() }
        run("join Alice 4", "join Bob 4")
    }

    private fun said(vararg lines: String) = server.run(*lines)

    /**
     * Appends rather than replaces: party("Alice", "mewtwo", "lugia") adds those two and four
     * eevee, six Pokemon in all.
     */
    private fun party(name: String, vararg species: String) =
        server.run(*(species.toList() + List(6 - species.size) { "eevee" }).map { "pokemon $name $it" }.toTypedArray())

    private fun data(name: String) = SyvaVikPoints.getData(server.player(name))

    /** Both players get full parties, then Alice challenges and Bob accepts. */
    private fun startBattle(): List<String> {
        // Parties are handed out only before Alice's first battle and while her party is empty.
        // Later calls reuse them, since another six would overfill the parties.
        if (data("Alice").zaBattles == 0 && server.player("Alice").party().size == 0) {
            party("Alice"); party("Bob")
        }
        return said("Alice /za challenge Bob", "Bob /za accept Alice")
    }

    /**
     * The first "You won and gained N points" in the joined lines gives N; with no such line, the
     * !! fails the test.
     */
    private fun gained(lines: List<String>) =
        Regex("You won and gained (\\d+) points").find(lines.joinToString("\n"))!!.groupValues[1].toInt()

    @Test
    fun `a challenge is refused for each failed check and a won battle settles points, streaks, history and rewards`() {
        // An invalid range and a malformed points file fall back to the defaults; a valid cooldown is kept.
        Files.writeString(server.dir.resolve("config/syvavik/settings.json"), """{"duelRangeBlocks": 0, "rematchCooldownMinutes": 5}""")
        Files.writeString(server.dir.resolve("config/syvavik/points.json"), "{ broken")
        // The reload reads both files written above; the range of 0 is rejected, and the default
        // shows up below as 16 blocks.
        server.run("console /za reload")
        // Alice's party is still empty, so the size check refuses first.
        assertTrue(said("Alice /za challenge Bob").single().contains("exactly 6 Pokemon. You currently have 0"))
        party("Alice", "mewtwo", "lugia")
        party("Bob", "eevee")
        server.run("console /za ban Bob")
        // Refusals name the other player with his record tag, here 0 wins and 0 losses.
        assertEquals("[to Alice] Bob [Z 0-0] cannot participate in ZA Royale duels.", said("Alice /za challenge Bob").single())
        server.run("console /za unban Bob", "tp Bob 100 64 0")
        // Bob stands 100 blocks away, past the 16-block default.
        assertTrue(said("Alice /za challenge Bob").single().contains("within 16 blocks"))
        server.run("tp Bob 0 64 0", "Alice /za challenge Bob")
        // The first challenge is still pending, so a second is refused.
        assertTrue(said("Alice /za challenge Bob").single().contains("already have a pending"))
        // Accepting runs the team check, which rejects Alice's two legendaries.
        assertTrue(said("Bob /za accept Alice").any { "legendary + mythical" in it })
        val alice = server.player("Alice").party()
        // Later slots move down after a removal, so removing slot 0 twice takes out mewtwo and
        // then lugia.
        alice.remove(alice[0]!!)
        alice.remove(alice[0]!!)
        // Snorlax lands in slot 5 with fissure, which the team check then rejects.
        server.run("pokemon Alice eevee", "pokemon Alice snorlax move=fissure", "Alice /za challenge Bob")
        assertTrue(said("Bob /za accept Alice").any { "fissure" in it })
        alice.remove(alice[5]!!)
        server.run("pokemon Alice eevee", "Alice /za challenge Bob")
        // Bob uses a raid den upgrader token on a den at his position; the win below feeds that
        // upgrader XP.
        server.run("give Bob commandtokens:token_raid_den_upgrader_growth", "raidden 0 64 0 1 fire", "useblock Bob 0 64 0")
        assertEquals(listOf("[to Alice] ZA Royale challenge accepted.", "[to Bob] ZA Royale challenge accepted."), said("Bob /za accept Alice"))
        // While the accepted battle runs, a new challenge is refused.
        val busy = said("Alice /za challenge Bob").single()
        assertTrue(busy.contains("You are busy"), busy)

        val result = said("battlewin Bob")
        // The broadcast already shows both updated records, 1-0 and 0-1.
        assertTrue(result.contains("[broadcast] Bob [Z 1-0] defeated Alice [Z 0-1] in a ZA challenge battle."), result.toString())
        assertTrue(result.contains("[to Bob] Raid Den Upgrader gained +20 XP from ZA Royale win (20/100 XP)."), result.toString())
        assertEquals(1, data("Bob").winStreak)
        assertEquals(1, data("Alice").lossStreak)
        assertEquals("Bob [Z 1-0]", server.player("Bob").method_5476().string)
        // The loss shows as a 25-point drop.
        assertEquals(listOf("[to Alice] Recent ZA match history for Alice [Z 0-1] (1/1 shown):", "[to Alice] 1. now vs Bob: loss (-25 pts)"),
            said("Alice /za history Alice"))
        // The 5-minute cooldown from settings reads as 4 minutes and some seconds a moment after
        // the win.
        assertTrue(Regex("\\[to Alice] You must wait 4m \\d+s before battling that player again\\.").matches(said("Alice /za challenge Bob").single()))
        assertTrue(said("console /za clearcd Alice Bob").single().startsWith("[console] Cleared ZA rematch cooldown"))
    }

    @Test
    fun `a death or a disconnect during a ZA battle settles it, and a draw changes nothing`() {
        startBattle()
        val death = said("kill Alice by Bob")
        assertTrue(death.any { it.startsWith("[to Alice]") } && death.any { it.startsWith("[to Bob]") }, death.toString())
        assertFalse(com.syvavik.duel.SyvaVikDuelManager.isInZaBattle(server.player("Bob")))
        // Each settled battle starts the rematch cooldown, so it is cleared before the next one.
        server.run("console /za clearcd Alice Bob")
        startBattle()
        val points = data("Bob").points
        said("Alice /za draw")
        assertTrue(said("Bob /za draw accept").all { "mutual draw" in it })
        // A mutual draw leaves Bob's points as they were.
        assertEquals(points, data("Bob").points)
        server.run("console /za clearcd Alice Bob")
        startBattle()
        val left = said("leave Alice")
        assertTrue(left.any { it.startsWith("[to Bob]") }, left.toString())
        // Alice leaving also closes the battle, so Bob is in none; the let turns a found battle
        // into 1.
        assertEquals(0, com.cobblemon.mod.common.battles.BattleRegistry.getBattleByParticipatingPlayer(server.player("Bob"))?.let { 1 } ?: 0)
    }

    @Test
    fun `player commands report and change the player's own ZA state`() {
        assertEquals(listOf("[to Alice] ZA Royale points: 0."), said("Alice /za points"))
        // 1234 + 100 - 34 gives 1300, shown as rank M.
        server.run("console /za points set Alice 1234", "console /za points add Alice 100", "console /za points subtract Alice 34")
        assertEquals(listOf("[to Alice] ZA Royale rank: M (1300 points)."), said("Alice /za rank"))
        assertEquals(listOf("[to Bob] Alice [Z 0-0] is rank M (1300 points)."), said("Bob /za rank Alice"))
        server.run("console /za points set Alice 999999")
        // A set to 999999 is clamped to 2599.
        assertEquals(2599, data("Alice").points)
        assertEquals(listOf("[to Alice] ZA record: 0W-0L (0 battles)."), said("Alice /za record"))
        server.run("console /za winstreak set Alice 4")
        assertEquals(4, data("Alice").winStreak)
        // Without an argument, toggle turns acceptance off here; "toggle on" restores it.
        assertTrue(said("Alice /za toggle").single().contains("no longer accepting"), "toggle off")
        assertTrue(said("Bob /za challenge Alice").single().contains("not accepting"))
        server.run("Alice /za toggle on")
        assertTrue(said("Alice /za shinyboost").single().startsWith("[to Alice] ZA shiny boost -> Rank: A, Rolls: "))
        assertTrue(said("Alice /za help").first().contains("ZA Royale Help"))
        assertEquals(listOf("[to Alice] ZA Royale config, points, rewards, and nametags reloaded."), said("Alice /za reload"))
        assertEquals(listOf("[to Alice] The ZA Royale GUI is not available on this client."), said("Alice /zagui"))
        server.run("client Alice")
        val payload = said("Alice /za gui").single()
        // The payload text opens with Alice's rank and her clamped 2599 points.
        assertTrue(payload.startsWith("[payload to Alice] OpenZaGuiPayload(rank=A, points=2599"), payload)
    }

    @Test
    fun `bans take an optional duration, refuse a bad one, can be lifted and lapse`() {
        assertEquals(listOf("[console] Banned from ZA Royale duels: Bob [Z 0-0] for 10m.", "[to Bob] You have been banned from ZA Royale duels for 10m."),
            said("console /za ban Bob 10m"))
        // The unit x is not one of s, m, h or d, so Alice is not banned, as the next unban finds.
        assertEquals(listOf("[console] Invalid ZA ban duration. Use formats like 30s, 10m, 2h, or 7d."), said("console /za ban Alice 10x"))
        assertTrue(said("console /za unban Alice").single().endsWith("is not banned from ZA Royale duels."))
        assertTrue(said("console /za unban Bob").contains("[to Bob] You are no longer banned from ZA Royale duels."))
        // A ban whose expiry has passed is no ban.
        Files.writeString(server.dir.resolve("config/syvavik/participant_bans.json"),
            """{"bans": [{"uuid": "${server.player("Bob").method_5667()}", "expiresAtEpochMs": ${System.currentTimeMillis() - 1}}]}""")
        server.run("console /za reload")
        // After the reload, the file's ban, which expired a millisecond before writing, counts as
        // none.
        assertTrue(said("console /za unban Bob").single().endsWith("is not banned from ZA Royale duels."))
    }

    @Test
    fun `simulated rewards follow the configured rows`() {
        // One winner row covers avg rank index 0 to 25 with 2 diamonds; loser consolation is
        // enabled but lists no rewards.
        Files.writeString(
            server.dir.resolve("config/syvavik/rewards.json"),
            """{"winnerRewards": [{"itemId": "minecraft:diamond", "count": 2, "minAvgRankIndex": 0, "maxAvgRankIndex": 25}],
               "loserConsolation": {"enabled": true, "rewards": []}, "rankBonusDivisor": 5}""",
        )
        server.run("console /za reload", "console /za simulate win 10 Alice")
        // At avg rank index 10, the simulated win hands Alice 4 diamonds, more than the row's
        // count of 2.
        assertTrue(server.run("inv Alice").single().contains("minecraft:diamond x4"))
        // With an empty consolation list, a loss at index 10 finds no reward.
        assertEquals(listOf("[console] No consolation reward for avg rank index 10 (check loser bands and item ids in rewards.json)."),
            said("console /za simulate lose 10 Alice"))
    }

    @Test
    fun `expired requests are announced by the tick and inactive players decay on login and on the tick`() {
        party("Alice"); party("Bob")
        server.run("Alice /za challenge Bob")
        // Setting expiresAt to 0 puts every pending request in the past, so the next tick
        // announces it.
        expirePending("pendingRequests")
        val expired = said("tick 20")
        assertTrue(expired.any { it.startsWith("[to Alice]") && "expired" in it }, expired.toString())

        server.run("console /za points set Bob 2000")
        // The L keeps the product a Long: 30 days is 2,592,000,000 ms, above Int's 2,147,483,647.
        data("Bob").lastZaBattleEpochMs = System.currentTimeMillis() - 30L * 24 * 60 * 60 * 1000
        // Rejoining runs the login decay against the 30-day gap.
        server.run("leave Bob", "join Bob")
        assertTrue(data("Bob").points < 2000, "decay on login")
        val afterLogin = data("Bob").points
        data("Bob").lastZaBattleEpochMs = System.currentTimeMillis() - 60L * 24 * 60 * 60 * 1000
        // Within these 1200 ticks, the tick-driven decay runs against a 60-day gap.
        server.run("tick 1200")
        assertTrue(data("Bob").points < afterLogin, "decay on the tick")
    }

    /**
     * Works on any map field of the manager whose values carry a long field named expiresAt.
     */
    private fun expirePending(field: String) {
        val manager = com.syvavik.duel.SyvaVikDuelManager
        val map = manager.javaClass.getDeclaredField(field).apply { isAccessible = true }.get(manager) as Map<*, *>
        map.values.forEach { request ->
            request!!.javaClass.getDeclaredField("expiresAt").apply { isAccessible = true }.setLong(request, 0L)
        }
    }

    @Test
    fun `points reward upsets, temper favourites, shrink rematches and never drop a loss below the minimum`() {
        party("Alice"); party("Bob")
        server.run("console /za points set Alice 500", "console /za points set Bob 1000")
        // Alice at 500 beating Bob at 1000 is an upset.
        val upset = gained(startBattle() + said("battlewin Alice"))
        server.run("console /za clearcd Alice Bob", "console /za points set Alice 1000", "console /za points set Bob 500")
        // With the points swapped, Alice wins as the favourite.
        val favourite = gained(startBattle() + said("battlewin Alice"))
        server.run("console /za clearcd Alice Bob", "console /za points set Alice 1000", "console /za points set Bob 1000")
        // Equal points isolate the rematch effect, as this is the third battle between the pair.
        val rematch = gained(startBattle() + said("battlewin Alice"))
        assertTrue(upset > 25 && favourite < 25, "upset $upset favourite $favourite")
        assertTrue(rematch < 25, "rematch $rematch")
        // Bob, at only 3 points, loses this battle, and his total stops at 0.
        server.run("console /za clearcd Alice Bob", "console /za points set Bob 3")
        startBattle()
        val lost = said("battlewin Alice").first { it.startsWith("[to Bob] You lost") }
        assertTrue(lost.contains("Rank: Z (0)"), lost)
    }
}
