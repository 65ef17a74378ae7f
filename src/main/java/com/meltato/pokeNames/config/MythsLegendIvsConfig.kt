package com.meltato.pokeNames.config

import com.meltato.config.MeltaToConfigPaths

/**
 * Reads `config/meltato/myths_legend_ivs/myths_legend_ivs.json` again, writing `{}` when it is
 * missing. A malformed file throws, so `/meltato reload myths_legend_ivs` reports the failure.
 */
fun reloadMythsLegendIvsConfig() {
    val path = MeltaToConfigPaths.featureFile("myths_legend_ivs", "myths_legend_ivs", "myths_legend_ivs.json")
    MeltaToConfigPaths.readJson(path) { "{}" }
}
