// Stand-in for Brigadier's CommandContext (part of the stand-in game in stubs/, not Mojang's code).
package com.mojang.brigadier.context;

/**
 * Holds only the source; Brigadier's context also carries parsed arguments.
 */
public class CommandContext<S> {
    private final S source;

    public CommandContext(S source) {
        this.source = source;
    }

    public S getSource() {
        return source;
    }
}
