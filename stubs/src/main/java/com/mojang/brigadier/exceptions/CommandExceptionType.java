// Stand-in for brigadier: marks the kind of a syntax error.
package com.mojang.brigadier.exceptions;

public interface CommandExceptionType {
}
