package com.solraria.kaas.core.security.service.encoding;

/**
 * Looks up the fallback CommandEncoder class from the protection layer's hidden class table,
 * which is not part of this code base; every lookup fails.
 */
public final class ClassLookup {

    private ClassLookup() {
    }

    public static Object find(char key, int offset, int length) throws ClassNotFoundException {
        throw new ClassNotFoundException("No class table");
    }
}
