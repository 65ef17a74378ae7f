/*
 * Drives the Gym League end to end through console lines on a fresh server and checks chat
 * replies, GUI payload text and stored records. Each instance first empties every map field of the
 * GymLeagueManager object by reflection, because that object outlives a single test in the same
 * JVM. It then joins Leader, Elite, Champ and Bob with six eevee each. Tests needing a season call
 * league() first, and beat() runs a full challenge, accept and win for Bob.
 */
package com.meltato.gymleague

import com.meltato.TestServer
import com.meltato.gymleague.config.GymLeagueConfig
import com.meltato.gymleague.config.GymLeaguePlayerStore
import com.meltato.gymleague.config.GymLeagueSeasonStore
import com.meltato.gymleague.league.GymLeagueManager
import com.meltato.gymleague.league.LeagueRole
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class GymLeagueTest {
    private val server = TestServer().apply {
        // Any field whose declared type is a java.util.Map matches, since MutableMap::class.java
        // is that interface; other fields keep their values.
        GymLeagueManager.javaClass.declaredFields.filter { MutableMap::class.java.isAssignableFrom(it.type) }
            .forEach { (it.apply { isAccessible = true }.get(GymLeagueManager) as MutableMap<*, *>).clear() }
        run("join Leader", "join Elite", "join Champ", "join Bob")
        for (name in listOf("Leader", "Elite", "Champ", "Bob")) repeat(6) { run("pokemon $name eevee") }
    }

    /**
     * Drops everything up to the first "] ", so "[to Bob] Requires 1 badges." compares as
     * "Requires 1 badges."; a line without that marker is kept whole.
     */
    private fun said(vararg lines: String) = server.run(*lines).map { it.substringAfter("] ") }

    /**
     * The second number of season create is the badge count the Elite Four require, as the later
     * "Requires 1 badges." refusal shows; "CHAMPION" in capitals is still accepted as a role.
     */
    private fun league() = server.run(
        "console /gym admin season create 1 1", "console /gym admin badge set 1 void_badge Void Badge",
        "console /gym admin role Leader gym_leader void_badge", "console /gym admin role Elite elite_four",
        "console /gym admin role Champ CHAMPION",
    )

    /** Bob challenges, the defender accepts and Bob wins the battle. */
    private fun beat(defender: String) = said("Bob /gym challenge $defender", "$defender /gym accept Bob", "battlewin Bob")

    @Test
    fun `a challenger beats the leader, the Elite Four and the champion in turn`() {
        league()
        // With no badges yet, Bob is short of season 1's one-badge requirement.
        assertEquals("Requires 1 badges.", said("Bob /gym challenge Elite").single())
        val leaderWin = beat("Leader")
        // Index 1 is the second line printed by the challenge, accept and win sequence: the notice
        // the leader receives.
        assertEquals("Bob challenges you as Gym Leader. [Accept]", leaderWin[1])
        assertTrue("You earned the Void Badge!" in leaderWin, leaderWin.toString())
        assertEquals("Badge already earned.", said("Bob /gym challenge Leader").single())
        // The champion is gated on Elite Four wins, not badges, because Bob already holds the one
        // badge here.
        assertEquals("Defeat every Elite Four member first.", said("Bob /gym challenge Champ").single())
        assertTrue("You defeated Elite Four member Elite!" in beat("Elite"))
        // Each defender can be beaten once per season, so later challenges are refused.
        assertEquals("Already defeated this season.", said("Bob /gym challenge Elite").single())
        assertTrue("You defeated Champion Champ!" in beat("Champ"))
        assertEquals("Champion already defeated this season.", said("Bob /gym challenge Champ").single())
        assertEquals(listOf("Season 1: 1/1 badges, Elite Four 1/1."), said("Bob /gym badges"))
        // Champ never challenged Bob, so there is nothing to accept.
        assertEquals(listOf("No Gym League challenge from Champ."), said("Bob /gym accept Champ"))
        assertEquals(listOf("You cannot challenge yourself."), said("Leader /gym challenge Leader"))
    }

    @Test
    fun `gym opens the GUI payload for a modded client, otherwise a chat line`() {
        // Before the client line, Bob has no GUI channel, so the command answers in chat.
        assertEquals(listOf("The Gym League GUI is not available on this client."), said("Bob /gymgui"))
        server.run("client Bob")
        league()
        val payload = said("Bob /gym").single()
        // Bob holds no role, so he shows as Trainer; the season id comes from league().
        assertTrue(payload.startsWith("OpenGymLeagueGuiPayload(playerName=Bob, role=Trainer, activeSeasonId=1"), payload)
        assertTrue(payload.contains("TrainerEntry(name=Champ"), payload)
        // A won battle re-sends the open GUI state to a modded client.
        assertTrue(beat("Leader").last().contains("badgesEarned=1"))
    }

    @Test
    fun `admin commands refuse unknown roles and seasons and report badge awards`() {
        assertEquals(listOf("No active Gym League season."), said("Bob /gym badges"))
        assertEquals(listOf("No active season."), said("console /gym admin awardbadge Bob void_badge"))
        league()
        assertEquals(listOf("Unknown role: wizard."), said("console /gym admin role Bob wizard"))
        assertEquals(listOf("Season 2 does not exist."), said("console /gym admin season activate 2"))
        assertEquals(listOf("Season 2 does not exist."), said("console /gym admin season require 2 3"))
        assertEquals(listOf("Season 1 now requires 3 badges for E4."), said("console /gym admin season require 1 3"))
        assertEquals(listOf("Could not add badge. Check season and badge id."), said("console /gym admin badge set 2 x X"))
        assertEquals(listOf("Awarded void_badge to Bob."), said("console /gym admin awardbadge Bob void_badge"))
        assertEquals(listOf("Bob already had void_badge."), said("console /gym admin awardbadge Bob void_badge"))
        server.run("console /gym admin season create 2 0")
        assertEquals(2, GymLeagueSeasonStore.activeSeason()!!.id)
        assertEquals(listOf("Activated season 1."), said("console /gym admin season activate 1"))
        // Run by a player instead of the console, the admin branch does not parse, so the command
        // parser's own error comes back.
        assertTrue(said("Bob /gym admin reload").single().startsWith("Incorrect argument for command"))
        assertEquals(listOf("Gym League config reloaded."), said("console /gym admin reload"))
        // Giving Champ the champion role also set the group.gym_champion node in LuckPerms.
        assertTrue(me.lucko.luckperms.StandInLuckPerms.nodesOf(server.player("Champ").method_5667())["group.gym_champion"] == true)
    }

    @Test
    fun `the stores survive a reload and the leaderboard ranks by score, then badges, then name`() {
        league()
        server.run("console /gym admin awardbadge Bob void_badge", "console /gym admin awardbadge Elite void_badge")
        beat("Elite")
        // Reloads everything from disk; the records checked below must come through it.
        GymLeagueConfig.loadAll()
        val bob = GymLeaguePlayerStore.get(server.player("Bob").method_5667().toString())!!
        assertEquals(LeagueRole.ELITE_FOUR, LeagueRole.fromId(GymLeaguePlayerStore.get(server.player("Elite").method_5667().toString())!!.role))
        // One awarded badge plus the win over Elite give Bob a score of 4 in season 1.
        assertEquals(4, GymLeagueManager.leagueScore(bob, 1))
        assertEquals("void_badge", GymLeaguePlayerStore.get(server.player("Leader").method_5667().toString())!!.assignedBadgeId)
        server.run("client Bob")
        // Cuts the leaderboard list out of the payload text, between "leaderboard=[" and "],
        // incomingChallenges".
        val board = said("Bob /gym").single().substringAfter("leaderboard=[").substringBefore("], incomingChallenges")
        // Bob leads on score, and Elite, holding an awarded badge, comes next. Champ and Leader
        // hold none and fall back to name order.
        assertEquals(listOf("Bob", "Elite", "Champ", "Leader"), Regex("name=(\\w+)").findAll(board).map { it.groupValues[1] }.toList())
    }
}
