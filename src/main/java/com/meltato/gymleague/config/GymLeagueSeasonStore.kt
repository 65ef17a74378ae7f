package com.meltato.gymleague.config

import java.util.Objects

/**
 * Seasons and the badges each one awards, in `config/meltato/gym/seasons.json`. Every change is
 * saved at once; the file starts with no seasons.
 */
object GymLeagueSeasonStore {
    data class Badge(
        /** Lower case; badge keys and trainers' assigned badges use it. */
        val id: String = "",
        val displayName: String = "",
        val iconItemId: String = "",
    )

    data class Season(
        val id: Int = 0,
        val name: String = "",
        val requiredBadgesForEliteFour: Int = 0,
        /** At most one season is active; the others keep their badges for the records. */
        val active: Boolean = false,
        val visible: Boolean = true,
        val closed: Boolean = false,
        val badges: List<Badge> = emptyList(),
    )

    private data class Seasons(val seasons: List<Season> = emptyList())

    private val file = GymLeagueJsonFile("seasons.json", Seasons::class.java, { Seasons() }, ::normalized)

    fun load() {
        file.load()
    }

    /** Several seasons marked active in a hand-edited file resolve to the lowest id. */
    fun activeSeason(): Season? = all().firstOrNull { it.active }

    /** Ordered by id. */
    fun all(): List<Season> = file.get().seasons

    /**
     * An existing id keeps its name, badges and flags and takes the new requirement. Without
     * [activate] an existing season stays as active as it was and a new one starts inactive.
     */
    @Synchronized
    fun createOrUpdateSeason(id: Int, requiredBadges: Int, activate: Boolean): Season {
        val existing = all().firstOrNull { it.id == id }
        val season = (existing ?: Season(id = id, name = "Season $id")).copy(
            requiredBadgesForEliteFour = requiredBadges.coerceAtLeast(0),
            active = activate || existing?.active == true,
        )
        update { seasons -> seasons.filter { it.id != id }.map { if (activate) it.copy(active = false) else it } + season }
        return season
    }

    /** False for an unknown id, which leaves the active season as it was. */
    @Synchronized
    fun setActiveSeason(id: Int): Boolean {
        if (all().none { it.id == id }) return false
        update { seasons -> seasons.map { it.copy(active = it.id == id) } }
        return true
    }

    @Synchronized
    fun setRequiredBadges(id: Int, requiredBadges: Int): Boolean {
        if (all().none { it.id == id }) return false
        update { seasons -> seasons.map { if (it.id == id) it.copy(requiredBadgesForEliteFour = requiredBadges.coerceAtLeast(0)) else it } }
        return true
    }

    /**
     * Null for an unknown season or a blank id. A badge already defined keeps its icon; a new one
     * gets `meltato:<badgeId>`, the item of that name.
     */
    @Synchronized
    fun addOrUpdateBadge(seasonId: Int, badgeId: String, displayName: String): Badge? {
        val id = badgeId.trim().lowercase()
        val season = all().firstOrNull { it.id == seasonId }
        if (season == null || id.isEmpty()) return null
        val existing = season.badges.firstOrNull { it.id == id }
        val badge = Badge(id, displayName.trim().ifEmpty { id }, existing?.iconItemId ?: "meltato:$id")
        val badges = if (existing == null) season.badges + badge else season.badges.map { if (it.id == id) badge else it }
        update { seasons -> seasons.map { if (it.id == seasonId) it.copy(badges = badges) else it } }
        return badge
    }

    /** What a record stores for a held badge: "1:void_badge". */
    fun badgeKey(seasonId: Int, badgeId: String): String = "$seasonId:${badgeId.trim().lowercase()}"

    private fun update(change: (List<Season>) -> List<Season>) {
        file.save(Seasons(change(all()).sortedBy { it.id }))
    }

    /**
     * Seasons without a positive id are dropped, since 0 stands for "no season" elsewhere; a repeated
     * id keeps its first entry. Badges without an id are dropped and ids are lowered.
     */
    private fun normalized(raw: Seasons): Seasons = Seasons(
        orDefault(raw.seasons, emptyList())
            .filter { Objects.nonNull(it) && it.id > 0 }
            .distinctBy { it.id }
            .map { season ->
                Season(
                    id = season.id,
                    name = orDefault(season.name, "Season ${season.id}"),
                    requiredBadgesForEliteFour = season.requiredBadgesForEliteFour.coerceAtLeast(0),
                    active = season.active,
                    visible = season.visible,
                    closed = season.closed,
                    badges = orDefault(season.badges, emptyList()).mapNotNull(::normalized).distinctBy { it.id },
                )
            }
            .sortedBy { it.id }
    )

    private fun normalized(badge: Badge?): Badge? {
        val id = orDefault(badge?.id, "").trim().lowercase()
        if (badge == null || id.isEmpty()) return null
        return Badge(id, orDefault(badge.displayName, id), orDefault(badge.iconItemId, "meltato:$id"))
    }
}
