package com.syvavik.config

import com.cobblemon.mod.common.pokemon.Pokemon
import com.google.gson.JsonArray
import com.google.gson.JsonObject

object SyvaVikBanConfig {
    private const val FILE = "bans.json"
    private const val PARTY_SIZE = 6

    /** Pokémon matching any of [labels] count together against [limit]. */
    data class RestrictedGroupSpec(val labels: Set<String>, val limit: Int)

    /**
     * [raw] is the entry as configured (lower case) and is what a blocked party is told. Matching
     * keeps letters and digits only, as showdown ids do, so "mr. mime" and "mrmime" both match
     * Mr. Mime.
     */
    data class SpeciesMatcher(val raw: String) {
        private val id = showdownId(raw)

        fun matches(pokemon: Pokemon): Boolean = pokemon.species.showdownId().lowercase() == id
    }

    private data class Bans(
        val bannedSpecies: Set<String>,
        val bannedMoves: Set<String>,
        val bannedAbilities: Set<String>,
        val bannedItems: Set<String>,
        val useLegendaryBanList: Boolean,
        val maxLegendaryPerParty: Int,
        val restrictedLegendaryLabels: Set<String>,
        val restrictedLegendarySpeciesByLabel: Map<String, Set<String>>,
        val sharedCountGroups: List<RestrictedGroupSpec>,
    ) {
        // Built once per load rather than on every party check.
        val bannedSpeciesMatchers = bannedSpecies.map(::SpeciesMatcher)
        val restrictedSpeciesMatchersByLabel = restrictedLegendarySpeciesByLabel.mapValues { (_, species) ->
            species.map(::SpeciesMatcher)
        }
    }

    private val defaults = Bans(
        bannedSpecies = emptySet(),
        // One-hit KO and evasion moves, and Moody: wins that come down to luck.
        bannedMoves = linkedSetOf("fissure", "guillotine", "horndrill", "sheercold", "doubleteam", "minimize"),
        bannedAbilities = linkedSetOf("moody"),
        bannedItems = emptySet(),
        useLegendaryBanList = true,
        maxLegendaryPerParty = 1,
        restrictedLegendaryLabels = linkedSetOf("legendary", "mythical", "ultra_beast"),
        restrictedLegendarySpeciesByLabel = linkedMapOf(
            "legendary" to linkedSetOf(
                "mewtwo", "lugia", "hooh", "kyogre", "groudon", "rayquaza", "dialga", "palkia", "giratina",
                "reshiram", "zekrom", "kyurem", "xerneas", "yveltal", "zygarde", "cosmog", "cosmoem", "solgaleo",
                "lunala", "necrozma", "zacian", "zamazenta", "eternatus", "calyrex", "koraidon", "miraidon",
                "terapagos",
            ),
            "mythical" to linkedSetOf(
                "mew", "celebi", "jirachi", "deoxys", "phione", "manaphy", "darkrai", "shaymin", "arceus",
                "victini", "keldeo", "meloetta", "genesect", "diancie", "hoopa", "volcanion", "magearna",
                "marshadow", "zeraora", "meltan", "melmetal", "zarude", "pecharunt",
            ),
            "ultra_beast" to linkedSetOf(
                "nihilego", "buzzwole", "pheromosa", "xurkitree", "celesteela", "kartana", "guzzlord", "poipole",
                "naganadel", "stakataka", "blacephalon",
            ),
        ),
        // Legendaries and mythicals share the party-wide cap of 1; ultra beasts have their own 2.
        sharedCountGroups = listOf(
            RestrictedGroupSpec(linkedSetOf("legendary", "mythical"), 1),
            RestrictedGroupSpec(linkedSetOf("ultra_beast"), 2),
        ),
    )

    /** Replaced as a whole, so a party check never sees half of an old and half of a new file. */
    @Volatile
    private var current: Bans = defaults

    fun load() {
        current = SyvaVikConfig.readRoot(FILE, ::defaultJson)?.let(::sanitize) ?: defaults
    }

    fun bannedSpecies(): Set<String> = current.bannedSpecies

    fun bannedMoves(): Set<String> = current.bannedMoves

    fun bannedAbilities(): Set<String> = current.bannedAbilities

    /** Full ids ("minecraft:totem_of_undying") or paths alone ("totem_of_undying"). */
    fun bannedItems(): Set<String> = current.bannedItems

    fun useLegendaryBanList(): Boolean = current.useLegendaryBanList

    /** The limit of a shared-count group that does not set its own. */
    fun maxLegendaryPerParty(): Int = current.maxLegendaryPerParty

    fun restrictedLegendaryLabels(): Set<String> = current.restrictedLegendaryLabels

    fun restrictedLegendarySpeciesByLabel(): Map<String, Set<String>> = current.restrictedLegendarySpeciesByLabel

    fun sharedCountGroups(): List<RestrictedGroupSpec> = current.sharedCountGroups

    fun bannedSpeciesMatchers(): List<SpeciesMatcher> = current.bannedSpeciesMatchers

