// Stand-in for Cobblemon: the move registry and the moves a Pokemon knows; a name that is asked for is registered on demand.
package com.cobblemon.mod.common.api.moves

// Names are showdown ids: lowercase letters and digits, so "U-turn" is "uturn".
class MoveTemplate(val name: String) {
    fun create(): Move = Move(this)

    override fun toString(): String = name
}

class Move(val template: MoveTemplate) {
    val name: String
        get() = template.name

    override fun toString(): String = name
}

object Moves {
    private val moves = LinkedHashMap<String, MoveTemplate>()

    // Null for a name without letters or digits.
    fun getByName(name: String): MoveTemplate? {
        val id = name.lowercase().filter { it.isLetterOrDigit() }
        if (id.isEmpty()) return null
        return moves.getOrPut(id) { MoveTemplate(id) }
    }
}

// Up to four moves in slots 0 to 3.
class MoveSet : Iterable<Move> {
    private val slots = arrayOfNulls<Move>(MOVE_COUNT)

    fun getMoves(): List<Move> = slots.filterNotNull()

    fun setMove(pos: Int, move: Move?) {
        require(pos in 0 until MOVE_COUNT) { "move slot $pos is not between 0 and ${MOVE_COUNT - 1}" }
        slots[pos] = move
    }

    fun clear() {
        slots.fill(null)
    }

    override fun iterator(): Iterator<Move> = getMoves().iterator()

    override fun toString(): String = getMoves().joinToString(",")

    companion object {
        const val MOVE_COUNT = 4
    }
}
