// Stand-in for Cobblemon: the server events Cobblemon relays to mods; the stand-in server emits them on join and leave.
package com.cobblemon.mod.common.platform.events

import com.cobblemon.mod.common.api.reactive.EventObservable

object PlatformEvents {
    @JvmField
    val SERVER_PLAYER_LOGIN = EventObservable<ServerPlayerEvent.Login>()

    @JvmField
    val SERVER_PLAYER_LOGOUT = EventObservable<ServerPlayerEvent.Logout>()
}