    fun restrictedSpeciesMatchersByLabel(): Map<String, List<SpeciesMatcher>> = current.restrictedSpeciesMatchersByLabel

    private fun showdownId(value: String): String = value.lowercase().filter { it.isLetterOrDigit() }

    private fun sanitize(r: SyvaVikConfig.Reader): Bans {
        val d = defaults
        val maxPerParty = r.int("maxLegendaryPerParty", d.maxLegendaryPerParty) { it in 0..PARTY_SIZE }
        return Bans(
            bannedSpecies = speciesList(r, "bannedSpecies", r.lowercaseStrings("bannedSpecies", d.bannedSpecies)),
            bannedMoves = r.lowercaseStrings("bannedMoves", d.bannedMoves),
            bannedAbilities = r.lowercaseStrings("bannedAbilities", d.bannedAbilities),
            bannedItems = r.lowercaseStrings("bannedItems", d.bannedItems),
            useLegendaryBanList = r.boolean("useLegendaryBanList", d.useLegendaryBanList),
            maxLegendaryPerParty = maxPerParty,
            restrictedLegendaryLabels = r.lowercaseStrings("restrictedLegendaryLabels", d.restrictedLegendaryLabels),
            restrictedLegendarySpeciesByLabel = readSpeciesByLabel(r),
            sharedCountGroups = readGroups(r, maxPerParty),
        )
    }

    /** Entries with no letter or digit could never match a species, so they are dropped. */
    private fun speciesList(r: SyvaVikConfig.Reader, name: String, values: Set<String>): Set<String> {
        val (usable, unusable) = values.partition { showdownId(it).isNotEmpty() }
        unusable.forEach { r.warn(name, "skipping entry \"$it\"") }
        return usable.toCollection(linkedSetOf())
    }

    private fun readSpeciesByLabel(r: SyvaVikConfig.Reader): Map<String, Set<String>> {
        val element = r.json.get("restrictedLegendarySpecies") ?: return defaults.restrictedLegendarySpeciesByLabel
        if (!element.isJsonObject) {
            return r.invalid("restrictedLegendarySpecies", element, defaults.restrictedLegendarySpeciesByLabel)
        }
        val byLabel = r.child("restrictedLegendarySpecies")
        val out = linkedMapOf<String, Set<String>>()
        for ((key, value) in element.asJsonObject.entrySet()) {
            val label = key.trim().lowercase()
            if (label.isEmpty() || !value.isJsonArray) {
                byLabel.warn(key, "skipping label (a label needs a name and an array of species)")
                continue
            }
            // The same label written twice in different case is merged.
            val species = speciesList(byLabel, key, byLabel.lowercaseStrings(key, value.asJsonArray.toList()))
            out[label] = out[label].orEmpty() + species
        }
        return out
    }

    /**
     * A group without a usable limit takes maxLegendaryPerParty; a group without labels is
     * dropped. A non-array value keeps the default groups.
     */
    private fun readGroups(r: SyvaVikConfig.Reader, maxPerParty: Int): List<RestrictedGroupSpec> {
        val elements = r.array("sharedCountGroups") ?: return defaults.sharedCountGroups
        return elements.mapNotNull { element ->
            if (!element.isJsonObject) {
                r.warn("sharedCountGroups", "skipping group $element")
                return@mapNotNull null
            }
            val group = SyvaVikConfig.Reader(FILE, "sharedCountGroups[].", element.asJsonObject)
            val labels = group.lowercaseStrings("labels", emptySet())
            if (labels.isEmpty()) {
                r.warn("sharedCountGroups", "skipping group without labels $element")
                return@mapNotNull null
            }
            RestrictedGroupSpec(labels, group.int("limit", maxPerParty) { it in 0..PARTY_SIZE })
        }
    }

    private fun defaultJson(): JsonObject = JsonObject().apply {
        fun strings(values: Collection<String>) = JsonArray().apply { values.forEach { add(it) } }
        val d = defaults
        add("bannedSpecies", strings(d.bannedSpecies))
        add("bannedMoves", strings(d.bannedMoves))
        add("bannedAbilities", strings(d.bannedAbilities))
        add("bannedItems", strings(d.bannedItems))
        addProperty("useLegendaryBanList", d.useLegendaryBanList)
        addProperty("maxLegendaryPerParty", d.maxLegendaryPerParty)
        add("restrictedLegendaryLabels", strings(d.restrictedLegendaryLabels))
        add("restrictedLegendarySpecies", JsonObject().apply {
            d.restrictedLegendarySpeciesByLabel.forEach { (label, species) -> add(label, strings(species)) }
        })
        add("sharedCountGroups", JsonArray().apply {
            d.sharedCountGroups.forEach { group ->
                add(JsonObject().apply {
                    add("labels", strings(group.labels))
                    // A limit equal to the party-wide cap is left out, which shows that a group
                    // may omit it.
                    if (group.limit != d.maxLegendaryPerParty) addProperty("limit", group.limit)
                })
            }
        })
    }
}
