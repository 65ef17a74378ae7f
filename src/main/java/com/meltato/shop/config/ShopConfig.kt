package com.meltato.shop.config

import com.meltato.config.MeltaToConfigPaths

/**
 * Reads `config/meltato/shop/shop.json` again, writing `{}` when it is missing. A malformed file
 * throws, so `/meltato reload shop` reports the failure.
 */
fun reloadShopConfig() {
    val path = MeltaToConfigPaths.featureFile("shop", "meltato_shop", "shop.json")
    MeltaToConfigPaths.readJson(path) { "{}" }
}
