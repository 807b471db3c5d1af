/*
 * Immutable holder for a code, a count and two string lists of names and aliases; the getters
 * return the stored list references themselves, so callers share those lists with this object.
 */
package com.e.e.b.a;

import java.util.List;

public final class NameGroup {
    private final int code;
    private final List<String> aliases;
    private final int count;
    private final List<String> names;

    public NameGroup(int code, int count, List<String> names, List<String> aliases) {
        this.code = code;
        this.count = count;
        this.names = names;
        this.aliases = aliases;
    }

    public final int getCount() {
        return this.count;
    }

    public final List<String> getNames() {
        return this.names;
    }

    public final List<String> getAliases() {
        return this.aliases;
    }
}
