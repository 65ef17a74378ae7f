package com.meltato

import net.minecraft.class_3222
import net.minecraft.server.Main
import java.nio.file.Files
import java.nio.file.Path

/** Boots the stand-in server (and, once per run, the mod through its entrypoints) in a fresh game folder. */
class TestServer {
    val dir: Path = Files.createTempDirectory("meltato-test")
    private val output = mutableListOf<String>()
    val main = Main(dir, output::add)

    /** Runs console actions and returns what they printed. */
    fun run(vararg lines: String): List<String> {
        val start = output.size
        lines.forEach { main.run(it) }
        return output.subList(start, output.size).toList()
    }

    fun player(name: String): class_3222 = main.server().method_3760().method_14566(name)
}
